/*
 * Builds its SubscriberMethods from a fixed array given at construction and passes null as the
 * super-info class, so b returns null.
 */
package org.greenrobot.eventbus.q;

import org.greenrobot.eventbus.SubscriberMethod;

public class b extends a {

    private final e_2[] c;

    public b(Class subscriberClass,  boolean showExtraSuperClass, e_2[] methodInfos) {
        super(subscriberClass, null, showExtraSuperClass);
        c = methodInfos;
    }

    @Override
    public synchronized SubscriberMethod[] a() {
        int length = c.length;
        SubscriberMethod[] methods = new SubscriberMethod[length];
        for (int i = 0; i < length; i++) {
            e_2 methodInfo = c[i];
            methods[i] = d(methodInfo.a, methodInfo.c, methodInfo.b, methodInfo.d, methodInfo.e);
        }
        return methods;
    }

}
