/*
 * Shows a full-screen guide that lists the titles of permission groups and closes on the first
 * touch. start packs the group list into the intent as a Serializable extra. onCreate reads the
 * list back and finishes at once when it is null or empty. Otherwise setupView builds the two
 * texts with buildGuideText and gives them to the guide view, which animates until onDestroy
 * resets it.
 */
package com.welvelix.common.runtimepermissionguide.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.superstorm.cleanmaster.R;
import com.welvelix.common.activity.ThinkActivity;
import com.welvelix.common.runtimepermissionguide.ui.view.RuntimePermissionGuideView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.core.ThLogger;
import app.permission.group.PermissionGroup;

public class RuntimePermissionGuideActivity extends ThinkActivity {

    public static final ThLogger LOG = ThLogger.forClass(RuntimePermissionGuideActivity.class);

    public RuntimePermissionGuideView guideView;

    public List<PermissionGroup> permissionGroups;


    /**
     * When launched from an Activity, no transition animation is played. Any other context needs
     * FLAG_ACTIVITY_NEW_TASK, because there is no calling task to start into.
     */
    public static void start(@NonNull Context context, List<PermissionGroup> permissionGroups) {
        Intent intent = new Intent(context, RuntimePermissionGuideActivity.class);
        intent.putExtra("permission_groups", (Serializable) permissionGroups);
        if (context instanceof Activity) {
            Activity act = (Activity) context;
            act.startActivity(intent);
            act.overridePendingTransition(0, 0);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public final void setupView() {
        guideView = (RuntimePermissionGuideView) findViewById(R.id.view_runtime_permission_guide);

        Pair<String, String> textPair = buildGuideText();
        guideView.setTexts(textPair.first, textPair.second);
        guideView.startAnimation();
    }

    /**
     * Group titles are de-duplicated through a HashSet, so the list follows set order, not input
     * order. The first title fills both the header and the second text. For example, with distinct
     * titles X, Y, Z in set order, the first text is header(X)+item(Y)+item(Z) and the second is
     * item(X). The list must not be empty; onCreate guarantees this before setupView runs.
     */
    public final Pair<String, String> buildGuideText() {
        StringBuilder appNameBuilder = new StringBuilder();

        Set<String> groupTitleSet = new HashSet<>();
        for (int i = 0; i < permissionGroups.size(); i++) {
            PermissionGroup permissionGroup = permissionGroups.get(i);
            String groupTitle = getString(permissionGroup.getTitleResId());
            groupTitleSet.add(groupTitle);
        }

        List<String> groupTitleList = new ArrayList<>(groupTitleSet);

        String titleText = getString(R.string.runtime_permission_guide_item, groupTitleList.get(0));

        String appNameText = getString(R.string.runtime_permission_guide_header, groupTitleList.get(0));
        appNameBuilder.append(appNameText);
        if (groupTitleList.size() == 1) {
            return Pair.create(appNameBuilder.toString(), titleText);
        } else {
            for (int i = 1; i < groupTitleList.size(); i++) {
                appNameText = getString(R.string.runtime_permission_guide_item, groupTitleList.get(i));
                appNameBuilder.append(appNameText);
            }
        }

        return Pair.create(appNameBuilder.toString(), titleText);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch-down anywhere on screen closes the guide, and the event is still passed on to
        // super.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            finish();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_runtime_permission_guide);

        // The cast is unchecked; the extra is expected to be the List that start put under the
        // same key.
        List<PermissionGroup> groupList = (List<PermissionGroup>) getIntent().getSerializableExtra("permission_groups");
        permissionGroups = groupList;
        if (permissionGroups == null || permissionGroups.isEmpty()) {
            LOG.warn("Permission Group is Empty!! Do Not show Guide");
            finish();
            return;
        }

        setupView();
    }

    @Override
    public void onDestroy() {
        // The view is not set up when the activity finished early in onCreate
        if (guideView != null) {
            guideView.reset();
        }
        super.onDestroy();
    }
}
