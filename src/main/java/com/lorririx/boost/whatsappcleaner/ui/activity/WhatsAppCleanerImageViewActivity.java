/*
 * Shows a full-screen, swipeable view of the files in a JunkGroup that launch places in
 * TempDataStore, opening at a given zero-based position. The title bar shows the one-based
 * position, and the bottom bar holds a select icon plus a count of the group's selected items.
 * Paging moves currentFile, which is what the select toggle and the detail overlay both act on.
 * Tapping a photo slides both bars away or back, guarded by toggleInProgress and titleVisible. The
 * info button adds a key/value overlay on top of the content view, and a touch or back press
 * animates it out and removes it.
 */
package com.lorririx.boost.whatsappcleaner.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.foreground.FormatUtils;
import app.common.core.util.TempDataStore;
import app.scan.model.JunkFile;
import com.github.chrisbanes.photoview.PhotoView;
import com.lorririx.boost.common.glide.GlideHelper;
import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.lorririx.boost.whatsappcleaner.model.JunkGroup;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.common.ui.view.ViewPagerFixed;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the items of a JunkGroup received via TempDataStore. Select toggles change that
 * shared group, so the launching screen sees them after this one closes.
 */
public class WhatsAppCleanerImageViewActivity extends FCBaseActivity {
    /**
     * Zero-based index read from the "init_position" extra. It picks the first page, the first
     * title and the first currentFile, so it must be a valid index into the group's items.
     */
    public int initPosition;
    /**
     * Kept in step with the visible page: onCreate sets it for the first page and
     * PageChangeListener sets it afterwards.
     */
    public JunkFile currentFile;
    /**
     * Non-null only while the detail overlay is attached. onBackPressed and hideDetailInfo test
     * it, and DetailHideAnimationListener clears it after removing the view.
     */
    public View detailInfoView;
    /**
     * Set while the hide animation runs, so repeated touches or back presses start only one
     * dismissal.
     */
    public boolean detailDismissing = false;
    /**
     * The group object shared through TempDataStore. The pager adapter holds its item list, so
     * every pager position indexes getItems() directly.
     */
    public com.lorririx.boost.whatsappcleaner.model.JunkGroup junkGroup;
    public android.widget.ImageView selectIconView;
    public TextView descView;
    public ViewGroup selectContainer;
    /**
     * Changes only when a bar animation ends, not when it starts, so toggleBars always picks its
     * direction from the last finished state.
     */
    public boolean titleVisible = true;
    /**
     * Set for the 300 ms of a bar animation; taps during that time are ignored so hide and show
     * cannot overlap.
     */
    public boolean toggleInProgress = false;
    /**
     * Assigned in initTitleBar. PageChangeListener and toggleBars both use it, so it must be set
     * before the first page change or tap.
     */
    public com.welvelix.common.ui.view.TitleBar titleBar;

    /**
     * Default left button of the title bar. It closes the screen, and any selection changes are
     * already held in the shared group.
     */
    public class CloseClickListener implements View.OnClickListener {
        public CloseClickListener() {
        }

        @Override
        public void onClick(View v) {
            WhatsAppCleanerImageViewActivity.this.finish();
        }
    }

    public class DetailButtonListener implements com.welvelix.common.ui.view.TitleBar.ButtonClickListener {
        public DetailButtonListener() {
        }

        @Override
        public void onClick(android.view.View view, com.welvelix.common.ui.view.TitleBar.ButtonItem item, int position) {
            // The rows are built from currentFile at click time, so the overlay describes
            // whichever page is showing.
            WhatsAppCleanerImageViewActivity.this.showDetailInfo(WhatsAppCleanerImageViewActivity.this.buildDetailInfo());
        }
    }

