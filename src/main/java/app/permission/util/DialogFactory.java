/*
 * Builds a FileDeleteDialog for an activity, shows it, and routes its buttons and cancellation to
 * the caller's DialogCallback. showDialog attaches a click listener and a cancel listener before
 * showing through DialogUtil.showDialogSafely. The click listener dismisses the dialog, then calls
 * onCancel or onConfirm. The cancel listener handles back-press and outside-touch cancels. The
 * static hooks onDialogShown, onDialogCancelled and onDialogConfirmed are called at each step and
 * have empty bodies.
 */
package app.permission.util;

import android.app.Activity;
import android.app.Dialog;

import com.lorririx.boost.imgcompress.widget.FileDeleteDialog;
import com.superstorm.cleanmaster.R;

/**
 * 对话框工厂类
 * 用于创建和管理各种类型的对话框
 */
public class DialogFactory {
    
    /**
     * 对话框按钮点击监听器
     */
    public interface DialogCallback {
        void onConfirm();
        void onCancel();
    }
    
    /**
     * 显示对话框
     * @param activity 上下文
     * @param promptId 提示消息ID
     * @param stringId 资源ID
     * @param callback 回调接口
     * @return 创建的对话框
     */
    public static Dialog showDialog(Activity activity, int promptId, int stringId, DialogCallback callback) {
        // Returns null for a missing or finishing activity, so callers must null-check the result.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        
        FileDeleteDialog dialog = new FileDeleteDialog(activity, promptId, stringId);
        dialog.setClickListener(new DialogButtonClickListener(dialog, promptId, callback));
        dialog.setOnCancelListener(new DialogCancelListener(promptId));
        DialogUtil.showDialogSafely(dialog);
        
        // The shown hook runs even if showDialogSafely skipped the show for an invalid context or
        // caught an exception from it.
        onDialogShown(promptId);
        return dialog;
    }
    
    /**
     * 对话框按钮点击监听器实现
     */
    public static class DialogButtonClickListener implements android.view.View.OnClickListener {
        public final FileDeleteDialog dialog;
        public final int promptId;
        public final DialogCallback callback;
        
        public DialogButtonClickListener(FileDeleteDialog dialog, int promptId, DialogCallback callback) {
            this.dialog = dialog;
            this.promptId = promptId;
            this.callback = callback;
        }
        
        @Override
        public void onClick(android.view.View v) {
            int id = v.getId();
            // Clicks from views other than the two buttons do nothing. Dismissing through the
            // button does not fire the cancel listener, so onDialogCancelled runs once per cancel.
            if (id == R.id.btn_cancel) {
                // The dialog is closed before the callback runs, so callbacks see it already gone.
                DialogUtil.dismissDialogSafely(dialog);
                onDialogCancelled(promptId);
                if (callback != null) {
                    callback.onCancel();
                }
            } else if (id == R.id.btn_ok) {
                DialogUtil.dismissDialogSafely(dialog);
                onDialogConfirmed(promptId);
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        }
    }
    
    /**
     * 对话框取消监听器实现
     */
    public static class DialogCancelListener implements android.content.DialogInterface.OnCancelListener {
        public final int promptId;
        
        public DialogCancelListener(int promptId) {
            this.promptId = promptId;
        }
        
        @Override
        public void onCancel(android.content.DialogInterface dialog) {
            // Back-press or outside-touch cancels reach only the hook; callback.onCancel is not
            // called on this path.
            onDialogCancelled(promptId);
        }
    }
    
    /**
     * 对话框显示时的回调
     * @param promptId 提示消息ID
     */
    public static void onDialogShown(int promptId) {
    }
    
    /**
     * 对话框取消时的回调
     * @param promptId 提示消息ID
     */
    public static void onDialogCancelled(int promptId) {
    }
    
    /**
     * 对话框确认时的回调
     * @param promptId 提示消息ID
     */
    public static void onDialogConfirmed(int promptId) {
    }
}
