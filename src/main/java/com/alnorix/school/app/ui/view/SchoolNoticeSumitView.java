/*
 * Renders a notice's reply form and posts the user's answers back to the school server.
 * loadHttpData fetches the detail for one entry of the application's notice list, and
 * loadDynacData rebuilds the form from the detail model held by GlobalApplication: one card per
 * reply, with a radio group of options, hidden remark rows and an optional hidden photo row. Views
 * are found again through string tags built from the reply index, and submitHttp walks the same
 * reply list to read them. The view shares state with GlobalApplication: the notice list, the
 * detail model, and two handlers registered at construction. A submit only makes sense after
 * loadHttpData, since posInfo and the tagged views come from it.
 */
package com.alnorix.school.app.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alnorix.school.app.R;
import com.alnorix.school.app.api.GlobalApplication;
import com.alnorix.school.app.cache.Constants;
import com.alnorix.school.app.interfaces.OnClickItemInterface;
import com.alnorix.school.app.ui.widget.ReEnterPwdDialog;
import com.alnorix.school.app.util.ActManager;
import com.alnorix.school.app.util.SLog;
import com.alnorix.school.app.util.SToast;
import com.alnorix.school.app.util.SharePrefUtil;
import com.alnorix.school.app.util.StringUtil;
import com.alnorix.school.app.xml.ParseXml;
import com.alnorix.school.app.xml.model.AstringModel;
import com.alnorix.school.app.xml.model.CircularModel;
import com.alnorix.school.app.xml.model.NoticeDetailModel;
import com.alnorix.school.app.xml.model.NoticeModel;
import com.alnorix.school.app.xml.model.OptionModel;
import com.alnorix.school.app.xml.model.RemarksModel;
import com.alnorix.school.app.xml.model.ReplyModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class SchoolNoticeSumitView extends LinearLayout {
	private Button btnDownLoad;
	private LinearLayout bodyView;
	private OnClickItemInterface clickListener;
	private LoadView mLoadView;
	/**
	 * Holds the radio group of each card in the form now shown. It is cleared on each rebuild and
	 * used to reset every group to its first option after a submit.
	 */
	private List<RadioGroup> cacheList = new ArrayList<RadioGroup>();
	/**
	 * Index into the application's notice list of the notice whose form is shown. submitHttp reads
	 * its ids from the same index.
	 */
	private int posInfo;
	private TextView textView_d;
	/**
	 * One path for the whole form. Every reply that has a photo row gets this same file on submit.
	 */
	private String imageFilePath;
	private ScrollView scrollView;
	private Context mContext;
	
	public SchoolNoticeSumitView(Context context) {
		super(context);
		this.mContext = context;
		this.initView(context);
	}

	public SchoolNoticeSumitView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		this.initView(context);
	}

	/**
	 * Both constructors run this after storing mContext, so the dynamic views built later use the
	 * same context.
	 */
	private void initView(Context context) {
		LayoutInflater flater = LayoutInflater.from(context);
		flater.inflate(R.layout.view_submit, this, true);
		btnDownLoad = (Button) findViewById(R.id.btn_download);
		bodyView = (LinearLayout) findViewById(R.id.bodyView);
		scrollView = (ScrollView) findViewById(R.id.ScrollView);
		textView_d = (TextView) findViewById(R.id.textView_d);
		btnDownLoad.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Forwards the tap with the download constant and -1 for both numeric arguments.
				// setOnClickItemInterface must be called before the button is tapped, because
				// clickListener starts out null.
				clickListener.clickEvent(-1, Constants.NOTICE_INNER_NOTICE_SUBMIT_DOWNLOAD, -1);
			}
		});

		// The load view is tied to whichever activity ActManager reports as current when this view
		// is built.
		mLoadView = new LoadView(ActManager.getInstance().getCurrentActivity());
		// Registers both handlers with the application object, so image choices and submit
		// requests raised elsewhere reach this instance.
		GlobalApplication.getInstance().setUpLoadHandlerCallBack(
				mUploadCallBackHandler);
		GlobalApplication.getInstance().setSubmitCallBackHandler(
				mSubmitBackHandler);
	}

	/**
	 * Stores the path of the last chosen image. submitHttp reads it later; loadHttpData clears it
	 * when another notice's form loads.
	 */
	private Handler mUploadCallBackHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.UPLOAD_IMAGELIB_MESSAGE:
			case Constants.UPLOAD_CAMERA_MESSAGE:
				imageFilePath = msg.getData().getString("imageFilePath");
				SLog.e("mUploadCallBackHandler----------------------------" + msg.getData().getString("imageFilePath"));
				break;
			}
		}
	};
	
	/**
	 * Any message sent here, whatever its what value, starts a submit.
	 */
	private Handler mSubmitBackHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			submitHttp();
		}
	};

	/**
	 * Posts the current selections for the notice at posInfo. It sends nothing if the user name,
	 * either id, the detail model or the reply list is missing or empty, or the chosen image is gone.
	 * The form values are read right away, before the post is queued.
	 */
	private void submitHttp() {
		NoticeModel noticeInfoModel = GlobalApplication.getInstance()
				.getNoticeInfoModel();
		String parentId = "";
		String studentId = "";
		String circleId = "";
		if (noticeInfoModel != null) {
			List<CircularModel> noticeArrayList = noticeInfoModel.getNoticeArrayList();
			if (null != noticeArrayList && noticeArrayList.size() != 0) {
				// parentId and circleId both come from the same getID value. parentId only gates
				// the request; the ParentID parameter is filled from userName below.
				parentId = noticeArrayList.get(posInfo).getID();
				studentId = noticeArrayList.get(posInfo).getStudentID();
				circleId = noticeArrayList.get(posInfo).getID();
			}
		}
		String userName = SharePrefUtil.getString("username", "");
		if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(parentId)
				&& !TextUtils.isEmpty(studentId)
				&& !TextUtils.isEmpty(circleId)) {
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			// The three ids go through StringUtil.replaceBlank before being posted, while the
			// remark texts below are sent as typed.
			params.put("ID", StringUtil.replaceBlank(circleId));
			params.put("ParentID", StringUtil.replaceBlank(userName));
			params.put("StudentID", StringUtil.replaceBlank(studentId));
			NoticeDetailModel noticeDetailModel = GlobalApplication.getInstance().getNoticeDetailModel();
			if (noticeDetailModel != null) {
				NoticeDetailModel detailModel = GlobalApplication.getInstance()
						.getNoticeDetailModel();
				if (detailModel != null) {
					// With no reply list at all, this block is skipped and the post below still
					// goes out carrying only the three ids.
					if (null != detailModel.getReplyArray()) {
						List<ReplyModel> replayArray = detailModel.getReplyArray();
						if (null == replayArray || replayArray.size() == 0)
							return;
						// The parameter index is the reply's position in the list. A reply with no
						// options is skipped, so the indices can have gaps: with replies 0 and 2
						// answerable, only Replies[0] and Replies[2] are sent.
						for (int i = 0, size = replayArray.size(); i < size; i++) {
							List<OptionModel> optionsArray = replayArray.get(i).getOptionArray();
							if (null != optionsArray && optionsArray.size() != 0) {
								// selectId holds the option index stored by the radio listener,
								// which is also the RadioButton id set in loadDynacData.
								params.put("Replies[" + i + "].Option", String.valueOf(replayArray.get(i).getSelectId()));
								RemarksModel remarkModel = replayArray.get(i).getRemarkModel();
								if (null != remarkModel) {
									List<AstringModel> asModelArray = remarkModel.getAsModelArray();
									if (null != asModelArray && asModelArray.size() != 0){
										// Remark parameters count from 0, but the view tags count
										// from 1. For reply 0 with two remarks, "remark1Edit0"
										// fills Replies[0].Remarks[0] and "remark2Edit0" fills
										// Replies[0].Remarks[1]. Text is sent even from remark
										// rows that are hidden.
										for (int k = 0, remarkCount = asModelArray.size(); k < remarkCount; k++) {
											LinearLayout replyView = (LinearLayout)bodyView.findViewWithTag("parentView" + i);
											LinearLayout remarkLayout = (LinearLayout) replyView.findViewWithTag("remark" + (k + 1) + "Layout" + i);
											EditText editText = (EditText) remarkLayout.findViewWithTag("remark" + (k + 1) + "Edit" + i);
											params.put("Replies[" + i + "].Remarks[" + k + "]", TextUtils.isEmpty(editText.getText().toString()) ? "" : editText.getText().toString());
										}
									}
								}
								SLog.e("submit----------------imageFilePath-------------" + imageFilePath);
								// Only a reply with a file row takes the image. If the file no
								// longer exists, the submit stops and tells the user it failed.
								if(!TextUtils.isEmpty(imageFilePath) && !TextUtils.isEmpty(replayArray.get(i).getFile())){
									try {
										params.put("Replies[" + i + "].File",new File(imageFilePath));
									} catch (FileNotFoundException e) {
										SToast.getInstance().ToastShort("提交失敗!");
										return;
									}
								}
							}
						}
					}
				}
				// Only reached when the detail model exists. Without it, nothing is posted and no
				// message is shown.
				client.post("https://school.example/Circular/SubmitCircular", params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String response) {
								super.onSuccess(response);
								SLog.d("AsyncHttpClient-----------------------response----------"	+ response);
								SToast.getInstance().ToastShort("提交成功!");
								// After a successful post, the application's submit-back-to-front
								// handler is told with NOTICE_INNER_NOTICE.
								Message msg = GlobalApplication.getInstance().getSubmitBackToFrontHandler().obtainMessage();
								msg.what = Constants.NOTICE_INNER_NOTICE;
								GlobalApplication.getInstance().getSubmitBackToFrontHandler().sendMessage(msg);
							}
							// NewApi is suppressed because Activity.isDestroyed needs API 17. The
							// guard shows the load view only while the current activity is neither
							// finishing nor destroyed.
							@SuppressLint("NewApi")
							@Override
							public void onStart() {
								super.onStart();
								SLog.d("AsyncHttpClient-----------------------onStart");
								if (!ActManager.getInstance().getCurrentActivity().isFinishing()
										&& !ActManager.getInstance().getCurrentActivity().isDestroyed()) {
									mLoadView.show();
								}
							}
							@SuppressLint("NewApi")
							@Override
							public void onFinish() {
								super.onFinish();
								SLog.d("AsyncHttpClient-----------------------onFinish");
								if (!ActManager.getInstance().getCurrentActivity().isFinishing()
										&& !ActManager.getInstance().getCurrentActivity().isDestroyed()) {
									mLoadView.dismiss();
								}
							}
							@SuppressLint("NewApi")
							@Override
							public void onFailure(Throwable e, String response) {
								SLog.e("AsyncHttpClient-----------------------onFailure--------------" + e);
								SToast.getInstance().ToastShort("提交失敗!");
								if (!ActManager.getInstance().getCurrentActivity().isFinishing()
										&& !ActManager.getInstance().getCurrentActivity().isDestroyed()) {
									mLoadView.dismiss();
								}
							}
						});
			}
		}
	}

	/**
	 * Records position so that a later submit targets the same notice, and forgets the image chosen
	 * for an earlier one. The view scrolls back to the top for the new form.
	 */
	public void loadHttpData(int position) {
		scrollView.scrollTo(0, 0);
		posInfo = position;
		imageFilePath = null;
		// No request is made unless the user name, student id and circular id are all non-empty.
		// In that case the form keeps whatever it showed before, though the scroll position and
		// image path were already reset.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();

		String userName = SharePrefUtil.getString("username", "");
		if (!TextUtils.isEmpty(userName)) {
			NoticeModel noticeInfoModel = GlobalApplication.getInstance()
					.getNoticeInfoModel();
			String studentId = "";
			String circleId = "";
			if (noticeInfoModel != null) {
				List<CircularModel> noticeArrayList = noticeInfoModel.getNoticeArrayList();
				if (null != noticeArrayList && noticeArrayList.size() != 0){
					// position indexes the same list that submitHttp indexes with posInfo.
					studentId = noticeArrayList.get(position).getStudentID();
					circleId = noticeArrayList.get(position).getID();
				}
			}
			if (!TextUtils.isEmpty(studentId) && !TextUtils.isEmpty(circleId)) {
				params.put("username", userName);
				params.put("studentId", studentId);
				params.put("circularId", circleId);

				client.get("https://school.example/Circular/GetCircularDetail", params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String response) {
								super.onSuccess(response);
								SLog.d("AsyncHttpClient-----------------------response----------");
								// The response is parsed as XML before the form is rebuilt.
								// loadDynacData reads the detail model from GlobalApplication, not
								// from this parser object.
								ParseXml parseXml = new ParseXml(response);
								parseXml.parseActivitySchoolNoticeDetail();
								loadDynacData();
							}

							@SuppressLint("NewApi")
							@Override
							public void onStart() {
								super.onStart();
								SLog.d("AsyncHttpClient-----------------------onStart");
								if (!ActManager.getInstance().getCurrentActivity().isFinishing()
										&& !ActManager.getInstance().getCurrentActivity().isDestroyed()) {
									mLoadView.show();
								}
							}

							@SuppressLint("NewApi")
							@Override
							public void onFinish() {
								super.onFinish();
								SLog.d("AsyncHttpClient-----------------------onFinish");
								if (!ActManager.getInstance().getCurrentActivity().isFinishing()
										&& !ActManager.getInstance().getCurrentActivity().isDestroyed()) {
									mLoadView.dismiss();
								}
							}

							// A failed fetch is only logged. The user sees no toast, and the
							// previous form stays in place.
							@Override
							public void onFailure(Throwable e, String response) {
								super.onFailure(e);
								SLog.e("AsyncHttpClient-----------------------onFailure--------------"	+ e);
							}
						});
			}
		}
	}

	/**
	 * Rebuilds the whole form from the detail model currently held by GlobalApplication. Cards are
	 * added in reply order and tagged by reply index j, and the submit button is appended last.
	 */
	public void loadDynacData() {
		// Both the old cards and the cached groups go first, so a reload does not stack forms. If
		// the detail has no reply list, the method returns here with an empty body.
		bodyView.removeAllViews();
		cacheList.clear();
		Resources rs = getResources();
		NoticeDetailModel detailModel = GlobalApplication.getInstance()
				.getNoticeDetailModel();
		if (detailModel != null) {
			if (null == detailModel.getReplyArray())
				return;
			// A blank or missing description leaves textView_d showing its previous text.
			if(null !=detailModel.getDescription() && !detailModel.getDescription().trim().equals("")){
				textView_d.setText(detailModel.getDescription());
			}
			List<ReplyModel> replayArray = detailModel.getReplyArray();
			int length = replayArray.size();
			for (int j = 0; j < length; j++) {
				LinearLayout parentView = new LinearLayout(mContext);
				parentView.setOrientation(LinearLayout.VERTICAL);
				parentView.setBackgroundResource(R.drawable.button_selector);
				LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				params.topMargin = 20;
				params.leftMargin = 15;
				params.rightMargin = 15;
				params.bottomMargin = 20;
				parentView.setLayoutParams(params);

				TextView tvTitle = new TextView(mContext);
				tvTitle.setTextColor(rs.getColor(R.drawable.notice_title_bg));
				tvTitle.setPadding(10, 5, 10, 5);
				SLog.e("replay------------------------" + replayArray.get(j).getTitle());
				if(TextUtils.isEmpty(replayArray.get(j).getTitle())){
					tvTitle.setVisibility(View.GONE);
				}else{
					tvTitle.setText(replayArray.get(j).getTitle());
				}
				
				parentView.addView(tvTitle);
				TextView tvOptionDesc = new TextView(mContext);
				tvOptionDesc.setTextColor(rs.getColor(R.drawable.notice_title_bg));
				tvOptionDesc.setPadding(10, 5, 10, 5);
				if(TextUtils.isEmpty(replayArray.get(j).getOptionDesc())){
					tvOptionDesc.setVisibility(View.GONE);
				}else{
					tvOptionDesc.setText(replayArray.get(j).getOptionDesc());
				}
				parentView.addView(tvOptionDesc);
				
				RadioGroup radioGroup = new RadioGroup(mContext);
				// The Integer tag j lets the listener find its reply in the model. The same value
				// is concatenated into the "fileLayout", "fileTxthint" and "remark" tags, so the
				// string forms match those built below.
				radioGroup.setTag(j);
				radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(RadioGroup group,int checkedId) {
								// clearCheck reports -1, which this guard ignores, so only real
								// option choices reach the model.
								if (checkedId >= 0) {
									NoticeDetailModel detailModel2 = GlobalApplication.getInstance().getNoticeDetailModel();
									if (detailModel2 != null) {
										if (null != detailModel2.getReplyArray()) {
											List<ReplyModel> replayArray = detailModel2.getReplyArray();
											if (null == replayArray || replayArray.size() == 0)
												return;
											// The model is re-read from GlobalApplication on each
											// change rather than captured. The choice is stored on
											// the reply at this card's index.
											replayArray.get((Integer) radioGroup.getTag()).setSelectId(checkedId);
											int count = group.getChildCount();
											// Forces every button's checked state to match
											// checkedId. The comparison uses the child index,
											// which equals the id assigned to each button when it
											// is added.
											for (int k = 0; k < count; k++) {
												if (checkedId == k) {
													((RadioButton) group.getChildAt(k)).setChecked(true);
												} else {
													((RadioButton) group.getChildAt(k)).setChecked(false);
												}
											}
											// A null remark model counts as no remarks.
											int remarkCount = 0;
											RemarksModel remarkModel = replayArray.get((Integer) radioGroup.getTag()).getRemarkModel();
											List<AstringModel> asModelArray = null == remarkModel ? null : remarkModel.getAsModelArray();
											if (null != asModelArray && asModelArray.size() != 0)
												remarkCount = asModelArray.size();
											// Stops if the reply or its option list is null, or if
											// the chosen option is null. An out-of-range checkedId
											// raises an exception, which the catch turns into the
											// same return. In each case the radio state and
											// selectId are already updated, but visibility is left
											// as it was.
											try {
												if (replayArray.get((Integer) radioGroup.getTag()) != null) {
													if (replayArray.get((Integer) radioGroup.getTag()).getOptionArray() != null) {
														if (replayArray.get((Integer) radioGroup.getTag()).getOptionArray().get(checkedId) == null)
															return;
													} else {
														return;
													}
												} else {
													return;
												}
											} catch (Exception e1) {
												return;
											}
											// The option's extra decides whether the file and remark inputs are shown
											if ("Remark".equals(replayArray.get((Integer) radioGroup.getTag()).getOptionArray().get(checkedId).getExtra())) {
												if (null != parentView.findViewWithTag("fileTxthint" + radioGroup.getTag())) {
													parentView.findViewWithTag("fileLayout" + radioGroup.getTag()).setVisibility(View.GONE);
												}
												for (int i = 0; i < remarkCount; i++) {
													LinearLayout remarkLayout = (LinearLayout) parentView.findViewWithTag("remark" + (i + 1) + "Layout" + radioGroup.getTag());
													if (null != remarkLayout) {
														remarkLayout.setVisibility(View.VISIBLE);
													}
												}
											} else if ("File".equals(replayArray.get((Integer) radioGroup.getTag()).getOptionArray().get(checkedId).getExtra())) {
												if (null != parentView.findViewWithTag("fileTxthint" + radioGroup.getTag())) {
													parentView.findViewWithTag("fileLayout" + radioGroup.getTag()).setVisibility(View.VISIBLE);
												}
												for (int i = 0; i < remarkCount; i++) {
													LinearLayout remarkLayout = (LinearLayout) parentView.findViewWithTag("remark" + (i + 1) + "Layout" + radioGroup.getTag());
													if (null != remarkLayout) {
														remarkLayout.setVisibility(View.GONE);
													}
												}
											}
											else if ((null != replayArray.get((Integer) radioGroup.getTag()).getOptionArray().get(checkedId).getExtra()) && (!replayArray.get((Integer) radioGroup.getTag()).getOptionArray().get(checkedId).getExtra().trim().equals(""))){
												if (null != parentView.findViewWithTag("fileTxthint" + radioGroup.getTag())) {
													parentView.findViewWithTag("fileLayout" + radioGroup.getTag()).setVisibility(View.VISIBLE);
												}
												for (int i = 0; i < remarkCount; i++) {
													LinearLayout remarkLayout = (LinearLayout) parentView.findViewWithTag("remark" + (i + 1) + "Layout" + radioGroup.getTag());
													if (null != remarkLayout) {
														remarkLayout.setVisibility(View.VISIBLE);
													}
												}
											}
											else {
												if (null != parentView.findViewWithTag("fileTxthint" + radioGroup.getTag())) {
													parentView.findViewWithTag("fileLayout" + radioGroup.getTag()).setVisibility(View.GONE);
												}
												for (int i = 0; i < remarkCount; i++) {
													LinearLayout remarkLayout = (LinearLayout) parentView.findViewWithTag("remark" + (i + 1) + "Layout" + radioGroup.getTag());
													if (null != remarkLayout) {
														remarkLayout.setVisibility(View.GONE);
													}
												}
											}
										}
									}
								}
							}
						});

				// Each button's id is its option index, so option 0 has id 0, and the first option
				// starts out checked.
				List<OptionModel> optionArray = replayArray.get(j).getOptionArray();
				if (null != optionArray && optionArray.size() != 0) {
					for (int i = 0, size = optionArray.size(); i < size; i++) {
						RadioButton tempButton = new RadioButton(mContext);
						tempButton.setId(i);
						LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						params2.topMargin = 30;
						params2.leftMargin = 30;
						params2.rightMargin = 30;
						params2.bottomMargin = 30;
						tempButton.setLayoutParams(params);
						tempButton.setEnabled(true);
						if (i == 0) {
							tempButton.setChecked(true);
						} else {
							tempButton.setChecked(false);
						}
						tempButton.setButtonDrawable(R.drawable.btn_radio_holo_dark);
						tempButton.setPadding(50, 5, 10, 5);
						tempButton.setTextColor(Color.BLACK);
						tempButton.setText(optionArray.get(i).getDesc());
						radioGroup.addView(tempButton, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					}
				}
				parentView.addView(radioGroup);
				// Cards with no options still get an empty group added to the cache, and the reset
				// after a submit skips it through its child-count check.
				cacheList.add(radioGroup);

				RemarksModel remarkModel = replayArray.get(j).getRemarkModel();
				if (null != remarkModel) {
					List<AstringModel> asModelArray = remarkModel.getAsModelArray();
					if (null != asModelArray && asModelArray.size() != 0) {
						// Remark rows start hidden and become visible only through the option
						// listener. Their layout tag and edit tag share the 1-based number and the
						// reply index, e.g. "remark1Layout3" and "remark1Edit3" for reply 3.
						for (int i = 0; i < asModelArray.size(); i++) {
							LinearLayout remarkLayout = new LinearLayout(
									mContext);
							remarkLayout.setOrientation(LinearLayout.HORIZONTAL);
							LayoutParams remarkParams = new LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.WRAP_CONTENT);
							remarkLayout.setLayoutParams(remarkParams);

							TextView tvRemarkTitle = new TextView(mContext);
							tvRemarkTitle.setTextColor(Color.BLACK);
							tvRemarkTitle.setText(asModelArray.get(i).getAstring());
							EditText remarkEdit = new EditText(mContext);
							LayoutParams editParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
							remarkEdit.setLayoutParams(editParams);
							remarkEdit.setTag("remark" + (i + 1) + "Edit" + j);
							remarkLayout.setTag("remark" + (i + 1) + "Layout"+ j);
							remarkLayout.addView(tvRemarkTitle);
							remarkLayout.addView(remarkEdit);
							remarkLayout.setVisibility(View.GONE);
							parentView.addView(remarkLayout);
						}
					}
				}

				// A photo row exists only when the reply names a file. The file name becomes the
				// button text.
				if (!TextUtils.isEmpty(replayArray.get(j).getFile())) {
					LinearLayout fileLayout = new LinearLayout(mContext);
					fileLayout.setOrientation(LinearLayout.HORIZONTAL);
					LayoutParams fileParams = new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					fileParams.topMargin = 20;
					fileParams.bottomMargin = 20;
					fileLayout.setLayoutParams(fileParams);

					Button uploadBtn = new Button(mContext);
					String file_name = replayArray.get(j).getFile();
					if(null==file_name || file_name.equals("")){
						file_name = "Attachment";
					}
					uploadBtn.setText(file_name);
					uploadBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Asks the application's upload handler to open the image chooser. The
							// chosen path is stored by mUploadCallBackHandler.
							Message msg = GlobalApplication.getInstance().getUpLoadHandler().obtainMessage();
							msg.what = Constants.UPLOAD_DIALOG_MESSAGE;
							GlobalApplication.getInstance().getUpLoadHandler().sendMessage(msg);
						}
					});
					TextView fileTxt = new TextView(mContext);
					fileTxt.setTextColor(Color.BLACK);
					fileTxt.setText("照片附加");
					// submitHttp and the option listener both look for the photo row through these
					// tags.
					fileTxt.setTag("fileTxthint" + j);
					fileLayout.setTag("fileLayout" + j);
					fileLayout.addView(uploadBtn);
					fileLayout.addView(fileTxt);
					fileLayout.setVisibility(View.GONE);
					parentView.addView(fileLayout);
				}
				// Clearing first means check(0) is a real change. The listener then stores
				// selectId 0 and applies the first option's visibility rule, so every card opens
				// in a consistent state.
				radioGroup.clearCheck();
				radioGroup.check(0);
				// This tag is what submitHttp uses to find a reply's card again when reading its
				// remark fields.
				parentView.setTag("parentView" + j);
				bodyView.addView(parentView);
			}
			Button btnSub = new Button(mContext);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 100);
			params.topMargin = 30;
			params.leftMargin = 30;
			params.rightMargin = 30;
			params.bottomMargin = 30;
			btnSub.setTextColor(Color.WHITE);
			btnSub.setText("提交");
			btnSub.setBackgroundResource(R.drawable.submit_bg);
			btnSub.setLayoutParams(params);
			btnSub.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {
					//弹出二次输入框
					ReEnterPwdDialog reEnterPwdDialog = new ReEnterPwdDialog(mContext,R.style.re_enter_pwd_dialog);
					// Runs when the confirmation dialog sends it a message. submitHttp reads the
					// form before the reset below, and setting button 0 again fires each group's
					// listener, so selectId returns to 0 in the model.
					Handler submitHandler = new Handler(){
						@Override
						public void handleMessage(Message msg) {
							submitHttp();
							for (RadioGroup child : cacheList) {
								if (child.getChildCount() != 0) {
									((RadioButton) child.getChildAt(0)).setChecked(true);
								}
							}
							super.handleMessage(msg);
						}
					};
					reEnterPwdDialog.setSubmitHandler(submitHandler);
					reEnterPwdDialog.show();
				}
			});
			bodyView.addView(btnSub);

		}
	}

	/**
	 * Needed before the download button is tapped, since its click handler calls this listener
	 * without a null check.
	 */
	public void setOnClickItemInterface(OnClickItemInterface listener) {
		clickListener = listener;
	}

}