    public class DetailHideAnimationListener implements Animation.AnimationListener {
        public DetailHideAnimationListener() {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        /**
         * Removal waits for the end of the hide animation, so the overlay stays on screen while
         * the animation plays.
         */
        @Override
        public void onAnimationEnd(Animation animation) {
            ((ViewGroup) WhatsAppCleanerImageViewActivity.this.detailInfoView.getParent()).removeView(WhatsAppCleanerImageViewActivity.this.detailInfoView);
            // Clearing the reference makes onBackPressed fall through to leaving the screen on the
            // next press.
            WhatsAppCleanerImageViewActivity.this.detailInfoView = null;
            // Resetting the flag lets a later overlay be dismissed again.
            WhatsAppCleanerImageViewActivity.this.detailDismissing = false;
        }
    }

    public class DismissTouchListener implements View.OnTouchListener {
        public DismissTouchListener() {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // While a dismissal is already running, hideDetailInfo ignores this call, so a stream
            // of touch events starts only one animation.
            WhatsAppCleanerImageViewActivity.this.hideDetailInfo();
            // Returning true consumes the touch so it does not reach the pager under the overlay.
            // Any touch on the overlay or its list dismisses it.
            return true;
        }
    }

    public class HideAnimatorListener extends AnimatorListenerAdapter {
        public HideAnimatorListener() {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The bars are now off screen, so the next tap takes the show branch of toggleBars.
            WhatsAppCleanerImageViewActivity.this.titleVisible = false;
            WhatsAppCleanerImageViewActivity.this.toggleInProgress = false;
        }
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        public PageChangeListener() {
        }

        /**
         * Runs on each page change after setup, for example moving to position 2 of 5 items sets
         * the title to "3 / 5".
         */
        @Override
        public void onPageSelected(int position) {
            com.welvelix.common.ui.view.TitleBar.Configurator configurator = WhatsAppCleanerImageViewActivity.this.titleBar.getConfigure();
            configurator.setTitle(com.welvelix.common.ui.view.TitleBar.TitleMode.View, WhatsAppCleanerImageViewActivity.this.formatPosition(position, WhatsAppCleanerImageViewActivity.this.junkGroup.getItems().size()));
            configurator.apply();
            // currentFile always follows the visible page; the select button and the detail info
            // both act on it.
            WhatsAppCleanerImageViewActivity.this.currentFile = WhatsAppCleanerImageViewActivity.this.junkGroup.getItems().get(position);
            // The icon and the count are refreshed for the newly shown file.
            WhatsAppCleanerImageViewActivity.this.updateSelectState();
            WhatsAppCleanerImageViewActivity.this.titleBar.refreshButtons();
        }
    }

    public class PhotoClickListener implements PhotoPagerAdapter.OnPhotoClickListener {
        public PhotoClickListener() {
        }

        @Override
        public void onPhotoClick(PhotoView photoView) {
            // Each tap on a photo slides the bars out or back, unless a bar animation is still
            // running.
            WhatsAppCleanerImageViewActivity.this.toggleBars();
        }
    }

    /**
     * Holds the group's item list itself, so positions here match positions in
     * junkGroup.getItems().
     */
    public static class PhotoPagerAdapter extends PagerAdapter {
        public List<JunkFile> files;
        /**
         * One listener is shared by all pages. Its cast to PhotoView holds because only
         * instantiateItem attaches it, and only to PhotoViews.
         */
        public final View.OnClickListener clickListener = new ItemClickListener();
        /**
         * May be null, in which case photo taps do nothing.
         */
        public OnPhotoClickListener listener;

        public interface OnPhotoClickListener {
            void onPhotoClick(PhotoView photoView);
        }

        public class ItemClickListener implements View.OnClickListener {
            public ItemClickListener() {
            }

            @Override
            public void onClick(View v) {
                if (PhotoPagerAdapter.this.listener != null) {
                    PhotoPagerAdapter.this.listener.onPhotoClick((PhotoView) v);
                }
            }
        }

        public PhotoPagerAdapter(List<JunkFile> files) {
            this.files = files;
        }

        public void setOnPhotoClickListener(OnPhotoClickListener listener) {
            this.listener = listener;
        }

