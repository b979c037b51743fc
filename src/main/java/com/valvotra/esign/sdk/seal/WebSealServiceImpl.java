/*
 * Client for a user's seals: each public method builds a JSON request from a mobile number and
 * seal fields, posts it through the inherited clientUtils to a URL from Oauth2Config, and parses
 * the JSON reply into a result type. Every request carries the token from getToken(mobile), an md5
 * of equipId followed by that token, and an equipment id. Most methods send client_equipId as that
 * id, falling back to equipId when StringUtil.isNull reports it unset. Any exception while
 * building, sending or parsing is printed and the method returns null. A failed input check
 * instead returns a result with code 1003 without posting.
 */
package com.valvotra.esign.sdk.seal;

import com.valvotra.esign.enums.FontEnum;
import com.valvotra.esign.result.BaseResult;
import com.valvotra.esign.result.seal.CompressSealResult;
import com.valvotra.esign.result.seal.MakeTempSealResult;
import com.valvotra.esign.result.seal.SealAddResult;
import com.valvotra.esign.result.seal.TemplateAddResult;

import esign.Oauth2;
import esign.bean.WebSealBean;
import esign.model.Oauth2Exception;
import esign.org.json.JSONException;
import esign.org.json.JSONObject;
import esign.util.AesUtils;
import esign.util.Base64;
import esign.util.JsonMapper;
import esign.util.MD5Util;
import esign.util.Oauth2Config;
import esign.util.StringUtil;

import org.apache.commons.lang.StringUtils;

/**
 * 个人印章
 */
public class WebSealServiceImpl extends Oauth2 implements WebSealService {

	private static final long serialVersionUID = 5275543847913840133L;
	/**
	 * Key names for the request JSON, shared by the methods below; changing one changes the field
	 * name the server receives.
	 */
	protected static final String TEMPLATENAME = "templateName";
    protected static final String ISSAVE = "isSave";
    protected static final String TYPENAME = "typeName";
    protected static final String RUNE = "rune";
    protected static final String COLOR = "color";
    protected static final String URL = "url";
    protected static final String ISDEFAULT = "isDefault";
    protected static final String ORGINSEAL = "orginSeal";
    protected static final String ISUPLOAD = "isUpload";
    protected static final String SESEALID = "sesealId";
    protected static final String EQUIPID = "equipId";
    protected static final String TOKEN = "token";
    protected static final String MD5 = "md5";
    protected static final String EMAIL = "email";
    protected static final String MOBILE = "mobile";
    protected static final String TYPE = "type";
    protected static final String FILE = "file";
    
    //解密key，取自esign.properties的sealKey
    private final static String key = Oauth2Config.sealKey;
    
	protected String code;
	
	@Override
	public String setLoginCode(String code) {
		// Keeps the code on the instance and returns the token that the inherited getTokenByCode
		// gives for it.
		this.code = code;
		return getTokenByCode(code);
	}
	
