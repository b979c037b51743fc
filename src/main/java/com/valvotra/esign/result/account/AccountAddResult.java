/*
 * Reply to adding or binding a personal or organisation account; Example reads accountId and the
 * certificate serial accountSn from it.
 */
package com.valvotra.esign.result.account;

import com.valvotra.esign.result.BaseResult;

/**
 * 添加账号结果
 */
public class AccountAddResult extends BaseResult {

	private static final long serialVersionUID = 6850836466522797958L;

	// 手机号
	private String mobile;
	private String accountId;
	// 名称
	private String username;
	// 个人、机构账号类型
	private int type;
	// 证书sn
	private String accountSn;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getAccountSn() {
		return accountSn;
	}

	public void setAccountSn(String accountSn) {
		this.accountSn = accountSn;
	}
}
