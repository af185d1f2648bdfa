/*
 * Builds and runs a tabbed screen inside a FragmentActivity: setup inflates the configured layout,
 * wires a ViewPager2 to a TabLayout through TabLayoutMediator, restores the last selected tab, and
 * addTabs fills both with the configured entries. Tabs live in two index-aligned lists,
 * tabFragments for icons and titles and TabPagerAdapter.tabs for tags and fragment classes, so a
 * pager position is also an index into both. TabSelectionListener restyles custom tab views and
 * notifies TabFragments when the selection changes, and each tab's red-dot badge is refreshed when
 * fragments are created or ready and in onStart. setup must run before the other methods, since it
 * creates the adapter and the tab list and finds tabLayout.
 */
package app.ui.tabs;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.collection.LongSparseArray;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import app.core.ThLogger;
import app.market.ThemeUtils;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.CustomTabView;

import java.util.ArrayList;
import java.util.List;

public class TabController{
    public static final ThLogger log = ThLogger.forTag(ThLogger.decrypt("330E0D253C131F11061B1D1B021A02080E103A"));
    public FragmentActivity activity;
    public TabLayout tabLayout;
    public TabController.TabPagerAdapter pagerAdapter;
    public List<TabItemInfo> tabFragments;
    /**
     * Tag and position of the current tab, written by TabSelectionListener, saved by saveState and
     * restored in setup; -1 means nothing was recorded, so addTabs falls back to the config's
     * default index.
     */
    public String selectedTag = null;
    public int selectedPosition = -1;
    public TabController.TabStyleConfig tabConfig;
    public TabLayout.OnTabSelectedListener tabListener = new TabController.TabSelectionListener();

    /**
     * A config that already implements TabStyleConfig is used as is; any other is wrapped in
     * DefaultTabStyle, which adds colors from resources. DefaultTabStyle is an inner class that
     * reads this.activity, so activity is assigned first.
     */
    public TabController(FragmentActivity activity, TabController.TabConfig config){
        this.activity = activity;
        if(config instanceof TabController.TabStyleConfig){
            this.tabConfig = (TabController.TabStyleConfig)config;
        } else {
            this.tabConfig = new TabController.DefaultTabStyle(config);
        }
    }

    /**
     * Passes theme attribute R.attr.d and a color resource to ThemeUtils.resolveResourceId;
     * DefaultTabStyle.getIndicatorColor treats the result as a color resource id.
     */
    public static int resolveTabColor(Context context) {
        return ThemeUtils.resolveResourceId(context, R.attr.d, R.color.f_res_0x7f060181);
    }

    /**
     * Does nothing when the tab does not exist, the fragment is null (not yet created), or the tab
     * has no custom view, which is the case until addTabs has installed CustomTabViews.
     */
    public final void refreshRedDot(TabFragment fragment, int position) {
        log.trace("refreshRedDot, " + (fragment == null?"thinkFragment is null":fragment.getClass().getSimpleName()) + ", position: " + position);
        TabLayout.Tab tab = this.tabLayout.getTabAt(position);
        if(tab != null) {
            CustomTabView tabView = (CustomTabView)tab.getCustomView();
            if(fragment != null && tabView != null) {
                if(fragment.shouldShowRedDot(this.activity)) {
                    tabView.showRedDot();
                    log.trace("showRedDot, " + fragment.getClass().getSimpleName());
                } else {
                    tabView.hideRedDot();
                    log.trace("hideRedDot, " + fragment.getClass().getSimpleName());
                }
            }
        }

    }

    /**
     * Positions whose fragment has not been created yet pass null and are skipped by
     * refreshRedDot.
     */
    public void refreshAllRedDots(){
        int count = this.tabLayout.getTabCount();
        for(int i = 0; i < count; ++i){
            TabFragment fragment = this.getFragment(i);
            this.refreshRedDot(fragment, i);
        }
    }

