/*
 * Builds and hosts app dialogs: a generic DialogFragment base plus a builder that puts together an
 * AppCompat AlertDialog around its own inflated content view. The fragment resolves a frameless
 * style from a theme attribute in onCreate. It shows and dismisses itself through ThinkActivity
 * when the host is one, and through the fragment manager otherwise. AlertBuilder collects title,
 * icons, message, buttons and list data through chained setters. create() builds the AlertDialog
 * first and then passes it to createContentView, which picks one body and connects row clicks to
 * listeners that hold that dialog. ChoiceAdapter draws ListItem rows and keeps their checked flags
 * according to ChoiceMode.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.market.ThemeUtils;

import com.superstorm.cleanmaster.R;
import com.welvelix.common.activity.ThinkActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base fragment for dialogs; the type parameter lets subclasses read their host activity as a
 * concrete FragmentActivity subtype without casting at each call.
 */
public class BaseDialogFragment<HOST_ACTIVITY extends FragmentActivity> extends DialogFragment {

    /**
     * The cast is unchecked because of erasure, so a host of another type fails with
     * ClassCastException where the caller uses the result, not here; returns null while the
     * fragment is not attached.
     */
    @SuppressWarnings("unchecked")
    public HOST_ACTIVITY getHostActivity() {
        return (HOST_ACTIVITY) getActivity();
    }

    /**
     * Builds a dialog with default AlertBuilder settings on the current activity. It also posts a
     * ReattachRunnable to the Handler of the calling thread's looper, so after the current message
     * finishes, this fragment is dismissed through dismissDialog if it still has an activity.
     */
    public Dialog createDialog() {

        Handler handler = new Handler();
        handler.post(new ReattachRunnable());

        return new BaseDialogFragment.AlertBuilder(getActivity()).create();
    }

    /**
     * A null activity makes this a no-op; ThinkActivity hosts handle removal themselves through
     * dismissFragment, other hosts use DialogFragment.dismiss.
     */
    public void dismissDialog(FragmentActivity activity) {
        if (activity == null) {
            return;
        }

        if (activity instanceof ThinkActivity) {
            ((ThinkActivity) activity).dismissFragment(this);
        } else {
            dismiss();
        }
    }

    /**
     * Finishes the whole host activity, not just the dialog; nothing happens when the fragment is
     * detached.
     */
    public void finishHost() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Same routing as dismissDialog: ThinkActivity hosts go through showDialogSafely, and others
     * commit directly to their support fragment manager under the given tag, which later lookups
     * use.
     */
    public void showDialog(FragmentActivity activity, String tag) {
        if (activity == null) {
            return;
        }

        if (activity instanceof ThinkActivity) {
            ((ThinkActivity) activity).showDialogSafely(this, tag);
        } else {
            show(activity.getSupportFragmentManager(), tag);
        }
    }

