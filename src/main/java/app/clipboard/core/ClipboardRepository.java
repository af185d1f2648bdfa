/*
 * Watches the system clipboard and records each new non-empty text into a database, then offers
 * editing, deleting, restoring and clearing of that history. The change listener pushes clips into
 * a subject whose only subscriber, set up in the constructor, inserts them on the io scheduler.
 * Listening is switched on and off through one listener object, guarded by the listening flag.
 * Successful database deletes and inserts post a ClipPlaceholder on the default EventBus so
 * subscribers can refresh. It also decides when to open the manage-clipboard suggestion from
 * preferences, a remote interval and the count of unviewed clips.
 */
package app.clipboard.core;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.lorririx.boost.clipboardmanager.model.ClipContent;
import com.lorririx.boost.clipboardmanager.ui.activity.SuggestManageClipboardDialogActivity;

import org.greenrobot.eventbus.EventBus;

import app.boost.config.RemoteConfig;
import app.boost.helper.ReminderManager;
import app.clipboard.db.ClipContentCursor;
import app.clipboard.db.ClipContentDao;
import app.clipboard.model.ClipContentGroup;
import app.clipboard.model.ClipPlaceholder;
import app.clipboard.prefs.ClipboardPrefs;
import app.core.ThLogger;
import app.database.CursorWrapper;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

public class ClipboardRepository {

    public static final ThLogger logger = ThLogger.forClass(ClipboardRepository.class);

    /**
     * Guards registration, so startListening never adds the listener twice and stopListening never
     * removes one that was not added.
     */
    public boolean listening = false;
    public final Context context;
    public final ClipboardManager clipboardManager;
    /**
     * A single listener instance is required because removePrimaryClipChangedListener must receive
     * the same object that was added.
     */
    public final ClipboardManager.OnPrimaryClipChangedListener clipListener = new PrimaryClipListener();
    /**
     * A PublishSubject only delivers to subscribers present at emission, so the subscription made
     * in the constructor must exist before any clip arrives.
     */
    public final PublishSubject<ClipContent> clipSubject = PublishSubject.create();

    public ClipboardRepository(Context context) {
        this.context = context.getApplicationContext();
        this.clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // observeOn moves each database insert off the thread that delivers the clipboard callback
        // and onto the io scheduler.
        this.clipSubject.observeOn(Schedulers.io()).subscribe(new Consumer() {
            @Override
            public void accept(Object clipContent) throws Exception {
                insertClipContent((ClipContent) clipContent);
            }
        });
    }

    @SuppressLint("StaticFieldLeak")
    public static volatile ClipboardRepository instance;

