/*
 * Serializable carrier for seal data passed to the WebSealService methods that add, compress,
 * upload and make temporary seals. It holds template fields, seal text and font, image content as
 * Base64 strings, and a width and height. Values are stored exactly as set.
 */
package esign.bean;

import java.io.Serializable;

/**
 * 印章信息
 */
public class WebSealBean implements Serializable {

	private static final long serialVersionUID = 2114062416724497273L;

	// 模板名称
	private String templateName;
	/**
	 * The int flags isSave, isUpload and isDefault, and the int type, width and height, default to
	 * 0 when never set, so an unset field cannot be told apart from an explicit 0.
	 */
	private int isSave;
	private String typeName;
	// 印章文字
	private String rune;
	private String color;
	private String mail;
	private int type;
	// 字体，见FontEnum
	private String font;
	// 原印章图片(Base64)
	private String orginSeal;
	private int isUpload;
	// 印章图片(Base64)
	private String file;
	private String url;
	private int isDefault;
	/**
	 * Width and height give makeTempSeal the requested size; both are 0 unless set.
	 */
	private int width;
	private int height;

	public String getTemplateName() {
		return templateName;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public int getIsSave() {
		return isSave;
	}

	public void setIsSave(int isSave) {
		this.isSave = isSave;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getRune() {
		return rune;
	}

	public void setRune(String rune) {
		this.rune = rune;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getFont() {
		return font;
	}

	public void setFont(String font) {
		this.font = font;
	}

	public String getOrginSeal() {
		return orginSeal;
	}

	public void setOrginSeal(String orginSeal) {
		this.orginSeal = orginSeal;
	}

	public int getIsUpload() {
		return isUpload;
	}

	public void setIsUpload(int isUpload) {
		this.isUpload = isUpload;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
