package app.boost.main.feature.screen;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the screen-on and screen-off broadcasts to the listeners that work only while the screen
 * is on.
 */
public class ScreenDispatcher {

    public interface Listener {
        void onStart();

        void onStop();
    }

    public static volatile ScreenDispatcher instance;

    public final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public static ScreenDispatcher of(Context context) {
        if (instance == null) {
            synchronized (ScreenDispatcher.class) {
                if (instance == null) {
                    instance = new ScreenDispatcher();
                }
            }
        }
        return instance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void onScreenOn() {
        for (Listener listener : listeners) {
            listener.onStart();
        }
    }

    public void onScreenOff() {
        for (Listener listener : listeners) {
            listener.onStop();
        }
    }
}
