/*
 * Receives Google Cloud Messaging callbacks for the sender ID in CommonUtilities. A new
 * registration ID is stored through GlobalApplication, while unregistration and errors are only
 * logged. An incoming message's extras go to CommonUtilities.displayMessage.
 */
package com.alnorix.school.app;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;
import com.alnorix.school.app.api.GlobalApplication;
import com.alnorix.school.app.cache.Constants;
import com.alnorix.school.app.util.SLog;
import com.alnorix.school.app.util.SharePrefUtil;

/**
 * 接收GCM推送: 註冊ID交給GlobalApplication, 推送消息在推送開關打開時廣播給界面
 */
public class GCMIntentService extends GCMBaseIntentService {

	public GCMIntentService() {
		super(CommonUtilities.SENDER_ID);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		SLog.v("Device registered: regId = " + registrationId);
		GlobalApplication.getInstance().setRegId(registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		SLog.v("Device unregistered");
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		SLog.v("Received message");
		// 推送開關 (SettingView), 默認打開
		if (SharePrefUtil.getBoolean(Constants.MESSAGE_TOGGLE, true)) {
			CommonUtilities.displayMessage(context, intent.getExtras());
		}
	}

	@Override
	protected void onError(Context context, String errorId) {
		SLog.e("Received error: " + errorId);
	}
}
