/*
 * Fetches the current user's messages and lists them with a read/unread dot and label.
 * loadHttpData posts the saved username, shows a loading dialog while the request runs and, on
 * success, parses the XML response. It then rebuilds the list from the message model held in
 * GlobalApplication. A tapped row's index is passed to the listener so that FellowDetailView can
 * show the same entry from the cached array.
 */
package com.alnorix.school.app.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.alnorix.school.app.xml.ParseXml;
import com.alnorix.school.app.xml.model.MessageToParentListModel;
import com.alnorix.school.app.xml.model.MessageToParentModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FellowListView extends LinearLayout implements View.OnClickListener
{
	private LoadView mLoadView;
	private Activity mActivity;
	private ListView mListView;
	private OnClickItemInterface clickListener;

	public FellowListView(Context context)
	{
		super(context);
		initView(context);
	}

	public FellowListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context)
	{
		LayoutInflater.from(context).inflate(R.layout.view_constractlist, this, true);

		mListView = (ListView) findViewById(R.id.constractlistview);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int pos, long arg3)
			{
				// The listener must be set before a row is tapped or this throws a
				// NullPointerException; pos doubles as the index into the cached message array.
				clickListener.clickEvent(-1, Constants.CONSTRACT_INNER_FELLOWDETAIL, pos);
			}
		});

		// The activity is captured once, at construction; the loading dialog is built on it and
		// every show or dismiss checks it.
		mActivity = ActManager.getInstance().getCurrentActivity();
		mLoadView = new LoadView(mActivity);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		default:
			break;
		}
	}

	public void loadHttpData()
	{
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// With no saved username the request posts an empty string.
		String userName = SharePrefUtil.getString("username", "");
		params.put("username", userName);

		client.post("http://school-server.example/Message/GetMessageToParent", params, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(String response)
			{
				super.onSuccess(response);
				SLog.d("AsyncHttpClient-----------------------response----------");
				ParseXml xml = new ParseXml(response);
				// The list is rebuilt from GlobalApplication's message model after parsing, not
				// from the response string itself.
				xml.parseActivityGetMessageToParentList();

				loadDynacData();
			}

			@SuppressLint("NewApi")
			@Override
			public void onStart()
			{
				super.onStart();
				SLog.d("AsyncHttpClient-----------------------onStart");
				// The alive check keeps the dialog from being shown on a finishing or destroyed
				// activity; onFinish and onFailure check the same way before dismissing.
				if (!mActivity.isFinishing() && !mActivity.isDestroyed())
					mLoadView.show();
			}

			@SuppressLint("NewApi")
			@Override
			public void onFinish()
			{
				super.onFinish();
				SLog.d("AsyncHttpClient-----------------------onFinish");
				if (!mActivity.isFinishing() && !mActivity.isDestroyed())
					mLoadView.dismiss();
			}

			@SuppressLint("NewApi")
			@Override
			public void onFailure(Throwable e, String response)
			{
				// Failure only closes the dialog; the list keeps its previous adapter.
				SLog.e("AsyncHttpClient-----------------------onFailure--------------" + e);
				if (!mActivity.isFinishing() && !mActivity.isDestroyed())
					mLoadView.dismiss();
			}
		});
	}

	public void loadDynacData()
	{
		//这里获取到了需要显示在列表框中的数据
		SimpleAdapter adapter = new SimpleAdapter(GlobalApplication.getInstance().getApplicationContext(),
				getData(), R.layout.listview_item_fellow, new String[] { "img", "title", "info", "isreaded" },
				new int[] { R.id.imgdot, R.id.title, R.id.info, R.id.isreaded });
		mListView.setAdapter(adapter);
	}

	private List<Map<String, Object>> getData()
	{
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		MessageToParentListModel messageToParentListModel = GlobalApplication.getInstance().getMessageToParentListModel();
		SLog.e("messageToParentListModel------------------------" + messageToParentListModel);
		if (messageToParentListModel != null)
		{
			// When the model exists its array must be non-null, since the loop does not check it;
			// rows follow the array's order.
			List<MessageToParentModel> messageToParentArray = messageToParentListModel.getMessageToParentArray();
			Map<String, Object> map;
			for (MessageToParentModel model : messageToParentArray)
			{
				map = new HashMap<String, Object>();
				// Only a flag of "Y" after trimming and upper-casing counts as read; anything
				// else, blank included, gets the red dot and the unread label below.
				map.put("img", model.getRead().trim().toUpperCase().equals("Y") ? R.drawable.greendot
						: R.drawable.reddot);
				map.put("title", model.getTitle().trim());
				map.put("info", model.getDate().trim());
				map.put("isreaded", model.getRead().trim().toUpperCase().equals("Y") ? "\u5df2\u8b80" : "\u672a\u8b80");

				list.add(map);
			}
		}

		return list;
	}

	public void setOnClickItemInterface(OnClickItemInterface listener)
	{
		clickListener = listener;
	}
}
