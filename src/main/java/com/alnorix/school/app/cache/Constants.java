/*
 * Defines the int and String constants the app uses as identifiers. These are feature grid codes
 * in the 100s, each with its own inner view codes, and tab codes in steps of 1000. They also
 * include inner view codes, upload message and request codes, lookup keys, role names, two base
 * addresses and an action name. Every field is a static final primitive or String set from a
 * literal, so the compiler copies each value into the code that uses it. Changing a value
 * therefore means rebuilding every class that reads it.
 */
package com.alnorix.school.app.cache;

public class Constants {
	/**
	 * 網上快訊 碎碎唸
	 */
	public static final int GRID_LATESTNEWS = 100;
	/**
	 * Inner codes run in a block of tens per feature: latest news 10–12, calendar 20–21, map
	 * 30–31, reward 40–45 and so on up to student info 95–96. Checked across the whole class, no
	 * two int constants share a value.
	 */
	public static final int GRID_LATESTNEWS_INNER_DEFAULT = 10;
	public static final int GRID_LATESTNEWS_INNER_LIST = 11;
	public static final int GRID_LATESTNEWS_INNER_WAP = 12;
	
	/**
	 * 校曆
	 */
	public static final int GRID_CALENDAR = 101;
	public static final int GRID_CALENDAR_INNER_DEFAULT = 20;
	public static final int GRID_CALENDAR_INNER_DETAIL = 21;
	
	/**
	 * 校園地圖
	 */
	public static final int GRID_MAP = 102;
	public static final int GRID_MAP_INNER_DEFAULT = 30;
	public static final int GRID_MAP_INNER_POS = 31;
	
	/**
	 * 獎品
	 */
	public static final int GRID_REWARD = 103;
	/**
	 * Reward is the only feature with a bare INNER code (40), so its default is 41 rather than the
	 * round number the other blocks use.
	 */
	public static final int GRID_REWARD_INNER = 40;
	public static final int GRID_REWARD_INNER_DEFAULT = 41;
	public static final int GRID_REWARD_INNER_EXTERNALLIST = 42;
	public static final int GRID_REWARD_INNER_INTERNALLIST = 43;
	public static final int GRID_REWARD_INNER_EXTERNALWAP = 44;
    public static final int GRID_REWARD_INNER_INTERNALWAP = 45;

	/**
	 * 表演
	 */
	public static final int GRID_EVENTREVIEW = 104;
	public static final int GRID_EVENTREVIEW_INNER_DEFAULT = 50;
	public static final int GRID_EVENTREVIEW_INNER_LIST = 51;
    public static final int GRID_EVENTREVIEW_INNER_WAP = 52;

	/**
	 * 會議
	 */
	public static final int GRID_MEETING = 105;
	public static final int GRID_MEETING_INNER_DEFAULT = 60;
	public static final int GRID_MEETING_INNER_LIST = 61;
    public static final int GRID_MEETING_INNER_WAP = 62;

	/**
	 * web 訪問
	 */
	public static final int GRID_WEB = 106;
	public static final int GRID_WEB_INNER_DEFAULT = 70;
    public static final int GRID_WEB_INNER_WAP = 71;
	
	/**
	 * 通訊錄
	 */
	public static final int GRID_CONSTRACT = 107;
	public static final int GRID_CONSTRACT_INNER_DEFAULT = 80;
    public static final int GRID_CONSTRACT_INNER_DETAIL = 81;

	/**
	 * 管理
	 */
	public static final int GRID_MANAGEMENT = 108;
	public static final int GRID_MANAGEMENT_INNER_DEFAULT = 90;
    public static final int GRID_MANAGEMENT_INNER_WAP = 91;

	/**我的子女
	 */
	public static final int GRID_STUDENT_INFO = 109;
	public static final int GRID_STUDENT_INFO_INNER_DEFAULT = 95;
    public static final int GRID_STUDENT_INFO_INNER_DETAIL = 96;


	/**
	 * tab 檔案
	 */
	public static final int TAB_SCHOOLINFO = 1000;
	public static final int TAB_SCHOOLNOTICE = 2000;
	public static final int TAB_ABSENCE = 3000;
	public static final int TAB_FELLOW = 4000;
    public static final int TAB_SETTING = 5000;
	
	/**
	 * 通知
	 */
	public static final int NOTICE_INNER_LOGIN = 1001;
	public static final int NOTICE_INNER_NOTICE = 1002;
	public static final int NOTICE_INNER_NOTICE_DETAIL = 1003;
	public static final int NOTICE_INNER_NOTICE_SUBMIT = 1004;
	public static final int NOTICE_INNER_NOTICE_SUBMIT_DOWNLOAD = 1005;
	public static final int NOTICE_INNER_NOTICE_DETAIL_RESPOSE = 1006;
	
