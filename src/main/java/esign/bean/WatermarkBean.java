/*
 * Serializable holder of one watermark text string with a getter and setter.
 */
package esign.bean;

import java.io.Serializable;

/**
 * 水印
 */
public class WatermarkBean implements Serializable {

	private static final long serialVersionUID = -2833981711887046344L;

	// 水印文字，斜印在每一页
	private String text;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
