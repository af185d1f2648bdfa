/*
 * Holds a subscriber class and an optional super-info class. b creates a new super-info instance
 * through reflection, or returns null when none was given, and turns reflection failures into
 * RuntimeException. d, which subclasses call, resolves a named method that takes one event-type
 * parameter into a SubscriberMethod.
 */
package org.greenrobot.eventbus.q;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.SubscriberMethod;

public abstract class a implements c_2 {
    private final Class a;
    private final Class<? extends c_2> b;

    protected a(Class subscriberClass, Class<? extends c_2> superSubscriberInfoClass, boolean showExtraSuperClass) {
        a = subscriberClass;
        b = superSubscriberInfoClass;
    }

    @Override
    public c_2 b(){
        if (b == null) {
            return null;
        }
        try {
            // newInstance needs an accessible no-argument constructor on the super-info class.
            return b.newInstance();
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Class c(){
        return a;
    }

    protected SubscriberMethod d(String methodName, Class<?> eventType, ThreadMode threadMode, int priority, boolean sticky) {
        try {
            // getDeclaredMethod searches only methods declared on the subscriber class itself, not
            // inherited ones, so a missing match raises EventBusException.
            Method method = a.getDeclaredMethod(methodName, eventType);
            return new SubscriberMethod(method, eventType, threadMode, priority, sticky);
        } catch (NoSuchMethodException e) {
            throw new EventBusException("Could not find subscriber method in " + a +
                    ". Maybe a missing ProGuard rule?", e);
        }
    }

}
