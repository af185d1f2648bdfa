/*
 * A process-wide singleton that fans page views, custom events and activity lifecycle
 * notifications out to registered AnalyticsTracker handlers. A Config built by Builder is passed
 * to init, which stores the application, initializes each handler once and adds it to both the
 * page and event lists. Every public send or notify method returns early with an error log until
 * init has set the application. Events pass a whitelist and then a blacklist before reaching
 * handlers. Two one-time events, first open and first UI open, are posted with a two-second delay
 * and recorded in SharedPreferences so each is sent only once while that stored data lasts.
 */
package app.tracker.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.core.ThLogger;
import app.analytics.AnalyticsTracker;

/**
 * Forwards page and event tracking to the registered {@link AnalyticsTracker} handlers.
 */
public class EasyTracker {

    public static final ThLogger logger = ThLogger.forTag(ThLogger.decrypt("220E1C1D0B151704040A16"));

    /**
     * Holds an Application reference through a static field, which the lint suppression covers.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile EasyTracker instance = null;

    /**
     * Handlers, will be used to handle activity update event
     */
    public List<AnalyticsTracker> activityHandlers = new ArrayList<>();

    /**
     * Handlers, will be used to handle action event
     */
    public List<AnalyticsTracker> eventHandlers = new ArrayList<>();

    /**
     * Handlers, that have been initiated.
     */
    public List<AnalyticsTracker> initializedHandlers = new ArrayList<>();

    /**
     * Only controls the trace line written after each tracked event; handlers receive events
     * either way.
     */
    public boolean logEvents = true;
    public boolean debugLogging = false;
    public Application application;
    /**
     * Null disables that filter; a non-null empty whitelist blocks every event.
     */
    public Set<String> whitelist;
    public Set<String> blacklist;

    public FirstOpenState firstOpenState = new FirstOpenState();


    public static EasyTracker getInstance() {
        if (instance == null) {
            synchronized (EasyTracker.class) {
                if (instance == null) {
                    instance = new EasyTracker();
                }
            }
        }
        return instance;
    }

    public static class Builder {
        public Config config;

        public Builder() {
            config = new Config();
        }

        public Builder setApplication(Application application) {
            this.config.application = application;
            return this;
        }

        /**
         * Returns the same Config object the builder filled, not a copy.
         */
        public Config build() {
            if (config.handlers.size() <= 0) {
                throw new IllegalArgumentException("Please add at least one TrackHandler");
            }
            if (config.application == null) {
                throw new IllegalArgumentException("Please set Application");
            }
            return config;
        }

        public Builder addHandler(AnalyticsTracker handler) {
            this.config.handlers.add(handler);
            return this;
        }

    }

    /**
     * logEvents and debugLogging have no builder setters, so they keep these defaults unless the
     * fields are set directly.
     */
    public static class Config {
        public Application application;
        public boolean logEvents = true;
        public boolean debugLogging = false;
        public List<AnalyticsTracker> handlers = new ArrayList<>();

    }

    /**
     * Calling init again adds no duplicate handlers and does not re-initialize them, but replaces
     * the application and logging flags.
     */
    public void init(Config config) {
        this.application = config.application;
        for (AnalyticsTracker handler : config.handlers) {
            // Runs after the application is stored, because registerHandler hands that application
            // to handler.init.
            registerHandler(handler);
            addActivityHandler(handler);
            addEventHandler(handler);
        }
        this.logEvents = config.logEvents;
        this.debugLogging = config.debugLogging;

        // Must come after the application is set, since the first-open state is read from the
        // application's SharedPreferences.
        scheduleFirstOpenEvent();
    }

    /**
     * Initializes the handler once and remembers it.
     */
    public final void registerHandler(AnalyticsTracker handler) {
        // Uses list equality, so a handler equal to one already initialized is skipped.
        if (!initializedHandlers.contains(handler)) {
            handler.init(application);
            initializedHandlers.add(handler);
        }
    }

    /**
     * A handler in both lists, as every handler added by init is, receives the params twice.
     */
    public void addCommonParams(List<Pair<String, String>> commonParams) {
        for (AnalyticsTracker handler : activityHandlers) {
            handler.setUserProperties(commonParams);
        }
        for (AnalyticsTracker handler : eventHandlers) {
            handler.setUserProperties(commonParams);
        }
    }

