/*
 * Wraps the temporary seal, a TempSealResult, that the request produced.
 */
package com.valvotra.esign.result.seal;

import com.valvotra.esign.result.BaseResult;

/**
 * 临时印章结果
 */
public class MakeTempSealResult extends BaseResult {

	private static final long serialVersionUID = -3962382889527341894L;

	private TempSealResult seal;

	public TempSealResult getSeal() {
		return seal;
	}

	public void setSeal(TempSealResult seal) {
		this.seal = seal;
	}
}
