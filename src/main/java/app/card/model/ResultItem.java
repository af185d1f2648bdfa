/*
 * Base of result cards: a kind code and a click listener.
 */
package app.card.model;

import app.card.CardClickListener;

public class ResultItem {
    public int kind;
    public CardClickListener cardClickListener;
}