        @Override
        public int getCount() {
            // The count comes straight from the shared item list rather than from a copy.
            return this.files.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new PhotoView is built for each page the pager asks for, and destroyItem releases
            // it when the pager drops that page.
            PhotoView view = new PhotoView(container.getContext());
            view.setOnClickListener(this.clickListener);
            // Each photo fills the page.
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Glide loads the file asynchronously into the page view, so the page can appear
            // before its image does.
            GlideHelper.withContext(container.getContext()).load(this.files.get(position).getFile()).into((ImageView) view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The Glide request is cleared before removal so a load still in flight does not land
            // in a discarded view.
            GlideHelper.withContext(container.getContext()).clear((PhotoView) object);
            // The view itself is the page key, as instantiateItem returned it, so it can be
            // removed directly.
            container.removeView((View) object);
        }
    }

    /**
     * Shows one row per key/value pair, using a row layout that must contain tv_key and tv_value.
     */
    public static class DetailInfoAdapter extends BaseAdapter {
        public List<Pair<String, String>> infos;
        public int layoutId;
        public LayoutInflater inflater;

        public DetailInfoAdapter(Context context, List<Pair<String, String>> infos, int layoutId) {
            // The inflater is taken from the application context, and the adapter keeps no
            // reference to the context it was given.
            Context applicationContext = context.getApplicationContext();
            this.infos = infos;
            this.layoutId = layoutId;
            this.inflater = (LayoutInflater) applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            List<Pair<String, String>> list = this.infos;
            // A null list is treated as empty.
            if (list == null) {
                return 0;
            }
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            List<Pair<String, String>> list = this.infos;
            if (list == null) {
                return null;
            }
            return list.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView != null) {
                // A recycled row carries its ViewHolder in its tag, so findViewById runs only once
                // for each inflated row.
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = this.inflater.inflate(this.layoutId, null);
                holder = new ViewHolder();
                holder.keyView = (TextView) convertView.findViewById(R.id.tv_key);
                holder.valueView = (TextView) convertView.findViewById(R.id.tv_value);
                convertView.setTag(holder);
            }
            // Unlike getCount, this reads infos without a null check. The ListView only requests
            // positions below getCount, which is 0 when infos is null.
            Pair<String, String> pair = this.infos.get(position);
            holder.keyView.setText(pair.first);
            holder.valueView.setText(pair.second);
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the rows are never looked up by id.
            return 0;
        }

        /**
         * Caches the key and value text views of one row.
         */
        public static class ViewHolder {
            public TextView keyView;
            public TextView valueView;

            public ViewHolder() {
            }
        }
    }

    /**
     * Attached to the select icon in initViewPager.
     */
    public class SelectClickListener implements View.OnClickListener {
        public SelectClickListener() {
        }

        @Override
        public void onClick(View v) {
            // Toggles the current file: selected files are unselected and the rest are selected.
            if (WhatsAppCleanerImageViewActivity.this.junkGroup.getSelectedItems().contains(WhatsAppCleanerImageViewActivity.this.currentFile)) {
                WhatsAppCleanerImageViewActivity.this.junkGroup.unselectItem(WhatsAppCleanerImageViewActivity.this.currentFile);
            } else {
                WhatsAppCleanerImageViewActivity.this.junkGroup.selectItem(WhatsAppCleanerImageViewActivity.this.currentFile);
            }
            // Refreshes the icon and the count so they show the new selection state.
            WhatsAppCleanerImageViewActivity.this.updateSelectState();
        }
    }

    public class ShowAnimatorListener extends AnimatorListenerAdapter {
        public ShowAnimatorListener() {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The bars are back in place, so the next tap hides them again.
            WhatsAppCleanerImageViewActivity.this.titleVisible = true;
            WhatsAppCleanerImageViewActivity.this.toggleInProgress = false;
        }
    }

