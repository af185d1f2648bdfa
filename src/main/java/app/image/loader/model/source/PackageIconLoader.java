package app.image.loader.model.source;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;

/**
 * Glide model loader for the icon of the package that a PackageIconLoader.Model names.
 */
public class PackageIconLoader implements ModelLoader<PackageIconLoader.Model, InputStream> {

    /**
     * The package whose icon is loaded.
     */
    public static class Model {
        public final String packageName;

        public Model(String packageName) {
            this.packageName = packageName;
        }
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull Model model, int width, int height, @NonNull Options options) {
        return new LoadData<>(new ObjectKey(model.packageName), new AppInfoLoader.IconFetcher(model.packageName));
    }

    @Override
    public boolean handles(@NonNull Model model) {
        return true;
    }

    public static class Factory implements ModelLoaderFactory<Model, InputStream> {
        @NonNull
        @Override
        public ModelLoader<Model, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new PackageIconLoader();
        }

        @Override
        public void teardown() {
        }
    }
}
