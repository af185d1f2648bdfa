package com.lorririx.boost.similarphoto.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.chrisbanes.photoview.PhotoView;
import com.lorririx.boost.common.glide.GlideHelper;
import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.common.ui.view.ViewPagerFixed;
import app.core.ThLogger;
import app.common.core.util.TempDataStore;
import app.similarphoto.SimilarPhotoPrefs;
import app.similar.photo.model.Photo;
import app.similar.photo.model.PhotoGroup;

import java.util.ArrayList;
import java.util.List;

public class SimilarPhotoImageViewActivity extends FCBaseActivity {
    private static final String KEY_INIT_POSITION = "init_position";
    private static final String PHOTO_GROUP_ID = "similar_photo_image_view://photo_group";
    public boolean animating = false;
    public boolean barsVisible = true;
    public TitleBar.ButtonItem bestPhotoButton;
    public View detailView;
    public boolean detailDismissing = false;
    public int currentPosition;
    public Photo currentItem;
    public ImageView selectImage;
    public TextView descText;
    public PhotoGroup photoGroup;
    public TitleBar titleBar;
    public ViewGroup selectContainer;
    public TextView debugText;

    static {
        ThLogger.forClass(SimilarPhotoImageViewActivity.class);
    }

    public static void start(Activity activity, int requestCode, PhotoGroup photoGroup, int initPosition) {
        Intent intent = new Intent(activity, SimilarPhotoImageViewActivity.class);
        // The group travels through the TempDataStore under a fixed key rather than as an Intent
        // extra; onCreate reads it back under the same key, so the put must happen before the
        // activity starts.
        TempDataStore.getInstance().put(PHOTO_GROUP_ID, photoGroup);
        intent.putExtra(KEY_INIT_POSITION, initPosition);
        activity.startActivityForResult(intent, requestCode);
    }

    public class BackClickListener implements View.OnClickListener {
        public BackClickListener() {
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View v) {
            SimilarPhotoImageViewActivity.this.finish();
        }
    }

    public class DetailInfoItemClickListener implements TitleBar.ButtonClickListener {
        public DetailInfoItemClickListener() {
        }

        @Override // com.welvelix.common.ui.view.TitleBar.ButtonClickListener
        public void onClick(View view, TitleBar.ButtonItem buttonItem, int i) {
            SimilarPhotoImageViewActivity similarPhotoImageViewActivity = SimilarPhotoImageViewActivity.this;
            // Details are built for the photo currently shown, which onPageSelected keeps in
            // currentItem.
            similarPhotoImageViewActivity.showDetailInfo(similarPhotoImageViewActivity.currentItem.getDetails(SimilarPhotoImageViewActivity.this));
        }
    }

    public final void updateSelectState() {
        if (this.photoGroup.getSelected().contains(this.currentItem)) {
            this.selectImage.setImageResource(R.drawable.ic_menu_checked);
        } else {
            this.selectImage.setImageResource(R.drawable.ic_similar_photo_unchecked);
        }
        // The count covers every selected photo in the group, not only the one on screen.
        this.descText.setText(getString(R.string.desc_selected_similar_photos_in_group, new Object[]{Integer.valueOf(this.photoGroup.getSelected().size())}));
    }

    public class PhotoTapListener implements PhotoPagerAdapter.OnPhotoClickListener {
        public PhotoTapListener() {
        }

        @Override // SimilarPhotoImageViewActivity.PhotoPagerAdapter.OnPhotoClickListener
        public void onPhotoClick(PhotoView photoView) {
            // Tapping a photo shows or hides the title bar and the select bar together.
            SimilarPhotoImageViewActivity.this.toggleBars();
        }
    }

    public class PagePageChangeListener implements ViewPager.OnPageChangeListener {
        @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public PagePageChangeListener() {
        }

        @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
        public void onPageSelected(int position) {
            TitleBar.Configurator configure = SimilarPhotoImageViewActivity.this.titleBar.getConfigure();
            configure.setTitle(TitleBar.TitleMode.View, SimilarPhotoImageViewActivity.this.formatPageTitle(position, SimilarPhotoImageViewActivity.this.photoGroup.getPhotos().size()));
            configure.apply();
            SimilarPhotoImageViewActivity.this.currentItem = SimilarPhotoImageViewActivity.this.photoGroup.getPhotos().get(position);
            if (SimilarPhotoPrefs.isShowDebugInfo(SimilarPhotoImageViewActivity.this)) {
                SimilarPhotoImageViewActivity.this.debugText.setText(SimilarPhotoImageViewActivity.this.currentItem.describe() + "\nPath: " + SimilarPhotoImageViewActivity.this.currentItem.file.getAbsolutePath());
            }
            SimilarPhotoImageViewActivity.this.updateSelectState();
            // This is a reference comparison, so the button is enabled only when the page shows
            // the exact object the group reports as its best photo.
            SimilarPhotoImageViewActivity.this.bestPhotoButton.enabled = SimilarPhotoImageViewActivity.this.photoGroup.getBestPhoto() == SimilarPhotoImageViewActivity.this.currentItem;
            SimilarPhotoImageViewActivity.this.titleBar.refreshButtons();
        }

