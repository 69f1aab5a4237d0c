/*
 * Hosts a school-fellow section in a ViewFlipper. The code pairs child 0 with loading the fellow
 * list, 1 with a single detail, 2 with the admin page and 3 with the login path. Navigation
 * arrives from the child views through clickEvent and from other screens through the three
 * handlers registered with GlobalApplication in initViewData. Each step sets slide animations,
 * switches the child, then posts a what code and a constractIndex extra to the shared observe
 * handler. onResume uses the stored username and role to pick login, list or refusal, and
 * registers GCM plus a push-message receiver that onPause unregisters.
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
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.google.android.gcm.GCMRegistrar;
import com.alnorix.school.app.R;
import com.alnorix.school.app.api.GlobalApplication;
import com.alnorix.school.app.cache.Constants;
import com.alnorix.school.app.interfaces.OnClickItemInterface;
import com.alnorix.school.app.ui.view.AdminDetailView;
import com.alnorix.school.app.ui.view.FellowDetailView;
import com.alnorix.school.app.ui.view.FellowListView;
import com.alnorix.school.app.ui.view.LoginView;
import com.alnorix.school.app.util.ActManager;
import com.alnorix.school.app.util.SLog;
import com.alnorix.school.app.util.SToast;
import com.alnorix.school.app.util.SharePrefUtil;
import com.alnorix.school.app.xml.model.MessageToParentListModel;
import com.alnorix.school.app.xml.model.MessageToParentModel;

import java.util.List;

/**
 * Installed as the OnClickItemInterface of all four child views, so their clicks arrive in
 * clickEvent.
 */
