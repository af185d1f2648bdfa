/*
 * A compound view for the main action. It inflates a layout holding a clickable inner area, a
 * title, an icon, status text and a RAM and storage progress view, and it forwards clicks on the
 * inner area to PrimaryButtonListener. Callers push text, colours and usage figures through the
 * setters, and the healthPeriod flag decides whether setMemoryUsagePercentage may overwrite the
 * status text.
 */
package com.lorririx.boost.main.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.superstorm.cleanmaster.R;

import app.boost.main.memory.AppHibernateManager;
import app.boost.model.BoostStatus;
import app.device.info.StorageUtils;

public class PrimaryButton extends FrameLayout implements View.OnClickListener {

    public View insideView;
    public ImageView iconView;
    public TextView titleView;
    public TextView memoryUsageView;
    private RamAndStorageProgressView ramStorageView;

    private TextView memoryView;
    private TextView storageView;
    public PrimaryButtonListener listener;
    public boolean healthPeriod;

    public PrimaryButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.initViews(context);
    }

    public final void initViews(final Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as root attaches the layout and returns this view, so the rootView
        // lookups and the plain findViewById calls below search the same tree.
        View rootView = inflater.inflate(R.layout.view_primary_button, this);

        this.insideView = rootView.findViewById(R.id.inside);
        this.iconView = rootView.findViewById(R.id.iv_main_boost);
        this.titleView = rootView.findViewById(R.id.tv_title);
        this.memoryUsageView = rootView.findViewById(R.id.tv_memory_usage);

        ramStorageView = (RamAndStorageProgressView) findViewById(R.id.header_default);
        this.memoryView = (TextView) findViewById(R.id.tv_memory);
        this.storageView = (TextView) findViewById(R.id.tv_storage);

        // Only the inner view listens, so taps on other parts of this frame do not reach onClick.
        this.insideView.setOnClickListener(this);
    }

    public void setPrimaryButtonListener(PrimaryButtonListener listener) {
        this.listener = listener;
    }

    /**
     * Turning the flag on shows the health-period text and blocks setMemoryUsagePercentage;
     * turning it off keeps the current text until the next update.
     */
    public void setIsInHealthPeriod(boolean healthPeriod) {

        this.healthPeriod = healthPeriod;
        if (healthPeriod)
        {
            this.memoryUsageView.setText(R.string.text_health_period);
        }
    }

    public void setPrimaryColor(int color)
    {
        this.titleView.setTextColor(color);
        this.memoryUsageView.setTextColor(color);
        this.iconView.setColorFilter(color);
    }

    public void setJunkInfoMsg(String junkInfo) {
        this.memoryUsageView.setText(junkInfo);
    }

    /**
     * Memory figures come from the boost status in AppHibernateManager, and storage figures from
     * StorageUtils. Both feed the animated progress view and the two labels.
     */
    public void setRamAndStorage(Context mContext) {
        BoostStatus initStatus = AppHibernateManager.getInstance(mContext).getBoostStatus();
        ramStorageView.animateProgress(initStatus.getUsed(), initStatus.total, StorageUtils.getPrimaryStorageUsed(), StorageUtils.getPrimaryStorageTotal());
        // Concatenation with an empty string turns each percentage into plain text, with no
        // percent sign added.
        memoryView.setText("" + initStatus.getUsedPercent());
        storageView.setText(""+ StorageUtils.getPrimaryStorageUsedPercent());
    }

    public void setPrimaryTitle(String title)
    {
        if (!TextUtils.isEmpty(title)) {
            this.titleView.setText(title);
            // Titles over 8 characters get 18 dip text and the rest get 24 dip: "Boost" stays at
            // 24, while "Optimizing" (10 characters) drops to 18. Null or empty titles leave the
            // old text and size.
            if (title.length() > 8) {
                this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            } else {
                this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            }
        }
    }

    public void setMemoryUsagePercentage(int memoryUsage) {
        // Ignored during the health period so the health text is not replaced; setJunkInfoMsg has
        // no such check.
        if (!this.healthPeriod) {
            this.memoryUsageView.setText(getContext().getString(R.string.text_memory_used, memoryUsage));
        }
    }

    public void setTitleText(String text) {
        this.titleView.setText(text);
    }

    @Override
    public void onClick(View v) {
        if (this.listener != null) {
            this.listener.onPrimaryButtonClick();
        }
    }

    public interface PrimaryButtonListener {
        void onPrimaryButtonClick();
    }
}
