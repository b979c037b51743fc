/*
 * Adds the records of one page, typed by T, to the common errCode, msg and errShow status.
 */
package com.valvotra.esign.result;

import java.util.List;

/**
 * 分页结果
 */
public class BasePageResult<T> extends BaseResult {

	private static final long serialVersionUID = -1903254410823560512L;
	// 当前页的记录
	private List<T> items;

	public List<T> getItems() {
		return items;
	}

	public void setItems(List<T> items) {
		this.items = items;
	}
}
