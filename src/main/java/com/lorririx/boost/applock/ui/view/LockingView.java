/*
 * A lock-screen FrameLayout that inflates its own layout, wires pattern, PIN dial pad and text
 * entry, and leaves every unlock decision to a LockingViewCallback. A completed pattern is turned
 * into a string and passed to checkPatternPassword. Dial-pad digits are appended to passwordEntry,
 * whose watcher asks shouldUnlockWithInput once the input reaches four characters. The bottom ad
 * loads from initViews and again on attach if its presenter was cleared. The top ad loads only
 * after the drag layout reports its second page, with the placement chosen from the top card's
 * height. The fields lockType, bottomAdShown and fingerprintVisible decide which views are
 * visible.
 */
package com.lorririx.boost.applock.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.applock.ui.feedback.PatternDotListener;
import app.ads.presenter.listener.AdListenerAdapter;
import app.ads.AdManager;
import app.core.ThLogger;
import app.device.PasswordValidator;
import app.foreground.DensityUtils;
import app.ui.view.style.PlaceholderStyle;
import app.util.TimeFormatter;
import ads.presenter.AdPresenter;

import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.dialpad.DialPadView;

import java.util.List;

public class LockingView extends FrameLayout {
    /**
     * Shared by the outer class and every inner listener and runnable, which log through
     * LockingView.LOG.
     */
    public static final ThLogger LOG = ThLogger.forClass(LockingView.class);

    public ImageView backgroundView;
    public ImageView appBigIconView;

    /**
     * Hosts the top ad; the drag fraction it reports drives the title-bar cross-fade in
     * AdDragListener.onDrag.
     */
    public AdDragLayout adDragLayout;

    public FrameLayout topCardContainer;
    public FrameLayout bottomCardContainer;

    public ViewGroup fingerprintBottomContainer;
    public ViewGroup fingerprintTopContainer;

    public PatternLockViewFixed patternLockView;
    public EditText passwordEntry;

    public DialPadView dialPadView;
    public View pinArea;
    public LockingViewCallback callback;

    /**
     * Replaced on each loadAd call, which destroys the previous one first; also destroyed in
     * onDetachedFromWindow.
     */
    public AdPresenter topAdPresenter;
    /**
     * Set to null on detach, so onAttachedToWindow's null check loads a fresh bottom ad on the
     * next attach.
     */
    public AdPresenter bottomAdPresenter;

    /**
     * Created in initViews but only added to the title menu by setupTitleBar when lockType is 1;
     * setHidePatternPath also updates its checked state.
     */
    public CheckMenuItemView hiddenPatternMenuItem;
    /**
     * Added to the title menu only when lockType is 2 at attach time.
     */
    public CheckMenuItemView randomKeyboardMenuItem;

    public View passwordArea;

    public View disguiseLockContainer;
    public FakeForceStopDialogView fakeForceStopDialog;

    // 1 = pattern lock, 2 = PIN lock
    public int lockType = 1;
    /**
     * Reset to false by each loadAd and set to true after the first slide animation, so each
     * loadAd call slides the ad in at most once.
     */
    public boolean adMovedToCenter = false;

    /**
     * initViews runs from the constructor while this is still false, so the disguise container
     * starts GONE until setDisguiseLockModeEnabled(true).
     */
    public boolean disguiseLockModeOn = false;

    /**
     * Together with fingerprintVisible, this is the only input to updateFingerprintVisibility.
     */
    public boolean bottomAdShown = false;
    public boolean fingerprintVisible = false;

    public LockingTitleBar titleBar;
    public TextView appNameView;
    public ImageView appIconView;

    public final AdDragLayout.DragListener dragListener = new AdDragListener();

    /**
     * The same instance is posted and removed, because removeCallbacks only cancels a Runnable
     * that matches by identity.
     */
    public Runnable resetPatternRunnable = new ResetPatternRunnable();
    public final PatternDotListener patternListener = new PatternListener();
    public final DialPadView.OnDialPadListener dialPadListener = new DialPadListener();

