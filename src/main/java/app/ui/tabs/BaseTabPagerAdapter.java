/*
 * Abstract FragmentStateAdapter base bound to an activity; subclasses supply the item count and
 * the fragments.
 */
package app.ui.tabs;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public abstract class BaseTabPagerAdapter extends FragmentStateAdapter{
    public BaseTabPagerAdapter(FragmentActivity activity){
        super(activity);
    }
}
