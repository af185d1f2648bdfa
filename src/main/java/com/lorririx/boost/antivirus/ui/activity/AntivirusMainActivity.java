/*
 * Runs a three-stage antivirus scan screen and its threat result list, and hands threat actions
 * and the scan itself to a bound presenter that calls back into the view methods here. onCreate
 * either starts a scan or, when the last clean time is recent and no override applies, goes
 * straight to the resolved result layout. During a scan, the callbacks feed counts into the app,
 * virus and malware item views while the scan image spins, and showAppDetail fills the adapter
 * with risk, suggestion and safe groups before flipping to the result page one second later. As
 * items are removed, colours and summary text follow the remaining risk and suggestion counts;
 * when both reach zero, the resolved layout and a check-mark animation lead on to the ad or result
 * fragment. isScanning, isResultAnimating, the two animators and one Handler are shared across
 * these paths, and onDestroy clears the handler's pending work.
 */
package com.lorririx.boost.antivirus.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.lorririx.boost.antivirus.ui.presenter.AntivirusMainPresenter;
import com.lorririx.boost.antivirus.ui.view.ItemScanView;
import com.lorririx.boost.antivirus.ui.view.PreserverAnimationLinearLayoutManager;
import com.lorririx.boost.antivirus.ui.view.ProgressLineView;
import com.lorririx.boost.antivirus.ui.view.ScanView;
import com.lorririx.boost.common.ui.activity.PerformCleanActivity;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import app.antivirus.store.AntivirusPrefs;
import app.model.BaseItem;
import app.model.CacheGroups;
import app.model.DrawableItem;
import app.model.EmptyItem;
import app.model.LabeledItem;
import app.model.SizedItem;
import app.adapter.AppGroup;
import app.adapter.EmptyGroup;
import app.adapter.GroupItem;
import app.adapter.SizedGroup;
import app.adapter.ThreatListAdapter;
import app.diary.report.view.AppListView;
import app.diary.report.view.ReportDetailView;
import app.listener.AddCallback;
import app.listener.DialogClickListener;
import app.listener.ProcessRunnable;
import app.listener.RemoveCallback;
import app.boost.config.AppPrefs;
import app.boost.config.RemoteConfig;
import app.util.TimeFormatter;
import app.card.model.ResultMessage;
import app.card.model.ResultTag;
import app.core.ThLogger;
import app.market.ListPopup;
import app.ui.dialog.BaseDialogFragment;
import lib.common.base.ui.mvp.annotation.PresenterBinding;
import app.foreground.DensityUtils;

import java.util.ArrayList;
import java.util.List;

@PresenterBinding(AntivirusMainPresenter.class)
public class AntivirusMainActivity extends PerformCleanActivity<AppListView> implements ReportDetailView {

    public static final ThLogger LOG = ThLogger.forClass(AntivirusMainActivity.class);

    /**
     * Built only in showResultLayout and then handed to showAdFragment in onResumeAfterAd, so it
     * stays null until the resolved layout has been shown.
     */
    public ResultMessage resultMessage;

    public TitleBar titleBar;

    /**
     * Kept as a field so switchToResultView can enable it again after initTitleBar created it
     * disabled.
     */
    public TitleBar.ButtonItem settingsButtonItem;

    /**
     * Goes from the scan page to the result page through showNext in switchToResultView, and
     * showResultLayout hides it entirely.
     */
    public ViewFlipper flipper;

    /**
     * Its background shows the danger, suggestion or safe drawable during the scan. It turns
     * transparent on the result page and colorPrimary on the resolved layout. The same id,
     * R.id.main, is passed to showAdFragment.
     */
    public RelativeLayout mainLayout;

    public ProgressLineView progressLineView;

    public TextView detailsTextView;

    /**
     * First of the three stage views taken from ScanView. showNoData starts it, setProgressPercent
     * updates it, and showPeriodDays sets its final count and stops it.
     */
    public ItemScanView appScanView;

    /**
     * Second stage view. hideProgress starts it, setItemSelection updates it, and showItemCount
     * sets its final number and stops it.
     */
    public ItemScanView virusScanView;

    /**
     * Third stage view. finishView starts it, and both setScrollPosition and highlightItem write
     * its number.
     */
    public ItemScanView malwareScanView;

    /**
     * Spun by rotateAnimator from showNoData until switchToResultView or onDestroy cancels the
     * rotation.
     */
    public ImageView scanImageView;

    /**
     * Shows the running count from showSelectedDay in the centre. switchToResultView drops its
     * centring rule and gives it a start margin.
     */
    public TextView progressTextView;

    public TextView progressUnitTextView;

    public TextView scanProcedureTextView;

    /**
     * Sends the adapter's current items to the presenter. setLoadingVisible hides it as soon as
     * that method runs.
     */
    public Button resolveButton;

    public TextView threatStateTextView;

    public TextView threatsDetailsTextView;

    public LinearLayout resultHeaderLayout;

    public LinearLayout resultLayout;

