/*
 * Hosts the school notice screens in one ViewFlipper: a notice list, a detail view, a reply submit
 * view, a download view, a reply web page and a public circular page, with a login view also in
 * the flipper. Child views ask for navigation through clickEvent and through Handlers this
 * activity registers on the GlobalApplication singleton. Each forward switch is reported back
 * through the application's notice observe handler. Picking or taking a photo goes from the upload
 * handler's dialog to onActivityResult, which sends the file path to the application's upload
 * callback handler. The isFetchImage flag links that photo flow to onResume, so returning from a
 * picker does not reset the screen.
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
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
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
import com.alnorix.school.app.ui.view.LoginView;
import com.alnorix.school.app.ui.view.SchoolNoticeCallBackWapPageView;
import com.alnorix.school.app.ui.view.SchoolNoticeSumitView;
import com.alnorix.school.app.ui.view.SchoolNotificationDownloadView;
import com.alnorix.school.app.ui.view.SchoolNotificationView;
import com.alnorix.school.app.ui.view.SchoolNotificationViewDetail;
import com.alnorix.school.app.ui.view.WapPageView_onlyForAllUserPDF;
import com.alnorix.school.app.util.ActManager;
import com.alnorix.school.app.util.SLog;
import com.alnorix.school.app.util.SToast;
import com.alnorix.school.app.util.SharePrefUtil;
import com.alnorix.school.app.xml.model.CircularModel;
import com.alnorix.school.app.xml.model.NoticeModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 校内信通知界面
 * 
 */
