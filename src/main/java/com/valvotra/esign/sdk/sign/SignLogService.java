package com.valvotra.esign.sdk.sign;

import com.valvotra.esign.result.BasePageResult;
import com.valvotra.esign.result.BaseResult;
import com.valvotra.esign.result.sign.SignlogResult;

import esign.bean.SignLogBean;

/**
 * 签章记录
 */
public interface SignLogService {
	
	/**
	 * 设置用户登录验证标识用户id
	 * @param code 登录验证标识用户id
	 * @return 登录验证标识用户id
	 */
	public String setLoginCode(String code);
	
    /**
     * 新增签署记录
     * @param code 登录验证标识用户id
     * @param signlog 签署记录
     * @return 执行结果
     */
    public BaseResult save(String code,final SignLogBean signlog);
    
    /**
     * 签署记录
     * @param code 登录验证标识用户id
     * @param pageNo 开始页数
     * @param pageCount 页面条数
     * @return 执行结果
     */
    public BasePageResult<SignlogResult> findPage(String code,int pageNo, int pageCount);
}
