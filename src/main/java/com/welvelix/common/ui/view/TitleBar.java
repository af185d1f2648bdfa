/*
 * Draws a title bar from three stacked layouts (view, edit and search), and applyMode makes
 * exactly one of them visible. applyMode paints the chosen layout with colors read from XML
 * attributes and rebuilds its title, left button and right buttons. Configurator setters only
 * store values until apply() runs applyMode, while setTitleMode switches modes at once, moves
 * focus and the soft keyboard for search, and then notifies ModeChangeListener. Right buttons come
 * from ButtonItem lists filtered by their enabled flag; items that do not fit the mode's slot
 * count go into a PopupWindow menu opened by a "more" button. Inner listener classes route clicks,
 * long-presses and keyboard actions back into the bar.
 */
package com.welvelix.common.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.superstorm.cleanmaster.R;

import app.market.ThemeUtils;
import app.foreground.AppUtils;
import app.foreground.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Title bar view with view, edit and search modes.
 *
 * <p>This view is responsible for: <ul> <li>Rendering the left title (with optional icon & subtitle).</li> <li>Handling
 * left/right icon button behavior and overflow menu.</li> <li>Edit and search modes: color adaptation and search IME handling.</li>
 * </ul>
 */
public class TitleBar extends FrameLayout {

    /**
     * Starts in View, so the first applyMode call from initFromAttributes shows the view-mode
     * layout.
     */
    public TitleMode titleMode = TitleMode.View;
    /**
     * Written only by setTitleMode, and only when the mode really changes; CloseClickListener
     * reads it to return to the mode that was active before edit mode.
     */
    @Nullable
    public TitleMode previousMode = null; // mode before the last mode change

    /**
     * Right-button items for view and search mode; getButtonItems reads this list whenever the
     * mode is not Edit, and null is treated as empty.
     */
    public List<ButtonItem> rightButtons;
    /**
     * Right-button items used only while titleMode is Edit; null is treated as empty.
     */
    public List<ButtonItem> editButtons;
    /**
     * When null, the view-mode back button is hidden and the title text gets a 15dp start padding
     * instead (see updateTitleViews and updateNavigationButton).
     */
    public LeftButton leftButton;
    @Nullable
    public SearchListener searchListener;
    @Nullable
    public ModeChangeListener modeChangeListener;
    @Nullable
    public PopupListener popupListener;
    /**
     * Applied through ViewCompat at the end of every applyMode call, so changing it through the
     * Configurator takes effect only after apply().
     */
    public float elevation;
    @Nullable
    public View.OnClickListener closeListener;
    @Nullable
    public View.OnClickListener viewClickListener;
    @Nullable
    public View.OnClickListener searchClearListener;
    @Nullable
    public PopupWindow popupWindow;

    // Colors for different modes
    public int backgroundColor;
    public int titleColor;
    public int subtitleColor;
    public int iconColor;
    public int editBackgroundColor;
    public int editTitleColor;
    public int editIconColor;

    public Context context;
    public Configurator configure;

    // Containers/mode-specific sub-structures
    public ModeViews viewModeViews;
    public ModeViews editModeViews;
    public SearchViews searchViews;

    public View titleView; // root view of this widget

    /**
     * Rebuilt by rebuildButtons from the items currently shown in the bar; items that go to the
     * overflow menu and items with an id of zero or less are never added. SparseArray.append
     * replaces the value for an existing key, so a later item with a duplicate id wins.
     */
    public SparseArray<ButtonItem> buttonsById = new SparseArray<>();

