/*
 * Mutable serializable position record; setters store values as given, so nothing ties posType to
 * whether key or the coordinates are filled, or checks that posPage is at least 1.
 */
package esign.bean;

import java.io.Serializable;

/**
 * 签署位置：posType 0为坐标（基于页面左下角），1为关键字
 */
public class PosBean implements Serializable {

	private static final long serialVersionUID = -5284365359536828427L;

	// 0坐标，1关键字
	private int posType;
	// 关键字，文档中写作<object>key</object>
	private String key;
	/**
	 * Coordinates, used when posType is 0; both default to 0.0 when unset.
	 */
	private float posX;
	private float posY;
	// 页码，从1开始
	private int posPage;

	public int getPosType() {
		return posType;
	}

	public void setPosType(int posType) {
		this.posType = posType;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public float getPosX() {
		return posX;
	}

	public void setPosX(float posX) {
		this.posX = posX;
	}

	public float getPosY() {
		return posY;
	}

	public void setPosY(float posY) {
		this.posY = posY;
	}

	public int getPosPage() {
		return posPage;
	}

	public void setPosPage(int posPage) {
		this.posPage = posPage;
	}
}
