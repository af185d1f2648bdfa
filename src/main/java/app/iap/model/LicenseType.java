package app.iap.model;

/**
 * Kind of licence the app holds; only the paid kinds count as pro.
 */
public enum LicenseType {
    Free(0),
    Trial(1),
    ProSubs(2),
    ProLifetime(3);

    public final int value;

    LicenseType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static LicenseType fromValue(int value) {
        for (LicenseType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return Free;
    }

    public static boolean isPro(LicenseType type) {
        return type == ProSubs || type == ProLifetime;
    }
}
