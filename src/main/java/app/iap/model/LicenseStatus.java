package app.iap.model;

/**
 * Whether a licence is in force (OK) or still waiting for its payment (PENDING).
 */
public enum LicenseStatus {
    OK(1),
    PENDING(2);

    public final int value;

    LicenseStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static LicenseStatus fromValue(int value) {
        for (LicenseStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return PENDING;
    }
}
