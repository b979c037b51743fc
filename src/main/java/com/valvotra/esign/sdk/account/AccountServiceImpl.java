/*
 * Account calls to the e-sign platform. Each public method builds a JSONObject through content,
 * signIn, person or organize, posts it with the inherited clientUtils.postBody to an Oauth2Config
 * URL, and maps the reply in post. The fields hold login state between calls: initProject sets
 * appId and dealerId, person and organize overwrite appId, and login and appLogin set accountId.
 * The no-argument login, login(int) and adminlogin(int) reuse those fields, so initProject and a
 * login should run first. Failures print the stack trace and return null. certlogin also saves the
 * certificate file that LocalFileServiceImpl signs with.
 */
package com.valvotra.esign.sdk.account;

import com.valvotra.esign.result.BaseResult;
import com.valvotra.esign.result.account.AccountAddResult;
import com.valvotra.esign.result.account.AdminResult;
import com.valvotra.esign.result.account.CertRandomResult;
import com.valvotra.esign.result.account.LoginResult;
import com.valvotra.esign.result.account.SealListResult;
import com.valvotra.esign.result.account.SelfInfoResult;

import esign.Oauth2;
import esign.bean.OrganizeBean;
import esign.bean.PersonBean;
import esign.org.json.JSONObject;
import esign.util.Base64;
import esign.util.JsonMapper;
import esign.util.MD5Util;
import esign.util.Oauth2Config;
import esign.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 账号sdk接口实现。请求以JSON发送，为账号调用时带上token和md5(equipId + token)，应答映射为结果类；出错时打印异常并返回null。
 */
public class AccountServiceImpl extends Oauth2 implements AccountService {

    private static final long serialVersionUID = 4625318309657437166L;

    /**
     * 登录缓存：最近一次登录的accountId、projectId，initProject或add的appId，及initProject的dealerId
     */
    protected String accountId;
    protected String projectId;
    protected String appId;
    protected String dealerId;
    /**
     * Last code passed to setLoginCode.
     */
    protected String code;

    @Override
    public String setLoginCode(String signCode) {
        this.code = signCode;
        // The inherited getTokenByCode exchanges the code, and its token is returned as is.
        return this.getTokenByCode(signCode);
    }

    @Override
    public BaseResult initProject(String appId, String appSecret, String dealerId) {
        // Cached before the request is posted, so later signIn requests carry these values even if
        // this request fails.
        this.appId = appId;
        this.dealerId = dealerId;
        // No account exists yet, so only equipId is sent, with no token.
        JSONObject content = content(null);
        content.put("appId", appId);
        content.put("appSecret", appSecret);
        content.put("dealerId", dealerId);
        return post(content, Oauth2Config.initProjectUrl, BaseResult.class);
    }

    @Override
    public LoginResult login() {
        // Before any login both cached values are null, so content() adds no token.
        return login(accountId, projectId, 0);
    }

    @Override
    public LoginResult login(String accountId, String projectId, int type) {
        // Cached before posting; login(int) and a failed login keep these values.
        this.accountId = accountId;
        this.projectId = projectId;
        JSONObject content = signIn(accountId);
        content.put("projectId", projectId);
        content.put("type", type);
        return post(content, Oauth2Config.loginUrl, LoginResult.class);
    }

    @Override
    public String login(int type) {
        // Returns the sign-on link, or null when the request failed.
        return link(login(accountId, projectId, type));
    }

    @Override
    public CertRandomResult getCertRandom() {
        return post(content(null), Oauth2Config.certRandomUrl, CertRandomResult.class);
    }