    /**
     * Called as each fragment finishes onActivityCreated. A fragment created after its tab was
     * selected missed the listener's onTabSelected, because getFragment returned null then, so the
     * selection is replayed here by matching the saved tag.
     */
    public void onTabFragmentReady(TabFragment fragment, int position){
        log.trace("onTabFragmentReady, " + fragment.getClass().getSimpleName() + ", position: " + position);
        String tag = fragment.getTabTag();
        if(tag != null && tag.equals(this.selectedTag)){
            fragment.onTabSelected();
        }

        this.refreshRedDot(fragment, position);
    }

    /**
     * Tells the fragment with the selected tag that it is selected again; a null tag or a fragment
     * not yet created leads to no call.
     */
    public void onStart() {
        log.trace("onStart");
        this.refreshAllRedDots();
        TabFragment fragment = this.pagerAdapter.findFragmentByTag(this.selectedTag);
        if(fragment != null) {
            fragment.onTabSelected();
        }

    }

    /**
     * The keys match those read back in setup; a null tag and position -1 are saved unchanged.
     */
    public void saveState(Bundle outState) {
        outState.putString("current_tab_tag", this.selectedTag);
        outState.putInt("current_tab_position", this.selectedPosition);
    }

    /**
     * The content view must be set before the pager and tab layout are looked up, and pagerAdapter
     * must exist before the mediator attaches and before addTabs fills it. Calling setup again
     * replaces tabFragments with an empty list.
     */
    public void setup(Bundle savedInstanceState){
        this.tabFragments = new ArrayList();
        this.activity.setContentView(this.tabConfig.getLayoutResId());
        final ViewPager2 viewPager2 = (ViewPager2)this.activity.findViewById(this.tabConfig.getPagerId());
        viewPager2.setUserInputEnabled(!this.tabConfig.isSwipeDisabled());
        viewPager2.setOffscreenPageLimit(this.tabConfig.getOffscreenPageLimit());
        this.pagerAdapter = new TabController.TabPagerAdapter(this.activity);
        this.pagerAdapter.setOnFragmentCreatedListener(new TabController.FragmentCreatedHandler());
        viewPager2.setAdapter(this.pagerAdapter);
        this.tabLayout = (TabLayout)this.activity.findViewById(this.tabConfig.getTabLayoutId());
        // Let tab badges draw outside their bounds
        ViewGroup tabStrip = (ViewGroup)this.tabLayout.getChildAt(0);
        tabStrip.setClipChildren(false);
        tabStrip.setClipToPadding(false);
        // Covers only the tab views already in the strip at this point; onTabUnselected also
        // unclips the parent of bubble tabs.
        for(int i = 0; i < tabStrip.getChildCount(); ++i){
            ViewGroup tabView = (ViewGroup)tabStrip.getChildAt(i);
            tabView.setClipToPadding(false);
            tabView.setClipChildren(false);
        }

        if(!this.tabConfig.isTabIndicatorShown()){
            this.tabLayout.setSelectedTabIndicatorHeight(0);
        }

        (new TabLayoutMediator(this.tabLayout, viewPager2, new TabPagerSync(this, viewPager2))).attach();
        this.tabLayout.addOnTabSelectedListener(this.tabListener);
        this.tabLayout.setBackgroundColor(this.tabConfig.getTabBackgroundColor());
        this.tabLayout.setSelectedTabIndicatorColor(this.tabConfig.getIndicatorColor());
        // The restored position becomes the initial selection for addTabs; without saved state it
        // stays -1 and addTabs uses getDefaultTabIndex.
        if(savedInstanceState != null){
            this.selectedTag = savedInstanceState.getString("current_tab_tag");
            this.selectedPosition = savedInstanceState.getInt("current_tab_position");
        }

        int i = this.selectedPosition;
        TabController.TabConfig config = this.tabConfig;
        this.addTabs(i, config == null?new ArrayList():config.getTabs());
    }

    /**
     * Null for any position whose fragment the adapter has not created yet.
     */
    public final TabFragment getFragment(int index){
        return pagerAdapter.getFragmentAt(index);
    }

