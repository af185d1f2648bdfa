/*
 * Base fragment for pages of a TabController pager: onCreate reads its tag and position from the
 * arguments that createFragment sets, onActivityCreated reports readiness to the host activity's
 * tab delegate, and the controller toggles tabSelected through onTabSelected and onTabUnselected.
 */
package app.ui.tabs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.welvelix.common.ui.activity.BaseActivity;

import app.common.core.ui.mvp.presenter.MvpPresenter;
import core.ui.mvp.view.MvpFragment;

public class TabFragment<P extends MvpPresenter> extends MvpFragment<P>{
    public boolean tabSelected = false;
    public BaseActivity activity;
    public int position;
    public String tag;

    public final boolean isTabSelected(){
        return this.tabSelected;
    }

    /**
     * Subclasses override this to show the tab badge; refreshRedDot may call it before the
     * fragment has a view.
     */
    public boolean shouldShowRedDot(Context context){
        return false;
    }

    public final String getTabTag(){
        return this.tag;
    }

    /**
     * Returns null before the view is created or after it is destroyed.
     */
    public final View findViewSafe(int id){
        View view = this.getView();
        return view != null?view.findViewById(id):null;
    }

    public void onTabUnselected(){
        this.tabSelected = false;
    }

    public void onTabSelected(){
        this.tabSelected = true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = this.getActivity();
        // Only a BaseActivity host provides the tab delegate; any other host throws.
        if(!(activity instanceof BaseActivity)){
            throw new IllegalStateException("The hosting activity must be ThinkTabActivity!");
        }else{
            this.activity = (BaseActivity)activity;
            this.activity.getTabActivityDelegate().onTabFragmentReady(this, this.position);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // getArguments must be non-null, so the fragment has to be created with the FragmentTag
        // and FragmentPosition arguments.
        this.tag = this.getArguments().getString("FragmentTag");
        this.position = this.getArguments().getInt("FragmentPosition");
    }
}
