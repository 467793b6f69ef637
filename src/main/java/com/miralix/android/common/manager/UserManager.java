/*
 * Keeps the signed-in user's credentials, profile fields and session id, caching them in memory
 * and persisting them to the private SharedPreferences store and, when the config_store_to_sdcard
 * resource is true, to small XML files found or written through BookFileUtil under "/miralix/".
 * Writes Base64-encode text values, and passwords are AES-encrypted with Constants.appKey before
 * Base64. Reads go to the XML file first and fall back to preferences when it lacks a username or
 * password. saveUser and setSessionId are the write paths; getUserInfo, getSessionId and
 * getPushUserInfo are the read paths, sharing the cached userInfo and sessionId fields.
 */
package com.miralix.android.common.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Xml;

import com.miralix.android.R;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.database.UserInfoDAO;
import com.miralix.android.common.exception.ErrorCodeException;
import com.miralix.android.common.util.AesCipher;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.Base64Util;
import com.miralix.android.common.util.BookFileUtil;
import com.miralix.android.common.util.Constants;
import com.miralix.android.common.util.PreferenceUtils;
import com.miralix.android.model.UserInfo;

import java.io.File;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

/**
 * @ClassName: UserManager
 * @Description: 用户信息管理类
 */
public class UserManager {

	/**
	 * Held only in memory; nothing here persists or restores it.
	 */
	private boolean isLogin = false;
	/**
	 * In-memory session id, also used as the default when the "sessionKey" preference is absent.
	 */
	private String sessionId = "";
	/**
	 * Cache filled lazily by getUserInfo and replaced by getPushUserInfo; saveUser sets it to null
	 * to force a reload.
	 */
	private UserInfo userInfo = null;
	/**
	 * Name of the SharedPreferences file holding the user fields.
	 */
	private String dbName = "USERINFO";

	public static final String registerFile = "register.xml";
	/**
	 * XML file holding Base64 username and nickname and the encrypted password; used for both
	 * reads and writes.
	 */
	public static final String registerFileBase64 = "register.base";
	/**
	 * XML file holding the Base64 session id.
	 */
	public static final String sessionBase64 = "session.base";

	/**
	 * Charset used to turn Base64-decoded or Base64-encoded bytes into Strings.
	 */
	private String codeType = "utf-8";

	// XML节点与配置项名称
	private final String rootTag = "root";
	/**
	 * These names serve both as XML element names and as preference keys, so renaming one changes
	 * both storage formats.
	 */
	private final String usernameTag = "username";
	private final String passwordTag = "password";
	private final String nicknameTag = "nickname";
	private final String mobileTag = "mobile";
	private final String socialTag = "social";
	private final String sexTag = "sex";
	private final String birthdayTag = "birthday";
	private final String headUrlTag = "headurl";
	private final String vipTag = "vipexpiration";
	private final String bookVipTag = "bookvipexpiration";
	private final String sessionIdTag = "sessionId";

	public UserManager() {

	}

	public String getCodeType() {
		return codeType;
	}

