package com.valvotra.esign.sdk.account;

import com.valvotra.esign.result.BaseResult;

/**
 * verifyCode and verifyAccountCode return a BaseResult; setLoginCode returns a token or null.
 */
public interface MobileService {
    /**
     * 
     * @param mobile
     * @param code
     * @return
     */
    BaseResult verifyCode(String mobile, String code);

    /**
     * Sends a code for the account; the implementation returns null on failure.
     */
    BaseResult sendSignCode(String accountId);

    /**
     * app应用专用
     * 
     * @param accountId
     * @param code
     * @return
     */
    BaseResult verifyAccountCode(String accountId, String code);

    /**
     * 配置signCode <br>
     * 
     * @param code
     *            (签章密码)
     * @return token 若返回为null则表示设置签章密码失败
     */
    String setLoginCode(String code);

}
