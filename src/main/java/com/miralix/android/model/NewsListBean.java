package com.miralix.android.model;

import com.miralix.android.base.refresh.SelectableItem;

import java.util.List;

/**
 * A news ("tw") history or favorite list reply: {code, msg, list:[{id, objectName, img, location,
 * dateTime}]}, dateTime in milliseconds.
 */
public class NewsListBean extends BaseResponseBean {

	private List<ListBean> list;

	public List<ListBean> getList() {
		return list;
	}

	public static class ListBean extends SelectableItem {
		private String id;
		private String objectName;
		private String img;
		private String location;
		private String dateTime;

		public String getId() {
			return id;
		}

		public String getObjectName() {
			return objectName;
		}

		public String getImg() {
			return img;
		}

		public String getLocation() {
			return location;
		}

		public String getDateTime() {
			return dateTime;
		}
	}
}
