package app.permission.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.lorririx.boost.imgcompress.othermodel.ContextChecker;

import app.foreground.AppUtils;

/**
 * 对话框工具类
 * 用于处理对话框的显示、布局调整等功能
 */
public class DialogUtil {
    
    /**
     * 安全地显示对话框（处理异常）
     * @param dialog 要显示的对话框
     */
    public static void showDialogSafely(Dialog dialog) {
        // Skips dialogs whose context is no longer valid; showing on a finished activity throws
        // BadTokenException.
        if (dialog == null || ContextChecker.isInvalid(dialog.getContext())) {
            return;
        }
        // 应用异形屏适配
        NotchUtils.applyNotchInsets(dialog.getContext(), dialog.getWindow());
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 调整对话框布局：大屏时居中显示，否则全宽贴底显示
     *
     * @param dialog 要调整的对话框
     */
    public static void adjustDialogLayout(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        
        Context context = dialog.getContext();
        
        // At a screen width of 2000 px or more, the dialog is centred with a fixed width of 360 dp
        // converted by dpToPx. Below it, the dialog is full width at the bottom, lifted by the
        // device bottom margin.
        if (AppUtils.getScreenSize(context).x >= 2000) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = DeviceUtils.dpToPx(context, 360);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.y = 0;
            window.setAttributes(params);
        } else {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams params = window.getAttributes();
            params.y = DeviceUtils.getBottomMargin(context);
            window.setGravity(Gravity.BOTTOM);
            window.setAttributes(params);
        }
    }
    
    /**
     * 安全关闭对话框
     * @param dialog 要关闭的对话框
     */
    public static void dismissDialogSafely(Dialog dialog) {
        if (dialog == null || ContextChecker.isInvalid(dialog.getContext())) {
            return;
        }
        // Dismisses only a showing dialog; any exception is printed and ignored.
        if (dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
