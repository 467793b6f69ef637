/*
 * String constants used by the analytics code as JSON field names and event identifiers, plus one
 * int. Several values match keys that DeviceInfo uses. "userid", "resolution", "mac" and "imei"
 * are also its preference keys, and GALMEVEL_APPKEY is the manifest key getAppKey reads. Changing
 * a value changes the text written wherever it is used.
 */
package com.calbedex.dopoolanalytics.util;

/**
 * Every field is a constant variable, so Java copies its value into the code that uses it. Callers
 * built against an old value keep that value until they are rebuilt.
 */
public class EventKeys {
	/* 登录ID*/
	public static final String LOGIN_ID = "Login_ID";
	/* 点播资源ID */
	public static final String	PLAY_ID	= "play_id";
	public static final String	DOID	= "doid";
	/* 行为类型 */
	public static final String	ACTION_TYPE = "action_type";
	/* 行为开始时间*/
	public static final String	START_DT	= "startdt";
	/* 行为结束时间 */
	public static final String	STOP_DT	= "stopdt";
	/* 行为时长 */
	public static final String	LENGTH	= "length";
	/* 市场Id */
	public static final String	MARKET_ID = "marketid";
	/* 应用软件版本号 */
	public static final String APP_VERSION 	= "app_v";
	/* 用户ID */
	public static final String USER_ID = "userid";
	/* 操作系统*/
	public static final String OPERATION_SYSTEM = "operation_system";
	/* 系统版本号 */
	public static final String OS_VERSION = "os_version";
	/* 厂商*/
	public static final String MANUFACTURER = "Manufacturer";
	/* 设备类型 */
	public static final String	DEVICE_TYPE = "device_type";
	/* 分辨率 */
	public static final String	RESOLUTION = "resolution";
	/* 网络 */
	public static final String	NETWORK = "network";	
	/* 接入点 */
	public static final String ACCESS_POINT = "access_point";
	/* MAC地址编号 */
	public static final String	MAC = "mac";
	/* 经纬度坐标*/
	public static final String	LOCATION = "l";
	/* 全球唯一设备号 */
	public static final String IMEI = "imei";
	/* 源动/上一页面名称*/
	public static final String	REFERER = "referer";
	/* 当前页面名称 */
	public static final String	VIEW = "view";
	/* 上报时间 */
	public static final String	REPORT_TIME	= "ftime";
	/**
	 * Key spellings mix camelCase and all-lowercase, and JSON keys are case-sensitive, so each
	 * must be used exactly as written.
	 */
	public static final String EXCEPTION_MESSAGE = "exceptionMessage";
	public static final String PREVIOUS_VERSION = "previousversion";
	/**
	 * This payload key is distinct from GALMEVEL_APPKEY below, and the two strings are not
	 * interchangeable.
	 */
	public static final String APPKEY = "appkey";  // galmevel appkey
    /**
     * Holds the same text as the manifest meta-data key that DeviceInfo.getAppKey reads.
     */
    public static final String GALMEVEL_APPKEY = "galmevel_appkey";
    public static final String EVENT_ID = "eventid";
    public static final String ATTRIBUTE = "attribute";
    public static final String FLAG = "flag";
	/** 上一次心跳上报时间 */
	public static final String LAST_KEEP_ALIVE_REPORT_TIME = "last_keep_alive_report_time";  
	
	
	/**
	 * Event type names, kept apart from the field keys above; note the one camelCase value,
	 * "crashInfo".
	 */
	public static final String SYSTEM_INFO = "systeminfo";
	public static final String CUSTOM_EVENT = "custom_event";
	public static final String CRASH_INFO = "crashInfo";
	public static final String UPDATE = "update";
	public static final String APPLICATION_START = "applicationstart";
	public static final String EXIT = "exit";
	public static final String PUSH_ENGINE = "pushengine";
	public static final String START_PLAY = "start_play";
	
	/**
	 * Sub-event names formed from the PUSH_ENGINE value, an underscore and a suffix, such as
	 * "pushengine_keepalive".
	 */
	public static final String PUSH_ENGINE_KEEP_ALIVE = "pushengine_keepalive"; 
	public static final String PUSH_ENGINE_GET_MESSAGE = "pushengine_getmessage"; 
	