    /**
     * Entries are registered in order, then one notifyDataSetChanged lets the mediator rebuild the
     * tabs so that tab i matches entry i. Each tab then gets a new CustomTabView styled from
     * tabFragments.get(i); the selected style follows the field selectedPosition, not the position
     * argument.
     */
    public final void addTabs(int position, List<TabEntry> entries){
        for(TabEntry entry : entries){
            this.addTab(entry.tag, entry.info, entry.fragmentClass);
        }

        this.pagerAdapter.notifyDataSetChanged();
        int count = this.tabLayout.getTabCount();

        for(int i = 0; i < count; ++i){
            TabLayout.Tab tab = this.tabLayout.getTabAt(i);
            if(tab != null){
                CustomTabView cusTabView = new CustomTabView(this.activity);
                if(!this.tabConfig.isIconShown()){
                    cusTabView.hideIcon();
                }

                TabItemInfo tabItemInfo = this.tabFragments.get(i);
                if(!this.tabConfig.isTitleShown()){
                    cusTabView.hideTitle();
                } else {
                    cusTabView.setTitleText(tabItemInfo.getTitle());
                }

                // The selected tab gets the selected icon and color with its bubble hidden;
                // unselected tabs show their bubble text. A BubbleTabItem gets the icon filter
                // only when hasIconFilter is true, other items always get it, and nothing is
                // filtered when the config disables the color filter.
                if(this.selectedPosition == i){
                    cusTabView.setIcon(tabItemInfo.getSelectedIcon());
                    int selectedColor = this.tabConfig.getSelectedColor();
                    if(this.tabConfig.isColorFilterEnabled()){
                        if(tabItemInfo instanceof BubbleTabItem){
                            BubbleTabItem bubbleTabItem = (BubbleTabItem)tabItemInfo;
                            if(bubbleTabItem.hasBubble()){
                                cusTabView.hideBubble();
                            }

                            if(bubbleTabItem.hasIconFilter()){
                                cusTabView.setIconColorFilter(selectedColor);
                            }
                        } else {
                            cusTabView.setIconColorFilter(selectedColor);
                        }
                    }

                    cusTabView.setTitleTextColor(selectedColor);
                } else {
                    cusTabView.setIcon(this.tabFragments.get(i).getUnselectedIcon());
                    int unselectedColor = this.tabConfig.getUnselectedColor();
                    if(this.tabConfig.isColorFilterEnabled()){
                        if(tabItemInfo instanceof TabController.BubbleTabItem){
                            BubbleTabItem bubbleTabItem = (BubbleTabItem)tabItemInfo;
                            if(bubbleTabItem.hasBubble()){
                                cusTabView.setBubbleText(bubbleTabItem.getBubbleText());
                            }

                            if(bubbleTabItem.hasIconFilter()){
                                cusTabView.setIconColorFilter(unselectedColor);
                            }
                        } else {
                            cusTabView.setIconColorFilter(unselectedColor);
                        }
                    }

                    cusTabView.setTitleTextColor(unselectedColor);
                }

                tab.setCustomView(cusTabView);
            }
        }

        // A negative position, such as the -1 of a fresh start, selects the config's default tab;
        // an index with no tab selects nothing.
        if(position < 0){
            position = this.tabConfig.getDefaultTabIndex();
        }

        // When this changes the selection, TabLayout calls TabSelectionListener.onTabSelected,
        // which records selectedPosition and selectedTag.
        TabLayout.Tab tab = this.tabLayout.getTabAt(position);
        if(tab != null){
            tab.select();
        }
    }

    /**
     * Appends to both lists so their indexes stay aligned. It does not notify the pager adapter,
     * so callers must call notifyDataSetChanged, as addTabs does.
     */
    public final void addTab(String tag, TabItemInfo info, Class<?> fragmentClass){
        this.tabFragments.add(info);
        this.pagerAdapter.addTab(tag, fragmentClass);
    }

