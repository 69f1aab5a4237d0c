/*
 * Downloads a circular as a PDF into one fixed file on external storage, on a background thread,
 * then shows it inline or shows an error text instead. loadHttpData(pos) builds the download
 * address from the shared notice list and the saved username. showDetail(url) downloads any given
 * address. Both write the same file and report back through mloadHandler, which dismisses the
 * loading dialog and then calls showPdf or showerrorpage. showPdf creates the PdfView once and
 * reuses it; showerrorpage removes it so the next success builds a fresh one.
 */
package com.alnorix.school.app.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.artifex.mupdf.PdfView;
import com.alnorix.school.app.R;
import com.alnorix.school.app.api.GlobalApplication;
import com.alnorix.school.app.interfaces.OnClickItemInterface;
import com.alnorix.school.app.util.ActManager;
import com.alnorix.school.app.util.Downloader;
import com.alnorix.school.app.util.SLog;
import com.alnorix.school.app.util.SharePrefUtil;
import com.alnorix.school.app.util.StringUtil;
import com.alnorix.school.app.xml.model.CircularModel;
import com.alnorix.school.app.xml.model.NoticeModel;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class SchoolNoticeCallBackWapPageView extends LinearLayout implements View.OnClickListener {
    private OnClickItemInterface clickListener;
    private LoadView mLoadView;
    private int viewIndex;
    private TextView errMessage;
    private LinearLayout rootView;
    
    private Context mContext;
    private PdfView pdfView;

    public SchoolNoticeCallBackWapPageView(Context context) {
        super(context);
        mContext = context;
        initView(context);
    }

    public SchoolNoticeCallBackWapPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_noticecallback, this, true);
        rootView = (LinearLayout) findViewById(R.id.view_root);
        errMessage = (TextView) findViewById(R.id.txv_errorMessage);

        // The loading dialog is bound to whichever activity is current when this view is
        // constructed, not when loading starts.
        mLoadView = new LoadView(ActManager.getInstance().getCurrentActivity());
    }

    @Override
    public void onClick(View v) {

    }

    public void loadHttpData(final int pos) {
    	mLoadView.show();
    	NoticeModel noticeInfoModel = GlobalApplication.
    			getInstance().getNoticeInfoModel();
    	
    	// A missing model yields a null list here, which the check further down turns into an
    	// early return.
    	final List<CircularModel> noticeArrayList = noticeInfoModel != null
    			? noticeInfoModel.getNoticeArrayList() : null;
    	
    	String SDCardRoot = Environment.getExternalStorageDirectory().toString();
    	File dirs = new File(SDCardRoot, "pdf");
    	// The return value is ignored, so an existing directory is fine; only the later
    	// createNewFile reports trouble.
    	dirs.mkdir();
    	File file = new File(dirs, "Read.pdf");
    	// Deleting and recreating leaves an empty file before any download starts. This happens
    	// even when the method then returns early because the list is empty.
    	if (file.exists()) {
			file.delete();
		}
    	try {
			file.createNewFile();
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		
    	// Every exit path must dismiss the dialog, since the handler that normally does it is
    	// never reached from here.
    	if (noticeInfoModel == null || noticeArrayList == null || 
    			noticeArrayList.size() == 0) {
    		mLoadView.dismiss();
    		return;
    	}
    	
    	final String userName =  SharePrefUtil.getString("username", "");
    	
    	// pos must be a valid index into the shared list, or get(pos) throws before any request is
    	// made.
    	if (!TextUtils.isEmpty(userName) && noticeArrayList.get(pos)!=null
    			&& !TextUtils.isEmpty(noticeArrayList.get(pos).getID()) 
    				&& !TextUtils.isEmpty(noticeArrayList.get(pos).getStudentID())) {
	    	new Thread(new Runnable() {

				@Override
				public void run() {
			    	// Runs off the UI thread, so it may block on the network. Each value goes
			    	// through StringUtil.replaceBlank before it is appended to the query string.
			    	Boolean isDownload = Downloader.DownloadFile(
							"https://st.school-portal.example/Circular/ViewCircular" + "?username="
									+ StringUtil.replaceBlank(userName) + "&studentId="
									+ StringUtil.replaceBlank(noticeArrayList.get(pos).getStudentID())
									+ "&circularId="
									+ StringUtil.replaceBlank(noticeArrayList.get(pos).getID()), file);
					if (isDownload) {
						 // 下载完成通知主线程更新界面
			            Message msg = mloadHandler.obtainMessage();
			            // what is left at its default of 0, which the handler treats as success.
			            mloadHandler.sendMessage(msg);
					} else {
						SLog.e("DownloadFile error -------------");
						Message msg = mloadHandler.obtainMessage();
						// -1 is the only value the handler treats as failure. The "errorMessage"
						// key must match the one read in handleMessage.
						msg.what = -1;
						Bundle b = new Bundle();  
					    b.putString("errorMessage",  "Sorry, an error occurred while processing your request.");  
					    msg.setData(b);
			            mloadHandler.sendMessage(msg);
					}	
				}
	    	}).start();
    	} else {
    		mLoadView.dismiss();
    	}
    }
    
    /**
     * A Handler built without a Looper argument binds to the thread that constructs this view.
     * That is why handleMessage can touch views even though the messages come from worker threads.
     */
    private Handler mloadHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			mLoadView.dismiss();
			// Any what other than -1 falls through to showPdf, so 0 from the success path shows
			// the file.
			if(msg.what==-1){
				String errorMessage = msg.getData().getString("errorMessage");
				showerrorpage(errorMessage);
			}else {
				showPdf();
			}
		}
	};
	
	/**
	 * Same download and handler flow as loadHttpData, but the address is taken as given, with no
	 * list or username checks.
	 */
	public void showDetail(final String url) {
		mLoadView.show();
    	String SDCardRoot = Environment.getExternalStorageDirectory().toString();
    	File dirs = new File(SDCardRoot, "pdf");
    	dirs.mkdir();
    	File file = new File(dirs, "Read.pdf");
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
				if (isDownload) {
					 // 下载完成通知主线程更新界面
		            Message msg = mloadHandler.obtainMessage();
		            mloadHandler.sendMessage(msg);
				} else {
					SLog.e("DownloadFile error -------------");
					Message msg = mloadHandler.obtainMessage();
					msg.what = -1;
					Bundle b = new Bundle();  
				    b.putString("errorMessage",  "Sorry, an error occurred while processing your request.");  
				    msg.setData(b);
		            mloadHandler.sendMessage(msg);
				}	
			}
    	}).start();
	}
	
	public void showPdf() {
		errMessage.setVisibility(View.GONE);
		// The PdfView is created lazily and added once; later successes reuse it until
		// showerrorpage clears it.
		if(pdfView==null){
			pdfView = new PdfView(mContext);
			rootView.addView(pdfView);
		}
		// Called on every success, including when the view is reused, so a new download is shown
		// again.
		pdfView.showPdf();
	}

    public void setOnClickItemInterface(OnClickItemInterface listener) {
        this.clickListener = listener;
    }
    
    public void showerrorpage(String errorMessage) {
    	errMessage.setVisibility(View.VISIBLE);
    	errMessage.setText(errorMessage);
    	// removeAllViews drops every child of rootView, the PdfView included. Nulling the field
    	// makes the next showPdf create and add a new one.
    	rootView.removeAllViews();
    	pdfView = null;
    }
}
