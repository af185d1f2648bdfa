package com.lorririx.boost.common.receiver;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.boost.config.AppPrefs;

/** The install-referrer broadcast stores its UTM source as the promotion source. */
@RunWith(RobolectricTestRunner.class)
public class InstallReferrerReceiverTest {

    @Test
    public void referrerSourceIsStoredAndEmptySourceKeepsIt() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.android.vending.INSTALL_REFERRER");
        intent.putExtra("referrer", "utm_source%3Dads%26utm_medium%3Dcpc%26utm_campaign%3Dspring");
        new InstallReferrerReceiver().onReceive(context, intent);
        assertEquals("ads", AppPrefs.getPromotionSource(context));

        Intent noSource = new Intent("com.android.vending.INSTALL_REFERRER");
        noSource.putExtra("referrer", "utm_medium%3Dcpc");
        new InstallReferrerReceiver().onReceive(context, noSource);
        assertEquals("ads", AppPrefs.getPromotionSource(context));
    }
}