public class SchoolNotificationActivity extends Activity implements
		OnClickItemInterface {

	private LoginView loginView;
	private SchoolNotificationView noticeView;
	private SchoolNotificationViewDetail noticeDetailView;
	private SchoolNoticeSumitView submitView;
	private SchoolNotificationDownloadView submitDownloadView;
	private SchoolNoticeCallBackWapPageView noticeCallBackView;
	private WapPageView_onlyForAllUserPDF webPageView;
	private ViewFlipper mViewFlipper;
	private Handler mHandler;
	private LinearLayout mLoadView;
	/**
	 * Registered with the application in initViewData so other code can trigger a list reload by
	 * sending any message; the message contents are ignored.
	 */
	private Handler reloadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			SLog.i("reloadHandler ->handleMessage begin  ");
			noticeView.loadHttpData();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views must be found before listeners and handlers are wired, since setViewListener and
		// configToNextAnim dereference those fields; the logout receiver stays registered until
		// onDestroy.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification);
		findViewsById();
		setViewListener();
		initViewData();
		registerReceiver(mLoginOutMessageReceiver, new IntentFilter(
				"ACTION_LOGOUT"));
	}

	private void findViewsById() {

		mViewFlipper = (ViewFlipper) findViewById(R.id.flipperview);
		loginView = (LoginView) findViewById(R.id.view_login);
		noticeView = (SchoolNotificationView) findViewById(R.id.view_notice);
		noticeDetailView = (SchoolNotificationViewDetail) findViewById(R.id.view_noticedetail);
		submitView = (SchoolNoticeSumitView) findViewById(R.id.view_noticesubmit);
		submitDownloadView = (SchoolNotificationDownloadView) findViewById(R.id.view_noticesubmitdownload);
		noticeCallBackView = (SchoolNoticeCallBackWapPageView) findViewById(R.id.view_noticecallback);
		webPageView = (WapPageView_onlyForAllUserPDF) findViewById(R.id.view_webwrappage);
		mLoadView = (LinearLayout) findViewById(R.id.loadview);
	}

	/**
	 * The login, list and submit views report navigation through clickEvent, while the public web
	 * page view sends PDF URLs to allUser_web_viewPDF_handler instead.
	 */
	private void setViewListener() {
		loginView.setOnClickItemInterface(this);
		noticeView.setOnClickItemInterface(this);
		submitView.setOnClickItemInterface(this);
		webPageView.setAllUser_web_viewPDF_handler(allUser_web_viewPDF_handler);
	}

	/**
	 * Puts this activity's handlers on the application singleton so child views can reach them;
	 * mHandler is the reverse channel fetched here, so clickEvent must not run before
	 * initViewData.
	 */
	private void initViewData() {
		ActManager.getInstance().pushActivity(this);
		mHandler = GlobalApplication.getInstance().getNoticeObserveHandler();
		GlobalApplication.getInstance().setNoticeDispathHandler(mDispatchHandler);
		GlobalApplication.getInstance().setUpLoadHandler(mUploadHandler);
		GlobalApplication.getInstance().setSubmitBackToFrontHandler(mSubmitBackHandler);
		GlobalApplication.getInstance().setReloadNoticeHandler(reloadHandler);

		configToNextAnim();
	}

	/**
	 * checkDevice and checkManifest can throw, which onResume catches as
	 * UnsupportedOperationException, and then the push receiver below is never registered. An
	 * empty registration id means none is stored yet, so registration is requested; otherwise the
	 * id is handed to the application. The receiver only accepts broadcasts from senders holding
	 * the package's C2D_MESSAGE permission.
	 */
	private void initGcm() {
		GCMRegistrar.checkDevice(SchoolNotificationActivity.this);
		GCMRegistrar.checkManifest(SchoolNotificationActivity.this);

		String regId = GCMRegistrar.getRegistrationId(this);
		if (regId.equals("")) {
			GCMRegistrar.register(SchoolNotificationActivity.this,
					"YOUR_GCM_SENDER_ID");
		} else {
			SLog.v("Reg ID : " + regId);
			GlobalApplication.getInstance().setRegId(regId);
		}
		registerReceiver(mHandleMessageReceiver, new IntentFilter(
				"com.alnorix.school.app.DISPLAY_MESSAGE"),
				getPackageName() + ".permission.C2D_MESSAGE", null);
	}
	
	@Override
	public void onPause() {
		
		super.onPause();
		// The push receiver is registered in onResume only if initGcm gets that far, so
		// unregistering can fail for a receiver that was never registered; that exception is
		// swallowed.
		try {
			unregisterReceiver(mHandleMessageReceiver);	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onResume() {
		// Chooses the first screen on every resume: without a stored user name, or for a role
		// containing "alumni", the public circular page (flipper child 6) is loaded; other users
		// get the notice list (child 0). Every branch hides the loading view.
		super.onResume();
		
		try {
			SLog.v("onCreate==========================");
			initGcm();
		} catch (UnsupportedOperationException e) {
			SLog.e(e.getMessage());
		}

		String userName = SharePrefUtil.getString("username", "");
		String userRole = SharePrefUtil.getString("userrole", "");
		if (TextUtils.isEmpty(userName)) {

			webPageView.loadUrl("http://st.school-app.example/Circular/ViewAllCircular");
			mViewFlipper.setDisplayedChild(6);
			mLoadView.setVisibility(View.GONE);
		} else {
			// isFetchImage is set by onActivityResult, which runs before onResume, so returning
			// from the gallery or camera keeps the current screen instead of jumping back to the
			// list.
			if (!isFetchImage) {
				 if (!userRole.contains("alumni")) {	//判断是否校友登录
					noticeView.loadHttpData();
					mLoadView.setVisibility(View.GONE);
					mViewFlipper.setDisplayedChild(0);
				} else {
					webPageView
							.loadUrl("http://st.school-app.example/Circular/ViewAllCircular");
					mViewFlipper.setDisplayedChild(6);
					mLoadView.setVisibility(View.GONE);

				}
			}
		}
		// Every resume tells the application's hide-right-button handler to hide the button,
		// whatever screen was chosen.
		Message msg = GlobalApplication.getInstance().getHideRightButton()
				.obtainMessage();
		msg.what = Constants.CONSTRACT_INNER_HIDEBUTTON;
		GlobalApplication.getInstance().getHideRightButton()
				.sendMessage(msg);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ActManager.getInstance().popActivity(this);
		try {
			unregisterReceiver(mLoginOutMessageReceiver);	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The left-sliding pair is used for forward navigation in clickEvent, and configToPreAnim sets
	 * the right-sliding pair used when returning in mDispatchHandler. The flipper keeps whichever
	 * pair was set last, so each path sets its own before switching.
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

	@Override
	public void closeCurrentView(int type) {

	}

	@Override
	// 根据传进来哪个子界面的参数，以及间号，打开其子界面，传递参数等
	public void clickEvent(int groupType, int childType, int topage) {
		// Does nothing while the application has no school info model. Otherwise childType picks
		// the flipper child and the view to load, and the same value goes to the notice observe
		// handler as msg.what and as "noticeIndex". "titlenoticeIndex" holds the title of the
		// notice at position topage when the list is non-empty. For example,
		// NOTICE_INNER_NOTICE_DETAIL with topage 3 loads detail for item 3, shows child 2 and
		// sends item 3's title. An unmatched childType still sends a message, with what left at 0
		// and an empty bundle.
		if (GlobalApplication.getInstance().getSchoolInfoModel() == null) {
			return;
		}
		configToNextAnim();
		Message msg = mHandler.obtainMessage();
		Bundle bundle = new Bundle();
		switch (childType) {
		case Constants.NOTICE_INNER_NOTICE:
			msg.what = Constants.NOTICE_INNER_NOTICE;
			bundle.putInt("noticeIndex", Constants.NOTICE_INNER_NOTICE);
			mViewFlipper.setDisplayedChild(0);
			noticeView.loadHttpData();
			break;
		case Constants.NOTICE_INNER_NOTICE_DETAIL:
			msg.what = Constants.NOTICE_INNER_NOTICE_DETAIL;
			bundle.putInt("noticeIndex", Constants.NOTICE_INNER_NOTICE_DETAIL);
			NoticeModel noticeInfoModel = GlobalApplication.getInstance()
					.getNoticeInfoModel();
			if (noticeInfoModel != null) {
				List<CircularModel> noticeArrayList = noticeInfoModel
						.getNoticeArrayList();
				if (noticeArrayList != null && noticeArrayList.size() != 0) {
					bundle.putString(
							"titlenoticeIndex",
							noticeArrayList.get(topage).getTile());
				}
			}
			noticeDetailView.loadHttpData(topage);
			mViewFlipper.setDisplayedChild(2);
			break;
		case Constants.NOTICE_INNER_NOTICE_SUBMIT:
			msg.what = Constants.NOTICE_INNER_NOTICE_SUBMIT;
			bundle.putInt("noticeIndex", Constants.NOTICE_INNER_NOTICE_SUBMIT);
			NoticeModel noticeInfoModel2 = GlobalApplication.getInstance()
					.getNoticeInfoModel();
			if (noticeInfoModel2 != null) {
				List<CircularModel> noticeArrayList = noticeInfoModel2
						.getNoticeArrayList();
				if (noticeArrayList != null && noticeArrayList.size() != 0) {
					bundle.putString(
							"titlenoticeIndex",
							noticeArrayList.get(topage).getTile());
				}
			}
			submitView.loadHttpData(topage);

			mViewFlipper.setDisplayedChild(3);
			// Entering the submit screen sends what=1 to the application's submit handler;
			// mDispatchHandler sends what=2 after any return.
			Message msgSend = GlobalApplication.getInstance()
					.getSubmitHandler().obtainMessage();
			msgSend.what = 1;
			GlobalApplication.getInstance().getSubmitHandler()
					.sendMessage(msgSend);
			break;
		case Constants.NOTICE_INNER_NOTICE_SUBMIT_DOWNLOAD:
			msg.what = Constants.NOTICE_INNER_NOTICE_SUBMIT_DOWNLOAD;
			bundle.putInt("noticeIndex", Constants.NOTICE_INNER_NOTICE_SUBMIT_DOWNLOAD);
			// The download screen gets a fixed title instead of a notice title.
			bundle.putString("titlenoticeIndex",
					"下載");
			submitDownloadView.loadHttpData();

			mViewFlipper.setDisplayedChild(4);
			break;
		case Constants.NOTICE_INNER_NOTICE_DETAIL_RESPOSE:
			msg.what = Constants.NOTICE_INNER_NOTICE_DETAIL_RESPOSE;
			bundle.putInt("noticeIndex", Constants.NOTICE_INNER_NOTICE_DETAIL_RESPOSE);
			NoticeModel noticeInfoModel3 = GlobalApplication.getInstance()
					.getNoticeInfoModel();
			if (noticeInfoModel3 != null) {
				List<CircularModel> noticeArrayList = noticeInfoModel3
						.getNoticeArrayList();
				if (noticeArrayList != null && noticeArrayList.size() != 0) {
					bundle.putString(
							"titlenoticeIndex",
							noticeArrayList.get(topage).getTile());
				}
			}
			noticeCallBackView.loadHttpData(topage);
			mViewFlipper.setDisplayedChild(5);
			break;
		// Only flips to child 5; allUser_web_viewPDF_handler has already given noticeCallBackView
		// its URL, so nothing is loaded here.
		case Constants.NOTICE_INNER_NOTICE_ONLY_FOR_PUBLIC_USER_DETAIL:
			msg.what = Constants.NOTICE_INNER_NOTICE_ONLY_FOR_PUBLIC_USER_DETAIL;
			bundle.putInt("noticeIndex", Constants.NOTICE_INNER_NOTICE_ONLY_FOR_PUBLIC_USER_DETAIL);
			mViewFlipper.setDisplayedChild(5);
			break;
		default:
			break;
		}
		SLog.e("notice--handler-----------clickEvent--------------"
				+ msg.what);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	/**
	 * Handles backward navigation requested through the application. It sets the right-sliding
	 * animation, then switches to the reloaded list (also sending what=1 to the home page
	 * handler), to the submit screen, or to the public page. An unknown what changes no screen,
	 * but the what=2 message to the submit handler is still sent.
	 */
	private Handler mDispatchHandler = new Handler() {
		// 处理提交后返回的页面处理
		@Override
		public void handleMessage(Message msg) {
			configToPreAnim();
			switch (msg.what) {

			// 返回到Notice帖子界面
			case Constants.NOTICE_INNER_NOTICE:
				mViewFlipper.setDisplayedChild(0);
				noticeView.loadHttpData();

				Message msgSend = GlobalApplication.getInstance().getBackToHomePageHandler().obtainMessage();
				msgSend.what = 1;
				GlobalApplication.getInstance().getBackToHomePageHandler().sendMessage(msgSend);
				break;
			case Constants.NOTICE_INNER_NOTICE_SUBMIT:
				mViewFlipper.setDisplayedChild(3);
				break;

			case Constants.NOTICE_INNER_NOTICE_ONLY_FOR_PUBLIC_USER_END:
				mViewFlipper.setDisplayedChild(6);
				break;

			default:
				break;

			}
			Message msggSend = GlobalApplication.getInstance()
					.getSubmitHandler().obtainMessage();
			msggSend.what = 2;
			GlobalApplication.getInstance().getSubmitHandler()
					.sendMessage(msggSend);
		}
	};

	/**
	 * The positive button hides the loading view and shows the login view at flipper child 1; the
	 * negative button only closes the dialog.
	 */
	protected void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("你尚未登入");

		builder.setPositiveButton("登入", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				mLoadView.setVisibility(View.GONE);// 取消下载提示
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

	/**
	 * On UPLOAD_DIALOG_MESSAGE it offers gallery, camera or cancel. Gallery and camera start
	 * activities whose results reach onActivityResult with request codes 100 and 101. Cancel
	 * clears isFetchImage so the next resume resets the screen again.
	 */
	private Handler mUploadHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.UPLOAD_DIALOG_MESSAGE:
				SLog.e("show dialog===========================================");
				AlertDialog.Builder builder = new AlertDialog.Builder(
						SchoolNotificationActivity.this);
				builder.setItems(new String[] { "相冊裏照片", "拍照", "取消" },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								if (which == 0) {
									openDefaultPicView();
								} else if (which == 1) {
									openCamera();
								} else {
									isFetchImage = false;
								}

							}
						});
				builder.show();
				break;
			}
		}
	};

	/**
	 * Ignores the incoming message and always returns to the reloaded list. It then tells the
	 * notice observe handler the list is current and hides the right button.
	 */
	private Handler mSubmitBackHandler = new Handler() {
		// 处理提交后返回的页面处理
		@Override
		public void handleMessage(Message msginfo) {

			Message msg = mHandler.obtainMessage();//发送消息回去（把主页位置切换到第一页）
			Bundle bundle = new Bundle();
			mViewFlipper.setDisplayedChild(0);
			noticeView.loadHttpData();

			msg.what = Constants.NOTICE_INNER_NOTICE;
			bundle.putInt("noticeIndex", Constants.NOTICE_INNER_NOTICE);
			msg.setData(bundle);
			mHandler.sendMessage(msg);

			Message msg2 = GlobalApplication.getInstance().getHideRightButton()
					.obtainMessage();
			msg2.what = Constants.CONSTRACT_INNER_HIDEBUTTON;//设置成不显示确认按钮
			GlobalApplication.getInstance().getHideRightButton()
					.sendMessage(msg2);

		}
	};

	/**
	 * Reads the URL under "pdfUrl_forAllUser", shows it in noticeCallBackView, then reuses
	 * clickEvent to flip to child 5. The flip is skipped while the application has no school info
	 * model.
	 */
	private Handler allUser_web_viewPDF_handler = new Handler() {
		// 接收当前累包含pdf网址，设置到webview那里去
		@Override
		public void handleMessage(Message msg) {
			String url = (String) msg.getData().get(
					"pdfUrl_forAllUser");
			noticeCallBackView.showDetail(url);

			clickEvent(-1, Constants.NOTICE_INNER_NOTICE_ONLY_FOR_PUBLIC_USER_DETAIL,
					-1);

			super.handleMessage(msg);
		}
	};

	/**
	 * 打开拍照进行选择
	 * 
	 */
	private void openCamera() {
		// Without EXTRA_OUTPUT the camera returns only a small bitmap in the result extras, which
		// onActivityResult saves; getTakePickIntent builds the variant that writes to a given
		// file.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, 101);
	}

	public Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

	/**
	 * 打开手机图库进行选择
	 * 
	 */
	private void openDefaultPicView() {
		final Intent openPicViewIntent;
		// The gallery returns a content URI, which getPath turns into a file path.
		openPicViewIntent = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(openPicViewIntent, 100);
	}

	/**
	 * True from any activity result until the cancel option or a back press; while it is true,
	 * onResume skips its screen reset.
	 */
	private boolean isFetchImage;// 是否获取相片

	private String imageFilePath;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Set before the null check, so even a cancelled picker leaves the flag set. resultCode is
		// not consulted; only null data stops processing.
		isFetchImage = true;
		if (data == null) {
			return;
		}
		if (requestCode == 100) {
			// 图库
			imageFilePath = getPath(data.getData());
		} else if (requestCode == 101) {
			// camera
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				SLog.i("SD card is not avaiable/writeable right now.");
				return;
			}

			// The thumbnail bitmap is JPEG-compressed at quality 100 into one fixed file, so each
			// capture overwrites the previous one.
			Bitmap bitmap = (android.graphics.Bitmap) data.getExtras().get(
					"data");
			FileOutputStream out = null;
			File file = new File("/sdcard/Photo/");
			file.mkdirs();
			imageFilePath = "/sdcard/Photo/photo.jpg";// 图片路径和图片名字
			try {
				out = new FileOutputStream(imageFilePath);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// No 9002 message is sent when the photo file cannot be written.
				return;
			} finally {
				// Closing in finally releases the stream whether or not compress succeeded, and
				// flush before close writes out any buffered bytes.
				if (out != null) {
					try {
						out.flush();
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		SLog.e("---------------------imagePath-----------------------"
				+ imageFilePath);

		// Gallery and camera both end here: the path is sent under "imageFilePath" with
		// UPLOAD_IMAGELIB_MESSAGE to the upload callback handler. For any other request code, the
		// path stored by an earlier result is sent.
		Message msg = GlobalApplication.getInstance().getUpLoadHandlerCallBack()
				.obtainMessage();
		msg.what = Constants.UPLOAD_IMAGELIB_MESSAGE;

		Bundle bundle = new Bundle();
		bundle.putString("imageFilePath", imageFilePath);
		msg.setData(bundle);

		GlobalApplication.getInstance().getUpLoadHandlerCallBack()
				.sendMessage(msg);

	}

	/**
	 * Queries the media DATA column for the URI and returns its value from the first row;
	 * managedQuery ties the cursor to the activity lifecycle.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		startManagingCursor(cursor);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);

	}

	// 收到推送消息时弹出提示框
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Shows the "Message" extra in a dialog with only an OK button, built on the parent
			// activity; broadcasts with no extras are ignored.
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				Dialog alertDialog = new AlertDialog.Builder(getParent())
						.setTitle(getString(R.string.app_name))
						.setMessage(bundle.getString("Message"))
						.setIcon(R.drawable.ic_launcher)
						.setNegativeButton(R.string.ok, null).create();
				alertDialog.show();
			}
		}
	};

	/**
	 * Time of the last back press that showed the exit hint; 0 means none yet.
	 */
	private long exitTime = 0;

	private void quiteApp() {

		// Pops every activity tracked by ActManager, then kills the process.
		ActManager.getInstance().popAllActivity();
		android.os.Process
				.killProcess(android.os.Process.myPid());
		finish();
		System.exit(0);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// A second back press within 2000 ms quits. Example: a press at 10000 ms with exitTime
			// 0 gives 10000 > 2000, so the hint shows and exitTime becomes 10000; a press at 11500
			// gives 1500 and quits. A gap of exactly 2000 also quits, since the test is strictly
			// greater.
			if (System.currentTimeMillis() - exitTime > 2000) {
				SToast.getInstance().ToastShort(R.string.exit_hint);
				exitTime = System.currentTimeMillis();
			} else {
				quiteApp();
			}
			// Every back press also clears isFetchImage and consumes the event, so default back
			// handling never finishes this activity.
			isFetchImage = false;
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 接收登出广播，重新加载通知页数据
	private final BroadcastReceiver mLoginOutMessageReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			SLog.v("mLoginOutMessageReceiver onReceive");
			// Registered in onCreate for ACTION_LOGOUT and unregistered only in onDestroy, so a
			// logout refreshes the list even while the activity is paused.
			noticeView.loadDynacData();
		}
	};
}
