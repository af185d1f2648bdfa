package app.image.transform;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import app.bookmark.favicon.FavIconController;

/**
 * Glide model loader that reads the favicon a visited site left in the browser's favicon cache,
 * found by the site's host.
 */
public class HistoryFavIconLoader implements ModelLoader<HistoryFavIconLoader.FavIconModel, InputStream> {
    public final Context context;

    public HistoryFavIconLoader(Context context) {
        this.context = context;
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull FavIconModel model, int width, int height, @NonNull Options options) {
        return new LoadData<>(model, new FavIconFetcher(context, model.getDate()));
    }

    @Override
    public boolean handles(@NonNull FavIconModel model) {
        return true;
    }

    /**
     * A history row whose icon is loaded by the host it returns; the item is its own cache key.
     */
    public interface FavIconModel extends Key {
        String getDate();
    }

    /**
     * A host without a cached icon fails the load, so the placeholder stays.
     */
    public static class FavIconFetcher implements DataFetcher<InputStream> {
        public final Context context;
        public final String host;
        public InputStream stream;

        public FavIconFetcher(Context context, String host) {
            this.context = context;
            this.host = host;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
            try {
                stream = FavIconController.openFavIconStream(context, host);
                if (stream == null) {
                    callback.onLoadFailed(new FileNotFoundException("No fav icon for host " + host));
                } else {
                    callback.onDataReady(stream);
                }
            } catch (FileNotFoundException e) {
                callback.onLoadFailed(e);
            }
        }

        @Override
        public void cleanup() {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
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

    public static class Factory implements ModelLoaderFactory<FavIconModel, InputStream> {
        public final Context context;

        public Factory(Context context) {
            this.context = context.getApplicationContext();
        }

        @NonNull
        @Override
        public ModelLoader<FavIconModel, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new HistoryFavIconLoader(context);
        }

        @Override
        public void teardown() {
        }
    }
}
