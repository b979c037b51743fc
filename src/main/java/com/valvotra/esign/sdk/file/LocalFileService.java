package com.valvotra.esign.sdk.file;

import com.valvotra.esign.result.account.SealResult;
import com.valvotra.esign.result.file.SignPDFResult;
import com.valvotra.esign.result.quicksign.HashResult;
import com.valvotra.esign.result.sign.CountersignResult;
import com.valvotra.esign.result.sign.SignInfoResult;

import esign.bean.PosBean;
import esign.bean.WatermarkBean;

/**
 * 本地签署相关接口
 * 
 */
public interface LocalFileService {
	/**
	 * 设置登录code
	 * 
	 * @param code
	 */
	public String setLoginCode(String code);

	/**
	 * 签署
	 * <p>
	 * 目前签署方式只支持文档关键字和文档坐标方式进行签名。
	 * <P>
	 * 文档关键字,PosBean 的type 必须是1,key必须为自定义的key,在输入pdf文档所要签名处，将输入的签名域key以
	 * <object></object>包含起来，参考样例<object>[签名域key]</object>
	 * <P>
	 * 文档坐标,PosBean type 为0,需指定签名图片放置的坐标位置(基于文档左下角为坐标点),posPage 为放置签名的页码
	 * 
	 * @param accountId
	 *            用户帐号
	 * @param docFilePath
	 *            待签署文档路径
	 * @param signedFilePath
	 *            签署后文档路径
	 * @param sealPath
	 *            签名图片
	 * @param osType
	 *            操作系统类型 0 windows 1 linux
	 * @param signPos
	 *            签名位置bean,可通过此bean指定按关键字或坐标方式签署pdf
	 * @return SignPDFResult 签署结果
	 */
	public SignPDFResult localSignPDF(String accountId, String docFilePath, String signedFilePath, String sealPath,
			int osType, int type, PosBean signPos);

	/**
	 * 签署
	 * <p>
	 * 目前签署方式只支持文档关键字和文档坐标方式进行签名。
	 * <P>
	 * 文档关键字,PosBean 的type 必须是1,key必须为自定义的key,在输入pdf文档所要签名处，将输入的签名域key以
	 * <object></object>包含起来，参考样例<object>[签名域key]</object>
	 * <P>
	 * 文档坐标,PosBean type 为0,需指定签名图片放置的坐标位置(基于文档左下角为坐标点),posPage 为放置签名的页码
	 * 
	 * @param accountId
	 *            用户帐号
	 * @param docFilePath
	 *            待签署文档路径
	 * @param signedFilePath
	 *            签署后文档路径
	 * @param sealPath
	 *            签名图片
	 * @param osType
	 *            操作系统类型 0 windows 1 linux
	 * @param signPos
	 *            签名位置bean,可通过此bean指定按关键字或坐标方式签署pdf
	 * @param wmBean
	 *            添加水印bean
	 * @return SignPDFResult 签署结果
	 */
	public SignPDFResult localSignPDF(String accountId, String docFilePath, String signedFilePath, String sealPath,
			int osType, int type, PosBean signPos, WatermarkBean wmBean);

	/**
	 * 签署
	 * <p>
	 * 目前签署方式只支持文档关键字和文档坐标方式进行签名。
	 * <P>
	 * 文档关键字,PosBean 的type 必须是1,key必须为自定义的key,在输入pdf文档所要签名处，
	 * 将输入的签名域key以<object></object>包含起来，参考样例<object>[签名域key]</object>
	 * <P>
	 * 文档坐标,PosBean type 为0,需指定签名图片放置的坐标位置(基于文档左下角为坐标点),posPage 为放置签名的页码
	 * 
	 * @param accountId
	 *            用户帐号
	 * @param docFilePath
	 *            待签署文档路径
	 * @param signedFilePath
	 *            签署后文档路径
	 * @param sealPath
	 *            签名图片
	 * @param osType
	 *            操作系统类型 0 windows 1 linux
	 * @param signPos
	 *            签名位置bean,可通过此bean指定按关键字或坐标方式签署pdf
	 * @param wmBean
	 *            添加水印bean
	 * @param keyStorePath
	 *            密钥库文件路径，用户上传的印章
	 * @return SignPDFResult 签署结果
	 */
	public SignPDFResult localSignPDF(String accountId, String docFilePath, String signedFilePath, String sealPath,
			int osType, int type, PosBean signPos, WatermarkBean wmBean, String keyStorePath);

	/**
	 * 签署
	 * 
	 * @param accountId
	 *            用户帐号
	 * @param docFilePath
	 *            待签署文档路径
	 * @param signedFilePath
	 *            签署后文档路径
	 * @param sealPath
	 *            签名图片
	 * @param sealData
	 *            印章数据
	 * @param type
	 * @param signPos
	 *            签名位置bean,可通过此bean指定按关键字或坐标方式签署pdf
	 * @return SignPDFResult 签署结果
	 */
	public SignPDFResult localSignPDF(String accountId, String docFilePath, String signedFilePath, String sealPath,
			String sealData, int type, PosBean signPos);

	/**
	 * 签署
	 * <p>
	 * 目前签署方式只支持文档关键字和文档坐标方式进行签名。
	 * <P>
	 * 文档关键字,PosBean 的type 必须是1,key必须为自定义的key,在输入pdf文档所要签名处，将输入的签名域key以
	 * <object></object>包含起来，参考样例<object>[签名域key]</object>
	 * <P>
	 * 文档坐标,PosBean type 为0,需指定签名图片放置的坐标位置(基于文档左下角为坐标点),posPage 为放置签名的页码
	 * 
	 * @param accountId
	 *            用户帐号
	 * @param docFilePath
	 *            待签署文档路径
	 * @param signedFilePath
	 *            签署后文档路径
	 * @param sealPath
	 *            签名图片
	 * @param osType
	 *            操作系统类型 0 windows 1 linux
	 * @param signPos
	 *            签名位置bean,可通过此bean指定按关键字或坐标方式签署pdf
	  * @param keystorePassword
	 *            keystorePassword 密钥库密码，用于解析RSA私钥。
	 * @return SignPDFResult 签署结果
	 */
	public SignPDFResult localSignPDF(String accountId, String docFilePath, String signedFilePath, String sealPath,
			int osType, int type, PosBean signPos, String keystorePassword);
	/**
	 * 对第一次返回的hash值进行签名(可用于远程签章对安全性考虑场景)
	 * @param accountId 账号
	 * @param rawHash base64后的数据源
	 * @param signedHash 签名后的hash值
	 * @return result{@code com.valvotra.esign.result.sign.CountersignResult} 加签接口
	 */

	public CountersignResult signHash(String accountId, String rawHash ,String signedHash);

	/**
	 * 对文件进行Hash的操作 ,返回{@code com.valvotra.esign.result.quicksign.HashResult}本地签章hash
	 * @param sealResult 印章模型
	 * @param docFilePath
	 *            待签署文档路径
	 * @param accountId
	 *            用户帐号
	 * @param signPos
	 *            签名位置bean,可通过此bean指定按关键字或坐标方式签署pdf
	 * @param type
	 *            操作系统类型 0 windows 1 linux
	 * @return result{@code com.valvotra.esign.result.quicksign.HashResult} 本地签章hash
	 */

	public HashResult localHashPDF(SealResult sealResult, String docFilePath ,String accountId,PosBean signPos,int type);
	
	/**
	 * 获取PDF文件中的签名信息
	 * @param pdfFilePath 文件路径
	 * @return 签名信息
	 */
	public SignInfoResult getSignInfoForPDF(String pdfFilePath);
}
