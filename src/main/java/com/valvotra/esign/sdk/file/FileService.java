package com.valvotra.esign.sdk.file;

import com.valvotra.esign.result.file.ConvertResult;
import com.valvotra.esign.result.file.ConvertToImageResult;
import com.valvotra.esign.result.file.FileAddResult;
import com.valvotra.esign.result.file.SignPDFResult;

import esign.bean.PosBean;

/**
 * Document operations tied to an account: convert to PDF, upload, sign, render pages as images and
 * look up a download address. FileServiceImpl returns null from the result-returning calls on any
 * failure, and the upload-based calls also return null unless upload type 0 is configured.
 */
public interface FileService {

	/**
	 * 设置登录code
	 * 
	 * @param code
	 */
	public String setLoginCode(String code);

	/**
	 * 把word文档转成额PDF
	 * 
	 * @param docFilePath
	 * @param doctype
	 * @return
	 */
	public ConvertResult convert2Pdf(String accountId, String docFilePath, String doctype);

	/**
	 * 添加文件接口
	 * @param accountId
	 * @param docFilePath
	 * @param docName
	 * @param type
	 * @param isRealSign
	 * @return
	 */
	public FileAddResult addFile(String accountId, String docFilePath, String docName, String type, int isRealSign);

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
	public SignPDFResult signPDF(String accountId, String email, int docId, int sealId, int signType, PosBean signPos);

	/**
	 * 把PDF文件转为图片，返回图片存放的路径和ZIP压缩包的路径
	 * 
	 * @param accountId
	 * @param docFilePath
	 * @param pages
	 * @param imageType
	 *            : L-1024
	 *            <P>
	 *            M-800
	 *            <P>
	 *            S-480
	 * @return
	 */
	public ConvertToImageResult convertPdftoImage(String accountId, String docFilePath, String pages, String imageType);

	/**
	 * 通过文件key获取文件的在线网址
	 * @param fileKey
	 * @return
	 */
	public String getFileUrl(String fileKey);
}
