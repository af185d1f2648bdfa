package app.logging;

import ch.qos.logback.core.rolling.SizeAndTimeBasedFNATP;

/**
 * Adds no behaviour of its own on top of SizeAndTimeBasedFNATP; ThLogger uses it as the debug
 * log's size-and-time triggering policy.
 */
public class RollingAppender<E> extends SizeAndTimeBasedFNATP<E> {
}
