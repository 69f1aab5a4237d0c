/*
 * Holds the app's shared state in one process-wide Application object: a static reference to
 * itself, many android.os.Handler slots, several parsed model objects, the selected tab index and
 * two strings. Other code reaches the object through getInstance() and reads or replaces each
 * value through a plain getter and setter pair. Nothing here posts messages, loads data or checks
 * input. Each slot keeps only the last object stored in it, and every getter returns null (or 0
 * for focusTabIndex) until its setter has run. No access is synchronized, so values shared across
 * threads depend on the order in which callers run.
 */
package com.alnorix.school.app.api;

import android.app.Application;
import android.app.LocalActivityManager;
import android.os.Handler;

import com.alnorix.school.app.util.SLog;
import com.alnorix.school.app.xml.model.CalendarArrayModel;
import com.alnorix.school.app.xml.model.ChildrenListModel;
import com.alnorix.school.app.xml.model.LeaveListModel;
import com.alnorix.school.app.xml.model.MessageDetailListModel;
import com.alnorix.school.app.xml.model.MessageListModel;
import com.alnorix.school.app.xml.model.MessageToParentListModel;
import com.alnorix.school.app.xml.model.NoticeDetailModel;
import com.alnorix.school.app.xml.model.NoticeModel;
import com.alnorix.school.app.xml.model.SchoolInfoModel;

/**
 * Because this extends Application, the framework creates one instance per process before any
 * activity, service or receiver of the app, and that instance lives as long as the process does.
 */
public class GlobalApplication extends Application {
	
	/**
	 * The constructor fills in this static self-reference, and getInstance() has no other way to
	 * reach the object. It stays null until the framework has constructed the application. Being
	 * static, it belongs to the whole process, not to any one activity.
	 */
	private static GlobalApplication instance;
	
	// 訂閱成功事件的Handler
	private Handler observeHandler;
	
	private Handler constractHideHandler;
	
	
	private Handler constractAdmin;
	
	// 分發數據事件的Handler
	private Handler dispathHandler; 
	
	//分發通知請假
	private Handler noticeDispathHandler;
	
	//訂閱通知請假
	private Handler noticeObserveHandler;  
	
	//分發聯絡簿
	private Handler constracDispathHandler; 
	
	//訂閱聯絡簿
	private Handler constractObserveHandler;

	//分發缺席
	private Handler absenceDispathHandler;
	
	//訂閱缺席
	private Handler absenceObserveHandler;	
	
	/**
	 * Stored by reference, not copied, so changes a caller makes to the object after
	 * setSchoolInfoModel are seen by every later caller of getSchoolInfoModel.
	 */
	private SchoolInfoModel schoolInfoModel;
	
	private NoticeModel  noticeInfoModel;
	
	private NoticeDetailModel noticeDetailModel;
	
	// 圖片上傳
	private Handler upLoadHandler;
	
	// 圖片上傳Callback
	private Handler upLoadHandlerCallBack;
	
	//自定上傳Callback
	private Handler absUpHandlerCallBack;
	
	//自定圖片上傳Handler
	private Handler absUpLoadHandler;
	
	//缺席請假表
	private LeaveListModel leaveArrayModel;
	
	//用戶子女列表
	private ChildrenListModel childrensArrayModel;
	
	//選中tab下標
	private int focusTabIndex;
	
	//聯繫老師--收件箱
	private MessageListModel messageListModel;
	
	//聯絡老師--老師列表
	private MessageToParentListModel messageToParentListModel;
	
	//聯絡老師--消息詳細
	private MessageDetailListModel messageDetailListModel;
	
	//日曆查到請求
	private CalendarArrayModel calendarModel;
	
	// 收到切換登入視圖的Handler
	private Handler showLoginHandler;
	
	//Handler隱藏右上角按鈕
	private Handler hideRightButton;
	
	//切換到聯絡人列表的Handler
	private Handler switchToFellowListHandler;
	
	/**
	 * Only the manager a screen hands in is stored here; this class never creates it, forwards
	 * lifecycle calls to it or destroys it.
	 */
	private LocalActivityManager localActivityManager;
	
	//從聯系人返回到首頁
	private Handler backToHomePageHandler;
	
	//訂閱確定按鈕
	private Handler submitHandler;
	
	//確定按鈕回調接口
	private Handler submitCallBackHandler;
	
	//獲取到regid為推送增加
	private String regId;
	
	//詳細界面返回紅點細界面學校通知
	private Handler submitBackToFrontHandler;
 	
	//存放pdf文件地址
	private String pdfFile;
	
	//通知與聯絡簿相關接口
	private Handler hideBackButton;
	
	private Handler reloadNoticeHandler;
	
	/**
	 * The framework runs this when it instantiates the application, before onCreate. Assigning
	 * instance here means getInstance() already returns this object by the time onCreate runs.
	 */
	public GlobalApplication() {
		instance = this;
	}
	
