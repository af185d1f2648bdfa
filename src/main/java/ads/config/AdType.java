package ads.config;

/**
 * Display style of an ad, either a small icon or a large cover image.
 */
public enum AdType {
    //图标广告
    AdIcon,
    //大图广告
    AdCoverImage
}
