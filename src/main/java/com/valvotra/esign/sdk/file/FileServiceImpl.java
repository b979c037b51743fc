/*
 * Wraps the remote e-sign file operations on top of the Oauth2 base class: converting a document
 * to PDF, uploading a file, signing a PDF, turning a PDF into images and looking up a file's
 * download URL. Each call except getFileUrl gets a token for the account through getToken. It
 * hashes equipId plus that token into md5 and sends both with an equipId value, which is
 * client_equipId when set and equipId otherwise. Uploads go as multipart posts carrying the file,
 * while signing and URL lookup post a JSON body through clientUtils. JSON replies are mapped onto
 * result classes, and any exception is printed and turned into a null or default return.
 */
package com.valvotra.esign.sdk.file;

import com.valvotra.esign.result.file.ConvertResult;
import com.valvotra.esign.result.file.ConvertToImageResult;
import com.valvotra.esign.result.file.FileAddResult;
import com.valvotra.esign.result.file.SignPDFResult;

import esign.Oauth2;
import esign.bean.PosBean;
import esign.http.HttpsClient;
import esign.model.PostParameter;
import esign.org.json.JSONObject;
import esign.util.JsonMapper;
import esign.util.MD5Util;
import esign.util.Oauth2Config;
import esign.util.StringUtil;

