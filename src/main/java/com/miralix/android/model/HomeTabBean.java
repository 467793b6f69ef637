/*
 * Holds a tab-list response: code, data and msg strings plus a list of top-level tabs. Each
 * TabInfoBean carries its own id, title and url and a typed list of TabChildrenBean children. Each
 * child repeats those three strings and holds an untyped list below it, so only two levels of the
 * tree are typed. Every member is a plain getter or setter that stores or returns the reference
 * unchanged.
 */
package com.miralix.android.model;

import java.util.List;

public class HomeTabBean {
	private String code;
	private String data;
	private String msg;
	/**
	 * Stays null until setTabInfo is called; the getter returns the stored list itself, so a
	 * caller that modifies it changes this bean's contents.
	 */
	private List<TabInfoBean> tabInfo;

	public String getCode() {
		return code;
	}

	public String getData() {
		return data;
	}

	public String getMsg() {
		return msg;
	}

	public List<TabInfoBean> getTabInfo() {
		return tabInfo;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setTabInfo(List<TabInfoBean> tabInfo) {
		this.tabInfo = tabInfo;
	}

	public static class TabInfoBean {
		private List<TabChildrenBean> tabChildren;
		private String tabId;
		private String tabTitle;
		private String tabUrl;

		public List<TabChildrenBean> getTabChildren() {
			return tabChildren;
		}

		public String getTabId() {
			return tabId;
		}

		public String getTabTitle() {
			return tabTitle;
		}

		public String getTabUrl() {
			return tabUrl;
		}

		public void setTabChildren(List<TabChildrenBean> tabChildren) {
			this.tabChildren = tabChildren;
		}

		public void setTabId(String tabId) {
			this.tabId = tabId;
		}

		public void setTabTitle(String tabTitle) {
			this.tabTitle = tabTitle;
		}

		public void setTabUrl(String tabUrl) {
			this.tabUrl = tabUrl;
		}

		public static class TabChildrenBean {
			/**
			 * Declared as List<?>, so elements come back as Object and need a cast before use;
			 * nesting below this level has no type.
			 */
			private List<?> tabChildren;
			private String tabId;
			private String tabTitle;
			private String tabUrl;

			public List<?> getTabChildren() {
				return tabChildren;
			}

			public String getTabId() {
				return tabId;
			}

			public String getTabTitle() {
				return tabTitle;
			}

			public String getTabUrl() {
				return tabUrl;
			}

			public void setTabChildren(List<?> tabChildren) {
				this.tabChildren = tabChildren;
			}

			public void setTabId(String tabId) {
				this.tabId = tabId;
			}

			public void setTabTitle(String tabTitle) {
				this.tabTitle = tabTitle;
			}

			public void setTabUrl(String tabUrl) {
				this.tabUrl = tabUrl;
			}
		}
	}
}
