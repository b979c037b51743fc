/*
 * Implements MobileService on top of Oauth2: checking SMS codes, sending a signing code, and
 * setting a login code. Each request method builds a JSONObject with an MD5 digest and the chosen
 * equipment id, posts it through clientUtils to an Oauth2Config URL and parses the reply as
 * BaseResult, returning null on any caught exception. verifyCode hashes equipId alone, while the
 * account-bound calls first get a token for accountId and hash equipId followed by that token.
 * setLoginCode stores the code in a field before exchanging it for a token.
 */
package com.valvotra.esign.sdk.account;

import com.valvotra.esign.result.BaseResult;

import esign.Oauth2;
import esign.org.json.JSONObject;
import esign.util.JsonMapper;
import esign.util.MD5Util;
import esign.util.Oauth2Config;
import esign.util.StringUtil;

public class MobileServiceImpl extends Oauth2 implements MobileService {

    private static final long serialVersionUID = 2696874492496138108L;

    /**
     * 部分Context授权码
     */
    protected String code;

    @Override
    public String setLoginCode(String code) {
        // The code is stored before the exchange, so it stays on the instance even if
        // getTokenByCode fails; per the interface, a null return means setting failed.
        this.code = code;
        return this.getTokenByCode(code);
    }

    /**
     * 
     * 校验手机验证码 <br>
     * 
     * @param mobile
     *            手机号
     * @param code
     *            验证码
     * @return {@link BaseResult} 出错时返回null
     */
    @Override
    public BaseResult verifyCode(String mobile, String code) {
        // This call is not tied to an account, so no token is fetched and the digest covers
        // equipId alone.
        String md5 = MD5Util.md5(this.equipId);
        final JSONObject content = new JSONObject();
        try {
            content.put("md5", md5);
            content.put("code", code);
            content.put("equipId", StringUtil.isNull(client_equipId) ? equipId : client_equipId);
            content.put("mobile", mobile);
            String ret = clientUtils.postBody(content, Oauth2Config.checkCodeUrl);
            return JsonMapper.nonDefaultMapper().fromJson(ret, BaseResult.class);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 校验accountId相关验证<br>
     * 
     * @param accountId
     *            accountId
     * @param code
     *            验证码
     * @return {@link BaseResult} 出错时返回null
     */
    @Override
    public BaseResult verifyAccountCode(String accountId, String code) {
        // getToken runs before the try, so an exception thrown there reaches the caller instead of
        // becoming a null result.
        String token = this.getToken(accountId);
        String md5 = MD5Util.md5(equipId + token);
        final JSONObject content = new JSONObject();
        try {
            content.put("token", token);
            content.put("md5", md5);
            content.put("code", code);
            content.put("equipId", StringUtil.isNull(client_equipId) ? equipId : client_equipId);
            String ret = clientUtils.postBody(content, Oauth2Config.checkMobileCodeUrl);
            return JsonMapper.nonDefaultMapper().fromJson(ret, BaseResult.class);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 发送手机验证码
     */
    @Override
    public BaseResult sendSignCode(String accountId) {
        // As in verifyAccountCode, the token and digest are computed outside the try, so failures
        // there are not turned into null.
        String token = this.getToken(accountId);
        String md5 = MD5Util.md5(this.equipId + token);
        final JSONObject content = new JSONObject();
        try {
            content.put("token", token);
            content.put("md5", md5);
            content.put("equipId", StringUtil.isNull(client_equipId) ? equipId : client_equipId);
            // Fixed at 0 on this path; no parameter lets a caller change it.
            content.put("isRegist", 0);
            String ret = clientUtils.postBody(content, Oauth2Config.sendCodeMobileUrl);
            return JsonMapper.nonDefaultMapper().fromJson(ret, BaseResult.class);
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return null;
    }

}
