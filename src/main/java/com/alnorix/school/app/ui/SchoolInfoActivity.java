/*
 * Hosts one ViewFlipper whose child 0 is the school-info grid and whose other numbered children
 * are list and detail pages, and moves between them as taps arrive. Child views report taps
 * through clickEvent, which loads the chosen page, slides forward and posts a message carrying
 * "latestIndex" and sometimes "title" to the application's observe handler. Back navigation
 * arrives as messages on mHandler, which slides back to a matching child. onResume also handles
 * GCM push registration and token upload, and shows pushed messages in a dialog. A second back
 * press within two seconds ends the process.
 */
package com.alnorix.school.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.google.android.gcm.GCMRegistrar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alnorix.school.app.R;
import com.alnorix.school.app.api.GlobalApplication;
import com.alnorix.school.app.cache.Constants;
import com.alnorix.school.app.interfaces.OnClickItemInterface;
import com.alnorix.school.app.ui.view.CalendarView;
import com.alnorix.school.app.ui.view.ConstractView;
import com.alnorix.school.app.ui.view.EventView;
import com.alnorix.school.app.ui.view.ExternalRewardView;
import com.alnorix.school.app.ui.view.InternalRewardView;
import com.alnorix.school.app.ui.view.LatestNewsView;
import com.alnorix.school.app.ui.view.MeetingDetailView;
import com.alnorix.school.app.ui.view.MeetingView;
import com.alnorix.school.app.ui.view.RewardView;
import com.alnorix.school.app.ui.view.SchoolInfoView;
import com.alnorix.school.app.ui.view.StudentInfoView;
import com.alnorix.school.app.ui.view.WapPageView;
import com.alnorix.school.app.util.ActManager;
import com.alnorix.school.app.util.SLog;
import com.alnorix.school.app.util.SToast;
import com.alnorix.school.app.util.SharePrefUtil;
import com.alnorix.school.app.xml.model.EventModel;
import com.alnorix.school.app.xml.model.ExternalPrizeModel;
import com.alnorix.school.app.xml.model.FileModel;
import com.alnorix.school.app.xml.model.InternalPrizeModel;
import com.alnorix.school.app.xml.model.LatestNewsModel;

import java.util.List;

/**
 * Each child view given this activity as its OnClickItemInterface routes its taps into clickEvent,
 * so this one class decides every page change.
 */
