package com.lorririx.boost.networkanalysis.ui.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;

import app.core.ThLogger;
import app.data.DataManager;
import app.notify.clean.ui.NotifyCleanView;
import app.networkanalysis.model.AppNetworkStats;
import app.networkanalysis.model.NetworkAnalysisResult;
import app.networkanalysis.scan.TrafficMonitor;

/** The network analysis presenter stops its scan and its receivers when its screen goes. */
@RunWith(RobolectricTestRunner.class)
public class NetworkAnalysisMainPresenterTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ThLogger.registerTag(TrafficMonitor.class,
                "290A1B1330151D26010E0826141F142C000A2B15190B030A16");
        ThLogger.registerTag(NetworkAnalysisMainPresenter.class,
                "290A1B1330151D26010E0826141F14220E0D313704021C0A0A2B0204");
        TrafficMonitor.instance = null;
        DataManager.instance = null;
    }

    private long connectivityReceivers() {
        return shadowOf(context).getRegisteredReceivers().stream()
                .filter(wrapper -> wrapper.broadcastReceiver
                        instanceof NetworkAnalysisMainPresenter.ConnectivityChangeReceiver)
                .count();
    }

    @Test
    public void droppingTheScreenStopsTheScanAndUnregistersTheReceiver() throws Exception {
        NetworkAnalysisMainPresenter presenter = new NetworkAnalysisMainPresenter();
        presenter.takeView(new AnalysisView());
        // The screen starts the analysis through onStop.
        presenter.onStop();
        for (int i = 0; i < 250 && presenter.speedMonitor.timer == null; i++) {
            Thread.sleep(20);
        }
        assertNotNull(presenter.speedMonitor.timer);
        assertEquals(1, connectivityReceivers());

        presenter.dropView();
        assertNull(presenter.speedMonitor.timer);
        assertEquals(0, connectivityReceivers());
    }

    private class AnalysisView implements NotifyCleanView {
        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public void showEmptyState() {
        }

        @Override
        public void showNotificationList(boolean connected, NetworkAnalysisResult result,
                Set<AppNetworkStats> apps) {
        }

        @Override
        public void showMessage(String message) {
        }

        @Override
        public void setLoading(boolean loading) {
        }

        @Override
        public void refresh() {
        }
    }
}
