/*
 * Abstract AsyncTask with no parameters or progress whose result maps long keys to Integer values;
 * subclasses define onResult for a callback.
 */
package app.bookmark.favicon;

import android.os.AsyncTask;

import androidx.collection.LongSparseArray;

public abstract class FavIconTask extends AsyncTask<Void /* Params */,
        Void /* Progress */,
        LongSparseArray<Integer> /* Result */> {

    public interface ResultCallback {
    }

    public abstract void onResult(ResultCallback callback);
}
