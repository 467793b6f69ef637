/*
 * Models the login reply as the base code and message plus one user object. The user's fields are
 * all strings, including points, level and the three VIP expiry dates. Only getters exist, so the
 * fields are filled by reflective deserialization.
 */
package com.miralix.android.model;

/**
 * The login reply: {code, msg, user:{...}}.
 */
public class UserInfoBean extends BaseResponseBean {

	/**
	 * Stays null when the reply has no user key.
	 */
	private UserBean user;

	public UserInfoBean.UserBean getUser() {
		return user;
	}

	/**
	 * Every field is a String, so numeric values such as points or level must be parsed by the
	 * caller.
	 */
	public static class UserBean {
		private String points;
		private String username;
		private String nickname;
		private String password;
		private String sex;
		private String birthday;
		private String headPhoto;
		private String mobile;
		private String thirdBinding;
		private String level;
		private String vipDate;
		private String bookVipDate;
		private String tvBookVipDate;

		public String getPoints() {
			return points;
		}

		public String getUsername() {
			return username;
		}

		public String getNickname() {
			return nickname;
		}

		public String getPassword() {
			return password;
		}

		public String getSex() {
			return sex;
		}

		public String getBirthday() {
			return birthday;
		}

		public String getHeadPhoto() {
			return headPhoto;
		}

		public String getMobile() {
			return mobile;
		}

		public String getThirdBinding() {
			return thirdBinding;
		}

		public String getLevel() {
			return level;
		}

		public String getVipDate() {
			return vipDate;
		}

		public String getBookVipDate() {
			return bookVipDate;
		}

		public String getTvBookVipDate() {
			return tvBookVipDate;
		}
	}
}