    /**
     * One configured tab: the tag that identifies its fragment, the display info, and the fragment
     * class that the adapter instantiates.
     */
    public static class TabEntry{
        public String tag;
        public TabItemInfo info;
        public Class<?> fragmentClass;

        public TabEntry(String tag, TabController.TabItemInfo info, Class<?> fragmentClass){
            this.tag = tag;
            this.info = info;
            this.fragmentClass = fragmentClass;
        }
    }

    /**
     * Keeps custom tab styling and fragment selection state in step with TabLayout; both callbacks
     * index tabFragments by tab position, which relies on the alignment that addTab keeps.
     */
    public class TabSelectionListener implements TabLayout.OnTabSelectedListener{
        @Override
        public void onTabSelected(TabLayout.Tab tab){
            int position = tab.getPosition();
            log.trace("==> onTabSelected, position: " + position);
            CustomTabView tabView = (CustomTabView) tab.getCustomView();
            if(tabView != null){
                TabItemInfo info = TabController.this.tabFragments.get(position);
                tabView.setIcon(info.getSelectedIcon());
                int selectedColor = TabController.this.tabConfig.getSelectedColor();
                if(TabController.this.tabConfig.isColorFilterEnabled()){
                    if(info instanceof BubbleTabItem){
                        BubbleTabItem bubbleTabItem = (BubbleTabItem)info;
                        if(bubbleTabItem.hasBubble()){
                            tabView.hideBubble();
                        }

                        if(bubbleTabItem.hasIconFilter()){
                            tabView.setIconColorFilter(selectedColor);
                        }
                    } else {
                        tabView.setIconColorFilter(selectedColor);
                    }
                }

                tabView.setTitleTextColor(selectedColor);
            }

            // Only a fragment that has already been created is notified; one created later is
            // caught up in onTabFragmentReady.
            TabFragment thinkFragment = TabController.this.getFragment(position);
            if(thinkFragment != null){
                thinkFragment.onTabSelected();
            }

            // Recorded last, these values feed saveState and onStart; the tag comes from the
            // adapter's entry at the same position.
            TabController.this.selectedPosition = position;
            TabController.this.selectedTag = TabController.this.pagerAdapter.getTab(position).tag;
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab){}
        /**
         * Mirror of onTabSelected. Restores the unselected styling and shows the bubble again.
         */
        @Override
        public void onTabUnselected(TabLayout.Tab tab){
            int position = tab.getPosition();
            log.trace("==> onTabUnselected, position: " + position);
            CustomTabView tabView = (CustomTabView) tab.getCustomView();
            if(tabView != null){
                TabItemInfo info = TabController.this.tabFragments.get(position);
                tabView.setIcon(info.getUnselectedIcon());
                int unselectedColor = TabController.this.tabConfig.getUnselectedColor();
                if(TabController.this.tabConfig.isColorFilterEnabled()){
                    if(info instanceof BubbleTabItem){
                        BubbleTabItem bubbleTabItem = (BubbleTabItem)info;
                        if(bubbleTabItem.hasBubble()){
                            tabView.setBubbleText(bubbleTabItem.getBubbleText());
                            // The custom view's parent is the tab view; unclipping it lets the
                            // bubble draw past the tab bounds.
                            ViewGroup viewGroup = (ViewGroup)tabView.getParent();
                            viewGroup.setClipChildren(false);
                            viewGroup.setClipToPadding(false);
                        }

                        if(bubbleTabItem.hasIconFilter()){
                            tabView.setIconColorFilter(unselectedColor);
                        }
                    } else {
                        tabView.setIconColorFilter(unselectedColor);
                    }
                }

                tabView.setTitleTextColor(unselectedColor);
            }

            // As with selection, a fragment not yet created is not notified.
            TabFragment thinkFragment = TabController.this.getFragment(position);
            if(thinkFragment != null){
                thinkFragment.onTabUnselected();
            }

        }
    }

