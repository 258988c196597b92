/*
 * Mutable bean describing one download: its display name and kind (font, preview package or APK),
 * the Font it belongs to, file names and a Notification; it has no logic of its own.
 */
package com.prinerex.pay.fontmaker.bean;

import android.app.Notification;

/**
 * 一个下载任务的附加信息，以任务 id 为键保存在 FontApplication 的 downloadMap 中。
 */
public class DownloadInfo {

	/**
	 * Thumbnail marks the font preview package, whose URL and local path come from the Font bean.
	 */
	public enum DownloadType {
		Font, Thumbnail, APK
	}

	private String name;
	private DownloadType type;
	private Font font;
	/** 字体文件名（不含目录和扩展名） */
	private String path;
	private String saveFile;
	private Notification notification;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public DownloadType getType() {
		return type;
	}

	public void setType(DownloadType type) {
		this.type = type;
	}

	public Font getFont() {
		return font;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getSaveFile() {
		return saveFile;
	}

	public void setSaveFile(String saveFile) {
		this.saveFile = saveFile;
	}

	public Notification getNotification() {
		return notification;
	}

	public void setNotification(Notification notification) {
		this.notification = notification;
	}
}