public class SchoolInfoActivity extends Activity implements
		OnClickItemInterface {

	/**
	 * The hard-coded child indices 0 to 17 in clickEvent and mHandler follow the order of children
	 * in activity_schoolinfo, so reordering that layout changes which page each index shows.
	 */
	private ViewFlipper mViewFlipper;
	private SchoolInfoView schoolInfoView;
	private LatestNewsView latestNewsView;
	private CalendarView calendarView;
	private WapPageView wapPageView;
	private RewardView rewardView;
	private EventView eventView;
	private ExternalRewardView externalRewardView;
	private InternalRewardView internalRewardView;
	private WapPageView externalRewardWapPageView;
	private WapPageView internalRewardWapPageView;
	private WapPageView eventWapPageView;
	private MeetingView meetingView;
	private MeetingDetailView meetWapPageView;
	private WapPageView webWapPageView;
	private ConstractView contractView;
	private WapPageView managementSysWapPageView;
	private StudentInfoView studentInfoView;

	/**
	 * The application's observe handler, set in initViewData; clickEvent posts every page change
	 * to it, so it must be set before the first tap.
	 */
	private Handler handler;
	AsyncTask<Void, Void, Void> mRegisterTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schoolinfo);
		// Order matters: setViewListener and initViewData both dereference the fields that
		// findViewsById fills in.
		findViewsById();
		setViewListener();
		initViewData();
	}

	/**
	 * Runs on every onResume. checkDevice throws UnsupportedOperationException on devices without
	 * GCM support, which onResume catches; in that case the receiver below is never registered.
	 */
	private void initGcm() {
		// Make sure the device has the proper dependencies.
		GCMRegistrar.checkDevice(this);
		// Make sure the manifest was properly set.
		GCMRegistrar.checkManifest(this);
		final String regId = GCMRegistrar.getRegistrationId(this);
		// An empty id means no stored registration. register only starts an asynchronous request,
		// so regId stays empty for the rest of this call and the token upload below is skipped
		// until a later resume finds a stored id.
		if (regId.equals("")) {
			// Not registered yet: register the application with GCM.
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
		} else {
			// Device is already registered on GCM.
			SLog.v("Reg ID : " + regId);
			GlobalApplication.getInstance().setRegId(regId);
		}

		SLog.v("final Reg ID: " + regId);

		// With an id present, the token is sent on every resume, not only once; the response is
		// only logged and there is no retry on failure.
		if (!TextUtils.isEmpty(regId)) {
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("token", regId);
			params.put("device_type", "1");
			client.get("http://push.example/Register/RegisterToken", params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							SLog.d("AsyncHttpClient-----------RegisterToken------------onSuccess:"
									+ content);

						}

						@SuppressLint("NewApi")
						@Override
						public void onFailure(Throwable e, String response) {
							SLog.e("AsyncHttpClient-----------RegisterToken------------onFailure:"
									+ e);
						}

					});
		}
		// Registered here on each resume and unregistered in onPause, so the receiver is live only
		// while this activity is in the foreground.
		registerReceiver(mHandleMessageReceiver, new IntentFilter(
				"com.alnorix.school.app.DISPLAY_MESSAGE"));
	}

	/**
	 * Receiving push messages
	 * */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {

		// Shows the "Message" extra in an alert built on getParent(), the activity this one is
		// embedded in, so the dialog appears in that window.
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			// A broadcast with no extras shows nothing.
			if (bundle != null) {
				Dialog dialog = new AlertDialog.Builder(getParent())
						.setTitle(getString(R.string.app_name))
						.setMessage(bundle.getString("Message"))
						.setIcon(R.drawable.ic_launcher)
						.setNegativeButton(R.string.ok, null).create();
				dialog.show();
			}
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		// Wrapped because the receiver is not registered when initGcm threw before reaching
		// registerReceiver, and unregistering it then throws IllegalArgumentException.
		try {
			unregisterReceiver(mHandleMessageReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		SLog.v("onResume==========================");
		SLog.i(">>> hai test here <<<");
		// Restarts the rotate animation on the layoutContent view of every student-info page each
		// time the activity resumes; one Animation instance is shared by all pages.
		if (studentInfoView != null) {
			List<View> viewsList = studentInfoView.getPageViews();
			if (viewsList != null && !viewsList.isEmpty()) {
				Animation ra = AnimationUtils.loadAnimation(getBaseContext(),
						R.anim.rotate_action);
				for (View childView : viewsList) {
					if (childView != null) {
						View contentView = childView
								.findViewById(R.id.layoutContent);
						if (contentView != null) {
							contentView.startAnimation(ra);
						}
					}
				}
			}
		}

		try {
			initGcm();
		} catch (UnsupportedOperationException e) {
			SLog.e(e.getMessage());
		}

		// The stored login chooses the grid. With no username, loadGridData runs. With a username,
		// a role containing "parent" runs updateGridData and any other role runs loadGridData. For
		// example, role "parent,teacher" contains "parent", so it gets updateGridData.
		String userName = SharePrefUtil.getString("username", "");
		String userRole = SharePrefUtil.getString("userrole", "");

		if (TextUtils.isEmpty(userName)) {
			schoolInfoView.loadGridData();
		} else {
			if (userRole.contains("parent")) {
				schoolInfoView.updateGridData();
			} else {
				schoolInfoView.loadGridData();
			}
		}

		// On the grid page the right button is hidden through one application handler; on any
		// inner page the back button is shown through another.
		if (mViewFlipper.getDisplayedChild() == 0) {
			Message msg = GlobalApplication.getInstance().getHideRightButton()
					.obtainMessage();
			msg.what = Constants.CONSTRACT_INNER_HIDEBUTTON;
			GlobalApplication.getInstance().getHideRightButton()
					.sendMessage(msg);
		} else {
			Message msg = GlobalApplication.getInstance().getHideBackButton()
					.obtainMessage();
			msg.what = Constants.CONSTRACT_INNER_SHOWBUTTON;
			GlobalApplication.getInstance().getHideBackButton()
					.sendMessage(msg);
		}
	}

	private void findViewsById() {

		// Each cast must match the view class declared in the layout, or a ClassCastException is
		// thrown here during onCreate.
		mViewFlipper = (ViewFlipper) findViewById(R.id.flipperview);
		schoolInfoView = (SchoolInfoView) findViewById(R.id.view_schoolinfo);
		latestNewsView = (LatestNewsView) findViewById(R.id.view_latestnews);
		calendarView = (CalendarView) findViewById(R.id.view_calendar);
		wapPageView = (WapPageView) findViewById(R.id.view_wrappage);
		rewardView = (RewardView) findViewById(R.id.view_reward);
		externalRewardView = (ExternalRewardView) findViewById(R.id.view_externalreward);
		internalRewardView = (InternalRewardView) findViewById(R.id.view_internalreward);
		externalRewardWapPageView = (WapPageView) findViewById(R.id.view_externalwrappage);
		internalRewardWapPageView = (WapPageView) findViewById(R.id.view_internalwrappage);
		eventView = (EventView) findViewById(R.id.view_event);
		eventWapPageView = (WapPageView) findViewById(R.id.view_eventwrappage);
		meetingView = (MeetingView) findViewById(R.id.view_meet);
		meetWapPageView = (MeetingDetailView) findViewById(R.id.view_meetingwrappage);
		webWapPageView = (WapPageView) findViewById(R.id.view_webwrappage);
		contractView = (ConstractView) findViewById(R.id.view_constract);
		managementSysWapPageView = (WapPageView) findViewById(R.id.view_managementsyswrappage);
		studentInfoView = (StudentInfoView) findViewById(R.id.view_student_info);

	}

	/**
	 * Only these nine views send taps to clickEvent; calendarView, wapPageView, contractView,
	 * studentInfoView and the reward and event detail pages are never given this listener here.
	 */
	private void setViewListener() {
		schoolInfoView.setOnClickItemInterface(this);
		latestNewsView.setOnClickItemInterface(this);
		rewardView.setOnClickItemInterface(this);
		externalRewardView.setOnClickItemInterface(this);
		internalRewardView.setOnClickItemInterface(this);
		eventView.setOnClickItemInterface(this);
		meetingView.setOnClickItemInterface(this);
		webWapPageView.setOnClickItemInterface(this);
		managementSysWapPageView.setOnClickItemInterface(this);
	}

	private void initViewData() {
		// Pairs with popActivity in onDestroy and popAllActivity in quiteApp.
		ActManager.getInstance().pushActivity(this);
		handler = GlobalApplication.getInstance().getObserveHandler();
		// Publishing mHandler lets other components send the back-navigation messages it handles.
		GlobalApplication.getInstance().setDispatchHandler(mHandler);
		// Forward, left-sliding transitions are the default until the first back-navigation
		// message.
		configToNextAnim();
	}

	private void configToNextAnim() {
		Animation animIn = AnimationUtils.loadAnimation(GlobalApplication
				.getInstance().getApplicationContext(),
				R.anim.slide_left_in);
		Animation animOut = AnimationUtils.loadAnimation(GlobalApplication
				.getInstance().getApplicationContext(),
				R.anim.slide_left_out);
		mViewFlipper.setInAnimation(animIn);
		mViewFlipper.setOutAnimation(animOut);
	}

	private void configToPreAnim() {
		Animation animIn = AnimationUtils.loadAnimation(GlobalApplication
				.getInstance().getApplicationContext(),
				R.anim.slide_right_in);
		Animation animOut = AnimationUtils.loadAnimation(GlobalApplication
				.getInstance().getApplicationContext(),
				R.anim.slide_right_out);
		mViewFlipper.setInAnimation(animIn);
		mViewFlipper.setOutAnimation(animOut);
	}

	// Navigates back to the flipper page that matches the dispatched message.
	private Handler mHandler = new Handler() {

		// Every message switches the flipper to right-sliding transitions first, even one with an
		// unknown what; clickEvent restores the forward transitions on the next tap. Most cases
		// return to the grid at 0, while list pages map to their own child. For example, leaving
		// an event detail at child 11 sends GRID_EVENTREVIEW_INNER_LIST and lands on child 10.
		@Override
		public void handleMessage(Message msg) {
			configToPreAnim();
			switch (msg.what) {
			case Constants.GRID_LATESTNEWS_INNER_DEFAULT:
				mViewFlipper.setDisplayedChild(0);
				break;
			case Constants.GRID_LATESTNEWS_INNER_LIST:
				mViewFlipper.setDisplayedChild(1);
				break;
			case Constants.GRID_CALENDAR_INNER_DEFAULT:
				mViewFlipper.setDisplayedChild(0);
				break;
			case Constants.GRID_MAP_INNER_DEFAULT:
				mViewFlipper.setDisplayedChild(0);
				break;
			// GRID_REWARD_INNER leaves the reward page for the grid, while
			// GRID_REWARD_INNER_DEFAULT returns to the reward page at child 5 from one of its
			// lists.
			case Constants.GRID_REWARD_INNER:
				mViewFlipper.setDisplayedChild(0);
				break;
			case Constants.GRID_REWARD_INNER_DEFAULT:
				mViewFlipper.setDisplayedChild(5);
				break;
			case Constants.GRID_REWARD_INNER_EXTERNALLIST:
				mViewFlipper.setDisplayedChild(6);
				break;
			case Constants.GRID_REWARD_INNER_INTERNALLIST:
				mViewFlipper.setDisplayedChild(7);
				break;
			case Constants.GRID_EVENTREVIEW_INNER_DEFAULT:
				mViewFlipper.setDisplayedChild(0);
				break;
			case Constants.GRID_EVENTREVIEW_INNER_LIST:
				mViewFlipper.setDisplayedChild(10);
				break;
			case Constants.GRID_MEETING_INNER_DEFAULT:
				mViewFlipper.setDisplayedChild(0);
				break;
			case Constants.GRID_MEETING_INNER_LIST:
				mViewFlipper.setDisplayedChild(12);
				break;
			case Constants.GRID_WEB_INNER_DEFAULT:
				mViewFlipper.setDisplayedChild(0);
				break;
			case Constants.GRID_CONSTRACT_INNER_DEFAULT:
				mViewFlipper.setDisplayedChild(0);
				break;
			case Constants.GRID_MANAGEMENT_INNER_DEFAULT:
				mViewFlipper.setDisplayedChild(0);
				break;
			// The management page at child 16 returns straight to the grid for both its default
			// and WAP messages.
			case Constants.GRID_MANAGEMENT_INNER_WAP:
				mViewFlipper.setDisplayedChild(0);
				break;
			case Constants.GRID_STUDENT_INFO_INNER_DEFAULT:
				mViewFlipper.setDisplayedChild(0);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void closeCurrentView(int id) {
	}

	/**
	 * id picks the grid section, semi_id the page within it, and notify_id indexes the cached
	 * model list for detail pages. Nothing happens at all until the school info model has been
	 * loaded.
	 */
	@Override
	public void clickEvent(int id, int semi_id, int notify_id) {
		if (GlobalApplication.getInstance().getSchoolInfoModel() != null) {
			// Restores forward transitions because mHandler may have left the flipper on backward
			// ones.
			configToNextAnim();
			
			// Without a matching case, msg.what keeps the default 0 from obtainMessage and the
			// bundle stays empty, yet the message is still sent below.
			Message msg = handler.obtainMessage();
			Bundle bundle = new Bundle();
			switch (id) {
			case Constants.GRID_LATESTNEWS:
				msg.what = Constants.GRID_LATESTNEWS;
				switch (semi_id) {
				case Constants.GRID_LATESTNEWS_INNER_LIST:// latest news list
					bundle.putInt("latestIndex", Constants.GRID_LATESTNEWS_INNER_LIST);
					latestNewsView.loadLatestNews();
					// showNext moves to child 1 only because the list is opened from the grid at
					// child 0; opening it from any other child would land on a different page.
					mViewFlipper.showNext();
					break;
				case Constants.GRID_LATESTNEWS_INNER_WAP:// web page view latest news detail
					bundle.putInt("latestIndex", Constants.GRID_LATESTNEWS_INNER_WAP);
					List<LatestNewsModel> latestNewsModelArray = GlobalApplication
							.getInstance().getSchoolInfoModel()
							.getLatestNewsModelArray();
					// With a null or empty list the flipper stays where it is and the bundle
					// carries latestIndex but no title. Otherwise notify_id must be a valid index
					// into the list, or get throws IndexOutOfBoundsException.
					if (latestNewsModelArray != null
							&& latestNewsModelArray.size() != 0) {
						wapPageView.loadUrl(latestNewsModelArray.get(notify_id)
								.getURL());
						mViewFlipper.setDisplayedChild(2);
						bundle.putString("title", latestNewsModelArray
								.get(notify_id).getTitle());
					}
					break;
				}
				break;
			case Constants.GRID_CALENDAR:// calendar view
				msg.what = Constants.GRID_CALENDAR;
				switch (semi_id) {
				case Constants.GRID_CALENDAR_INNER_DETAIL:
					bundle.putInt("latestIndex", Constants.GRID_CALENDAR_INNER_DETAIL);
					mViewFlipper.setDisplayedChild(3);
					calendarView.loadHttpData();
					break;
				}
				break;
			case Constants.GRID_MAP:
				msg.what = Constants.GRID_MAP;
				switch (semi_id) {
				case Constants.GRID_MAP_INNER_POS:
					bundle.putInt("latestIndex", Constants.GRID_MAP_INNER_POS);
					mViewFlipper.setDisplayedChild(4);
					break;
				}
				break;
			case Constants.GRID_REWARD:// rewards
				msg.what = Constants.GRID_REWARD;
				switch (semi_id) {
				case Constants.GRID_REWARD_INNER:
					bundle.putInt("latestIndex", Constants.GRID_REWARD_INNER);
					mViewFlipper.setDisplayedChild(5);
					break;
				// Stores GRID_REWARD_INNER rather than its own constant, so observers see both
				// cases as the reward landing page.
				case Constants.GRID_REWARD_INNER_DEFAULT:
					bundle.putInt("latestIndex", Constants.GRID_REWARD_INNER);
					mViewFlipper.setDisplayedChild(5);
					break;
				case Constants.GRID_REWARD_INNER_EXTERNALLIST:// external prize list
					bundle.putInt("latestIndex", Constants.GRID_REWARD_INNER_EXTERNALLIST);
					externalRewardView.loadData();
					mViewFlipper.setDisplayedChild(6);
					break;
				case Constants.GRID_REWARD_INNER_INTERNALLIST:// internal prize list
					bundle.putInt("latestIndex", Constants.GRID_REWARD_INNER_INTERNALLIST);
					internalRewardView.loadData();
					mViewFlipper.setDisplayedChild(7);
					break;
				// The detail cases read the list from the cached school info model, so they rely
				// on the list page having loaded that model first and on notify_id counting rows
				// in that same list.
				case Constants.GRID_REWARD_INNER_EXTERNALWAP:// external prize detail
					bundle.putInt("latestIndex", Constants.GRID_REWARD_INNER_EXTERNALWAP);
					List<ExternalPrizeModel> externalPrizeModelArray = GlobalApplication
							.getInstance().getSchoolInfoModel()
							.getExternalPrizeModelArray();
					if (externalPrizeModelArray != null
							&& externalPrizeModelArray.size() != 0) {
						externalRewardWapPageView.loadUrl(externalPrizeModelArray
								.get(notify_id).getURL());
						SLog.e("url----externalPrizeModelArray--------"
								+ externalPrizeModelArray.get(notify_id).getURL());
						mViewFlipper.setDisplayedChild(8);
						bundle.putString("title",
								externalPrizeModelArray.get(notify_id).getTitle());
					}
					break;
				case Constants.GRID_REWARD_INNER_INTERNALWAP:// internal prize detail
					bundle.putInt("latestIndex", Constants.GRID_REWARD_INNER_INTERNALWAP);
					List<InternalPrizeModel> internalPrizeModelArray = GlobalApplication
							.getInstance().getSchoolInfoModel()
							.getInternalPrizeModelArray();
					if (internalPrizeModelArray != null
							&& internalPrizeModelArray.size() != 0) {
						internalRewardWapPageView.loadUrl(internalPrizeModelArray
								.get(notify_id).getURL());
						SLog.e("url------internalPrizeModelArray------"
								+ internalPrizeModelArray.get(notify_id).getURL());
						mViewFlipper.setDisplayedChild(9);
						bundle.putString("title",
								internalPrizeModelArray.get(notify_id).getTitle());
					}
					break;
				}
				break;
			case Constants.GRID_EVENTREVIEW:
				msg.what = Constants.GRID_EVENTREVIEW;
				switch (semi_id) {
				case Constants.GRID_EVENTREVIEW_INNER_LIST:
					bundle.putInt("latestIndex", Constants.GRID_EVENTREVIEW_INNER_LIST);
					eventView.loadData();
					mViewFlipper.setDisplayedChild(10);
					break;
				case Constants.GRID_EVENTREVIEW_INNER_WAP:
					bundle.putInt("latestIndex", Constants.GRID_EVENTREVIEW_INNER_WAP);
					List<EventModel> eventModelArray = GlobalApplication
							.getInstance().getSchoolInfoModel()
							.getEventModelArray();
					if (eventModelArray != null && eventModelArray.size() != 0) {
						eventWapPageView.loadUrl(eventModelArray.get(notify_id)
								.getURL());
						SLog.e("url------eventModelArray------"
								+ eventModelArray.get(notify_id).getURL());
						mViewFlipper.setDisplayedChild(11);
						bundle.putString("title", eventModelArray
								.get(notify_id).getTitle());
					}
					break;
				}
				break;
			case Constants.GRID_MEETING:
				msg.what = Constants.GRID_MEETING;
				switch (semi_id) {
				case Constants.GRID_MEETING_INNER_LIST:
					bundle.putInt("latestIndex", Constants.GRID_MEETING_INNER_LIST);
					meetingView.loadData();
					mViewFlipper.setDisplayedChild(12);
					break;
				case Constants.GRID_MEETING_INNER_WAP:
					bundle.putInt("latestIndex", Constants.GRID_MEETING_INNER_WAP);
					List<FileModel> fileModelArray = GlobalApplication
							.getInstance().getSchoolInfoModel()
							.getFileModelArray();
					if (fileModelArray != null && fileModelArray.size() != 0) {
						// The meeting detail page fetches its content through
						// MeetingDetailView.loadHttpData, not through a WapPageView.
						meetWapPageView.loadHttpData(fileModelArray.get(notify_id)
								.getURL());
						SLog.e("url------eventModelArray------"
								+ fileModelArray.get(notify_id).getURL());
						mViewFlipper.setDisplayedChild(13);
						bundle.putString("title", fileModelArray.get(
								notify_id).getTitle());
					}
					break;
				}
				break;
			case Constants.GRID_WEB:
				msg.what = Constants.GRID_WEB;
				switch (semi_id) {
				case Constants.GRID_WEB_INNER_WAP:
					bundle.putInt("latestIndex", Constants.GRID_WEB_INNER_WAP);
					webWapPageView.loadUrl("http://www.school.example/");
					mViewFlipper.setDisplayedChild(14);
					break;
				}
				break;
			case Constants.GRID_CONSTRACT:
				msg.what = Constants.GRID_CONSTRACT;
				switch (semi_id) {
				case Constants.GRID_CONSTRACT_INNER_DETAIL:
					bundle.putInt("latestIndex", Constants.GRID_CONSTRACT_INNER_DETAIL);
					// The contact page shows an HTML file bundled in the app's assets, so it needs
					// no network.
					contractView.loadUrl("file:///android_asset/aboutus.html");
					mViewFlipper.setDisplayedChild(15);
					break;
				}
				break;
			case Constants.GRID_MANAGEMENT:
				msg.what = Constants.GRID_MANAGEMENT;
				switch (semi_id) {
				case Constants.GRID_MANAGEMENT_INNER_WAP:
					// Builds the login address from the stored username and password. Uri.encode
					// keeps characters such as "&" or spaces from splitting the query; for
					// example, "a&b" becomes "a%26b".
					bundle.putInt("latestIndex", Constants.GRID_MANAGEMENT_INNER_WAP);
					String userName = SharePrefUtil.getString("username",
							"");
					String userPass = SharePrefUtil.getString("userpass",
							"");
					managementSysWapPageView
							.loadUrl("https://203.0.113.10/Admin/Home/LoginWithPassword?Username="
									+ Uri.encode(userName) + "&Password=" + Uri.encode(userPass));
					mViewFlipper.setDisplayedChild(16);
					break;
				}
				break;
			case Constants.GRID_STUDENT_INFO:
				msg.what = Constants.GRID_STUDENT_INFO;
				switch (semi_id) {
				case Constants.GRID_STUDENT_INFO_INNER_DETAIL:
					bundle.putInt("latestIndex", Constants.GRID_STUDENT_INFO_INNER_DETAIL);
					studentInfoView.loadHttpData();
					mViewFlipper.setDisplayedChild(17);
					break;
				}
				break;
			default:
				break;
			}
			// Sent only after the flipper has changed, so observers are notified of the page that
			// is now shown.
			msg.setData(bundle);
			handler.sendMessage(msg);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        if (mRegisterTask != null) {
            mRegisterTask.cancel(true);
        }

		// After onPause has already unregistered the receiver, this call throws, and the catch
		// absorbs that.
		try {
			unregisterReceiver(mHandleMessageReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ActManager.getInstance().popActivity(this);
	}

	/**
	 * Time of the last back press that showed the exit hint; starting at 0 means the first press
	 * always shows the hint.
	 */
	private long exitTime = 0;

	/**
	 * Pops every activity tracked by ActManager, then ends the whole process rather than only this
	 * screen.
	 */
	private void quiteApp() {
		ActManager.getInstance().popAllActivity();
		android.os.Process.killProcess(android.os.Process.myPid());
		finish();
		System.exit(0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// For example, a press at 10000 ms shows the hint and stores 10000. A press at 11500
			// is 1500 ms later, which is within 2000, so the app quits. A press at 12500 would be
			// 2500 ms later, so it shows the hint again and resets the timer.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				SToast.getInstance().ToastShort(R.string.exit_hint);
				exitTime = System.currentTimeMillis();
			} else {
				quiteApp();
			}
			// The back key is always consumed here, so it never finishes the activity through the
			// default handling or steps back through the flipper.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
