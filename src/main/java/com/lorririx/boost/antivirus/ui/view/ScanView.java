package com.lorririx.boost.antivirus.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.superstorm.cleanmaster.R;

public class ScanView extends LinearLayout {

    public ScanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.HORIZONTAL);

        // Width 0 with weight 1 gives each of the three tiles an equal third of the row.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);

        // The order of adding fixes the indices getItemView uses: 0 privacy, 1 virus, 2 malware.
        ItemScanView itemScanViewPrivacy = new ItemScanView(context);
        itemScanViewPrivacy.setIconResource(R.drawable.ic_vector_privacy);
        ItemScanView itemScanViewVirus = new ItemScanView(context);
        itemScanViewVirus.setIconResource(R.drawable.ic_vector_virus);
        ItemScanView itemScanViewMalware = new ItemScanView(context);
        itemScanViewMalware.setIconResource(R.drawable.ic_vector_malware);

        addView(itemScanViewPrivacy, param);
        addView(itemScanViewVirus, param);
        addView(itemScanViewMalware, param);
    }

    public ItemScanView getItemView(int position) {
        // Any position past the last index falls back to the last tile.
        if (position < getChildCount()) {
            return (ItemScanView) getChildAt(position);
        }

        return (ItemScanView) getChildAt(getChildCount() - 1);
    }
}
