/*
 * Shows the agreement screen. Agreeing stores the agreed flag in AppPrefs, starts LandingActivity
 * and finishes this activity, so pressing back on the landing screen does not come back here. The
 * continue text carries a clickable span that opens PrivacyPolicyActivity. onCreate must set the
 * layout before initViews looks up the button and the text view.
 */
package com.lorririx.boost.main.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.superstorm.cleanmaster.R;
import app.boost.config.AppPrefs;
import app.foreground.AppUtils;

public class AgreementActivity extends FCBaseActivity {

    public final void initViews() {
        findViewById(R.id.btn_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAgreeClicked(v);
            }
        });

        String continueAgreeText = getString(R.string.continue_to_agree_privacy_policy);

        TextView tvAgreeContinue = (TextView) findViewById(R.id.tv_agree_to_privacy_policy);
        // setClickableLinks receives the whole localized string, a half-transparent white link
        // colour and the listener for the linked part.
        AppUtils.setClickableLinks(this, tvAgreeContinue, continueAgreeText,
                ContextCompat.getColor(this, R.color.half_transparent_white),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) { onPrivacyPolicyClicked(v); }
                });
    }

    public void onPrivacyPolicyClicked(View view) {
        Intent intent = new Intent(this, PrivacyPolicyActivity.class);
        startActivity(intent);
    }

    public void onAgreeClicked(View view) {
        AppPrefs.setAgreementAgreed(this, true);

        Intent intent = new Intent(this, LandingActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);

        initViews();
    }
}
