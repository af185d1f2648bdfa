package ads.config;

/**
 * Width and height of a banner, in dp, as remote config gives them ("320, 50").
 */
public class AdSize2 {
    public final int width;
    public final int height;

    public AdSize2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