    /**
     * One shared instance, so PasswordTextWatcher can cancel and restart the same pending clear on
     * every text change.
     */
    public Runnable clearPasswordRunnable = new ClearPasswordRunnable();

    public LockingView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Creates the top presenter for the given placement. Its TopAdListener remembers the container
     * and placement so it can show the ad and preload the next one. If the factory returns null,
     * nothing loads and the drag layout stays as it was.
     */
    public final void loadAd(ViewGroup container, String placementId) {
        // Cleared first so that the next successful load runs the slide animation again.
        adMovedToCenter = false;

        if (topAdPresenter != null) {
            topAdPresenter.destroy(getContext());
        }

        topAdPresenter = AdManager.getInstance().createNativeBannerPresenter(getContext(), placementId);
        if (topAdPresenter != null) {
            topAdPresenter.setPresenterCallback(new TopAdListener(container, placementId));

            topAdPresenter.loadAd(getContext());
        }
    }

    /**
     * Runs only when the fixed bottom placement is enabled. bottomAdShown is set, and the
     * fingerprint views are rearranged, before the presenter is created. So the fingerprint area
     * moves to the top container even if creation then returns null.
     */
    public final void loadBottomAd() {
        if (AdManager.getInstance().isPresenterEnabled("NB_AppLockBottom")) {
            bottomAdShown = true;
            // Called from the constructor, when fingerprintVisible is still false, so at that
            // point both fingerprint containers are set INVISIBLE.
            updateFingerprintVisibility();

            if (bottomAdPresenter != null) {
                bottomAdPresenter.destroy(getContext());
            }

            bottomAdPresenter = AdManager.getInstance().createNativeBannerPresenter(getContext(), "NB_AppLockBottom");
            if (bottomAdPresenter == null) {
                LOG.error("Create AdPresenter from I_APPLOCK_BOTTOM_CARD is null");
                return;
            }

            bottomAdPresenter.setPresenterCallback(new BottomAdListener());

            bottomAdPresenter.loadAd(getContext());
        }
    }

    /**
     * Called from every onAttachedToWindow. The menu order is forgot-password (only if the
     * callback allows it), settings, do-not-lock, then one check item for the current lockType.
     * setLockType therefore has to be called before attaching for the matching check item to
     * appear.
     */
    public final void setupTitleBar(Context context) {
        titleBar = (LockingTitleBar) findViewById(R.id.title_bar);

        if (callback != null && callback.isForgotPasswordAllowed(this)) {
            com.lorririx.boost.applock.ui.view.MenuItemView item = new com.lorririx.boost.applock.ui.view.MenuItemView(context);

            item.setMenuItem(R.string.item_title_forget_password, new ForgetPasswordClickListener());
            titleBar.addMenuView(item);
        }

        com.lorririx.boost.applock.ui.view.MenuItemView item = new MenuItemView(context);
        item.setMenuItem(R.string.settings, new SettingsClickListener());
        titleBar.addMenuView(item);

        item = new MenuItemView(context);
        item.setMenuItem(R.string.item_title_do_not_lock_app, new DoNotLockClickListener());
        titleBar.addMenuView(item);

        if (lockType == 1) {
            hiddenPatternMenuItem.setTitle(R.string.item_title_hidden_lock_pattern_path, new HiddenPatternClickListener());
            titleBar.addMenuView(hiddenPatternMenuItem);
        } else if (lockType == 2) {
            randomKeyboardMenuItem.setTitle(R.string.item_title_random_password_keyboard, new RandomKeyboardClickListener());
            titleBar.addMenuView(randomKeyboardMenuItem);
        } else {
            LOG.error("Unknown lock type: " + lockType);
        }

        // The icon and name views are read here so that onAttachedToWindow can hand them to the
        // callback right after this method returns.
        appIconView = titleBar.getIconImageView();
        appNameView = titleBar.getNameTextView();
    }