    @Override
	public final TemplateAddResult addTemplate(String mobile,WebSealBean seal) {
    	// The token is fetched before the try block, so an exception from getToken is not caught
    	// here and reaches the caller instead of becoming null; the same holds in every method
    	// below.
    	String token = this.getToken(mobile);
		// The md5 always uses equipId, even when client_equipId is the id sent; for equipId "E1"
		// and token "T1" it is the MD5 of "E1T1".
		String md5 = MD5Util.md5(equipId + token);
		JSONObject content = new JSONObject();
		try {
			content.put(TOKEN, token);
			content.put(MD5, md5);
			content.put(EQUIPID,StringUtil.isNull(client_equipId)?equipId:client_equipId);
			content.put(TEMPLATENAME, seal.getTemplateName());
			content.put(ISSAVE, seal.getIsSave());
			content.put(TYPENAME, seal.getTypeName());
			content.put(RUNE, seal.getRune());
			content.put(COLOR, seal.getColor());
			content.put(EMAIL, seal.getMail());
			content.put(TYPE, seal.getType());
			// Font is optional: a blank font is left out of the request, while a non-blank one
			// must pass FontEnum.isFont or the method returns code 1003 before posting.
			if(StringUtils.isNotBlank(seal.getFont())){
				if( !FontEnum.isFont(seal.getFont())) {
					return new TemplateAddResult(1003);
				}
				content.put("font", seal.getFont());
			}
			// For template creation, url is always sent as an empty string, whatever the bean
			// holds.
			content.put(URL, "");
			String ret = clientUtils.postBody(content, Oauth2Config.getAutoCreateTempSealUrl());
			// The reply is parsed straight into TemplateAddResult; the three catch blocks below
			// all print and fall through to return null.
			return JsonMapper.nonDefaultMapper().fromJson(ret, TemplateAddResult.class);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Oauth2Exception e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public final CompressSealResult compressSeal(String mobile,WebSealBean seal) {
		String token = this.getToken(mobile);
		String md5 = MD5Util.md5(equipId + token);
		JSONObject content = new JSONObject();
		try {
			content.put(TOKEN, token);
			content.put(MD5, md5);
			// Unlike the other methods, this one always sends equipId and never consults
			// client_equipId.
			content.put(EQUIPID, equipId);
			content.put(ORGINSEAL, seal.getOrginSeal());
			content.put(COLOR, seal.getColor());
			content.put(ISUPLOAD, seal.getIsUpload());
			content.put(FILE, seal.getFile());
			// orginSeal, color, isUpload and file are passed on unchanged to the compressed-seal
			// endpoint.
			String ret = clientUtils.postBody(content, Oauth2Config.getGetZipSealInfoUrl());
			return JsonMapper.nonDefaultMapper().fromJson(ret, CompressSealResult.class);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Oauth2Exception e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public SealAddResult addSeal( String mobile,WebSealBean seal) {

		String token = this.getToken(mobile);
		String md5 = MD5Util.md5(equipId + token);
		JSONObject content = new JSONObject();
		try {
			content.put(TOKEN, token);
			content.put(MD5, md5);
			content.put(EQUIPID,StringUtil.isNull(client_equipId)?equipId:client_equipId);
			content.put(URL, seal.getUrl());
			content.put(TYPE, seal.getType());
			content.put(ISDEFAULT, seal.getIsDefault());
			content.put(EMAIL, seal.getMail());
			// file goes out exactly as the caller supplied it, whereas addSealDec decrypts it
			// first; both methods post to the same save URL.
			content.put(FILE, seal.getFile());
			String ret = clientUtils.postBody(content, Oauth2Config.getSaveAccountSealUrl());
			return JsonMapper.nonDefaultMapper().fromJson(ret, SealAddResult.class);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Oauth2Exception e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}	
	
	@Override
	public SealAddResult addSealDec( String mobile,WebSealBean seal) {

		String token = this.getToken(mobile);
		String md5 = MD5Util.md5(equipId + token);
		JSONObject content = new JSONObject();
		try {
			content.put(TOKEN, token);
			content.put(MD5, md5);
			content.put(EQUIPID,StringUtil.isNull(client_equipId)?equipId:client_equipId);
			content.put(URL, seal.getUrl());
			content.put(TYPE, seal.getType());
			content.put(ISDEFAULT, seal.getIsDefault());
			content.put(EMAIL, seal.getMail());
			
			// A blank file stops the call with code 1003; the fields already put into content are
			// dropped, since nothing is posted.
			if(StringUtils.isBlank(seal.getFile())){
				return new SealAddResult(1003);
			}
			
			// file arrives as Base64 of AES ciphertext. It is decoded, decrypted with the sealKey
			// setting, then Base64-encoded again before sending. Bad Base64 or a failed decryption
			// reaches the catch blocks and gives null.
			String  file=Base64.encode(AesUtils.DecryptToBytes(Base64.decode(seal.getFile()), key.getBytes()));
			
			// The decrypted and re-encoded file takes the place of the caller's value, and the
			// request then goes to the same URL as addSeal.
			content.put(FILE, file);
			String ret = clientUtils.postBody(content, Oauth2Config.getSaveAccountSealUrl());
			return JsonMapper.nonDefaultMapper().fromJson(ret, SealAddResult.class);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Oauth2Exception e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}	
	
	@Override
	public final BaseResult deleteSeal( String mobile,final int sealId) {

		String token = this.getToken(mobile);
		String md5 = MD5Util.md5(equipId + token);
		JSONObject content = new JSONObject();
		try {
			content.put(TOKEN, token);
			content.put(MD5, md5);
			content.put(EQUIPID,StringUtil.isNull(client_equipId)?equipId:client_equipId);
			// The numeric seal id is sent under the key sesealId.
			content.put(SESEALID, sealId);
			String ret = clientUtils.postBody(content, Oauth2Config.getDeleteSealUrl());
			return JsonMapper.nonDefaultMapper().fromJson(ret, BaseResult.class);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Oauth2Exception e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public BaseResult saveDefaultSeal( String mobile,int sealId) {

		String token = this.getToken(mobile);
		String md5 = MD5Util.md5(equipId + token);
		JSONObject content = new JSONObject();
		try {
			content.put(TOKEN, token);
			content.put(MD5, md5);
			content.put(EQUIPID,StringUtil.isNull(client_equipId)?equipId:client_equipId);
			// Same request shape as deleteSeal; only the endpoint differs, the update-default-seal
			// URL.
			content.put(SESEALID, sealId);
			String ret = clientUtils.postBody(content, Oauth2Config.getUpdateDefaultSealUrl());
			return JsonMapper.nonDefaultMapper().fromJson(ret, BaseResult.class);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Oauth2Exception e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}	
	
	@Override
	public MakeTempSealResult makeTempSeal(String mobile, WebSealBean seal) {
		String token = this.getToken(mobile);
		String md5 = MD5Util.md5(equipId + token);
		JSONObject content = new JSONObject();
		try {
			content.put(TOKEN, token);
			content.put(MD5, md5);
			content.put(EQUIPID, StringUtil.isNull(client_equipId) ? equipId
					: client_equipId);
			content.put(URL, seal.getUrl());
			content.put(TYPE, seal.getType());
			content.put(ISDEFAULT, seal.getIsDefault());
			content.put(EMAIL, seal.getMail());
			content.put(FILE, seal.getFile());
			// On top of the fields addSeal sends, width and height from the bean are included.
			content.put("width", seal.getWidth());
			content.put("height", seal.getHeight());
			String ret = clientUtils.postBody(content,
					Oauth2Config.getMakeTempSeal());
			return JsonMapper.nonDefaultMapper()
					.fromJson(ret, MakeTempSealResult.class);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Oauth2Exception e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Prints to standard error whether the hwxk font value passes FontEnum.isFont; it ignores its
	 * arguments and sends no request.
	 */
	public static void main(String[] args) {
		System.err.println(FontEnum.isFont(FontEnum.hwxk.getVal()));
	}
}
