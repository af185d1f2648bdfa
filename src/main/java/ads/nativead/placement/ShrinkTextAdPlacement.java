/*
 * Template placement for "Native_1". After decoration, it shrinks the promotion text when that
 * text wraps to more than one line.
 */
package ads.nativead.placement;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.superstorm.cleanmaster.R;

import app.foreground.DensityUtils;

public class ShrinkTextAdPlacement extends TemplateAdPlacement {

    public ShrinkTextAdPlacement(Context context, String placementName) {
        super(context, placementName);
    }

    /**
     * Reads the body's line count, which is only known after layout. With more than one line, the
     * text drops to 11 sp and gets a 2 dp top margin, and requestLayout applies the change. A
     * single line, or a missing body view, leaves everything unchanged.
     */
    public void shrinkText(View root, Context context) {
        TextView bodyTextView = root.findViewById(getBodyViewId());
        if (bodyTextView != null) {
            int count = bodyTextView.getLineCount();
            if (count > 1) {
                ViewGroup.LayoutParams params = bodyTextView.getLayoutParams();
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) params).topMargin = DensityUtils.dpToPx(context, 2.0F);
                }
                bodyTextView.setTextSize(11.0F);
                bodyTextView.requestLayout();
            }
        }
    }

    @Override
    public void decorateView(Context context, View root) {
        super.decorateView(context, root);

        // new Handler() binds to the calling thread's looper, so this must be called on a thread
        // that has one. The post defers shrinkText until after the current message, giving layout
        // a chance to compute the line count.
        new Handler().post(() -> shrinkText(root, context));
    }

    @Override
    public int getLayoutId() {
        return R.layout.m_res_0x7f0c01db;
    }

    @Override
    public int getClickTargetId() {
        return R.id.k_res_0x7f090192;
    }
}
