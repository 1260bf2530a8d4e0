/*
 * Pairs an integer code with a text string, both set by the constructor and read back through
 * getters.
 */
package app.aldero.status;

public class StatusEntry {
    int code;
    String text;
    public StatusEntry(int code, String Text) {
        this.code = code;
        this.text = Text;
    }
    public int getCode() {
        return this.code;
    }
    public String getText() {
        return this.text;
    }
}