        @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
        public void onPageScrollStateChanged(int state) {
        }
    }

    public class SelectClickListener implements View.OnClickListener {
        public SelectClickListener() {
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            // A tap toggles the current photo's membership in the group's selection, then
            // refreshes the checkbox and the count.
            if (SimilarPhotoImageViewActivity.this.photoGroup.getSelected().contains(SimilarPhotoImageViewActivity.this.currentItem)) {
                SimilarPhotoImageViewActivity.this.photoGroup.deselectPhoto(SimilarPhotoImageViewActivity.this.currentItem);
            } else {
                SimilarPhotoImageViewActivity.this.photoGroup.selectPhoto(SimilarPhotoImageViewActivity.this.currentItem);
            }
            SimilarPhotoImageViewActivity.this.updateSelectState();
        }
    }

    public class HideBarsAnimatorListener extends AnimatorListenerAdapter {
        public HideBarsAnimatorListener() {
        }

        @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
        public void onAnimationEnd(Animator animation) {
            SimilarPhotoImageViewActivity.this.barsVisible = false;
            SimilarPhotoImageViewActivity.this.animating = false;
        }
    }

    public class ShowBarsAnimatorListener extends AnimatorListenerAdapter {
        public ShowBarsAnimatorListener() {
        }

        @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
        public void onAnimationEnd(Animator animation) {
            SimilarPhotoImageViewActivity.this.barsVisible = true;
            SimilarPhotoImageViewActivity.this.animating = false;
        }
    }

    public final void toggleBars() {
        // The animating flag drops taps that arrive mid-animation. Only the end listeners reset
        // it, and they also flip barsVisible, so the two flags change together.
        if (!this.animating) {
            this.animating = true;
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(300L);
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            if (this.barsVisible) {
                FrameLayout frameLayout = this.titleBar;
                // Each bar slides out by its own height: with a 56 px title bar it moves from 0 to
                // -56, and the bottom container moves down by its height.
                animatorSet.playTogether(ObjectAnimator.ofFloat(frameLayout, View.TRANSLATION_Y, 0.0f, (float) (-frameLayout.getHeight())), ObjectAnimator.ofFloat(this.selectContainer, View.TRANSLATION_Y, 0.0f, (float) this.selectContainer.getHeight()));
                animatorSet.addListener(new HideBarsAnimatorListener());
            } else {
                // Single-value animators start from the current translation, so showing returns
                // both bars to 0 from wherever hiding left them.
                animatorSet.playTogether(ObjectAnimator.ofFloat(this.titleBar, View.TRANSLATION_Y, 0.0f), ObjectAnimator.ofFloat(this.selectContainer, View.TRANSLATION_Y, 0.0f));
                animatorSet.addListener(new ShowBarsAnimatorListener());
            }
            animatorSet.start();
        }
    }

    public static class DetailInfoAdapter extends BaseAdapter {
        public List<Pair<String, String>> items;
        public int itemLayoutRes;
        public LayoutInflater inflater;

        public static class DetailInfoViewHolder {
            public TextView keyView;
            public TextView valueView;

            public DetailInfoViewHolder() {
            }
        }

        public DetailInfoAdapter(Context context, List<Pair<String, String>> list, int i) {
            // "layout_inflater" is Context.LAYOUT_INFLATER_SERVICE, taken from the application
            // context.
            this.inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.items = list;
            this.itemLayoutRes = i;
        }

        @Override // android.widget.Adapter
        public int getCount() {
            List<Pair<String, String>> list = this.items;
            // With a null list the adapter reports no rows; getView then is never asked for a row,
            // so it does not guard against null.
            if (list == null) {
                return 0;
            }
            return list.size();
        }

        @Override // android.widget.Adapter
        public Object getItem(int i) {
            List<Pair<String, String>> list = this.items;
            if (list == null) {
                return null;
            }
            return list.get(i);
        }

        @Override // android.widget.Adapter
        public long getItemId(int i) {
            // Every row reports id 0; the ids are not used to tell rows apart.
            return 0L;
        }

