/*
 * Collects JSON writer output in a string buffer and exposes the text only in mode 'd'.
 */
package esign.org.json;

import java.io.StringWriter;

public class JSONStringer extends JSONWriter {
    public JSONStringer() {
        super(new StringWriter());
    }

    public String toString() {
        return this.mode == 'd' ? this.writer.toString() : null;
    }
}