    public ImageView okImageView;

    public TextView resultMessageTextView;

    /**
     * Holds the risk, suggestion and safe groups. Its risk and suggestion counts decide the
     * colours, the summary text and when the resolved layout appears.
     */
    public ThreatListAdapter threatListAdapter;

    /**
     * Created in onCreate. The delayed result switch, the resolved layout and the check-mark start
     * are posted here, and onDestroy drops whatever is still pending. The 1000 ms wait in
     * ResultAnimatorListener uses a separate Handler, so onDestroy does not clear it.
     */
    public Handler handler;

    /**
     * Set by notifyDataChanged. showPeriodDays cancels it only if it has started, after removing
     * its listeners.
     */
    public ValueAnimator scanProgressAnimator;

    /**
     * Non-null only while the scan image spins. Both startRotateAnimator and cancelRotateAnimator
     * tear down the old instance, so no two rotations run at once.
     */
    public ObjectAnimator rotateAnimator;

    /**
     * Passed unchanged to showAdFragment together with resultMessage.
     */
    public final ResultTag resultTag = new ResultTag("NB_AntivirusTaskResult");

    /**
     * Raised and lowered by ResultAnimatorListener. While it is true, onBackPressed swallows the
     * system back press, but the title-bar back still works.
     */
    public boolean isResultAnimating = false;

    /**
     * True from showNoData until showAppDetail. While it is true, both back paths show the exit
     * confirmation instead of leaving.
     */
    public boolean isScanning = false;

    /**
     * One shared instance, registered on the adapter in initViews, so every row event reaches the
     * same handler.
     */
    public final ThreatListAdapter.ItemClickListener threatItemClickListener = new ThreatItemClickListener();

    /**
     * Asks the user whether to leave a running scan. It is shown under the tag
     * ConfirmExitScanDialogFragment, and showAppDetail dismisses it by that tag when the scan
     * ends.
     */
    public static class ConfirmExitDialog extends BaseDialogFragment<AntivirusMainActivity> {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertBuilder builder = new AlertBuilder(getActivity());
            builder.setTitle(R.string.confirm);
            builder.setMessage(R.string.dialog_content_confirm_exit_scan_virus);
            // A null listener still dismisses the dialog, so "continue" only closes it and the
            // scan goes on.
            builder.setPositiveButton(R.string.th_continue, null);
            // The neutral button is the exit choice. It is wired through DialogClickListener with
            // this fragment, and onExitConfirmed below ends the host activity.
            builder.setNeutralButton(R.string.exit, new DialogClickListener(this));
            return builder.create();
        }

        /**
         * Calls finish directly instead of going through onBackPressed, so the isScanning check is
         * not run a second time.
         */
        public void onExitConfirmed(DialogInterface dialog, int which) {
            getHostActivity().finish();
        }

        /**
         * No arguments are bundled; the title and message are fixed string resources set in
         * onCreateDialog.
         */
        public static ConfirmExitDialog newInstance() {
            return new ConfirmExitDialog();
        }

