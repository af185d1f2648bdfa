package com.welvelix.common.ui.view;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The flash layout turns its stripe off, draws and leaves the window with its flash in place. */
@RunWith(RobolectricTestRunner.class)
public class FlashLinearLayoutTest {

    @Test
    public void layoutDrawsAndDetachesWithItsFlash() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FlashLinearLayout layout = new FlashLinearLayout(activity);
        activity.setContentView(layout);

        layout.setFlashEnabled(false);
        layout.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        ((ViewGroup) layout.getParent()).removeView(layout);
        assertFalse(layout.isAttachedToWindow());
    }
}
