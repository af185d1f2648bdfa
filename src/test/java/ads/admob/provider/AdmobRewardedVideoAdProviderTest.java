package ads.admob.provider;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import ad.presenter.model.ProviderInfo;
import ads.config.AdDataManager;
import ads.config.AdDataProvider;
import app.ads.provider.callback.RewardListener;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardedAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A loaded rewarded ad is already held when the caller hears it is ready, so the caller can show it at once. */
@RunWith(RobolectricTestRunner.class)
public class AdmobRewardedVideoAdProviderTest {
    private final List<Boolean> startedWhenReady = new ArrayList<>();

    /** Ad config with no vendor blocked, so loads are not tracked. */
    private static class NoConfig implements InvocationHandler {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            Class<?> type = method.getReturnType();
            return type == boolean.class ? Boolean.FALSE : type == long.class ? 0L : type == int.class ? 0 : null;
        }
    }

    private static class LoadedAd extends RewardedAd {
        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        }

        @Override
        public void show(Activity activity, OnUserEarnedRewardListener listener) {
        }
    }

    private class Caller implements RewardListener {
        AdmobRewardedVideoAdProvider provider;

        @Override
        public void onAdReady() {
            startedWhenReady.add(provider.isStarted());
        }

        @Override
        public void onAdDismissed() {
        }

        @Override
        public void onAdFailed(String error) {
        }

        @Override
        public void onAdShown() {
        }

        @Override
        public void onRewardEarned() {
        }

        @Override
        public void onRewardFailed() {
        }
    }

    @After
    public void tearDown() {
        AdDataManager.instance = null;
    }

    @Test
    public void adIsHeldWhenTheCallerHearsItIsReady() {
        AdDataManager.getInstance().setDataProvider((AdDataProvider) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{AdDataProvider.class}, new NoConfig()));
        Context app = RuntimeEnvironment.getApplication();
        AdmobRewardedVideoAdProvider provider = new AdmobRewardedVideoAdProvider(
                app, new ProviderInfo("Admob-RewardedVideo", "RV_Test", null), "unit-1");
        Caller caller = new Caller();
        caller.provider = provider;
        provider.setCallback(caller);

        provider.getListener().onRequest();
        provider.new RewardedVideoLoadCallback().onAdLoaded(new LoadedAd());

        assertEquals(Collections.singletonList(true), startedWhenReady);
    }
}
