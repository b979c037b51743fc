/*
 * Result of adding a seal: two numeric seal ids on top of BaseResult's error fields, with a
 * constructor that builds an error result from a code alone.
 */
package com.valvotra.esign.result.seal;

import com.valvotra.esign.result.BaseResult;

import esign.constant.ErrorConstant;

public class SealAddResult extends BaseResult {

	private static final long serialVersionUID = -2778819226795770065L;
	/**
	 * Both ids are int, so an unset id reads as 0.
	 */
	private int sealId;
	private int sesealId;

	public SealAddResult() {
		super();
	}
	/**
     * @param errCode
     *            错误编码
     */
	public SealAddResult(int errCode) {
        super();
        this.errCode = errCode;
        this.errShow = false;
        // This must follow the errCode assignment, because the lookup reads the field just set;
        // errShow false marks the message as not for showing to users.
        this.msg = ErrorConstant.getErrMsg(this.errCode);
    }
	public int getSealId() {
		return sealId;
	}
	public void setSealId(int sealId) {
		this.sealId = sealId;
	}
	public int getSesealId() {
		return sesealId;
	}
	public void setSesealId(int sesealId) {
		this.sesealId = sesealId;
	}
	
}
