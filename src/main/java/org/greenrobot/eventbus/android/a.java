package org.greenrobot.eventbus.android;

import org.greenrobot.eventbus.Logger;
import org.greenrobot.eventbus.MainThreadSupport;

public abstract class a {
    public final Logger a;
    public final MainThreadSupport b_4;

    public a(Logger eventBus, MainThreadSupport threadSupport) {
        a = eventBus;
        b_4 = threadSupport;
    }

    /**
     * Resolved once when the class loads. It is null whenever b.c() is false, so b() can return
     * null; a() tells which.
     */
    private static final a c = b.c() ? b.b() : null;

    /**
     * Returns whether an instance is available.
     */
    public static boolean a() {
        return c != null;
    }

    /**
     * Gets a possible {@link a} for Android.
     */
    public static a b() {
        return c;
    }
}
