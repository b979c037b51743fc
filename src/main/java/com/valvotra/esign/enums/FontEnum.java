/*
 * Lists the fonts a template seal may use; each constant carries the code string, and isFont
 * checks a raw string against those codes.
 */
package com.valvotra.esign.enums;

/**
 * 模板印章可用字体
 */
public enum FontEnum {

	/** 华文行楷 */
	hwxk("HWXK");

	private String val;

	private FontEnum(String val) {
		this.val = val;
	}

	public String getVal() {
		return val;
	}

	/**
	 * @return val是否为已知字体
	 */
	public static boolean isFont(String val) {
		// Compares against val, not the constant name, and is case-sensitive: "HWXK" gives true,
		// "hwxk" gives false.
		for (FontEnum font : values()) {
			if (font.val.equals(val)) {
				return true;
			}
		}
		return false;
	}
}
