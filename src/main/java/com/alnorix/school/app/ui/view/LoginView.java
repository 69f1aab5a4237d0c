/*
 * Login form widget: a click on the login button checks that both fields are filled, then
 * loadHttpData sends the username, password, push registration id and a device type of 1 as a GET
 * request. The response handler stores or clears credentials in SharePrefUtil and shows a LoadView
 * on the current activity while the request runs. On success it asks the registered
 * OnClickItemInterface to open the inner page for the focused tab, so setOnClickItemInterface must
 * be called before a successful login.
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
import com.alnorix.school.app.api.GlobalApplication;
import com.alnorix.school.app.cache.Constants;
import com.alnorix.school.app.interfaces.OnClickItemInterface;
import com.alnorix.school.app.util.ActManager;
import com.alnorix.school.app.util.SLog;
import com.alnorix.school.app.util.SToast;
import com.alnorix.school.app.util.SharePrefUtil;

public class LoginView extends LinearLayout implements View.OnClickListener {

	private EditText ed_UserName, ed_UserPass;
	private Button btn_Login;
	private LoadView mLoadView;

	public LoginView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public LoginView(Context context) {
		super(context);
		initView(context);

	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_login, this, true);

		ed_UserName = (EditText) findViewById(R.id.txt_username);
		ed_UserPass = (EditText) findViewById(R.id.txt_password);
		btn_Login = (Button) findViewById(R.id.btn_login);
		btn_Login.setOnClickListener(this);
		// Clicks on the two text fields reach onClick but fall to the default case and do nothing.
		ed_UserName.setOnClickListener(this);
		ed_UserPass.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			// 判断输入
			if (TextUtils.isEmpty(ed_UserName.getText())) {
				SToast.getInstance().ToastLong("請輸入你的賬戶!");
				break;
			} else if (TextUtils.isEmpty(ed_UserPass.getText())) {
				SToast.getInstance().ToastLong("請輸入你的密碼!");
				break;
			}
			// 账户和密码都已输入则发起登录请求
			loadHttpData();
			break;

		default:
			break;
		}
	}

	public void loadHttpData() {

		// A new dialog is built for each request, bound to whatever activity ActManager reports as
		// current at click time.
		mLoadView = new LoadView(ActManager.getInstance().getCurrentActivity());

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("username", ed_UserName.getText().toString().trim());
		params.put("password", ed_UserPass.getText().toString().trim());
		// A null or empty registration id is sent as an empty string rather than left out.
		params.put(
				"token",
				TextUtils.isEmpty(GlobalApplication.getInstance().getRegId())?"":GlobalApplication.getInstance().getRegId());
		SLog.e("token:login:::"+(TextUtils.isEmpty(GlobalApplication.getInstance().getRegId())?"":GlobalApplication.getInstance().getRegId()));
		params.put("device_type", "1");

		client.get("https://school-portal.example/Register/Login", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						// Any body containing the substring error counts as failure; everything
						// else, even an empty body, counts as success and is stored whole as
						// userrole.
						if(response.contains("error")){
							SharePrefUtil.putString("username", "");
							SharePrefUtil.commit();
							SToast.getInstance().ToastLong(R.string.login_fail);
						}else{
							SharePrefUtil.putString("username", ed_UserName.getText().toString().trim());
							SharePrefUtil.putString("userpass", ed_UserPass.getText().toString().trim());
							SharePrefUtil.putString("userrole", response);
							SharePrefUtil.commit();
							SLog.d("AsyncHttpClient-----------------------response----------：：："+response);
							// Tab index 1 to 4 selects the inner page; any other index still saves
							// credentials and shows success, but without navigating.
							if(GlobalApplication.getInstance().getFocusTabIndex()==1){
								clickListener.clickEvent(-1, Constants.NOTICE_INNER_NOTICE, 0);	
							}else if(GlobalApplication.getInstance().getFocusTabIndex()==2){
								clickListener.clickEvent(-1, Constants.ABSLEAVE_INNER_LEAVELIST, 0);								
							}else if(GlobalApplication.getInstance().getFocusTabIndex()==3){
								clickListener.clickEvent(-1, Constants.CONSTRACT_INNER_FELLOWLIST, 0);								
							}else if(GlobalApplication.getInstance().getFocusTabIndex()==4){
								clickListener.clickEvent(-1, Constants.SETTING_INNER_SETTINGVIEW, 0);								
							}
							SToast.getInstance().ToastLong(R.string.login_success);
						}
					}

					@Override
					@SuppressLint("NewApi")
					public void onStart() {
						super.onStart();
						SLog.d("AsyncHttpClient-----------------------onStart");
						// isDestroyed needs API level 17, hence the NewApi suppression; the dialog
						// is skipped once the current activity is finishing or destroyed.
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
						// A failed request clears only the saved username, leaving userpass and
						// userrole from an earlier login in place.
						SharePrefUtil.putString("username", "");
						SharePrefUtil.commit();
						SToast.getInstance().ToastLong(R.string.login_fail);
						if (!(ActManager.getInstance().getCurrentActivity().isFinishing() || ActManager.getInstance().getCurrentActivity().isDestroyed())){
							mLoadView.dismiss();
						}

					}
				});

	}

	private OnClickItemInterface clickListener;

	public void setOnClickItemInterface(OnClickItemInterface listener) {

		this.clickListener = listener;

	}
}
