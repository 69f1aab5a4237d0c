/*
 * Hosts a settings screen whose FlipperView switches between three children: index 0, 1 and 2 go
 * with the setting, login and modify-password constants. Switches come from two paths: messages
 * posted to mShowLoginHandler, which is published through GlobalApplication so other components
 * can drive it, and clickEvent callbacks from the child views. Each switch also posts a code (4, 5
 * or 6) to the global back-to-home handler. While resumed, the screen registers with GCM and shows
 * each DISPLAY_MESSAGE broadcast in a dialog. A second Back press within two seconds ends the
 * whole app.
 */
package com.alnorix.school.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.android.gcm.GCMRegistrar;
import com.alnorix.school.app.R;
import com.alnorix.school.app.api.GlobalApplication;
import com.alnorix.school.app.cache.Constants;
import com.alnorix.school.app.interfaces.OnClickItemInterface;
import com.alnorix.school.app.ui.view.FlipperView;
import com.alnorix.school.app.ui.view.LoginView;
import com.alnorix.school.app.ui.view.ModifyPasswordView;
import com.alnorix.school.app.ui.view.SettingView;
import com.alnorix.school.app.util.ActManager;
import com.alnorix.school.app.util.SLog;
import com.alnorix.school.app.util.SToast;

public class SettingActivity extends Activity implements OnClickItemInterface {

	private final static String TAG = "SettingActivity";

	private LoginView loginView;
	private SettingView setView;
	private ModifyPasswordView modifyPasswordView;

	private FlipperView mViewFlipper;
	/**
	 * Interface handle message receiver
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bd_GCM = intent.getExtras();

			// 收到推送消息
			if (bd_GCM != null) {
				// The dialog is built on getParent(), the activity embedding this one, not on this
				// activity itself.
				Dialog alertDialog = new AlertDialog.Builder(getParent())
						.setTitle(getString(R.string.app_name))
						.setMessage(bd_GCM.getString("Message"))
						.setIcon(R.drawable.ic_launcher)
						.setNegativeButton(R.string.ok, null).create();

				alertDialog.show();
			}
		}
	};

	/**
	 * Receives the SETTING_INNER_* constants as msg.what; any other value still resets the
	 * animations but changes no view.
	 */
	private Handler mShowLoginHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Slides left by default; when a child other than index 0 is showing, the right-slide
			// pair is loaded instead, so leaving the first view animates forward and every other
			// switch animates back. Example: going from index 2 to 0 uses the right-slide pair.
			configToNextAnim();
			if (mViewFlipper.getDisplayedChild() != 0) {
				configToPreAnim();
			}
			switch (msg.what) {

			case Constants.SETTING_INNER_SETTINGVIEW:// 显示第一个子界面
				mViewFlipper.setDisplayedChild(0);
				android.os.Message msgSend2 = GlobalApplication.getInstance()
				.getBackToHomePageHandler().obtainMessage();
				msgSend2.what = 4;
				GlobalApplication
						.getInstance()
						.getBackToHomePageHandler().sendMessage(msgSend2);
				break;
			case Constants.SETTING_INNER_LOGINVIEW:// 显示第二个子界面
				mViewFlipper.setDisplayedChild(1);
				android.os.Message msgSend3 = GlobalApplication.getInstance()
				.getBackToHomePageHandler().obtainMessage();
				msgSend3.what = 5;
				GlobalApplication
						.getInstance()
						.getBackToHomePageHandler().sendMessage(msgSend3);
				break;
			case Constants.SETTING_INNER_MODIFYPASSWORDVIEW:// 显示修改密码界面
				mViewFlipper.setDisplayedChild(2);
				modifyPasswordView.loadDynacData();
				android.os.Message msgSend4 = GlobalApplication.getInstance()
				.getBackToHomePageHandler().obtainMessage();

				msgSend4.what = 6;
				GlobalApplication
						.getInstance()
						.getBackToHomePageHandler().sendMessage(msgSend4);
				break;
			default:
				break;
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		findViewsById();
		setViewListener();
		initViewData();
	}

	private void findViewsById() {
		setView = (SettingView) findViewById(R.id.view_setting);
		loginView = (LoginView) findViewById(R.id.view_settinglogin);
		modifyPasswordView = (ModifyPasswordView) findViewById(R.id.view_modifypassword);
		mViewFlipper = (FlipperView) findViewById(R.id.settingflipperview);
	}

	private void setViewListener() {
		setView.setOnClickItemInterface(this);
		loginView.setOnClickItemInterface(this);
		modifyPasswordView.setOnClickItemInterface(this);
	}

