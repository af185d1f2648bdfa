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

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import app.bookmark.favicon.BookmarkFavColorCache;

/**
 * Glide model loader that reads the favicon stored with a bookmark in the secure browser's
 * database.
 */
public class BookmarkFavIconLoader implements ModelLoader<BookmarkFavIconLoader.FavIconModel, InputStream> {
    public final Context context;

    public BookmarkFavIconLoader(Context context) {
        this.context = context;
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull FavIconModel model, int width, int height, @NonNull Options options) {
        return new LoadData<>(model, new FavIconFetcher(context, model.getId()));
    }

    @Override
    public boolean handles(@NonNull FavIconModel model) {
        return true;
    }

    /**
     * A bookmark whose icon is loaded by its row id; the item is its own cache key.
     */
    public interface FavIconModel extends Key {
        long getId();
    }

    /**
     * A bookmark stored without an icon fails the load, so the placeholder stays.
     */
    public static class FavIconFetcher implements DataFetcher<InputStream> {
        public final Context context;
        public final long id;

        public FavIconFetcher(Context context, long id) {
            this.context = context;
            this.id = id;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
            byte[] icon = BookmarkFavColorCache.getInstance(context).loadFavIcon(id);
            if (icon == null) {
                callback.onLoadFailed(new FileNotFoundException("No fav icon for bookmark " + id));
            } else {
                callback.onDataReady(new ByteArrayInputStream(icon));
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

    public static class Factory implements ModelLoaderFactory<FavIconModel, InputStream> {
        public final Context context;

        public Factory(Context context) {
            this.context = context.getApplicationContext();
        }

        @NonNull
        @Override
        public ModelLoader<FavIconModel, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new BookmarkFavIconLoader(context);
        }

        @Override
        public void teardown() {
        }
    }
}
