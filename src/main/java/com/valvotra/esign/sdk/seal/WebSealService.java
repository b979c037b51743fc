package com.valvotra.esign.sdk.seal;

import com.valvotra.esign.result.BaseResult;
import com.valvotra.esign.result.seal.CompressSealResult;
import com.valvotra.esign.result.seal.MakeTempSealResult;
import com.valvotra.esign.result.seal.SealAddResult;
import com.valvotra.esign.result.seal.TemplateAddResult;

import esign.bean.WebSealBean;

/**
 * 个人印章接口，出错时返回null
 */
public interface WebSealService {

	/**
	 * 配置登录code
	 * 
	 * @return token 若返回为null则表示失败
	 */
	public String setLoginCode(String code);

	/**
	 * 按模板生成印章
	 */
	public TemplateAddResult addTemplate(String mobile, WebSealBean seal);

	/**
	 * 压缩印章图片
	 */
	public CompressSealResult compressSeal(String mobile, WebSealBean seal);

	/**
	 * 上传印章图片
	 */
	public SealAddResult addSeal(String mobile, WebSealBean seal);

	/**
	 * 上传加密的印章图片(AES密文的Base64)
	 */
	public SealAddResult addSealDec(String mobile, WebSealBean seal);

	/**
	 * 删除印章
	 */
	public BaseResult deleteSeal(String mobile, int sealId);

	/**
	 * 设为默认印章
	 */
	public BaseResult saveDefaultSeal(String mobile, int sealId);

	/**
	 * 生成指定宽高的临时印章
	 */
	public MakeTempSealResult makeTempSeal(String mobile, WebSealBean seal);
}
