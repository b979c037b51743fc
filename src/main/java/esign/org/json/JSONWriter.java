/*
 * Subclass of org.json.JSONWriter that appends JSON text to the given Appendable.
 */
package esign.org.json;

/**
 * JSON文本写入器，mode与writer由org.json维护
 */
public class JSONWriter extends org.json.JSONWriter {

    public JSONWriter(Appendable w) {
        super(w);
    }
}
