/*
 * Holds the status that every reply shares. Setters let a mapper fill it, and the JSONObject
 * constructor reads it straight from a reply.
 */
package com.valvotra.esign.result;

import esign.org.json.JSONObject;

import java.io.Serializable;

/**
 * 接口调用结果：errCode为0表示成功
 */
public class BaseResult implements Serializable {

	private static final long serialVersionUID = 6105330286357343431L;
	// 错误编码
	protected int errCode;
	// 错误信息
	protected String msg;
	// 是否需要显示给用户错误提示
	protected boolean errShow;

	public BaseResult() {
	}

	/**
	 * @param jsonObj
	 *            含errCode、msg、errShow的应答
	 */
	public BaseResult(JSONObject jsonObj) {
		// optInt gives 0 when errCode is absent, so a reply without it reads as success.
		this.errCode = jsonObj.optInt("errCode");
		// A missing msg stays null, and a missing errShow reads as false.
		this.msg = jsonObj.optString("msg", null);
		this.errShow = jsonObj.optBoolean("errShow");
	}

	public int getErrCode() {
		return errCode;
	}

	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public boolean isErrShow() {
		return errShow;
	}

	public void setErrShow(boolean errShow) {
		this.errShow = errShow;
	}
}
