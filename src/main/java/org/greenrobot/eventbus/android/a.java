package org.greenrobot.eventbus.android;

import org.greenrobot.eventbus.f_2;
import org.greenrobot.eventbus.g_2;

public abstract class a {
    public final f_2 a;
    public final g_2 b_4;

    public a(f_2 eventBus, g_2 threadSupport) {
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
