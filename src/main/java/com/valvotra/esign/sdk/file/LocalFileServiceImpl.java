/*
 * Signs PDFs with the account's certificate, in one step or in two. The localSignPDF overloads all
 * run sign: it checks the files, opens the PKCS#12 keystore, draws the watermark and seal with
 * stamp and place, and saves an incremental revision whose signature comes from cms. The two-step
 * path is localHashPDF then signHash. localHashPDF stamps the seal, reserves the signature and
 * returns the signed attributes to be signed elsewhere, and signHash inserts the returned
 * signature value. Their state lives in the transient prepared map, so both calls must use the
 * same instance. getSignInfoForPDF lists and checks the signatures in a file.
 */
package com.valvotra.esign.sdk.file;

import com.tsign.tgpdfsign.sign.SignBean;
import com.valvotra.esign.result.account.SealResult;
import com.valvotra.esign.result.file.SignPDFResult;
import com.valvotra.esign.result.quicksign.HashResult;
import com.valvotra.esign.result.sign.CountersignResult;
import com.valvotra.esign.result.sign.SignInfoResult;

import esign.Oauth2;
import esign.bean.PosBean;
import esign.bean.WatermarkBean;
import esign.org.json.JSONArray;
import esign.org.json.JSONObject;
import esign.util.Base64;
import esign.util.MD5Util;
import esign.util.Oauth2Config;
import esign.util.StringUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDPageContentStream.AppendMode;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.graphics.state.PDExtendedGraphicsState;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.ExternalSigningSupport;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.SignatureInterface;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.apache.pdfbox.util.Matrix;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.DefaultSignedAttributeTableGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.DefaultSignatureAlgorithmIdentifierFinder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

/**
 * 本地签署：盖章与水印由pdfbox完成，PKCS#7签名由bcpkix完成。账号的证书文件为certlogin缓存的
 * Oauth2Config.certPath/accountId.p12。文件、密钥或关键字缺失时返回errCode 1003及msg。
 */
public class LocalFileServiceImpl extends Oauth2 implements LocalFileService {

	private static final long serialVersionUID = -3056196620460883263L;

	/** 印章图片在页面上的宽度(pt)，高度按图片比例 */
	private static final float SEAL_WIDTH = 100;

	/** localHashPDF返回的signHash -> 文档、输出、ExternalSigningSupport、待签内容、证书链、签署时间、签署后文件路径 */
	private transient Map<String, Object[]> prepared = new HashMap<String, Object[]>();

	protected String code;

	@Override
	public String setLoginCode(String code) {
		this.code = code;
		return this.getTokenByCode(code);
	}

	@Override
	public SignPDFResult localSignPDF(String accountId, String docFilePath, String signedFilePath, String sealPath,
			int osType, int type, PosBean signPos) {
		// The cast chooses the WatermarkBean overload; a bare null would be ambiguous with the
		// String keystorePassword overload.
		return localSignPDF(accountId, docFilePath, signedFilePath, sealPath, osType, type, signPos, (WatermarkBean) null);
	}

	@Override
	public SignPDFResult localSignPDF(String accountId, String docFilePath, String signedFilePath, String sealPath,
			int osType, int type, PosBean signPos, WatermarkBean wmBean) {
		return sign(accountId, docFilePath, signedFilePath, sealPath, null, signPos, wmBean, null, null);
	}

	@Override
	public SignPDFResult localSignPDF(String accountId, String docFilePath, String signedFilePath, String sealPath,
			int osType, int type, PosBean signPos, WatermarkBean wmBean, String keyStorePath) {
		return sign(accountId, docFilePath, signedFilePath, sealPath, null, signPos, wmBean, keyStorePath, null);
	}

	/**
	 * sealData(图片的Base64)不为空时代替sealPath
	 */
	@Override
	public SignPDFResult localSignPDF(String accountId, String docFilePath, String signedFilePath, String sealPath,
			String sealData, int type, PosBean signPos) {
		return sign(accountId, docFilePath, signedFilePath, sealPath, sealData, signPos, null, null, null);
	}

	@Override
	public SignPDFResult localSignPDF(String accountId, String docFilePath, String signedFilePath, String sealPath,
			int osType, int type, PosBean signPos, String keystorePassword) {
		return sign(accountId, docFilePath, signedFilePath, sealPath, null, signPos, null, null, keystorePassword);
	}

