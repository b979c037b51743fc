/*
 * Serializable record of one signing: document identity, hash and content, signing info, and
 * certificate and seal references. Id, timestamp and sealId are boxed, so unset values stay null
 * rather than 0.
 */
package esign.bean;

import java.io.Serializable;

/**
 * 签署记录
 */
public class SignLogBean implements Serializable {

	private static final long serialVersionUID = 1897099312660677770L;

	// 文档编号
	private Integer id;
	// 签署时间，毫秒
	private Long timestamp;
	private String docName;
	private String docHash;
	private String docContent;
	private String signInfo;
	private String certId;
	private Integer sealId;
	private String certB64;
	private String key;

	/**
	 * Boxed getters can return null; assigning the result to an int or long unboxes it and throws
	 * NullPointerException.
	 */
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * Milliseconds as a boxed Long; check for null before passing it to DateUtil.longToDateString,
	 * whose long parameter would unbox it.
	 */
	public Long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Long timestamp) {
		this.timestamp = timestamp;
	}

	public String getDocName() {
		return docName;
	}

	public void setDocName(String docName) {
		this.docName = docName;
	}

	public String getDocHash() {
		return docHash;
	}

	public void setDocHash(String docHash) {
		this.docHash = docHash;
	}

	public String getDocContent() {
		return docContent;
	}

	public void setDocContent(String docContent) {
		this.docContent = docContent;
	}

	public String getSignInfo() {
		return signInfo;
	}

	public void setSignInfo(String signInfo) {
		this.signInfo = signInfo;
	}

	public String getCertId() {
		return certId;
	}

	public void setCertId(String certId) {
		this.certId = certId;
	}

	public Integer getSealId() {
		return sealId;
	}

	public void setSealId(Integer sealId) {
		this.sealId = sealId;
	}

	public String getCertB64() {
		return certB64;
	}

	public void setCertB64(String certB64) {
		this.certB64 = certB64;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
