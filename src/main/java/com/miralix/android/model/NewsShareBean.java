/*
 * Holds a response with code, data and msg strings and one nested TwInfoBean that carries a shared
 * item's title, author, intro, image, links, comment count and favourite state. Every member
 * stores or returns its value unchanged. Unlike the detail links in HistoryInfo and
 * PurchaseRecordInfo, detailUrl and shareUrl get no address prefix.
 */
package com.miralix.android.model;

public class NewsShareBean {

	private String code;
	private String data;
	private String msg;
	/**
	 * Null until setTwInfo is called, so getTwInfo returns null on a bean whose nested object was
	 * never filled.
	 */
	private TwInfoBean twInfo;

	public String getCode() {
		return code;
	}

	public String getData() {
		return data;
	}

	public String getMsg() {
		return msg;
	}

	public TwInfoBean getTwInfo() {
		return twInfo;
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

	public void setTwInfo(TwInfoBean twInfo) {
		this.twInfo = twInfo;
	}

	public static class TwInfoBean {
		private String author;
		/**
		 * Kept as text, so a caller must parse the count before doing arithmetic on it.
		 */
		private String commentCount;
		private String detailUrl;
		/**
		 * Defaults to false; favId is a separate string and is not checked against this flag.
		 */
		private boolean fav;
		private String favId;
		private String id;
		private String image;
		private String intro;
		private String shareUrl;
		private String title;

		public String getAuthor() {
			return author;
		}

		public String getCommentCount() {
			return commentCount;
		}

		public String getDetailUrl() {
			return detailUrl;
		}

		public String getFavId() {
			return favId;
		}

		public String getId() {
			return id;
		}

		public String getImage() {
			return image;
		}

		public String getIntro() {
			return intro;
		}

		public String getShareUrl() {
			return shareUrl;
		}

		public String getTitle() {
			return title;
		}

		public boolean isFav() {
			return fav;
		}

		public void setAuthor(String author) {
			this.author = author;
		}

		public void setCommentCount(String commentCount) {
			this.commentCount = commentCount;
		}

		public void setDetailUrl(String detailUrl) {
			this.detailUrl = detailUrl;
		}

		public void setFav(boolean fav) {
			this.fav = fav;
		}

		public void setFavId(String favId) {
			this.favId = favId;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public void setIntro(String intro) {
			this.intro = intro;
		}

		public void setShareUrl(String shareUrl) {
			this.shareUrl = shareUrl;
		}

		public void setTitle(String title) {
			this.title = title;
		}
	}
}
