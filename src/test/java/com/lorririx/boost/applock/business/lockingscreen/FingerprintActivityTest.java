package com.lorririx.boost.applock.business.lockingscreen;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.lock.apps.LockStateStore;

/** Fingerprint unlock: the sensor's answers reach the locking screen as they came. */
@RunWith(RobolectricTestRunner.class)
public class FingerprintActivityTest {
    private final List<String> results = new ArrayList<>();

    @After
    public void tearDown() {
        FingerprintActivity.setCallback(null);
    }

    @Test
    public void sensorResultsAreForwardedUnchanged() {
        LockStateStore.instance = null;
        FingerprintActivity.setCallback(new FingerprintActivity.FingerprintCallback() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onError(int errorCode) {
                results.add("error " + errorCode);
            }

            @Override
            public void onFailed() {
                results.add("failed");
            }
        });

        // No fingerprint is enrolled here, so the request ends at once as unusable.
        FingerprintActivity activity = Robolectric.buildActivity(FingerprintActivity.class).create().get();
        FingerprintActivity.FingerprintListenerBridge bridge = activity.new FingerprintListenerBridge(activity);
        bridge.onSuccess();
        bridge.onFailed();

        assertEquals(Arrays.asList("error 3", "success", "failed"), results);
    }
}