    /**
     * When set, only events in this set are tracked.
     *
     * @param whitelist collection of action names.
     */
    public void setWhitelist(Set<String> whitelist) {
        this.whitelist = whitelist;
    }

    /**
     * When set, events in this set are not tracked.
     *
     * @param blacklist collection of action names.
     */
    public void setBlacklist(Set<String> blacklist) {
        this.blacklist = blacklist;
    }

    /**
     * Goes only to activity handlers; viewValue may be null, as sendView passes.
     */
    public void sendViewWithValue(String viewName, String viewValue) {
        if (!isInitialized()) {
            return;
        }
        for (AnalyticsTracker handler : activityHandlers) {
            handler.logPageView(viewName, viewValue);
        }
        if (debugLogging) {
            logger.trace("sendView, viewName: " + viewName);
        }
    }

    public void sendView(String viewName) {
        sendViewWithValue(viewName, null);
    }

    public final void scheduleFirstUiOpenEvent() {
        if (!firstOpenState.isFirstUiOpenSent()) {
            // The no-argument Handler binds to the calling thread's Looper, so this must be called
            // on a thread that has one, such as the main thread.
            new Handler().postDelayed(new FirstUiOpenTask(), 2000L);
        }
    }

    public class FirstUiOpenTask implements Runnable {
        @Override
        public void run() {
            // Rechecked when the task runs because several resumes within two seconds each post a
            // task; the first to run sets the flag, and apply updates the in-memory preferences at
            // once, so later tasks see it.
            if (!firstOpenState.isFirstUiOpenSent()) {
                sendEvent("th_first_ui_open", null);
                firstOpenState.setFirstUiOpenSent(true);
            }
        }
    }

    public final void scheduleFirstOpenEvent() {
        if (!firstOpenState.isFirstOpenSent()) {
            new Handler().postDelayed(new FirstOpenTask(), 2000L);
        }
    }

    public class FirstOpenTask implements Runnable {
        @Override
        public void run() {
            if (!firstOpenState.isFirstOpenSent()) {
                sendEvent("th_first_open", null);
                firstOpenState.setFirstOpenSent(true);
            }
        }
    }

    /**
     * The first-open events also go through here, so a whitelist without their names blocks them.
     */
    public void sendEvent(String eventId, Map<String, String> params) {
        if (!isInitialized()) {
            return;
        }

        // For example, with whitelist {a, b} and blacklist {b}, "a" is sent, "b" is dropped by the
        // blacklist and "c" is dropped here.
        if (whitelist != null && !whitelist.contains(eventId)) {
            logger.trace("EventWhitelist is enabled. Event is not in white list:  Don't track. Event: " + eventId);
            return;
        }

        if (blacklist != null && blacklist.contains(eventId)) {
            logger.trace("EventBlacklist is enabled. Event is in black list. Don't track. Event: " + eventId);
            return;
        }

        // Handlers get the caller's map as is, which may be null.
        for (AnalyticsTracker handler : eventHandlers) {
            handler.logEvent(eventId, params);
        }
        if (logEvents) {
            logger.trace("sendEvent, eventId: " + eventId + ", parameters: " + mapToString(params));
        }
    }

    public void notifyActivityCreate(Activity activity) {
        if (!isInitialized()) {
            return;
        }
        for (AnalyticsTracker handler : activityHandlers) {
            handler.onPageCreated(activity);
        }
        if (debugLogging) {
            logger.trace("activityCreate, activity: " + activity.getClass().getName());
        }
    }

    public void notifyActivityPause(Activity activity) {
        if (!isInitialized()) {
            return;
        }
        for (AnalyticsTracker handler : activityHandlers) {
            handler.onPagePaused(activity);
        }
        if (debugLogging) {
            logger.trace("activityPause, activity: " + activity.getClass().getName());
        }
    }

    public void notifyActivityResume(Activity activity) {
        if (!isInitialized()) {
            return;
        }
        for (AnalyticsTracker handler : activityHandlers) {
            handler.onPageResumed(activity);
        }
        if (debugLogging) {
            logger.trace("activityResume, activity: " + activity.getClass().getName());
        }

        // Runs only once the object is initialized, so the first UI open is scheduled from the
        // first resume after init.
        scheduleFirstUiOpenEvent();
    }