    public final void initViews(Context context) {
        // The inflater is cloned with AppTheme wrapped around the context, so the layout's theme
        // attributes resolve against AppTheme whatever the host context's theme is.
        LayoutInflater inflater = LayoutInflater.from(context).cloneInContext(new ContextThemeWrapper(context, R.style.AppTheme));

        // Passing this as root attaches the inflated hierarchy directly to this FrameLayout; view
        // and this share the same children.
        View view = inflater.inflate(R.layout.view_locking, this);

        backgroundView = ((ImageView) view.findViewById(R.id.iv_background));

        fingerprintBottomContainer = ((ViewGroup) view.findViewById(R.id.rl_fingerprint_container_bottom));
        fingerprintTopContainer = ((ViewGroup) view.findViewById(R.id.rl_fingerprint_container_top));

        topCardContainer = ((FrameLayout) view.findViewById(R.id.fl_top_card_container));
        bottomCardContainer = (FrameLayout) view.findViewById(R.id.fl_bottom_card_container);

        adDragLayout = (AdDragLayout) view.findViewById(R.id.v_ad_drag);

        adDragLayout.setAdDragLayoutListener(dragListener);

        appBigIconView = ((ImageView) view.findViewById(R.id.iv_app_big_icon));

        disguiseLockContainer = view.findViewById(R.id.rl_disguise_lock_container);
        disguiseLockContainer.setVisibility(this.disguiseLockModeOn ? VISIBLE : GONE);

        fakeForceStopDialog = (FakeForceStopDialogView) disguiseLockContainer.findViewById(R.id.dialog_force_stop);
        fakeForceStopDialog.setFakeForceStopListener(new ForceStopListener(context));

        patternLockView = ((PatternLockViewFixed) view.findViewById(R.id.pattern_lock_view));
        patternLockView.addPatternLockListener(patternListener);

        pinArea = view.findViewById(R.id.v_pin_area);
        passwordArea = view.findViewById(R.id.rl_input_password_area);

        passwordEntry = (EditText) view.findViewById(R.id.passwordEntry);

        dialPadView = ((DialPadView) view.findViewById(R.id.dialpad));
        // The trailing false is the same flag setRandomPasswordKeyboard passes, so the pad starts
        // in its non-random layout. The checkmark key is registered with code 256, which
        // DialPadListener tests for.
        dialPadView.setup(PlaceholderStyle.create(getContext()), DialPadView.KeyItem.blank(), DialPadView.KeyItem.ofIcon(R.drawable.ic_dialpad_checkmark, true, 256), false);
        dialPadView.setOnDialPadListener(dialPadListener);

        // Every setText from the dial pad, backspace or clear passes through this watcher.
        passwordEntry.addTextChangedListener(new PasswordTextWatcher());

        View removeButton = view.findViewById(R.id.btn_remove);

        removeButton.setOnClickListener(new BackspaceClickListener());
        removeButton.setOnLongClickListener(new LongClickClearListener());

        // Both check items exist before any menu is built, so setHidePatternPath works even before
        // attach.
        hiddenPatternMenuItem = new CheckMenuItemView(context);
        randomKeyboardMenuItem = new CheckMenuItemView(context);

        loadBottomAd();
    }

    public final void clearPasswordInput() {
        passwordEntry.setText("");
    }

    /**
     * One Animation instance is shared by both containers, and only the containers currently
     * VISIBLE are animated.
     */
    public void shakeViews() {
        Animation shaking = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
        if (fingerprintBottomContainer.getVisibility() == VISIBLE) {
            fingerprintBottomContainer.startAnimation(shaking);
        }

        if (fingerprintTopContainer.getVisibility() == VISIBLE) {
            fingerprintTopContainer.startAnimation(shaking);
        }
    }