    /**
     * Passing resolveRefs as true follows attribute references, so resourceId holds the final
     * style id. A zero means the theme lacks the attribute or it is not a reference, and the
     * bundled fallback style is used instead.
     */
    @StyleRes
    public final int resolveThemeStyle(Context context) {

        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.f_res_0x7f040415,
                typedValue, true);
        int styleResId = typedValue.resourceId;
        if (styleResId == 0) {
            styleResId = R.style.a_res_0x7f1201c0;
        }
        return styleResId;
    }

    /**
     * setStyle has to run here, before DialogFragment creates its dialog, or the style is ignored;
     * without an attached activity the default style stays.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity != null) {

            @StyleRes int styleResId = resolveThemeStyle(fragmentActivity);
            setStyle(STYLE_NO_FRAME, styleResId);
        }
    }

    /**
     * Posted from createDialog; getActivity is checked again at run time because the fragment can
     * be detached between post and run.
     */
    public class ReattachRunnable implements Runnable {

        @Override
        public void run() {
            if (getActivity() == null) {
                return;
            }

            dismissDialog(getActivity());
        }
    }

    /**
     * Data for one list row; ChoiceAdapter reads every field in getView, and selectItem changes
     * checked in place.
     */
    public static class ListItem {
        public Drawable icon;
        public CharSequence title;
        public CharSequence description;
        public boolean checked;

        public ListItem() {
        }

        public ListItem(int position, CharSequence title) {
            this.title = title;
        }
    }

    /**
     * Caches the child views of a row; stored as the row's tag so recycled rows skip the
     * findViewById lookups.
     */
    public static class ViewHolder {
        public ImageView iconView;
        public TextView titleView;
        public TextView descView;
        public RadioButton radioView;
        public CheckBox checkView;
    }

    /**
     * Decides which marker getView shows on each row and how selectItem updates checked.
     */
    public enum ChoiceMode {
        OnlyList, // 不能选择
        SingleChoice, // 单选
        MultipleChoice  // 多选
    }

    /**
     * Uses the caller's list as it is, without copying, so checked changes made by selectItem are
     * visible to whoever built the list; a null list counts as empty.
     */
    public static class ChoiceAdapter extends BaseAdapter {
        public List<ListItem> items;
        public ChoiceMode choiceMode;
        public ItemIconBinder iconBinder;

        public ChoiceAdapter(List<ListItem> items, ChoiceMode choiceMode) {
            this.items = items;
            this.choiceMode = choiceMode;
        }

        public ChoiceAdapter(List<ListItem> items, ChoiceMode choiceMode, ItemIconBinder iconBinder) {
            this.items = items;
            this.choiceMode = choiceMode;
            this.iconBinder = iconBinder;
        }

        /**
         * Changes only the data; callers must call notifyDataSetChanged afterwards to redraw, as
         * both choice click listeners do.
         */
        public void selectItem(int position) {
            if (items == null) {
                return;
            }

            // In single-choice mode every item is cleared first, so exactly one stays checked.
            // Multiple-choice mode toggles the clicked item, and list mode sets only the clicked
            // item. A position outside the list throws from List.get.
            if (choiceMode == ChoiceMode.SingleChoice) {
                for (int i = 0; i < getCount(); i++) {
                    items.get(i).checked = false;
                }
            }

            ListItem item = items.get(position);
            // For MultipleChoice the left operand is false, so the result is !checked (false
            // becomes true, true becomes false); in the other modes the left operand is true and
            // the result is always true.
            item.checked = choiceMode != ChoiceMode.MultipleChoice || !item.checked;
        }

        @Override
        public int getCount() {
            // A null list reports zero rows, so the ListView shows nothing and never calls getView
            // or getItem.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            // MultiChoiceClickListener checks this for null before reading checked.
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the id passed to onItemClick carries nothing and
            // listeners work from position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewGroup view;
            final ViewHolder holder;
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
                view = (ViewGroup) convertView;

            } else {
                final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                holder = new ViewHolder();
                // Passing the parent with attachToRoot false gives the row layout params sized for
                // the ListView without adding it there; the ListView adds it itself.
                view = (ViewGroup) inflater.inflate(R.layout.d_res_0x7f0c0161, parent, false);
                holder.titleView = (TextView) view.findViewById(R.id.X);
                holder.descView = (TextView) view.findViewById(R.id.tv_desc);
                holder.radioView = (RadioButton) view.findViewById(R.id.D);
                holder.checkView = (CheckBox) view.findViewById(R.id.f_res_0x7f0900d0);
                holder.iconView = (ImageView) view.findViewById(R.id.iv_icon);
                view.setTag(holder);
            }

            ListItem item = items.get(position);

            // An item's own icon wins over the binder; the binder must fill the ImageView itself.
            // Every branch sets visibility explicitly so a recycled row does not keep the previous
            // row's icon state.
            if (item.icon != null) {
                holder.iconView.setImageDrawable(item.icon);
                holder.iconView.setVisibility(View.VISIBLE);
            } else if (iconBinder != null) {
                iconBinder.bindIcon(holder.iconView, item, position);
                holder.iconView.setVisibility(View.VISIBLE);
            } else {
                holder.iconView.setVisibility(View.GONE);
            }

            holder.titleView.setText(item.title);

            // TextUtils.isEmpty treats both null and zero-length text as empty, and the
            // description view is then collapsed.
            if (!TextUtils.isEmpty(item.description)) {
                holder.descView.setText(item.description);
                holder.descView.setVisibility(View.VISIBLE);
            } else {
                holder.descView.setVisibility(View.GONE);
            }

            // Only one marker is visible per mode: none for OnlyList, the radio button for
            // SingleChoice, the checkbox for MultipleChoice, each showing item.checked.
            if (choiceMode == ChoiceMode.OnlyList) {
                holder.radioView.setVisibility(View.GONE);
                holder.checkView.setVisibility(View.GONE);
            } else if (choiceMode == ChoiceMode.SingleChoice) {
                holder.radioView.setVisibility(View.VISIBLE);
                holder.checkView.setVisibility(View.GONE);
                holder.radioView.setChecked(item.checked);
            } else if (choiceMode == ChoiceMode.MultipleChoice) {
                holder.radioView.setVisibility(View.GONE);
                holder.checkView.setVisibility(View.VISIBLE);
                holder.checkView.setChecked(item.checked);
            }

            return view;
        }
    }

    /**
     * Called from getView for each bind of an item without its own icon, including recycled rows,
     * so it must set the image every time.
     */
    public interface ItemIconBinder {
        void bindIcon(ImageView iconImageView, ListItem item, int position);
    }

    /**
     * Chooses which dimension createContentView uses for the header height.
     */
    public enum DialogSize {
        NORMAL,
        BIG
    }

    /**
     * Mutable builder with public fields; setters return this for chaining. create() inflates a
     * fresh content view each time, and createContentView replaces listAdapter whenever it builds
     * a list.
     */
    public static class AlertBuilder {
        public Context context;

        public CharSequence title = null;
        public boolean hideTitle = false;
        public Drawable icon;
        public Drawable iconDrawable;
        public int defaultBgColor;
        public CharSequence footerText = null;
        public boolean singleLine;
        /**
         * Values of zero or less keep the AnimationDrawable's own fade defaults; only positive
         * values are applied.
         */
        public int enterFadeDuration = -1;
        public int exitFadeDuration = -1;
        public DialogSize size = DialogSize.NORMAL;
        /**
         * Zero shows the header section; any other value makes create() pass showHeader false,
         * which hides the header frame and skips title and icon setup.
         */
        public int cancelMode = 0;
        public boolean cancelable = true;
        /**
         * Read as left, top, right, bottom in pixels and applied to the header frame only when the
         * header is filled; it needs at least four entries.
         */
        public int[] padding;

        /**
         * A positive id wraps the context in a ContextThemeWrapper for the AlertDialog.Builder;
         * zero or less uses the builder context as it is.
         */
        public int themeResId;
        public CharSequence message = null;
        public CharSequence positiveText = null;
        public CharSequence negativeText = null;
        public CharSequence neutralText = null;
        public DialogInterface.OnClickListener positiveListener;
        public DialogInterface.OnClickListener negativeListener;
        public DialogInterface.OnClickListener neutralListener;

        /**
         * Checked first in createContentView, so a positive id wins over message text, a custom
         * view and any list.
         */
        public int messageResId = 0;
        public View customView;

        public int customLayoutRes;
        public CustomViewCallback customViewCallback;

        public List<ListItem> listItems;
        public DialogInterface.OnClickListener listClickListener;
        public ItemIconBinder itemIconBinder;

        public List<ListItem> singleItems;
        public DialogInterface.OnClickListener singleItemListener;

        public List<ListItem> multiItems;
        public DialogInterface.OnMultiChoiceClickListener multiChoiceListener;

        /**
         * Null until createContentView builds a list; the choice click listeners read it on every
         * click.
         */
        public ChoiceAdapter listAdapter;

        /**
         * The checkbox shows only when showCheckBox is set; its text and starting state come from
         * the next two fields, and its state is not read back here.
         */
        public boolean showCheckBox = false;
        public CharSequence checkBoxText = null;
        public boolean checkBoxChecked = true;

        public AlertBuilder(Context context) {
            this.context = context;
            // Later passed to setBackgroundResource on the header frame, so it holds a resource
            // id, resolved from the theme attribute with the given color as fallback.
            this.defaultBgColor = ThemeUtils.resolveResourceId(context, R.attr.b_res_0x7f040100, R.color.d_res_0x7f060179);
        }

        public AlertBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public AlertBuilder setCancelMode(int cancelMode) {
            this.cancelMode = cancelMode;
            return this;
        }

        /**
         * The layout is inflated into the header frame only when the header is shown; a non-zero
         * id also makes the header count as filled.
         */
        public AlertBuilder setCustomLayout(@LayoutRes int layoutResId, CustomViewCallback customViewCallback) {
            this.customLayoutRes = layoutResId;
            this.customViewCallback = customViewCallback;
            return this;
        }

        public AlertBuilder setSingleLine(boolean singleLine) {
            this.singleLine = singleLine;
            return this;
        }

        public AlertBuilder setTitle(@Nullable CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * The string is resolved at once with the builder's context, so later locale changes do
         * not affect it.
         */
        public AlertBuilder setTitle(int titleId) {
            this.title = context.getString(titleId);
            return this;
        }

        /**
         * Builds one ListItem per title; the description array is read at the same index, so it
         * must be at least as long as items. A checkedItem outside 0..length-1, such as -1, leaves
         * none checked. A null items array keeps the earlier list and listener.
         */
        public AlertBuilder setSingleChoiceItems(CharSequence items[], CharSequence[] description, int checkedItem,
                                                 DialogInterface.OnClickListener listener) {
            if (items != null) {
                List<ListItem> listItems = new ArrayList<>();
                for (int i = 0; i < items.length; i++) {
                    ListItem item = new ListItem();
                    item.title = items[i];

                    if (description != null) {
                        item.description = description[i];
                    }

                    if (i == checkedItem) {
                        item.checked = true;
                    }
                    listItems.add(item);
                }
                this.singleItems = listItems;
                this.singleItemListener = listener;
            }

            return this;
        }

        /**
         * Same as the four-argument form with no descriptions.
         */
        public AlertBuilder setSingleChoiceItems(CharSequence items[], int checkedItem, DialogInterface.OnClickListener listener) {

            setSingleChoiceItems(items, null, checkedItem, listener);

            return this;
        }

        public AlertBuilder setPositiveButton(CharSequence positiveText, DialogInterface.OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        public AlertBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            this.positiveText = context.getString(textId);
            this.positiveListener = listener;
            return this;
        }

        public AlertBuilder setNeutralButton(CharSequence neutralText, DialogInterface.OnClickListener listener) {
            this.neutralText = neutralText;
            this.neutralListener = listener;
            return this;
        }

        public AlertBuilder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
            this.neutralText = context.getString(textId);
            this.neutralListener = listener;
            return this;
        }

        /**
         * Only a resource id form exists for the negative button; the text is resolved at once.
         */
        public AlertBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            this.negativeText = context.getString(textId);
            this.negativeListener = listener;
            return this;
        }

        public AlertBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * Stores the id instead of resolving it; createContentView uses it only when it is greater
         * than zero.
         */
        public AlertBuilder setMessage(int messageId) {
            this.messageResId = messageId;
            return this;
        }

        /**
         * Builds plain rows with only titles set; a null array leaves the earlier list and
         * listener in place.
         */
        public AlertBuilder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            if (items != null) {
                List<ListItem> listItems = new ArrayList<>();
                for (CharSequence item : items) {
                    ListItem listItem = new ListItem();
                    listItem.title = item;
                    listItems.add(listItem);
                }
                this.listItems = listItems;
                this.listClickListener = listener;
            }

            return this;
        }

        /**
         * The list is kept without copying, and the binder supplies icons for rows with no icon of
         * their own.
         */
        public AlertBuilder setItems(List<ListItem> items, DialogInterface.OnClickListener listener, ItemIconBinder itemIconBinder) {
            this.listItems = items;
            this.listClickListener = listener;
            this.itemIconBinder = itemIconBinder;
            return this;
        }

        public AlertBuilder setItems(List<ListItem> items, DialogInterface.OnClickListener listener) {
            setItems(items, listener, null);
            return this;
        }

        public AlertBuilder setCustomView(View customView) {
            this.customView = customView;
            return this;
        }

        public AlertBuilder setSize(DialogSize size) {
            this.size = size;
            return this;
        }

        /**
         * Sets the large header image, which is separate from the title icon set by
         * setIcon(Drawable); a non-null result fills the header and makes it visible.
         */
        public AlertBuilder setIcon(int iconId) {

            this.iconDrawable = AppCompatResources.getDrawable(context, iconId);
            return this;
        }

        /**
         * Sets the small icon next to the title; it does not by itself make the header count as
         * filled.
         */
        public AlertBuilder setIcon(Drawable icon) {

            this.icon = icon;
            return this;
        }

        public AlertBuilder setFooterText(int footerTextId) {
            footerText = context.getString(footerTextId);
            return this;
        }

        /**
         * Builds the dialog body; the dialog is passed only so the row click listeners can report
         * it and dismiss it. Only one body is shown, in this order: messageResId, message,
         * customView, singleItems, listItems, multiItems. For example, with both message and
         * singleItems set, only the message appears.
         */
        public final View createContentView(final Dialog dialog, final boolean showHeader) {
            View contentView = View.inflate(context, R.layout.c_res_0x7f0c0160, null);
            FrameLayout layout = contentView.findViewById(R.id.j0);

            // Becomes true only when a custom layout or a header image fills the header area
            boolean shouldShowHeader = false;
            if (showHeader) {

                if (customLayoutRes != 0) {
                    // Because a root is given, inflate attaches the layout and returns the root,
                    // so the callback receives the header frame with the inflated views inside it.
                    View customContentView = LayoutInflater.from(context).inflate(customLayoutRes, layout);
                    if (customViewCallback != null) {
                        customViewCallback.onInflated(customContentView);
                    }
                    shouldShowHeader = true;
                }

                if (iconDrawable != null) {
                    ImageView lottieImageView = contentView.findViewById(R.id.n_res_0x7f0901e9);
                    lottieImageView.setVisibility(View.VISIBLE);
                    lottieImageView.setImageDrawable(iconDrawable);

                    // Fade durations must be set before start(); a non-animated drawable is just
                    // shown.
                    if (iconDrawable instanceof AnimationDrawable) {
                        AnimationDrawable animationDrawable = (AnimationDrawable) iconDrawable;
                        if (enterFadeDuration > 0) {
                            animationDrawable.setEnterFadeDuration(enterFadeDuration);
                        }
                        if (exitFadeDuration > 0) {
                            animationDrawable.setExitFadeDuration(exitFadeDuration);
                        }
                        animationDrawable.start();
                    }
                    shouldShowHeader = true;
                }

                if (shouldShowHeader) {
                    // The header height comes from one of two dimensions chosen by size; the
                    // fallback padding values are not read when padding is null.
                    if (size == DialogSize.BIG) {
                        ViewGroup.LayoutParams params = layout.getLayoutParams();
                        params.height = context.getResources().getDimensionPixelSize(R.dimen.e_res_0x7f0701b5);
                        layout.setLayoutParams(params);
                    } else if (size == DialogSize.NORMAL) {
                        ViewGroup.LayoutParams params = layout.getLayoutParams();
                        params.height = context.getResources().getDimensionPixelSize(R.dimen.f_res_0x7f0701b6);
                        layout.setLayoutParams(params);
                    }

                    layout.setBackgroundResource(defaultBgColor);

                    if (padding != null) {
                        layout.setPadding(padding[0], padding[1], padding[2], padding[3]);
                    }
                }

                ImageView iconView;
                TextView titleView;
                // Two alternative title-and-icon sets exist in the layout: one is used when the
                // header is filled, and the other is used otherwise. The container of the unused
                // set is hidden.
                if (shouldShowHeader) {
                    iconView = contentView.findViewById(R.id.s_res_0x7f09021b);
                    titleView = contentView.findViewById(R.id.d0);
                    contentView.findViewById(R.id.h0).setVisibility(View.GONE);
                } else {
                    iconView = contentView.findViewById(R.id.r_res_0x7f09021a);
                    titleView = contentView.findViewById(R.id.tv_title);
                    contentView.findViewById(R.id.i0).setVisibility(View.GONE);
                }

                // hideTitle wins over any title; without it, a null title also collapses the title
                // view.
                if (hideTitle) {
                    titleView.setVisibility(View.GONE);

                } else {
                    if (title != null) {
                        titleView.setText(title);
                        titleView.setVisibility(View.VISIBLE);
                    } else {
                        titleView.setVisibility(View.GONE);
                    }
                }

                if (icon != null) {
                    iconView.setImageDrawable(icon);
                    iconView.setVisibility(View.VISIBLE);
                } else {
                    iconView.setVisibility(View.GONE);
                }

                // Single-line titles are cut in the middle with an ellipsis, so both the start and
                // the end of a long title stay visible.
                if (singleLine) {
                    titleView.setSingleLine(true);
                    titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                }
            } else {
                // With showHeader false the whole header frame is hidden and shouldShowHeader
                // stays false, so the title, icons and custom layout are not set up.
                layout.setVisibility(View.GONE);
            }

            TextView messageView;
            // The message view is chosen by the same flag as the title set, and the unused variant
            // is hidden.
            if (shouldShowHeader) {
                messageView = contentView.findViewById(R.id.W);
                contentView.findViewById(R.id.V).setVisibility(View.GONE);
            } else {
                messageView = contentView.findViewById(R.id.V);
                contentView.findViewById(R.id.W).setVisibility(View.GONE);
            }
            messageView.setVisibility(View.VISIBLE);

            ListView listView = null;
            if (messageResId > 0) {
                messageView.setText(messageResId);
            } else if (message != null) {
                messageView.setText(message);

            } else if (customView != null) {
                messageView.setVisibility(View.GONE);

                LinearLayout container = contentView.findViewById(R.id.t_res_0x7f090249);
                // The container is cleared before the custom view is added; a view that already
                // has a parent makes addView throw IllegalStateException.
                container.removeAllViews();

                container.addView(customView);

            } else if (singleItems != null) {
                messageView.setVisibility(View.GONE);
                listView = (ListView) contentView.findViewById(R.id.x_res_0x7f09026f);
                listView.setVisibility(View.VISIBLE);
                // Single choice keeps the dialog open on clicks, so the user can change the
                // selection before pressing a button.
                listAdapter = new ChoiceAdapter(singleItems, ChoiceMode.SingleChoice);
                listView.setAdapter(listAdapter);
                listView.setOnItemClickListener(new ChoiceItemClickListener(dialog));

            } else if (listItems != null) {
                messageView.setVisibility(View.GONE);
                listView = (ListView) contentView.findViewById(R.id.x_res_0x7f09026f);
                listView.setVisibility(View.VISIBLE);
                // Plain list mode uses the optional icon binder and dismisses the dialog after a
                // click, when a listener is set.
                listAdapter = new ChoiceAdapter(listItems, ChoiceMode.OnlyList, itemIconBinder);
                listView.setAdapter(listAdapter);
                listView.setOnItemClickListener(new SingleItemClickListener(dialog));

            } else if (multiItems != null) {
                messageView.setVisibility(View.GONE);
                listView = (ListView) contentView.findViewById(R.id.x_res_0x7f09026f);
                listView.setVisibility(View.VISIBLE);
                listAdapter = new ChoiceAdapter(multiItems, ChoiceMode.MultipleChoice);
                listView.setAdapter(listAdapter);
                listView.setOnItemClickListener(new MultiChoiceClickListener(dialog));
            } else {
                messageView.setVisibility(View.GONE);
            }

            if (footerText != null) {
                TextView footerTextView = contentView.findViewById(R.id.P);
                // The footer view is null-checked before it is used.
                if (footerTextView != null) {
                    footerTextView.setVisibility(View.VISIBLE);
                    footerTextView.setText(footerText);
                }
            }

            // Dividers are removed only on Lollipop and later; older versions keep the ListView
            // default.
            if (listView != null && Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                listView.setDividerHeight(0);
            }

            if (showCheckBox) {
                CheckBox checkBoxView = contentView.findViewById(R.id.checkbox);
                checkBoxView.setText(checkBoxText);
                checkBoxView.setChecked(checkBoxChecked);
                checkBoxView.setVisibility(View.VISIBLE);
            }

            return contentView;
        }

        /**
         * The AlertDialog is created before the content view so the click listeners can hold it;
         * buttons are added only for non-null texts.
         */
        public AlertDialog create() {
            final AlertDialog.Builder builder;
            if (themeResId > 0) {
                builder = new AlertDialog.Builder(new ContextThemeWrapper(context, themeResId));
            } else {
                builder = new AlertDialog.Builder(context);
            }

            builder.setCancelable(cancelable);
            if (positiveText != null) {
                builder.setPositiveButton(positiveText, positiveListener);
            }
            if (negativeText != null) {
                builder.setNegativeButton(negativeText, negativeListener);
            }
            if (neutralText != null) {
                builder.setNeutralButton(neutralText, neutralListener);
            }

            // Any non-zero cancelMode turns off the header section.
            boolean showHeader = cancelMode == 0;
            AlertDialog dialog = builder.create();

            View contentView = createContentView(dialog, showHeader);
            // Zero spacing stops AlertDialog from adding its default padding around the custom
            // view.
            dialog.setView(contentView, 0, 0, 0, 0);

            return dialog;
        }

        /**
         * Reports the clicked position and then dismisses. Without a listener the click does
         * nothing and the dialog stays open.
         */
        public class SingleItemClickListener implements AdapterView.OnItemClickListener {
            public final Dialog dialog;

            public SingleItemClickListener(final Dialog dialog) {
                this.dialog = dialog;
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listClickListener != null) {
                    listClickListener.onClick(dialog, position);
                    dialog.dismiss();
                }
            }
        }

        /**
         * Updates the selection and redraws before calling the listener, so the listener sees the
         * new checked state; the dialog is not dismissed.
         */
        public class ChoiceItemClickListener implements AdapterView.OnItemClickListener {
            public final Dialog dialog;

            public ChoiceItemClickListener(final Dialog dialog) {
                this.dialog = dialog;
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listAdapter.selectItem(position);
                listAdapter.notifyDataSetChanged();

                if (singleItemListener != null) {
                    singleItemListener.onClick(dialog, position);
                }
            }
        }

        /**
         * Toggles the clicked row, then passes its new checked value to the listener; a null item
         * is reported as unchecked.
         */
        public class MultiChoiceClickListener implements AdapterView.OnItemClickListener {
            public final Dialog dialog;

            public MultiChoiceClickListener(final Dialog dialog) {
                this.dialog = dialog;
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listAdapter.selectItem(position);
                listAdapter.notifyDataSetChanged();

                if (multiChoiceListener != null) {
                    multiChoiceListener.onClick(dialog, position, listAdapter.getItem(position) != null && ((ListItem) listAdapter.getItem(position)).checked);
                }
            }
        }

        /**
         * Receives the view returned by inflating the custom header layout, which is the header
         * frame holding that layout.
         */
        public interface CustomViewCallback {
            void onInflated(final View customContentView);
        }
    }
}