    public void notifyActivityStart(Activity activity) {
        if (!isInitialized()) {
            return;
        }
        for (AnalyticsTracker handler : activityHandlers) {
            handler.trackPageView(activity);
        }
        if (debugLogging) {
            logger.trace("activityStart, activity: " + activity.getClass().getName());
        }
    }

    public void notifyActivityStop(Activity activity) {
        if (!isInitialized()) {
            return;
        }
        for (AnalyticsTracker handler : activityHandlers) {
            handler.onPageStopped(activity);
        }
        if (debugLogging) {
            logger.trace("activityStop, activity: " + activity.getClass().getName());
        }
    }


    /**
     * For example, {a=1, b=2} gives "\na => 1\nb => 2\n", a one-entry map gives "a => 1\n", an
     * empty map gives "" and null gives "null"; entry order follows the map's iteration order.
     */
    public final String mapToString(Map<String, String> map) {
        if (map == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        if (map.size() > 1) {
            sb.append("\n");
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            sb.append(entry.getKey());
            sb.append(" => ");
            sb.append(entry.getValue());
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * Logs an error on every call made before init sets the application.
     */
    public final boolean isInitialized() {
        if (application != null) {
            return true;
        } else {
            logger.error("Set application first");
            return false;
        }
    }

    /**
     * Does not call handler.init, so a handler added only this way is never initialized; returns
     * false when an equal handler is already listed.
     */
    public final boolean addActivityHandler(AnalyticsTracker tracker) {
        if (activityHandlers.contains(tracker)) {
            return false;
        } else {
            activityHandlers.add(tracker);
            return true;
        }
    }

    public final boolean addEventHandler(AnalyticsTracker tracker) {
        if (eventHandlers.contains(tracker)) {
            return false;
        } else {
            eventHandlers.add(tracker);
            return true;
        }
    }

    public static class ParamsBuilder {
        public Map<String, String> params;

        public ParamsBuilder() {
            params = new HashMap<>();
        }

        /**
         * Stores the argument under the fixed key "value1".
         */
        public static Map<String, String> ofValue(String keyValue) {
            ParamsBuilder pb = new ParamsBuilder();
            pb.put("value1", keyValue);
            return pb.getParams();
        }

        /**
         * Stores the argument under the fixed key "count".
         */
        public static Map<String, String> ofCount(String countKey) {
            ParamsBuilder pb = new ParamsBuilder();
            pb.put("count", countKey);
            return pb.getParams();
        }

        /**
         * Returns the builder's own map, so later put calls still change a map already handed out.
         */
        public Map<String, String> getParams() {
            return params;
        }

        public ParamsBuilder put(String key, String value) {
            params.put(key, value);
            return this;
        }

        public ParamsBuilder putLong(String key, long value) {
            put(key, String.valueOf(value));
            return this;
        }

        public ParamsBuilder putInt(String key, int value) {
            put(key, String.valueOf(value));
            return this;
        }
    }

    /**
     * Keeps both flags in one private preferences file under separate keys; every method
     * dereferences application, so none may run before init.
     */
    public class FirstOpenState {
        public void setFirstUiOpenSent(boolean sent) {
            SharedPreferences.Editor edit = application.getSharedPreferences("th_easytracker", Context.MODE_PRIVATE).edit();
            edit.putBoolean("has_send_first_ui_open_event", sent);
            edit.apply();
        }

        public void setFirstOpenSent(boolean sent) {
            SharedPreferences.Editor edit = application.getSharedPreferences("th_easytracker", Context.MODE_PRIVATE).edit();
            edit.putBoolean("has_send_first_open_event", sent);
            edit.apply();
        }

        public boolean isFirstUiOpenSent() {
            // A missing key reads as false, meaning not yet sent.
            return application.getSharedPreferences("th_easytracker", Context.MODE_PRIVATE).getBoolean("has_send_first_ui_open_event", false);
        }

        public boolean isFirstOpenSent() {
            return application.getSharedPreferences("th_easytracker", Context.MODE_PRIVATE).getBoolean("has_send_first_open_event", false);
        }
    }
}
