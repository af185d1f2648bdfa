/*
 * Empty class with no fields or behaviour; its instances hold no state.
 */
package ad.presenter.model;

public class Placeholder {
}
