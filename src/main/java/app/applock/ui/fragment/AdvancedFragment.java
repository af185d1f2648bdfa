/*
 * Builds the advanced app-lock menu as a ThinkList and routes taps to the matching screen. The
 * list holds a break-in alert entry, added only when the device has a front camera, and a disguise
 * entry. Each entry carries an item id, 1 or 2, and the shared click listener switches on that id.
 * A RuntimePermissionHelper created in onCreate and released in onDestroy checks the camera
 * permission. That check and two AppLockSettings flags decide whether the break-in entry opens its
 * permission guide or its list.
 */
package app.applock.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.lorririx.boost.applock.ui.activity.BreakInAlertListActivity;
import com.lorririx.boost.applock.ui.activity.BreakInAlertPermissionGuideActivity;
import com.lorririx.boost.applock.ui.activity.DisguiseLockActivity;
import com.lorririx.boost.applock.ui.activity.DisguiseLockGuideActivity;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.thinklist.ThinkIconTextItem;
import com.welvelix.common.ui.thinklist.ThinkItem;
import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.thinklist.ThinkListItem;

import java.util.ArrayList;

import app.lock.apps.IntruderPhotoCapture;
import app.lock.settings.AppLockSettings;
import runtime.permission.RuntimePermissionHelper;
import app.ui.list.adapter.ListAdapter;
import core.ui.mvp.view.MvpFragment;

public class AdvancedFragment extends MvpFragment {
    public RuntimePermissionHelper permissionHelper;
    /**
     * Holds only CAMERA; this is the set checked before the break-in alert list may open directly.
     */
    public String[] permissions = {Manifest.permission.CAMERA};



    /**
     * One listener instance serves every item and tells entries apart by itemId, not position,
     * because positions shift when the camera entry is left out.
     */
    public final ThinkItem.ItemClickListener listener = new AdvancedItemListener();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_applock_advanced, container, false);
        setupAdvancedList(root);
        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so it exists before any click can reach needsPermissionGuide, which
        // dereferences it.
        permissionHelper = new RuntimePermissionHelper(getContext(), R.string.title_break_in_alerts);
        permissionHelper.registerResultReceiver();
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, pairing with the registration made in onCreate.
        permissionHelper.unregisterResultReceiver();
        super.onDestroy();
    }

    public final void setupAdvancedList(View root){
        ArrayList<ThinkListItem> thinkItems = new ArrayList<>();
        // Without a front camera the break-in entry is left out, and the list holds only the
        // disguise entry.
        if (IntruderPhotoCapture.getInstance(getContext()).hasFrontCamera()) {
            ThinkIconTextItem breakInAlertsIcon = createAdvanceOption(1,R.string.item_text_applock_break_in_alert, R.string.item_comment_applock_break_in_alert, R.drawable.ic_vector_camera);
            thinkItems.add(breakInAlertsIcon);
        }
        // Id 2 must match the itemId == 2 branch in AdvancedItemListener.onItemClick, just as id 1
        // above matches the break-in branch.
        ThinkIconTextItem disguiseIconItem = createAdvanceOption(2,R.string.item_text_applock_disguise, R.string.item_comment_applock_disguise, R.drawable.ic_vector_disguise);
        thinkItems.add(disguiseIconItem);

        ThinkList advancedList = root.findViewById(R.id.tl_advanced);
        ListAdapter adapter = new ListAdapter(thinkItems);
        advancedList.setAdapter(adapter);
    }

    /**
     * Needs the fragment attached, since getString reads the host's resources; every item gets the
     * same shared listener.
     */
    private ThinkIconTextItem  createAdvanceOption(int Id, @StringRes int titleResId, @StringRes int commentResId, @DrawableRes int iconResId) {
        ThinkIconTextItem item = new ThinkIconTextItem(getContext(), Id, getString(titleResId));
        item.setComment(getString(commentResId));
        item.setBigIcon(iconResId);
        item.setThinkItemClickListener(listener);
        return item;
    }

    /**
     * Handles ThinkItem click events.
     */
    public class AdvancedItemListener implements ThinkItem.ItemClickListener {
        @Override
        public void onItemClick(View view, int position, int itemId) {
            // getActivity is null once the fragment is detached; in that case a tap on either
            // entry does nothing.
            Activity activity = AdvancedFragment.this.getActivity();
            if (itemId == 1) {
                if (activity != null) {
                    if (needsPermissionGuide()) {
                        activity.startActivity(new Intent(activity,
                                BreakInAlertPermissionGuideActivity.class));
                    } else {
                        activity.startActivity(new Intent(activity,
                                BreakInAlertListActivity.class));
                    }
                }
            } else if (itemId == 2 && activity != null) {
                Intent intent;
                // Until the disguise guide has been shown, the guide screen opens instead, with
                // should_open_disguise_lock_after_done set to true.
                if (AppLockSettings.isShownDisguiseLockGuide(activity)) {
                    intent = new Intent(activity, DisguiseLockActivity.class);
                } else {
                    intent = new Intent(activity, DisguiseLockGuideActivity.class);
                    intent.putExtra("should_open_disguise_lock_after_done", true);
                }
                activity.startActivity(intent);
            }
        }

        /**
         * Determines if the permission guide should be shown.
         */
        public final boolean needsPermissionGuide() {
            // True when the guide has never been shown, or when break-in alerts are on but the
            // camera check fails. For example, guide already shown, alerts on and camera not
            // granted gives false || (true && true), so the guide opens. If alerts are off
            // instead, the result is false and the list opens.
            return !AppLockSettings.hasShownBreakInAlertPermissionGuide(getContext()) ||
                    (AppLockSettings.isBreakInAlertEnabled(getContext()) &&
                            !permissionHelper.checkPermissions(permissions));
        }
    }
}
