/*
 * Carries where a produced PDF can be found (URL, storage key, id, bucket) together with an error
 * code, message and display text, all set and read through plain accessors with no checks or
 * derived values; it implements Serializable itself rather than extending BaseResult, so it keeps
 * its own copies of the error fields.
 */
package com.valvotra.esign.result.file;

import java.io.Serializable;

public class ConvertResult implements Serializable {

	/**
	 * Java deserialization rejects a stream whose id differs from this value, so it should stay
	 * fixed unless the field layout changes incompatibly.
	 */
	private static final long	serialVersionUID	= -9206479522623681805L;
	private String				pdf_url;
	private String				oss_key;
	private String				pdf_id;
	private String				bucket;
	/**
	 * A primitive int, so a result whose code was never set reads as 0, not null.
	 */
	private int					errCode;
    private String              msg;
    /**
     * Held as free text here, not as a flag.
     */
    private String              errShow;
	/**
     * @return the errCode
     */
    public int getErrCode() {
        return errCode;
    }
    /**
     * @param errCode
     *            the errCode to set
     */
    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }
    /**
     * @return the msg
     */
    public String getMsg() {
        return msg;
    }
    /**
     * @param msg
     *            the msg to set
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }
    /**
     * @return the errShow
     */
    public String getErrShow() {
        return errShow;
    }
    /**
     * @param errShow
     *            the errShow to set
     */
    public void setErrShow(String errShow) {
        this.errShow = errShow;
    }
	public String getPdf_id() {
		return pdf_id;
	}
	public void setPdf_id(String pdf_id) {
		this.pdf_id = pdf_id;
	}
	public String getBucket() {
		return bucket;
	}
	public void setBucket(String bucket) {
		this.bucket = bucket;
	}
	public String getPdf_url() {
		return pdf_url;
	}
	public void setPdf_url(String pdf_url) {
		this.pdf_url = pdf_url;
	}
	public String getOss_key() {
		return oss_key;
	}
	public void setOss_key(String oss_key) {
		this.oss_key = oss_key;
	}
	@Override
	public String toString() {
		// Lists every field in declaration order inside brackets; a null field prints as the text
		// "null", because StringBuilder.append writes that for a null String.
		return new StringBuilder().append("ConvertResult [pdf_url=").append(pdf_url).append(", oss_key=").append(oss_key)
				.append(", pdf_id=").append(pdf_id).append(", bucket=").append(bucket).append(", errCode=")
				.append(errCode).append(", msg=").append(msg).append(", errShow=").append(errShow).append("]")
				.toString();
	}
	
	
}
