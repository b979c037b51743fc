/*
 * Result of adding a template: a seal id plus an image value and its URL, on top of BaseResult's
 * error fields. The int-only constructor builds an error result by storing the code, turning
 * display off and looking up the message for that code.
 */
package com.valvotra.esign.result.seal;

import com.valvotra.esign.result.BaseResult;

import esign.constant.ErrorConstant;

/**
 * 模板新增接口返回
 */
public class TemplateAddResult extends BaseResult {

	private static final long serialVersionUID = 3266676131534229714L;
	private int sealId;
	private String img1;
	private String img1Url;

	public TemplateAddResult() {
		super();
	}

	/**
	 * @param errCode
	 *            错误编码
	 */
	public TemplateAddResult(int errCode) {
		super();
		this.errCode = errCode;
		this.errShow = false;
		// This must run after errCode is assigned, because the lookup reads that field.
		this.msg = ErrorConstant.getErrMsg(this.errCode);
	}

	public int getSealId() {
		return sealId;
	}

	public void setSealId(int sealId) {
		this.sealId = sealId;
	}

	public String getImg1() {
		return img1;
	}

	public void setImg1(String img1) {
		this.img1 = img1;
	}

	public String getImg1Url() {
		return img1Url;
	}

	public void setImg1Url(String img1Url) {
		this.img1Url = img1Url;
	}

	@Override
	public String toString() {
		// Prints only this class's three fields; the inherited errCode, msg and errShow are left
		// out, so a logged failure shows no error detail.
		return new StringBuilder().append("TemplateAddResult [sealId=").append(sealId).append(", img1=").append(img1)
				.append(", img1Url=").append(img1Url).append("]").toString();
	}
	
	
}