    /**
     * The group goes through TempDataStore under a fixed key, not through the Intent; onCreate reads
     * the same key, so the two strings must stay identical. position is zero-based.
     */
    public static void launch(Activity context, int requestCode, com.lorririx.boost.whatsappcleaner.model.JunkGroup group, int position) {
        Intent intent = new Intent(context, WhatsAppCleanerImageViewActivity.class);
        // The group is stored before the activity starts, so onCreate finds it under the same key.
        TempDataStore.getInstance().put("whatsapp_image_view://photo_group", group);
        intent.putExtra("init_position", position);
        // Started for a result with the caller's requestCode, so the caller can react once this
        // screen closes.
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Shows the checked icon only when currentFile is in the selected items. The text gets the
     * selected count, for example 3 selected items fill the format argument with 3.
     */
    public final void updateSelectState() {
        if (this.junkGroup.getSelectedItems().contains(this.currentFile)) {
            this.selectIconView.setImageResource(R.drawable.ic_menu_checked);
        } else {
            this.selectIconView.setImageResource(R.drawable.ic_similar_photo_unchecked);
        }
        this.descView.setText(getString(R.string.desc_selected_similar_photos_in_group, new Object[]{Integer.valueOf(this.junkGroup.getSelectedItems().size())}));
    }

    public final void toggleBars() {
        // Taps that arrive during a running animation are dropped rather than queued.
        if (!this.toggleInProgress) {
            this.toggleInProgress = true;
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(300);
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            // The direction comes from the last finished state, not from the bars' current
            // offsets.
            if (this.titleVisible) {
                // Hiding slides the title bar up by its own height and the select bar down by its
                // own height. Showing animates both from their current offset back to 0.
                animatorSet.playTogether(new Animator[]{ObjectAnimator.ofFloat(this.titleBar, View.TRANSLATION_Y, new float[]{0.0f, (float) (-this.titleBar.getHeight())}), ObjectAnimator.ofFloat(this.selectContainer, View.TRANSLATION_Y, new float[]{0.0f, (float) this.selectContainer.getHeight()})});
                // The listener updates the flags only when the animation ends, which keeps
                // toggleInProgress true for the full 300 ms.
                animatorSet.addListener(new HideAnimatorListener());
            } else {
                animatorSet.playTogether(new Animator[]{ObjectAnimator.ofFloat(this.titleBar, View.TRANSLATION_Y, new float[]{0.0f}), ObjectAnimator.ofFloat(this.selectContainer, View.TRANSLATION_Y, new float[]{0.0f})});
                animatorSet.addListener(new ShowAnimatorListener());
            }
            animatorSet.start();
        }
    }

    /**
     * Adds the overlay as a new child of the content view, so it draws above the pager and both
     * bars.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void showDetailInfo(List<Pair<String, String>> infos) {
        ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
        DismissTouchListener dismissTouchListener = new DismissTouchListener();
        ViewGroup detailView = (ViewGroup) View.inflate(this, R.layout.view_layer_photo_detail_info, null);
        detailView.setOnTouchListener(dismissTouchListener);
        ListView detailInfoListView = (ListView) detailView.findViewById(R.id.lv_infos);
        // The ListView gets the same listener because it would otherwise handle touches on its
        // rows itself.
        detailInfoListView.setOnTouchListener(dismissTouchListener);
        detailInfoListView.setAdapter(new DetailInfoAdapter(this, infos, R.layout.list_item_photo_detail_info));
        // The reference is stored before the view is attached, and hideDetailInfo later animates
        // it through this field.
        this.detailInfoView = detailView;
        // If the content view is not found, nothing is shown on screen.
        if (rootView != null) {
            rootView.addView(detailView);
        }
    }

    /**
     * Builds one info button on the right and a close button on the left. The first title uses
     * initPosition, for example 0 of 4 items gives "1 / 4", so junkGroup must already be set.
     */
    public final void initTitleBar() {
        List<TitleBar.ButtonItem> buttonItems = new ArrayList<>(2);
        buttonItems.add(new TitleBar.ButtonItem(new TitleBar.ButtonIcon(R.drawable.ic_vector_info), new TitleBar.ButtonText(R.string.detail_info), new DetailButtonListener()));
        this.titleBar = (TitleBar) findViewById(R.id.title_bar);
        TitleBar.Configurator configurator = this.titleBar.getConfigure();
        configurator.setTitle(TitleBar.TitleMode.View, formatPosition(this.initPosition, this.junkGroup.getItems().size()));
        configurator.setRightButtons(buttonItems);
        configurator.setDefaultLeftButton(new CloseClickListener());
        // The bar gets a background color resource, which it keeps as it slides over the photos.
        configurator.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_photo_image_view_bar));
        configurator.apply();
    }

