package permission.guide.config;

/**
 * Holds no fields, so every instance behaves the same whatever height was passed in.
 */
public class GuideConfig {

    // The height value is not stored.
    public GuideConfig(int dialogHeight) {
    }
}