        @Override // android.widget.Adapter
        public View getView(int i, View view, ViewGroup viewGroup) {
            DetailInfoViewHolder detailInfoViewHolder;
            // A recycled row already carries its holder as the tag, so the two TextViews are
            // looked up only once per inflated row.
            if (view != null) {
                detailInfoViewHolder = (DetailInfoViewHolder) view.getTag();
            } else {
                view = this.inflater.inflate(this.itemLayoutRes, null);
                detailInfoViewHolder = new DetailInfoViewHolder();
                detailInfoViewHolder.keyView = (TextView) view.findViewById(R.id.tv_key);
                detailInfoViewHolder.valueView = (TextView) view.findViewById(R.id.tv_value);
                view.setTag(detailInfoViewHolder);
            }
            Pair<String, String> pair = this.items.get(i);
            detailInfoViewHolder.keyView.setText((CharSequence) pair.first);
            detailInfoViewHolder.valueView.setText((CharSequence) pair.second);
            return view;
        }
    }

    public class DetailDismissTouchListener implements View.OnTouchListener {
        public DetailDismissTouchListener() {
        }

        @Override // android.view.View.OnTouchListener
        public boolean onTouch(View view, MotionEvent motionEvent) {
            SimilarPhotoImageViewActivity.this.hideDetailInfo();
            return true;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void showDetailInfo(List<Pair<String, String>> list) {
        ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);
        DetailDismissTouchListener detailDismissTouchListener = new DetailDismissTouchListener();
        ViewGroup overlay = (ViewGroup) View.inflate(this, R.layout.view_layer_photo_detail_info, null);
        // The overlay and its list both consume every touch and dismiss the overlay, so touches
        // never reach the pager underneath.
        overlay.setOnTouchListener(detailDismissTouchListener);
        ListView infoListView = (ListView) overlay.findViewById(R.id.lv_infos);
        infoListView.setOnTouchListener(detailDismissTouchListener);
        infoListView.setAdapter(new DetailInfoAdapter(this, list, R.layout.list_item_photo_detail_info));
        // detailView tracks the overlay so hideDetailInfo and onBackPressed can find it. It is set
        // even when the content view is not found.
        this.detailView = overlay;
        if (viewGroup != null) {
            viewGroup.addView(overlay);
        }
    }

    public class DetailViewRemoveListener implements Animation.AnimationListener {
        public DetailViewRemoveListener() {
        }

        @Override // android.view.animation.Animation.AnimationListener
        public void onAnimationRepeat(Animation animation) {
        }

        @Override // android.view.animation.Animation.AnimationListener
        public void onAnimationStart(Animation animation) {
        }

        @Override // android.view.animation.Animation.AnimationListener
        public void onAnimationEnd(Animation animation) {
            ((ViewGroup) SimilarPhotoImageViewActivity.this.detailView.getParent()).removeView(SimilarPhotoImageViewActivity.this.detailView);
            // Clearing the reference is what lets the next back press finish the activity and lets
            // a later hide start again.
            SimilarPhotoImageViewActivity.this.detailView = null;
            SimilarPhotoImageViewActivity.this.detailDismissing = false;
        }
    }

