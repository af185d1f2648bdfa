/*
 * Declares the analytics contract: setup through init, named events with string parameters, page
 * views, user properties, and hooks that receive the Activity at page lifecycle points so an
 * implementation can turn them into events.
 */
package app.analytics;

import android.app.Activity;
import android.app.Application;
import android.util.Pair;

import java.util.List;
import java.util.Map;

public interface AnalyticsTracker {


    public void logEvent(String category, Map<String, String> params);


    public void logPageView(String name, String simpleName);


    public void init(Application app);


    public void setUserProperties(List<Pair<String, String>> userProperties);


    public void onPageStopped(Activity activity);

    public void onPageCreated(Activity activity);

    public void trackPageView(Activity activity);

    public void onPagePaused(Activity activity);

    public void onPageResumed(Activity activity);

}
