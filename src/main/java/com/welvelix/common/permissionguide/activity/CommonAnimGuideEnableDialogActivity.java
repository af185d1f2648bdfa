/*
 * Shows a guide screen with an optional app icon, a message, a one-word hint and a looping Lottie
 * animation, closed by its got-it button. launch packs the three values into intent extras, and
 * onCreate reads them back under the same keys. The animation starts in onCreate and is cancelled
 * in onDestroy.
 */
package com.welvelix.common.permissionguide.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.activity.ThemedBaseActivity;

import permission.guide.core.PermissionInfo;
import permission.guide.core.PermissionManager;

public class CommonAnimGuideEnableDialogActivity extends ThemedBaseActivity {

    public LottieAnimationView animationView;

    public static void launch(Context context, boolean shouldShowAppIcon, CharSequence message, String tapOneWord) {
        Intent intent = new Intent(context, CommonAnimGuideEnableDialogActivity.class);
        // NEW_TASK lets callers start this from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("ShouldShowAppIcon", shouldShowAppIcon);
        intent.putExtra("Message", message);
        intent.putExtra("TapOneWord", tapOneWord);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations suppresses the close transition. onCreate does the same
        // for the open transition before super.onCreate.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_res_0x7f0c0049);

        animationView = (LottieAnimationView) findViewById(R.id.i_res_0x7f09026b);

        Intent intent = getIntent();
        boolean shouldShowAppIcon = intent.getBooleanExtra("ShouldShowAppIcon", false);
        CharSequence message = intent.getCharSequenceExtra("Message");
        String tapOneWord = intent.getStringExtra("TapOneWord");

        findViewById(R.id.btn_got_it).setOnClickListener(new FinishClickListener());

        ImageView iconView = (ImageView) findViewById(R.id.iv_icon);
        TextView descView = (TextView) findViewById(R.id.tv_desc);
        TextView tapOneWordView = (TextView) findViewById(R.id.p_res_0x7f090577);

        // The flag defaults to false, so a missing extra hides the icon. Only when the flag is set
        // is the icon fetched from the permission manager's callback.
        if (!shouldShowAppIcon) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);

            PermissionInfo permissionInfo = PermissionManager.getInstance().getCallback();
            Drawable icon = permissionInfo.getDisabledIcon();
            iconView.setImageDrawable(icon);
        }
        // A String message is parsed as HTML, so markup in the passed text is rendered rather than
        // shown literally. Other text is shown as passed.
        descView.setText(message instanceof String ? Html.fromHtml((String) message) : message);
        tapOneWordView.setText(tapOneWord);

        animationView.playAnimation();
    }

    @Override
    public void onDestroy() {
        if (animationView != null) {
            // Stopping the Lottie animation before super.onDestroy keeps it from running on behalf
            // of a destroyed activity.
            animationView.cancelAnimation();
        }

        super.onDestroy();
    }

    public class FinishClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }
}
