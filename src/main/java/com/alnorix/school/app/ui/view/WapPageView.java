/*
 * In-app web page. The constructor inflates a layout holding the WebView and the back and forward
 * buttons, and it turns on JavaScript and plugins. Every link the page follows is routed through
 * openLink, which subclasses override to send some links elsewhere. loadUrl loads a page directly
 * without passing through openLink.
 */
package com.alnorix.school.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alnorix.school.app.R;
import com.alnorix.school.app.interfaces.OnClickItemInterface;

/**
 * 网页页面：WebView 加上后退、前进按钮
 */
public class WapPageView extends LinearLayout implements View.OnClickListener {
	private OnClickItemInterface clickListener;
	private WebView mWebView;

	public WapPageView(Context context) {
		this(context, null);
	}

	public WapPageView(Context context, AttributeSet attrs) {
		this(context, attrs, R.layout.view_webaddr);
	}

	/**
	 * Subclasses may pass another layout, but it must still contain webview, btn_back and
	 * btn_forward.
	 */
	protected WapPageView(Context context, AttributeSet attrs, int layoutId) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(layoutId, this, true);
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
				// Returning true tells the WebView that the link was handled here, so it loads
				// only what openLink loads.
				openLink(view, url);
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
			// Back and forward do nothing at either end of the history.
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

	// 链接在本页内打开
	protected void openLink(WebView view, String url) {
		view.loadUrl(url);
	}

	public void loadUrl(String url) {
		mWebView.loadUrl(url);
	}

	public void setOnClickItemInterface(OnClickItemInterface listener) {
		this.clickListener = listener;
	}
}
