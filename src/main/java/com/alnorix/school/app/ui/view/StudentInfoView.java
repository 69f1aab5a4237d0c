/*
 * Shows one ViewPager page per child, each with a name and photo, plus a row of dot indicators
 * that follow the selected page. loadHttpData posts the stored username to the leave-setting
 * endpoint and hands the response to ParseXml.parseActivityLeaveSetting. loadSettingData then
 * builds pages from the children model held by GlobalApplication. Each photo is fetched by its own
 * GetBitmapTask after the page exists, so pages appear first and images fill in later.
 * isGoOnLoading, when true, stops the LoadView from appearing for a request.
 */
package com.alnorix.school.app.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alnorix.school.app.R;
import com.alnorix.school.app.api.GlobalApplication;
import com.alnorix.school.app.ui.widget.viewpage.GuidePageAdapter;
import com.alnorix.school.app.ui.widget.viewpage.GuidePageChangeListener;
import com.alnorix.school.app.util.ActManager;
import com.alnorix.school.app.util.Downloader;
import com.alnorix.school.app.util.SLog;
import com.alnorix.school.app.util.SharePrefUtil;
import com.alnorix.school.app.xml.ParseXml;
import com.alnorix.school.app.xml.model.ChildrenListModel;
import com.alnorix.school.app.xml.model.ChildrenModel;

import java.util.ArrayList;
import java.util.List;

public class StudentInfoView extends LinearLayout {
	private ViewPager viewPager;
	private ViewGroup layoutPageIndicator;
	private LoadView mLoadView;// 自定义对话框

	private List<View> pageViews;// 存放学生信息
	private List<View> pageIndicatorViews;// 存放页数标志（小圆点）
	private Context context;
	/**
	 * This is checked only in onStart. Both onFinish and onFailure set it back to false, so it
	 * suppresses the loader for at most one request.
	 */
	private boolean isGoOnLoading = false;

	public StudentInfoView(Context context) {
		super(context);
		initView(context);
	}