	public static final int NOTICE_INNER_NOTICE_ONLY_FOR_PUBLIC_USER_DETAIL = 1007;
	public static final int NOTICE_INNER_NOTICE_ONLY_FOR_PUBLIC_USER_END = 1008;
	
	/**
	 * 請假
	 */
	public static final int ABSLEAVE_INNER_LOGIN = 2001;
	public static final int ABSLEAVE_INNER_LEAVELIST = 2002;
	public static final int ABSLEAVE_INNER_LEAVEDETAIL = 2003;
	
	/**
	 * 聯絡簿-上傳圖片 多線程段
	 */
	public static final int UPLOAD_DIALOG_MESSAGE = 9001;
	public static final int UPLOAD_IMAGELIB_MESSAGE = 9002;
	public static final int UPLOAD_CAMERA_MESSAGE = 9003;
	public static final int UPLOAD_IMAGELIB_REQUESTCODE= 9004;
	public static final int UPLOAD_CAMERA_REQUESTCODE = 9005;
	
	/**
	 * 缺席請假-上傳圖片 多線程段
	 */
	public static final int ABS_UPLOAD_DIALOG_MESSAGE = 8001;
	public static final int ABS_UPLOAD_IMAGELIB_MESSAGE = 8002;
	public static final int ABS_UPLOAD_CAMERA_MESSAGE = 8003;
	public static final int ABS_UPLOAD_IMAGELIB_REQUESTCODE= 8004;
	public static final int ABS_UPLOAD_CAMERA_REQUESTCODE = 8005;
	
	/**通訊錄
	 * 
	 */
	public static final int CONSTRACT_INNER_LOGIN = 3001;
	public static final int CONSTRACT_INNER_FELLOWLIST = 3002;
	public static final int CONSTRACT_INNER_FELLOWDETAIL = 3003;
	public static final int CONSTRACT_INNER_ADMINL = 3004;
	public static final int CONSTRACT_INNER_ADMINLPAGE = 3005;
	public static final int CONSTRACT_INNER_ADMINLSUBMIT = 3006;
	public static final int CONSTRACT_INNER_HIDEBUTTON = 3007;
	public static final int CONSTRACT_INNER_SHOWBUTTON= 3008;
	
	public static final int SETTING_INNER_SETTINGVIEW = 4001;
	public static final int SETTING_INNER_LOGINVIEW = 4002;
	public static final int SETTING_INNER_MODIFYPASSWORDVIEW = 4003;

	/**
	 * 请假状态
	 */
	public static final String ABSENCE_TITLE_INDEX = "titleabsIndex";
	public static final String ABSENCE_INDEX       = "absenceIndex";
	
	/**
	 * 通知状态
	 */
	public static final String NOTICE_TITLE_INDEX = "titlenoticeIndex";
	public static final String NOTICE_INDEX = "noticeIndex";
	/**
	 * 通訊錄状态
	 */
	public static final String CONSTRACT_TITLE_INDEX = "titleconstractIndex";
	public static final String CONSTRACT_INDEX = "constractIndex";
	/**
	 * 網上快訊 狀態
	 */
	public static final String GRID_LATEST_INDEX = "latestIndex";
	
	/**
	 * Both addresses use plain HTTP. BASE_URL has no trailing slash and WEBSITE_URL has one, so
	 * code that appends a path must add the separator only for BASE_URL.
	 */
	public static final String BASE_URL = "http://st.api-host.example";
	public static final String WEBSITE_URL = "http://www.school-site.example/";
	/**
	 * 聯絡簿-用戶登入相關全局變量
	 */
	public static final String IMAGEFILEPATH = "imageFilePath";
	/**
	 * These are key names, not the stored values themselves. Changing one of these strings means
	 * anything written earlier under the old string is no longer found under the new one.
	 */
	public static final String USER_NAME 	= "username";
	public static final String USER_PAS 	= "userpass";
	public static final String USER_ROLE 	= "userrole";
	/**
	 * 聯絡簿-身分訊息
	 */
	public static final String USER_PARENT  = "parent";
	public static final String USER_STUDENT = "student";
	public static final String USER_TEACHER = "teacher";
	public static final String USER_ALUMNI = "alumni";
	/**
	 * 文件下載
	 */
	public static final String File = "File";
	public static final String REMARK = "Remark";
	
	/**
	 * 消息推送透传消息常量
	 */
	public static final String MESSAGE_TOGGLE = "toggle";
	
	/**
	 * 广播
	 */
	public static final String ACTION_LOGOUT = "ACTION_LOGOUT";
}
