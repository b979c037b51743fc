/*
 * Instance wrapper that passes form, JSON and multipart posts to the static HttpsClient methods
 * and wraps each reply text in a Response for later JSON parsing; any exception, including a
 * status other than 200, reaches the caller.
 */
package esign.http;

import esign.model.PostParameter;
import esign.org.json.JSONObject;

import java.io.File;

/**
 * 返回{@link Response}的http请求，由{@link HttpsClient}发送
 */
public class HttpClient {

    public Response post(String url, PostParameter[] params, boolean authenticated) throws Exception {
        return new Response(HttpsClient.post(url, params));
    }

    public Response postBody(String url, JSONObject content, boolean authenticated) throws Exception {
        return new Response(HttpsClient.postBody(url, content));
    }

    public Response multPartPost(String url, PostParameter[] params, String fileParamName, File file,
            boolean authenticated) throws Exception {
        return new Response(HttpsClient.multPartPost(url, params, fileParamName, file));
    }
}
