/*
 * Posts sign-log requests with the same credentials as the seal client: the token from
 * getToken(mobile), an md5 of equipId plus that token, and client_equipId or, when unset, equipId.
 * findPage fetches a page of records and save stores one. Both catch any exception from building,
 * sending or parsing, print it and return null.
 */
package com.valvotra.esign.sdk.sign;

import com.fasterxml.jackson.databind.JavaType;
import com.valvotra.esign.result.BasePageResult;
import com.valvotra.esign.result.BaseResult;
import com.valvotra.esign.result.sign.SignlogResult;

import esign.Oauth2;
import esign.bean.SignLogBean;
import esign.org.json.JSONObject;
import esign.util.JsonMapper;
import esign.util.MD5Util;
import esign.util.Oauth2Config;
import esign.util.StringUtil;

import java.util.List;
import java.util.Map;

/**
 * 签章记录
 */
public class SignLogServiceImpl extends Oauth2 implements SignLogService {
	
	private static final long serialVersionUID = -7337958515051476674L;
	protected String code;

	@Override
	public String setLoginCode(String code) {
		// Stores the code and returns the token that the inherited getTokenByCode gives for it.
		this.code = code;
		return this.getTokenByCode(code);
	}
	
	@Override
	public BasePageResult<SignlogResult> findPage(String mobile,final int pageNo, final int pageCount) {

		String token = this.getToken(mobile);
		String md5 = MD5Util.md5(equipId + token);
		JSONObject content = new JSONObject();
		try {
			content.put("token", token);
			content.put("md5", md5);
			content.put("equipId", StringUtil.isNull(client_equipId)?equipId:client_equipId);
			// pageNo is sent as startIndex and pageCount as pageSize, with no conversion between
			// them.
			content.put("startIndex", pageNo);
			content.put("pageSize", pageCount);
			String ret = clientUtils.postBody(content, Oauth2Config.getSignlogUrl);
			JsonMapper jsonMapper = JsonMapper.nonDefaultMapper();
			// The reply is first read as a raw map only to check for an items key; a reply without
			// that key leaves result null, which is returned.
			Map<String,Object> map = jsonMapper.fromJson(ret, Map.class);
			BasePageResult<SignlogResult> result  = null;
			if(map.containsKey("items")){
				result = jsonMapper.fromJson(ret, BasePageResult.class);
				Object o = map.get("items");
				if(o == null || o.equals(null)){
					return result;
				}
				// Parsing into the raw BasePageResult leaves items untyped, so items is written
				// back to JSON and read as a List of SignlogResult, which then replaces it.
				JavaType javaType = jsonMapper.contructCollectionType(List.class,SignlogResult.class);
				List<SignlogResult> signlogResults = jsonMapper.fromJson(jsonMapper.toJson(o), javaType);
				result.setItems(signlogResults);
			}
			return result;
		}  catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public BaseResult save( String mobile,final SignLogBean signlog) {
		
		String token = this.getToken(mobile);
		String md5 = MD5Util.md5(equipId + token);

		JSONObject content = new JSONObject();
		try {
			content.put("token", token);
			content.put("md5", md5);
			content.put("equipId",StringUtil.isNull(client_equipId)?equipId:client_equipId);
			content.put("timestamp", signlog.getTimestamp());
			content.put("docName", signlog.getDocName());
			content.put("docHash", signlog.getDocHash());
			content.put("docContent", signlog.getDocContent());
			content.put("signInfo", signlog.getSignInfo());
			content.put("certId", signlog.getCertId());
			content.put("sealId", signlog.getSealId());
			content.put("certB64", signlog.getCertB64());
			content.put("key", signlog.getKey());
			// The bean's id is sent as docId; every other field keeps its own name.
			content.put("docId", signlog.getId());
			String ret = clientUtils.postBody(content, Oauth2Config.saveSignLogUrl);
			return JsonMapper.nonDefaultMapper().fromJson(ret, BaseResult.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
