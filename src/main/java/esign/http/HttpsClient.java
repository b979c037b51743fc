/*
 * Builds POST bodies in three encodings and sends them over HttpURLConnection, returning the reply
 * decoded as UTF-8 text. post URL-encodes name=value pairs joined by '&', postBody writes the JSON
 * text, and multPartPost assembles a multipart body in memory. All three pass bytes and a content
 * type to the single private send, which throws Oauth2Exception on any status other than 200.
 */
package esign.http;

import esign.model.Oauth2Exception;
import esign.model.PostParameter;
import esign.org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;

import org.apache.pdfbox.io.IOUtils;

/**
 * 发送http(s)请求，返回应答文本
 */
public class HttpsClient {

    private static final String UTF8 = "UTF-8";

    /**
     * 以表单方式提交
     */
    public static String post(String url, PostParameter[] params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (PostParameter param : params) {
            // The '&' goes only between pairs, so one parameter gives a=1 and two give a=1&b=2; an
            // empty array sends an empty body.
            if (body.length() > 0) {
                body.append('&');
            }
            // A null value is sent as an empty string, not the text null.
            body.append(URLEncoder.encode(param.getName(), UTF8)).append('=')
                    .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), UTF8));
        }
        return send(url, "application/x-www-form-urlencoded;charset=UTF-8", body.toString().getBytes(UTF8));
    }

    /**
     * 以JSON方式提交
     */
    public static String postBody(String url, JSONObject content) throws Exception {
        return send(url, "application/json;charset=UTF-8", content.toString().getBytes(UTF8));
    }

    /**
     * 以multipart/form-data方式提交参数和一个文件
     */
    public static String multPartPost(String url, PostParameter[] params, String fileParamName, File file)
            throws Exception {
        // The boundary includes System.nanoTime, so it differs from one request to the next.
        String boundary = "----esign" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (PostParameter param : params) {
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getName()
                    + "\"\r\n\r\n" + (param.getValue() == null ? "" : param.getValue()) + "\r\n").getBytes(UTF8));
        }
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileParamName
                + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                .getBytes(UTF8));
        // The whole file is read into memory, so the request body grows with the file size.
        body.write(Files.readAllBytes(file.toPath()));
        // The closing delimiter carries two trailing dashes, which ends the multipart body.
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(UTF8));
        return send(url, "multipart/form-data; boundary=" + boundary, body.toByteArray());
    }

    private static String send(String url, String contentType, byte[] body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", contentType);
        OutputStream out = conn.getOutputStream();
        out.write(body);
        out.close();
        // getResponseCode sends the request and waits for the status; other 2xx codes such as 201
        // count as failures here too.
        int status = conn.getResponseCode();
        if (status != HttpURLConnection.HTTP_OK) {
            throw new Oauth2Exception("HTTP " + status + ": " + url);
        }
        InputStream in = conn.getInputStream();
        try {
            // The finally block closes the stream even when reading fails.
            return new String(IOUtils.toByteArray(in), UTF8);
        } finally {
            in.close();
        }
    }
}