	/**
	 * Capitalised "View", unlike VIEW = "view" above, so the two are different strings.
	 */
	public static final String VIEW_EVENT = "View";
	/**
	 * 停止播放 
	 */
	public static final String PLAYER_STOP = "player_stop";
	/**
	 * 播放器上报错误
	 */
	public static final String PLAY_ERROR = "Play_Error";
	/**
	 * The only value in this class that contains a hyphen.
	 */
	public static final String ERROR_2 = "error-2";
	/**
	 * 收藏/添加频道
	 */
	public static final String ADD_FAV = "Add_Fav";
	/**
	 * 收藏/添加频道
	 */
	public static final String PLAYING_FAVORITE = "playing_Favorite";
	/**
	 * 取消收藏
	 */
	public static final String PLAYING_CANCEL_FAVORITE = "playing_cancelfavorite";
	/**
	 * 全部频道列表
	 */
	public static final String PLAYING_ALL_CHANNEL_LIST = "playing_allChannelList";
	/**
	 * 视频id
	 */
	public static final String VIDEO_ID = "videoid";
	/**
	 * 视频名称
	 */
	public static final String VIDEO_NAME = "videoname";
	/**
	 * 视频标签
	 */
	public static final String VIDEO_FLAG = "videoflag";
	/**
	 * 视频播放地址
	 */
	public static final String URL = "url";
	/**
	 * 视频类型
	 */
	public static final String VIDEO_TYPE = "videotype";
		
	public static final String V3_ID = "v3id";
	
	public static final String TAB_NAME = "tabname";
	
	public static final String LIVE_NAME = "livename";
	
	public static final String VOD_NAME = "vodname";
	
	public static final String SERIES_NAME = "seriesname";
	
	public static final String PID = "pid";
	
	public static final String CP_ID = "cpid";
	
	public static final String CP_NAME = "cpname";
	
	public static final String IS_SUB = "issub";
	
	/**
	 * Three separate field names that share the "error_code" prefix; the what and extra variants
	 * are distinct keys, not suffixes added at run time.
	 */
	public static final String ERROR_CODE = "error_code";
	
	public static final String ERROR_CODE_WHAT = "error_code_what";
	
	public static final String ERROR_CODE_EXTRA = "error_code_extra";
	
	public static final String POSITION = "position";
	
	/**
	 * The only int here; every other field is a String.
	 */
	public static final int     DEFAULT_VALUE = 2;
	