        @Override
        public void onStart() {
            super.onStart();
            // Button id -3 is DialogInterface.BUTTON_NEUTRAL, so the grey colour lands on the exit
            // button. This runs after super.onStart, when the dialog has been shown and its
            // buttons exist; earlier, getButton would find none.
            Context context = getContext();
            // The fragment may be detached, in which case there is no context for the colour
            // lookup.
            if (context != null) {
                ((AlertDialog) getDialog()).getButton(-3).setTextColor(ContextCompat.getColor(context, R.color.th_text_gray));
            }
        }
    }

    /**
     * Keeps isResultAnimating true while the result animation plays, so back presses are ignored
     * during it.
     */
    public class ResultAnimatorListener extends AnimatorListenerAdapter {
        /**
         * isResultAnimating is cleared before either check, so back presses work again on every
         * path through this method, including when the activity is finishing.
         */
        public void finishResultAnimation() {
            AntivirusMainActivity activity = AntivirusMainActivity.this;
            activity.isResultAnimating = false;
            // If the activity is finishing, nothing follows. If showInterstitialAfterResult
            // returns false, the result fragment is shown at once.
            if (!activity.isFinishing() && !AntivirusMainActivity.this.showInterstitialAfterResult()) {
                AntivirusMainActivity.this.onResumeAfterAd();
            }
        }

        /**
         * A fresh Handler is created here rather than the activity's handler, so
         * removeCallbacksAndMessages in onDestroy does not remove this post.
         */
        @Override
        public void onAnimationEnd(Animator animation) {
            // The end of the animation waits 1000 ms before the delayed work runs.
            new Handler().postDelayed(new ProcessRunnable(this), 1000L);
        }

        /**
         * The flag goes up only when the animator actually starts, not when showResultLayout posts
         * startResultAnimation 500 ms earlier.
         */
        @Override
        public void onAnimationStart(Animator animation) {
            AntivirusMainActivity.this.isResultAnimating = true;
        }
    }

    /**
     * Turns adapter row events into presenter calls. The row's type field and the item's class
     * decide which action is taken.
     */
    public class ThreatItemClickListener implements ThreatListAdapter.ItemClickListener {

        @Override
        public void onActionClick(ThreatListAdapter adapter, int groupPosition, int childPosition, BaseItem item) {
            // Type 0 goes to onThreatNeedsDisable, 1 to cleanThreat and 2 to onThreatSelected. Any
            // other value makes no call.
            int type = item.type;
            if (type == 0) {
                AntivirusMainActivity.this.getPresenter().onThreatNeedsDisable(item);
            } else if (type == 1) {
                AntivirusMainActivity.this.getPresenter().cleanThreat(item);
            } else if (type == 2) {
                AntivirusMainActivity.this.getPresenter().onThreatSelected(item);
            }
        }

        @Override
        public void onMoreClick(ThreatListAdapter adapter, int groupPosition, int childPosition, View anchor, BaseItem item) {
            // LabeledItem rows get a two-entry popup with ids 1 and 2, routed through AddCallback.
            // Every other row gets only id 1, routed through RemoveCallback.
            if (item instanceof LabeledItem) {
                ArrayList<ListPopup.PopupItem> popupItems = new ArrayList<>(2);
                popupItems.add(new ListPopup.PopupItem(1, AntivirusMainActivity.this.getString(R.string.text_ignore_once)));
                popupItems.add(new ListPopup.PopupItem(2, AntivirusMainActivity.this.getString(R.string.text_add_to_ignore_list)));
                ListPopup popup = new ListPopup(AntivirusMainActivity.this, anchor);
                popup.setUseMenu(true);
                popup.setItems(popupItems);
                popup.setItemClickListener(new AddCallback(this, item));
                popup.show();
                return;
            }
            ArrayList<ListPopup.PopupItem> popupItems = new ArrayList<>(2);
            popupItems.add(new ListPopup.PopupItem(1, AntivirusMainActivity.this.getString(R.string.text_ignore_once)));
            ListPopup popup = new ListPopup(AntivirusMainActivity.this, anchor);
            popup.setUseMenu(true);
            popup.setItems(popupItems);
            popup.setItemClickListener(new RemoveCallback(this, item));
            popup.show();
        }

        @Override
        public void onSecondaryActionClick(ThreatListAdapter adapter, int groupPosition, int childPosition, BaseItem item) {
            // Ignoring from the secondary action needs no popup and goes straight to the
            // presenter.
            AntivirusMainActivity.this.getPresenter().ignoreThreat(item);
        }

        /**
         * Only id 1 is handled here. Any other id does nothing.
         */
        public void onLabeledItemPopupResult(BaseItem item, ListPopup.PopupItem ignoreTemp) {
            if (ignoreTemp.id == 1) {
                AntivirusMainActivity.this.getPresenter().onThreatUninstalled(item);
            }
        }

        /**
         * Id 1 goes to onThreatUninstalled and id 2 to ignoreThreat. Other ids are ignored.
         */
        public void onItemPopupResult(BaseItem item, ListPopup.PopupItem ignoreTemp) {
            int id = ignoreTemp.id;
            if (id == 1) {
                AntivirusMainActivity.this.getPresenter().onThreatUninstalled(item);
            } else if (id == 2) {
                AntivirusMainActivity.this.getPresenter().ignoreThreat(item);
            }
        }
    }

    /**
     * Listeners are removed before cancel, so no end or cancel callbacks fire. The field is nulled
     * so the next start builds a fresh animator.
     */
    public final void cancelRotateAnimator() {
        ObjectAnimator objectAnimator = this.rotateAnimator;
        if (objectAnimator != null) {
            objectAnimator.removeAllListeners();
            this.rotateAnimator.cancel();
            this.rotateAnimator = null;
        }
    }

    /**
     * Returns true when the exit dialog was shown, so callers must not also finish. The tag has to
     * match the one dismissed in showAppDetail.
     */
    public final boolean showConfirmExitIfScanning() {
        if (!this.isScanning) {
            return false;
        }
        ConfirmExitDialog.newInstance().showDialog(this, "ConfirmExitScanDialogFragment");
        return true;
    }

    /**
     * Any previous rotation is torn down first, so only one animator drives scanImageView.
     */
    public final void startRotateAnimator() {
        ObjectAnimator objectAnimator = this.rotateAnimator;
        if (objectAnimator != null) {
            objectAnimator.removeAllListeners();
            this.rotateAnimator.cancel();
            this.rotateAnimator = null;
        }
        // The rotation runs from 0 to 360 degrees with a linear interpolator, so each repeat
        // starts at the angle the last one ended on and shows no visible jump.
        this.rotateAnimator = ObjectAnimator.ofFloat(this.scanImageView, View.ROTATION, 0.0f, 360.0f);
        this.rotateAnimator.setInterpolator(new LinearInterpolator());
        this.rotateAnimator.setDuration(800L);
        // Each turn takes 800 ms, and the rotation runs until cancelRotateAnimator.
        this.rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        this.rotateAnimator.start();
    }

    /**
     * The risk count takes priority over suggestions. With neither, the details line is hidden.
     */
    public final void updateThreatSummary(int totalThreat, int needConCount) {
        // Example: with totalThreat 3 and needConCount 5, the danger state shows with the
        // threats-found plural for 3, and the 5 suggestions are not mentioned in the text.
        if (totalThreat > 0) {
            this.threatStateTextView.setText(R.string.text_threat_danger);
            // The plural string is parsed as HTML before display.
            this.threatsDetailsTextView.setText(Html.fromHtml(getResources().getQuantityString(R.plurals.desc_threats_found, totalThreat, Integer.valueOf(totalThreat))));
            return;
        }
        this.threatStateTextView.setText(R.string.text_threat_safe);
        if (needConCount > 0) {
            this.threatsDetailsTextView.setText(getResources().getQuantityString(R.plurals.text_threat_suggestion, needConCount, Integer.valueOf(needConCount)));
        } else {
            this.threatsDetailsTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void addDetailItem(BaseItem baseAppRecord) {
        // Removes the given record from the adapter and refreshes it. The counts are read after
        // the removal, so colours and text reflect only what is left. Example: 1 risk and 0
        // suggestions before removing the last risk gives 0 and 0, so the resolved layout is
        // scheduled.
        this.threatListAdapter.removeItem(baseAppRecord);
        this.threatListAdapter.notifyDataSetChanged();
        int totalThreat = this.threatListAdapter.getRiskCount();
        int needConCount = this.threatListAdapter.getSuggestionCount();
        updateSummaryColors(totalThreat, needConCount);
        updateThreatSummary(totalThreat, needConCount);
        // With no risks or suggestions left, the result screen follows, and the true flag records
        // the clean time.
        if (totalThreat == 0 && needConCount == 0) {
            setLoadingVisible(true);
        }
    }

    /**
     * Third stage: the malware text and animation.
     */
    @Override
    public void finishView() {
        this.scanProcedureTextView.setText(R.string.desc_scan_malware);
        this.malwareScanView.startScanning();
    }

    @Override
    public Context getContext() {
        // Returns the activity itself as the view's Context.
        return this;
    }

    /**
     * Second stage: the virus stage text and animation follow the app stage.
     */
    @Override
    public void hideProgress() {
        this.scanProcedureTextView.setText(R.string.desc_scan_virus);
        this.virusScanView.startScanning();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 comes from removeDetailItem and 0 from showDetailItem. Both re-check the
        // uninstall outcome through the presenter, and only code 1 also reports the batch as
        // finished. resultCode is not read for either code.
        if (1 == requestCode) {
            LOG.trace("==> onActivityResult: REQUEST_BATCH_UNINSTALL");
            getPresenter().checkUninstallResult();
            getPresenter().onBatchUninstallFinished();
        } else if (requestCode == 0) {
            LOG.trace("==> onActivityResult: REQUEST_SINGLE_UNINSTALL");
            getPresenter().checkUninstallResult();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The order matters: showConfirmExitIfScanning runs first and may show the dialog. Only
        // when no scan is running does isResultAnimating decide whether back leaves.
        if (!showConfirmExitIfScanning() && !this.isResultAnimating) {
            super.onBackPressed();
        }
    }

    /**
     * The title-bar back button checks only the scanning state, not isResultAnimating.
     */
    public void onBackClick(View view) {
        if (!showConfirmExitIfScanning()) {
            finish();
        }
    }

    @Override
    public void notifyDataChanged() {
        // Values step from 0 to 10 over 2000 ms. The update listener fires every frame, but
        // showSelectedDay sees each integer for roughly 200 ms.
        this.scanProgressAnimator = ValueAnimator.ofInt(0, 10);
        this.scanProgressAnimator.setInterpolator(new LinearInterpolator());
        this.scanProgressAnimator.setDuration(2000L);
        this.scanProgressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                AntivirusMainActivity.this.onScanProgressUpdate(valueAnimator);
            }
        });
        this.scanProgressAnimator.start();
    }

    @Override
    public void onResumeAfterAd() {
        // resultMessage is set by showResultLayout, which runs before the check-mark animation
        // whose listener leads here.
        showAdFragment(10, R.id.main, this.resultMessage, this.resultTag, this.okImageView);
    }

    public void onResultAnimationUpdate(ValueAnimator animation) {
        // The animated float runs from 0 to 1, so both axes scale together from invisible to
        // natural size.
        float resultImageScale = ((Float) animation.getAnimatedValue()).floatValue();
        this.okImageView.setScaleX(resultImageScale);
        this.okImageView.setScaleY(resultImageScale);
    }

    public void onScanProgressUpdate(ValueAnimator animation) {
        // Unboxes the int produced by ofInt and forwards it, so the centre number and the progress
        // line follow the animator.
        showSelectedDay(((Integer) animation.getAnimatedValue()).intValue());
    }

    public void onSettingsClick(View view, TitleBar.ButtonItem buttonItem, int buttonPosition) {
        startActivity(new Intent(this, AntivirusSettingsActivity.class));
    }

    @Override
    public void setItemSelection(int position) {
        // Writes the running count into the virus stage view.
        this.virusScanView.setProgressNum(position);
    }

    /**
     * setStatusBarColor exists only from API 21. Colour priority is danger, then suggestion, then
     * safe.
     */
    public final void setStatusBarColorByRisk(int riskTotal, int noticeTotal) {
        int color;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Example: riskTotal 0 and noticeTotal 2 picks the suggestion colour, while riskTotal
            // 1 picks danger whatever noticeTotal is.
            if (riskTotal > 0) {
                color = R.color.antivirus_danger_01;
            } else if (noticeTotal > 0) {
                color = R.color.antivirus_suggestion_01;
            } else {
                color = R.color.antivirus_safe_01;
            }
            getWindow().setStatusBarColor(getResources().getColor(color));
        }
    }

    @Override
    public void setProgressPercent(int progressPercent) {
        // Writes the value into the app stage view as given; no percent conversion happens here.
        this.appScanView.setProgressNum(progressPercent);
    }

    @Override
    public void setLoadingVisible(final boolean auto) {
        // The resolve button disappears at once, but the layout switch waits 1800 ms on the shared
        // handler, so onDestroy within that window cancels it.
        this.resolveButton.setVisibility(View.GONE);
        this.handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                AntivirusMainActivity.this.showResultLayout(auto);
            }
        }, 1800L);
    }

    @Override
    public void showDetailItem(BaseItem threatItem) {
        // ACTION_DELETE with a "package:" URI asks the system to uninstall the named package.
        startActivityForResult(new Intent("android.intent.action.DELETE", Uri.parse("package:" + threatItem.name)), 0);
    }

    @Override
    public void showItemCount(int totalCount) {
        // Sets the final virus stage number before stopping that view's scanning state.
        this.virusScanView.setProgressNum(totalCount);
        this.virusScanView.stopScanning();
    }

    @Override
    public void removeDetailItem(BaseItem threatItem) {
        // A null item or empty package name starts no uninstall.
        if (threatItem != null && !TextUtils.isEmpty(threatItem.name)) {
            // Request code 1 sends the result to the batch branch of onActivityResult, which also
            // calls onBatchUninstallFinished.
            startActivityForResult(new Intent("android.intent.action.DELETE", Uri.parse("package:" + threatItem.name)), 1);
        }
    }

    @Override
    public void setScrollPosition(int currentScrollPos) {
        // Writes the running count into the malware stage view.
        this.malwareScanView.setProgressNum(currentScrollPos);
    }

    @Override
    public void showNoData() {
        // This is the only place isScanning is set to true, so from here on a back press asks for
        // confirmation.
        this.isScanning = true;
        startRotateAnimator();
        this.appScanView.startScanning();
    }

    @Override
    public void showPeriodDays(int totalCount) {
        // The running progress animation is stopped before the real app count is shown. Listeners
        // are removed first, so a late update cannot overwrite that count.
        ValueAnimator valueAnimator = this.scanProgressAnimator;
        if (valueAnimator != null && valueAnimator.isStarted()) {
            this.scanProgressAnimator.removeAllListeners();
            this.scanProgressAnimator.cancel();
        }
        // Sets the app stage's final number before stopping that view's scanning state.
        this.appScanView.setProgressNum(totalCount);
        this.appScanView.stopScanning();
    }

    /**
     * Uses the same colour priority as updateSummaryColors but leaves resultHeaderLayout
     * unchanged.
     */
    @Override
    public void showProgress(int riskCount, int suggestionCount) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(riskCount > 0 ? R.color.antivirus_danger_01 : suggestionCount > 0 ? R.color.antivirus_suggestion_01 : R.color.antivirus_safe_01));
        }
        if (riskCount > 0) {
            this.mainLayout.setBackgroundResource(R.drawable.bg_antivirus_danger);
            this.progressTextView.setTextColor(ContextCompat.getColor(this, R.color.antivirus_danger_01));
            this.progressUnitTextView.setTextColor(ContextCompat.getColor(this, R.color.antivirus_danger_01));
            updateScanViewColors(ContextCompat.getColor(this, R.color.antivirus_danger_01));
        } else if (suggestionCount > 0) {
            this.mainLayout.setBackgroundResource(R.drawable.bg_antivirus_suggestion);
            this.progressTextView.setTextColor(ContextCompat.getColor(this, R.color.antivirus_suggestion_01));
            this.progressUnitTextView.setTextColor(ContextCompat.getColor(this, R.color.antivirus_suggestion_01));
            updateScanViewColors(ContextCompat.getColor(this, R.color.antivirus_suggestion_01));
        } else {
            this.mainLayout.setBackgroundResource(R.drawable.bg_antivirus_safe);
            this.progressTextView.setTextColor(ContextCompat.getColor(this, R.color.antivirus_safe_01));
            this.progressUnitTextView.setTextColor(ContextCompat.getColor(this, R.color.antivirus_safe_01));
            updateScanViewColors(ContextCompat.getColor(this, R.color.antivirus_safe_01));
        }
    }

    @Override
    public void showSelectedDay(int scannedCount) {
        // The same count goes to the centre text and to the progress line. With notifyDataChanged
        // that count runs from 0 to 10.
        this.progressTextView.setText(String.valueOf(scannedCount));
        this.progressLineView.setProgress(scannedCount);
    }

    @Override
    public void showAppDetail(CacheGroups groupList) {
        // The scan is over, so back no longer needs confirmation and any open exit dialog is
        // closed by its tag.
        this.isScanning = false;
        TimeFormatter.dismissDialogByTag(this, "ConfirmExitScanDialogFragment");
        // The summary here uses the group list's own totals. After the flip, switchToResultView
        // recomputes it from the adapter.
        updateThreatSummary(groupList.getTotalCount(), groupList.getEmptyCount());
        // Groups are added in a fixed order: risk, suggestion, safe. The capacity of 3 matches.
        ArrayList<GroupItem> groupItems = new ArrayList<>(3);
        List<DrawableItem> riskItems = groupList.getAllItems();
        // Example: with 2 risk items, 0 suggestions and 5 safe apps, all three groups are still
        // added, so the suggestion group exists with an empty list.
        AppGroup threatGroup = new AppGroup();
        threatGroup.title = getString(R.string.text_header_risk);
        threatGroup.iconResId = R.drawable.ic_vector_result_risk;
        threatGroup.apps = riskItems;
        groupItems.add(threatGroup);
        List<EmptyItem> suggestionItems = groupList.getEmptyItems();
        EmptyGroup suggestionGroup = new EmptyGroup();
        suggestionGroup.title = getString(R.string.text_header_suggestion);
        suggestionGroup.iconResId = R.drawable.ic_vector_suggestion;
        suggestionGroup.emptyItems = suggestionItems;
        groupItems.add(suggestionGroup);
        List<SizedItem> safeItems = groupList.getSizedItems();
        SizedGroup safeGroup = new SizedGroup();
        safeGroup.title = getString(R.string.text_header_safe);
        safeGroup.iconResId = R.drawable.ic_vector_result_safe;
        safeGroup.sizedItems = safeItems;
        groupItems.add(safeGroup);
        this.threatListAdapter.setItems2(groupItems);
        this.threatListAdapter.notifyDataSetChanged();
        // The switch to the result view is skipped when the activity is already finishing.
        if (!isFinishing()) {
            this.handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    AntivirusMainActivity.this.switchToResultView();
                }
            }, 1000L);
        }
    }

    @Override
    public void showTitle(String title) {
        // Puts the given text into tv_details; no other method here writes that view.
        this.detailsTextView.setText(title);
    }

    /**
     * Runs 1000 ms after showAppDetail. It stops the endless rotation, moves the progress number
     * out of the centre and flips to the result page.
     */
    public void switchToResultView() {
        cancelRotateAnimator();
        RelativeLayout.LayoutParams animParams = (RelativeLayout.LayoutParams) this.progressTextView.getLayoutParams();
        // Removing CENTER_IN_PARENT lets the 170 dp start margin position the number.
        animParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
        animParams.setMarginStart(DensityUtils.dpToPx(this, 170.0f));
        this.progressTextView.setLayoutParams(animParams);
        this.mainLayout.setBackgroundResource(R.color.transparent);
        // showNext moves from the scan child to the result child using the virus_scan_in and
        // virus_scan_out animations set in initViews.
        this.flipper.showNext();
        // Settings stays disabled for the whole scan (see initTitleBar) and is enabled only here.
        this.settingsButtonItem.enabled = true;
        this.titleBar.refreshButtons();
        // The counts come from the adapter, so items removed between showAppDetail and this
        // delayed call are already left out.
        int totalThreat = this.threatListAdapter.getRiskCount();
        int needConCount = this.threatListAdapter.getSuggestionCount();
        updateSummaryColors(totalThreat, needConCount);
        updateThreatSummary(totalThreat, needConCount);
        // When nothing needs attention, the clean time is stored here. setLoadingVisible(false)
        // then avoids storing it a second time.
        if (totalThreat == 0 && needConCount == 0) {
            AntivirusPrefs.setLastCleanThreatsTime(this, System.currentTimeMillis());
            setLoadingVisible(false);
        }
    }

    /**
     * Settings is created disabled and enabled only in switchToResultView, once results exist.
     */
    public final void initTitleBar() {
        this.titleBar = (TitleBar) findViewById(R.id.title_bar);
        ArrayList<TitleBar.ButtonItem> rightButtonItemList = new ArrayList<>();
        this.settingsButtonItem = new TitleBar.ButtonItem(new TitleBar.ButtonIcon(R.drawable.ic_vector_setting), new TitleBar.ButtonText(R.string.settings), new TitleBar.ButtonClickListener() {
            @Override
            public final void onClick(View view, TitleBar.ButtonItem buttonItem, int position) {
                AntivirusMainActivity.this.onSettingsClick(view, buttonItem, position);
            }
        });
        rightButtonItemList.add(this.settingsButtonItem);
        TitleBar.Configurator configurator = this.titleBar.getConfigure();
        configurator.setTitleRes(TitleBar.TitleMode.View, R.string.title_anti_virus);
        configurator.setBackgroundColorRes(R.color.transparent);
        // The left button leads to onBackClick, which shares the exit confirmation with the system
        // back press.
        configurator.setDefaultLeftButton(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AntivirusMainActivity.this.onBackClick(view);
            }
        });
        configurator.setRightButtons(rightButtonItemList);
        configurator.apply();
        this.settingsButtonItem.setEnabled(false);
        this.titleBar.refreshButtons();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_antivirus_main);
        // The handler must exist before any scan or result callback posts delayed work on it.
        this.handler = new Handler();
        loadAdPresenter("I_AntivirusTaskResult");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.antivirus_safe_01));
        }
        initTitleBar();
        initViews();
        Intent activityIntent = getIntent();
        boolean shouldScanFirst = false;
        // A null intent counts as not coming from a notification.
        if (activityIntent != null ? activityIntent.getBooleanExtra("from_notification", false) : false) {
            shouldScanFirst = true;
        }
        // The non-scanned count is reset to 0 on every entry, whether or not a scan follows.
        AntivirusPrefs.setNonScannedAppsCount(this, 0);
        // Example: with an interval value of 3600000 and a last clean 1200000 ms ago, no condition
        // holds unless the notification flag or always-optimize is set, so the resolved layout
        // shows without a scan. A stored time equal to or after now forces a scan.
        long now = System.currentTimeMillis();
        long lastCleanThreatsTime = AntivirusPrefs.getLastCleanThreatsTime(this);
        // Skip the scan and show the result directly if threats were cleaned recently
        if (shouldScanFirst || now <= lastCleanThreatsTime || now - lastCleanThreatsTime >= RemoteConfig.getVirusScanEntryInterval(this) || AppPrefs.isAlwaysOptimizeEnabled(this)) {
            // The first-entry toast is shown once, because the flag is set right after it.
            if (!AntivirusPrefs.hasEnteredAntivirus(this)) {
                Toast.makeText(this, R.string.toast_first_time_scan_take_one_minute, Toast.LENGTH_LONG).show();
                AntivirusPrefs.setEnteredAntivirus(this, true);
            }
            // The return keeps showResultLayout from also running once a scan has started.
            getPresenter().startScan();
            return;
        }
        // Direct result: passing false leaves the stored clean time unchanged.
        showResultLayout(false);
    }

    @Override
    public void onDestroy() {
        // Stops the endless rotation and drops pending posts on this handler, so showResultLayout,
        // switchToResultView and startResultAnimation cannot run after destruction.
        cancelRotateAnimator();
        this.handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Scales the check mark from 0 to full size over 700 ms. ResultAnimatorListener tracks its
     * start and end.
     */
    public void startResultAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                AntivirusMainActivity.this.onResultAnimationUpdate(valueAnimator);
            }
        });
        // Both views appear before the scale starts at 0.
        this.okImageView.setVisibility(View.VISIBLE);
        this.resultMessageTextView.setVisibility(View.VISIBLE);
        animator.setDuration(700L);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        // The listener raises isResultAnimating on start and leads to the ad or result fragment
        // after the end.
        animator.addListener(new ResultAnimatorListener());
        animator.start();
    }

    /**
     * One colour goes to the numbers of all three stage views so they always match each other.
     */
    public final void updateScanViewColors(int color) {
        this.appScanView.setProgressNumColor(color);
        this.virusScanView.setProgressNumColor(color);
        this.malwareScanView.setProgressNumColor(color);
    }

    /**
     * The danger colour wins whenever any risk remains, even if suggestions are zero.
     */
    public void updateSummaryColors(int totalThreat, int needConCount) {
        setStatusBarColorByRisk(totalThreat, needConCount);
        if (totalThreat > 0) {
            // The danger branch is the same as the one in showProgress, except that
            // resultHeaderLayout is also coloured here.
            this.mainLayout.setBackgroundResource(R.drawable.bg_antivirus_danger);
            this.resultHeaderLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.antivirus_danger_01));
            this.progressTextView.setTextColor(ContextCompat.getColor(this, R.color.antivirus_danger_01));
            this.progressUnitTextView.setTextColor(ContextCompat.getColor(this, R.color.antivirus_danger_01));
            updateScanViewColors(ContextCompat.getColor(this, R.color.antivirus_danger_01));
        } else if (needConCount > 0) {
            this.mainLayout.setBackgroundResource(R.drawable.bg_antivirus_suggestion);
            this.resultHeaderLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.antivirus_suggestion_01));
            this.progressTextView.setTextColor(ContextCompat.getColor(this, R.color.antivirus_suggestion_01));
            this.progressUnitTextView.setTextColor(ContextCompat.getColor(this, R.color.antivirus_suggestion_01));
            updateScanViewColors(ContextCompat.getColor(this, R.color.antivirus_suggestion_01));
        } else {
            this.mainLayout.setBackgroundResource(R.drawable.bg_antivirus_safe);
            this.resultHeaderLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.antivirus_safe_01));
            this.progressTextView.setTextColor(ContextCompat.getColor(this, R.color.antivirus_safe_01));
            this.progressUnitTextView.setTextColor(ContextCompat.getColor(this, R.color.antivirus_safe_01));
            updateScanViewColors(ContextCompat.getColor(this, R.color.antivirus_safe_01));
        }
    }

    public void onResolveClick(View view) {
        // Hands the adapter's current list to the presenter's onScanFinished; what follows is up
        // to the presenter.
        getPresenter().onScanFinished(this.threatListAdapter.getItems());
    }

    /**
     * Replaces the flipper with the result layout and empties the threat list by passing null. The
     * check-mark animation starts 500 ms later.
     */
    public final void showResultLayout(boolean auto) {
        // The primary colour replaces whatever risk drawable was set during the scan.
        this.mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        // Hiding the flipper instead of flipping it lets this work both after a scan and straight
        // from onCreate, where the flipper is still on its first page.
        this.flipper.setVisibility(View.GONE);
        this.resultLayout.setVisibility(View.VISIBLE);
        this.resultMessage = new ResultMessage(getString(R.string.title_anti_virus), getString(R.string.text_threats_resolved));
        this.resultMessageTextView.setText(R.string.text_threats_resolved);
        // Only the automatic path records the clean time. The direct entry from onCreate passes
        // false.
        if (auto) {
            AntivirusPrefs.setLastCleanThreatsTime(this, System.currentTimeMillis());
        }
        this.threatListAdapter.setItems2(null);
        this.threatListAdapter.notifyDataSetChanged();
        this.handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                AntivirusMainActivity.this.startResultAnimation();
            }
        }, 500L);
    }

    @Override
    public void highlightItem(int highlightItem) {
        // Writes the number into the malware stage view, the same target as setScrollPosition.
        this.malwareScanView.setProgressNum(highlightItem);
    }

    public final void initViews() {
        this.flipper = (ViewFlipper) findViewById(R.id.flipper);
        // These animations play when switchToResultView calls showNext.
        this.flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.virus_scan_in));
        this.flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.virus_scan_out));
        // Item views 0, 1 and 2 serve the app, virus and malware stages in turn.
        ScanView scanView = (ScanView) findViewById(R.id.v_scan);
        this.mainLayout = (RelativeLayout) findViewById(R.id.main);
        this.appScanView = scanView.getItemView(0);
        this.virusScanView = scanView.getItemView(1);
        this.malwareScanView = scanView.getItemView(2);
        this.detailsTextView = (TextView) findViewById(R.id.tv_details);
        this.progressLineView = (ProgressLineView) findViewById(R.id.v_progress);
        this.progressTextView = (TextView) findViewById(R.id.a0);
        this.progressUnitTextView = (TextView) findViewById(R.id.Y);
        this.scanImageView = (ImageView) findViewById(R.id.iv_scan);
        this.scanProcedureTextView = (TextView) findViewById(R.id.tv_scan_procedure);
        this.threatStateTextView = (TextView) findViewById(R.id.tv_threat_state);
        this.threatsDetailsTextView = (TextView) findViewById(R.id.tv_threats_details);
        this.resolveButton = (Button) findViewById(R.id.btn_resolve);
        this.resolveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AntivirusMainActivity.this.onResolveClick(view);
            }
        });
        ThinkRecyclerView threatListView = (ThinkRecyclerView) findViewById(R.id.rv_threats);
        // The adapter gets its listener before it is attached, so no row can be bound without a
        // click handler.
        this.threatListAdapter = new ThreatListAdapter(this);
        this.threatListAdapter.setListener(this.threatItemClickListener);
        threatListView.setAdapter(this.threatListAdapter);
        // Marks the list's own size as independent of its content, so adapter changes do not
        // re-measure the RecyclerView itself.
        threatListView.setHasFixedSize(true);
        threatListView.setLayoutManager(new PreserverAnimationLinearLayoutManager(this));
        this.resultHeaderLayout = (LinearLayout) findViewById(R.id.ll_result_header);
        this.resultLayout = (LinearLayout) findViewById(R.id.ll_result);
        this.okImageView = (ImageView) findViewById(R.id.iv_ok);
        this.resultMessageTextView = (TextView) findViewById(R.id.tv_result_message);
    }
}
