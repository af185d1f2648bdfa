package org.greenrobot.eventbus.q;

import org.greenrobot.eventbus.n_2;

public class b extends a {

    private final e_2[] c;

    public b(Class subscriberClass,  boolean showExtraSuperClass, e_2[] methodInfos) {
        // Passes no parent class, so b() always returns null here.
        super(subscriberClass, null, showExtraSuperClass);
        c = methodInfos;
    }

    @Override
    public synchronized n_2[] a() {
        int length = c.length;
        n_2[] methods = new n_2[length];
        for (int i = 0; i < length; i++) {
            e_2 methodInfo = c[i];
            methods[i] = d(methodInfo.a, methodInfo.c, methodInfo.b, methodInfo.d, methodInfo.e);
        }
        return methods;
    }

}
