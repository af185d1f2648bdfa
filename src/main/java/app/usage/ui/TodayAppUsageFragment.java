/*
 * Displays today's per-app usage in a RecyclerView, with TodayAppUsagePresenter bound by
 * annotation. onCreateView inflates the layout and builds the adapter, and showUsageData then
 * swaps in each UsageSummary and rebinds the whole list.
 */
package app.usage.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.diary.model.UsageSummary;
import app.usage.adapter.TodayAppUsageAdapter;
import app.usage.view.AppUsageView;
import com.lorririx.boost.appdiary.ui.presenter.TodayAppUsagePresenter;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.ThinkRecyclerView;

import lib.common.base.ui.mvp.annotation.PresenterBinding;
import core.ui.mvp.view.MvpFragment;

@PresenterBinding(TodayAppUsagePresenter.class)
public class TodayAppUsageFragment extends MvpFragment implements AppUsageView {
    public TodayAppUsageAdapter adapter;

    public final void initRecyclerView(View rootView) {
        ThinkRecyclerView recyclerView = rootView.findViewById(R.id.d_res_0x7f09032e);
        // Declares that content changes do not alter the RecyclerView's own size, so updates need
        // not relayout the view itself.
        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The adapter is created here, inside onCreateView, so it is null until the view exists
        // and showUsageData must not run before that.
        adapter = new TodayAppUsageAdapter(getHostActivity());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showUsageData(UsageSummary usageData) {
        adapter.setUsageData(usageData);
        // Needed because setUsageData stores the summary without notifying. A full refresh is used
        // because the row count can change between summaries.
        adapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_usage, container, false);
        initRecyclerView(view);
        return view;
    }
}
