/*
 * Holds a countersigning outcome: a log key, a document URL, a result string and an array of
 * signatures, on top of BaseResult's error fields, all through plain get and set.
 */
package com.valvotra.esign.result.sign;

import com.valvotra.esign.result.BaseResult;

import esign.org.json.JSONArray;

public class CountersignResult extends BaseResult {

	private static final long serialVersionUID = 282702395971400338L;
	
	private String signlogKey;
		
	// 合并签章后的文件下载地址
	private String signdocUrl;
		
	private String signResult;

	/**
	 * The setter stores and the getter returns the same JSONArray object, so a caller that edits
	 * the returned array also changes this result.
	 */
	private JSONArray signatures;

	public String getSignlogKey() {
		return signlogKey;
	}

	public void setSignlogKey(String signlogKey) {
		this.signlogKey = signlogKey;
	}

	public String getSigndocUrl() {
		return signdocUrl;
	}

	public void setSigndocUrl(String signdocUrl) {
		this.signdocUrl = signdocUrl;
	}

	public String getSignResult() {
		return signResult;
	}

	public void setSignResult(String signResult) {
		this.signResult = signResult;
	}

	public JSONArray getSignatures() {
		return signatures;
	}

	public void setSignatures(JSONArray signatures) {
		this.signatures = signatures;
	}
}
