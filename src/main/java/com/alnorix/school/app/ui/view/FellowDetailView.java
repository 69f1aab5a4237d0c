/*
 * Shows the title and detail of one cached message, chosen by position, and lets the user phone
 * the number in the phone view after confirming. loadHttpData reads the message list that the list
 * screen leaves in GlobalApplication, so it can only run after that list has been fetched. Opening
 * an unread message tells the server it has been read.
 */
package com.alnorix.school.app.ui.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alnorix.school.app.R;
import com.alnorix.school.app.api.GlobalApplication;
import com.alnorix.school.app.interfaces.OnClickItemInterface;
import com.alnorix.school.app.util.SLog;
import com.alnorix.school.app.xml.model.MessageToParentListModel;
import com.alnorix.school.app.xml.model.MessageToParentModel;

import java.util.List;

public class FellowDetailView extends LinearLayout
{
	private OnClickItemInterface clickListener;
	private Context mContext;
	private TextView txtTitle;
	private TextView txtDetail;

	public FellowDetailView(Context context)
	{
		super(context);
		mContext = context;
		initView(context);
	}

	public FellowDetailView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		initView(context);
	}

	private void initView(final Context context)
	{
		LayoutInflater.from(context).inflate(R.layout.view_constractdetail, this, true);
		txtTitle = (TextView) findViewById(R.id.title);
		txtDetail = (TextView) findViewById(R.id.detail);
		final TextView phone = (TextView) findViewById(R.id.phone);

		//打电话
		phone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// The number is read from the view when it is clicked, not at setup, so later text changes
		// are honoured.
		phone.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				final String mPhone = phone.getText().toString();
				new AlertDialog.Builder(context).setMessage(mPhone).setPositiveButton(context.getString(R.string.btn_call), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						// Dialling happens only on the positive button; the negative button just
						// closes the dialog.
						Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + mPhone));
						context.startActivity(phoneIntent);
					}
				}).setNegativeButton(context.getString(R.string.btn_cancel), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
					}
				}).show();
			}
		});
	}

	/**
	 * pos is the row index from FellowListView, whose rows keep the cached array's order, so the
	 * same index picks the same message. pos must be within the array, since get(pos) throws
	 * otherwise; a missing cache model leaves the texts unchanged.
	 */
	public void loadHttpData(int pos)
	{
		//缓存读取
		MessageToParentListModel messageToParentListModel = GlobalApplication.getInstance().getMessageToParentListModel();
		List<MessageToParentModel> messageToParentArray = null;
		if (messageToParentListModel != null)
		{
			messageToParentArray = messageToParentListModel.getMessageToParentArray();
			if (messageToParentArray == null || messageToParentArray.get(pos) == null)
			{
			}
			else
			{
				MessageToParentModel model = messageToParentArray.get(pos);
				txtTitle.setText(model.getTitle());
				txtDetail.setText(model.getDetail());
				
				//如果是未读，需要写到服务端
				if (model.getRead().trim().toUpperCase().equals("N"))
				{
					//设置消息已读
					AsyncHttpClient client = new AsyncHttpClient();
					// The flag is trimmed and upper-cased, so "n" or " N " also count as unread.
					// Only the server is told; the cached model keeps its flag, so reopening
					// before a refetch posts again.
					RequestParams params = new RequestParams();
					params.put("Id", model.getID().trim());
					client.post("http://school-server.example/Message/ReadMessage", params, new AsyncHttpResponseHandler()
					{
						@Override
						public void onSuccess(String response)
						{
							super.onSuccess(response);
							SLog.d("AsyncHttpClient-----------------------response----------");
						}
						
						@SuppressLint("NewApi")
						@Override
						public void onStart()
						{
							super.onStart();
							SLog.d("AsyncHttpClient-----------------------onStart");
						}

						@SuppressLint("NewApi")
						@Override
						public void onFinish()
						{
							super.onFinish();
							SLog.d("AsyncHttpClient-----------------------onFinish");
						}

						@SuppressLint("NewApi")
						@Override
						public void onFailure(Throwable e, String response)
						{
							// Failure is only logged, with no retry.
							SLog.e("AsyncHttpClient-----------------------onFailure--------------" + e);
						}
					});
				}
			}
		}
	}

	public void setOnClickItemInterface(OnClickItemInterface listener)
	{
		clickListener = listener;
	}
}
