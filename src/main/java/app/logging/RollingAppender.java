package app.logging;

import ch.qos.logback.core.rolling.e_2;

/**
 * Adds no behaviour of its own on top of e_2.
 */
public class RollingAppender<E> extends e_2<E> {
}