    public final void initViewPager() {
        this.selectContainer = (ViewGroup) findViewById(R.id.rl_select_container);
        // The adapter is handed the group's own list, so adding to or removing from that list
        // changes what the pager can show.
        PhotoPagerAdapter adapter = new PhotoPagerAdapter(this.junkGroup.getItems());
        adapter.setOnPhotoClickListener(new PhotoClickListener());
        ViewPager viewPager = (ViewPagerFixed) findViewById(R.id.vp_image);
        viewPager.setAdapter(adapter);
        // The current item is set before the listener is added, so onPageSelected does not fire
        // for the first page. onCreate sets currentFile for it instead.
        viewPager.setCurrentItem(this.initPosition);
        viewPager.addOnPageChangeListener(new PageChangeListener());
        // These views are found here, and updateSelectState and the select listener use them.
        this.selectIconView = (ImageView) findViewById(R.id.iv_select);
        this.descView = (TextView) findViewById(R.id.tv_desc);
        this.selectIconView.setOnClickListener(new SelectClickListener());
        // Must run after selectIconView and descView are assigned above.
        updateSelectState();
    }

    public final String formatPosition(int position, int total) {
        // Shows a one-based position, e.g. position 0 of 5 items gives "1 / 5".
        return (position + 1) + " / " + total;
    }

    /**
     * Builds four rows in a fixed order: name, path, formatted size, and a time row filled from
     * the file's modified time.
     */
    public final List<Pair<String, String>> buildDetailInfo() {
        List<Pair<String, String>> infos = new ArrayList<>();
        infos.add(new Pair(getString(R.string.detail_name), this.currentFile.getName()));
        infos.add(new Pair(getString(R.string.detail_path), this.currentFile.getPath()));
        // FormatUtils turns the byte count into display text.
        infos.add(new Pair(getString(R.string.detail_file_size), FormatUtils.formatSize(this.currentFile.getSize())));
        infos.add(new Pair(getString(R.string.detail_taken_time), DateUtils.formatDateTime(this, this.currentFile.getModifiedTime(), 21)));
        return infos;
    }

    /**
     * Does nothing when no overlay is present or a dismissal is already under way. Removing the
     * view is left to DetailHideAnimationListener.
     */
    public final void hideDetailInfo() {
        if (this.detailInfoView != null && !this.detailDismissing) {
            this.detailDismissing = true;
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.c_res_0x7f010020);
            animation.setAnimationListener(new DetailHideAnimationListener());
            this.detailInfoView.startAnimation(animation);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open detail overlay first; only a second press leaves the screen.
        if (this.detailInfoView != null) {
            // If a dismissal is already running, this call is ignored, so the screen stays until
            // the overlay has been removed.
            hideDetailInfo();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen mode is set before the content view, so the window hides the status bar for
        // this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_similar_photo_image_view);
        // Relies on launch having stored the group under this key. initPosition falls back to 0
        // when the extra is absent.
        this.junkGroup = (com.lorririx.boost.whatsappcleaner.model.JunkGroup) TempDataStore.getInstance().get("whatsapp_image_view://photo_group");
        // Reads the same extra key that launch writes.
        this.initPosition = getIntent().getIntExtra("init_position", 0);
        // currentFile must be set before initViewPager, because updateSelectState reads it there.
        this.currentFile = this.junkGroup.getItems().get(this.initPosition);
        // titleBar is assigned here, before any page change can reach PageChangeListener.
        initTitleBar();
        // Builds the pager, the select bar and the first select state; currentFile must already be
        // set.
        initViewPager();
    }
}
