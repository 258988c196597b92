/*
 * Banner bean holding the id of the font to open, its name and the image URL; the name has a
 * setter but no getter.
 */
package com.prinerex.pay.fontmaker.bean;

/**
 * 广告栏：点击后预览 fontId 对应的字体，图片地址为 fontAdUrl。
 */
public class FontBanner {
	private int fontId;
	private String fontName;
	private String fontAdUrl;

	public int getFontId() {
		return fontId;
	}

	public void setFontId(int fontId) {
		this.fontId = fontId;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public String getFontAdUrl() {
		return fontAdUrl;
	}

	public void setFontAdUrl(String fontAdUrl) {
		this.fontAdUrl = fontAdUrl;
	}
}