    /**
     * TabLayoutMediator calls onConfigureTab for each tab it creates. This sets no text or icon,
     * because addTabs installs custom views afterwards; it only moves the pager to the tab's
     * position with smooth scrolling.
     */
    public class TabPagerSync implements TabLayoutMediator.TabConfigurationStrategy{
        public final ViewPager2 pager;

        public TabPagerSync(TabController controller, ViewPager2 pager){
            this.pager = pager;
        }

        @Override
        public void onConfigureTab(TabLayout.Tab tab, int position){
            this.pager.setCurrentItem(tab.getPosition(), true);
        }
    }

    /**
     * Runs from createFragment right after the fragment is instantiated and given its arguments,
     * before it is attached, so shouldShowRedDot is asked of a fragment that has no view yet.
     */
    public class FragmentCreatedHandler implements TabController.TabPagerAdapter.OnFragmentCreatedListener{
        @Override
        public void onFragmentCreated(TabFragment tabFragment, int position){
            TabController.this.refreshRedDot(tabFragment, position);
        }
    }

    /**
     * Pager adapter backed by an ordered list of tag and class pairs. Each fragment it creates is
     * stored in fragments, keyed by position, and that map is the only source for getFragmentAt
     * and findFragmentByTag, so a fragment that did not come from this instance's createFragment
     * is not found.
     */
    public static class TabPagerAdapter extends BaseTabPagerAdapter{
        public final List<TabController.TabPagerAdapter.TabInfo> tabs = new ArrayList();
        public FragmentManager fragmentManager;
        LongSparseArray<Fragment> fragments;
        public TabController.TabPagerAdapter.OnFragmentCreatedListener listener;


        public TabPagerAdapter(FragmentActivity activity){
            super(activity);
            this.fragments = new LongSparseArray();
            this.fragmentManager = activity.getSupportFragmentManager();
        }

        public void setOnFragmentCreatedListener(TabController.TabPagerAdapter.OnFragmentCreatedListener onFragmentCreatedListener){
            this.listener = onFragmentCreatedListener;
        }

        /**
         * Scans the created fragments for the first whose tab tag equals tag; a null tag or no
         * match gives null.
         */
        public TabFragment findFragmentByTag(String tag){
            if(tag != null && this.fragments != null){
                int fragmentCount = this.fragments.size();

                for(int i = 0; i < fragmentCount; ++i){
                    long key = this.fragments.keyAt(i);
                    TabFragment fragment = (TabFragment)this.fragments.get(key);
                    if(fragment != null && tag.equals(fragment.getTabTag())){
                        return fragment;
                    }
                }
            }

            return null;
        }

        /**
         * Keys are positions widened to long, as stored by createFragment.
         */
        public TabFragment getFragmentAt(int position){
            return this.fragments == null ? null : (TabFragment)this.fragments.get((long)position);
        }

        public TabController.TabPagerAdapter.TabInfo getTab(int position){
            return this.tabs.get(position);
        }

        public void addTab(String tag, Class<?> fragmentClass){
            this.tabs.add(new TabController.TabPagerAdapter.TabInfo(this, tag, fragmentClass));
        }

        @Override
        public int getItemCount(){
            return this.tabs.size();
        }

        /**
         * Tag and position go into the arguments that TabFragment.onCreate reads back. The class
         * is instantiated by name through the activity's FragmentFactory, and the cast needs it to
         * extend TabFragment, otherwise a ClassCastException is thrown. A later call for the same
         * position replaces the stored fragment.
         */
        @Override
        public Fragment createFragment(int position){
            log.trace("createFragment. position: " + position);
            TabController.TabPagerAdapter.TabInfo tabInfo = this.tabs.get(position);
            Bundle args = new Bundle();
            args.putString("FragmentTag", tabInfo.tag);
            args.putInt("FragmentPosition", position);
            TabFragment fragment = (TabFragment)this.fragmentManager.getFragmentFactory().instantiate(TabFragment.class.getClassLoader(), tabInfo.fragmentClass.getName());
            fragment.setArguments(args);
            if(this.listener != null){
                this.listener.onFragmentCreated(fragment, position);
            }

            this.fragments.put((long)position, fragment);
            return fragment;
        }