	public StudentInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_student_info, this, true);
		SLog.d("init StudentInfoView");
		this.context = context;
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		layoutPageIndicator = (ViewGroup) findViewById(R.id.layoutPageIndicator);
		mLoadView = new LoadView(ActManager.getInstance().getCurrentActivity());
	}

	public void loadHttpData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		String userName = SharePrefUtil.getString("username", "");
		// The username is sent as stored, possibly empty, without the replaceBlank cleanup that
		// the settings panel applies.
		params.put("username", userName);
		client.post("http://api.campus-portal.example/Leave/GetLeaveSetting", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				SLog.d("AsyncHttpClient-----------------------response----------");
				ParseXml xml = new ParseXml(response);
				xml.parseActivityLeaveSetting();
				// Pages are rebuilt only after a successful response has been parsed. A failure
				// leaves the previous pages in place.
				loadSettingData();
			}

			@Override
			@SuppressLint("NewApi")
			public void onStart() {
				super.onStart();
				SLog.d("AsyncHttpClient-----------------------onStart");
				// The loader is skipped both when the activity can no longer host a dialog and
				// when isGoOnLoading is set.
				if ((!ActManager.getInstance()
						.getCurrentActivity().isFinishing()
						&& !ActManager.getInstance()
								.getCurrentActivity().isDestroyed())
						&& !isGoOnLoading) {
					mLoadView.show();
				}
			}

			@Override
			@SuppressLint("NewApi")
			public void onFinish() {
				super.onFinish();
				SLog.d("AsyncHttpClient-----------------------onFinish");
				if (!ActManager.getInstance()
						.getCurrentActivity().isFinishing()
						&& !ActManager.getInstance()
								.getCurrentActivity().isDestroyed()) {
					mLoadView.dismiss();
					// The flag is reset here only while the activity is alive. onFailure resets it
					// unconditionally.
					isGoOnLoading = false;
				}
			}

			@Override
			@SuppressLint("NewApi")
			public void onFailure(Throwable error, String content) {
				super.onFailure(error);
				SLog.e("AsyncHttpClient-----------------------onFailure--------------"
						+ error);
				isGoOnLoading = false;
				if (!ActManager.getInstance()
						.getCurrentActivity().isFinishing()
						&& !ActManager.getInstance()
								.getCurrentActivity().isDestroyed()) {
					mLoadView.dismiss();
				}
			}
		});
	}

	protected void loadSettingData() {
		ChildrenListModel childrenListModel = GlobalApplication.getInstance()
				.getChildrensArrayModel();
		// With no model, nothing changes, and any earlier pages and adapter stay as they were.
		if (childrenListModel == null) {
			SLog.d("no setting data");
		} else {
			SLog.d("it has setting data");
			// A single Animation instance is started on every page's content view, so all pages
			// share its timing.
			Animation animation = AnimationUtils.loadAnimation(getContext(),
					R.anim.rotate_action);
			// The lists are made fresh and the old dots are removed before building, so repeated
			// loads never stack indicators. If the child list is then null or empty, the method
			// returns with empty lists and the pager keeps its old adapter.
			pageViews = new ArrayList<View>();
			pageIndicatorViews = new ArrayList<View>();
			layoutPageIndicator.removeAllViews();
			List<ChildrenModel> childrenModelsList = childrenListModel
					.getChildrenArrayModel();
			if (childrenModelsList == null || childrenModelsList.isEmpty()) {
				return;
			}
			LayoutInflater inflater = LayoutInflater.from(context);
			
			LayoutParams lp = new LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// These margins are raw pixel values, not dp.
			lp.setMargins(8, 12, 8, 12);
			
			// position counts only non-null children, so the first real child always gets the "on"
			// dot. For [null, A, B], A is on and B is off.
			int position = 0;
			for (ChildrenModel childrenModel : childrenModelsList) {
				if (childrenModel == null) {
					continue;
				}
				View itemView = inflater.inflate(R.layout.item_student_info,
						null);
				TextView txtName = (TextView) itemView
						.findViewById(R.id.txtName);
				ImageView ivPhoto = (ImageView) itemView
						.findViewById(R.id.ivPhoto);
				View layoutContent = itemView.findViewById(R.id.layoutContent);
				if (!TextUtils.isEmpty(childrenModel.getName())) {
					txtName.setText(childrenModel.getName());
					txtName.setVisibility(View.VISIBLE);
				} else {
					txtName.setVisibility(View.INVISIBLE);
				}
				// The ImageView captured here belongs to this page. An empty image file hides it
				// at once, with no task started.
				if (!TextUtils.isEmpty(childrenModel.getImageFile())) {
					GetBitmapTask getBitmapTask = new GetBitmapTask();
					getBitmapTask.imageFile = childrenModel.getImageFile();
					getBitmapTask.ivPhoto = ivPhoto;
					getBitmapTask.execute();
				} else {
					ivPhoto.setVisibility(View.INVISIBLE);
				}
				layoutContent.startAnimation(animation);
				pageViews.add(itemView);

				ImageView imageView = new ImageView(context);
				imageView.setLayoutParams(lp);
				if (position == 0) {
					imageView
							.setBackgroundResource(R.drawable.home_page_on);
				} else {
					imageView
							.setBackgroundResource(R.drawable.home_page_off);
				}

				layoutPageIndicator.addView(imageView);
				pageIndicatorViews.add(imageView);
				position++;
			}
			// The check uses the raw list size, nulls included. For [A, null] the size is 2, so
			// the indicator shows even though only one dot was added.
			if (childrenModelsList.size() > 1) {
				layoutPageIndicator.setVisibility(View.VISIBLE);
			} else {
				layoutPageIndicator.setVisibility(View.INVISIBLE);
			}
			// The adapter and the change listener get the same list objects built above. The
			// listener swaps the on and off drawables by page index.
			viewPager.setAdapter(new GuidePageAdapter(pageViews));
			viewPager
					.setOnPageChangeListener(new GuidePageChangeListener(
							pageIndicatorViews, R.drawable.home_page_on,
							R.drawable.home_page_off));
		}
	}

	public List<View> getPageViews() {
		return pageViews;
	}

	/**
	 * This replaces only the field. The adapter set in loadSettingData keeps the list it was
	 * given.
	 */
	public void setPageViews(List<View> pageViews) {
		this.pageViews = pageViews;
	}

	/**
	 * The fields are set by the caller before execute. bitmap is filled in doInBackground on a
	 * worker thread and read in onPostExecute on the UI thread.
	 */
	private class GetBitmapTask extends AsyncTask<Void, String, Void> {
		private Bitmap bitmap;
		private String imageFile;
		private ImageView ivPhoto;

		@Override
		protected void onPreExecute() {
			SLog.d("onPreExecute()");
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			SLog.d("doInBackground()");
			// A null or empty path skips the download, leaving bitmap null so the photo is hidden.
			if (!TextUtils.isEmpty(imageFile)) {
				bitmap = Downloader.getUrlBitmap(imageFile);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			SLog.d("onPostExecute()");
			// A failed download is expected to give a null bitmap, which hides the photo rather
			// than keeping a stale one.
			if (bitmap != null) {
				ivPhoto.setImageBitmap(bitmap);
				ivPhoto.setVisibility(View.VISIBLE);
			} else {
				ivPhoto.setVisibility(View.INVISIBLE);
			}
			super.onPostExecute(result);
		}
	}
}