	/**
	 * 
	 * @Title: getUserInfoFromSdcard
	 * @Description: 从SD卡读取用户信息
	 * @param fileName
	 * @param isBase64
	 * @return UserInfo
	 * @throws
	 */
	private UserInfo getUserInfoFromSdcard(String fileName, boolean isBase64) {

		// Returned even on failure, so callers get an object with whatever fields were filled
		// before an error, never null.
		UserInfo userInfo = new UserInfo();

		try {
			// A null path means no file was found, which yields an empty UserInfo rather than an
			// error.
			String path = BookFileUtil
					.findExistingFile("/miralix/" + fileName);
			if (path == null) {
				return userInfo;
			}
			File file = new File(path);
			if (!file.exists() || !file.canRead()) {
				return userInfo;
			}
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			// Entity references are left as nodes in the parsed tree instead of being replaced by
			// their text.
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();

			Document document = builder.parse(file);

			// 用户名
			String username = "";
			// 密码
			String password = "";

			try {
				// When the tag is missing, item(0) is null and the call throws; the catch keeps
				// username as "" and reading continues.
				Node firstChild = document.getElementsByTagName(usernameTag)
						.item(0).getFirstChild();
				if (firstChild != null) {
					username = firstChild.getNodeValue();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				Node firstChild = document.getElementsByTagName(passwordTag)
						.item(0).getFirstChild();
				if (firstChild != null) {
					password = firstChild.getNodeValue();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Only the Base64 format decodes values and reads the nickname; the plain branch
			// copies username and password as stored.
			if (isBase64) {

				if (username != null && username.length() > 0) {

					username = new String(Base64Util.decode(username), codeType);

				}

				if (password != null && password.length() > 0) {

					String clearPassword = new String(
							Base64Util.decode(password), codeType);
					// 如果Base64解码之后，验证是否为数字与字母；如果，验证通过，则使用Base64解码之后的结果
					if (!clearPassword.matches("[0-9A-Za-z_]*")) {
						password = AesCipher.decryptString(password);
					} else {
						password = clearPassword;
					}
				}
				// Trimming is skipped for an empty value; a non-empty name is trimmed of
				// surrounding whitespace.
				if (username == null || username.length() == 0) {
					userInfo.setUsername(username);
				} else {
					userInfo.setUsername(username.trim());
				}
				userInfo.setPassword(password);

				String nickname = "";

				try {
					Node firstChild = document
							.getElementsByTagName(nicknameTag).item(0)
							.getFirstChild();
					if (firstChild != null) {
						nickname = firstChild.getNodeValue();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (nickname != null && nickname.length() > 0) {
					nickname = new String(Base64Util.decode(nickname), codeType);
				}
				userInfo.setNickname(nickname);
			} else {
				userInfo.setUsername(username);
				userInfo.setPassword(password);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return userInfo;
	}

	/**
	 * getSessionIdFromSdcard: 从SD卡读取sessionId
	 * 
	 * @param fileName
	 * @param isBase64
	 * @return String
	 */
	public String getSessionIdFromSdcard(String fileName, boolean isBase64) {
		// Follows the same lookup, parse and decode steps as the user reader, returning "" when
		// the file or tag is missing.
		String sessionId = "";

		try {
			String path = BookFileUtil
					.findExistingFile("/miralix/" + fileName);
			if (path == null) {
				return sessionId;
			}
			File file = new File(path);
			if (!file.exists() || !file.canRead()) {
				return sessionId;
			}
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();

			Document document = builder.parse(file);

			try {
				Node firstChild = document.getElementsByTagName(sessionIdTag)
						.item(0).getFirstChild();
				if (firstChild != null) {
					sessionId = firstChild.getNodeValue();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (isBase64) {

				if (sessionId != null && sessionId.length() > 0) {

					sessionId = new String(Base64Util.decode(sessionId),
							codeType);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return sessionId;
	}

	/**
	 * 
	 * @Title: getUserInfoFromSystem
	 * @Description: 从系统存储中提取用户信息
	 * @return UserInfo
	 * @throws
	 */
	private UserInfo getUserInfoFromSystem() {

		UserInfo userInfo = new UserInfo();

		// Values read here were written by saveUserInfoToSystem or saveUserInfoFromSDCardToSystem.
		SharedPreferences settings = ApplicationData.globalContext
				.getSharedPreferences(dbName, Context.MODE_PRIVATE);

		String username = settings.getString(usernameTag, "");
		String password = settings.getString(passwordTag, "");
		String nickname = settings.getString(nicknameTag, "");
		String mobile = settings.getString(mobileTag, "");
		String social = settings.getString(socialTag, "");
		String sex = settings.getString(sexTag, "");
		String birthday = settings.getString(birthdayTag, "");
		String headUrl = settings.getString(headUrlTag, "");
		String vipDatetime = settings.getString(vipTag, "");
		String bookVipDatetime = settings.getString(bookVipTag, "");
		// Without both a username and a password the profile is ignored and an empty UserInfo is
		// returned.
		if (username == null || password == null || "".equals(username)) {
			return userInfo;
		}

		if ("".equals(password)) {
			return userInfo;
		}

		// Decoding runs field by field; an exception leaves that field and all later ones in their
		// stored, still-encoded form.
		try {
			if (username != null && username.length() > 0) {
				username = new String(Base64Util.decode(username), codeType);
			}

			if (password != null && password.length() > 0) {
				// Unlike the file reader, the stored password always goes through
				// AesCipher.decryptString.
				password = AesCipher.decryptString(password);
			}

			if (nickname != null && nickname.length() > 0) {
				nickname = new String(Base64Util.decode(nickname), codeType);
			}

			if (!AppUtils.isEmpty(mobile)) {
				mobile = new String(Base64Util.decode(mobile), codeType);
			}

			if (!AppUtils.isEmpty(social)) {
				social = new String(Base64Util.decode(social), codeType);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (username == null || username.length() == 0) {
			userInfo.setUsername(username);
		} else {
			userInfo.setUsername(username.trim());
		}

		userInfo.setPassword(password);
		userInfo.setNickname(nickname);
		userInfo.setMobile(mobile);
		userInfo.setThirdBinding(social);

		// These fields are stored as plain text, so they are copied without decoding.
		userInfo.setSex(sex);
		userInfo.setBirthday(birthday);
		userInfo.setHeadPhoto(headUrl);
		userInfo.setVipDate(vipDatetime);
		userInfo.setBookVipDate(bookVipDatetime);

		return userInfo;
	}

	/**
	 * 
	 * @Title: getUserInfo
	 * @Description: 提取用户信息
	 * @return UserInfo
	 * @throws
	 */
	public UserInfo getUserInfo() {

		try {
			// The cache is reused only when it has both username and password; otherwise the file
			// is tried, then preferences.
			if (userInfo == null || userInfo.getUsername() == null
					|| "".equals(userInfo.getUsername())
					|| userInfo.getPassword() == null
					|| "".equals(userInfo.getPassword())) {
				// 试图从SD卡中读取文件
				userInfo = getUserInfoFromSdcard(registerFileBase64, true);
				if (userInfo == null || userInfo.getUsername() == null
						|| "".equals(userInfo.getUsername())
						|| userInfo.getPassword() == null
						|| "".equals(userInfo.getPassword())) {
					// getUserInfoFromSystem never returns null, so the cache ends up non-null
					// after this branch.
					userInfo = getUserInfoFromSystem();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return userInfo;
	}

	/**
	 * 
	 * @Title: isLogin
	 * @Description: 返回登陆信息
	 * @return boolean
	 * @throws
	 */
	public boolean isLogin() {

		return isLogin;

	}

	/**
	 * 
	 * @Title: setIsLogin
	 * @Description: 设置登陆状态
	 * @return void
	 * @throws
	 */
	public void setIsLogin(boolean login) {

		isLogin = login;

	}

	/**
	 * 
	 * @Title: isRegist
	 * @Description: 验证用户是否注册
	 * @return boolean
	 * @throws
	 */
	public boolean isRegist() {
		// getUserInfo returns a non-null object here, so calling getUsername directly does not
		// fail.
		UserInfo userInfo = getUserInfo();

		if (userInfo.getUsername() != null
				&& !"".equals(userInfo.getUsername())) {
			return true;
		}
		return false;
	}

	/**
	 * saveSessionIdToSdcard: 将sessionId存储到SD卡
	 * 
	 * @param sessionId
	 * @param fileName
	 * @throws Exception
	 */
	private void saveSessionIdToSdcard(String sessionId, String fileName)
			throws Exception {
		try {
			XmlSerializer serializer = Xml.newSerializer();
			StringWriter writer = new StringWriter();
			serializer.setOutput(writer);
			serializer.startDocument(codeType, true);
			serializer.startTag(null, rootTag);

			// 生成sessionId
			if (sessionIdTag != null && sessionIdTag.length() != 0) {
				serializer.startTag("", sessionIdTag);
				// 保存sessionId
				serializer.text(new String(Base64Util.encode(sessionId
						.getBytes()), codeType));
				serializer.endTag("", sessionIdTag);
			}

			serializer.endTag(null, rootTag);
			serializer.endDocument();

			// The whole document is built in memory and written in one call, replacing the named
			// file's content.
			BookFileUtil.writeFile(writer.toString().getBytes(),
					"/miralix/", fileName, false, false);
		} catch (ErrorCodeException exception) {
			exception.printStackTrace();
			throw exception;
		} catch (Exception e) {
			throw new Exception("保存用户信息到SD卡异常");
		}
	}

	/**
	 * 
	 * @Title: saveUserInfoToSdcard
	 * @Description: 注册时将用户信息存储到SD卡
	 * @param nuserInfo
	 * @param fileName
	 * @return void
	 * @throws
	 */
	private void saveUserInfoToSdcard(UserInfo nuserInfo, String fileName)
			throws Exception {
		try {

			XmlSerializer serializer = Xml.newSerializer();
			StringWriter writer = new StringWriter();
			serializer.setOutput(writer);
			serializer.startDocument(codeType, true);
			serializer.startTag(null, rootTag);

			// 生成用户名
			if (nuserInfo.getUsername() != null
					&& nuserInfo.getUsername().length() != 0) {
				serializer.startTag("", usernameTag);
				serializer.text(new String(Base64Util.encode(nuserInfo
						.getUsername().getBytes()), codeType));
				serializer.endTag("", usernameTag);
			}

			// 生成密码
			if (nuserInfo.getPassword() != null
					&& nuserInfo.getPassword().length() != 0) {
				serializer.startTag("", passwordTag);
				// 保存加密密码
				byte[] encryptedPassword = AesCipher.encrypt(nuserInfo.getPassword(),
						Constants.appKey);
				serializer.text(new String(Base64Util.encode(encryptedPassword),
						codeType));
				serializer.endTag("", passwordTag);
			}

			// 生成昵称
			if (nuserInfo.getNickname() != null
					&& nuserInfo.getNickname().length() != 0) {
				serializer.startTag("", nicknameTag);
				serializer.text(new String(Base64Util.encode(nuserInfo
						.getNickname().getBytes()), codeType));
			} else {
				serializer.startTag("", nicknameTag);
				serializer.text("");
			}

			serializer.endTag("", nicknameTag);

			serializer.endTag(null, rootTag);

			serializer.endDocument();

			BookFileUtil.writeFile(writer.toString().getBytes(),
					"/miralix/", fileName, false, false);
		} catch (ErrorCodeException exception) {
			exception.printStackTrace();
			throw exception;
		} catch (Exception e) {
			throw new Exception("保存用户信息到SD卡异常");
		}
	}

	/**
	 * 
	 * @Title: saveUserInfoToSystem
	 * @Description: 将用户信息存储到系统中
	 * @param nuserInfo
	 * @return UserInfo 始终为null
	 * @throws
	 */
	private UserInfo saveUserInfoToSystem(UserInfo nuserInfo) {

		SharedPreferences settings = ApplicationData.globalContext
				.getSharedPreferences(dbName, Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		try {

			// 存储用户名
			if (nuserInfo.getUsername() != null
					&& nuserInfo.getUsername().length() != 0) {
				editor.putString(
						usernameTag,
						new String(Base64Util.encode(nuserInfo.getUsername()
								.getBytes()), codeType));
			}

			// 存储密码
			if (nuserInfo.getPassword() != null
					&& nuserInfo.getPassword().length() != 0) {
				// 保存加密密码
				byte[] encryptedPassword = AesCipher.encrypt(nuserInfo.getPassword(),
						Constants.appKey);
				editor.putString(passwordTag,
						new String(Base64Util.encode(encryptedPassword), codeType));
			}
			// 存储昵称
			if (nuserInfo.getNickname() != null
					&& nuserInfo.getNickname().length() != 0) {
				editor.putString(
						nicknameTag,
						new String(Base64Util.encode(nuserInfo.getNickname()
								.getBytes()), codeType));
			} else {
				// Unlike username and password, an empty nickname overwrites the stored one with
				// "".
				editor.putString(nicknameTag, "");
			}

			// 存储手机号
			if (!AppUtils.isEmpty(nuserInfo.getMobile())) {
				editor.putString(
						mobileTag,
						new String(Base64Util.encode(nuserInfo.getMobile()
								.getBytes()), codeType));
			} else {
				editor.putString(mobileTag, "");
			}

			// 存储社会化信息
			if (!AppUtils.isEmpty(nuserInfo.getThirdBinding())) {
				editor.putString(
						socialTag,
						new String(Base64Util.encode(nuserInfo
								.getThirdBinding().getBytes()), codeType));

			} else {
				editor.putString(socialTag, "");
			}

			// 存储性别信息
			String sex = "";
			if (!AppUtils.isEmpty(nuserInfo.getSex())) {
				sex = nuserInfo.getSex();
			}
			editor.putString(sexTag, sex);

			// 存储生日信息
			String birthday = "";
			if (!AppUtils.isEmpty(nuserInfo.getBirthday())) {
				birthday = nuserInfo.getBirthday();
			}
			editor.putString(birthdayTag, birthday);

			// 存储头像信息
			String headUrl = "";
			if (!AppUtils.isEmpty(nuserInfo.getHeadPhoto())) {
				headUrl = nuserInfo.getHeadPhoto();
			}
			editor.putString(headUrlTag, headUrl);

			// 存储Vip信息
			String vipExpiration = "";
			if (!AppUtils.isEmpty(nuserInfo.getVipDate())) {
				vipExpiration = nuserInfo.getVipDate();
			}
			editor.putString(vipTag, vipExpiration);
			// 存储bookVip信息
			if(!AppUtils.isEmpty(nuserInfo.getBookVipDate())){
				editor.putString(bookVipTag, nuserInfo.getBookVipDate());
			}else{
				editor.putString(bookVipTag, "");
				
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Commit runs after the catch, so edits made before an exception are still saved; commit
		// writes synchronously.
		editor.commit();

		// Always returns null.
		return null;
	}

	/**
	 * 
	 * @Title: saveUser
	 * @Description: 用户信息处理策略
	 * @param nuserInfo
	 * @return void
	 * @throws
	 */
	public void saveUser(UserInfo nuserInfo) {
		try {

			// Order: preferences, then login status 1 and the database row, then the optional
			// file, then a cache reload.
			saveUserInfoToSystem(nuserInfo);

			nuserInfo.setLoginStatus(1);
			UserInfoDAO dao = new UserInfoDAO(ApplicationData.globalContext);
			dao.updateUserInfo(nuserInfo);
			// The file copy is written only when this boolean resource is true.
			if (AppUtils.getBooleanResource(R.string.config_store_to_sdcard)) {
				saveUserInfoToSdcard(nuserInfo, registerFileBase64);
			}
			// 清空userInfo，以便重新提取
			userInfo = null;

			getUserInfo();

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * 
	 * @Title: saveUserInfoFromSDCardToSystem
	 * @Description: 将SD卡的中读取的用户信息存入系统中
	 * @param nuserInfo
	 * @return UserInfo
	 * @throws
	 */
	public UserInfo saveUserInfoFromSDCardToSystem(UserInfo nuserInfo) {
		SharedPreferences settings = ApplicationData.globalContext
				.getSharedPreferences(dbName, Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		try {

			// 存储用户名
			if (nuserInfo.getUsername() != null
					&& nuserInfo.getUsername().length() != 0) {
				editor.putString(
						usernameTag,
						new String(Base64Util.encode(nuserInfo.getUsername()
								.getBytes()), codeType));
			}

			// 存储密码
			if (nuserInfo.getPassword() != null
					&& nuserInfo.getPassword().length() != 0) {
				// 保存加密密码
				byte[] encryptedPassword = AesCipher.encrypt(nuserInfo.getPassword(),
						Constants.appKey);
				editor.putString(passwordTag,
						new String(Base64Util.encode(encryptedPassword), codeType));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		editor.commit();

		return null;
	}

	/**
	 * 
	 * @Title: getSystemUserInfo
	 * @Description: 提取系统中保存的用户信息
	 * @return UserInfo
	 * @throws
	 */
	public UserInfo getSystemUserInfo() {
		try {

			UserInfo uinfo = getUserInfoFromSystem();

			// Unlike getUserInfo, an incomplete result is reported as null rather than an empty
			// object.
			if (uinfo.getUsername() == null || uinfo.getUsername().length() == 0) {
				return null;
			}

			if (uinfo.getPassword() == null || uinfo.getPassword().length() == 0) {
				return null;
			}

			return uinfo;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 
	 * @Title: getSDCardUserInfo
	 * @Description: 提取SD卡中保存的用户信息
	 * @return UserInfo
	 * @throws
	 */
	public UserInfo getSDCardUserInfo() {
		try {

			// Reads the file directly without touching or updating the cached userInfo.
			UserInfo uinfo = getUserInfoFromSdcard(registerFileBase64, true);

			if (uinfo.getUsername() == null || uinfo.getUsername().length() == 0) {
				return null;
			}

			if (uinfo.getPassword() == null || uinfo.getPassword().length() == 0) {
				return null;
			}

			return uinfo;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 
	 * @Title: setUserInfo
	 * @Description: 设置用户信息
	 * @param userInfo
	 *            void
	 * @throws
	 */
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
		// The id is stored under "sessionKey"; a failing file write is only logged and does not
		// undo this.
		PreferenceUtils.putString("sessionKey", this.sessionId);
		if (AppUtils.getBooleanResource(R.string.config_store_to_sdcard)) {
			// 保存sessionId
			try {
				saveSessionIdToSdcard(sessionId, sessionBase64);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public String getSessionId() {

		// The in-memory sessionId is the default when the preference is missing.
		String sessionStr = PreferenceUtils.getString("sessionKey", sessionId);

		if (AppUtils.getBooleanResource(R.string.config_store_to_sdcard)
				&& AppUtils.isEmpty(sessionStr)) {
			// Only consulted when the preference value is empty; a value found in the file is
			// returned but not written back to preferences.
			sessionStr = getSessionIdFromSdcard(sessionBase64, true);
			if (sessionStr != null && sessionStr.length() != 0) {
				return sessionStr;
			}
		}
		
		// Reads the preference again, so with storage disabled or an empty file this equals the
		// earlier lookup.
		return PreferenceUtils.getString("sessionKey", sessionId); // 从配置文件读取sessionid
	}

	/**
	 * 
	 * @Title: getPushUserInfo
	 * @Description: 用于PushHandler获取用户信息，提高准确性，去除session的影响
	 * @return UserInfo
	 * @throws
	 */
	public UserInfo getPushUserInfo() {
		try {
			// 试图从SD卡中读取文件
			userInfo = getUserInfoFromSdcard(registerFileBase64, true);
			if (userInfo == null || userInfo.getUsername() == null
					|| "".equals(userInfo.getUsername())
					|| userInfo.getPassword() == null
					|| "".equals(userInfo.getPassword())) {
				userInfo = getUserInfoFromSystem();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return userInfo;
	}
}
