/*
 * Message-only subclass of org.json.JSONException, so it is unchecked like its parent.
 */
package esign.org.json;

/**
 * JSON解析或生成错误
 */
public class JSONException extends org.json.JSONException {

    private static final long serialVersionUID = 4395436105702224880L;

    public JSONException(String message) {
        super(message);
    }
}
