/*
 * Reply to the login calls; Example cuts the text after "code=" out of content and passes it to
 * setLoginCode.
 */
package com.valvotra.esign.result.account;

import com.valvotra.esign.result.BaseResult;

/**
 * 登录结果
 */
public class LoginResult extends BaseResult {

	private static final long serialVersionUID = 776358639635935372L;

	// 单点登录链接
	private String content;
	private String accountId;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}
}
