/*
 * Declares an empty type that has no fields or behavior.
 */
package app.clipboard.model;

public class ClipPlaceholder {
}
