/*
 * Sends email requests through the Oauth2 base class's clientUtils: a registration mail, a signing
 * mail for a document, and an email authorisation. Each method builds a JSONObject, posts it to an
 * Oauth2Config URL and maps the reply to BaseResult. The two account-bound calls first fetch a
 * token for the account and also send an MD5 of equipId followed by that token. Any exception is
 * printed and null is returned, so callers must check for null.
 */
package com.valvotra.esign.sdk.account;

import com.valvotra.esign.result.BaseResult;

import esign.Oauth2;
import esign.org.json.JSONObject;
import esign.util.JsonMapper;
import esign.util.MD5Util;
import esign.util.Oauth2Config;
import esign.util.StringUtil;

public class EmailServiceImpl extends Oauth2 {

    private static final long serialVersionUID = -3339643478193229485L;

    /**
     * 
     * 发送注册邮件 <br>
     */
    public BaseResult sendRegEmail(String email,String type,String regType) {
        JSONObject content = new JSONObject();
        try {
            // client_equipId is sent when it is set; otherwise equipId is used. Every request in
            // this class makes the same choice.
            content.put("equipId", StringUtil.isNull(client_equipId) ? equipId : client_equipId);
            // A type reported unset by StringUtil.isNull becomes "person"; regType falls back to
            // "common" the same way.
            if(StringUtil.isNull(type))
                type = "person";
            content.put("type", type);
            content.put("email", email);
            if(StringUtil.isNull(regType))
                regType = "common";
            content.put("regType", regType);
            String ret = clientUtils.postBody(content, Oauth2Config.sendRegEmailUrl);
            // The raw reply text is mapped straight onto BaseResult, so only fields that
            // BaseResult declares are kept.
            return JsonMapper.nonDefaultMapper().fromJson(ret, BaseResult.class);
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return null;
    }
    
	public BaseResult sendSignEmail(String accountId, String docId) {
        try {
            JSONObject content = new JSONObject();
            String token = this.getToken(accountId);
            // The digest always uses this.equipId, even when client_equipId is the value sent in
            // the equipId field.
            String md5 = MD5Util.md5(this.equipId + token);
            content.put("token", token);
            content.put("md5", md5);
            content.put("equipId", StringUtil.isNull(client_equipId) ? equipId : client_equipId);
            content.put("docId", docId);
            
            String ret = clientUtils.postBody(content, Oauth2Config.sendEmailUrl);
            return JsonMapper.nonDefaultMapper().fromJson(ret, BaseResult.class);
        } catch (final Exception e) {
            e.printStackTrace();
        }

        // Reached only after an exception has been caught and printed.
        return null;
	}
    
    /**
     *
     * 邮箱授权 <br>
     */
    public BaseResult accredit(String accountId, String email){
        try {
            JSONObject content = new JSONObject();
            String token = this.getToken(accountId);
            String md5 = MD5Util.md5(this.equipId + token);
            content.put("token", token);
            content.put("md5", md5);
            content.put("equipId", StringUtil.isNull(client_equipId) ? equipId : client_equipId);
            content.put("email", email);
            String ret = clientUtils.postBody(content, Oauth2Config.emailAccreditUrl);
            return JsonMapper.nonDefaultMapper().fromJson(ret, BaseResult.class);
    } catch (final Exception e) {
        e.printStackTrace();
    }

    return null;
    }
}
