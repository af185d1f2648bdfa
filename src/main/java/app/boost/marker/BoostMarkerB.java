/*
 * Declares an empty class with no fields or methods.
 */
package app.boost.marker;

public class BoostMarkerB {
}
