/*
 * Declares an enum with the single constant INSTANCE.
 */
package app.boost.config;

public enum SingletonHolder {
    INSTANCE
}