    public final void setupTitleBar() {
        List<TitleBar.ButtonItem> list = new ArrayList<>(2);
        // The best-photo button has no click handler; only its enabled flag changes, following the
        // page shown.
        TitleBar.ButtonItem buttonItem = new TitleBar.ButtonItem(new TitleBar.ButtonIcon(R.drawable.ic_vector_star), new TitleBar.ButtonText(R.string.title_button_best_photo), null);
        this.bestPhotoButton = buttonItem;
        buttonItem.setTinted(false);
        this.bestPhotoButton.enabled = this.photoGroup.getBestPhoto() == this.currentItem;
        list.add(this.bestPhotoButton);
        list.add(new TitleBar.ButtonItem(new TitleBar.ButtonIcon(R.drawable.ic_vector_info), new TitleBar.ButtonText(R.string.detail_info), new DetailInfoItemClickListener()));
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        this.titleBar = titleBar;
        TitleBar.Configurator configure = titleBar.getConfigure();
        configure.setTitle(TitleBar.TitleMode.View, formatPageTitle(this.currentPosition, this.photoGroup.getPhotos().size()));
        configure.setRightButtons(list);
        configure.setDefaultLeftButton(new BackClickListener());
        configure.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_photo_image_view_bar));
        configure.apply();
    }

    public final void setupViewPager() {
        this.selectContainer = (ViewGroup) findViewById(R.id.rl_select_container);
        this.debugText = (TextView) findViewById(R.id.tv_debug);
        PhotoPagerAdapter photoPagerAdapter = new PhotoPagerAdapter(this.photoGroup.getPhotos());
        photoPagerAdapter.setOnPhotoClickListener(new PhotoTapListener());
        ViewPagerFixed viewPagerFixed = (ViewPagerFixed) findViewById(R.id.vp_image);
        viewPagerFixed.setAdapter(photoPagerAdapter);
        // The position is set before the change listener is attached, so the initial page fires no
        // onPageSelected; that is why the debug text and select state for the first page are set
        // directly below.
        viewPagerFixed.setCurrentItem(this.currentPosition);
        viewPagerFixed.addOnPageChangeListener(new PagePageChangeListener());
        if (SimilarPhotoPrefs.isShowDebugInfo(this)) {
            Photo photo = this.photoGroup.getPhotos().get(this.currentPosition);
            this.debugText.setText(photo.describe() + "\nPath: " + photo.file.getAbsolutePath());
        }
        this.selectImage = (ImageView) findViewById(R.id.iv_select);
        this.descText = (TextView) findViewById(R.id.tv_desc);
        this.selectImage.setOnClickListener(new SelectClickListener());
        updateSelectState();
    }

    public final String formatPageTitle(int position, int count) {
        // Converts the 0-based pager position to 1-based: position 2 of 5 photos gives "3 / 5".
        return (position + 1) + " / " + count;
    }

    public final void hideDetailInfo() {
        // Each touch event (down, move, up) calls this, so detailDismissing keeps the hide
        // animation from being restarted while it runs.
        if (this.detailView != null && !this.detailDismissing) {
            this.detailDismissing = true;
            Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.hide_detail_info);
            loadAnimation.setAnimationListener(new DetailViewRemoveListener());
            this.detailView.startAnimation(loadAnimation);
        }
    }

    @Override
    public void onBackPressed() {
        // While the detail overlay exists, back dismisses it instead of finishing. During the hide
        // animation back does nothing, because detailView stays set until the animation ends.
        if (this.detailView != null) {
            hideDetailInfo();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN; set as both value and mask, it hides
        // the status bar for the viewer.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_similar_photo_image_view);
        this.photoGroup = (PhotoGroup) TempDataStore.getInstance().get(PHOTO_GROUP_ID);
        this.currentPosition = getIntent().getIntExtra(KEY_INIT_POSITION, 0);
        // Photo and position must be resolved before setupTitleBar, which compares the best photo
        // with currentItem; the title bar must exist before setupViewPager, whose page listener
        // updates titleBar and bestPhotoButton. The position must be a valid index into the
        // group's photos, or get() throws.
        this.currentItem = this.photoGroup.getPhotos().get(this.currentPosition);
        setupTitleBar();
        setupViewPager();
    }

    public static class PhotoPagerAdapter extends PagerAdapter {
        public OnPhotoClickListener listener;
        /**
         * One listener instance is shared by every page and forwards taps only when an outside
         * listener has been set.
         */
        public final View.OnClickListener clickListener = new PhotoClickListener();
        public List<Photo> photos;

        public class PhotoClickListener implements View.OnClickListener {
            public PhotoClickListener() {
            }

            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                PhotoView photoView = (PhotoView) view;
                if (PhotoPagerAdapter.this.listener != null) {
                    PhotoPagerAdapter.this.listener.onPhotoClick(photoView);
                }
            }
        }

        public interface OnPhotoClickListener {
            void onPhotoClick(PhotoView photoView);
        }

        public PhotoPagerAdapter(List<Photo> list) {
            this.photos = list;
        }

        @Override // androidx.viewpager.widget.PagerAdapter
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The Glide request is cleared before the view is removed, so a pending load does not
            // land in a view that has left the pager.
            GlideHelper.withContext(container.getContext()).clear((PhotoView) object);
            container.removeView((View) object);
        }

        @Override // androidx.viewpager.widget.PagerAdapter
        public int getCount() {
            return this.photos.size();
        }

        @Override // androidx.viewpager.widget.PagerAdapter
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setOnClickListener(this.clickListener);
            // Each photo fills the page.
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            GlideHelper.withContext(container.getContext()).load(this.photos.get(position).file).into(photoView);
            return photoView;
        }

        @Override // androidx.viewpager.widget.PagerAdapter
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the PhotoView itself as the page key, so identity is the
            // match and destroyItem can cast the key back to a PhotoView.
            return view == object;
        }

        public void setOnPhotoClickListener(OnPhotoClickListener onPhotoClickListener) {
            this.listener = onPhotoClickListener;
        }
    }
}
