/*
 * Supplies the three app-list tabs, one AppListFragment for each of sort types 0, 1 and 2, and
 * keeps each live fragment in a position-keyed SparseArray. getItem adds a fragment when the pager
 * creates it, and destroyItem removes it. As a result, the bulk calls (search text, refresh,
 * pause, resume, deselect) reach only pages that currently exist.
 */
package app.manager.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.superstorm.cleanmaster.R;

import app.appmanager.list.ui.AppListFragment;

public class AppManagerPagerAdapter extends FragmentStatePagerAdapter {
    public static final int[] TAB_TYPES = {0, 1, 2};

    public Context                     context;
    public SparseArray<AppListFragment> fragments = new SparseArray<>();

    public AppManagerPagerAdapter(FragmentManager fm, Context ctx) {
        super(fm);
        context = ctx;
    }

    /**
     * Pages created after this call do not receive the text from here.
     */
    public void filterFragments(String name) {
        int size = fragments.size();
        for (int i = 0; i < size; i++) {
            AppListFragment fragment = fragments.valueAt(i);
            fragment.setSearchText(name);
        }
    }

    public void resetSelection() {
        int size = fragments.size();
        for (int i = 0; i < size; i++) {
            AppListFragment fragment = fragments.valueAt(i);
            fragment.refreshAll();
        }
    }

    public void deselectOthers(AppListFragment selected) {
        int size = fragments.size();
        for (int i = 0; i < size; i++) {
            AppListFragment fragment = fragments.valueAt(i);
            if (fragment != selected) {
                fragment.refreshAdapter();
            }
        }
    }

    /**
     * Forgetting the page here keeps later bulk calls and getFragmentAt away from destroyed
     * fragments.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return TAB_TYPES.length;
    }

    /**
     * A fragment of sort type 0 or 1 keeps its place. Type 2, like any other type, yields -2
     * (PagerAdapter.POSITION_NONE), so notifyDataSetChanged makes the pager remove that page and
     * create it again.
     */
    @Override
    public int getItemPosition(Object object) {
        int type = ((AppListFragment) object).getSortType();
        if (type == TAB_TYPES[0]) {
            return 0;
        }
        if (type == TAB_TYPES[1]) {
            return 1;
        }
        // Any other type: position no longer valid
        return -2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position < TAB_TYPES.length) {
            return getTabTitle(position);
        }
        return null;
    }

    @Override
    public Fragment getItem(int position) {
        AppListFragment fragment = null;
        // Positions past the tab count give a null fragment, which is not recorded.
        if (position < TAB_TYPES.length) {
            fragment = AppListFragment.newInstance(TAB_TYPES[position]);
        }
        if (fragment != null) {
            fragments.put(position, fragment);
        }
        return fragment;
    }

    public void pauseAll() {
        int size = fragments.size();
        for (int i = 0; i < size; i++) {
            AppListFragment fragment = fragments.valueAt(i);
            fragment.updateLoadingState();
        }
    }

    public void resumeAll() {
        int size = fragments.size();
        for (int i = 0; i < size; i++) {
            AppListFragment fragment = fragments.valueAt(i);
            fragment.loadHostApps();
        }
    }

    /**
     * Position 2, and any other value beyond 1, falls through to the date title.
     */
    public String getTabTitle(int position) {
        if (position == 0) {
            return context.getString(R.string.name);
        }
        if (position == 1) {
            return context.getString(R.string.size);
        }
        return context.getString(R.string.date);
    }

    /**
     * An unknown type maps to 0, the first tab; for example, type 5 returns 0.
     */
    public int indexOfType(int type) {
        for (int i = 0; i < TAB_TYPES.length; i++) {
            if (TAB_TYPES[i] == type) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Returns null when that page has not been created or has been destroyed.
     */
    public AppListFragment getFragmentAt(int position) {
        return fragments.get(position);
    }
}