	/**
	 * 密钥库为keyStorePath，未指定时为账号的证书文件；密码为keystorePassword，未指定时为Oauth2Config.certPassword
	 */
	private SignPDFResult sign(String accountId, String docFilePath, String signedFilePath, String sealPath,
			String sealData, PosBean signPos, WatermarkBean wmBean, String keyStorePath, String keystorePassword) {
		File keyFile = keyStorePath != null ? new File(keyStorePath) : new File(Oauth2Config.certPath, accountId + ".p12");
		// String.valueOf turns a null sealPath into the name "null", so with no sealData the check
		// normally fails and returns 1003.
		if (!new File(docFilePath).isFile() || !keyFile.isFile()
				|| (StringUtil.isNull(sealData) && !new File(String.valueOf(sealPath)).isFile())) {
			return new SignPDFResult(1003, "文件不存在: " + docFilePath + ", " + keyFile + ", " + sealPath);
		}
		final KeyStore keyStore;
		final char[] password = (keystorePassword == null ? Oauth2Config.certPassword : keystorePassword).toCharArray();
		final String alias;
		try {
			keyStore = keyStore(keyFile, password);
			// Only the first alias is used. An empty keystore throws NoSuchElementException, which
			// is reported as 1003.
			alias = keyStore.aliases().nextElement();
		} catch (Exception e) {
			return new SignPDFResult(1003, "密钥库无法打开: " + e.getMessage());
		}
		try {
			byte[] seal = StringUtil.isNull(sealData) ? Files.readAllBytes(new File(sealPath).toPath()) : Base64.decode(sealData);
			PDDocument pdf = Loader.loadPDF(new File(docFilePath));
			FileOutputStream out = null;
			try {
				// Stamping runs before the output stream opens, so a missing keyword leaves
				// signedFilePath untouched.
				if (!stamp(pdf, seal, signPos, wmBean)) {
					return new SignPDFResult(1003, "文档中没有关键字: " + signPos.getKey());
				}
				out = new FileOutputStream(signedFilePath);
				pdf.addSignature(signature(alias), new SignatureInterface() {
					@Override
					public byte[] sign(InputStream content) throws IOException {
						try {
							// Receives the bytes covered by the ByteRange and signs them with the
							// current time. Checked exceptions are wrapped because
							// SignatureInterface allows only IOException.
							return cms(IOUtils.toByteArray(content), keyStore.getCertificateChain(alias), new Date(),
									new JcaContentSignerBuilder("SHA256withRSA").build((PrivateKey) keyStore.getKey(alias, password)));
						} catch (Exception e) {
							throw new IOException(e);
						}
					}
				});
				// Writes the original bytes plus an appended revision; PDFBox calls sign() above
				// while writing.
				pdf.saveIncremental(out);
			} finally {
				// The stream is closed before the document, including on the early return for a
				// missing keyword.
				if (out != null) {
					out.close();
				}
				pdf.close();
			}
			SignPDFResult result = new SignPDFResult(0, "success");
			result.setSigndocUrl(signedFilePath);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return new SignPDFResult(1003, e.toString());
		}
	}

