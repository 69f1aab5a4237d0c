package com.alnorix.school.app.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alnorix.school.app.R;
import com.alnorix.school.app.util.SLog;

/**
 * 公开通告网页（未登入或校友）：点击的 PDF 链接不在网页里打开，
 * 而是以 "pdfUrl_forAllUser" 交给 SchoolNotificationActivity 注册的 handler 显示
 */
public class WapPageView_onlyForAllUserPDF extends LinearLayout implements View.OnClickListener {
	private WebView mWebView;
	private Handler allUser_web_viewPDF_handler;

	public WapPageView_onlyForAllUserPDF(Context context) {
		super(context);
		initView(context);
	}

	public WapPageView_onlyForAllUserPDF(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_noticewappage, this, true);
		mWebView = (WebView) findViewById(R.id.webview);
		Button btn_back = (Button) findViewById(R.id.btn_back);
		Button btn_forward = (Button) findViewById(R.id.btn_forward);
		btn_back.setOnClickListener(this);
		btn_forward.setOnClickListener(this);

		mWebView.getSettings().setPluginsEnabled(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.toLowerCase().contains(".pdf")) {
					// PDF 链接交给通知页下载显示
					SLog.e("pdfUrl_forAllUser-------------" + url);
					Message msg = allUser_web_viewPDF_handler.obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putString("pdfUrl_forAllUser", url);
					msg.setData(bundle);
					allUser_web_viewPDF_handler.sendMessage(msg);
				} else {
					view.loadUrl(url);
				}
				return true;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			}
			break;
		case R.id.btn_forward:
			if (mWebView.canGoForward()) {
				mWebView.goForward();
			}
			break;
		default:
			break;
		}
	}

	public void loadUrl(String url) {
		mWebView.loadUrl(url);
	}

	public void setAllUser_web_viewPDF_handler(Handler handler) {
		this.allUser_web_viewPDF_handler = handler;
	}
}
