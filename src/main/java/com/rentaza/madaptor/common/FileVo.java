/*
 * Plain holder for one file-list row, a name and an icon resource id, with no logic of its own.
 */
package com.rentaza.madaptor.common;

/**
 * 文件选择列表的一项：文件名和图标（R.drawable 的 id）。
 */
public class FileVo {
	private String fileName;
	/**
	 * 0 until it is set.
	 */
	private int iconId;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getIconId() {
		return iconId;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}
}
