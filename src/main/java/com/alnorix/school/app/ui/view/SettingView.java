/*
 * Renders the settings panel and keeps it in step with the login state stored under the "username"
 * preference: an empty name shows the default label and hides the change-password button, and a
 * non-empty name shows the cleaned name and the button. Taps either post a message to the login
 * handler owned by GlobalApplication or open a logout confirmation. Confirming sends a logout GET
 * request, and on success the stored name is cleared, the panel is reset, the cached message,
 * notice and leave lists are emptied in place, and an ACTION_LOGOUT broadcast is sent. A LoadView
 * tied to the activity that is current at construction covers the request.
 */
package com.alnorix.school.app.ui.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alnorix.school.app.R;
import com.alnorix.school.app.api.GlobalApplication;
import com.alnorix.school.app.cache.Constants;
import com.alnorix.school.app.interfaces.OnClickItemInterface;
import com.alnorix.school.app.util.ActManager;
import com.alnorix.school.app.util.SLog;
import com.alnorix.school.app.util.SToast;
import com.alnorix.school.app.util.SharePrefUtil;
import com.alnorix.school.app.util.StringUtil;
import com.alnorix.school.app.xml.model.CircularModel;
import com.alnorix.school.app.xml.model.LeaveListModel;
import com.alnorix.school.app.xml.model.LeaveModel;
import com.alnorix.school.app.xml.model.MessageListModel;
import com.alnorix.school.app.xml.model.MessageModel;
import com.alnorix.school.app.xml.model.NoticeModel;

import java.util.List;

public class SettingView extends LinearLayout {
	private Button btnModifyPassword;
	private TextView tv_PassName;
	private RelativeLayout btnAccount;// 用戶名
	private ImageView btnMsg;// 推动消息开关

	private LoadView mLoadView;
	private OnClickItemInterface clickListener;

	public SettingView(Context context) {
		super(context);
		initView(context);
	}

