/*
 * A plain data holder whose six public fields are set directly from its constructor.
 */
package app.model2;

public class AppEntry {
    public String name;
    public String label;
    public int status;
    public String path;
    public String extra;
    public String detail;
    public AppEntry(String name, String label, int status, String path, String extra, String detail) {
        this.name = name;
        this.label = label;
        this.status = status;
        this.path = path;
        this.extra = extra;
        this.detail = detail;
    }
}
