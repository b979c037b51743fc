/*
 * Subclass of org.json.JSONObject with only the empty and parsing constructors.
 */
package esign.org.json;

/**
 * JSON对象，基于org.json实现
 */
public class JSONObject extends org.json.JSONObject {

    public JSONObject() {
        super();
    }

    public JSONObject(String source) throws JSONException {
        super(source);
    }
}
