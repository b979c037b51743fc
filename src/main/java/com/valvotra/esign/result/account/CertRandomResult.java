/*
 * Reply to getCertRandom: an account id paired with a certificate id, both from the reply.
 */
package com.valvotra.esign.result.account;

import com.valvotra.esign.result.BaseResult;

/**
 * 随机生成的证书账号
 */
public class CertRandomResult extends BaseResult {

	private static final long serialVersionUID = 6091135539295002134L;

	private String accountId;
	private String certId;

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getCertId() {
		return certId;
	}

	public void setCertId(String certId) {
		this.certId = certId;
	}
}
