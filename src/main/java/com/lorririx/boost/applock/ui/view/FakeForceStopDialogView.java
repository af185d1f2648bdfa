/*
 * A dialog-style view with a message and one confirm button that forwards short and long presses
 * to a FakeForceStopListener. With no listener set, a tap does nothing and a long press is not
 * consumed.
 */
package com.lorririx.boost.applock.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.superstorm.cleanmaster.R;

public class FakeForceStopDialogView extends FrameLayout {

    public FakeForceStopListener listener;
    public TextView messageView;

    public FakeForceStopDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public final void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_fake_force_stop_dialog, this, true);
        messageView = (TextView) contentView.findViewById(R.id.V);

        // Looked up on this view instead of contentView; both work because the layout was inflated
        // into this.
        Button confirm = (Button) findViewById(R.id.btn_ok);
        confirm.setOnClickListener(new ClickListener());
        confirm.setOnLongClickListener(new LongClickListener());
    }

    public void setDialogMessage(String message) {
        messageView.setText(message);
    }

    public void setFakeForceStopListener(FakeForceStopListener listener) {
        this.listener = listener;
    }

    public interface FakeForceStopListener {

        void onConfirm(FakeForceStopDialogView dialogView);

        boolean onLongConfirm(FakeForceStopDialogView dialogView);
    }

    public class ClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onConfirm(FakeForceStopDialogView.this);
            }
        }
    }


    public class LongClickListener implements OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            // Returning false leaves the long press unconsumed, so Android still performs the
            // ordinary click on release and onConfirm follows. A listener returns true from
            // onLongConfirm to stop that.
            return listener != null && listener.onLongConfirm(FakeForceStopDialogView.this);
        }
    }
}
