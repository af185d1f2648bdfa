package app.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import ads.presenter.AdPresenter;
import app.ads.presenter.listener.AdListenerAdapter;
import app.ads.AdManager;
import app.common.core.ui.mvp.presenter.MvpPresenter;
import app.core.ThLogger;
import app.ui.tabs.TabFragment;

/**
 * Tab page that loads a native ad into a container of its own: onAdLoadRequested runs when the
 * load starts, onAdAction when the ad is ready, with the task that shows it.
 */
public abstract class AdFragment<P extends MvpPresenter> extends TabFragment<P> {
    public static final ThLogger LOG = ThLogger.forClass(AdFragment.class);

    public AdPresenter adPresenter;

    /**
     * Destroys the ad loaded before, then loads adPresenterStr's native ad for container.
     */
    public void loadNativeAd(String adPresenterStr, ViewGroup container) {
        Context context = getContext();
        if (context == null || container == null) {
            return;
        }
        closeAd();
        adPresenter = AdManager.getInstance().createNativeBannerPresenter(context, adPresenterStr);
        if (adPresenter == null) {
            LOG.error("Create AdPresenter from " + adPresenterStr + " is null");
            return;
        }
        onAdLoadRequested();
        adPresenter.setPresenterCallback(new NativeAdListener(adPresenter, container));
        adPresenter.loadAd(context);
    }

    public void closeAd() {
        if (adPresenter != null) {
            adPresenter.destroy(getContext());
            adPresenter = null;
        }
    }

    public abstract void onAdLoadRequested();

    public abstract void onAdAction(AdShowTask showTask);

    @Override
    public void onDestroy() {
        closeAd();
        super.onDestroy();
    }

    /**
     * Shows the loaded ad in its container, unless the page is gone or loaded another ad since.
     */
    public class AdShowTask {
        public final AdPresenter presenter;
        public final ViewGroup container;

        public AdShowTask(AdPresenter presenter, ViewGroup container) {
            this.presenter = presenter;
            this.container = container;
        }

        public void show() {
            Activity activity = getActivity();
            if (activity != null && presenter == adPresenter) {
                presenter.showAdForActivity(activity, container);
            }
        }
    }

    public class NativeAdListener extends AdListenerAdapter {
        public final AdPresenter presenter;
        public final ViewGroup container;

        public NativeAdListener(AdPresenter presenter, ViewGroup container) {
            this.presenter = presenter;
            this.container = container;
        }

        @Override
        public void onAdLoaded(String adType) {
            if (getActivity() == null || presenter != adPresenter) {
                return;
            }
            onAdAction(new AdShowTask(presenter, container));
        }
    }
}
