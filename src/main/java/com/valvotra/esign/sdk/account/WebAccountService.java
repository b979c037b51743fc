package com.valvotra.esign.sdk.account;

import com.valvotra.esign.result.BaseResult;

/**
 * 本类是Web账号服务接口<br>
 * 
 */
public interface WebAccountService {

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
    BaseResult updateStatus(String accountId, Integer accountStatus);

}