	/**
	 * 獲取程序Application實例
	 * @return
	 */
	public static GlobalApplication getInstance() {
		// Returns null if called before the application object exists. Each process has its own
		// instance and its own fields, so values set in one process are not visible from another.
		return instance;
	}
	
	@Override
	public void onCreate() {	
		// The framework expects an override of Application.onCreate to call the superclass method.
		super.onCreate();
		// Logging the process id shows when the app has started in more than one process, since
		// each of them creates its own GlobalApplication.
		SLog.d("... Application onCreate... pid=" + android.os.Process.myPid());
	}
	
	public SchoolInfoModel getSchoolInfoModel() {
		return schoolInfoModel;
	}

	public void setSchoolInfoModel(SchoolInfoModel schoolInfoModel) {
		this.schoolInfoModel = schoolInfoModel;
	}
	
	/**
	 * 爲ViewModel設置訂閱Handler
	 * @return
	 */
	public Handler getObserveHandler() {
		return observeHandler;
	}
	
	/**
	 * 爲ViewModel設置訂閱Handler
	 * @param observeHandler
	 */
	public void setObserveHandler(Handler observeHandler) {
		// Replaces any Handler set before, so the earlier one no longer receives anything through
		// this slot. Passing null clears the slot, after which getObserveHandler returns null, so
		// callers must check for null before sending.
		this.observeHandler = observeHandler;
	}
	
	/**
	 * 爲ViewModel設置分發Handler
	 * @return
	 */
	public Handler getDispatchHandler() {
		// Messages sent to the returned Handler are handled on the thread of the Looper it was
		// bound to when created, not on the sender's thread.
		return dispathHandler;
	}

	/**
	 * 爲ViewModel設置分發Handler
	 * @param dispathHandler
	 */
	public void setDispatchHandler(Handler dispathHandler) {
		this.dispathHandler = dispathHandler;
	}

	public Handler getNoticeDispathHandler() {
		return noticeDispathHandler;
	}

	public void setNoticeDispathHandler(Handler noticeDispathHandler) {
		this.noticeDispathHandler = noticeDispathHandler;
	}

	public Handler getConstracDispathHandler() {
		return constracDispathHandler;
	}

	public void setConstracDispathHandler(Handler constracDispathHandler) {
		this.constracDispathHandler = constracDispathHandler;
	}

	public Handler getAbsenceDispathHandler() {
		return absenceDispathHandler;
	}

	public void setAbsenceDispathHandler(Handler absenceDispathHandler) {
		this.absenceDispathHandler = absenceDispathHandler;
	}

	public Handler getNoticeObserveHandler() {
		return noticeObserveHandler;
	}

	public void setNoticeObserveHandler(Handler noticeObserveHandler) {
		this.noticeObserveHandler = noticeObserveHandler;
	}

	public Handler getConstractObserveHandler() {
		return constractObserveHandler;
	}

	public void setConstractObserveHandler(Handler constractObserveHandler) {
		this.constractObserveHandler = constractObserveHandler;
	}

	public Handler getAbsenceObserveHandler() {
		return absenceObserveHandler;
	}

	public void setAbsenceObserveHandler(Handler absenceObserveHandler) {
		this.absenceObserveHandler = absenceObserveHandler;
	}

	//請假通知
	public NoticeModel getNoticeInfoModel() {
		return noticeInfoModel;
	}

	public void setNoticeInfoModel(NoticeModel noticeInfoModel) {
		this.noticeInfoModel = noticeInfoModel;
	}
	//請假通知
	public NoticeDetailModel getNoticeDetailModel() {
		return noticeDetailModel;
	}

	public void setNoticeDetailModel(NoticeDetailModel noticeDetailModel) {
		this.noticeDetailModel = noticeDetailModel;
	}

	public Handler getUpLoadHandler() {
		return upLoadHandler;
	}

	public void setUpLoadHandler(Handler upLoadHandler) {
		this.upLoadHandler = upLoadHandler;
	}

	public Handler getUpLoadHandlerCallBack() {
		return upLoadHandlerCallBack;
	}

	public void setUpLoadHandlerCallBack(Handler upLoadHandlerCallBack) {
		this.upLoadHandlerCallBack = upLoadHandlerCallBack;
	}

	public Handler getAbsUpHandlerCallBack() {
		return absUpHandlerCallBack;
	}

	public void setAbsUpHandlerCallBack(Handler absUpHandlerCallBack) {
		this.absUpHandlerCallBack = absUpHandlerCallBack;
	}

	public Handler getAbsUpLoadHandler() {
		return absUpLoadHandler;
	}

	public void setAbsUpLoadHandler(Handler absUpLoadHandler) {
		this.absUpLoadHandler = absUpLoadHandler;
	}

	public LeaveListModel getLeaveArrayModel() {
		return leaveArrayModel;
	}

