package com.welvelix.common.ui.mvp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.ui.mvp.view.MvpView;
import core.ui.mvp.view.MvpFragment;
import lib.common.base.ui.mvp.annotation.PresenterBinding;
import lib.common.core.ui.mvp.presenter.BasePresenter;

/** A screen or fragment creates the presenter its @PresenterBinding names and drives it through its lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class PresenterBindingTest {

    /** Records each hook with whether a view was attached when it ran. */
    public static class RecordingPresenter extends BasePresenter<MvpView> {
        public final List<String> events = new ArrayList<>();
        public MvpView takenView;

        @Override
        public void onTakeView(MvpView view) {
            takenView = view;
            events.add("take");
        }

        @Override
        public void onCreate() {
            events.add("create:" + (getView() != null));
        }

        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onResume() {
            events.add("resume");
        }

        @Override
        public void onStop() {
            events.add("stop");
        }

        @Override
        public void onDropView() {
            events.add("drop:" + (getView() != null));
        }

        @Override
        public void onDestroy() {
            events.add("destroy:" + (getView() != null));
        }
    }

    @PresenterBinding(RecordingPresenter.class)
    public static class BoundActivity extends PresentableBaseActivity<RecordingPresenter> {
    }

    @PresenterBinding(RecordingPresenter.class)
    public static class BoundFragment extends MvpFragment<RecordingPresenter> {
    }

    private static final List<String> LIFECYCLE = Arrays.asList(
            "take", "create:true", "start", "resume", "stop", "drop:true", "destroy:false");

    @Test
    public void activityAttachesItselfAndForwardsItsLifecycle() {
        ActivityController<BoundActivity> controller = Robolectric.buildActivity(BoundActivity.class).setup();
        BoundActivity activity = controller.get();
        RecordingPresenter presenter = activity.getPresenter();
        assertSame(activity, presenter.takenView);
        assertSame(activity, presenter.getView());

        controller.pause().stop().destroy();
        assertEquals(LIFECYCLE, presenter.events);
        assertNull(presenter.getView());
    }

    @Test
    public void fragmentAttachesItselfAndForwardsItsLifecycle() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        BoundFragment fragment = new BoundFragment();
        controller.get().getSupportFragmentManager().beginTransaction().add(fragment, "bound").commitNow();
        RecordingPresenter presenter = fragment.getPresenter();
        assertSame(fragment, presenter.takenView);
        assertSame(controller.get(), fragment.getHostActivity());

        controller.pause().stop().destroy();
        assertEquals(LIFECYCLE, presenter.events);
        assertNull(presenter.getView());
    }
}
