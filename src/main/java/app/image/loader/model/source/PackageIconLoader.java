package app.image.loader.model.source;

/**
 * Glide model loader for the icon of a named package; it loads as AppIconLoader does.
 */
public class PackageIconLoader extends AppIconLoader {
}