	public void setLeaveArrayModel(LeaveListModel leaveArrayModel) {
		this.leaveArrayModel = leaveArrayModel;
	}
	

	public ChildrenListModel getChildrensArrayModel() {
		return childrensArrayModel;
	}

	public void setChildrensArrayModel(ChildrenListModel childrensArrayModel) {
		this.childrensArrayModel = childrensArrayModel;
	}

	public int getFocusTabIndex() {
		return focusTabIndex;
	}

	/**
	 * Stored exactly as given with no range check. Until set it is 0, which cannot be told apart
	 * from a stored index of 0.
	 */
	public void setFocusTabIndex(int focusTabIndex) {
		this.focusTabIndex = focusTabIndex;
	}

	public MessageListModel getMessageListModel() {
		return messageListModel;
	}
	
	public void setMessageListModel(MessageListModel messageListModel) {
		this.messageListModel = messageListModel;
	}

	public MessageToParentListModel getMessageToParentListModel() {
		return messageToParentListModel;
	}

	public void setMessageToParentListModel(
			MessageToParentListModel messageToParentListModel) {
		this.messageToParentListModel = messageToParentListModel;
	}

	public MessageDetailListModel getMessageDetailListModel() {
		return messageDetailListModel;
	}

	public void setMessageDetailListModel(
			MessageDetailListModel messageDetailListModel) {
		this.messageDetailListModel = messageDetailListModel;
	}

	public Handler getConstractHideHandler() {
		return constractHideHandler;
	}

	/**
	 * Despite the parameter name, this sets constractHideHandler, the same field that
	 * getConstractHideHandler returns.
	 */
	public void setConstractHideHandler(Handler constractHandler) {
		this.constractHideHandler = constractHandler;
	}

	public Handler getConstractAdmin() {
		return constractAdmin;
	}

	public void setConstractAdmin(Handler constractAdmin) {
		this.constractAdmin = constractAdmin;
	}

	public Handler getHideRightButton() {
		return hideRightButton;
	}

	public void setHideRightButton(Handler hideRightButton) {
		this.hideRightButton = hideRightButton;
	}

	public CalendarArrayModel getCalendarModel() {
		return calendarModel;
	}

	public void setCalendarModel(CalendarArrayModel calendarModel) {
		this.calendarModel = calendarModel;
	}

	public Handler getShowLoginHandler() {
		return showLoginHandler;
	}

	public void setShowLoginHandler(Handler showLoginHandler) {
		this.showLoginHandler = showLoginHandler;
	}

	public Handler getSwitchToFellowListHandler() {
		return switchToFellowListHandler;
	}

	public void setSwitchToFellowListHandler(Handler switchToFellowListHandler) {
		this.switchToFellowListHandler = switchToFellowListHandler;
	}

	public LocalActivityManager getLocalActivityManager() {
		return localActivityManager;
	}

	public void setLocalActivityManager(LocalActivityManager localActivityManager) {
		this.localActivityManager = localActivityManager;
	}

	public Handler getBackToHomePageHandler() {
		return backToHomePageHandler;
	}

	public void setBackToHomePageHandler(Handler backToHomePageHandler) {
		this.backToHomePageHandler = backToHomePageHandler;
	}

	public Handler getSubmitHandler() {
		return submitHandler;
	}

	public void setSubmitHandler(Handler submitHandler) {
		this.submitHandler = submitHandler;
	}

	public Handler getSubmitCallBackHandler() {
		return submitCallBackHandler;
	}

	public void setSubmitCallBackHandler(Handler submitCallBackHandler) {
		this.submitCallBackHandler = submitCallBackHandler;
	}

	public String getRegId() {
		return regId;
	}

	/**
	 * A plain String with no validation and no persistence here. It lives only in memory, so it is
	 * lost when the process ends and must be set again after a restart.
	 */
	public void setRegId(String regId) {
		this.regId = regId;
	}

	public Handler getSubmitBackToFrontHandler() {
		return submitBackToFrontHandler;
	}

	public void setSubmitBackToFrontHandler(Handler submitBackToFrontHandler) {
		this.submitBackToFrontHandler = submitBackToFrontHandler;
	}

	public String getPDFFile() {
		return pdfFile;
	}

	/**
	 * Keeps only the latest string; a second call silently overwrites the first.
	 */
	public void setPDFFile(String pdfFile) {
		this.pdfFile = pdfFile;
	}

	public Handler getHideBackButton() {
		return hideBackButton;
	}

	public void setHideBackButton(Handler hideBackButton) {
		this.hideBackButton = hideBackButton;
	}

	public Handler getReloadNoticeHandler() {
		return reloadNoticeHandler;
	}

	public void setReloadNoticeHandler(Handler reloadNoticeHandler) {
		this.reloadNoticeHandler = reloadNoticeHandler;
	}

	
	
}