public class SchoolFellowInfoActivity extends Activity implements
		OnClickItemInterface {

	private LoginView loginView;
	private FellowListView fellowListView;
	private FellowDetailView fellowDetailView;
	private AdminDetailView adminDetailView;
	private LinearLayout mLoadView;

	/**
	 * Static, so it is shared across instances; set to true only when a parent user opens the
	 * fellow list through clickEvent and never reset here.
	 */
	public static boolean isLogined;

	private ViewFlipper mViewFlipper;

	/**
	 * Observe handler fetched from GlobalApplication in initViewData; every navigation path posts
	 * to it, so it must be set before any handler or click fires.
	 */
	private Handler mHandler;

	/**
	 * Receiving push messages
	 * */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// The dialog is built on getParent() and shows the extra under the key Message;
				// broadcasts without extras are ignored.
				Dialog dialog = new AlertDialog.Builder(getParent())
						.setTitle(SchoolFellowInfoActivity.this.getString(R.string.app_name))
						.setMessage(bundle.getString("Message"))
						.setIcon(R.drawable.ic_launcher).
						setNegativeButton(R.string.ok,null)
						.create();
				dialog.show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fellow);
		// Order matters: views must be found before listeners are attached, and initViewData needs
		// mViewFlipper for configToNextAnim.
		findViewsById();
		setViewListener();
		initViewData();
	}

	private void findViewsById() {
		mViewFlipper = (ViewFlipper) findViewById(R.id.fellowflipperview);
		loginView = (LoginView) findViewById(R.id.view_fellowlogin);
		fellowListView = (FellowListView) findViewById(R.id.view_fellowlist);
		fellowDetailView = (FellowDetailView) findViewById(R.id.view_fellowdetail);
		adminDetailView = (AdminDetailView) findViewById(R.id.view_admindetail);
		mLoadView = (LinearLayout) findViewById(R.id.fellowloadview);
	}

	private void setViewListener() {
		loginView.setOnClickItemInterface(this);
		fellowListView.setOnClickItemInterface(this);
		fellowDetailView.setOnClickItemInterface(this);
		adminDetailView.setOnClickItemInterface(this);
	}

	/**
	 * Registers with ActManager so quiteApp can pop this activity, and hands three handlers to
	 * GlobalApplication so other screens can drive this flipper; forward animation is the default
	 * until a handler changes it.
	 */
	private void initViewData() {
		ActManager.getInstance().pushActivity(this);
		GlobalApplication.getInstance().setConstracDispathHandler(
				mDispatchHandler);
		GlobalApplication.getInstance().setConstractHideHandler(mAdminHandler);
		mHandler = GlobalApplication.getInstance().getConstractObserveHandler();
		GlobalApplication.getInstance().setSwitchToFellowListHandler(
				mSwitchToHandler);
		configToNextAnim();
	}
	
	private void initGcm(){
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		String regId = GCMRegistrar.getRegistrationId(this);
		// GCMRegistrar returns an empty string when no id is stored, which triggers registration;
		// otherwise the id is cached in GlobalApplication.
		if (regId.equals("")) {
			// Registers with GCM when no registration id is stored.
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
		} else {
			// Device is already registered on GCM.
			SLog.v("Reg ID : " + regId);
			GlobalApplication.getInstance().setRegId(regId);
		}
		// Only senders holding this package's C2D_MESSAGE permission can reach the receiver; since
		// initGcm runs on every onResume, onPause must unregister each time.
		registerReceiver(mHandleMessageReceiver,
				new IntentFilter("com.alnorix.school.app.DISPLAY_MESSAGE"),
				getPackageName() + ".permission.C2D_MESSAGE", null);
	}

	/**
	 * Slides backward; the fellow-list code reloads the list, shows child 0, echoes the code to
	 * the observe handler and posts what 3 to the back-to-home handler, while the admin code only
	 * shows child 2.
	 */
	private Handler mDispatchHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			configToPreAnim();
			SLog.e("absence-------------mDispatchHandler--------------"
					+ msg.what);
			switch (msg.what) {
			case Constants.CONSTRACT_INNER_FELLOWLIST:
				fellowListView.loadHttpData();
				mViewFlipper.setDisplayedChild(0);

				Message msgInfo = mHandler
						.obtainMessage();
				Bundle bundle = new Bundle();
				msgInfo.what = Constants.CONSTRACT_INNER_FELLOWLIST;
				bundle.putInt("constractIndex",
						Constants.CONSTRACT_INNER_FELLOWLIST);
				msgInfo.setData(bundle);
				mHandler.sendMessage(msgInfo);

				Message msgSend = GlobalApplication.getInstance()
						.getBackToHomePageHandler().obtainMessage();
				msgSend.what = 3;
				GlobalApplication.getInstance().getBackToHomePageHandler()
						.sendMessage(msgSend);
				break;

			case Constants.CONSTRACT_INNER_ADMINL:
				mViewFlipper
						.setDisplayedChild(2);
				break;
			}
		};

	};
	
	/**
	 * Slides forward; the admin-page code shows child 2, and the submit code starts
	 * adminDetailView's request without changing the displayed child.
	 */
	private Handler mAdminHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			configToNextAnim();
			SLog.e("admin-------------mDispatchHandler--------------"
					+ msg.what);
			switch (msg.what) {
			case Constants.CONSTRACT_INNER_ADMINLPAGE:
				mViewFlipper
						.setDisplayedChild(2);
				break;
				
			case Constants.CONSTRACT_INNER_ADMINLSUBMIT:
				adminDetailView.loadHttpTask();
				break;
			}
		};

	};
	
	/**
	 * Repeats the fellow-list branch of mDispatchHandler, but first toggles the right button and
	 * loads the list after switching to child 0.
	 */
	private Handler mSwitchToHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			configToPreAnim();
			SLog.e("admin-------------mSwitchToHandler--------------"
					+ msg.what);
			switch (msg.what) {
			case Constants.CONSTRACT_INNER_FELLOWLIST:
				Message msgInfo = mHandler
						.obtainMessage();
				Bundle bundle = new Bundle();
				sendRightButtonToggle();
				msgInfo.what = Constants.CONSTRACT_INNER_FELLOWLIST;
				bundle.putInt("constractIndex",
						Constants.CONSTRACT_INNER_FELLOWLIST);
				mViewFlipper.setDisplayedChild(0);
				fellowListView.loadHttpData();
				msgInfo.setData(bundle);
				mHandler.sendMessage(msgInfo);

				Message msgSend = GlobalApplication.getInstance()
						.getBackToHomePageHandler().obtainMessage();
				msgSend.what = 3;
				GlobalApplication.getInstance().getBackToHomePageHandler()
						.sendMessage(msgSend);
				break;
			}
		}
		
	};

	@Override
	public void onResume() {
		super.onResume();
		// GCMRegistrar.checkDevice throws UnsupportedOperationException on devices without GCM
		// support; catching it lets onResume still choose the screen.
		try {
			SLog.v("onCreate==========================");
			initGcm();
		} catch (UnsupportedOperationException e) {
			SLog.e(e.getMessage());
		}
		String name = SharePrefUtil.getString("username", "");
		String rolestr = SharePrefUtil.getString("userrole", "");
		SLog.e("fellow -----------------------------" + name);
		// Without a stored username: if login is not showing, cover the flipper with the load
		// view, prompt, and load the list's dynamic data behind it; if login already shows, just
		// reveal child 3.
		if (TextUtils.isEmpty(name)) {
			if (!(mViewFlipper.getCurrentView() instanceof LoginView)) {
				mLoadView.setVisibility(View.VISIBLE);
				showDialog();
				fellowListView.loadDynacData();
			} else {
				mLoadView.setVisibility(View.GONE);
				mViewFlipper.setDisplayedChild(3);
			}
		} else {
			// The role test is a substring match, so any role containing parent passes; other
			// roles get a toast and the load view stays over the content.
			if (rolestr.contains("parent")) {
				mLoadView.setVisibility(View.GONE);
				fellowListView.loadHttpData();
				sendRightButtonToggle();
				Message msg = GlobalApplication.getInstance()
						.getHideRightButton().obtainMessage();
				msg.what = Constants.CONSTRACT_INNER_SHOWBUTTON;
				GlobalApplication.getInstance().getHideRightButton()
						.sendMessage(msg);
			} else {
				SToast.getInstance().ToastShort("你所在的組無此權限!");
				mLoadView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * The positive button hides the load view and flips to child 3; cancel only dismisses, leaving
	 * the load view up.
	 */
	protected void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("你尚未登入");
		builder.setPositiveButton("登入", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				mLoadView.setVisibility(View.GONE);
				mViewFlipper.setDisplayedChild(3);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Left slides mark forward moves and right slides in configToPreAnim mark backward ones; each
	 * call loads fresh animations and replaces the flipper's pair, so it must run before
	 * setDisplayedChild to affect that switch.
	 */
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

	/**
	 * Required by OnClickItemInterface; does nothing here.
	 */
	@Override
	public void closeCurrentView(int closeType) {

	}

	@Override
	public void clickEvent(int groupType, int childType, int topage) {

		SLog.e("constract--handler-----------clickEvent--------------"
				+ childType);
		String nameStr = SharePrefUtil.getString("username", "");
		String rolestr = SharePrefUtil.getString("userrole", "");
		// Non-parent roles get a toast and no message is sent.
		if (rolestr.contains("parent")) {
			configToNextAnim();
			// msg and bundle are shared by all cases; an unmatched childType still sends msg with
			// what 0 and an empty bundle.
			Message msg = mHandler.obtainMessage();
			Bundle bundle = new Bundle();
			switch (childType) {
			// 列表
			case Constants.CONSTRACT_INNER_FELLOWLIST:
				isLogined = true;
				SLog.v("=======================CONSTRACT_INNER_FELLOWLIST=========================");
				sendRightButtonToggle();
				msg.what = Constants.CONSTRACT_INNER_FELLOWLIST;
				bundle.putInt("constractIndex",
						Constants.CONSTRACT_INNER_FELLOWLIST);
				mViewFlipper.setDisplayedChild(0);
				fellowListView.loadHttpData();

				Message msgSend = GlobalApplication.getInstance()
						.getBackToHomePageHandler().obtainMessage();
				msgSend.what = 3;
				GlobalApplication.getInstance().getBackToHomePageHandler()
						.sendMessage(msgSend);

				break;

			// 单个详情
			case Constants.CONSTRACT_INNER_FELLOWDETAIL:
				msg.what = Constants.CONSTRACT_INNER_FELLOWDETAIL;
				bundle.putInt("constractIndex",
						Constants.CONSTRACT_INNER_FELLOWDETAIL);
				MessageToParentListModel messageToParentListModel = GlobalApplication
						.getInstance().getMessageToParentListModel();
				SLog.e("messageToParentListModel------------------------"
						+ messageToParentListModel);
				// The title is added only when the cached list exists and is non-empty; topage
				// must then be a valid index or get throws.
				if (messageToParentListModel != null) {
					List<MessageToParentModel> messageToParentArray = messageToParentListModel
							.getMessageToParentArray();
					if (messageToParentArray != null
							&& messageToParentArray.size() != 0) {
						bundle.putString("titleconstractIndex",
								messageToParentArray.get(topage).getTitle());
					}
				}
				mViewFlipper.setDisplayedChild(1);
				fellowDetailView.loadHttpData(topage);
				break;

			// 老师留言
			case Constants.CONSTRACT_INNER_ADMINL:
				msg.what = Constants.CONSTRACT_INNER_ADMINL;
				bundle.putInt("constractIndex",
						Constants.CONSTRACT_INNER_ADMINL);
				mViewFlipper.setDisplayedChild(2);
				break;
			}
			SLog.e("absence--handler-----------clickEvent--------------"
					+ msg.what);
			msg.setData(bundle);
			mHandler.sendMessage(msg);
		} else {
			SToast.getInstance().ToastShort("你所在的組無此權限!");
		}
	}

	/**
	 * Posts CONSTRACT_INNER_ADMINL to GlobalApplication's admin handler; called before each switch
	 * to the fellow list and in onResume for parents.
	 */
	private void sendRightButtonToggle() {
		Message msgAdmin = GlobalApplication.getInstance().getConstractAdmin()
				.obtainMessage();
		msgAdmin.what = Constants.CONSTRACT_INNER_ADMINL;
		GlobalApplication.getInstance().getConstractAdmin()
				.sendMessage(msgAdmin);
	}

	@Override
	public void onPause() {
		super.onPause();
		try{
			// Unregistering a receiver that was never registered, as when initGcm threw before
			// registerReceiver, throws IllegalArgumentException, which this catch absorbs.
			unregisterReceiver(mHandleMessageReceiver);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the pushActivity in initViewData.
		ActManager.getInstance().popActivity(this);
	}

	/**
	 * Pops every activity tracked by ActManager, then kills this process.
	 */
	private void quiteApp() {
		ActManager.getInstance().popAllActivity();
		android.os.Process.killProcess(android.os.Process.myPid());
		finish();
		System.exit(0);
	}

	/**
	 * Time of the last back press that showed the exit hint; 0 means none yet.
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Example: a press at 10000 ms shows the hint and stores 10000; a second at 11500 is
			// 1500 ms later, not above 2000, so the app quits; at 12500 the hint would show again
			// instead.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				SToast.getInstance().ToastShort(R.string.exit_hint);
				exitTime = System.currentTimeMillis();
			} else {
				quiteApp();
			}
			// Both back branches consume the event, so default back handling never runs.
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
