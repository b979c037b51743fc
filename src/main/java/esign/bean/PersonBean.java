/*
 * Carries a person's name, certificate type and number, and mobile as plain strings; nothing
 * checks that certId fits certType.
 */
package esign.bean;

import java.io.Serializable;

/**
 * 个人身份信息
 */
public class PersonBean implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized forms compatible while the fields stay compatible.
	 */
	private static final long serialVersionUID = 416726497697566535L;

	// 姓名
	private String name;
	// 证件类型
	private String certType;
	// 证件号
	private String certId;
	// 手机号
	private String mobile;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCertType() {
		return certType;
	}

	public void setCertType(String certType) {
		this.certType = certType;
	}

	public String getCertId() {
		return certId;
	}

	public void setCertId(String certId) {
		this.certId = certId;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
