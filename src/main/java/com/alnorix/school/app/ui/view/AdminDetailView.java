/*
 * Form view with two text fields that submits a message to the administrator. loadHttpTask reads
 * the stored username, checks both fields, and posts username, message and content with
 * AsyncHttpClient. A LoadView is shown while the request runs. On success a toast appears and
 * GlobalApplication's switch handler is sent CONSTRACT_INNER_FELLOWLIST.
 */
package com.alnorix.school.app.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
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
import com.alnorix.school.app.util.StringUtil;

public class AdminDetailView extends LinearLayout{
	private OnClickItemInterface clickListener;
	private EditText edMsgContent,edContent;
	private LoadView mLoadView;
	private Activity mActivity;
	
	public AdminDetailView(Context context) {
		super(context);
		initView(context);
	}
	public AdminDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context) {

		LayoutInflater.from(context).inflate(R.layout.view_constractadmin,
				this, true);
		edMsgContent = (EditText) findViewById(R.id.ed_msgcontent);
		edContent = (EditText) findViewById(R.id.ed_content);
		// The activity current at construction is kept both for the LoadView and for the lifecycle
		// checks in the request callbacks.
		mActivity = ActManager.getInstance().getCurrentActivity();
		mLoadView = new LoadView(mActivity);
	}

	
	public void loadHttpTask(){
		AsyncHttpClient client = new AsyncHttpClient();
		
		RequestParams params = new RequestParams();
		
		String userName = SharePrefUtil.getString("username","");

		// Without a stored username the method does nothing and shows no message; the field checks
		// run only when a username is stored.
		if(!TextUtils.isEmpty(userName)){
			// Either field empty shows the same toast and returns before any request is made;
			// whitespace-only text passes, because TextUtils.isEmpty checks length only.
			if(TextUtils.isEmpty(edMsgContent.getText().toString())){
				SToast.getInstance().ToastShort("輸入內容不能為空!");
				return;
			}
			if(TextUtils.isEmpty(edContent.getText().toString())){
				SToast.getInstance().ToastShort("輸入內容不能為空!");
				return;
			}
			// Blanks are stripped from the username only; message and content are sent exactly as
			// typed.
			params.put("username",StringUtil.replaceBlank(userName));
			params.put("message",edMsgContent.getText().toString());
			params.put("content",edContent.getText().toString());

			client.post("http://school.example/Message/NewMessageAdmin", params,
					new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(String response) {
					super.onSuccess(response);
					SLog.d("AsyncHttpClient-----------------------response----------"
							);
					
					SToast.getInstance().ToastShort("提交成功!");
					
					android.os.Message msg = GlobalApplication.getInstance()
							.getSwitchToFellowListHandler().obtainMessage();
					msg.what = Constants.CONSTRACT_INNER_FELLOWLIST;
					GlobalApplication.getInstance().getSwitchToFellowListHandler()
							.sendMessage(msg);

				}

				@SuppressLint("NewApi")
				@Override
				public void onStart() {
					// called before request is started
					super.onStart();
					SLog.d("AsyncHttpClient-----------------------onStart");
					// isFinishing and isDestroyed guard every LoadView call so the dialog is not
					// shown or dismissed on an activity that is going away; isDestroyed needs API
					// 17, hence the NewApi suppression.
					if(!mActivity.isFinishing() && !mActivity.isDestroyed()){
						mLoadView.show();
					}
					

				}

				@SuppressLint("NewApi")
				@Override
				public void onFinish() {
					// called after request succeeded or failed
					super.onFinish();
					SLog.d("AsyncHttpClient-----------------------onFinish");
					if(!mActivity.isFinishing() && !mActivity.isDestroyed()){
						mLoadView.dismiss();
					}

				}

				@SuppressLint("NewApi")
				@Override
				public void onFailure(Throwable error, String response) {
					SLog.e("AsyncHttpClient-----------------------onFailure--------------"
							+ error);
					// Failure shows a toast and leaves the form as it is, sending nothing to the
					// switch handler.
					SToast.getInstance().ToastShort("提交失敗!");
					if(!mActivity.isFinishing() && !mActivity.isDestroyed()){
						mLoadView.dismiss();
					}
				}

			});
		}
	}
	/**
	 * Set listener
	 * 
	 * @param listener
	 */
	public void setOnClickItemInterface(OnClickItemInterface listener) {
		this.clickListener = listener;
	}

}
