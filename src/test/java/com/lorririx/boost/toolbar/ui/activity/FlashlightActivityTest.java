package com.lorririx.boost.toolbar.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;

import com.superstorm.cleanmaster.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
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

    private static ShadowCameraManager cameras() {
        return Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE));
    }

    private static void addCamera(String id, boolean hasFlash) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ((ShadowCameraCharacteristics) Shadow.extract(characteristics)).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, hasFlash);
        cameras().addCamera(id, characteristics);
    }

    @Test
    public void torchIsOnWhileTheScreenIsOpenAndOnTheCameraWithAFlash() {
        addCamera("0", false);
        addCamera("1", true);
        ActivityController<FlashlightActivity> controller = Robolectric.buildActivity(FlashlightActivity.class).setup();
        assertTrue(cameras().getTorchMode("1"));
        // The torch image switches it off and on again.
        controller.get().findViewById(R.id.iv_flashlight).performClick();
        assertFalse(cameras().getTorchMode("1"));
        controller.get().findViewById(R.id.iv_flashlight).performClick();
        assertTrue(cameras().getTorchMode("1"));

        controller.pause().stop().destroy();
        assertFalse(cameras().getTorchMode("1"));
        assertFalse(FlashlightState.on);
    }
}
