package app.boost.cleaner.phoneboost.business.task;

import android.content.Context;

import app.boost.apps.model.AppItem;
import app.boost.cleaner.phoneboost.WhiteListHelper;
import async.task.TrackedTask;

/**
 * Adds an app to the boost white list or removes it from the list, depending on add; the listener
 * hears of the app once the list is stored.
 */
public class WhiteListUpdateTask extends TrackedTask<Void, Void, Boolean> {
    public final Context context;
    public final boolean add;
    public final AppItem item;
    public UpdateListener listener;

    public WhiteListUpdateTask(Context context, boolean add, AppItem item) {
        this.context = context.getApplicationContext();
        this.add = add;
        this.item = item;
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public Boolean runTask(Void... voids) {
        if (add) {
            return WhiteListHelper.add(context, item.getPackageName());
        }
        return WhiteListHelper.remove(context, item.getPackageName());
    }

    @Override
    public void onTaskResult(Boolean stored) {
        if (listener != null && stored) {
            listener.onItemUpdated(item);
        }
    }

    public interface UpdateListener {
        void onItemUpdated(AppItem item);
    }
}
