/*
 * Wraps a list of SignBean entries with BaseResult's error fields. One constructor fills only the
 * list; another fills only the error code and message and leaves the list null.
 */
package com.valvotra.esign.result.sign;

import com.valvotra.esign.result.BaseResult;
import com.tsign.tgpdfsign.sign.SignBean;

import java.util.List;

public class SignInfoResult extends BaseResult {


	private static final long serialVersionUID = 7732227031826690419L;

	public List<SignBean> getSignInfoList() {
		return signInfoList;
	}

	public void setSignInfoList(List<SignBean> signInfoList) {
		this.signInfoList = signInfoList;
	}

	/**
	 * @param signInfoList
	 */
	public SignInfoResult(List<SignBean> signInfoList) {
		super();
		// Keeps the caller's list reference, not a copy, so later changes to that list show
		// through getSignInfoList.
		this.signInfoList = signInfoList;
	}

	private List<SignBean> signInfoList;

	public SignInfoResult() {
		super();
	}

	/**
	 * @param errCode
	 * @param msg
	 */
	public SignInfoResult(int errCode, String msg) {
		super();
		this.setErrCode(errCode);
		this.setMsg(msg);
	}
}