	/**
	 * 加水印、盖章；改动与签名一起以增量方式保存，文档中已有的签名保持有效。平台替身的signPDF也以此盖章
	 * 
	 * @return 关键字不存在时为false
	 */
	public static boolean stamp(PDDocument pdf, byte[] seal, PosBean signPos, WatermarkBean wmBean) throws IOException {
		// The watermark is drawn only when its text is non-empty.
		if (wmBean != null && !StringUtil.isNull(wmBean.getText())) {
			PDImageXObject mark = LosslessFactory.createFromImage(pdf, textImage(wmBean.getText()));
			PDExtendedGraphicsState alpha = new PDExtendedGraphicsState();
			alpha.setNonStrokingAlphaConstant(0.3f);
			for (PDPage page : pdf.getPages()) {
				// APPEND keeps the page content, and the last true wraps the old content in
				// save/restore so its transforms cannot shift the drawing.
				PDPageContentStream content = new PDPageContentStream(pdf, page, AppendMode.APPEND, true, true);
				content.setGraphicsStateParameters(alpha);
				float width = page.getMediaBox().getWidth() * 0.8f;
				Matrix matrix = Matrix.getRotateInstance(Math.PI / 4, page.getMediaBox().getWidth() * 0.2f, 0);
				// On a 595 pt wide page the image is scaled to 476 pt wide, rotated 45° and moved
				// to x=119. A 2-character image of 100×60 px gets 476×60/100 = 285.6 pt of height.
				matrix.concatenate(Matrix.getScaleInstance(width, width * mark.getHeight() / mark.getWidth()));
				content.drawImage(mark, matrix);
				content.close();
			}
		}
		float[] place = place(pdf, signPos);
		// The watermark may already be drawn here; callers discard the document without saving it.
		if (place == null) {
			return false;
		}
		PDImageXObject image = PDImageXObject.createFromByteArray(pdf, seal, "seal");
		// place gives a 1-based page number, while getPage is 0-based.
		PDPageContentStream content = new PDPageContentStream(pdf, pdf.getPage((int) place[0] - 1), AppendMode.APPEND, true, true);
		// (x, y) is the seal's lower-left corner.
		content.drawImage(image, place[1], place[2], SEAL_WIDTH, SEAL_WIDTH * image.getHeight() / image.getWidth());
		content.close();
		return true;
	}

	/**
	 * 签署位置
	 * 
	 * @return 页码、x、y（页面左下角为原点）：posType为1时是文中&lt;object&gt;key&lt;/object&gt;的位置，否则为posPage页的posX、posY；关键字不存在时为null
	 */
	private static float[] place(PDDocument pdf, PosBean signPos) throws IOException {
		// When posType is not 1, the fixed page must lie in 1..page count. An invalid page throws
		// instead of returning null, so callers report the exception rather than a missing
		// keyword.
		if (signPos.getPosType() != 1) {
			if (signPos.getPosPage() < 1 || signPos.getPosPage() > pdf.getNumberOfPages()) {
				throw new IOException("页码无效: " + signPos.getPosPage());
			}
			return new float[] { signPos.getPosPage(), signPos.getPosX(), signPos.getPosY() };
		}
		final String key = "<object>" + signPos.getKey() + "</object>";
		final List<float[]> found = new ArrayList<float[]>();
		new PDFTextStripper() {
			@Override
			protected void writeString(String text, List<TextPosition> positions) throws IOException {
				int index = text.indexOf(key);
				// Keeps only the first match, though getText still walks the whole document.
				if (found.isEmpty() && index >= 0 && index < positions.size()) {
					TextPosition position = positions.get(index);
					// yDirAdj counts from the top, so it is flipped: page height 842 with yDirAdj
					// 100 gives y = 742.
					found.add(new float[] { getCurrentPageNo(), position.getXDirAdj(),
							getCurrentPage().getMediaBox().getHeight() - position.getYDirAdj() });
				}
			}
		}.getText(pdf);
		return found.isEmpty() ? null : found.get(0);
	}

