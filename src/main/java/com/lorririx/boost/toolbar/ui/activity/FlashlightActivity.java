/*
 * Switches the device flashlight through a FlashlightController and shows its state as an on or
 * off image. A fresh launch, each new intent delivered to the running screen and each tap on the
 * image all call toggleFlashlight. That method flips the light, reads back the real state,
 * vibrates when it came on, swaps the image and posts a FlashlightStateEvent on the default
 * EventBus. Destroying the screen switches a lit flashlight off.
 */
package com.lorririx.boost.toolbar.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;

import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.superstorm.cleanmaster.R;

import org.greenrobot.eventbus.EventBus;

import app.boost.config.EventLogger;
import app.core.ThLogger;
import module.toolbox.main.toolbar.event.FlashlightStateEvent;
import module.toolbox.main.toolbar.manager.flashlight.FlashlightController;
import module.toolbox.main.toolbar.manager.flashlight.FlashlightControllerFactory;

public class FlashlightActivity extends FCBaseActivity implements View.OnClickListener {

    public static final ThLogger logger = ThLogger.forClass(FlashlightActivity.class);

    public ImageView flashlightView;

    public FlashlightController flashlightController;
    public Vibrator vibrator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_flashlight);

        // Views must exist before the first toggle below, because toggleFlashlight sets the image
        // on flashlightView.
        initViews();
        EventLogger.logEnterEvent("flashlight", "Toolbar");

        // Must be created before the toggle at the end of onCreate; onDestroy and every later
        // toggle rely on it being set.
        flashlightController = FlashlightControllerFactory.create(this);

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // When Activity is running first time, toggle flashlight
        if (savedInstanceState == null) {
            toggleFlashlight();
        }
    }

    public final void initViews() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.bg_flashlight));
        }

        flashlightView = (ImageView) findViewById(R.id.iv_flashlight);
        flashlightView.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        // Turn the flashlight off when leaving
        if (flashlightController.isFlashlightAvailable()) {
            if (flashlightController.isOn()) {
                toggleFlashlight();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Each intent delivered to this running instance flips the light again, so a second launch
        // turns a lit flashlight off.
        toggleFlashlight();
    }

    public final void toggleFlashlight() {
        if (flashlightController.isFlashlightAvailable()) {
            flashlightController.toggle();

            // The state is read back after toggle rather than assumed, so the image and the event
            // match what the controller reports.
            boolean isOn = flashlightController.isOn();
            if (isOn) {
                // Vibrates for 200 ms, and only when the light comes on.
                vibrator.vibrate(200L);
            }

            // Set flashlight view image
            int drawableId = isOn ? R.drawable.img_flashlight_on : R.drawable.img_flashlight_off;
            flashlightView.setImageResource(drawableId);

            FlashlightStateEvent event = new FlashlightStateEvent(isOn);
            EventBus.getDefault().post(event);
        } else {
            logger.trace("No flashlight");
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.iv_flashlight){
            toggleFlashlight();
        }
    }
}
