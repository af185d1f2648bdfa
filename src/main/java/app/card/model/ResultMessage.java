/*
 * Holds the title and message text passed to the result screen.
 */
package app.card.model;

public class ResultMessage {
    public String title;
    public String message;

    public ResultMessage(String title, String message) {
        this.title = title;
        this.message = message;
    }
}
