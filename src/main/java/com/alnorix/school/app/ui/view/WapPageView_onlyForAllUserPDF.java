/*
 * Public notice web page. Ordinary links stay inside the WebView, but PDF links become a message
 * on a handler set by the owner, so the owner can download and show the file.
 */
package com.alnorix.school.app.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.alnorix.school.app.R;
import com.alnorix.school.app.util.SLog;

/**
 * 公开通告网页（未登入或校友）：点击的 PDF 链接不在网页里打开，
 * 而是以 "pdfUrl_forAllUser" 交给 SchoolNotificationActivity 注册的 handler 显示
 */
public class WapPageView_onlyForAllUserPDF extends WapPageView {
	private Handler allUser_web_viewPDF_handler;

	public WapPageView_onlyForAllUserPDF(Context context) {
		this(context, null);
	}

	public WapPageView_onlyForAllUserPDF(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.view_noticewappage);
	}

	@Override
	protected void openLink(WebView view, String url) {
		// The match ignores case and looks anywhere in the URL, so ".pdf" inside a query string
		// also counts.
		if (url.toLowerCase().contains(".pdf")) {
			// PDF 链接交给通知页下载显示
			SLog.e("pdfUrl_forAllUser-------------" + url);
			// The handler is used without a check, so setAllUser_web_viewPDF_handler must be
			// called before any PDF link is followed.
			Message msg = allUser_web_viewPDF_handler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putString("pdfUrl_forAllUser", url);
			msg.setData(bundle);
			allUser_web_viewPDF_handler.sendMessage(msg);
		} else {
			view.loadUrl(url);
		}
	}

	public void setAllUser_web_viewPDF_handler(Handler handler) {
		this.allUser_web_viewPDF_handler = handler;
	}
}
