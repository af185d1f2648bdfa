package com.lorririx.boost.toolbar.p218ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;

import app.boost.core.toolbar.notification.flashlight.FlashlightState;
import app.core.ThLogger;

/** The flashlight screen switches the camera torch on when it opens and off when it closes. */
@RunWith(RobolectricTestRunner.class)
public class FlashlightActivityTest {

    @Before
    public void setUp() {
        ThLogger.registerTag(FlashlightActivity.class, "21030E17370B1F00071B253C131F11061B1D");
        FlashlightState.on = false;
    }

    private static void addCamera(String id, boolean hasFlash) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = (ShadowCameraCharacteristics) org.robolectric.shadow.api.Shadow.extract(characteristics);
        shadow.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, hasFlash);
        CameraManager manager = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        ShadowCameraManager shadowManager = (ShadowCameraManager) org.robolectric.shadow.api.Shadow.extract(manager);
        shadowManager.addCamera(id, characteristics);
    }

    @Test
    public void torchIsOnWhileTheScreenIsOpenAndOnTheCameraWithAFlash() {
        addCamera("0", false);
        addCamera("1", true);
        CameraManager manager = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        ShadowCameraManager shadowManager = (ShadowCameraManager) org.robolectric.shadow.api.Shadow.extract(manager);

        ActivityController<FlashlightActivity> controller = Robolectric.buildActivity(FlashlightActivity.class).setup();
        assertTrue(shadowManager.getTorchMode("1"));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() == null);

        controller.pause().stop().destroy();
        assertFalse(shadowManager.getTorchMode("1"));
        assertFalse(FlashlightState.on);
    }
}
