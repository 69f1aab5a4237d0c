/*
 * Asks the user to type their password again and checks it against the server's login endpoint,
 * sending it with the stored username, the push registration id and a fixed device type.
 * submitData sends the request and returns at once. The response callbacks then show a loading
 * view and, when the password is accepted, save it to preferences and post one empty message to
 * the handler given through setSubmitHandler. That handler must be set before an accepted reply
 * arrives, because onSuccess sends through it.
 */
package com.alnorix.school.app.ui.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alnorix.school.app.R;
import com.alnorix.school.app.api.GlobalApplication;
import com.alnorix.school.app.ui.view.LoadView;
import com.alnorix.school.app.util.ActManager;
import com.alnorix.school.app.util.SLog;
import com.alnorix.school.app.util.SToast;
import com.alnorix.school.app.util.SharePrefUtil;

public class ReEnterPwdDialog extends Dialog {
	private static String TAG = "ReEnterPwdDialog";
	private LoadView mLoadView;
	private Handler submitHandler;
	/**
	 * Kept so the response callbacks can load string resources after the dialog itself has been
	 * dismissed.
	 */
	private Context context;

	/**
	 * 
	 * @param context
	 * @param theme 样式名称
	 */
	public ReEnterPwdDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain buttonSubmit, buttonCancel and editpwd. The loading view is
		// built on the activity at the top of ActManager's stack, not on this dialog, so it can
		// stay visible after the dialog closes.
		setContentView(R.layout.view_re_enter_pwd);

		// 数据加载控件
		mLoadView = new LoadView(
				ActManager.getInstance().getCurrentActivity());

		Button bt1 = (Button) findViewById(R.id.buttonSubmit);
		bt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// submitData reads the password field and starts the request before dismiss runs.
				// Everything after that happens in callbacks, once the dialog is already gone.
				submitData();
				endDialog();
			}

		});

		Button bt2 = (Button) findViewById(R.id.buttonCancel);
		bt2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				endDialog();
			}
		});

	}

	public void endDialog() {
		dismiss();
	}

	/**
	 * 向服务器重新提交密码进行验证
	 */
	public void submitData() {


		AsyncHttpClient client = new AsyncHttpClient();
		
		EditText pwdView = (EditText) findViewById(R.id.editpwd);
		// Final so the success callback can store exactly the text that was sent.
		final String pwd=pwdView.getText().toString();
			 
		RequestParams params = new RequestParams();
		params.put("username", SharePrefUtil.getString("username", ""));//用户名
		params.put("password", pwd);//提交的密码
		// An empty string is sent when there is no registration id (null or empty), so the token
		// parameter is always present.
		params.put("token", TextUtils.isEmpty(GlobalApplication.getInstance().getRegId())?"":GlobalApplication.getInstance().getRegId());//token:手机token推送消息使用
		SLog.e("token:reEnterPwd:::"+( TextUtils.isEmpty(GlobalApplication.getInstance().getRegId())?"":GlobalApplication.getInstance().getRegId()));
		params.put("device_type", "1");//设备类型：1安卓

		// Because the request uses get, every parameter, the password included, is encoded into
		// the query string.
		client.get("https://api.school.example/Register/Login", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						// Any body that contains the substring "error" counts as a rejected
						// password. Every other body counts as accepted; for example, a body
						// without that word takes the else branch.
						if (result.contains("error")) {// 密码错误
							SToast.getInstance().ToastShort(context.getString(R.string.re_enter_pwd_error));
						} else {
							// The password is saved and committed before the handler is notified,
							// so the handler's receiver already sees the new value.
							SharePrefUtil.putString("userpass", pwd);
							SharePrefUtil.commit();
							SLog.d("AsyncHttpClient-----------------------response----------：：："+result);
							// The message is obtained from the handler itself, so its target is
							// set and it is handled on that handler's looper.
							submitHandler.sendMessage(submitHandler
									.obtainMessage());
						}
					}

					@SuppressLint("NewApi")
					@Override
					public void onStart() {
						super.onStart();
						SLog.d("AsyncHttpClient-----------------------onStart");
						// The loading view belongs to the current activity, so it is only shown
						// while that activity is neither finishing nor destroyed. isDestroyed
						// needs API level 17, which is why NewApi is suppressed.
						if(!ActManager.getInstance().getCurrentActivity().isFinishing() && !ActManager.getInstance().getCurrentActivity().isDestroyed()) {
							mLoadView.show();
						}
					}

					@SuppressLint("NewApi")
					@Override
					public void onFinish() {
						super.onFinish();
						SLog.d("AsyncHttpClient-----------------------onFinish");
						if(!ActManager.getInstance().getCurrentActivity().isFinishing() && !ActManager.getInstance().getCurrentActivity().isDestroyed()) {
							mLoadView.dismiss();
						}
					}

					@SuppressLint("NewApi")
					@Override
					public void onFailure(Throwable error, String content) {
						SLog.e("AsyncHttpClient-----------------------onFailure--------------"
								+ error);
						// Network and server failures show the same message as a wrong password.
						SToast.getInstance().ToastShort(context.getString(R.string.re_enter_pwd_error));
						if(!ActManager.getInstance().getCurrentActivity().isFinishing() && !ActManager.getInstance().getCurrentActivity().isDestroyed()) {
							mLoadView.dismiss();
						}
					}


				});
	}
	

	/**
	 * 密码验证成功后的回调
	 * @param handler
	 */
	public void setSubmitHandler(Handler handler) {
		// This handler receives one empty message for each accepted password.
		this.submitHandler = handler;
	}
	
}
