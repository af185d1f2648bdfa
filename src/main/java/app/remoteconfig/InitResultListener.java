package app.remoteconfig;

/**
 * Callbacks fired after the first configuration and after each refresh.
 */
public interface InitResultListener {
    void onInitialized();

    void onRefreshed();
}
