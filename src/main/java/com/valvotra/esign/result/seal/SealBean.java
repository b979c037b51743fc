/*
 * Plain mutable holder for one seal's certificate id, Base64 certificate, seal id, data and
 * default flag, with no validation.
 */
package com.valvotra.esign.result.seal;

public class SealBean {

	private String certId;
	private String certB64;
	/**
	 * Held as a String here, whereas SealAddResult uses int and TempSealResult Integer, so copying
	 * ids between them needs a conversion.
	 */
	private String sesealId;
	private String data;
	/**
	 * A primitive int, so an unset flag reads as 0.
	 */
	private int isDefault;

	public String getCertId() {
		return certId;
	}

	public void setCertId(String certId) {
		this.certId = certId;
	}

	public String getCertB64() {
		return certB64;
	}

	public void setCertB64(String certB64) {
		this.certB64 = certB64;
	}

	public String getSesealId() {
		return sesealId;
	}

	public void setSesealId(String sesealId) {
		this.sesealId = sesealId;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public int getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}

}
