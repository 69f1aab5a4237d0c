/*
 * Hosts a WebView for a local contact page and lets that page's script ask the app to phone or
 * email someone. Navigation stays inside the app's asset pages. The script bridge, named
 * "android", stores the number or address in a field and posts a message. mHandler then shows a
 * call confirmation or an email chooser on its own thread.
 */
package com.alnorix.school.app.ui.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.alnorix.school.app.R;
import com.alnorix.school.app.interfaces.OnClickItemInterface;
import com.alnorix.school.app.util.SLog;

public class ConstractView extends LinearLayout
{
	private OnClickItemInterface clickListener;
	private Context mContext;
	private WebView mWebView;
	private String mPhone;
	private String mEmailAddr;

	public ConstractView(Context context)
	{
		super(context);
		initView(context);
	}

	public ConstractView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context);
	}

	@SuppressLint("JavascriptInterface")
	private void initView(Context context)
	{
		LayoutInflater.from(context).inflate(R.layout.view_constract, this, true);
		mWebView = (WebView) findViewById(R.id.constractwebview);
		//如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
		mWebView.getSettings().setPluginsEnabled(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		//只在本地的联络页内浏览，别的网页不能调用 android 接口
		mWebView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				return !url.startsWith("file:///android_asset/");
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		//取消滚动条  
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setAnimationCacheEnabled(true);
		//取消焦点获取
		mWebView.setFocusable(false);
		mWebView.setFocusableInTouchMode(false);
		mContext = context;
		// Bridge methods store their argument and post a message instead of acting directly,
		// because the dialog and activity start must run on mHandler's thread, not the one the
		// bridge call arrives on.
		mWebView.addJavascriptInterface(new Object()
		{
			/**
			 * 供网页中的JavaScript调用：打电话或发邮件
			 */
			@JavascriptInterface
			public void callPhone(String phone)
			{
				SLog.d("call phone:"+phone);
				// The field is read only when the message is handled, so a second call before then
				// replaces the number the first dialog shows.
				mPhone = phone;
				
				// A null or empty number posts nothing.
				if (!TextUtils.isEmpty(mPhone))
				{
					Message msg = new Message();
					msg.what = 0;
					mHandler.sendMessage(msg);
				}
			}
			
			@JavascriptInterface
			public void sendEmail(String emailAddr)
			{
				SLog.d("send email:"+emailAddr);
				mEmailAddr = emailAddr;
				
				if (!TextUtils.isEmpty(mEmailAddr))
				{
					Message msg = new Message();
					msg.what = 1;
					mHandler.sendMessage(msg);
				}
			}
		}, "android");
	}

	public void loadUrl(String url)
	{
		mWebView.loadUrl(url);
	}

	public void setOnClickItemInterface(OnClickItemInterface listener)
	{
		clickListener = listener;
	}

	/**
	 * what 0 asks to confirm a call to mPhone, what 1 opens a chooser for a plain-text send to
	 * mEmailAddr, and any other value only reaches super.
	 */
	Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			SLog.d("handle message, msg.what:"+msg.what);
			if (msg.what == 0)
			{
				String calmessage = mContext.getString(R.string.message_call_phone);
				new AlertDialog.Builder(mContext).setMessage(mPhone).setPositiveButton(mContext.getString(R.string.btn_call), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						// ACTION_CALL dials at once after confirmation rather than opening the
						// dialer, which needs the CALL_PHONE permission.
						Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + mPhone));
						mContext.startActivity(phoneIntent);
					}
				}).setNegativeButton(mContext.getString(R.string.btn_cancel), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
					}
				}).show();				
			}
			else if (msg.what == 1)
			{
				Intent data = new Intent(Intent.ACTION_SEND);
				data.setType("text/plain");
				// The address goes in as a one-element array because EXTRA_EMAIL takes a list of
				// recipients.
				data.putExtra(Intent.EXTRA_EMAIL, new String[] { mEmailAddr });
				mContext.startActivity(Intent.createChooser(data, mContext.getString(R.string.select_your_client)));
			}
			
			super.handleMessage(msg);
		}
	};
}
