/*
 * Password change form: onClick validates the three fields, then loadHttpData sends the stored
 * username with the old and new passwords as a GET request. A LoadView on the current activity is
 * shown at request start and dismissed at finish or failure. On success the new password replaces
 * userpass in SharePrefUtil and the registered OnClickItemInterface is asked to return to the
 * settings view, so setOnClickItemInterface must be called first. loadDynacData clears all three
 * fields for reuse.
 */
package com.alnorix.school.app.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alnorix.school.app.R;
import com.alnorix.school.app.cache.Constants;
import com.alnorix.school.app.interfaces.OnClickItemInterface;
import com.alnorix.school.app.util.ActManager;
import com.alnorix.school.app.util.SLog;
import com.alnorix.school.app.util.SToast;
import com.alnorix.school.app.util.SharePrefUtil;
import com.alnorix.school.app.util.StringUtil;

public class ModifyPasswordView extends LinearLayout implements View.OnClickListener {

	private EditText ed_OldPassword, ed_NewPassword, ed_NewPassword_Comfirm;
	private Button btn_SubmitPassword;
	private LoadView mLoadView;

	public ModifyPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ModifyPasswordView(Context context) {
		super(context);
		initView(context);

	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_modifypassword, this, true);

		ed_OldPassword = (EditText) findViewById(R.id.txt_oldpassword);
		ed_NewPassword = (EditText) findViewById(R.id.txt_newpassword);
		ed_NewPassword_Comfirm = (EditText) findViewById(R.id.txt_newpassword_comfirm);
		btn_SubmitPassword = (Button) findViewById(R.id.btn_submit_password);
		// Only the submit button gets this view as listener, so onClick only ever sees that id.
		btn_SubmitPassword.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit_password:
			// 判断输入
			if (TextUtils.isEmpty(ed_OldPassword.getText())) {
				SToast.getInstance().ToastLong("請輸入你的舊密碼!");
				break;
			} else if (TextUtils.isEmpty(ed_NewPassword.getText())) {
				SToast.getInstance().ToastLong("請輸入你的新密碼!");
				break;	
			}else if (!TextUtils.equals(ed_NewPassword.getText(), ed_NewPassword_Comfirm.getText())) {
				SToast.getInstance().ToastLong("你兩次輸入的新密碼不一致，請重新輸入!");
				ed_NewPassword.setText("");
				ed_NewPassword_Comfirm.setText("");
				break;
			}
			// 輸入有效則提交修改請求
			loadHttpData();
			break;

		default:
			break;
		}
	}

	public void loadHttpData() {

		mLoadView = new LoadView(ActManager.getInstance().getCurrentActivity());

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// The username comes from a prior login's saved value, with the empty-string default
		// passed through replaceBlank when none was saved.
		params.put("username", StringUtil.replaceBlank(SharePrefUtil.getString("username", "")));
		// Unlike LoginView, the passwords here are sent untrimmed, so leading or trailing spaces
		// are kept.
		params.put("oldPassword", ed_OldPassword.getText().toString());
		params.put("newPassword", ed_NewPassword.getText().toString());

		client.get("https://school-portal.example/Register/ChangePassword", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						// Same rule as login: a body containing the substring error is a failure,
						// and SharePrefUtil is then left unchanged.
						if(response.contains("error")){
							SToast.getInstance().ToastLong("修改密碼失敗!");
						}else{
							SharePrefUtil.putString("userpass", ed_NewPassword.getText().toString());
							SharePrefUtil.commit();
							SLog.d("AsyncHttpClient-----------------------response----------：：："+response);
							clickListener.clickEvent(-1, Constants.SETTING_INNER_SETTINGVIEW, 0);						
							SToast.getInstance().ToastLong("修改密碼成功!");	
						}
					}

					@Override
					@SuppressLint("NewApi")
					public void onStart() {
						super.onStart();
						SLog.d("AsyncHttpClient-----------------------onStart");
						if (!(ActManager.getInstance().getCurrentActivity().isFinishing() || ActManager.getInstance().getCurrentActivity().isDestroyed())){
							mLoadView.show();
						}
					}

					@Override
					@SuppressLint("NewApi")
					public void onFinish() {
						super.onFinish();
						SLog.d("AsyncHttpClient-----------------------onFinish");
						if (!(ActManager.getInstance().getCurrentActivity().isFinishing() || ActManager.getInstance().getCurrentActivity().isDestroyed())){
							mLoadView.dismiss();
						}
					}

					@Override
					@SuppressLint("NewApi")
					public void onFailure(Throwable e, String response) {
						SLog.e("AsyncHttpClient-----------------------onFailure--------------"
								+ e);
						if (!(ActManager.getInstance().getCurrentActivity().isFinishing() || ActManager.getInstance().getCurrentActivity().isDestroyed())){
							mLoadView.dismiss();
						}
						SToast.getInstance().ToastLong("修改密碼失败!");

					}
				});

	}

	private OnClickItemInterface clickListener;

	public void setOnClickItemInterface(OnClickItemInterface listener) {

		this.clickListener = listener;

	}

	/**
	 * Clears only the on-screen inputs so a reopened form starts empty; saved credentials are
	 * untouched.
	 */
	public void loadDynacData() {
		ed_OldPassword.setText("");
		ed_NewPassword.setText("");
		ed_NewPassword_Comfirm.setText("");
	}

}
