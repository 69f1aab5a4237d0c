package com.alnorix.school.app.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.artifex.mupdf.PdfView;
import com.alnorix.school.app.R;
import com.alnorix.school.app.api.GlobalApplication;
import com.alnorix.school.app.util.ActManager;
import com.alnorix.school.app.util.Downloader;
import com.alnorix.school.app.util.SLog;
import com.alnorix.school.app.xml.model.NoticeDetailModel;

import java.io.File;
import java.io.IOException;

/**
 * 通告回覆页的下载页：下载通告的附件（NoticeDetailModel 的 Attachment）并以 PDF 显示
 */
public class SchoolNotificationDownloadView extends LinearLayout {
	private LoadView mLoadView;
	private TextView errMessage;
	private LinearLayout rootView;
	private Context mContext;
	private PdfView pdfView;

	public SchoolNotificationDownloadView(Context context) {
		super(context);
		mContext = context;
		initView(context);
	}

	public SchoolNotificationDownloadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_noticecallback, this, true);
		rootView = (LinearLayout) findViewById(R.id.view_root);
		errMessage = (TextView) findViewById(R.id.txv_errorMessage);

		mLoadView = new LoadView(ActManager.getInstance().getCurrentActivity());
	}

	public void loadHttpData() {
		NoticeDetailModel detailModel = GlobalApplication.getInstance().getNoticeDetailModel();
		// 附件地址来自回覆页加载的通告详情
		final String url = detailModel != null && detailModel.getAttachment() != null
				? detailModel.getAttachment().trim() : "";

		mLoadView.show();
		String SDCardRoot = Environment.getExternalStorageDirectory().toString();
		File dirs = new File(SDCardRoot, "pdf");
		dirs.mkdir();
		final File file = new File(dirs, "Read.pdf");
		if (file.exists()) {
			file.delete();
		}
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Boolean isDownload = Downloader.DownloadFile(url, file);
				Message msg = mloadHandler.obtainMessage();
				if (!isDownload) {
					SLog.e("DownloadFile error -------------");
					msg.what = -1;
					Bundle b = new Bundle();
					b.putString("errorMessage", "Sorry, an error occurred while processing your request.");
					msg.setData(b);
				}
				// 下载完成通知主线程更新界面
				mloadHandler.sendMessage(msg);
			}
		}).start();
	}

	private Handler mloadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mLoadView.dismiss();
			if (msg.what == -1) {
				showerrorpage(msg.getData().getString("errorMessage"));
			} else {
				showPdf();
			}
		}
	};

	private void showPdf() {
		errMessage.setVisibility(View.GONE);
		if (pdfView == null) {
			pdfView = new PdfView(mContext);
			rootView.addView(pdfView);
		}
		pdfView.showPdf();
	}

	private void showerrorpage(String errorMessage) {
		errMessage.setVisibility(View.VISIBLE);
		errMessage.setText(errorMessage);
		rootView.removeAllViews();
		pdfView = null;
	}
}
