/*
 * Stand-in for the e-signature platform's HTTP server, which cannot be had here. It answers every
 * path that esign.util.Oauth2Config names, keeps its state in memory, reads and writes JSON with
 * Jackson, checks token and md5 where they are sent, and refuses with an errCode other than 0 and
 * a msg. Text messages and mails are printed on its console instead of being sent.
 */
package esign.platform;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import esign.util.MD5Util;
import esign.util.Oauth2Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PlatformServer {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    /** token -> accountId */
    public final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
    /** accountId -> the token getToken hands out */
    private final Map<String, String> accountTokens = new ConcurrentHashMap<String, String>();
    /** accountId -> its fields */
    public final Map<String, Map<String, Object>> accounts = new ConcurrentHashMap<String, Map<String, Object>>();
    /** mobile -> the last code sent to it */
    public final Map<String, String> codes = new ConcurrentHashMap<String, String>();

    public PlatformServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> handle(exchange));
        server.start();
    }

    /** Starts the stand-in on the port of baseUrl in esign.properties. */
    public static void main(String[] args) throws IOException {
        new PlatformServer(URI.create(Oauth2Config.baseUrl).getPort());
        System.out.println("platform stand-in listening on " + Oauth2Config.baseUrl);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, Object> reply;
        try {
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            reply = answer(exchange.getRequestURI().getPath(), parse(type, read(exchange.getRequestBody())));
        } catch (Refused e) {
            reply = result(e.code, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            reply = result(1000, String.valueOf(e));
        }
        send(exchange, "application/json;charset=UTF-8", JSON.writeValueAsBytes(reply));
    }

    private Map<String, Object> answer(String path, Map<String, Object> req) throws Exception {
        switch (path) {
        case "/oauth2/token":
            return ok("token", token(str(req, "accountId")));
        case "/account/updateStatus": {
            Map<?, ?> fields = JSON.readValue(str(req, "fields"), Map.class);
            account(auth(req)).put("status", fields.get("status"));
            return ok();
        }
        case "/mobile/sendCode": {
            String mobile = mobile(auth(req));
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(mobile, code);
            System.out.println("[SMS to " + mobile + "] 您的验证码是 " + code);
            return ok();
        }
        case "/mobile/checkAccountCode":
            return checkCode(mobile(auth(req)), str(req, "code"));
        case "/mobile/checkCode":
            checkMd5(req);
            return checkCode(str(req, "mobile"), str(req, "code"));
        case "/email/sendReg":
            mail(str(req, "email"), "注册邮件 (" + str(req, "type") + ", " + str(req, "regType") + "): "
                    + Oauth2Config.baseUrl + "/register?email=" + str(req, "email"));
            return ok();
        case "/email/sendSign": {
            Object email = account(auth(req)).get("email");
            if (email == null) {
                throw new Refused(1003, "账号未授权邮箱");
            }
            mail(email.toString(), "请签署文档 " + str(req, "docId"));
            return ok();
        }
        case "/email/accredit": {
            Map<String, Object> account = account(auth(req));
            account.put("email", str(req, "email"));
            mail(str(req, "email"), "邮箱已授权给账号 " + account.get("accountId"));
            return ok();
        }
        default:
            throw new Refused(404, "unknown path " + path);
        }
    }

    private Map<String, Object> checkCode(String mobile, String code) {
        if (code == null || !code.equals(codes.get(mobile))) {
            throw new Refused(1005, "验证码错误");
        }
        return ok();
    }

    private void mail(String to, String text) {
        System.out.println("[mail to " + to + "] " + text);
    }

    private String token(String accountId) {
        if (accountId == null) {
            throw new Refused(1003, "accountId为空");
        }
        account(accountId);
        String token = accountTokens.get(accountId);
        if (token == null || !tokens.containsKey(token)) {
            token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, accountId);
            accountTokens.put(accountId, token);
        }
        return token;
    }

    /** The account of the request's token, after its md5 is checked. */
    private String auth(Map<String, Object> req) {
        checkMd5(req);
        String accountId = req.get("token") == null ? null : tokens.get(str(req, "token"));
        if (accountId == null) {
            throw new Refused(1001, "token无效");
        }
        return accountId;
    }

    /** md5, where it is sent, is md5(equipId + token). */
    private void checkMd5(Map<String, Object> req) {
        String token = req.get("token") == null ? "" : str(req, "token");
        if (req.containsKey("md5") && !MD5Util.md5(Oauth2Config.equipId + token).equals(req.get("md5"))) {
            throw new Refused(1002, "md5校验失败");
        }
    }

    private Map<String, Object> account(String accountId) {
        Map<String, Object> account = accounts.get(accountId);
        if (account == null) {
            account = new ConcurrentHashMap<String, Object>();
            account.put("accountId", accountId);
            accounts.put(accountId, account);
        }
        return account;
    }

    /** An account's mobile is the one it was added with, or else its accountId. */
    private String mobile(String accountId) {
        Object mobile = account(accountId).get("mobile");
        return mobile == null ? accountId : mobile.toString();
    }

    private static String str(Map<String, Object> req, String key) {
        Object value = req.get(key);
        return value == null ? null : value.toString();
    }

    private static Map<String, Object> result(int errCode, String msg) {
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        result.put("errCode", errCode);
        result.put("msg", msg);
        result.put("errShow", errCode != 0);
        return result;
    }

    private static Map<String, Object> ok(Object... keyValues) {
        Map<String, Object> result = result(0, "success");
        for (int i = 0; i < keyValues.length; i += 2) {
            result.put((String) keyValues[i], keyValues[i + 1]);
        }
        return result;
    }

    /** A JSON body, form fields, or multipart fields whose file part is kept as bytes. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> parse(String type, byte[] body) throws IOException {
        Map<String, Object> req = new LinkedHashMap<String, Object>();
        if (type.startsWith("application/json")) {
            req.putAll(JSON.readValue(body, Map.class));
        } else if (type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            for (String part : new String(body, LATIN1).split(boundary)) {
                int head = part.indexOf("\r\n\r\n");
                int name = part.indexOf("name=\"");
                if (head < 0 || name < 0) {
                    continue;
                }
                String key = part.substring(name + 6, part.indexOf('"', name + 6));
                byte[] value = part.substring(head + 4, part.length() - 2).getBytes(LATIN1);
                req.put(key, part.substring(0, head).contains("filename=") ? value : new String(value, UTF8));
            }
        } else if (body.length > 0) {
            for (String pair : new String(body, UTF8).split("&")) {
                String[] kv = pair.split("=", 2);
                req.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return req;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** A refusal, answered as errCode and msg. */
    private static class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;
        private final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }
}
