/*
 * Reply to getInfo; both parts stay untyped maps, so their keys are exactly those in the reply
 * JSON and are not checked here.
 */
package com.valvotra.esign.result.account;

import com.valvotra.esign.result.BaseResult;
import java.util.List;
import java.util.Map;

/**
 * 企业信息及该企业下所有账号的信息
 */
public class AdminResult extends BaseResult {

	private static final long serialVersionUID = 5720985071185710074L;

	// 平台相关信息
	private Map<String, Object> account;
	// 账号相关信息
	private List<Map<String, Object>> persons;

	public Map<String, Object> getAccount() {
		return account;
	}

	public void setAccount(Map<String, Object> account) {
		this.account = account;
	}

	public List<Map<String, Object>> getPersons() {
		return persons;
	}

	public void setPersons(List<Map<String, Object>> persons) {
		this.persons = persons;
	}
}
