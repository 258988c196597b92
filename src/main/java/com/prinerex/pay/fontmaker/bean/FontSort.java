/*
 * Bean grouping one language's online fonts; count can be set but this class has no getter for it.
 */
package com.prinerex.pay.fontmaker.bean;

import java.util.List;

/**
 * 一种语言的在线字体列表。
 */
public class FontSort {
	private String language;
	private int count;
	private List<Font> fontList;

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<Font> getFontList() {
		return fontList;
	}

	public void setFontList(List<Font> fontList) {
		this.fontList = fontList;
	}
}
