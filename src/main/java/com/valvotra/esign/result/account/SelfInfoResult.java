/*
 * Reply to getSelfinfo, which sends the account's token, holding the account's login name, status,
 * certificate serial and document URL prefix. The int fields hold codes: accountStatus uses the
 * values in its comment, while certStatus and validateStatus are kept as the reply gives them.
 */
package com.valvotra.esign.result.account;

import com.valvotra.esign.result.BaseResult;

/**
 * 账号信息
 */
public class SelfInfoResult extends BaseResult {

	private static final long serialVersionUID = 2914920921571211060L;

	/**
	 * Together with accountName and mobile, these are read from the reply by field name.
	 */
	private String loginName;
	private String accountId;
	private String mobile;
	// 证书sn
	private String accountSn;
	// 0未开通,1锁定,2已注销
	private int accountStatus;
	// 文档地址前缀
	private String docsUrl;
	// 账号名称
	private String accountName;
	// 证书状态
	private int certStatus;
	// 是否验证身份证
	private int validateStatus;

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAccountSn() {
		return accountSn;
	}

	public void setAccountSn(String accountSn) {
		this.accountSn = accountSn;
	}

	public int getAccountStatus() {
		return accountStatus;
	}

	public void setAccountStatus(int accountStatus) {
		this.accountStatus = accountStatus;
	}

	public String getDocsUrl() {
		return docsUrl;
	}

	public void setDocsUrl(String docsUrl) {
		this.docsUrl = docsUrl;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public int getCertStatus() {
		return certStatus;
	}

	public void setCertStatus(int certStatus) {
		this.certStatus = certStatus;
	}

	public int getValidateStatus() {
		return validateStatus;
	}

	public void setValidateStatus(int validateStatus) {
		this.validateStatus = validateStatus;
	}
}