	/**
	 * The action names from here on mostly start with "fun_", "con_" or "playing_", and some
	 * values repeat under different constant names.
	 */
	public static final String FUN_CPM = "fun_cpm";
	public static final String FUN_CPC = "fun_cpc";
	public static final String CON_SEARCH = "con_search";
	public static final String FUN_SUBSCRIBE = "fun_subscribe";
	public static final String FUN_CANCEL_SUBSCRIBE = "fun_cancelsubscribe";
	public static final String FUN_SHOW_EPG = "fun_showepg";
	public static final String CON_RECOMMEND = "con_recommend";
	public static final String CON_RECOMMEND_TYPE = "con_recommendtype";
	/**
	 * Same text as CON_CHANNEL_LIST_TYPE below, so the two cannot be told apart once written.
	 */
	public static final String CHANNEL_LIST_TYPE = "con_channellisttype";
	public static final String CON_APPS = "con_apps";
	public static final String CON_DEL_RECORD = "con_delrecord";
	/**
	 * Same text as FUN_CANCEL_RESERVE below, so reports from either constant look identical.
	 */
	public static final String CANCEL_RESERVE = "fun_cancelreserve";
	/**
	 * Same text as FUN_RECORD below; the two constants are interchangeable in output.
	 */
	public static final String RECORD = "fun_record";
	public static final String PLAYING_LRATE = "playing_lrate";
	public static final String PLAYING_MRATE = "playing_mrate";
	public static final String PLAYING_HRATE = "playing_hrate";
	public static final String PLAYING_SHARE = "playing_share";
	public static final String PLAYING_SHARE_QQ = "playing_share_qq";
	public static final String PLAYING_SHARE_SINA = "playing_share_sina";
	public static final String PLAYING_SHARE_SINAQQ = "playing_share_sinaqq";
	public static final String PLAYING_LOCK = "playing_lock";
	public static final String PLAYING_UNLOCK = "playing_unlock";
	public static final String PLAYING_FSCREEN = "playing_fscreen";
	public static final String PLAYING_CANCEL_FSCREEN = "playing_cancelfscreen";
	public static final String FUN_FAVORITE = "fun_favorite";
	public static final String FUN_CANCEL_FAVORITE = "fun_cancelfavorite";
	public static final String FUN_RESERVE = "fun_reserve";
	public static final String FUN_CANCEL_RESERVE = "fun_cancelreserve";
	public static final String FUN_RECORD = "fun_record";
	public static final String FUN_CANCEL_RECORD = "fun_cancelrecord";
	public static final String FUN_SHARE = "fun_share";
	public static final String FUN_NEED_NOT_RECORD = "fun_neednotrecord";
	public static final String FUN_CONFIRM_RECORD = "fun_confirmrecord";
	/**
	 * The constant's name and its value differ, so anything that matches reports must use the
	 * string "fun_logindopool".
	 */
	public static final String FUN_LOGIN_GALMEVEL = "fun_logindopool";
	public static final String FUN_LOGIN_SINA = "fun_loginsina";
	public static final String FUN_LOGIN_TENCENT = "fun_logintencent";
	public static final String FUN_LOGIN_CONFIRM = "fun_loginconfirm";
	public static final String FUN_REGISTER = "fun_register";
	public static final String FUN_FORGET_PWD = "fun_forgetpwd";
	public static final String FUN_CHANGE_AVATAR = "fun_changeavatar";
	public static final String FUN_REGISTER_COMMIT = "fun_registercommit";
	public static final String FUN_MODIFY_NICKNAME = "fun_modifynickname";
	public static final String FUN_BINDING_MICROBLOG = "fun_bindingmicroblog";
	public static final String FUN_CHANGE_PWD = "fun_changepwd";
	public static final String FUN_LOGOFF = "fun_logoff";
	public static final String FUN_DEL_RECORD = "fun_delrecord";
	public static final String FUN_RESERVE_NOTIFY = "fun_reserve_notify";
	public static final String CON_MENU = "con_menu";
	public static final String CON_PERSONAL_INFO = "con_personalinfo";
	public static final String APP_RECOMMEND = "apprecommend";
	public static final String CON_LOGIN = "con_login";
	public static final String CON_LAST_VIEW = "con_lastview";
	public static final String CON_MY_FAVORITE = "con_myfavorite";
	public static final String CON_MY_RESERVE = "con_myreserve";
	public static final String CON_MY_RECORD = "con_myrecord";
	public static final String CON_GUIDE = "con_guide";
	public static final String CON_FEEDBACK = "con_feedback";
	public static final String CON_SUBMIT_FEEDBACK = "con_submitfeedback";
	public static final String CON_SETTING = "con_setting";
	public static final String CON_IS_CONNECT = "con_isconnet";
	public static final String CON_CACHE = "con_cache";
	public static final String CON_ABOUT = "con_about";
	public static final String CON_UPDATE = "con_update";
	public static final String CON_CANCEL_UPDATE = "con_cancelupdate";
	public static final String STAY_TIME = "staytime";
	public static final String STAY_TYPE = "staytype";
	public static final String CON_HOME = "con_home";
	public static final String CON_FIND = "con_find";
	public static final String CON_CP_LIST = "con_cplist";
	public static final String CON_VOD_TYPE = "con_vodtype";
	public static final String CON_CHANNEL_LIST = "con_channellist";
	public static final String CON_CHANNEL_LIST_TYPE = "con_channellisttype";
	public static final String CON_HOME_FIND_PLATE = "con_homefindplate";
	public static final String CON_FIND_PLATE = "con_findplate";
	public static final String CON_CP = "con_cp";
	public static final String AD_TAOBAO = "ad_taobao";
	public static final String T_NAME = "tname";
	public static final String T_PID = "tpid";
	public static final String CON_EX_PLATE = "con_explate";
	public static final String CON_REFRESH = "con_refresh";
	public static final String CON_MORE_LIST = "con_morelist";
	public static final String CON_EPG_LIST = "con_epglist";
	public static final String CON_EPG_LIST_TYPE = "con_epglisttype";
	public static final String CON_VOD_LIST = "con_vodlist";
	public static final String CON_SYNOPSIS = "con_synopsis";
	
	/**
	 * 消息中心
	 */
	public static final String MSG_CENTER = "msgcenter";
	/**
	 * 消息ID
	 */
	public static final String MSG_ID = "msgid";
	/**
	 * 点击消息
	 */
	public static final String PUSH_ENGINE_CLICK_MESSAGE = "pushengine_clickmessage";
	/**
	 * 启动应用
	 */
	public static final String PUSH_ENGINE_START_APP = "pushengine_startapp";	
	
	public static final String SHOW_ID = "showid";
	
	public static final String SHOW_NAME = "showname";
	
	public static final String VIDEO_ID_POS = "videoidpos";
	/**
	 * 续播
	 */
	public static final String FUN_KEEP_ON = "fun_keepon";
	
	public static final String IS_KEEP = "iskeep";
	
	public static final String CON_TOPIC_TYPE = "con_topictype";
	
	/**
	 * Like most values here, this is lowercase with no separator after its prefix's single
	 * underscore. New keys should keep that form so they stay consistent.
	 */
	public static final String CON_VOD_DETAIL = "con_voddetail";
}
