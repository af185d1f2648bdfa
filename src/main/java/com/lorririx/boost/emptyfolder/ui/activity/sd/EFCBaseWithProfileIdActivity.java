/*
 * Base activity that reads a profile id from its launching intent and copies it onto each intent
 * it starts through the four startActivity overloads, unless that intent already carries one. It
 * also finishes itself when a local profile_id_changed broadcast arrives. The receiver is
 * registered in onCreate and removed in onDestroy.
 */
package com.lorririx.boost.emptyfolder.ui.activity.sd;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.welvelix.common.ui.dialog.ProgressDialogFragment;

import app.core.ThLogger;
import app.common.core.ui.mvp.presenter.MvpPresenter;

public abstract class EFCBaseWithProfileIdActivity<P extends MvpPresenter> extends FCBaseActivity<P> implements ProgressDialogFragment.ListenerProvider {
    public static final ThLogger LOG = ThLogger.forClass(EFCBaseWithProfileIdActivity.class);
    public BroadcastReceiver profileChangeReceiver = new ProfileIdChangedReceiver();
    /**
     * 0 means no profile id. The value is read from the intent's profile_id extra in onCreate.
     */
    public long profileId;

    public class ProfileIdChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            EFCBaseWithProfileIdActivity.this.finish();
        }
    }

    public final void addProfileIdExtra(Intent intent) {
        // Example: with profileId 5, an intent without the extra gets 5, while an intent already
        // holding 7 keeps 7. With profileId 0, nothing is added.
        if (intent.getLongExtra("profile_id", 0) == 0 && this.profileId != 0) {
            intent.putExtra("profile_id", this.profileId);
        }
    }

    /**
     * Subclasses may override this. Here, returning false only produces a trace log in onStart.
     */
    public boolean needsProtection() {
        return true;
    }

    @Override
    public void onCreate(Bundle bundle) {
        if (getIntent() != null) {
            // Read before super.onCreate so the id is already set while the superclass creates
            // itself.
            this.profileId = getIntent().getLongExtra("profile_id", 0);
        }
        super.onCreate(bundle);
        // Paired with the unregister call in onDestroy. Without it, the receiver would stay
        // registered after the activity is gone.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(profileChangeReceiver, new IntentFilter("profile_id_changed"));
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(profileChangeReceiver);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!needsProtection()) {
            LOG.trace("Doesn't need to protect, class name: " + getClass().getName());
        }
    }

    @Override
    public void startActivity(Intent intent) {
        addProfileIdExtra(intent);
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int i) {
        addProfileIdExtra(intent);
        super.startActivityForResult(intent, i);
    }

    @Override
    @TargetApi(16)
    public void startActivity(Intent intent, Bundle bundle) {
        addProfileIdExtra(intent);
        super.startActivity(intent, bundle);
    }

    @Override
    @TargetApi(16)
    public void startActivityForResult(Intent intent, int i, Bundle bundle) {
        addProfileIdExtra(intent);
        super.startActivityForResult(intent, i, bundle);
    }
}
