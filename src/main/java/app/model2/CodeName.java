/*
 * Pairs an integer code with a display name, both read through getters.
 */
package app.model2;

public class CodeName {
    public int code;
    public String name;

    public CodeName(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getCode() {
        return code;
    }
}
