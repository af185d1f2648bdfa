package app.common.ui.base;

/**
 * Outcome shown by a progress dialog's result view; its int value is kept in saved state.
 */
public enum ResultState {
    SUCCESS,
    FAILED,
    WARNING;

    public int toValue() {
        return ordinal();
    }

    public static ResultState fromValue(int value) {
        return values()[value];
    }
}