import java.io.File;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class FileServiceImpl extends Oauth2 implements FileService {

	private static final long serialVersionUID = 756333324801393245L;
	
	/**
	 * Holds the last code passed to setLoginCode.
	 */
	protected String code;
	
	@Override
	public String setLoginCode(String code) {
		this.code = code;
		// The code is stored first, then exchanged for a token by the base class, and that token
		// is returned as is.
		return this.getTokenByCode(code);
	}

	/**
	 * 把word文档转成额PDF
	 * 
	 * @param docFilePath
	 * @param doctype
	 * @return
	 */
	public ConvertResult convert2Pdf(String accountId, String docFilePath, String doctype) {
		String token = getToken(accountId);
		// The md5 always hashes equipId plus the token, even when client_equipId is the value sent
		// as the equipId parameter.
		String md5 = MD5Util.md5(equipId + token);
		ConvertResult result = null;
		try {
			// For any uploadType other than 0 nothing is posted and result stays null.
			if (Oauth2Config.uploadType == 0) {
				// A doctype that StringUtil.isNull reports as null is replaced by an empty string,
				// so the doctype parameter is always present.
				if (StringUtil.isNull(doctype)) {
					doctype = "";
				}
				PostParameter[] params = new PostParameter[] {
						new PostParameter("token", token),
						new PostParameter("md5", md5),
						new PostParameter("equipId",StringUtil.isNull(client_equipId)?equipId:client_equipId),
						new PostParameter("doctype", doctype),
						new PostParameter("saveToDisk", 1) };
				File docFile  = new File(docFilePath);
				// The file goes under the form field "file". The reply is parsed to a JSONObject
				// and then re-serialized, so that JsonMapper can bind it to ConvertResult.
				JSONObject jsonObj = client.multPartPost(Oauth2Config.ConvertDocUrl, params,"file", docFile, false).asJSONObject();
				String ret = jsonObj.toString();
				result = JsonMapper.nonDefaultMapper().fromJson(ret,ConvertResult.class);
			}
		} catch (Exception e) {
			// Any failure, such as an unreadable file or an unmappable reply, yields null, the
			// same value as a skipped upload.
			e.printStackTrace();
			return null;
		}
		return result;
	}

	/**
	 * 添加文件接口
	 * @param accountId
	 * @param docFilePath
	 * @param docName
	 * @param type
	 * @return
	 */
	public FileAddResult addFile(String accountId, String docFilePath, String docName, String type, int isRealSign) {
		String token = getToken(accountId);
		String md5 = MD5Util.md5(equipId + token);
		FileAddResult result = null;
		try {
			if (Oauth2Config.uploadType == 0) {
				PostParameter[] params = new PostParameter[] {
						new PostParameter("token", token),
						new PostParameter("md5", md5),
						new PostParameter("equipId",StringUtil.isNull(client_equipId)?equipId:client_equipId),
						new PostParameter("docName", docName),
						new PostParameter("docType", type),
						new PostParameter("isRealSign", isRealSign)
						};
				File docFile  = new File(docFilePath);
				// This call uses the static HttpsClient.multPartPost, which returns the raw reply
				// string rather than a response object.
				String ret = HttpsClient.multPartPost(Oauth2Config.saveFileUrl, params, "file", docFile);
				result = JsonMapper.nonDefaultMapper().fromJson(ret,FileAddResult.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return result;
	}

	/**
	 * 签署PDF
	 * 
	 * @param accountId
	 * @param email
	 * @param docId
	 * @param sealId
	 * @param signType
	 *            签署方式 -1 系统默认，1指定关键字，2本地签名，3企业签名以文件客户端签名方式签署
	 *            ，4以文件摘要方式进行签名，5企业签名以文件摘要方式签署，6个人签名以文件PDF摘要方式签署
	 * @param signPos
	 * @return
	 */
	public SignPDFResult signPDF(String accountId, String email, int docId, int sealId, int signType, PosBean signPos) {
		String token = getToken(accountId);
		String md5 = MD5Util.md5(equipId+ token);
		JSONObject content = new JSONObject();
		try {
			content.put("token", token);
			content.put("md5", md5);
			content.put("equipId", StringUtil.isNull(client_equipId)?equipId:client_equipId);
			content.put("docId", docId);
			content.put("sealId", sealId);
			content.put("email", email);
			content.put("signType", signType);
			// signPos is read without a check, so a null signPos raises an exception that the
			// catch below turns into a null result.
			content.put("posType", signPos.getPosType());
			content.put("key", signPos.getKey());
			content.put("posX", signPos.getPosX());
			content.put("posY", signPos.getPosY());
			content.put("posPage", signPos.getPosPage());
			// Signing posts a JSON body and, unlike the uploads, does not depend on uploadType.
			String ret = clientUtils.postBody(content, Oauth2Config.signUrl);
			return JsonMapper.nonDefaultMapper().fromJson(ret,SignPDFResult.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 把PDF文件转为图片，返回图片存放的路径和ZIP压缩包的路径
	 * 
	 * @param accountId
	 * @param docFilePath
	 * @param pages
	 * @param imageType
	 *            : L-1024<br>M-800<br>S-480
	 * @return
	 */

	public ConvertToImageResult convertPdftoImage(String accountId, String docFilePath, String pages, String imageType) {
		String token = getToken(accountId);
		String md5 = MD5Util.md5(equipId + token);
		ConvertToImageResult result = null;
		// A null, empty or whitespace-only pages value is sent as an empty string.
		if (StringUtils.isBlank(pages)) {
			pages = "";
		}
		try {
			if (Oauth2Config.uploadType == 0) {
				PostParameter[] params = new PostParameter[] {
						new PostParameter("token", token),
						new PostParameter("md5", md5),
						new PostParameter("equipId",StringUtil.isNull(client_equipId)?equipId:client_equipId),
						new PostParameter("pages", pages),
						new PostParameter("saveto-oss", 0),
						new PostParameter("imagesize", imageType)};
				
				File docFile = new File(docFilePath);
				// The conversion URL comes from the getConvertPdfUrl method rather than from a
				// field.
				JSONObject jsonObj = client.multPartPost(Oauth2Config.getConvertPdfUrl(), params,"file", docFile, false).asJSONObject();
				String ret = jsonObj.toString();
				result = JsonMapper.nonDefaultMapper().fromJson(ret,ConvertToImageResult.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return result;
	}

	@Override
	public String getFileUrl(String fileKey) {
		// If the post or the parse fails, the empty string is returned. If the reply has no
		// downUrl key, map.get gives null.
		String url = "";
		try {
			JSONObject content = new JSONObject();
			content.put("fileKey", fileKey);
			// Only fileKey is sent here, with no token, md5 or equipId.
			String json = clientUtils.postBody(content, Oauth2Config.downFileUrl);
			Map<String,Object> map =JsonMapper.nonDefaultMapper().fromJson(json,Map.class); 
			url = (String)map.get("downUrl");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}
	
}
