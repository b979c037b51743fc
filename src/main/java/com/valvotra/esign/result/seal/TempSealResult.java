/*
 * Plain holder for a temporary seal's Base64 certificate, certificate id, data and seal id, with
 * only get and set.
 */
package com.valvotra.esign.result.seal;

public class TempSealResult {

	private String certB64;
	/**
	 * The ids are boxed Integer, so they are null when never set, and unboxing them without a
	 * check throws.
	 */
	private Integer certId;
	private String data;
	private Integer sesealId;

	public String getCertB64() {
		return certB64;
	}

	public void setCertB64(String certB64) {
		this.certB64 = certB64;
	}

	public Integer getCertId() {
		return certId;
	}

	public void setCertId(Integer certId) {
		this.certId = certId;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public Integer getSesealId() {
		return sesealId;
	}

	public void setSesealId(Integer sesealId) {
		this.sesealId = sesealId;
	}

}
