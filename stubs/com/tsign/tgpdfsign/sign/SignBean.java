package com.tsign.tgpdfsign.sign;

import java.io.Serializable;
import java.util.Date;

/**
 * Stand-in for the SignBean of an outside PDF signing library that cannot be had here: one signature of a PDF, as LocalFileServiceImpl reads it.
 */
public class SignBean implements Serializable {

	private static final long serialVersionUID = -1861773978790488951L;

	private String fieldName;
	private String signer;
	private Date signTime;
	private String reason;
	// 签名覆盖的字节未被修改
	private boolean intact;

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getSigner() {
		return signer;
	}

	public void setSigner(String signer) {
		this.signer = signer;
	}

	public Date getSignTime() {
		return signTime;
	}

	public void setSignTime(Date signTime) {
		this.signTime = signTime;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public boolean isIntact() {
		return intact;
	}

	public void setIntact(boolean intact) {
		this.intact = intact;
	}
}
