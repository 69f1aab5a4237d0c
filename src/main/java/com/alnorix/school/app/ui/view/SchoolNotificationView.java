/*
 * Lists the circulars for the saved username. loadHttpData fetches the list over HTTP and hands
 * the response to ParseXml, then loadDynacData rebuilds the adapter from the notice model held by
 * GlobalApplication. Item clicks read that same shared model by position and pass the listener a
 * code chosen from the user role and the circular's status. setOnClickItemInterface must be called
 * before any click, since the click path uses the listener without a null check. List rows come
 * from the shared list in order, so an adapter position is also the index other views use.
 */
package com.alnorix.school.app.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alnorix.school.app.R;
import com.alnorix.school.app.api.GlobalApplication;
import com.alnorix.school.app.cache.Constants;
import com.alnorix.school.app.interfaces.OnClickItemInterface;
import com.alnorix.school.app.util.ActManager;
import com.alnorix.school.app.util.SLog;
import com.alnorix.school.app.util.SharePrefUtil;
import com.alnorix.school.app.util.StringUtil;
import com.alnorix.school.app.xml.ParseXml;
import com.alnorix.school.app.xml.model.CircularModel;
import com.alnorix.school.app.xml.model.NoticeModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SchoolNotificationView extends LinearLayout implements View.OnClickListener {
	private ListView mListView;
	private OnClickItemInterface clickListener;
	private LoadView mLoadView;
	
	public SchoolNotificationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public SchoolNotificationView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_schoolnotice, this, true);
		mListView = (ListView) findViewById(R.id.schoolnoticelistview);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				String username = SharePrefUtil.getString("username", "");
				String user =  SharePrefUtil.getString("userrole", "");
				// A substring match, so any role value containing "parent" takes this branch.
				// Every other role goes straight to the plain detail code.
				if (user.contains("parent")) {
					NoticeModel noticeInfoModel = GlobalApplication.
							getInstance().getNoticeInfoModel();
					if (noticeInfoModel != null) {
						List<CircularModel> noticeArrayList = 
								noticeInfoModel.getNoticeArrayList();
						// With no list, the click is ignored and the listener is not called.
						if (noticeArrayList == null || noticeArrayList.size() == 0) {
							return;
						}
						SLog.d(pos+"-------------status------------------"+noticeArrayList.get(pos).getStatus());
						// A status of "0" after StringUtil.replaceBlank routes to the submit
						// screen; any other status routes to the response detail. The first
						// argument is always -1 here.
						if (StringUtil.replaceBlank(noticeArrayList.get(pos).getStatus()).equals("0")) {
							clickListener.clickEvent(-1, Constants.NOTICE_INNER_NOTICE_SUBMIT, pos);
						}else {
							clickListener.clickEvent(-1, Constants.NOTICE_INNER_NOTICE_DETAIL_RESPOSE, pos);
						}
					}
				}else {
					clickListener.clickEvent(-1, Constants.NOTICE_INNER_NOTICE_DETAIL, pos);
				}
			}
		});
	}
	
	public void loadHttpData() {
		 SLog.d("loadHttpData-----------------------start----------");
		 // A new dialog is created on each call, bound to the activity current at that moment.
		 mLoadView = new LoadView(ActManager.getInstance().getCurrentActivity());
		 AsyncHttpClient client = new AsyncHttpClient();
		 RequestParams params = new RequestParams();
		 String username =  SharePrefUtil.getString("username", "");
		 params.put("username", username);
		 client.get("https://st.school-portal.example/Circular/GetCircularList", params, new  AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				SLog.d("AsyncHttpClient-----------------------response----------");
				// loadDynacData reads the list back from GlobalApplication rather than from this
				// parser, so parsing is relied on to refresh the shared model first.
				ParseXml parseXml = new ParseXml(response);
				parseXml.parseActivitySchoolNoticeList();
				loadDynacData();
			}
			
			@SuppressLint("NewApi")
			@Override
			public void onStart() {
				super.onStart();
				SLog.d("AsyncHttpClient-----------------------onStart");
				// The dialog is shown only while the current activity is alive. isDestroyed needs
				// a newer API level, which is what the NewApi suppression covers.
				if(ActManager.getInstance().
						getCurrentActivity().isFinishing() ||
						ActManager.getInstance().
						getCurrentActivity().isDestroyed()){
				}else{
					mLoadView.show();
				}
			}
			
			@SuppressLint("NewApi")
			@Override
			public void onFinish() {
				super.onFinish();
				SLog.d("AsyncHttpClient-----------------------onFinish");
				if(ActManager.getInstance().
						getCurrentActivity().isFinishing() ||
						ActManager.getInstance().
						getCurrentActivity().isDestroyed()){
				}else{
					mLoadView.dismiss();
				}
			}
			
			@SuppressLint("NewApi")
			@Override
			public void onFailure(Throwable error, String content) {
				// A failed request leaves whatever list was shown before and only closes the
				// dialog.
				SLog.e("AsyncHttpClient-----------------------onFailure--------------"+error);
				if(ActManager.getInstance().
						getCurrentActivity().isFinishing() ||
						ActManager.getInstance().
						getCurrentActivity().isDestroyed()){
				}else{
					mLoadView.dismiss();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	public void loadDynacData() {
		// Keys and view IDs pair up by position. For example, "img" feeds R.id.imgdot with a
		// drawable resource ID, and "response" feeds R.id.response.
		SimpleAdapter adapter = new SimpleAdapter(GlobalApplication.getInstance().getApplicationContext(),
				getData(), R.layout.listview_item_school,
				new String[]{"img", "title", "name", "info", "response"},
				new int[]{R.id.imgdot, R.id.title, R.id.name, R.id.info, R.id.response});
		mListView.setAdapter(adapter);
	}
	
	/**
	 * Returns an empty list, never null, when the model or its list is missing, so the adapter
	 * just shows nothing.
	 */
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		NoticeModel noticeInfoModel = GlobalApplication.
				getInstance().getNoticeInfoModel();
		SLog.e("latestNewsModelArray-------schoolInfoModel-----------------"+noticeInfoModel);
		if (noticeInfoModel != null) {
			List<CircularModel> noticeArrayList = 
					noticeInfoModel.getNoticeArrayList();
			if (noticeArrayList == null || noticeArrayList.size() == 0) {
				return list;
			}
			SLog.e("latestNewsModelArray------------------------"+noticeArrayList.size());
			Map<String, Object> map;
			for(CircularModel circularModel : noticeArrayList) {
				map = new HashMap<String, Object>();
				// The status decides both the dot and the reply label. For example, status "0"
				// gives R.drawable.reddot plus the first label; any other value gives greendot
				// plus the second.
				map.put("img", StringUtil.replaceBlank(circularModel.getStatus()).equals("0")?
						R.drawable.reddot:R.drawable.greendot);
				map.put("title",circularModel.getTile().trim());
				map.put("name",circularModel.getStudentName().trim());
				map.put("info",circularModel.getDate().trim());
				map.put("response", StringUtil.replaceBlank(circularModel.getStatus()).equals("0")?"未回覆":"已回覆");
				list.add(map);
			}
			return list;
		}
		return list;
	}
	
	public void setOnClickItemInterface(OnClickItemInterface listener) {
		this.clickListener = listener;
	}

}
