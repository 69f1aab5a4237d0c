/*
 * Shows one leave record as a PDF. loadHttpData clears the view, shows a LoadView, and on a worker
 * thread downloads the record chosen by index from GlobalApplication's leave list into
 * pdf/Read.pdf on external storage. When the download call returns, mloadHandler runs on the
 * view's thread, dismisses the LoadView and replaces the content with a new PdfView. rootView and
 * mLoadView are shared by both steps.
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
import com.alnorix.school.app.api.GlobalApplication;
import com.alnorix.school.app.interfaces.OnClickItemInterface;
import com.alnorix.school.app.util.ActManager;
import com.alnorix.school.app.util.Downloader;
import com.alnorix.school.app.util.FileUtils;
import com.alnorix.school.app.util.SLog;
import com.alnorix.school.app.util.StringUtil;
import com.alnorix.school.app.xml.model.LeaveListModel;
import com.alnorix.school.app.xml.model.LeaveModel;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class AbsLeaveDetailView extends LinearLayout implements View.OnClickListener  {
	private OnClickItemInterface clickListener;
	@SuppressWarnings("unused")
	private int viewIndex;
	private Context mContext;
	private LinearLayout rootView;
	private LoadView mLoadView; 
	private PdfView pdfView;
	/**
	 * Bound to the looper of the thread that builds the view, so the worker thread can hand view
	 * changes back to it; the message carries no data.
	 */
	private Handler mloadHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			mLoadView.dismiss();
			showPdf();
		}
	};

	public AbsLeaveDetailView(Context context) {
		super(context);
		mContext = context;
		initView(context);
	}
	public AbsLeaveDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView(context);
	}
	
	private void initView(Context context) {

		LayoutInflater.from(context).inflate(R.layout.view_absencecallback,
				this, true);
		rootView = (LinearLayout) findViewById(R.id.view_absroot); 
		// Uses whichever activity ActManager reports as current when this view is built.
		mLoadView = new LoadView(ActManager.getInstance().getCurrentActivity());
	}

	@Override
	public void onClick(View v) {
	}
	
	public void loadHttpData(final int pos) {

		// Old content is removed first, so a previous PDF is not left visible while the new one
		// downloads.
		rootView.removeAllViews();
		mLoadView.show();

		final String extStorageDirectory = Environment.getExternalStorageDirectory()
				.toString();
		File folder = new File(extStorageDirectory, "pdf");
		folder.mkdir();
		final File file = new File(folder, "Read.pdf");
		try {
			file.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		final LeaveListModel leaveArrayModel = GlobalApplication.getInstance().getLeaveArrayModel();
		
		// Each early exit dismisses the LoadView so it is not left showing; with no list, or no
		// entry or ID at pos, nothing is downloaded and the root stays empty.
		if (leaveArrayModel == null) {
			mLoadView.dismiss();
			return;
		}
		final List<LeaveModel> leaveArray = leaveArrayModel.getLeaveArray();
		if (leaveArray != null && leaveArray.get(pos) != null && !TextUtils.isEmpty(leaveArray.get(pos).getID())) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					
					SLog.e("file path:::"+extStorageDirectory.concat("/pdf/Read.pdf"));
					FileUtils.cleanFile(extStorageDirectory.concat("/pdf/Read.pdf"));
					SLog.e("pdf id:::"+StringUtil.replaceBlank(leaveArray.get(pos).getID()));
					// Blanks are removed from the ID before it is appended as the ID query
					// parameter.
					String url = "https://school.example"+"/Leave/ViewLeave?ID=".concat(StringUtil.replaceBlank(leaveArray.get(pos).getID()));
					Downloader.DownloadFile(url, file);
					Message msg = mloadHandler.obtainMessage();
					
					mloadHandler.sendMessage(msg);
					
				}
			}).start();
		} else {
			mLoadView.dismiss();
		}

	}

	public void showPdf(){
		rootView.removeAllViews();
		pdfView = new PdfView(mContext);
		rootView.addView(pdfView);
		pdfView.showPdf();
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
