/*
 * Declares an empty public class with no members.
 */
package app.applock.model;

public class AppInfoPlaceholder {}