        public final class TabInfo {
            public final String tag;
            public final Class<?> fragmentClass;

            public TabInfo(TabController.TabPagerAdapter tabPagerAdapter, String tag, Class<?> fragmentClass){
                this.tag = tag;
                this.fragmentClass = fragmentClass;
            }
        }
        /**
         * Notified from createFragment before the new fragment is stored or returned.
         */
        public interface OnFragmentCreatedListener{
            void onFragmentCreated(TabFragment fragment, int position);
        }
    }

    /**
     * Settings that setup and addTabs read: resource ids of the content layout, pager and tab
     * layout, the default tab index used when none is restored, and the ordered tab entries.
     */
    public interface TabConfig{
        int getLayoutResId();
        int getPagerId();
        int getTabLayoutId();
        int getDefaultTabIndex();
        int getOffscreenPageLimit();
        boolean isTabIndicatorShown();
        boolean isIconShown();
        boolean isTitleShown();
        boolean isSwipeDisabled();
        List<TabEntry> getTabs();
    }

    public interface TabItemInfo{
        int getSelectedIcon();
        int getUnselectedIcon();
        String getTitle();
    }

    /**
     * Adds a text bubble that shows while the tab is unselected and hides while it is selected,
     * plus a switch for the icon color filter; both are read only when isColorFilterEnabled is
     * true.
     */
    public interface BubbleTabItem extends TabItemInfo {
        boolean hasBubble();
        boolean hasIconFilter();
        String getBubbleText();
    }

    /**
     * Adds colors; a config that implements this is used by the controller without wrapping.
     */
    public interface TabStyleConfig extends TabConfig {
        int getUnselectedColor();
        int getSelectedColor();
        int getTabBackgroundColor();
        int getIndicatorColor();
        boolean isColorFilterEnabled();
    }
    /**
     * Wraps a plain TabConfig, forwarding every layout and behaviour setting and taking colors
     * from app resources through the controller's activity.
     */
    public class DefaultTabStyle implements TabStyleConfig{
        public TabConfig config;

        public DefaultTabStyle(TabConfig config){
            this.config = config;
        }

        @Override
        public int getUnselectedColor(){
            return ContextCompat.getColor(activity, R.color.g_res_0x7f060182);
        }

        @Override
        public int getLayoutResId(){
            return config.getLayoutResId();
        }

        @Override
        public int getPagerId(){
            return config.getPagerId();
        }

        @Override
        public int getTabLayoutId(){
            return config.getTabLayoutId();
        }

        @Override
        public int getDefaultTabIndex(){
            return config.getDefaultTabIndex();
        }

        @Override
        public boolean isIconShown(){
            return config.isIconShown();
        }

        @Override
        public boolean isTitleShown(){
            return config.isTitleShown();
        }

        @Override
        public boolean isSwipeDisabled(){
            return config.isSwipeDisabled();
        }

        @Override
        public boolean isTabIndicatorShown(){
            return config.isTabIndicatorShown();
        }

        @Override
        public boolean isColorFilterEnabled(){
            // Always on for wrapped configs, so bubble handling and icon filters always apply to
            // them.
            return true;
        }

        @Override
        public List<TabController.TabEntry> getTabs(){
            return config.getTabs();
        }

        @Override
        public int getSelectedColor(){
            return ContextCompat.getColor(activity, R.color.colorPrimary);
        }

        @Override
        public int getTabBackgroundColor(){
            return ContextCompat.getColor(activity, R.color.e_res_0x7f060180);
        }

        @Override
        public int getIndicatorColor(){
            // resolveTabColor yields a resource id, which is turned into a color here.
            return ContextCompat.getColor(activity, resolveTabColor(activity));
        }

        @Override
        public int getOffscreenPageLimit(){
            return config.getOffscreenPageLimit();
        }
   }
}
