/*
 * Downloads a PDF from a given URL into the fixed file pdf/Read.pdf under external storage and
 * shows it in a PdfView. loadHttpData clears the container, shows the LoadView built once in
 * initView, and runs Downloader on a background thread. That thread then posts an empty message to
 * mloadHandler, which on the main thread dismisses the dialog and calls showPdf.
 */
package com.alnorix.school.app.ui.view;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.artifex.mupdf.PdfView;
import com.alnorix.school.app.R;
import com.alnorix.school.app.interfaces.OnClickItemInterface;
import com.alnorix.school.app.util.ActManager;
import com.alnorix.school.app.util.Downloader;
import com.alnorix.school.app.util.FileUtils;
import com.alnorix.school.app.util.SLog;

import java.io.File;
import java.io.IOException;

public class MeetingDetailView extends LinearLayout implements View.OnClickListener {
	private int viewIndex;
	private LinearLayout rootView;
	private PdfView pdfView;
	private LoadView mLoadView;
	private Context mContext;
	/**
	 * This Handler is bound to the thread that builds the view; any message, whatever its
	 * contents, dismisses the dialog and displays the file.
	 */
	private Handler mloadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mLoadView.dismiss();
			showPdf();
		}

	};

	public MeetingDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView(context);
	}

	public MeetingDetailView(Context context) {
		super(context);
		mContext = context;
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_absencecallback, this, true);

		this.rootView = (LinearLayout) findViewById(R.id.view_absroot);
		this.mLoadView = new LoadView(ActManager.getInstance()
				.getCurrentActivity());
	}

	@Override
	public void onClick(View v) {
	}

	public void loadHttpData(final String url) {
		rootView.removeAllViews();
		// Nulling pdfView makes showPdf build and attach a new PdfView, since removeAllViews has
		// already detached the old one.
		pdfView = null;
		final String extStorageDirectory = Environment
				.getExternalStorageDirectory().toString();
		File folder = new File(extStorageDirectory, "pdf");
		folder.mkdir();
		final File file = new File(folder, "Read.pdf");
		try {
			file.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// With an empty url the folder and file are still created, but no download or display
		// happens and the dialog stays hidden.
		if (!TextUtils.isEmpty(url)) {
			mLoadView.show();

			// 后台下载 PDF，完成后通知主线程显示
			new Thread(new Runnable() {
				@Override
				public void run() {
					SLog.e("file path:::" + extStorageDirectory.concat("/pdf/Read.pdf"));
					FileUtils.cleanFile(extStorageDirectory.concat("/pdf/Read.pdf"));
					// The download blocks this worker thread only, and the message is sent after
					// it returns, so showPdf never runs before the file is written.
					Downloader.DownloadFile(url, file);
					Message msg = mloadHandler.obtainMessage();
					mloadHandler.sendMessage(msg);
				}

			}).start();

		}
	}

	public void showPdf() {

		if (pdfView == null) {
			pdfView = new PdfView(mContext);
			rootView.addView(pdfView);
		}
		pdfView.showPdf();
	}

	private OnClickItemInterface clickListener;

	public void setOnClickItemInterface(OnClickItemInterface listener) {

		this.clickListener = listener;

	}
}
