package com.lorririx.boost.toolbar.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorririx.boost.widget.provider.PhoneStatusWidgetProvider;
import com.lorririx.boost.widget.receiver.TimeTickerReceiver;
import com.superstorm.cleanmaster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.boost.main.memory.AppHibernateManager;
import app.boost.model.MemoryUsageEvent;
import app.core.AppContext;
import app.widget.util.WidgetUpdater;

/** The toolbar notification and the home-screen widgets, as the system starts and updates them. */
@RunWith(RobolectricTestRunner.class)
public class ToolbarAndWidgetsTest {

    // Native graphics: the legacy Bitmap shadow turns a bitmap given to RemoteViews immutable in place.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void toolbarServicePostsItsNotificationAndRedrawsItOnRamUpdates() {
        // The device's memory is 75% used; the toolbar reads it when it starts.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 400;
        memory.availMem = 100;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        AppHibernateManager.instance = null;
        ToolbarService service = Robolectric.buildService(ToolbarService.class).create().startCommand(0, 1).get();
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(180702);
        assertNotNull(notification);
        assertEquals("toolbar", notification.getChannelId());
        assertEquals(notification, shadowOf(service).getLastForegroundNotification());

        View view = notification.contentView.apply(service, null);
        assertNotNull(view.findViewById(R.id.ll_clean));
        assertEquals(service.getString(R.string.clean), ((TextView) view.findViewById(R.id.tv_feature_clean)).getText().toString());
        assertEquals("75%", ((TextView) view.findViewById(R.id.tv_ram_percentage)).getText().toString());

        org.greenrobot.eventbus.EventBus.getDefault().post(new MemoryUsageEvent(new app.boost.model.BoostStatus(100, 60)));
        view = shadowOf(nm).getNotification(180702).contentView.apply(service, null);
        assertEquals("40%", ((TextView) view.findViewById(R.id.tv_ram_percentage)).getText().toString());
        service.onDestroy();
    }

    @Test
    public void placedWidgetShowsTheTimeAndIsRedrawnOnEachTick() {
        Context context = RuntimeEnvironment.getApplication();
        AppContext.init(RuntimeEnvironment.getApplication());
        int id = shadowOf(AppWidgetManager.getInstance(context))
                .createWidgets(PhoneStatusWidgetProvider.class, R.layout.widget_phone_status, 1)[0];
        shadowOf(Looper.getMainLooper()).idle();
        View widget = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(id);
        assertEquals(PhoneStatusWidgetProvider.getDayName(context), ((TextView) widget.findViewById(R.id.tv_day)).getText().toString());
        assertEquals(true, WidgetUpdater.hasAnyWidget(context));

        new TimeTickerReceiver().onReceive(context, new Intent(Intent.ACTION_TIME_TICK));
        widget = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(id);
        assertEquals(false, ((TextView) widget.findViewById(R.id.tv_time)).getText().toString().isEmpty());
    }
}