	public SettingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_setting, this, true);
		btnMsg = (ImageView) findViewById(R.id.btn_message);
		tv_PassName = (TextView) findViewById(R.id.passport_name);
		btnAccount = (RelativeLayout) findViewById(R.id.account_layout);
		btnModifyPassword = (Button) findViewById(R.id.btn_modifyPassword);

		// The default of true means the toggle shows as on until the user has switched it off
		// once.
		btnMsg.setImageResource(SharePrefUtil.getBoolean("toggle", true) ? R.drawable.btn_toggle_yes
				: R.drawable.btn_toggle_no);

		btnMsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The branch is chosen from the stored value, not from the image, so the icon and
				// the preference cannot drift apart. For example, a stored true shows
				// btn_toggle_no and writes false, and the next tap reverses that.
				if (SharePrefUtil.getBoolean("toggle", true)) {
					btnMsg.setImageResource(R.drawable.btn_toggle_no);
					SharePrefUtil.putBoolean("toggle", false);
					SharePrefUtil.commit();
				} else {
					btnMsg.setImageResource(R.drawable.btn_toggle_yes);
					SharePrefUtil.putBoolean("toggle", true);
					SharePrefUtil.commit();
				}
			}
		});

		// 用户名
		btnAccount.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String userName = SharePrefUtil.getString("username", "");
				// An empty name is taken to mean no one is logged in. In that case no dialog
				// opens; SETTING_INNER_LOGINVIEW goes to the shared login handler, which decides
				// what screen to show.
				if (TextUtils.isEmpty(userName)) {
					Message msg = GlobalApplication.getInstance().getShowLoginHandler().obtainMessage();
					msg.what = Constants.SETTING_INNER_LOGINVIEW;
					GlobalApplication.getInstance().getShowLoginHandler().sendMessage(msg);
				} else {
					showDialog();
				}

			}
		});

		// 修改密碼
		btnModifyPassword.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// There is no login check here. The button is only made visible when a username is
				// stored, either at construction or in loadDynacData.
				Message msg = GlobalApplication.getInstance().getShowLoginHandler().obtainMessage();
				msg.what = Constants.SETTING_INNER_MODIFYPASSWORDVIEW;
				GlobalApplication.getInstance().getShowLoginHandler().sendMessage(msg);
			}
		});

		// This is the same label and visibility rule as loadDynacData, applied once at inflation.
		// INVISIBLE rather than GONE keeps the button's space in the layout.
		String userName = SharePrefUtil.getString("username", "");
		if (TextUtils.isEmpty(userName)) {
			tv_PassName.setText("普通用戶");
			btnModifyPassword.setVisibility(View.INVISIBLE);
		} else {
			tv_PassName.setText(StringUtil.replaceBlank(userName));
			btnModifyPassword.setVisibility(View.VISIBLE);
		}

		// 自定义对话框
		mLoadView = new LoadView(ActManager.getInstance().getCurrentActivity());
	}

	/**
	 * The dialog is built on the activity ActManager reports as current, not on this view's
	 * context. Only the positive button leads on: it dismisses first and then calls
	 * startLogOutHttpTask.
	 */
	protected void showDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(ActManager.getInstance().getCurrentActivity());
		dialog.setMessage("是否登出賬戶");
		dialog.setPositiveButton(
				"登出",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int whichButton) {
						dialog.dismiss();
						startLogOutHttpTask();
					}
				});

		dialog.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	/**
	 * 加载动态数据
	 */
	public void loadDynacData() {
		// Call this after the stored username changes elsewhere, such as after a login, so that
		// the label and button match the preference again. Nothing else in this class refreshes
		// them except a successful logout.
		String userName = SharePrefUtil.getString("username", "");
		if (TextUtils.isEmpty(userName)) {
			tv_PassName.setText("普通用戶");
			btnModifyPassword.setVisibility(View.INVISIBLE);
		} else {
			tv_PassName.setText(StringUtil.replaceBlank(userName));
			btnModifyPassword.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 登出响应操作
	 */
	protected void startLogOutHttpTask() {
		// The name is read again at confirm time, so an empty value at this point gets a toast
		// instead of a request.
		String userName = SharePrefUtil.getString("username", "");
		if (TextUtils.isEmpty(userName)) {
			SToast.getInstance().ToastShort("請先登錄!");
		} else {
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			// The username goes through replaceBlank here, the same as the displayed label.
			params.put("username", StringUtil.replaceBlank(userName));
			// The registration id is sent as the token. A missing id becomes an empty string, so
			// the parameter is always present.
			params.put("token",
				       TextUtils.isEmpty(GlobalApplication.getInstance().getRegId()) ? ""
							: GlobalApplication.getInstance().getRegId());
			// Only whether a token exists is logged; its value is masked.
			SLog.e("token:loginout:::"+ (TextUtils.isEmpty(GlobalApplication.getInstance().getRegId()) ? ""
						: "***"));
			params.put("device_type", "1");
			client.get("http://api.campus-portal.example/Register/Logout", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String response) {
							super.onSuccess(response);

							// 删除用户名
							SharePrefUtil.putString("username", "");
							// The name is cleared before the UI reset, so later reads of the
							// preference already treat the user as logged out.
							SharePrefUtil.commit();

							SLog.d("AsyncHttpClient-----------------------response----------");
							tv_PassName.setText("普通用戶");
							btnModifyPassword.setVisibility(View.INVISIBLE);

							// 登出把数据置空
							MessageListModel messageListModel = GlobalApplication
									.getInstance().getMessageListModel();
							// The cached lists are cleared in place rather than replaced, so any
							// other holder of the same list objects also sees them empty. Null
							// models, null lists and empty lists are each skipped. After the leave
							// list is cleared, the ACTION_LOGOUT broadcast tells receivers to
							// react.
							if (messageListModel != null) {
								List<MessageModel> messageArrayList = messageListModel
										.getMessageArray();
								if (messageArrayList != null
										&& messageArrayList.size() != 0) {
									messageArrayList.clear();
								}
							}

							NoticeModel noticeInfoModel = GlobalApplication
									.getInstance().getNoticeInfoModel();
							if (noticeInfoModel != null) {
								List<CircularModel> noticeArrayList = noticeInfoModel
										.getNoticeArrayList();
								if (noticeArrayList != null
										&& noticeArrayList.size() != 0) {
									noticeArrayList.clear();
								}
							}



							// This is the same in-place clearing as for messages and notices,
							// applied to the leave list.
							LeaveListModel leaveArrayModel = GlobalApplication.getInstance().getLeaveArrayModel();
							if(leaveArrayModel != null){
								List<LeaveModel> leaveArray = leaveArrayModel.getLeaveArray();
								if (leaveArray != null	&& leaveArray.size() != 0) {
									leaveArray.clear();
								}
							}
							
							// 发送登出广播
							getContext().sendBroadcast(new Intent("ACTION_LOGOUT"));
						}

						@Override
						@SuppressLint("NewApi")
						public void onStart() {
							super.onStart();
							SLog.d("AsyncHttpClient-----------------------onStart");
							// The loader is only shown while the current activity is neither
							// finishing nor destroyed, because a dialog on such an activity cannot
							// be shown. isDestroyed needs API 17, which is why NewApi is
							// suppressed.
							if (!ActManager.getInstance()
									.getCurrentActivity().isFinishing()
									&& !ActManager.getInstance()
											.getCurrentActivity().isDestroyed()) {
								mLoadView.show();
							}
						}

						@Override
						@SuppressLint("NewApi")
						public void onFinish() {
							super.onFinish();
							SLog.d("AsyncHttpClient-----------------------onFinish");
							if (!ActManager.getInstance()
									.getCurrentActivity().isFinishing()
									&& !ActManager.getInstance()
											.getCurrentActivity().isDestroyed()) {
								mLoadView.dismiss();
							}
						}

						@Override
						@SuppressLint("NewApi")
						public void onFailure(Throwable error, String content) {
							// A failure leaves the stored name and caches untouched, so the user
							// stays logged in and the panel is unchanged.
							SLog.e("AsyncHttpClient-----------------------onFailure--------------"
									+ error);
							if (!ActManager.getInstance()
									.getCurrentActivity().isFinishing()
									&& !ActManager.getInstance()
											.getCurrentActivity().isDestroyed()) {
								mLoadView.dismiss();
							}
						}
					});
		}
	}

	/**
	 * This only stores the listener; nothing in this class calls it.
	 */
	public void setOnClickItemInterface(OnClickItemInterface listener) {
		this.clickListener = listener;
	}
}
