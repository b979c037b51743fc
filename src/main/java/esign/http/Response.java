/*
 * Holds a reply body; asJSONObject parses it again on each call and throws on non-JSON text.
 */
package esign.http;

import esign.org.json.JSONObject;

/**
 * 平台的应答
 */
public class Response {

    private String body;

    public Response(String body) {
        this.body = body;
    }

    public JSONObject asJSONObject() {
        return new JSONObject(body);
    }
}
