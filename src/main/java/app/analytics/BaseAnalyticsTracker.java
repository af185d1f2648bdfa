/*
 * Builds the page-related half of AnalyticsTracker on top of logEvent, leaving logEvent, init and
 * setUserProperties to subclasses; each page event names the activity by its fully qualified and
 * simple class names.
 */
package app.analytics;

import android.app.Activity;
import android.text.TextUtils;

import app.tracker.core.EasyTracker.ParamsBuilder;

/**
 * Turns page callbacks into "page_view_create" and "page_view" events. Stopped, paused and
 * resumed log nothing.
 */
public abstract class BaseAnalyticsTracker implements AnalyticsTracker {

    @Override
    public void onPageStopped(Activity activity) {
    }

    @Override
    public void onPageCreated(Activity activity) {
        final ParamsBuilder builder = new ParamsBuilder();
        builder.put("view_name", activity.getClass().getName());
        builder.put("view_simple_name", activity.getClass().getSimpleName());
        logEvent("page_view_create", builder.getParams());
    }

    @Override
    public void logPageView(String name, String simpleName) {
        // A null or empty name logs nothing, while an empty simple name only drops
        // view_simple_name; e.g. ("a.b.Main", "") logs page_view with view_name alone.
        if (!TextUtils.isEmpty(name)) {
            final ParamsBuilder builder = new ParamsBuilder();
            builder.put("view_name", name);
            if (!TextUtils.isEmpty(simpleName)) {
                builder.put("view_simple_name", simpleName);
            }
            logEvent("page_view", builder.getParams());
        }
    }


    @Override
    public void trackPageView(Activity activity) {
        // Goes through logPageView, so a subclass that overrides logPageView changes this path as
        // well.
        logPageView(activity.getClass().getName(), activity.getClass().getSimpleName());
    }


    @Override
    public void onPagePaused(Activity activity) {
    }

    @Override
    public void onPageResumed(Activity activity) {
    }


}
