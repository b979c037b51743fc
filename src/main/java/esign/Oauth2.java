/*
 * Base class for the service classes: holds the device id read from configuration and the request
 * helpers, and trades either an account id or a one-time login code for a platform token. Both
 * public methods go through one private helper. It posts a JSON body of equipId plus one key and
 * reads the token field, and it returns null on any failure.
 */
package esign;

import esign.http.HttpClient;
import esign.org.json.JSONObject;
import esign.util.ClientUtils;
import esign.util.Oauth2Config;

import java.io.Serializable;

/**
 * 各服务类的基类：设备编号、请求工具及token获取
 */
public class Oauth2 implements Serializable {

    private static final long serialVersionUID = -1370366738834516418L;

    protected String equipId = Oauth2Config.equipId;
    protected String client_equipId = Oauth2Config.client_equipId;
    /**
     * Transient, so these are not restored on deserialization, and field initializers do not run
     * again then.
     */
    protected transient ClientUtils clientUtils = new ClientUtils();
    protected transient HttpClient client = new HttpClient();

    /**
     * 向平台获取账号的token
     * 
     * @return token，失败时为null
     */
    public String getToken(String accountId) {
        return requestToken("accountId", accountId, Oauth2Config.tokenUrl);
    }

    /**
     * 用登录页面返回的code换取token，code只能使用一次
     * 
     * @return token，失败时为null
     */
    public String getTokenByCode(String code) {
        return requestToken("code", code, Oauth2Config.codeTokenUrl);
    }

    private String requestToken(String key, String value, String url) {
        try {
            JSONObject content = new JSONObject();
            content.put("equipId", equipId);
            content.put(key, value);
            // optString with a null default returns null when the reply has no token field, so a
            // parsed reply without a token also gives null.
            return new JSONObject(clientUtils.postBody(content, url)).optString("token", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