    /**
     * Hidden when fingerprintVisible is false. Otherwise a bottom ad pushes the fingerprint area
     * to the top container, and without one it uses the bottom container. For example, visible
     * with a bottom ad gives top VISIBLE and bottom INVISIBLE. INVISIBLE keeps each container's
     * layout space.
     */
    public final void updateFingerprintVisibility() {
        if (!fingerprintVisible) {
            fingerprintBottomContainer.setVisibility(INVISIBLE);
            fingerprintTopContainer.setVisibility(INVISIBLE);
        } else if (bottomAdShown) {
            fingerprintTopContainer.setVisibility(VISIBLE);
            fingerprintBottomContainer.setVisibility(INVISIBLE);
        } else {
            fingerprintTopContainer.setVisibility(INVISIBLE);
            fingerprintBottomContainer.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Reached on each attach, after any setLockType or setLockingViewCallback calls made
        // before adding the view.
        setupTitleBar(getContext());

        if (bottomAdPresenter == null) {
            loadBottomAd();
        }

        if (callback != null) {
            callback.onForceStopViewReady(this.fakeForceStopDialog);

            callback.onBackgroundReady(this, this.backgroundView);

            // The big icon is reported with a null name view, then the title-bar icon and name are
            // reported in a second call.
            callback.onTitleViewsReady(this, appBigIconView, null);

            callback.onTitleViewsReady(this, appIconView, appNameView);

            // Starts fully transparent, matching a drag fraction of 0 in onDrag.
            titleBar.getAppIconNameView().setAlpha(0.0F);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Both presenters are destroyed here, before super.
        if (topAdPresenter != null) {
            topAdPresenter.destroy(getContext());
        }

        // The top presenter is destroyed but kept, while this one is nulled so a later attach
        // reloads it.
        if (bottomAdPresenter != null) {
            bottomAdPresenter.destroy(getContext());
            bottomAdPresenter = null;
        }

        super.onDetachedFromWindow();
    }

    public void setDisguiseLockModeEnabled(boolean enabled) {
        this.disguiseLockModeOn = enabled;
        // A null check here guards the single view found during initViews.
        if (disguiseLockContainer != null) {
            disguiseLockContainer.setVisibility(enabled ? VISIBLE : GONE);
        }
    }

    public void setFingerprintVisibility(boolean visible) {
        fingerprintVisible = visible;
        updateFingerprintVisibility();
    }

    public void setHidePatternPath(boolean hide) {
        patternLockView.setInStealthMode(hide);

        hiddenPatternMenuItem.setMenuChecked(hide);
    }

    /**
     * Acts only on a change. A fresh view already holds 1, so setLockType(1) leaves the layout's
     * initial visibility untouched. Any value other than 1 shows the PIN area.
     */
    public void setLockType(int lockType) {
        if (this.lockType != lockType) {
            this.lockType = lockType;
            if (this.lockType == 1) {
                patternLockView.setVisibility(VISIBLE);
                pinArea.setVisibility(GONE);
            } else {
                patternLockView.setVisibility(GONE);
                pinArea.setVisibility(VISIBLE);
            }
        }
    }

    public void setLockingViewCallback(LockingViewCallback callback) {
        this.callback = callback;
    }

    /**
     * Repeats the same setup as initViews with identical key items, changing only the final random
     * flag.
     */
    public void setRandomPasswordKeyboard(boolean random) {
        dialPadView.setup(PlaceholderStyle.create(getContext()), DialPadView.KeyItem.blank(), DialPadView.KeyItem.ofIcon(R.drawable.ic_dialpad_checkmark, true, 256), random);
    }

    public void setVibrationFeedbackEnabled(boolean enabled) {
        dialPadView.setTactileFeedbackEnabled(enabled);
        patternLockView.setTactileFeedbackEnabled(enabled);
    }

    public class AdDragListener implements AdDragLayout.DragListener {
        public AdDragListener() {
        }

        @Override
        public void onDrag(float fraction) {
            // Rounds to two decimals: fraction 0.4567 gives 45.67, which rounds to 46, so the
            // alpha is 0.46.
            float alpha = Math.round(fraction * 100.0F) / 100.0F;

            View appIconNameView = titleBar.getAppIconNameView();
            View fancyCielanIconView = titleBar.getFancyCleanIconView();
            appIconNameView.setAlpha(alpha);
            // Cross-fade: with alpha 0.46 the name view shows at 0.46 while the big icon and the
            // second title icon show at 0.54.
            float newAlpha = (1.0F - alpha);
            appBigIconView.setAlpha(newAlpha);
            fancyCielanIconView.setAlpha(newAlpha);
        }

        @Override
        public void onSecondPageReady(ViewGroup adContainer) {
            // Posted so that the height is read after the pending layout pass, once
            // topCardContainer has been measured.
            post(new AdSizeRunnable(adContainer));
        }

        public class AdSizeRunnable implements Runnable {
            public final ViewGroup container;

            public AdSizeRunnable(ViewGroup container) {
                this.container = container;
            }

            @Override
            public void run() {
                // Converted to dp so the thresholds below do not depend on screen density.
                float height = DensityUtils.pxToDp(getContext(), LockingView.this.topCardContainer.getHeight());

                LockingView.LOG.trace("Ads Container height: " + height);
                // Thresholds in dp: below 200 no ad, 200 up to 250 the small placement, 250 and
                // above the normal one. For example, 220 dp loads NB_AppLockTopSmall.
                if (height < 200.0F) {
                    LockingView.LOG.trace("Top card height is too small, don't show ads.");
                    return;
                }

                if (height < 250.0F) {
                    LockingView.LOG.trace("Top card height is small, show small ads.");
                    LockingView.this.loadAd(this.container, "NB_AppLockTopSmall");
                    return;
                }

                LockingView.LOG.trace("Top card height is small, show normal ads.");
                LockingView.this.loadAd(this.container, "NB_AppLockTop");
            }
        }
    }

    /**
     * Receives all decisions and notifications. The menu listeners below call it without a null
     * check, so it must be set before any menu item is clicked.
     */
    public static abstract interface LockingViewCallback {
        public abstract void onMenuAction(LockingView locker, int action);

        public abstract void onMenuChecked(LockingView locker, int action, boolean checked);

        public abstract void onBackgroundReady(LockingView locker, ImageView backgroundView);

        public abstract boolean isForgotPasswordAllowed(LockingView locker);

        public abstract boolean shouldUnlockWithInput(LockingView locker, String input);

        public abstract boolean checkPatternPassword(LockingView locker, String input);

        public abstract void onUnlocked(LockingView locker);

        public abstract void onForceStopViewReady(FakeForceStopDialogView dialogView);

        public abstract void onTitleViewsReady(LockingView locker, ImageView iconView, TextView nameView);

        public abstract void onDisguiseDismissed();

        public abstract void onWrongPassword(LockingView locker, String password);
    }

    public class BackspaceClickListener implements OnClickListener {
        public BackspaceClickListener() {
        }

        @Override
        public void onClick(View v) {
            // Drops the last character; empty input is left alone. The shorter text reaches
            // PasswordTextWatcher, which skips the unlock check while shrinking.
            String content = passwordEntry.getText().toString();
            if (content.length() > 0) {
                passwordEntry.setText(content.substring(0, content.length() - 1));
            }
        }
    }

    public class BottomAdListener extends AdListenerAdapter {
        public BottomAdListener() {
        }

        @Override
        public void onAdLoaded(String adType) {
            // The container stays hidden until an ad actually loads.
            bottomCardContainer.setVisibility(VISIBLE);

            if ("Native".equals(adType)) {
                // The white background is applied only when the ad type is "Native".
                bottomCardContainer.setBackgroundColor(Color.WHITE);
            }

            LockingView.LOG.trace("load ad in bottom card view");
            Context context = getContext();
            // Activity contexts use showAdForActivity; any other context falls back to showAd.
            if ((context instanceof Activity)) {
                bottomAdPresenter.showAdForActivity((Activity) context, bottomCardContainer);
            } else {
                bottomAdPresenter.showAd(context, bottomCardContainer);
            }
        }

        @Override
        public void onAdError() {
            LockingView.LOG.error("onAdError");
        }
    }

    public class ClearPasswordRunnable implements Runnable {
        public ClearPasswordRunnable() {
        }

        @Override
        public void run() {
            clearPasswordInput();
        }
    }

    public class DialPadListener implements DialPadView.OnDialPadListener {
        public DialPadListener() {
        }

        @Override
        public void onKeyPressed(int button) {
            // 256 is the code of the checkmark key
            if (button == 256) {
                Animation shaking = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
                passwordArea.startAnimation(shaking);
                if ((callback != null) && (!PasswordValidator.isEmpty(passwordEntry.getText().toString().trim()))) {
                    callback.onWrongPassword(LockingView.this, passwordEntry.getText().toString().trim());
                }
                clearPasswordInput();

                return;
            }

            // Appends the key's number as text: "12" followed by key 3 becomes "123", which fires
            // the watcher.
            passwordEntry.setText(String.format("%s%s", new Object[]{passwordEntry.getText().toString(), Integer.valueOf(button)}));
        }
    }

    public class DoNotLockClickListener implements OnClickListener {
        public DoNotLockClickListener() {
        }

        @Override
        public void onClick(View v) {
            callback.onMenuAction(LockingView.this, 3);

            titleBar.dismissMenu();
        }
    }

    public class ForceStopListener implements FakeForceStopDialogView.FakeForceStopListener {
        public final Context context;

        public ForceStopListener(Context context) {
            this.context = context;
        }

        @Override
        public void onConfirm(FakeForceStopDialogView dialog) {
            // Passes the context captured at construction, the one given to initViews.
            TimeFormatter.goHome(this.context);
        }

        @Override
        public boolean onLongConfirm(FakeForceStopDialogView dialog) {
            // Hides only the disguise container; disguiseLockModeOn keeps its value.
            disguiseLockContainer.setVisibility(GONE);
            callback.onDisguiseDismissed();
            return true;
        }


    }

    public class ForgetPasswordClickListener implements OnClickListener {
        public ForgetPasswordClickListener() {
        }

        @Override
        public void onClick(View v) {
            callback.onMenuAction(LockingView.this, 1);

            titleBar.dismissMenu();
        }
    }

    public class HiddenPatternClickListener implements OnClickListener {
        public HiddenPatternClickListener() {
        }

        @Override
        public void onClick(View v) {
            // Toggles the item first, then reports the new state with action 4. The pattern view
            // itself changes only when setHidePatternPath is called.
            hiddenPatternMenuItem.setMenuChecked(!hiddenPatternMenuItem.isMenuChecked());

            callback.onMenuChecked(LockingView.this, 4, hiddenPatternMenuItem.isMenuChecked());

            titleBar.dismissMenu();
        }
    }

    public class LongClickClearListener implements OnLongClickListener {
        public LongClickClearListener() {
        }

        @Override
        public boolean onLongClick(View v) {
            passwordEntry.setText("");
            return true;
        }
    }

    public class PasswordTextWatcher implements TextWatcher {
        public int previousLength;

        public PasswordTextWatcher() {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any pending clear is cancelled on each change, so the two-second timer restarts with
            // every keystroke.
            removeCallbacks(clearPasswordRunnable);

            String inputtedPassword = passwordEntry.getText().toString();
            // Below four characters no check is made and the growth tracking resets. A clear to ""
            // therefore makes the next four-character entry be checked again.
            if (inputtedPassword.length() < 4) {
                previousLength = 0;
                return;
            }

            // Input of four or more characters is wiped after 2000 ms of no further changes unless
            // it unlocks first.
            postDelayed(clearPasswordRunnable, 2000L);
            // only check the password while the input grows, not while deleting
            if (inputtedPassword.length() < previousLength) {
                previousLength = inputtedPassword.length();
                return;
            }

            previousLength = inputtedPassword.length();
            if ((callback != null) && (callback.shouldUnlockWithInput(LockingView.this, inputtedPassword))) {
                // Cancelled so that the accepted input is not cleared after onUnlocked runs.
                removeCallbacks(clearPasswordRunnable);

                callback.onUnlocked(LockingView.this);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }


    }

    public class PatternListener implements PatternDotListener {
        public PatternListener() {
        }

        @Override
        public void onPatternStart() {
            // Stops a reset still pending from a wrong attempt, so the new stroke is not wiped
            // while it is being drawn.
            removeCallbacks(resetPatternRunnable);
        }

        @Override
        public void onPatternComplete(List<PatternLockViewFixed.Dot> pattern) {
            String patternStr = PatternLockViewFixed.patternToString(patternLockView, pattern);
            if ((callback != null) && (callback.checkPatternPassword(LockingView.this, patternStr))) {
                // The success path sets view mode 0. The failure path sets mode 2 and clears the
                // pattern 1000 ms later through the shared runnable.
                patternLockView.setViewMode(0);
                callback.onUnlocked(LockingView.this);
            } else {
                callback.onWrongPassword(LockingView.this, patternStr);
                patternLockView.setViewMode(2);
                postDelayed(resetPatternRunnable, 1000L);
            }
        }

        @Override
        public void onPatternProgress(List<PatternLockViewFixed.Dot> pattern) {
        }

        @Override
        public void onPatternCleared() {
        }
    }

    public class RandomKeyboardClickListener implements OnClickListener {
        public RandomKeyboardClickListener() {
        }

        @Override
        public void onClick(View v) {
            // Only the menu state and the callback (action 5) change here; the key layout changes
            // when setRandomPasswordKeyboard is called.
            randomKeyboardMenuItem.setMenuChecked(!randomKeyboardMenuItem.isMenuChecked());

            callback.onMenuChecked(LockingView.this, 5, randomKeyboardMenuItem.isMenuChecked());

            titleBar.dismissMenu();
        }
    }

    public class ResetPatternRunnable implements Runnable {
        public ResetPatternRunnable() {
        }

        @Override
        public void run() {
            // Posted 1000 ms after a rejected pattern and cancelled by onPatternStart.
            patternLockView.clearPattern();
        }
    }

    public class SettingsClickListener implements OnClickListener {
        public SettingsClickListener() {
        }

        @Override
        public void onClick(View v) {
            callback.onMenuAction(LockingView.this, 2);

            titleBar.dismissMenu();
        }
    }

    public class TopAdListener extends AdListenerAdapter {
        public final ViewGroup container;
        public final String adPlacement;

        public TopAdListener(ViewGroup container, String adPlacement) {
            this.container = container;
            this.adPlacement = adPlacement;
        }

        @Override
        public void onAdLoaded(String adType) {
            // The drag layout appears only after an ad loads, in the container that
            // onSecondPageReady passed to loadAd.
            adDragLayout.setVisibility(VISIBLE);
            Context context = getContext();

            if (context instanceof Activity) {
                topAdPresenter.showAdForActivity((Activity) context, container);
            } else {
                topAdPresenter.showAd(context, container);
            }

            // Preloads another banner for the same placement after showing this one.
            AdManager.getInstance().preloadNativeBanner(getContext(), adPlacement);
            // Guards the slide so it runs once per loadAd call, even if further loads arrive on
            // this listener.
            if (!adMovedToCenter) {
                LockingView.LOG.trace("startSlideAnimation");
                adDragLayout.startSlideAnimation();
                LockingView.this.adMovedToCenter = true;
            }
        }

        @Override
        public void onAdError() {
            LockingView.LOG.error("onAdError");
        }
    }
}
