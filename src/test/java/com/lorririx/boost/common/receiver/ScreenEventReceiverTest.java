package com.lorririx.boost.common.receiver;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.boost.main.feature.screen.ScreenDispatcher;

/** Screen on and off broadcasts reach the ScreenDispatcher listeners as start and stop. */
@RunWith(RobolectricTestRunner.class)
public class ScreenEventReceiverTest {

    @Test
    public void screenOnAndOffAreDispatched() {
        Context context = RuntimeEnvironment.getApplication();
        final List<String> calls = new ArrayList<>();
        ScreenDispatcher.of(context).addListener(new ScreenDispatcher.Listener() {
            @Override
            public void onStart() {
                calls.add("start");
            }

            @Override
            public void onStop() {
                calls.add("stop");
            }
        });
        ScreenEventReceiver receiver = new ScreenEventReceiver();
        receiver.onReceive(context, new Intent(Intent.ACTION_SCREEN_OFF));
        receiver.onReceive(context, new Intent(Intent.ACTION_SCREEN_ON));
        receiver.onReceive(context, new Intent(Intent.ACTION_BATTERY_LOW));

        assertEquals("[stop, start]", calls.toString());
    }
}