	private static BufferedImage textImage(String text) {
		// 40 px per character plus a 20 px margin, 60 px high: 3 characters give 140×60.
		BufferedImage image = new BufferedImage(40 * text.length() + 20, 60, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.GRAY);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 40));
		// Size-40 text with its baseline at 45 fits inside the 60 px height.
		g.drawString(text, 10, 45);
		g.dispose();
		return image;
	}

	private static KeyStore keyStore(File file, char[] password) throws Exception {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(file);
		try {
			keyStore.load(in, password);
		} finally {
			in.close();
		}
		return keyStore;
	}

	/**
	 * PKCS#7(detached)签名；签名属性中的签署时间为time，故相同的内容与时间得到相同的签名属性
	 */
	private static byte[] cms(byte[] content, Certificate[] chain, Date time, ContentSigner signer) throws Exception {
		// Only signingTime is supplied; the default generator adds the content-type and
		// message-digest attributes itself.
		CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
		generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
				.setSignedAttributeGenerator(new DefaultSignedAttributeTableGenerator(new AttributeTable(
						new Attribute(CMSAttributes.signingTime, new DERSet(new Time(time))))))
				.build(signer, (X509Certificate) chain[0]));
		generator.addCertificates(new JcaCertStore(Arrays.asList(chain)));
		// false keeps the content out of the CMS, which the detached PKCS#7 subfilter requires.
		return generator.generate(new CMSProcessableByteArray(content), false).getEncoded();
	}

	/**
	 * 调用方的SHA256withRSA签名：待签的签名属性(DER)写入attributes，签名值为signature
	 */
	private static ContentSigner signer(final ByteArrayOutputStream attributes, final byte[] signature) {
		// Bouncy Castle writes the DER signed attributes to getOutputStream and then takes
		// getSignature. localHashPDF captures those attributes with an empty signature, and
		// signHash discards them and supplies the real value.
		return new ContentSigner() {
			@Override
			public AlgorithmIdentifier getAlgorithmIdentifier() {
				// Must match the algorithm the caller signs with, so both passes build the same
				// SignerInfo.
				return new DefaultSignatureAlgorithmIdentifierFinder().find("SHA256withRSA");
			}

			@Override
			public OutputStream getOutputStream() {
				return attributes;
			}

			@Override
			public byte[] getSignature() {
				return signature;
			}
		};
	}

	private static PDSignature signature(String name) {
		PDSignature signature = new PDSignature();
		signature.setFilter(PDSignature.FILTER_ADOBE_PPKLITE);
		signature.setSubFilter(PDSignature.SUBFILTER_ADBE_PKCS7_DETACHED);
		signature.setName(name);
		signature.setReason("签署");
		// The sign date set here is reused in localHashPDF as the CMS signing time.
		signature.setSignDate(Calendar.getInstance());
		return signature;
	}

	/**
	 * signHash为签名预留后文档的PKCS#7签名属性(DER，含ByteRange部分的SHA-256摘要)的Base64，由调用方以账号证书的私钥
	 * SHA256withRSA签名后交给同一对象的signHash；预留后的文档保存在prepared中
	 */
	@Override
	public HashResult localHashPDF(SealResult sealResult, String docFilePath, String accountId, PosBean signPos,
			int type) {
		HashResult result = new HashResult();
		try {
			// Always the cached certificate file and default password; only the public chain is
			// read, not the private key.
			KeyStore keyStore = keyStore(new File(Oauth2Config.certPath, accountId + ".p12"),
					Oauth2Config.certPassword.toCharArray());
			Certificate[] chain = keyStore.getCertificateChain(keyStore.aliases().nextElement());
			PDDocument pdf = Loader.loadPDF(new File(docFilePath));
			// The seal comes from SealResult's Base64 image, with no watermark.
			if (!stamp(pdf, Base64.decode(sealResult.getImage()), signPos, null)) {
				pdf.close();
				result.setErrCode(1003);
				result.setMsg("文档中没有关键字: " + signPos.getKey());
				return result;
			}
			PDSignature signature = signature(accountId);
			// No SignatureInterface is given, so the signature is filled in externally later.
			pdf.addSignature(signature);
			List<PDSignatureField> fields = pdf.getSignatureFields();
			// The field just added is the last one in the list.
			result.setFieldName(fields.get(fields.size() - 1).getFullyQualifiedName());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Writes the document with an empty signature placeholder into out and exposes the
			// ByteRange bytes to be signed.
			ExternalSigningSupport external = pdf.saveIncrementalForExternalSigning(out);
			byte[] content = IOUtils.toByteArray(external.getContent());
			ByteArrayOutputStream attributes = new ByteArrayOutputStream();
			Date time = signature.getSignDate().getTime();
			// The CMS output is discarded; only the DER attributes captured by the signer matter.
			cms(content, chain, time, signer(attributes, new byte[0]));
			result.setSignHash(Base64.encode(attributes.toByteArray()));
			// For "a/contract.pdf" the output is "a/contract_signed.pdf". Because the match is
			// case-sensitive, "a/x.PDF" becomes "a/x.PDF_signed.pdf".
			prepared.put(result.getSignHash(), new Object[] { pdf, out, external, content, chain, time,
					docFilePath.replaceFirst("(\\.pdf)?$", "_signed.pdf") });
			result.setMsg("success");
		} catch (Exception e) {
			e.printStackTrace();
			result.setErrCode(1003);
			result.setMsg(e.toString());
		}
		return result;
	}

	/**
	 * 平台以账号证书验证签名后，把签名写入localHashPDF预留的文档，签署后的文件保存在原文件旁(xxx_signed.pdf)，路径为signdocUrl
	 */
	@Override
	public CountersignResult signHash(String accountId, String rawHash, String signedHash) {
		// The lookup needs the exact Base64 string that localHashPDF returned.
		Object[] doc = prepared.get(rawHash);
		if (doc == null) {
			CountersignResult result = new CountersignResult();
			result.setErrCode(1003);
			result.setMsg("hash不存在: " + rawHash);
			return result;
		}
		String token = this.getToken(accountId);
		try {
			JSONObject content = new JSONObject();
			content.put("token", token);
			content.put("md5", MD5Util.md5(equipId + token));
			content.put("equipId", StringUtil.isNull(client_equipId) ? equipId : client_equipId);
			content.put("rawHash", rawHash);
			content.put("signedHash", signedHash);
			JSONObject reply = new JSONObject(clientUtils.postBody(content, Oauth2Config.signHashUrl));
			CountersignResult result = new CountersignResult();
			result.setErrCode(reply.optInt("errCode"));
			result.setMsg(reply.optString("msg", null));
			result.setSignResult(reply.optString("signResult", null));
			result.setSignlogKey(reply.optString("signlogKey", null));
			if (reply.has("signatures")) {
				result.setSignatures(new JSONArray(reply.getJSONArray("signatures").toString()));
			}
			// On failure the entry stays in prepared, so the same rawHash can be sent again.
			if (result.getErrCode() == 0) {
				((ExternalSigningSupport) doc[2]).setSignature(cms((byte[]) doc[3], (Certificate[]) doc[4], (Date) doc[5],
						signer(new ByteArrayOutputStream(), Base64.decode(signedHash))));
				// out holds the revision only after setSignature has filled it.
				Files.write(new File((String) doc[6]).toPath(), ((ByteArrayOutputStream) doc[1]).toByteArray());
				((PDDocument) doc[0]).close();
				prepared.remove(rawHash);
				result.setSigndocUrl((String) doc[6]);
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An exception yields null, whereas an unknown hash yields a 1003 result.
		return null;
	}

	@Override
	public SignInfoResult getSignInfoForPDF(String pdfFilePath) {
		try {
			// The file is read once, so getSignedContent and getContents slice the same bytes.
			byte[] file = Files.readAllBytes(new File(pdfFilePath).toPath());
			PDDocument pdf = Loader.loadPDF(file);
			List<SignBean> signs = new ArrayList<SignBean>();
			try {
				for (PDSignatureField field : pdf.getSignatureFields()) {
					PDSignature signature = field.getSignature();
					// Fields with no signature value are skipped.
					if (signature == null) {
						continue;
					}
					SignBean sign = new SignBean();
					sign.setFieldName(field.getFullyQualifiedName());
					sign.setSignTime(signature.getSignDate() == null ? null : signature.getSignDate().getTime());
					sign.setReason(signature.getReason());
					signs.add(sign);
					try {
						// Contents补零到预留长度，只读取其中的第一个ASN.1对象
						CMSSignedData cms = new CMSSignedData(new CMSProcessableByteArray(signature.getSignedContent(file)),
								ContentInfo.getInstance(new ASN1InputStream(signature.getContents(file)).readObject()));
						// Only the first signer in each CMS is checked.
						SignerInformation signer = cms.getSignerInfos().getSigners().iterator().next();
						// Takes the embedded certificate matching the signer's id; its subject DN
						// becomes the signer name.
						X509CertificateHolder cert = (X509CertificateHolder) cms.getCertificates().getMatches(signer.getSID())
								.iterator().next();
						sign.setSigner(cert.getSubject().toString());
						// Verification fails if the ByteRange content no longer matches the
						// message digest, or if the signature over the attributes does not check
						// against the certificate.
						sign.setIntact(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(cert)));
					} catch (Exception e) {
						// 签名无法解析，或覆盖的内容与摘要不符；其他签名照常列出
						sign.setIntact(false);
					}
				}
			} finally {
				pdf.close();
			}
			return new SignInfoResult(signs);
		} catch (Exception e) {
			e.printStackTrace();
			return new SignInfoResult(1003, e.toString());
		}
	}
}