    public static ClipboardRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (ClipboardRepository.class) {
                if (instance == null) {
                    instance = new ClipboardRepository(context);
                }
            }
        }
        return instance;
    }

    /**
     * Passes the flag unchanged to the DAO's markAllViewed on a new DAO; the listening state is
     * not touched.
     */
    public void updateDbEnabled(boolean enabled) {
        ClipContentDao dao = new ClipContentDao(context);
        dao.markAllViewed(enabled);
    }

    /**
     * Does nothing unless a listener is registered and the clipboard service exists.
     */
    public void stopListening() {
        if (listening && clipboardManager != null) {
            clipboardManager.removePrimaryClipChangedListener(clipListener);
            listening = false;
        }
    }

    public void startListening() {
        // All three checks must pass; on Android P or later isMonitorAllowed is false, so no
        // listener is ever registered.
        if (isMonitorAllowed() && !listening && clipboardManager != null) {
            clipboardManager.addPrimaryClipChangedListener(clipListener);
            listening = true;
        }
    }

    /**
     * Example: with an interval of 10000 and a last suggest time 4000 before now, the method
     * returns false; at 12000 after, it goes on to the count check.
     */
    public boolean shouldSuggestManage() {
        if (!ClipboardPrefs.isPrivacyReminderEnabled(context)) {
            return false;
        }
        long now = System.currentTimeMillis();
        long last = ClipboardPrefs.getLastSuggestTime(context);
        // The now > last test skips the interval check when the stored time lies in the future, so
        // a clock set backwards cannot block suggestions.
        if (now > last && now - last < RemoteConfig.getClipboardReminderInterval(context)) {
            logger.trace("Not the time to suggest manage clipboard");
            return false;
        }

        // Asks for at most 5 unviewed clips, so the suggestion needs a full 5; a count of 4
        // returns false.
        int clipCount = ClipboardRepository.getInstance(context).countHistory(5);
        if (clipCount < 5) {
            return false;
        }

        logger.trace("show suggest manage clipboard dialog");
        return true;
    }

    /**
     * Runs the checks on a new thread because they read preferences and query the database.
     */
    public void showSuggestInBackground() {
        if (isMonitorAllowed()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    showSuggestDialog();
                }
            }).start();
        }
    }

    /**
     * The group's title and clip hold the current clipboard entry and its items hold the rest; an
     * empty cursor returns a group with none of these set.
     */
    public ClipContentGroup loadHistory() {
        ClipContentGroup group = new ClipContentGroup();
        ClipContentDao clipContentDao = new ClipContentDao(context);
        ClipContentCursor contentCursor = new ClipContentCursor(clipContentDao.queryAll());
        try {
            if (contentCursor.moveToFirst()) {
                ClipContent firstClip = contentCursor.readClipContent();

                // 判断是否是系统剪贴板内容
                if (isSameAsPrimaryClip(firstClip.text)) {
                    group.title = firstClip.text;
                    group.clip = firstClip;
                } else {
                    String primaryClipText = getPrimaryClipText();
                    group.title = primaryClipText;
                    group.clip = new ClipContent(System.currentTimeMillis(), primaryClipText);
                    group.addItem(firstClip);
                }
                // 其余的
                while (contentCursor.moveToNext()) {
                    group.addItem(contentCursor.readClipContent());
                }
            }
            contentCursor.close();
            return group;
        } catch (Throwable throwable) {
            // Closes the cursor on failure and attaches any close error to the original as a
            // suppressed exception before rethrowing it, as try-with-resources would.
            try {
                contentCursor.close();
            } catch (Throwable closeError) {
                throwable.addSuppressed(closeError);
            }
            throw throwable;
        }
    }

    /**
     * Shows the suggest dialog when the conditions allow it.
     */
    public void showSuggestDialog() {
        if (shouldSuggestManage()) {
            Intent intent = new Intent(context, SuggestManageClipboardDialogActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public void insertClipContent(ClipContent content) throws Exception {
        ClipContentDao dao = new ClipContentDao(context);
        // A negative row id counts as failure, and the refresh event is posted only when the
        // insert succeeds.
        if (dao.insertClip(content) < 0) {
            logger.error("Fail to insert clip content, " + content);
        } else {
            EventBus.getDefault().post(new ClipPlaceholder());
        }
    }

    /**
     * Example: null or empty content returns false, and so does an empty clipboard even when
     * content is "abc"; only an exact string match returns true.
     */
    public final boolean isSameAsPrimaryClip(String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }

        String primaryClip = getPrimaryClipText();
        if (!TextUtils.isEmpty(primaryClip)) {
            return primaryClip.equals(content);
        }

        return false;
    }

    /**
     * True only below API level 28 (Android P) and when the remote flag enables the clipboard
     * manager.
     */
    public boolean isMonitorAllowed() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.P
                && RemoteConfig.isClipBoardManagerEnabled(context);
    }

    /**
     * The count is capped by the limit handed to queryUnviewed, so it ranges from 0 to that limit.
     */
    public int countHistory(int limit) {
        ClipContentDao dao = new ClipContentDao(context);
        CursorWrapper<ClipContent> wrapper = new ClipContentCursor(dao.queryUnviewed(limit));
        try {
            int count = wrapper.getCount();
            wrapper.close();
            return count;
        } catch (Throwable throwable) {
            try {
                wrapper.close();
            } catch (Throwable closeError) {
                throwable.addSuppressed(closeError);
            }

            throw throwable;
        }
    }

    /**
     * Reads only the first clip item; returns null when there is no clip, no items, or the first
     * item has no text.
     */
    public String getPrimaryClipText() {
        ClipData clip = clipboardManager.getPrimaryClip();
        if (clip != null && clip.getItemCount() > 0) {
            ClipData.Item firstClipItem = clip.getItemAt(0);
            CharSequence primaryClipText = firstClipItem.getText();
            if (primaryClipText != null) {
                return primaryClipText.toString();
            }
        }
        return null;
    }

    /**
     * Empty or null text returns false before anything is deleted, so a failed edit leaves the
     * stored row intact.
     */
    public boolean editClip(ClipContent original, String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }

        // A null original skips the delete and only sets the clipboard; the row is found by the
        // clip's flags value.
        if (original != null) {
            ClipContentDao dao = new ClipContentDao(context);
            boolean successs = dao.deleteById(original.flags);
            if (!successs) {
                logger.error("Fail to delete clip content, " + original);
                return false;
            }
        }

        ClipData clip = ClipData.newPlainText("set_by_fc_" + System.currentTimeMillis(), text);
        // If listening, this clipboard change fires the listener, which stores the edited text as
        // a new row and posts the refresh event.
        clipboardManager.setPrimaryClip(clip);
        logger.trace("Edit clip content success");
        return true;
    }

    /**
     * Null input returns false without touching the database.
     */
    public boolean deleteClip(ClipContent original) {
        if (original == null) {
            return false;
        }

        ClipContentDao dao = new ClipContentDao(context);
        boolean success = dao.deleteById(original.flags);
        if (success) {
            EventBus.getDefault().post(new ClipPlaceholder());
        }
        return success;
    }

    public boolean clearAllClips() {
        ClipContentDao dao = new ClipContentDao(context);
        boolean success = dao.deleteAll();
        if (success) {
            EventBus.getDefault().post(new ClipPlaceholder());
        }
        return success;
    }

    /**
     * Deletes the stored row, then puts its text back on the clipboard; if listening, the listener
     * records it again as a new row.
     */
    public boolean deleteAndRestoreClip(ClipContent original) {
        if (original == null) {
            return false;
        }

        ClipContentDao dao = new ClipContentDao(context);
        boolean successs = dao.deleteById(original.flags);
        if (!successs) {
            logger.error("Fail to delete clip content, " + original);
            return false;
        }

        ClipData clip = ClipData.newPlainText("set_by_fc_" + System.currentTimeMillis(), original.text);
        clipboardManager.setPrimaryClip(clip);
        return true;
    }

    public boolean clearPrimaryClip() {
        // The listener reads null text from this clip and stores nothing, so clearing leaves the
        // history unchanged; the method returns true in every case.
        ClipData clip = ClipData.newPlainText("clear_by_fc_" + System.currentTimeMillis(), null);
        clipboardManager.setPrimaryClip(clip);
        return true;
    }

    /**
     * Registered and removed as the clipFor field; each clipboard change with non-empty text
     * becomes one ClipContent stamped with the current time.
     */
    public class PrimaryClipListener implements ClipboardManager.OnPrimaryClipChangedListener {

        @Override
        public void onPrimaryClipChanged() {
            logger.debug("==> onPrimaryClipChanged");

            String primaryClipText = getPrimaryClipText();
            if (!TextUtils.isEmpty(primaryClipText)) {
                logger.debug("new primaryClipText, length: " + primaryClipText.length());

                clipSubject.onNext(new ClipContent(System.currentTimeMillis(), primaryClipText));
                // The notification preference reads true when never set, so notifications show by
                // default.
                if (ClipboardPrefs.isChangeNotificationEnabled(context)) {
                    ReminderManager.getInstance(context).showClipboardNotification();
                }
            }
        }
    }
}
