/*
 * Wraps one SealBean whose data holds the compressed seal image as Base64.
 */
package com.valvotra.esign.result.seal;

import com.valvotra.esign.result.BaseResult;

/**
 * 印章压缩结果，seal.data为压缩后的图片(Base64)
 */
public class CompressSealResult extends BaseResult {

	private static final long serialVersionUID = -6634673564051018096L;

	private SealBean seal;

	public SealBean getSeal() {
		return seal;
	}

	public void setSeal(SealBean seal) {
		this.seal = seal;
	}
}
