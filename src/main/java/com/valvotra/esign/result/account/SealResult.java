/*
 * One seal as listed by getSealList. It is Serializable but not a BaseResult, because it is only
 * an element of a page. LocalFileServiceImpl.localHashPDF decodes image from Base64 and stamps it
 * on the PDF.
 */
package com.valvotra.esign.result.account;

import java.io.Serializable;

/**
 * 印章
 */
public class SealResult implements Serializable {

	private static final long serialVersionUID = 4702455033231663002L;

	// 印章图片(Base64)
	private String image;
	// 组织名称
	private String orgName;
	// 证书有效时间
	private String identification;
	// 0非默认章，1默认章
	private int isDefaultSeal;
	// 证书拥有者
	private String name;
	// 印章id
	private int id;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getIdentification() {
		return identification;
	}

	public void setIdentification(String identification) {
		this.identification = identification;
	}

	public int getIsDefaultSeal() {
		return isDefaultSeal;
	}

	public void setIsDefaultSeal(int isDefaultSeal) {
		this.isDefaultSeal = isDefaultSeal;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
