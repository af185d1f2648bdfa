package app.bookmark.favicon;

import android.os.AsyncTask;

/**
 * Takes no params and reports no progress. Subclasses deliver results through onResult.
 */
public abstract class FavIconTask extends AsyncTask<Void /* Params */,
        Void /* Progress */,
        d.e.d_2<Integer> /* Result */> {

    /**
     * Declares no methods.
     */
    public interface ResultCallback {
    }

    public abstract void onResult(ResultCallback callback);
}
