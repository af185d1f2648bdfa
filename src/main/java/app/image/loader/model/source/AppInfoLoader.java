package app.image.loader.model.source;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import app.core.AppContext;
import app.image.transform.AppInfo;

/**
 * Glide model loader that turns an AppInfo into the PNG bytes of its app's icon.
 */
public class AppInfoLoader implements ModelLoader<AppInfo, InputStream> {

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull AppInfo model, int width, int height, @NonNull Options options) {
        return new LoadData<>(model, new IconFetcher(model.getPackageName()));
    }

    @Override
    public boolean handles(@NonNull AppInfo model) {
        return true;
    }

    /**
     * Reads the icon of an installed package; a package that is not installed fails the load.
     */
    public static class IconFetcher implements DataFetcher<InputStream> {
        private final String packageName;

        public IconFetcher(String packageName) {
            this.packageName = packageName;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
            try {
                Drawable icon = AppContext.getContext().getPackageManager().getApplicationIcon(packageName);
                int width = Math.max(1, icon.getIntrinsicWidth());
                int height = Math.max(1, icon.getIntrinsicHeight());
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                icon.setBounds(0, 0, width, height);
                icon.draw(new Canvas(bitmap));
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                callback.onDataReady(new ByteArrayInputStream(out.toByteArray()));
            } catch (PackageManager.NameNotFoundException e) {
                callback.onLoadFailed(e);
            }
        }

        @Override
        public void cleanup() {
        }

        @Override
        public void cancel() {
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }
    }

    public static class Factory implements ModelLoaderFactory<AppInfo, InputStream> {
        @NonNull
        @Override
        public ModelLoader<AppInfo, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new AppInfoLoader();
        }

        @Override
        public void teardown() {
        }
    }
}
