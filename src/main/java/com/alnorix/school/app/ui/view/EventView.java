package com.alnorix.school.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.alnorix.school.app.R;
import com.alnorix.school.app.api.GlobalApplication;
import com.alnorix.school.app.interfaces.OnClickItemInterface;
import com.alnorix.school.app.xml.model.EventModel;
import com.alnorix.school.app.xml.model.SchoolInfoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 活動速報列表，点击打开活动网页（数据来自 GlobalApplication 的 SchoolInfoModel）
 */
public class EventView extends LinearLayout {
	private ListView mListView;
	private OnClickItemInterface clickListener;

	public EventView(Context context) {
		super(context);
		initView(context);
	}

	public EventView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_event, this, true);

		mListView = (ListView) findViewById(R.id.eventlistview);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				clickListener.clickEvent(104, 52, pos);
			}
		});
	}

	public void loadData() {
		SimpleAdapter adapter = new SimpleAdapter(GlobalApplication.getInstance().getApplicationContext(),
				getData(), R.layout.listview_item, new String[] { "title", "info" }, new int[] { R.id.title, R.id.info });
		mListView.setAdapter(adapter);
	}

	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		SchoolInfoModel schoolInfoModel = GlobalApplication.getInstance().getSchoolInfoModel();
		if (schoolInfoModel != null && schoolInfoModel.getEventModelArray() != null) {
			Map<String, Object> map;
			for (EventModel model : schoolInfoModel.getEventModelArray()) {
				map = new HashMap<String, Object>();
				map.put("title", trimText(model.getTitle()));
				map.put("info", trimText(model.getDate()));
				list.add(map);
			}
		}
		return list;
	}

	// 解析出来的文字带有换行和缩进
	private static String trimText(String text) {
		return text == null ? "" : text.trim();
	}

	public void setOnClickItemInterface(OnClickItemInterface listener) {
		this.clickListener = listener;
	}
}
