/*
 * Subclass of org.json.JSONArray with only the empty and text-parsing constructors.
 */
package esign.org.json;

/**
 * JSON数组，基于org.json实现
 */
public class JSONArray extends org.json.JSONArray {

    public JSONArray() {
        super();
    }

    public JSONArray(String source) throws JSONException {
        super(source);
    }
}
