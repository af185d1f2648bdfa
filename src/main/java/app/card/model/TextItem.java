/*
 * A result card item that carries only a text string.
 */
package app.card.model;

public class TextItem extends ResultItem {
    public String text;
}