	/**
	 * Init Google Cloud Message for Endpoint device
	 */
	private void initGcm() {
		// make sure device can work with GCM
		GCMRegistrar.checkDevice(this);
		// make sure the manifest was properly set
		GCMRegistrar.checkManifest(this);
		final String regId = GCMRegistrar.getRegistrationId(this);
		// An empty registration id means the device is not registered yet, so registration is
		// requested; otherwise the id is logged and kept in GlobalApplication.
		if (regId.equals("")) {
			// Registers the application with GCM.
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
		} else {
			SLog.v("Reg ID : " + regId);
			GlobalApplication.getInstance().setRegId(regId);
		}

		// This runs after the GCM checks, so if checkDevice or checkManifest throws, the receiver
		// is not registered for that resume.
		registerReceiver(mHandleMessageReceiver, new IntentFilter("com.alnorix.school.app.DISPLAY_MESSAGE"));

	}

	@Override
	public void onPause() {
		super.onPause();

		// The receiver may be unregistered when initGcm threw before reaching registerReceiver;
		// unregistering then throws, and the catch keeps onPause from failing.
		try {
			unregisterReceiver(mHandleMessageReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		/**
		 * Get register id for endpoint device
		 */
		try {
			SLog.v("onCreate==========================");
			initGcm();
		} catch (UnsupportedOperationException e) {
			SLog.e(e.getMessage());
		}
		setView.loadDynacData();
		android.os.Message msg = GlobalApplication.getInstance().getHideRightButton().obtainMessage();
		msg.what = Constants.CONSTRACT_INNER_HIDEBUTTON;
		GlobalApplication.getInstance().getHideRightButton().sendMessage(msg);
	}

	/**
	 * Init data for controls
	 */
	private void initViewData() {

		// Pushed here and popped in onDestroy so ActManager's stack tracks this activity's
		// lifetime; the left-slide pair is set as the starting animations.
		ActManager.getInstance().pushActivity(this);
		GlobalApplication.getInstance().setShowLoginHandler(mShowLoginHandler);
		configToNextAnim();
	}

	/**
	 * Shows the not-logged-in dialog; confirming switches to the second child view.
	 */
	protected void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("你尚未登入");
		builder.setPositiveButton("登入", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Unlike the handler path, this switch to index 1 keeps whatever animations are
				// set and posts nothing to the back-to-home handler.
				mViewFlipper.setDisplayedChild(1);
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void configToNextAnim() {
		Animation animationFlipIn = AnimationUtils.loadAnimation(
				GlobalApplication.getInstance().getApplicationContext(),
				R.anim.slide_left_in);
		Animation animationFlipOut = AnimationUtils.loadAnimation(
				GlobalApplication.getInstance().getApplicationContext(),
				R.anim.slide_left_out);
		mViewFlipper.setInAnimation(animationFlipIn);
		mViewFlipper.setOutAnimation(animationFlipOut);
	}

	private void configToPreAnim() {
		Animation animationFlipIn = AnimationUtils.loadAnimation(
				GlobalApplication.getInstance().getApplicationContext(),
				R.anim.slide_right_in);
		Animation animationFlipOut = AnimationUtils.loadAnimation(
				GlobalApplication.getInstance().getApplicationContext(),
				R.anim.slide_right_out);
		mViewFlipper.setInAnimation(animationFlipIn);
		mViewFlipper.setOutAnimation(animationFlipOut);
	}

	@Override
	public void closeCurrentView(int type) {

	}

	@Override
	public void clickEvent(int groupType, int childType, int topage) {
		// Only childType is read; groupType and topage are ignored. A request for the settings
		// view always slides right, reloads its data and posts code 4, while any other childType
		// changes only the animation pair.
		configToPreAnim();
		switch (childType) {
		case Constants.SETTING_INNER_SETTINGVIEW:// 显示第一个子界面
			mViewFlipper.setDisplayedChild(0);
			setView.loadDynacData();
			android.os.Message msgSend2 = GlobalApplication.getInstance()
			.getBackToHomePageHandler().obtainMessage();
			msgSend2.what = 4;
			GlobalApplication.getInstance()
					.getBackToHomePageHandler().sendMessage(msgSend2);
			break;
		default:
			break;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ActManager.getInstance().popActivity(this);
	}

	/**
	 * Time in milliseconds of the last Back press that showed the exit hint; starting at 0 makes
	 * the first press always show the hint only.
	 */
	private long exitTime = 0;

	private void quiteApp() {
		ActManager.getInstance().popAllActivity();
		android.os.Process.killProcess(android.os.Process.myPid());
		// 关闭应用
		finish();
		System.exit(0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Two Back presses within 2000 ms exit. Example: a press at 10000 ms shows the hint
			// and sets exitTime to 10000; a press at 11500 quits, while one at 12500 only shows
			// the hint again. Back is consumed either way, so the default Back handling never
			// runs.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				SToast.getInstance().ToastShort(R.string.exit_hint);
				exitTime = System.currentTimeMillis();
			} else {
				quiteApp();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