    /**
     * The only constructor; everything, including inflation, happens inside initFromAttributes.
     */
    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs, 0);
    }

    /**
     * Internal holder describing visual elements and behaviors for a single title mode (view/edit). An instance is reused to configure
     * visibility, texts, colors, and button containers for the corresponding mode layout.
     */
    public class ModeViews {
        /**
         * All view references below are filled once by bindModeViews during initViews; each
         * TitleBar owns one instance for view mode and one for edit mode.
         */
        public View root;                // Mode root view
        public ImageView backButton;     // Left button
        public View clickArea;
        public ImageView titleIcon;
        public TextView titleText;
        public TextView subtitleText;
        public ImageView divider;
        public ProgressBar progressBar;
        public LinearLayout buttonContainer;

        /**
         * Title, subtitle and icon are plain values that updateTitleViews copies into the views;
         * setting them has no visible effect until the next updateTitleViews call.
         */
        public String title;
        public String subtitle;
        public Drawable icon;
        // Maximum number of buttons shown in the bar, the overflow button included
        public int maxButtons = 2;
        /**
         * Read only inside bindModeViews, so changing it after initViews does not reach the
         * TextView; use setTitleTextEllipsize instead.
         */
        public TextUtils.TruncateAt ellipsize = TextUtils.TruncateAt.END;

        /**
         * When true, getMaxVisibleCount keeps one slot for the more button even if every item
         * would fit.
         */
        public boolean reserveMoreSlot;
    }

    /**
     * Bind view references for a title mode from an inflated layout.
     */
    public static void bindModeViews(ModeViews modeViews, View root) {
        // Only progressBar and titleText are null-checked below, so the other views must exist in
        // the given layout.
        modeViews.root = root;
        modeViews.backButton = root.findViewById(R.id.G);
        modeViews.divider = root.findViewById(R.id.I);
        modeViews.progressBar = root.findViewById(R.id.K);
        // Tints the indeterminate spinner translucent white with SRC_IN, so only the drawable's
        // alpha shape keeps its form; the tint is skipped below Lollipop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && modeViews.progressBar != null) {
            modeViews.progressBar.getIndeterminateDrawable()
                .setColorFilter(Color.parseColor("#AAffffff"), PorterDuff.Mode.SRC_IN);
        }
        modeViews.clickArea = root.findViewById(R.id.N);
        modeViews.titleText = root.findViewById(R.id.M);
        if (modeViews.titleText != null) {
            modeViews.titleText.setEllipsize(modeViews.ellipsize);
        }
        modeViews.subtitleText = root.findViewById(R.id.L);
        modeViews.titleIcon = root.findViewById(R.id.J);
        // Right buttons are added to and removed from this container by rebuildButtons.
        modeViews.buttonContainer = root.findViewById(R.id.v_res_0x7f090262);
    }

    /**
     * Holds view references and state for the title search mode. This mode shows a back button, a search input, and a clear button. The
     * instance is bound to the inflated search layout and provides helpers to update UI state and wire up listeners.
     */
    public class SearchViews {
        public View root;              // Search mode root view
        public ImageView backButton;           // Back button to close search
        public ImageView clearButton;          // Clear button for search text
        public EditText searchInput;           // Search input field
    }

    /**
     * Compute the maximum number of buttons allowed to be visible at once.
     */
    public static int getMaxVisibleCount(ModeViews modeViews, int titleButtons) {
        // Example with maxButtons = 2: for 2 items the count stays 2 and no more button appears;
        // for 3 items 2 < 3, so 1 item is shown plus the more button, which makes 2 slots. With
        // reserveMoreSlot set and 2 items the result is also 1. For maxButtons = 1 and 2 items the
        // result is 0 and every item goes into the menu.
        int maxVisibleCount = modeViews.maxButtons;
        if (titleButtons <= maxVisibleCount) {
            maxVisibleCount = titleButtons;
        }

        // If we reserve a slot or there will be overflow, leave space for the "more/overflow" button
        if (modeViews.reserveMoreSlot || (maxVisibleCount < titleButtons)) {
            // The result never exceeds titleButtons, which keeps bindMoreButton's size check from
            // throwing when rebuildButtons calls it.
            maxVisibleCount -= 1;
        }
        return maxVisibleCount;
    }

    /**
     * Returns the enabled button items of the current mode in a new list.
     */
    private List<ButtonItem> getButtonItems() {
        // Filters by isEnabled on every call, so disabling an item and then rebuilding removes it
        // from both the bar and the overflow menu.
        List<ButtonItem> buttons = null;
        if (titleMode == TitleMode.Edit) {
            buttons = editButtons;
        } else {
            buttons = rightButtons;
        }
        // Always returns a fresh list; MoreClickListener keeps a reference to it, so the popup
        // shows the items from the time of the last rebuild.
        List<ButtonItem> result = new ArrayList<>();
        if (null != buttons) {
            for (ButtonItem buttonItem : buttons) {
                if (buttonItem.isEnabled()) {
                    result.add(buttonItem);
                }
            }
        }
        return result;
    }

    /**
     * Query the height of the navigation bar in landscape orientation. Returns 0 if not available.
     */
    private int getNavigationBarLandscapeWidth() {
        // Looks the framework dimension up by name at runtime; getIdentifier returns 0 when no
        // such resource exists, which leaves the result at 0.
        int result = 0;
        Resources resources = getResources();
        int id = resources.getIdentifier("navigation_bar_height_landscape", "dimen", "android");
        //获取NavigationBar的高度
        if (id > 0) {
            result = resources.getDimensionPixelSize(id);
        }
        return result;

    }

    /**
     * Overrides View.isInEditMode to report the title's Edit mode instead of the layout-editor
     * state the framework method gives.
     */
    @Override
    public boolean isInEditMode() {
        return titleMode == TitleMode.Edit;
    }

    /**
     * Must run before applyMode, because applyMode reads all three holders; initFromAttributes
     * keeps that order.
     */
    public final void initViews() {
        // Inflates with this view as the parent, so the returned view is this TitleBar and the
        // three mode roots become its descendants.
        titleView = LayoutInflater.from(context).inflate(R.layout.k_res_0x7f0c017a, this);
        viewModeViews = new ModeViews();
        bindModeViews(viewModeViews, titleView.findViewById(R.id.A));
        editModeViews = new ModeViews();
        bindModeViews(editModeViews, titleView.findViewById(R.id.y));
        searchViews = new SearchViews();
        bindSearchViews(searchViews, titleView.findViewById(R.id.z));
    }

    /**
     * Wires the search layout once: the back button returns to view mode, clear empties the input,
     * text changes go to SearchListener, and the IME search action submits.
     */
    public final void bindSearchViews(SearchViews searchViews, View root) {
        searchViews.root = root;
        searchViews.backButton = root.findViewById(R.id.F);
        searchViews.searchInput = root.findViewById(R.id.H);
        searchViews.clearButton = root.findViewById(R.id.E);

        searchViews.backButton.setOnClickListener(new ViewModeClickListener());
        searchViews.clearButton.setOnClickListener(new SearchClearClickListener(searchViews));
        searchViews.searchInput.addTextChangedListener(new SearchTextWatcher());
        searchViews.searchInput.setOnEditorActionListener(new EditorActionHandler(searchViews));
    }

    /**
     * Colors and elevation are read before initViews() and applyMode(), because applyMode() paints
     * them and needs the bound views. The TypedArray indices follow R.styleable.TitleBar; a missing
     * attribute falls back to the given resource.
     */
    public final void initFromAttributes(Context context, AttributeSet attrs, int i) {
        // The context is stored before initViews because initViews inflates with it.
        this.context = context;
        configure = new Configurator();
        // The same int is passed as both the default style attribute and the default style
        // resource.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.TitleBar, i, i);

        // Colors: provide sane defaults, then override from XML if provided
        backgroundColor = arr.getColor(5,
            ContextCompat.getColor(getContext(), ThemeUtils.resolveResourceId(context, R.attr.e_res_0x7f04010b, R.color.k)));
        iconColor = arr.getColor(6, ContextCompat.getColor(context, R.color.l));
        titleColor = arr.getColor(7, ContextCompat.getColor(context, R.color.m));
        subtitleColor = arr.getColor(4, ContextCompat.getColor(context, R.color.j));
        // edit mode
        editIconColor =
            arr.getColor(1, ContextCompat.getColor(context, R.color.i_res_0x7f060192));
        editBackgroundColor =
            arr.getColor(0, ContextCompat.getColor(context, R.color.h_res_0x7f060191));
        editTitleColor = arr.getColor(2, ContextCompat.getColor(context, R.color.i_res_0x7f060192));
        // Elevation is read as a dimension in pixels, with th_title_elevation as the fallback.
        elevation = arr.getDimension(3, getResources().getDimension(R.dimen.th_title_elevation));
        // The TypedArray is recycled before initViews, after every attribute has been read into
        // fields.
        arr.recycle();
        initViews();
        applyMode();
    }

    /**
     * Returns the root of each mode's layout; for a null mode the switch throws a
     * NullPointerException rather than reaching the final return.
     */
    public final View getModeView(TitleMode mode) {
        switch (mode) {
            case View:
                return viewModeViews.root;
            case Edit:
                return editModeViews.root;
            case Search:
                return searchViews.root;
        }
        return null;
    }

    /**
     * Returns the configurator of this title bar.
     */
    public Configurator getConfigure() {
        return configure;
    }

    public LeftButton getLeftButtonInfo() {
        return leftButton;
    }

    public TitleMode getTitleMode() {
        return titleMode;
    }

    /**
     * Items with a positive badge count get the text layout and bindTextButton; all others get the
     * icon layout tinted with view-mode iconColor. Only view mode calls this.
     */
    @NonNull
    private View createButton(List<ButtonItem> buttonItems, int position) {
        View buttonLayout;
        final ButtonItem buttonItem = buttonItems.get(position);
        if (buttonItem.getBadgeCount() > 0) {
            buttonLayout = View.inflate(getContext(), R.layout.m_res_0x7f0c017f, null);
            bindTextButton(buttonLayout, buttonItem, position);
        } else {
            buttonLayout = View.inflate(getContext(), R.layout.l_res_0x7f0c017b, null);
            bindIconButton(buttonLayout, buttonItem, position, iconColor);
        }
        return buttonLayout;
    }

    /**
     * Clearing the field lets showOverflowMenu create a fresh popup each time and keeps this
     * method from dismissing the same popup twice.
     */
    public final void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Switches to the given mode, refreshes the views and shows or hides the soft keyboard for search.
     */
    public void setTitleMode(TitleMode sit) {
        // Selecting the current mode again returns at once, so previousMode is kept and no
        // listener fires.
        TitleMode oldMode = titleMode;
        if (oldMode != sit) {
            titleMode = sit;
            previousMode = oldMode;
            // applyMode runs first, so the search layout is visible before the input asks for
            // focus and the keyboard.
            applyMode();
            View fromView = getModeView(oldMode);
            View toView = getModeView(titleMode);
            // Entering search focuses the input and asks for the keyboard implicitly; leaving
            // search by any route clears focus and hides the keyboard.
            if (titleMode == TitleMode.Search) {
                searchViews.searchInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(searchViews.searchInput, InputMethodManager.SHOW_IMPLICIT);
                }
            } else {
                searchViews.searchInput.clearFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
                }
            }
            // The listener is called last, after the views are refreshed and the keyboard state is
            // set.
            if (modeChangeListener != null) {
                modeChangeListener.onModeChanged(oldMode, titleMode);
            }
        }
    }

    /**
     * Show a simple tooltip/toast near the given view (used for icon/button long-press).
     */
    @SuppressLint("RtlHardcoded")
    public final void showTooltip(View anchor, CharSequence title) {
        // Places the toast from the screen's top-left corner: left of the anchor by one dimension,
        // clamped at 0 so it never starts off-screen, and below the anchor's bottom edge by
        // another. Example: an anchor at x=20 with a 40px shift gives ox = -20, which is clamped
        // to 0.
        int[] anchorLoc = new int[2];
        anchor.getLocationOnScreen(anchorLoc);
        int x = anchorLoc[0];
        int y = anchorLoc[1];
        int ox = (x - getResources().getDimensionPixelOffset(R.dimen.h_res_0x7f0701c2));
        if (ox < 0) {
            ox = 0;
        }
        int oy = y + anchor.getHeight() + getResources().getDimensionPixelOffset(R.dimen.i_res_0x7f0701c3);

        Toast toast = Toast.makeText(getContext(), title, Toast.LENGTH_SHORT);
        // LEFT|TOP gravity makes the offsets absolute screen coordinates, which is why the RTL
        // lint warning is suppressed.
        toast.setGravity(Gravity.LEFT | Gravity.TOP, ox, oy);
        toast.show();
    }

    /**
     * Show the overflow popup menu anchored to the given view for items starting at the given index.
     */
    @SuppressLint("RtlHardcoded")
    public final void showOverflowMenu(View anchor, List<ButtonItem> buttonInfos, int start) {
        // A new layout is inflated on every call; each item from start to the end of the list
        // becomes one row.
        FrameLayout popupLayout = (FrameLayout) View.inflate(getContext(), R.layout.h_res_0x7f0c016c, null);
        LinearLayout popupContainer = popupLayout.findViewById(R.id.B);
        // Clears any rows already present in the inflated layout without requesting a layout pass.
        popupContainer.removeAllViewsInLayout();
        int visibleItemCount = buttonInfos.size();
        // idx counts from the start of the full list, so listeners receive the item's position
        // among all enabled items, not its row in the popup.
        for (int idx = start; idx < visibleItemCount; idx += 1) {
            ButtonItem buttonItem = buttonInfos.get(idx);
            LinearLayout itemLayout = (LinearLayout) View.inflate(getContext(), R.layout.g_res_0x7f0c016b, null);
            ImageView iconImg = itemLayout.findViewById(R.id.o_res_0x7f0901f8);
            ButtonIcon buttonIcon = buttonItem.getIcon();
            if (buttonIcon != null) {
                Drawable iconDrawable = buttonIcon.getDrawable(getContext());
                if (iconDrawable != null) {
                    iconImg.setImageDrawable(iconDrawable);
                } else {
                    iconImg.setVisibility(GONE);
                }
            } else {
                iconImg.setVisibility(GONE);
            }
            // The tint is applied even when the icon is hidden.
            iconImg.setColorFilter(getResources().getColor(R.color.c_res_0x7f060173));
            TextView labelText = itemLayout.findViewById(R.id.U);
            if (buttonItem.getTitle() != null) {
                labelText.setText(buttonItem.getTitle().getText(getContext()));
            }
            // Each row dismisses the popup before calling the item's listener (see
            // ButtonItemClickListener).
            itemLayout.setOnClickListener(new ButtonItemClickListener(buttonItem, idx));
            // A subtitle takes precedence over the dot, so the dot is shown only for items without
            // a subtitle.
            if (!TextUtils.isEmpty(buttonItem.getSubtitle())) {
                TextView subtitleText = itemLayout.findViewById(R.id.S);
                subtitleText.setVisibility(View.VISIBLE);
                subtitleText.setText(buttonItem.getSubtitle());
            } else if (buttonItem.isDotVisible()) {
                View dotView = itemLayout.findViewById(R.id.l_res_0x7f0901e2);
                dotView.setVisibility(View.VISIBLE);
            }
            popupContainer.addView(itemLayout);
        }
        // measure(0, 0) passes UNSPECIFIED specs, so the popup width is the content's natural
        // width.
        popupLayout.measure(0, 0);
        // popupWindow is replaced without dismissing any earlier popup; the row listeners and
        // dismissPopup only close the one stored last.
        popupWindow = new PopupWindow(popupLayout, popupLayout.getMeasuredWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
        // An empty drawable gives the popup a background while drawing nothing.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // A single-row menu uses a different animation style from a multi-row one.
        if (visibleItemCount - start <= 1) {
            popupWindow.setAnimationStyle(R.style.c_res_0x7f12033b);
        } else {
            popupWindow.setAnimationStyle(R.style.b_res_0x7f12033a);
        }
        // A negative y offset equal to the anchor's height moves the popup up so it overlaps the
        // more button instead of appearing below it.
        int offset = -anchor.getHeight();
        // The gravity overload of showAsDropDown exists from KitKat on; older versions use the
        // two-offset form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            popupWindow.showAsDropDown(anchor, 0, offset, Gravity.END | Gravity.BOTTOM);
        } else {
            popupWindow.showAsDropDown(anchor, 0, offset);
        }

        // These flags are set after the popup is shown, so update() is needed to apply them to the
        // open window.
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.setOnDismissListener(new PopupDismissListener());
        if (popupListener != null) {
            popupListener.onPopupShown();
        }
    }

    /**
     * Bind the "more" button and a small badge dot when any remaining item has a dot.
     */
    public final void bindMoreButton(View moreLayout, List<ButtonItem> buttonInfos, int maxVisibleCount) {
        // rebuildButtons passes a count from getMaxVisibleCount, which is at most the list size,
        // so the check passes there.
        if (maxVisibleCount > buttonInfos.size()) {
            throw new IllegalArgumentException("alwaysVisibleButtonCount should not be great than titleButtonInfo count");
        }
        ImageView iconImg = moreLayout.findViewById(R.id.j_res_0x7f090191);
        ImageView dotIcon = moreLayout.findViewById(R.id.l_res_0x7f0901e2);
        iconImg.setImageResource(R.drawable.th_ic_vector_more);
        // Tinted to match the current mode's icons.
        iconImg.setColorFilter(titleMode == TitleMode.Edit ? editIconColor : iconColor);
        // The click opens the menu with the items from index maxVisibleCount onward, which are the
        // ones not shown in the bar.
        iconImg.setOnClickListener(new MoreClickListener(buttonInfos, maxVisibleCount));
        setLongClickTooltip(iconImg, getContext().getString(R.string.f_res_0x7f1102c9));
        boolean dotVisible = false;
        // Shows the dot on the more button if any hidden item has its dot flag set; the search
        // stops at the first match.
        for (int idx = maxVisibleCount, count = buttonInfos.size(); idx < count; idx += 1) {
            ButtonItem buttonItem = buttonInfos.get(idx);
            if (buttonItem.isDotVisible()) {
                dotVisible = true;
                break;
            }
        }
        dotIcon.setVisibility(dotVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Attach a long-click listener showing a tooltip with the given title.
     */
    public final void setLongClickTooltip(View view, CharSequence title) {
        view.setOnLongClickListener(new TitleLongClickListener(title));
    }

    /**
     * Bind a text/badge button variant.
     */
    public final void bindTextButton(View buttonLayout, ButtonItem buttonItem, int index) {
        // The click and long-press go on the inner RelativeLayout, not on the inflated root.
        RelativeLayout buttonLayout1 = buttonLayout.findViewById(R.id.u_res_0x7f09024c);
        TextView labelText = buttonLayout.findViewById(R.id.Z);
        if (buttonItem.getTitle() != null) {
            labelText.setText(buttonItem.getTitle().getText(getContext()));
            // The tooltip is attached only when the item has a title, so an untitled item has no
            // long-press action.
            setLongClickTooltip(buttonLayout1, buttonItem.getTitle().getText(getContext()));
        }
        final ButtonClickListener listener = buttonItem.getListener();
        if (listener != null) {
            // The lambda captures the item and its position, matching what ButtonClickAdapter does
            // for icon buttons.
            buttonLayout1.setOnClickListener(v -> listener.onClick(v, buttonItem, index));
        }
    }

    /**
     * Bind a standard icon button variant.
     */
    public final void bindIconButton(View buttonLayout, ButtonItem buttonItem, int index, int iconColor) {
        ImageView iconImg = buttonLayout.findViewById(R.id.j_res_0x7f090191);
        ImageView dotIcon = buttonLayout.findViewById(R.id.l_res_0x7f0901e2);
        TextView labelText = buttonLayout.findViewById(R.id.S);
        ButtonIcon buttonIcon = buttonItem.getIcon();
        if (buttonIcon != null) {
            Drawable iconDrawable = buttonIcon.getDrawable(getContext());
            if (iconDrawable != null) {
                iconImg.setImageDrawable(iconDrawable);
                // Animated icons are started here because setting the drawable does not run the
                // animation.
                if (iconDrawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) iconDrawable).start();
                }
            }
        }
        // Tinting can be turned off per item through setTinted, for example so a multi-color icon
        // keeps its own colors.
        if (buttonItem.tinted) {
            iconImg.setColorFilter(iconColor);
        }

        if (buttonItem.getTitle() != null) {
            setLongClickTooltip(iconImg, buttonItem.getTitle().getText(getContext()));
        }

        final ButtonClickListener listener = buttonItem.getListener();
        if (listener != null) {
            // Without a listener the icon has no click listener, but its long-press tooltip still
            // works.
            iconImg.setOnClickListener(new ButtonClickAdapter(this, listener, buttonItem, index));
        }
        // The subtitle label and the dot are never shown together; a non-empty subtitle hides the
        // dot.
        if (!TextUtils.isEmpty(buttonItem.getSubtitle())) {
            labelText.setText(buttonItem.getSubtitle());
            labelText.setVisibility(VISIBLE);
            dotIcon.setVisibility(View.GONE);
        } else {
            dotIcon.setVisibility(buttonItem.isDotVisible() ? View.VISIBLE : View.GONE);
            labelText.setVisibility(View.GONE);
        }
    }

    /**
     * Search mode falls through both branches and leaves its views unchanged.
     */
    public final void updateTitleViews() {
        if (titleMode == TitleMode.View) {
            // An empty or null title hides both title and subtitle and returns early, so the icon,
            // padding and click area keep their previous state.
            if (TextUtils.isEmpty(viewModeViews.title)) {
                viewModeViews.titleText.setVisibility(GONE);
                viewModeViews.subtitleText.setVisibility(GONE);
            } else {
                viewModeViews.titleText.setVisibility(View.VISIBLE);
                viewModeViews.titleText.setText(viewModeViews.title);
                viewModeViews.titleText.setTextColor(titleColor);
                viewModeViews.titleIcon.setColorFilter(titleColor);

                // Without a subtitle the title uses the larger single-line size; with a subtitle
                // it switches to the smaller size, so the two texts share the bar's height.
                if (TextUtils.isEmpty(viewModeViews.subtitle)) {
                    viewModeViews.subtitleText.setVisibility(GONE);
                    viewModeViews.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimensionPixelSize(R.dimen.l_res_0x7f0701cb));
                } else {
                    viewModeViews.subtitleText.setVisibility(View.VISIBLE);
                    viewModeViews.subtitleText.setText(viewModeViews.subtitle);
                    viewModeViews.subtitleText.setTextColor(subtitleColor);
                    viewModeViews.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimensionPixelSize(R.dimen.m_res_0x7f0701cc));
                }
                // The 15dp inset is applied only when there is no back button, so the text does
                // not touch the edge; AppUtils.isRtl picks which side gets the padding.
                if (leftButton != null) {
                    viewModeViews.titleText.setPadding(0, 0, 0, 0);
                    viewModeViews.subtitleText.setPadding(0, 0, 0, 0);
                } else {
                    if (AppUtils.isRtl(getContext())) {
                        viewModeViews.titleText.setPadding(0, 0, DensityUtils.dpToPx(getContext(), 15.0F), 0);
                        viewModeViews.subtitleText.setPadding(0, 0, DensityUtils.dpToPx(getContext(), 15.0F), 0);
                    } else {
                        viewModeViews.titleText.setPadding(DensityUtils.dpToPx(getContext(), 15.0F), 0, 0, 0);
                        viewModeViews.subtitleText.setPadding(DensityUtils.dpToPx(getContext(), 15.0F), 0, 0, 0);
                    }
                }

                // The title icon is tinted with titleColor above before this step, so a new icon
                // set here is drawn in that tint.
                if (viewModeViews.icon == null) {
                    viewModeViews.titleIcon.setImageDrawable(null);
                    viewModeViews.titleIcon.setVisibility(GONE);
                } else {
                    viewModeViews.titleIcon.setImageDrawable(viewModeViews.icon);
                    viewModeViews.titleIcon.setVisibility(View.VISIBLE);
                }
                // The selector background and clickability are tied to viewClickListener, so the
                // title area gives touch feedback only when a click is handled.
                if (null == viewClickListener) {
                    viewModeViews.clickArea.setBackground(null);
                    viewModeViews.clickArea.setClickable(false);
                    viewModeViews.clickArea.setOnClickListener(null);
                } else {
                    viewModeViews.clickArea.setBackgroundResource(R.drawable.th_title_button_bg_selector);
                    viewModeViews.clickArea.setClickable(true);
                    viewModeViews.clickArea.setOnClickListener(viewClickListener);
                }
            }
        } else if (titleMode == TitleMode.Edit) {
            // The edit title is always set, and a null title shows as empty text.
            editModeViews.titleText.setText(editModeViews.title);
            // The size is set only the first time the title moves from GONE to visible; later
            // calls leave the size alone.
            if (editModeViews.titleText.getVisibility() == GONE) {
                editModeViews.titleText.setVisibility(View.VISIBLE);
                editModeViews.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen.m_res_0x7f0701cc));
            }
            // Edit-mode subtitles keep the layout's text color, since subtitleColor is applied
            // only in view mode.
            if (TextUtils.isEmpty(editModeViews.subtitle)) {
                editModeViews.subtitleText.setVisibility(GONE);
            } else {
                editModeViews.subtitleText.setVisibility(View.VISIBLE);
                editModeViews.subtitleText.setText(editModeViews.subtitle);
            }
        }
    }

    /**
     * Search icons always use the view-mode iconColor, whatever the current mode.
     */
    public final void applyIconColors() {
        searchViews.clearButton.setColorFilter(iconColor);
        searchViews.backButton.setColorFilter(iconColor);
    }

    /**
     * Search mode matches neither branch, so buttonsById ends up empty and the button containers
     * keep their children.
     */
    public final void rebuildButtons() {
        // Cleared first, so after any rebuild the registry holds only buttons visible in the
        // current mode.
        buttonsById.clear();
        if (titleMode == TitleMode.View) {
            // A slot count of zero or less is rejected with an empty message;
            // Configurator.setRightButtonCount and setRightButtonCount can store such values, and
            // the failure then shows up here.
            if (viewModeViews.maxButtons <= 0) {
                throw new IllegalArgumentException("");
            }
            viewModeViews.buttonContainer.removeAllViews();
            List<ButtonItem> buttonInfos = getButtonItems();
            if (buttonInfos.size() > 0) {
                // Example: 4 enabled items and maxButtons = 3 give 2 visible buttons, then a more
                // button listing items 2 and 3.
                int maxVisibleCount = getMaxVisibleCount(viewModeViews, buttonInfos.size());
                for (int i = 0; i < maxVisibleCount; i += 1) {
                    // View mode goes through createButton, so badge items get the text layout here
                    // but never in edit mode.
                    View buttonLayout = createButton(buttonInfos, i);
                    viewModeViews.buttonContainer.addView(buttonLayout,
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    ButtonItem buttonInfo = buttonInfos.get(i);
                    // Runs for each visible view-mode button; only items whose extra is null get
                    // through bindExtraAction.
                    bindExtraAction(buttonLayout, buttonInfo.getExtra());
                    // Only positive ids are registered; the constructors without an id leave it at
                    // 0.
                    if (buttonInfo.id > 0) {
                        buttonsById.append(buttonInfo.id, buttonInfo);
                    }
                }
                // The more button is added after the visible buttons, so it always sits at the end
                // of the container.
                if (buttonInfos.size() > maxVisibleCount) {
                    View moreLayout = View.inflate(getContext(), R.layout.l_res_0x7f0c017b, null);
                    bindMoreButton(moreLayout, buttonInfos, maxVisibleCount);
                    viewModeViews.buttonContainer.addView(moreLayout,
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }
            }
        } else if (titleMode == TitleMode.Edit) {
            // The same rule as in view mode, checked against the edit-mode slot count.
            if (editModeViews.maxButtons <= 0) {
                throw new IllegalArgumentException("");
            }
            editModeViews.buttonContainer.removeAllViews();
            List<ButtonItem> buttonInfos = getButtonItems();
            if (buttonInfos.size() > 0) {
                int maxVisibleCount = getMaxVisibleCount(editModeViews, buttonInfos.size());
                for (int i = 0; i < maxVisibleCount; i += 1) {
                    // Edit mode always uses the icon layout and editIconColor, and does not call
                    // bindExtraAction.
                    View buttonLayout = View.inflate(getContext(), R.layout.l_res_0x7f0c017b, null);
                    ButtonItem buttonInfo = buttonInfos.get(i);
                    bindIconButton(buttonLayout, buttonInfo, i, editIconColor);
                    editModeViews.buttonContainer.addView(buttonLayout,
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    if (buttonInfo.id > 0) {
                        buttonsById.append(buttonInfo.id, buttonInfo);
                    }
                }
                // The edit-mode more button is built the same way and is tinted with editIconColor
                // through bindMoreButton.
                if (buttonInfos.size() > maxVisibleCount) {
                    View moreLayout = View.inflate(getContext(), R.layout.l_res_0x7f0c017b, null);
                    bindMoreButton(moreLayout, buttonInfos, maxVisibleCount);
                    editModeViews.buttonContainer.addView(moreLayout,
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }
            }
        }
    }

    /**
     * Search mode is not handled here; its back button was wired once in bindSearchViews.
     */
    public final void updateNavigationButton() {
        if (titleMode == TitleMode.View) {
            // leftButton.icon must not be null, since getDrawable is called on it without a check.
            if (leftButton != null) {
                viewModeViews.backButton.setImageDrawable(leftButton.icon.getDrawable(getContext()));
                viewModeViews.backButton.setColorFilter(iconColor);
                viewModeViews.backButton.setOnClickListener(leftButton.clickListener);
                viewModeViews.backButton.setVisibility(View.VISIBLE);
                viewModeViews.divider.setVisibility(leftButton.dividerVisible ? View.VISIBLE : View.GONE);
                // The early return skips hiding the button, which happens only when no left button
                // is configured.
                return;
            }
            viewModeViews.backButton.setVisibility(GONE);
        } else if (titleMode == TitleMode.Edit) {
            // Edit mode always shows the close icon, whatever leftButton holds, and closing goes
            // through CloseClickListener.
            editModeViews.backButton.setImageResource(R.drawable.th_ic_vector_title_close);
            editModeViews.backButton.setColorFilter(editIconColor);
            editModeViews.backButton.setOnClickListener(new CloseClickListener());
            if (editModeViews.backButton.getVisibility() == GONE) {
                editModeViews.backButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Called only from the view-mode branch of rebuildButtons; a null extra returns without doing
     * anything.
     */
    public final void bindExtraAction(View buttonView, ExtraAction extra) {
        if (extra != null) {
            // No extra action is handled; a button item with one fails here
            extra.getCode();
            throw null;
        }
    }

    /**
     * The value is only stored; it takes effect at the next rebuildButtons, and zero or less makes
     * that rebuild throw.
     */
    public void setRightButtonCount(int count) {
        viewModeViews.maxButtons = count;
    }

    public void setSearchText(String text) {
        searchViews.searchInput.setText(text);
    }

    /**
     * In edit mode only the field changes; the color appears when applyMode next shows the view or
     * search layout, because both read backgroundColor.
     */
    public void setTitleBackgroundColor(int color) {
        backgroundColor = color;
        if (titleMode == TitleMode.View) {
            viewModeViews.root.setBackgroundColor(color);
        } else if (titleMode == TitleMode.Search) {
            searchViews.root.setBackgroundColor(color);
        }
    }

    /**
     * Sets the ellipsize on the TextView directly; ModeViews.ellipsize is not updated.
     */
    public void setTitleTextEllipsize(TextUtils.TruncateAt ellipsize) {
        viewModeViews.titleText.setEllipsize(ellipsize);
    }

    /**
     * Refreshes the left button, the right buttons and the search icon colors.
     */
    public void refreshButtons() {
        // Left button first, then right buttons, then search icon colors; each step reads
        // titleMode on its own, so the order only affects which views get refreshed.
        updateNavigationButton();
        rebuildButtons();
        applyIconColors();
    }

    /**
     * Shows the views of the current mode, applies its colors and refreshes titles, buttons and elevation.
     */
    public void applyMode() {
        // Exactly one mode root is visible after this block, and it receives its background and
        // text colors before the titles and buttons are rebuilt.
        if (titleMode == TitleMode.View) {
            viewModeViews.root.setVisibility(View.VISIBLE);
            editModeViews.root.setVisibility(GONE);
            searchViews.root.setVisibility(GONE);
            viewModeViews.root.setBackgroundColor(backgroundColor);
            viewModeViews.titleText.setTextColor(titleColor);
        } else if (titleMode == TitleMode.Edit) {
            viewModeViews.root.setVisibility(GONE);
            editModeViews.root.setVisibility(View.VISIBLE);
            searchViews.root.setVisibility(GONE);
            editModeViews.root.setBackgroundColor(editBackgroundColor);
            editModeViews.titleText.setTextColor(editTitleColor);
        } else {
            viewModeViews.root.setVisibility(GONE);
            editModeViews.root.setVisibility(GONE);
            searchViews.root.setVisibility(View.VISIBLE);
            searchViews.root.setBackgroundColor(backgroundColor);
            searchViews.searchInput.setTextColor(titleColor);
        }
        // updateTitleViews and refreshButtons run in every mode, so each apply() or mode change
        // rebuilds all right buttons.
        updateTitleViews();
        refreshButtons();
        // BOUNDS makes the elevation shadow follow this view's rectangle; outline providers do not
        // exist below Lollipop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setOutlineProvider(ViewOutlineProvider.BOUNDS);
        }
        // ViewCompat.setElevation has no effect on versions without elevation support.
        ViewCompat.setElevation(this, elevation);
    }

    /**
     * Each value selects one of the three layouts; Search has no right buttons and no Configurator
     * title.
     */
    public enum TitleMode {
        View,
        Edit,
        Search
    }

    /**
     * Passed to ButtonItem constructors, whose setShowPolicy stores nothing; visibility comes only
     * from the slot count.
     */
    public enum ShowPolicy {
        Auto,
        Visible,
        InMenu
    }

    /**
     * Extra action attached to a button item.
     */
    public abstract static class ExtraAction {

        abstract public int getCode();
    }

    /**
     * Long-pressing shows the title as a toast near the pressed view and gives a 50 ms vibration.
     */
    public class TitleLongClickListener implements OnLongClickListener {

        public final CharSequence title;

        public TitleLongClickListener(CharSequence title) {
            this.title = title;
        }

        @Override
        public boolean onLongClick(View v) {
            showTooltip(v, title);
            // Returning true consumes the long-press, so no click follows it.
            AppUtils.vibrate(getContext(), 50);
            return true;
        }
    }

    /**
     * Clearing the text also triggers SearchTextWatcher, so SearchListener receives an empty
     * string before searchClearListener runs.
     */
    public class SearchClearClickListener implements OnClickListener {

        public final SearchViews searchViews;

        public SearchClearClickListener(SearchViews searchViews) {
            this.searchViews = searchViews;
        }

        @Override
        public void onClick(View v) {
            // setText(null) leaves the field empty.
            searchViews.searchInput.setText(null);
            if (searchClearListener != null) {
                searchClearListener.onClick(v);
            }
        }
    }

    /**
     * Only onTextChanged forwards; the other callbacks are intentionally empty.
     */
    public class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * Fires on every edit, including programmatic ones from setSearchText and the clear
         * button.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (searchListener != null) {
                searchListener.onSearchChanged(s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Handles the keyboard's search action and the hardware Enter key the same way.
     */
    public class EditorActionHandler implements TextView.OnEditorActionListener {

        public final SearchViews searchViews;

        public EditorActionHandler(SearchViews searchViews) {
            this.searchViews = searchViews;
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean ret = false;

            // Enter is matched by key code alone, so a key event with a different action still
            // counts.
            if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                // Focus is cleared before the submit callback, so the input is no longer focused
                // while the listener runs.
                searchViews.searchInput.clearFocus();

                if (searchListener != null) {
                    searchListener.onSearchSubmit(searchViews.searchInput.getText().toString());
                }

                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
                    // Reports the action as handled only when the input method service was
                    // available.
                    ret = true;
                }

            }
            return ret;
        }
    }

    /**
     * Used by the search back button; going through setTitleMode records previousMode as Search
     * and hides the keyboard.
     */
    public class ViewModeClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            setTitleMode(TitleMode.View);
        }
    }

    /**
     * Defines the interface for title button clicks.
     */
    public interface ButtonClickListener {

        /**
         * Called when the button is clicked.
         *
         * @param v The clicked view.
         */
        void onClick(View v, ButtonItem buttonItem, int position);
    }

    /**
     * Called from setTitleMode after the views are refreshed; not called when the requested mode
     * equals the current one.
     */
    public interface ModeChangeListener {

        void onModeChanged(TitleMode oldMode, TitleMode newMode);
    }

    /**
     * onPopupShown fires after the overflow popup is shown and configured; onPopupDismissed fires
     * through PopupDismissListener on any dismiss.
     */
    public interface PopupListener {

        void onPopupShown();

        void onPopupDismissed();
    }

    /**
     * onSearchChanged gets every text change; onSearchSubmit gets the full text when the search
     * action or Enter is pressed.
     */
    public interface SearchListener {

        void onSearchChanged(String text);

        void onSearchSubmit(String text);
    }

    /**
     * Holds either a ready drawable or a drawable resource id; the drawable takes precedence when
     * both are set.
     */
    @SuppressWarnings({"BooleanMethodIsAlwaysInverted", "unused"})
    public static class ButtonIcon {

        public int resId = 0;
        public Drawable drawable;

        public ButtonIcon(Drawable drawable) {
            this.drawable = drawable;
        }

        public ButtonIcon(int resId) {
            this.resId = resId;
        }

        // Resource ids are resolved through AppCompatResources, so vector drawables load on older
        // versions; with neither source set it returns null.
        public Drawable getDrawable(Context context) {
            if (drawable != null) {
                return drawable;
            } else if (resId != 0) {
                return AppCompatResources.getDrawable(context, resId);
            } else {
                return null;
            }
        }
    }

    /**
     * Holds either literal text or a string resource id.
     */
    @SuppressWarnings({"BooleanMethodIsAlwaysInverted", "unused"})
    public static class ButtonText {

        public int resId;
        public String text;

        public ButtonText(String text) {
            this.text = text;
        }

        public ButtonText(int resId) {
            this.resId = resId;
        }

        // Literal text wins over the resource id; a resource id is looked up on every call.
        public final String getText(Context context) {
            return text != null ? text : context.getString(resId);
        }
    }

    /**
     * Describes one right button; the bar reads it again on every rebuild, so changing fields and
     * calling apply() updates the buttons.
     */
    @SuppressWarnings({"BooleanMethodIsAlwaysInverted", "unused"})
    public static class ButtonItem {

        public ButtonIcon icon;
        @Nullable
        public ButtonText title;
        public String subtitle;
        public ButtonClickListener listener;
        public boolean dotVisible;
        public int badgeCount;
        public boolean enabled = true;

        public boolean tinted = true;
        public ExtraAction extra;
        public int id; // Positive ids are registered in buttonsById

        public ButtonItem() {
        }

        public ButtonItem(ButtonIcon icon, ButtonText title, ButtonClickListener listener) {
            // Delegates with ShowPolicy.Auto, no dot and no extra action, ending in the full
            // constructor with id 0.
            this(icon, title, ShowPolicy.Auto, false, listener);
        }

        public ButtonItem(ButtonIcon icon, ButtonText title, ShowPolicy showPolicy, boolean dotVisible, ButtonClickListener listener) {
            this(icon, title, showPolicy, dotVisible, null, listener);
        }

        public ButtonItem(ButtonIcon icon, ButtonText title, ShowPolicy showPolicy,
            boolean dotVisible, ExtraAction extra, ButtonClickListener listener) {
            // Id 0 means the item is never placed in buttonsById.
            this(0, icon, title, showPolicy, dotVisible, extra, listener);
        }

        public ButtonItem(int id, ButtonIcon icon, ButtonText title, ShowPolicy showPolicy,
            boolean dotVisible, ExtraAction extra, ButtonClickListener listener) {
            // The constructor sets fields through the setters, so showPolicy and extra end up only
            // as far as setShowPolicy and setExtra take them.
            this.id = id;
            setTitle(title);
            setIcon(icon);
            setListener(listener);
            setShowPolicy(showPolicy);
            setDotVisible(dotVisible);
            setExtra(extra);
        }

        public void setShowPolicy(ShowPolicy showPolicy) {
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setTinted(boolean tinted) {
            this.tinted = tinted;
        }

        public void setExtra(ExtraAction extra) {
        }

        public void setListener(ButtonClickListener listener) {
            this.listener = listener;
        }

        public void setTitle(@Nullable ButtonText title) {
            this.title = title;
        }

        public void setIcon(ButtonIcon icon) {
            this.icon = icon;
        }

        public void setDotVisible(boolean dotVisible) {
            this.dotVisible = dotVisible;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public boolean isDotVisible() {
            return dotVisible;
        }

        public ButtonClickListener getListener() {
            return listener;
        }

        @Nullable
        public ButtonText getTitle() {
            return title;
        }

        public ButtonIcon getIcon() {
            return icon;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public int getBadgeCount() {
            return badgeCount;
        }

        public ExtraAction getExtra() {
            return extra;
        }
    }

    /**
     * Describes the view-mode back button; edit mode ignores it and uses its own close button.
     */
    public static class LeftButton {

        public ButtonIcon icon;
        @Nullable
        public View.OnClickListener clickListener;
        /**
         * Controls the divider next to the back button; the two-argument constructor leaves it
         * false.
         */
        public boolean dividerVisible;

        public LeftButton(ButtonIcon icon, @Nullable View.OnClickListener clickListener) {
            this(icon, clickListener, false);
        }

        public LeftButton(ButtonIcon icon, @Nullable View.OnClickListener clickListener, boolean dividerVisible) {
            this.icon = icon;
            this.clickListener = clickListener;
            this.dividerVisible = dividerVisible;
        }
    }

    /**
     * Builder-style configurator for this title bar. Changes are shown once {@link #apply()} is called.
     */
    public class Configurator {

        /**
         * Applies the current mode and refreshes the views.
         */
        public TitleBar apply() {
            // The only Configurator call that changes what is on screen; every setter below just
            // stores a value.
            applyMode();
            return TitleBar.this;
        }

        /**
         * Changes the stored color only; unlike setTitleBackgroundColor it does not repaint until
         * apply().
         */
        public Configurator setBackgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        public Configurator setBackgroundColorRes(int colorId) {
            setBackgroundColor(ContextCompat.getColor(getContext(), colorId));
            return this;
        }

        public Configurator setSearchClearListener(OnClickListener listener) {
            searchClearListener = listener;
            return this;
        }

        public Configurator setElevation(float elevation) {
            TitleBar.this.elevation = elevation;
            return this;
        }

        /**
         * Search mode is ignored, since it has no right buttons.
         */
        public Configurator setReserveMoreSlot(TitleMode mode, boolean reserved) {
            if (mode == TitleMode.View) {
                viewModeViews.reserveMoreSlot = reserved;
            } else if (mode == TitleMode.Edit) {
                editModeViews.reserveMoreSlot = reserved;
            }
            return this;
        }

        public Configurator setLeftButton(LeftButton leftButton) {
            TitleBar.this.leftButton = leftButton;
            return this;
        }

        /**
         * Search is ignored; a count of zero or less for the other modes makes the next rebuild
         * throw.
         */
        public Configurator setRightButtonCount(TitleMode mode, int buttonCount) {
            if (mode == TitleMode.View) {
                viewModeViews.maxButtons = buttonCount;
            } else if (mode == TitleMode.Edit) {
                editModeViews.maxButtons = buttonCount;
            }
            return this;
        }

        /**
         * Listener invoked after the mode has changed and the UI has been refreshed.
         */
        public Configurator setModeChangeListener(@Nullable ModeChangeListener listener) {
            modeChangeListener = listener;
            return this;
        }

        public Configurator setTitleRes(TitleMode mode, int titleId) {
            setTitle(mode, getContext().getString(titleId));
            return this;
        }

        /**
         * Search mode has no title, so a Search argument is silently ignored.
         */
        public Configurator setTitle(TitleMode mode, @Nullable String title) {
            if (mode == TitleMode.View) {
                viewModeViews.title = title;
            } else if (mode == TitleMode.Edit) {
                editModeViews.title = title;
            }
            return this;
        }

        public Configurator setSearchListener(@Nullable SearchListener searchListener) {
            TitleBar.this.searchListener = searchListener;
            return this;
        }

        /**
         * Sets the button items shown on the right in view mode.
         */
        public Configurator setRightButtons(List<ButtonItem> buttons) {
            rightButtons = buttons;
            return this;
        }

        /**
         * Replaces any current left button with the default back icon and the given listener.
         */
        public Configurator setDefaultLeftButton(@Nullable View.OnClickListener listener) {
            setLeftButtonIcon(R.drawable.f_res_0x7f08032d, listener);
            return this;
        }

        public Configurator setLeftButtonIcon(int icon, @Nullable View.OnClickListener listener) {
            this.setLeftButton(new LeftButton(new ButtonIcon(icon), listener));
            return this;
        }
    }

    /**
     * Attached in showOverflowMenu after the popup is shown, so it fires for dismissals from row
     * clicks, outside touches and dismissPopup.
     */
    public class PopupDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            if (popupListener != null) {
                popupListener.onPopupDismissed();
            }
        }
    }

    /**
     * Keeps the list and start index from the last rebuild, so opening the menu shows the items as
     * they were when the bar was built.
     */
    public class MoreClickListener implements OnClickListener {

        public final List<ButtonItem> buttonInfos;
        public final int index;

        public MoreClickListener(List<ButtonItem> buttonInfos, int index) {
            this.buttonInfos = buttonInfos;
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            showOverflowMenu(v, buttonInfos, index);
        }
    }

    /**
     * Example: from View the user enters Edit, so previousMode is View and closing returns to
     * View; from Search into Edit, closing returns to Search.
     */
    public class CloseClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // If the bar entered Edit without a recorded previous mode, it falls back to View.
            if (previousMode != null) {
                setTitleMode(previousMode);
            } else {
                setTitleMode(TitleMode.View);
            }

            // closeListener runs after the mode has switched back, so it sees the restored mode.
            if (closeListener != null) {
                closeListener.onClick(view);
            }
        }
    }

    /**
     * Used for overflow rows; index is the item's position in the full enabled list.
     */
    public class ButtonItemClickListener implements View.OnClickListener {

        public final ButtonItem item;
        public final int index;

        public ButtonItemClickListener(ButtonItem buttonInfo, int index) {
            this.item = buttonInfo;
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // The popup is dismissed before the item listener runs, so a listener that opens
            // another popup is not closed by this click.
            dismissPopup();
            if (item.getListener() != null) {
                item.getListener().onClick(v, item, index);
            }
        }
    }

    /**
     * Forwards an icon click with the item and its position; the listener must not be null, and
     * bindIconButton only creates this adapter when it is set.
     */
    public class ButtonClickAdapter implements View.OnClickListener {

        public final ButtonClickListener listener;
        public final ButtonItem item;
        public final int index;

        public ButtonClickAdapter(TitleBar titleBar, ButtonClickListener listener, ButtonItem buttonItem, int index) {
            this.listener = listener;
            this.item = buttonItem;
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // The position is the one from the build that created this button, not its current
            // index in the list.
            listener.onClick(v, item, index);
        }
    }
}
