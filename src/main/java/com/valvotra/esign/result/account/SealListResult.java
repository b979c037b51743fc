/*
 * Pages of SealResult items, with no fields of its own beyond the page.
 */
package com.valvotra.esign.result.account;

import com.valvotra.esign.result.BasePageResult;

/**
 * 印章分页查询结果
 */
public class SealListResult extends BasePageResult<SealResult> {

	private static final long serialVersionUID = 5419640707734802345L;
}
