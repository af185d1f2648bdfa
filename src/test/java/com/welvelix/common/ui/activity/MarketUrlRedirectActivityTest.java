package com.welvelix.common.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A redirect that lands on a Play Store URL opens that URL and closes the redirect screen. */
@RunWith(RobolectricTestRunner.class)
public class MarketUrlRedirectActivityTest {

    @Test
    public void playStoreRedirectOpensMarketAndFinishes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketUrlRedirectActivity.class);
        intent.putExtra("OriginalUrl", "https://example.com/promo/app");
        intent.putExtra("AppName", "Cleaner");
        ActivityController<MarketUrlRedirectActivity> controller =
                Robolectric.buildActivity(MarketUrlRedirectActivity.class, intent).setup();
        MarketUrlRedirectActivity activity = controller.get();

        activity.webViewClient.onPageStarted(activity.webView, "market://details?id=com.example.game", null);

        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=com.example.game", opened.getDataString());
        assertTrue(activity.isFinishing());
    }
}
