/*
 * Checked exception for account API failures, built from either a wrapped cause or a message.
 */
package p260e.p976s.p1055d.p1056h.p1057o;

public class ThinkAccountApiException extends Exception {
    private static final long serialVersionUID = 475022994858770424L;

    public ThinkAccountApiException(Exception exception) {
        super(exception);
    }

    public ThinkAccountApiException(String errorMessage, int errorCode) {
        super(errorMessage);
    }
}
