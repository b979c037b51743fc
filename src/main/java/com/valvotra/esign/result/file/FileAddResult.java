/*
 * Reply to uploading a file. Example passes docId on to signPDF, and fileKey can later be traded
 * for a download address.
 */
package com.valvotra.esign.result.file;

import com.valvotra.esign.result.BaseResult;

/**
 * 添加文件结果
 */
public class FileAddResult extends BaseResult {

	private static final long serialVersionUID = -4362598714287425436L;

	// 文档编号
	private int docId;
	// 文件key，可用于获取下载地址
	private String fileKey;

	public int getDocId() {
		return docId;
	}

	public void setDocId(int docId) {
		this.docId = docId;
	}

	public String getFileKey() {
		return fileKey;
	}

	public void setFileKey(String fileKey) {
		this.fileKey = fileKey;
	}
}
