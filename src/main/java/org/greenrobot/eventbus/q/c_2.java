package org.greenrobot.eventbus.q;

import org.greenrobot.eventbus.n_2;

/**
 * In a, c() is the subscriber class and b() the parent info or null.
 */
public interface c_2 {
    Class<?> c();
    n_2[] a();
    c_2 b();
}
