package com.valvotra.esign.result.file;

import com.valvotra.esign.result.BaseResult;

/**
 * Signing result for a PDF. signlogKey and signdocUrl are null until their setters run.
 */
public class SignPDFResult extends BaseResult{
	private static final long	serialVersionUID	= -6815377646792215605L;

	private String signlogKey;
	
	// 合并签章后的文件下载地址
	private String signdocUrl;
	
    public SignPDFResult() {
    }
	/**
     * @param errCode
     * @param msg 
     */
    public SignPDFResult(int errCode, String msg) {
        super();
        setErrCode(errCode);
        setMsg(msg);
    }
	/**
	 * @return the signlogKey
	 */
	public String getSignlogKey() {
		return signlogKey;
	}
	/**
	 * @param signlogKey the signlogKey to set
	 */
	public void setSignlogKey(String signlogKey) {
		this.signlogKey = signlogKey;
	}
	/**
	 * @return the signdocUrl
	 */
	public String getSigndocUrl() {
		return signdocUrl;
	}
	/**
	 * @param signdocUrl the signdocUrl to set
	 */
	public void setSigndocUrl(String signdocUrl) {
		this.signdocUrl = signdocUrl;
	}
	
}