    /**
     * 证书文件缓存为Oauth2Config.certPath下的accountId.p12，密码为Oauth2Config.certPassword
     */
    @Override
    public LoginResult certlogin(String accountId, String certId, String name) {
        JSONObject content = content(null);
        content.put("accountId", accountId);
        content.put("certId", certId);
        content.put("name", name);
        try {
            // Reads the raw reply instead of using post, because certFile must be saved before the
            // reply is mapped.
            JSONObject reply = new JSONObject(clientUtils.postBody(content, Oauth2Config.certLoginUrl));
            // A reply without errCode also counts as success here. A missing accountId or certFile
            // then throws, which the catch turns into null.
            if (reply.optInt("errCode") == 0) {
                File dir = new File(Oauth2Config.certPath);
                dir.mkdirs();
                // The file is named after the reply's accountId, as certPath/<accountId>.p12,
                // which is the path LocalFileServiceImpl looks up.
                FileOutputStream out = new FileOutputStream(new File(dir, reply.getString("accountId") + ".p12"));
                try {
                    out.write(Base64.decode(reply.getString("certFile")));
                } finally {
                    out.close();
                }
            }
            // Reserializes the same reply to map it onto LoginResult.
            return JsonMapper.nonDefaultMapper().fromJson(reply.toString(), LoginResult.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public LoginResult adminlogin(String accountId, String name, int type) {
        // Unlike login, this does not cache accountId or projectId.
        JSONObject content = signIn(accountId);
        content.put("name", name);
        content.put("type", type);
        return post(content, Oauth2Config.adminLoginUrl, LoginResult.class);
    }

    @Override
    public String adminlogin(int type) {
        return link(adminlogin(accountId, null, type));
    }

    @Override
    public String loginPage(int type) {
        // With a null account, signIn adds no token and sends only equipId, appId and dealerId.
        JSONObject content = signIn(null);
        content.put("type", type);
        return link(post(content, Oauth2Config.loginPageUrl, LoginResult.class));
    }

    @Override
    public String loginPage(String projectId, String accountId, int type) {
        JSONObject content = signIn(accountId);
        content.put("projectId", projectId);
        content.put("type", type);
        return link(post(content, Oauth2Config.loginPageUrl, LoginResult.class));
    }

    @Override
    public BaseResult logout(String projectId) {
        // Sends equipId and projectId only, with no account token.
        JSONObject content = content(null);
        content.put("projectId", projectId);
        return post(content, Oauth2Config.logoutUrl, BaseResult.class);
    }

    @Override
    public BaseResult validateLogin(String accountId) {
        // content(accountId) adds accountId, token and md5 to the request.
        return post(content(accountId), Oauth2Config.validateLoginUrl, BaseResult.class);
    }

    @Override
    public SelfInfoResult getSelfinfo(String accountId) {
        return post(content(accountId), Oauth2Config.selfInfoUrl, SelfInfoResult.class);
    }

    @Override
    public AdminResult getInfo(String projectId, String appId) {
        JSONObject content = content(null);
        content.put("projectId", projectId);
        content.put("appId", appId);
        return post(content, Oauth2Config.infoUrl, AdminResult.class);
    }

    @Override
    public AccountAddResult add(String accountId, String projectId, String appId, String dealerId, int type,
            PersonBean p) {
        return post(person(accountId, projectId, appId, dealerId, type, p), Oauth2Config.addAccountUrl,
                AccountAddResult.class);
    }

    @Override
    public AccountAddResult add(String accountId, String projectId, String appId, String dealerId, int accountType,
            OrganizeBean organizeBean) {
        // organize takes no dealerId, so it is added here.
        JSONObject content = organize(accountId, projectId, appId, accountType, organizeBean);
        content.put("dealerId", dealerId);
        return post(content, Oauth2Config.addAccountUrl, AccountAddResult.class);
    }

    @Override
    public AccountAddResult add(String appId, int accountType, String projectId, int type, OrganizeBean organizeBean) {
        // A null accountId means no token is sent; accountType and type are sent as separate
        // fields.
        JSONObject content = organize(null, projectId, appId, accountType, organizeBean);
        content.put("type", type);
        return post(content, Oauth2Config.addAccountUrl, AccountAddResult.class);
    }

    @Override
    public AccountAddResult addThird(String accountId, String projectId, String appId, String dealerId, int type,
            PersonBean p) {
        return post(person(accountId, projectId, appId, dealerId, type, p), Oauth2Config.addThirdAccountUrl,
                AccountAddResult.class);
    }

    @Override
    public AccountAddResult bindCert(String accountId, String projectId, String appId, String dealerId, int type,
            PersonBean p) {
        return post(person(accountId, projectId, appId, dealerId, type, p), Oauth2Config.bindCertUrl,
                AccountAddResult.class);
    }

    @Override
    public AccountAddResult bindCert(String accountId, String projectId, String appId, int type,
            OrganizeBean organizeBean) {
        return post(organize(accountId, projectId, appId, type, organizeBean), Oauth2Config.bindCertUrl,
                AccountAddResult.class);
    }

    @Override
    public AccountAddResult bindCertThird(String accountId, String appId, String dealerId, int type,
            OrganizeBean organizeBean) {
        // Sends no projectId value; dealerId is added after organize.
        JSONObject content = organize(accountId, null, appId, type, organizeBean);
        content.put("dealerId", dealerId);
        return post(content, Oauth2Config.bindCertThirdUrl, AccountAddResult.class);
    }

    @Override
    public BaseResult AddReceiver(String projectId, int receiverType, String receiverName, int status,
            int sortOrder) {
        // Sends no token; only equipId goes with the receiver fields.
        JSONObject content = content(null);
        content.put("projectId", projectId);
        content.put("receiverType", receiverType);
        content.put("receiverName", receiverName);
        content.put("status", status);
        content.put("sortOrder", sortOrder);
        return post(content, Oauth2Config.addReceiverUrl, BaseResult.class);
    }

    @Override
    public SealListResult getSealList(String accountId, String projectId, String sealName, int pageNo) {
        JSONObject content = content(accountId);
        content.put("projectId", projectId);
        content.put("sealName", sealName);
        content.put("pageNo", pageNo);
        return post(content, Oauth2Config.sealListUrl, SealListResult.class);
    }

    @Override
    public String getOcsInfo(String accountId) {
        try {
            // Returns the reply's ocsInfo, or null when it is absent or the request throws.
            return new JSONObject(clientUtils.postBody(content(accountId), Oauth2Config.ocsInfoUrl))
                    .optString("ocsInfo", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public LoginResult appLogin(String accountId) {
        // Caches only accountId; projectId keeps its earlier value.
        this.accountId = accountId;
        return post(signIn(accountId), Oauth2Config.appLoginUrl, LoginResult.class);
    }

    /**
     * 请求参数：equipId；accountId不为空时加上accountId、token和md5
     */
    private JSONObject content(String accountId) {
        JSONObject content = new JSONObject();
        // client_equipId wins when it is set, otherwise equipId is sent.
        content.put("equipId", StringUtil.isNull(client_equipId) ? equipId : client_equipId);
        // The token fields are added only when StringUtil.isNull(accountId) is false.
        if (!StringUtil.isNull(accountId)) {
            String token = this.getToken(accountId);
            content.put("accountId", accountId);
            content.put("token", token);
            // The digest is always over equipId, even when client_equipId was sent: equipId "E1"
            // with token "T9" gives md5("E1T9").
            content.put("md5", MD5Util.md5(equipId + token));
        }
        return content;
    }

    /**
     * 登录请求参数：content(accountId)加上缓存的appId和dealerId，平台登录(type 1)须有dealerId
     */
    private JSONObject signIn(String accountId) {
        JSONObject content = content(accountId);
        // These come from initProject, add or bindCert; before any of those they are null.
        content.put("appId", appId);
        content.put("dealerId", dealerId);
        return content;
    }

    /**
     * @return 单点登录链接，失败时为null
     */
    private String link(LoginResult result) {
        return result == null ? null : result.getContent();
    }

    private JSONObject person(String accountId, String projectId, String appId, String dealerId, int type,
            PersonBean p) {
        // Overwrites the cached appId, which changes what later signIn requests send.
        this.appId = appId;
        JSONObject content = content(accountId);
        content.put("projectId", projectId);
        content.put("appId", appId);
        content.put("dealerId", dealerId);
        content.put("type", type);
        // PersonBean getters map onto the request names userName, userCertType, userCertId and
        // mobile.
        content.put("userName", p.getName());
        content.put("userCertType", p.getCertType());
        content.put("userCertId", p.getCertId());
        content.put("mobile", p.getMobile());
        return content;
    }

    private JSONObject organize(String accountId, String projectId, String appId, int accountType,
            OrganizeBean organizeBean) {
        // Like person, this overwrites the cached appId.
        this.appId = appId;
        JSONObject content = content(accountId);
        content.put("projectId", projectId);
        content.put("appId", appId);
        content.put("accountType", accountType);
        content.put("orgName", organizeBean.getOrgName());
        content.put("orgCode", organizeBean.getOrgCode());
        content.put("userName", organizeBean.getUserName());
        content.put("certNo", organizeBean.getCertNo());
        content.put("mobile", organizeBean.getMobile());
        return content;
    }

    private <T> T post(JSONObject content, String url, Class<T> type) {
        try {
            // Any failure in posting or mapping lands in the catch, so callers get null instead of
            // an exception.
            return JsonMapper.nonDefaultMapper().fromJson(clientUtils.postBody(content, url), type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
