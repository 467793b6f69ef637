/*
 * Holds an update check result: whether the update is forced, the package address and the message
 * text.
 */
package com.miralix.android.model;

public class UpdateInfo {
	/**
	 * Defaults to false, so an update counts as optional unless setForceUpdate(true) is called.
	 */
	private boolean isForceUpdate;// 是否强制更新
	private String src;// 更新包地址
	private String updateInfo;// 更新信息

	public String getSrc() {
		return src;
	}

	public String getUpdateInfo() {
		return updateInfo;
	}

	public boolean isForceUpdate() {
		return isForceUpdate;
	}

	public void setForceUpdate(boolean isForceUpdate) {
		this.isForceUpdate = isForceUpdate;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public void setUpdateInfo(String updateInfo) {
		this.updateInfo = updateInfo;
	}
}
