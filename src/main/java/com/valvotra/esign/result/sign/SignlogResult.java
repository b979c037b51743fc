/*
 * Holds one signing log entry: ids, signer IP, document name, location and project, and a sign
 * date held as a map. getSignDateString prefers a date formatted from the map's "time" entry and
 * falls back to the stored string only when the map or that entry is null.
 */
package com.valvotra.esign.result.sign;

import esign.util.DateUtil;

import java.util.Map;

public class SignlogResult {
	private Integer id;
	private Integer sesealId;
	// 签署时间，"time"键保存毫秒时间戳
	private Map<String, Object> signDate;
	private String ip;
	private String fileName;// 文档名称
	private String uploadUrl;// 下载位置
	private String projectId;
	// signDate中没有时间戳时返回的时间字符串
	private String signDateString;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getSesealId() {
		return sesealId;
	}

	public void setSesealId(Integer sesealId) {
		this.sesealId = sesealId;
	}

	public Map<String, Object> getSignDate() {
		return signDate;
	}

	public void setSignDate(Map<String, Object> signDate) {
		this.signDate = signDate;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getUploadUrl() {
		return uploadUrl;
	}

	public void setUploadUrl(String uploadUrl) {
		this.uploadUrl = uploadUrl;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getSignDateString() {
		if(this.signDate!=null && this.signDate.get("time")!=null){
			Object o = this.signDate.get("time");
			// Going through String.valueOf accepts a Long, an Integer or a numeric String alike,
			// e.g. a Long 1500000000000 becomes "1500000000000" and is parsed back; a non-numeric
			// value throws NumberFormatException.
			long time = Long.valueOf(String.valueOf(o));
			// In this branch any text set through setSignDateString is ignored.
			return DateUtil.longToDateString(time);
		}
		return signDateString;
	}

	public void setSignDateString(String signDateString) {
		this.signDateString = signDateString;
	}

}
