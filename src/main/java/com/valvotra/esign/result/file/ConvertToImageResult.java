/*
 * Reply to converting a PDF into images: one image address per page in urls, plus a single ZIP
 * with all of them.
 */
package com.valvotra.esign.result.file;

import com.valvotra.esign.result.BaseResult;
import java.util.List;

/**
 * PDF转图片结果
 */
public class ConvertToImageResult extends BaseResult {

	private static final long serialVersionUID = -1571826291719361000L;

	// 各页图片地址
	private List<String> urls;
	// 图片ZIP压缩包地址
	private String zipUrl;

	public List<String> getUrls() {
		return urls;
	}

	public void setUrls(List<String> urls) {
		this.urls = urls;
	}

	public String getZipUrl() {
		return zipUrl;
	}

	public void setZipUrl(String zipUrl) {
		this.zipUrl = zipUrl;
	}
}
