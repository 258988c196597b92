/*
 * Bean for one push message: an integer id and the message text, read and written through getters
 * and setters.
 */
package com.prinerex.pay.fontmaker.bean;

/**
 * 推送消息：pushId 只推送一次，pushFonts 为通知内容。
 */
public class PushFont {
	private int pushId;
	private String pushFonts;

	public int getPushId() {
		return pushId;
	}

	public void setPushId(int pushId) {
		this.pushId = pushId;
	}

	public String getPushFonts() {
		return pushFonts;
	}

	public void setPushFonts(String pushFonts) {
		this.pushFonts = pushFonts;
	}
}
