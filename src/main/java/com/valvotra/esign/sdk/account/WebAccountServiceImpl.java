/*
 * Updates an account's status through the Oauth2 base. It fetches a token for the account,
 * serialises the status into a one-entry map sent as a JSON string under "fields", posts the body
 * to the update-user-info URL and maps the reply to BaseResult. Any exception is printed and null
 * is returned; unlike the mobile and email calls, no MD5 digest is sent.
 */
package com.valvotra.esign.sdk.account;

import com.valvotra.esign.result.BaseResult;

import esign.Oauth2;
import esign.org.json.JSONObject;
import esign.util.JsonMapper;
import esign.util.Oauth2Config;
import esign.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Web账号服务类Impl<br>
 * 
 */
public class WebAccountServiceImpl extends Oauth2 implements WebAccountService {

    private static final long serialVersionUID = -6276313141567245838L;
    /**
     * Protected key names, so subclasses build the same request shape.
     */
    protected static final String STATUS = "status";
    protected static final String FIELDS = "fields";

    /**
     * 
     * 更新accountId状态<br>
     * 
     * @param accountId
     *            accountId
     * @param accountStatus
     *            0未开通,1锁定,2已注销
     * @return {@link BaseResult} 无返回参数
     */
    @Override
    public BaseResult updateStatus(String accountId, Integer accountStatus) {
        try {
            String token = this.getToken(accountId);
            JSONObject content = new JSONObject();
            Map<String, Object> account = new HashMap<String, Object>();
            content.put("token", token);
            content.put("equipId", StringUtil.isNull(this.client_equipId) ? this.equipId : this.client_equipId);
            account.put(STATUS, accountStatus);
            // fields travels as JSON text inside the body, not as a nested object; e.g. status 1
            // gives fields = "{\"status\":1}".
            content.put(FIELDS, JsonMapper.nonDefaultMapper().toJson(account));
            // The URL comes from a getter here, not a static field as in the other services.
            String ret = clientUtils.postBody(content, Oauth2Config.getUpdateUserInfoUrl());
            return JsonMapper.nonDefaultMapper().fromJson(ret, BaseResult.class);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
