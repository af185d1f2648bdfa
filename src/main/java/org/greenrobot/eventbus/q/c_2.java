/*
 * Contract for the subscriber class, its subscriber methods and another c_2 instance.
 */
package org.greenrobot.eventbus.q;

import org.greenrobot.eventbus.SubscriberMethod;

public interface c_2 {
    Class<?> c();
    SubscriberMethod[] a();
    c_2 b();
}
