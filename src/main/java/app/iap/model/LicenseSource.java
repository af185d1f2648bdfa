package app.iap.model;

/**
 * Where a licence came from: a Play pro key, the maker's store or a Play in-app purchase.
 */
public enum LicenseSource {
    PLAY_PRO_KEY(1),
    THINK_STORE(2),
    PLAY_PRO_IAB(3);

    public final int value;

    LicenseSource(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static LicenseSource fromValue(int value) {
        for (LicenseSource source : values()) {
            if (source.value == value) {
                return source;
            }
        }
        return null;
    }
}
