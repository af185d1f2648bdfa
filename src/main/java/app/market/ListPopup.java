/*
 * Shows a list of PopupItems hanging from an anchor view, either as a platform PopupMenu or as a
 * PopupWindow built from inflated rows, and reports each pick to an ItemClickListener. Callers set
 * the public fields or chained setters, then call show or attachTo. show uses the menu path when
 * useMenu is set and the SDK is Honeycomb or newer, and the window path otherwise. Both paths pass
 * dismissal on to dismissCallback, and dismiss closes whichever popup is held.
 */
package app.market;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.superstorm.cleanmaster.R;

import java.util.List;

public class ListPopup {

    /**
     * One entry: id becomes the menu item id in the menu path, title is its text, and iconRes is
     * shown only in the window path and only when above zero.
     */
    public static class PopupItem {
        public PopupItem() {
        }

        public PopupItem(int id, String title) {
            this.id = id;
            this.title = title;
        }


        public int id;
        public String title;
        public int iconRes;
    }


    public interface DismissCallback {
        void onDismiss();
    }


    public interface ItemClickListener {
        void onItemClick(PopupItem item);
    }

    public View anchor = null;
    /**
     * Passed to the popup only on KitKat or newer; older versions use the overloads that take no
     * gravity.
     */
    public int gravity = Gravity.END;
    /**
     * Applied to the row container only when positive, so the default of -1 leaves the container
     * sized by its rows.
     */
    public int minWidth = -1;
    public Context context = null;
    public ListPopup.ItemClickListener itemClickListener = null;
    public List<PopupItem> items = null;
    public boolean useMenu = true;

    public PopupMenu popupMenu;
    public PopupWindow popupWindow;
    public boolean showDividers = false;
    public DismissCallback dismissCallback;
    public boolean reserveIconSpace = false;
    /**
     * Row layout inflated once per item in the window path; its root must be a LinearLayout
     * holding the icon and title views that showPopupWindow looks up.
     */
    public int layoutRes = R.layout.g_res_0x7f0c016b;

    public ListPopup(Context context, View anchor) {
        this.context = context;
        this.anchor = anchor;
    }

    /**
     * Clicks on view call show, but the popup still opens at the anchor given to the constructor,
     * which need not be view.
     */
    public void attachTo(final View view) {
        view.setOnClickListener(new AnchorClickListener());
    }

    public class AnchorClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            show();
        }

    }

    public class PopupDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            if (dismissCallback != null) {
                dismissCallback.onDismiss();
            }
        }
    }

    public class MenuDismissListener implements PopupMenu.OnDismissListener {
        @Override
        public void onDismiss(PopupMenu popupMenu) {
            if (dismissCallback != null) {
                dismissCallback.onDismiss();
            }
        }
    }

    public class ItemClickHandler implements View.OnClickListener {
        public final PopupItem item;

        public ItemClickHandler(final PopupItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(item);
            }
            // Runs after the listener and closes the window, which also clears popupWindow.
            dismiss();
        }
    }

    public class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if (itemClickListener == null) {
                return true;
            }

            // The rebuilt PopupItem carries only id and title, so iconRes arrives as 0 on this
            // path; returning true marks the click handled.
            itemClickListener.onItemClick(new PopupItem(item.getItemId(), item.getTitle().toString()));
            return true;
        }
    }

    public final void showPopupWindow() {
        final FrameLayout root = (FrameLayout) View.inflate(context, R.layout.h_res_0x7f0c016c, null);
        final LinearLayout container = (LinearLayout) root.findViewById(R.id.B);
        if (minWidth > 0) {
            container.setMinimumWidth(minWidth);
        }
        // items must be non-null here, which show checks before calling this.
        int itemCount = items.size();
        container.removeAllViewsInLayout();

        for (int i = 0; i < itemCount; i++) {
            final PopupItem item = items.get(i);
            // Dividers go only between rows, so three items get two dividers.
            if (i > 0 && showDividers) {
                View divider = new View(context);
                divider.setBackgroundColor(0xffD7D7D7);
                divider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.th_list_item_divider_height)));
                container.addView(divider);
            }
            final LinearLayout child = (LinearLayout)View.inflate(context, layoutRes, null);
            child.setMinimumWidth(minWidth);
            final ImageView iconView = (ImageView) child.findViewById(R.id.o_res_0x7f0901f8);
            // A positive iconRes shows the icon tinted; otherwise reserveIconSpace picks
            // INVISIBLE, which keeps the icon's space so titles line up, and GONE collapses it.
            if (item.iconRes > 0) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(item.iconRes);
                int color = context.getResources().getColor(R.color.c_res_0x7f060173);
                iconView.setColorFilter(color);
            } else {
                if (reserveIconSpace) {
                    iconView.setVisibility(View.INVISIBLE);
                } else {
                    iconView.setVisibility(View.GONE);
                }
            }
            final TextView titleView = (TextView) child.findViewById(R.id.U);
            titleView.setText(item.title);

            child.setOnClickListener(new ItemClickHandler(item));
            container.addView(child);
        }
        // Measuring with UNSPECIFIED gives the rows' natural width, which becomes the window width
        // while height wraps the content.
        container.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        popupWindow = new PopupWindow(root, container.getMeasuredWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The negative offset lifts the popup up from the anchor's bottom edge by that dimension's
        // pixel value.
        int yoff = -1 * context.getResources().getDimensionPixelOffset(R.dimen.j_res_0x7f0701c4);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            popupWindow.showAsDropDown(anchor, 0, yoff, gravity);
        } else {
            popupWindow.showAsDropDown(anchor, 0, yoff);
        }
        popupWindow.setOnDismissListener(new PopupDismissListener());
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // Focus and touch settings made after showAsDropDown take effect through update.
        popupWindow.update();
    }

    public final void showPopupMenu() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            popupMenu = new PopupMenu(context, anchor);
        } else {
            popupMenu = new PopupMenu(context, anchor, gravity);
        }

        int itemCount = items.size();

        for (int i = 0; i < itemCount; i++) {
            final PopupItem item = items.get(i);
            // Passing i as the order keeps menu entries in list order, and item.id becomes the id
            // that MenuItemClickListener reports back.
            popupMenu.getMenu().add(Menu.NONE, item.id, i, item.title);
        }
        popupMenu.setOnMenuItemClickListener(new MenuItemClickListener());
        popupMenu.show();
        popupMenu.setOnDismissListener(new MenuDismissListener());


    }


    public void show() {
        if (items == null) {
            return;
        }
        // PopupMenu first exists at Honeycomb, so older versions always take the window path,
        // whatever useMenu says.
        if (useMenu && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            showPopupMenu();
        } else {
            showPopupWindow();
        }
    }

    /**
     * Setters return this so calls chain, e.g. new ListPopup(c,
     * v).setItems(list).setItemClickListener(l).show().
     */
    public ListPopup setUseMenu(boolean useMenu) {
        this.useMenu = useMenu;
        return this;
    }

    public ListPopup setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }

    public ListPopup setItems(List<PopupItem> items) {
        this.items = items;
        return this;
    }

    /**
     * popupWindow is cleared after dismissal, but popupMenu keeps its reference, so a later call
     * dismisses that menu again.
     */
    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
    }

}
