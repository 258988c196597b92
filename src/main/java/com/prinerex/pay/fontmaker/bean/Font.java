/*
 * Serializable bean for one font, shared by the online and local lists. It carries catalog data
 * (id, name, size in bytes, price, hot/new and limited-free flags, download and preview URLs,
 * language) and local state (paths of the downloaded package, its extracted Chinese and English
 * faces and the preview file, plus download time and progress). Identity is fontId alone, so two
 * instances with the same id are equal whatever their other fields hold.
 */
package com.prinerex.pay.fontmaker.bean;

import java.io.Serializable;

/**
 * 字体信息，在线列表与本地列表共用；作为 Intent 的 extra 传递。
 */
public class Font implements Serializable {
	private static final long serialVersionUID = 1L;

	private int fontId;
	private String fontName;
	/**
	 * Size in bytes; the online list shows it divided by 1048576 as MB.
	 */
	private long fontSize;
	/**
	 * Whole-number price where 0 means free; in the list label the limited-free flag overrides any
	 * price.
	 */
	private int fontPrice;
	/** 限时免费 */
	private boolean fontLimit;
	private String downloadUr;
	private String backUpUrl;
	/**
	 * Language code: "zh", "tw", "ja" and "ko" select the Chinese face and the CJK sample text,
	 * and in the local grid null also selects the Chinese face.
	 */
	private String lauguage;
	private String thumbnailUrl;
	private String thumbnailLocalPath;
	/** 下载的字体包（apk） */
	private String fontLocalPath;
	/**
	 * Paths of the -zh.ttf and -en.ttf faces extracted from the package; both come from the same
	 * .ttf when the package has neither zh.ttf nor en.ttf.
	 */
	private String zhLocalPath;
	private String enLocalPath;
	private boolean hot;
	private boolean isNew;
	private long downloadDate;
	private int downloadProgress;

	public int getFontId() {
		return fontId;
	}

	public void setFontId(int fontId) {
		this.fontId = fontId;
	}

	public String getFontName() {
		return fontName;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public long getFontSize() {
		return fontSize;
	}

	public void setFontSize(long fontSize) {
		this.fontSize = fontSize;
	}

	public int getFontPrice() {
		return fontPrice;
	}

	public void setFontPrice(int fontPrice) {
		this.fontPrice = fontPrice;
	}

	public boolean getFontLimit() {
		return fontLimit;
	}

	public void setFontLimit(boolean fontLimit) {
		this.fontLimit = fontLimit;
	}

	public String getDownloadUr() {
		return downloadUr;
	}

	public void setDownloadUr(String downloadUr) {
		this.downloadUr = downloadUr;
	}

	public String getBackUpUrl() {
		return backUpUrl;
	}

	public void setBackUpUrl(String backUpUrl) {
		this.backUpUrl = backUpUrl;
	}

	public String getLauguage() {
		return lauguage;
	}

	public void setLauguage(String lauguage) {
		this.lauguage = lauguage;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public String getThumbnailLocalPath() {
		return thumbnailLocalPath;
	}

	public void setThumbnailLocalPath(String thumbnailLocalPath) {
		this.thumbnailLocalPath = thumbnailLocalPath;
	}

	public String getFontLocalPath() {
		return fontLocalPath;
	}

	public void setFontLocalPath(String fontLocalPath) {
		this.fontLocalPath = fontLocalPath;
	}

	public String getZhLocalPath() {
		return zhLocalPath;
	}

	public void setZhLocalPath(String zhLocalPath) {
		this.zhLocalPath = zhLocalPath;
	}

	public String getEnLocalPath() {
		return enLocalPath;
	}

	public void setEnLocalPath(String enLocalPath) {
		this.enLocalPath = enLocalPath;
	}

	public boolean isHot() {
		return hot;
	}

	public void setHot(boolean hot) {
		this.hot = hot;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public long getDownloadDate() {
		return downloadDate;
	}

	public void setDownloadDate(long downloadDate) {
		this.downloadDate = downloadDate;
	}

	public int getDownloadProgress() {
		return downloadProgress;
	}

	public void setDownloadProgress(int downloadProgress) {
		this.downloadProgress = downloadProgress;
	}

	/**
	 * 同一字体以 fontId 区分：本地列表重新从磁盘读取后，indexOf 仍能找到刚下载的字体。
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof Font && ((Font) o).fontId == fontId;
	}

	@Override
	public int hashCode() {
		// Kept in step with equals: equal fonts share an id and therefore a hash, which HashMap
		// and HashSet lookups depend on.
		return fontId;
	}
}
