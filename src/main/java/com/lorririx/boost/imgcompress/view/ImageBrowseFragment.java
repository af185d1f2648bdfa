/*
 * Full-screen pager that browses a set of image beans, showing each page's position as "n/total"
 * in the toolbar title and its file size below. The beans travel through the ImageBeanCache
 * singleton: newInstance stores them and onCreate reads them back, so newInstance must run before
 * the fragment is created and nothing may clear the cache in between. onCreate also registers the
 * fragment with whichever of three host activities it sits in. initViews then builds the adapter,
 * selects the page matching currentImage by path and shows a one-time swipe guide. The page
 * listener keeps currentImage in step with the pager, so scrollToCurrent can return to it after a
 * language change.
 */
package com.lorririx.boost.imgcompress.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.lorririx.boost.imgcompress.othermodel.Bean;
import com.lorririx.boost.imgcompress.othermodel.ImageBeanCache;
import com.superstorm.cleanmaster.R;

import app.permission.util.AppLogger;
import app.permission.util.DeviceUtils;
import app.permission.util.DialogUtil;
import app.permission.util.SpUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImageBrowseFragment extends Fragment {
    public static final String TAG = ImageBrowseFragment.class.getSimpleName();
    public ViewPager viewPager;
    public List<Bean.ImageBean> imageList;
    public TextView sizeView;
    /**
     * Image on screen now; read from the cache in onCreate and replaced on each page selection.
     */
    public Bean.ImageBean currentImage;
    /**
     * Language code captured in onCreate and compared by isSameLanguage.
     */
    public String language;
    public TextView titleView;
    public Activity activity;
    /**
     * Held so onStop can dismiss the guide if it is still showing.
     */
    public SlideGuideDialog guideDialog;

    /**
     * Returns a fragment with no arguments. The data goes into the process-wide cache under
     * "key.data" for the current image and "key.data.second" for all images, and a later call
     * overwrites both keys.
     */
    public static ImageBrowseFragment newInstance(Bean.ImageBean[] images, Bean.ImageBean currentImage) {
        ImageBrowseFragment browseFragment = new ImageBrowseFragment();
        ImageBeanCache.getInstance().putBean("key.data", currentImage);
        ImageBeanCache.getInstance().putBeans("key.data.second", images);
        return browseFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each host activity has its own method that records the shown fragment by class name with
        // the white theme color; in any other host nothing is recorded.
        if (getActivity() instanceof ImgCompressMainActivity) {
            ((ImgCompressMainActivity) getActivity()).addPathEntry(ImageBrowseFragment.class.getCanonicalName(), R.color.white_theme_color);
        } else if (getActivity() instanceof ImgCmpedActivity) {
            ((ImgCmpedActivity) getActivity()).addItem(ImageBrowseFragment.class.getCanonicalName(), R.color.white_theme_color);
        } else if (getActivity() instanceof ImgRestoreActivity) {
            ((ImgRestoreActivity) getActivity()).addPendingItem(ImageBrowseFragment.class.getCanonicalName(), R.color.white_theme_color);
        }

        super.onCreate(savedInstanceState);
        this.currentImage = ImageBeanCache.getInstance().getBean("key.data");
        Bean.ImageBean[] images = ImageBeanCache.getInstance().getBeans("key.data.second");
        // With nothing to browse the host activity is closed; imageList then stays null, and
        // initViews replaces it with an empty list.
        if (images == null || images.length == 0) {
            activity.finish();
            return;
        }
        this.imageList = new ArrayList<>();
        imageList.addAll(Arrays.asList(images));
        imageList.indexOf(this.currentImage);
        // Stored so isSameLanguage can later tell whether the locale's language changed.
        this.language = getResources().getConfiguration().locale.getLanguage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_img_browse, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initViews(view);
    }

    public final void initViews(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        sizeView = (TextView) view.findViewById(R.id.tv_file_time_size);
        View.OnClickListener backClickListener = new BackClickListener();
        View toolbar = view.findViewById(R.id.layout_tool_bar);
        view.findViewById(R.id.back).setOnClickListener(backClickListener);
        //标题显示当前图是第几张
        this.titleView = toolbar.findViewById(com.superstorm.cleanmaster.R.id.title);

        if (imageList == null) {
            imageList = new ArrayList<>();
        }
        // The adapter holds this same list object, so it reads the fragment's list directly.
        ImagePagerAdapter adapter = new ImagePagerAdapter(this, imageList);
        viewPager.setAdapter(adapter);
        // Match by path using TextUtils.equals. With paths [a, b, c] and current b, index is 1 and
        // the title reads 2/3. With no match the pager stays on its default first page and the
        // title is left unset.
        int index = -1;
        for (int i = 0; i < imageList.size(); i++) {
            if (TextUtils.equals(currentImage.path, imageList.get(i).path)) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            viewPager.setCurrentItem(index);
            updatePageInfo(titleView, index);
        }
        viewPager.addOnPageChangeListener(new PageChangeListener());
        // The stored preference flag makes the swipe guide appear only the first time this point
        // is reached; it is set right after the dialog is shown.
        boolean b = (boolean) SpUtils.getParamWithContext(getActivity(),
                "img_compress_show_left_right_guide", false);
        if (!b && getActivity() != null) {
            guideDialog = new SlideGuideDialog(getActivity());
            DialogUtil.showDialogSafely(guideDialog);
            SpUtils.putParamWithContext(getActivity(), "img_compress_show_left_right_guide", true);
        }
    }

    /**
     * Returns true when the configuration's language equals the stored one. Otherwise it stores
     * the new language and returns false, so a second call after a single change returns true.
     */
    public final boolean isSameLanguage() {
        Configuration configuration = getResources().getConfiguration();
        String language = configuration.locale.getLanguage();
        if (TextUtils.equals(this.language, language)) {
            return true;
        } else {
            this.language = language;
            return false;
        }
    }

    /**
     * Re-selects the page whose path matches currentImage and refreshes the title. It does nothing
     * before the fragment is added or its pager exists, and any exception is swallowed.
     */
    public void scrollToCurrent() {
        try {
            if (!isAdded() || viewPager == null) {
                return;
            }
            int index = -1;
            for (int i = 0; i < imageList.size(); i++) {
                if (TextUtils.equals(currentImage.path, imageList.get(i).path)) {
                    index = i;
                    break;
                }
            }
            if (index < 0) {
                return;
            }
            viewPager.setCurrentItem(index);
            updatePageInfo(titleView, index);
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLogger.logDebug(TAG, "ImageBrowseFragment==onPause");
    }

    @Override
    public void onStop() {
        // The guide is dismissed once the fragment stops, so it is not left showing over another
        // screen.
        super.onStop();
        if (guideDialog != null) {
            DialogUtil.dismissDialogSafely(guideDialog);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLogger.logDebug(TAG, "ImageBrowseFragment==onResume");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppLogger.logDebug(TAG, "ImageBrowseFragment==onDestroyView");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        String languageNew = getResources().getConfiguration().locale.getLanguage();
        // Only logs here; isSameLanguage is also called for its side effect of updating the stored
        // language.
        if (!isSameLanguage()) {
            AppLogger.logDebug(TAG, "onConfigurationChanged==languageNew:" + languageNew);
        }
    }

    /**
     * Routes the toolbar back button to the activity's onBackPressed, so the host's back-stack and
     * cache handling applies.
     */
    public class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            ComponentActivity activity = getActivity();
            switch (id) {
                case R.id.back:
                    activity.onBackPressed();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows the position and total through DeviceUtils.formatNumber, then the selected bean's size
     * through Formatter.formatFileSize. For index 0 of 5 images the title becomes 1/5 and the size
     * view shows the first bean's size.
     */
    public final void updatePageInfo(TextView textView, int index) {
        if (index < 0) {
            textView.setText(null);
        }
        int size = imageList == null ? 0 : imageList.size();
        if (size <= 0) {
            textView.setText(null);
            sizeView.setText(null);
        }
        // Converts to 1-based for display; index - 1 below recovers the list position.
        index++;
        textView.setText(DeviceUtils.formatNumber(index) + '/' + DeviceUtils.formatNumber(size));
        Bean.ImageBean image = imageList.get(index - 1);
        if (image != null && getActivity() != null) {
            sizeView.setText(Formatter.formatFileSize(getActivity(), image.size));
        }
    }

    /**
     * Builds one ImageView per page on demand and removes it when the pager drops the page. The
     * view itself is the page key, which is why isViewFromObject compares by identity.
     */
    public static class ImagePagerAdapter extends PagerAdapter {

        public final Fragment fragment;
        public List<Bean.ImageBean> images;

        public ImagePagerAdapter(Fragment fragment, List<Bean.ImageBean> imageBeans) {
            this.fragment = fragment;
            this.images = imageBeans;
        }

        @Override
        public int getCount() {
            return images == null ? 0 : images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            container.addView(imageView);
            //加载图片到ImageView
            Bean.ImageBean imageBean = images.get(position);
            // The view is already added to the container, so even without an activity the pager
            // gets an empty page. Glide is bound to the fragment's lifecycle.
            if (fragment == null || fragment.getActivity() == null) {
                return imageView;
            }
            Glide.with(fragment).load(imageBean.path).into(imageView);
            return imageView;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged recreate every page instead of keeping
            // existing ones.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Kept current so scrollToCurrent returns to the page the user last chose.
            currentImage = imageList.get(position);
            updatePageInfo(titleView, position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
