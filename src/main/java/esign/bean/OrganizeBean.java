/*
 * Holds a company's name and organization code together with the handling person's name,
 * certificate number and mobile; setters store values unchanged and unchecked.
 */
package esign.bean;

import java.io.Serializable;

/**
 * 企业信息
 */
public class OrganizeBean implements Serializable {

	/**
	 * An explicit serialVersionUID keeps older serialized forms readable across compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 8517483190665009211L;

	// 企业名
	private String orgName;
	// 组织机构代码
	private String orgCode;
	// 经办人
	private String userName;
	// 经办人证件号
	private String certNo;
	// 手机号
	private String mobile;

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCertNo() {
		return certNo;
	}

	public void setCertNo(String certNo) {
		this.certNo = certNo;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
