/*
 * Shows the attachment of one circular in a WebView. loadHttpData(pos) takes the circular ID and
 * student ID from the shared notice list at pos and requests the circular detail with the saved
 * username. ParseXml stores the result as GlobalApplication's detail model. The attachment address
 * from that model then goes to showDetail, which opens it through an online document viewer page.
 * The shared layout's back and forward buttons are hidden because this view never navigates.
 */
package com.alnorix.school.app.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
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
import com.alnorix.school.app.util.SharePrefUtil;
import com.alnorix.school.app.xml.ParseXml;
import com.alnorix.school.app.xml.model.CircularModel;
import com.alnorix.school.app.xml.model.NoticeModel;

import java.util.List;

public class SchoolNotificationViewDetail extends LinearLayout implements View.OnClickListener {
	private OnClickItemInterface clickListener;
	private WebView mWebView;
	private LoadView mLoadView;
	
	public SchoolNotificationViewDetail(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public SchoolNotificationViewDetail(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_wappage, this, true);
		mWebView = (WebView)findViewById(R.id.webview);
		Button btn_back = (Button) findViewById(R.id.btn_back);
		Button btn_forward = (Button) findViewById(R.id.btn_forward);
		btn_back.setVisibility(View.GONE);
		btn_forward.setVisibility(View.GONE);
    		mWebView.getSettings().setPluginsEnabled(true);
		// The viewer page is loaded as a web page, and JavaScript lets it render inside the
		// WebView.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// Installing a plain WebViewClient keeps link navigation inside this WebView instead of
		// handing it to an external browser.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.setVerticalScrollBarEnabled(false);	   
		mWebView.setAnimationCacheEnabled(true);	
		// Not focusable, so the page does not take focus from surrounding views.
		mWebView.setFocusable(false);
		mWebView.setFocusableInTouchMode(false); 	 
		mLoadView = new LoadView(ActManager.getInstance().getCurrentActivity());
	}

	@Override
	public void onClick(View v) {
		// Both cases pass the reward grid code to the listener; the third argument, 0 or 1,
		// distinguishes the external list from the internal one.
		switch (v.getId()) {
		case R.id.image_external:
			clickListener.clickEvent(Constants.GRID_REWARD, Constants.GRID_REWARD_INNER_EXTERNALLIST, 0);
			break;
		case R.id.image_internal:
			clickListener.clickEvent(Constants.GRID_REWARD, Constants.GRID_REWARD_INNER_INTERNALLIST, 1);
			break;
		default:
			break;
		}
	}
	
	public void loadHttpData(int posInfo) {
		NoticeModel noticeInfoModel = GlobalApplication.
				getInstance().getNoticeInfoModel();
		// The empty defaults make a missing model or list end at the early return below, without a
		// request.
		String id = "";
		String studentId = "";
		String circleId = "";
		if (noticeInfoModel != null) {
			List<CircularModel> noticeArrayList = 
					noticeInfoModel.getNoticeArrayList();
			if (noticeArrayList == null || noticeArrayList.size() == 0) {
				id = "";
				studentId = "";
				circleId = "";
			}else {
				// posInfo must be a valid index into the shared list, or get throws.
				id = noticeArrayList.get(posInfo).getID();
				studentId = noticeArrayList.get(posInfo).getStudentID();
				// Both the id and the circular parameter come from getID, so the same value is
				// checked twice and sent once as circularId.
				circleId = noticeArrayList.get(posInfo).getID();
			}
		}
		String username =  SharePrefUtil.getString("username", "");
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(id) 
				|| TextUtils.isEmpty(studentId) || TextUtils.isEmpty(circleId)) {
			return;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		 params.put("username", username);
		 params.put("studentId", studentId);
		 params.put("circularId", circleId);
		 client.get("https://st.school-portal.example/Circular/GetCircularDetail", params, new  AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				ParseXml parseXml = new ParseXml(response);
				parseXml.parseActivitySchoolNoticeDetail();
				// The attachment is passed on as parsed, with no empty check before it is loaded.
				String url = GlobalApplication.getInstance().
					getNoticeDetailModel().getAttachment();
				showDetail(url);
				SLog.d("AsyncHttpClient-----------------------response----------");
			}
			
			@SuppressLint("NewApi")
			@Override
			public void onStart() {
				super.onStart();
				SLog.d("AsyncHttpClient-----------------------onStart");
				if(ActManager.getInstance().
						getCurrentActivity().isFinishing() ||
						ActManager.getInstance().
						getCurrentActivity().isDestroyed()){
				}else{
					mLoadView.show();
				}
			}
			
			@SuppressLint("NewApi")
			@Override
			public void onFinish() {
				super.onFinish();
				SLog.d("AsyncHttpClient-----------------------onFinish");
				if(ActManager.getInstance().
						getCurrentActivity().isFinishing() ||
						ActManager.getInstance().
						getCurrentActivity().isDestroyed()){
				}else{
					mLoadView.dismiss();
				}
			}
			
			@SuppressLint("NewApi")
			@Override
			public void onFailure(Throwable error, String content) {
				SLog.e("AsyncHttpClient-----------------------onFailure--------------"+error);
				if (ActManager.getInstance().
						getCurrentActivity().isFinishing() ||
						ActManager.getInstance().
						getCurrentActivity().isDestroyed()) {
				}else{
					mLoadView.dismiss();
				}
			}
		});
	}
	
	protected void showDetail(String pdf) {
		// Uri.encode percent-escapes the attachment address so its own "?" and "&" stay inside the
		// url parameter. For example, "a b&c" becomes "a%20b%26c".
		mWebView.loadUrl("http://docs.google.com/gview?embedded=true&url=" + Uri.encode(pdf));
	}

	public void setOnClickItemInterface(OnClickItemInterface listener) {
		this.clickListener = listener;
	}
}
