/*
 * Wraps the text that TaskResultFragment.newInstance stores as the ad presenter key.
 */
package app.card.model;

public class ResultTag {
    public String text;

    public ResultTag(String text) {
        this.text = text;
    }
}
