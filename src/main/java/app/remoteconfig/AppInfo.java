package app.remoteconfig;

/**
 * The device and install facts that remote-config conditions are matched against.
 */
public class AppInfo {
    public final int randomNumber;
    public final String region;
    public final String buildChannel;
    public final String firstOpenChannel;
    public final long freshInstallTime;

    public AppInfo(int randomNumber, String region, String buildChannel, String firstOpenChannel, long freshInstallTime) {
        this.randomNumber = randomNumber;
        this.region = region;
        this.buildChannel = buildChannel;
        this.firstOpenChannel = firstOpenChannel;
        this.freshInstallTime = freshInstallTime;
    }
}
