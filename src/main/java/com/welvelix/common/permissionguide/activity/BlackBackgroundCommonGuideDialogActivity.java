package com.welvelix.common.permissionguide.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

/**
 * The common guide dialog over a black background, started by name from the vendor guides.
 */
public class BlackBackgroundCommonGuideDialogActivity extends CommonGuideDialogActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
    }
}
