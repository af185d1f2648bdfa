/*
 * Hosts a single dialog that suggests locking one app. initContent copies the "app_name" and
 * "package_name" extras from the launching intent into the fragment's arguments. onCreateDialog
 * builds a tip layout from those arguments, with the app's icon and a formatted message. Cancel,
 * Lock and any dismissal all end by calling finishHost. Lock first adds the package to the locked
 * list and shows a success toast.
 */
package com.lorririx.boost.applock.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorririx.boost.common.glide.GlideHelper;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.activity.DialogFragmentActivity;

import app.ui.dialog.BaseDialogFragment;
import app.lock.apps.LockManager;
import app.applock.model.PackageName;

/**
 * Class: RecommendToLockDialogActivity
 * 用于弹出推荐加锁的 Dialog
 *
 */
public class RecommendToLockDialogActivity extends DialogFragmentActivity {

    /**
     * 显示推荐加锁的 Dialog
     */
    @Override
    public void initContent() {
        // Missing extras come through as null and are passed on unchanged into the message text
        // and into PackageName.
        Intent intent = getIntent();
        String appName = intent.getStringExtra("app_name");
        String packageName = intent.getStringExtra("package_name");

        RecommendToLockDialogFragment dialog = RecommendToLockDialogFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putString("app_name", appName);
        bundle.putString("package_name", packageName);
        dialog.setArguments(bundle);
        dialog.showDialog(this, "RecommendToLockDialogFragment");
    }

    public static class RecommendToLockDialogFragment extends BaseDialogFragment {
        public static RecommendToLockDialogFragment newInstance() {
            RecommendToLockDialogFragment fragment = new RecommendToLockDialogFragment();
            // Not cancelable, so back presses and outside touches do not dismiss the dialog; only
            // the buttons close it.
            fragment.setCancelable(false);
            return fragment;
        }

        /**
         * 创建 Dialog
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle bundle = getArguments();
            String appName = bundle.getString("app_name");
            String packageName = bundle.getString("package_name");

            // Application context handed to LockAppClickListener for the toast, so the toast does
            // not use this fragment's own context.
            Context context = getContext().getApplicationContext();
            View layout = View.inflate(getContext(), R.layout.dialog_common_tip, null);
            ((ImageView) layout.findViewById(R.id.iv_tip)).setImageResource(R.drawable.img_vector_recommend_to_lock);
            ((TextView) layout.findViewById(R.id.tv_desc)).setText(
                    Html.fromHtml(getString(R.string.dialog_title_recommend_to_lock, appName)));

            // The PackageName wrapper is what GlideHelper is given to load the app icon into
            // iv_app_icon.
            final PackageName placeholder = new PackageName(packageName);
            GlideHelper.withView(layout).load(placeholder).into((ImageView) layout.findViewById(R.id.iv_app_icon));

            Button btnNegative = layout.findViewById(R.id.btn_negative);
            btnNegative.setText(R.string.cancel);
            btnNegative.setOnClickListener(new CancelClickListener());

            Button btnPositive = layout.findViewById(R.id.btn_positive);
            btnPositive.setText(R.string.lock);
            btnPositive.setOnClickListener(new LockAppClickListener(packageName, context));

            AlertBuilder builder = new AlertBuilder(getContext());
            builder.setCancelMode(8);
            builder.setCustomView(layout);

            return builder.create();
        }

        /**
         * Dismissal also calls finishHost, so the host closes however the dialog goes away,
         * including after a button already called it.
         */
        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            finishHost();
        }

        public class CancelClickListener implements View.OnClickListener {
            @Override
            public void onClick(View view) {
                finishHost();
            }
        }

        public class LockAppClickListener implements View.OnClickListener {
            public final String packageName;
            public final Context context;

            public LockAppClickListener(final String pkg, final Context ctx){
                packageName = pkg;
                context = ctx;
            }

            @Override
            public void onClick(View view) {
                // The package is added to the locked list before the toast and before the host is
                // finished.
                LockManager.getInstance(getContext()).addLockedApp(packageName);
                Toast.makeText(context, R.string.toast_lock_succeed, Toast.LENGTH_SHORT).show();
                finishHost();
            }
        }
    }

}
