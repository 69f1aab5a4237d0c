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
import com.alnorix.school.app.xml.model.FileModel;
import com.alnorix.school.app.xml.model.SchoolInfoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 會議文件列表，点击下载并显示 PDF（数据来自 GlobalApplication 的 SchoolInfoModel）
 */
public class MeetingView extends LinearLayout {
	private ListView mListView;
	private OnClickItemInterface clickListener;

	public MeetingView(Context context) {
		super(context);
		initView(context);
	}

	public MeetingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_meeting, this, true);

		mListView = (ListView) findViewById(R.id.meetlistview);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				clickListener.clickEvent(105, 62, pos);
			}
		});
	}

	public void loadData() {
		SimpleAdapter adapter = new SimpleAdapter(GlobalApplication.getInstance().getApplicationContext(),
				getData(), R.layout.listview_item_meet, new String[] { "title" }, new int[] { R.id.title });
		mListView.setAdapter(adapter);
	}

	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		SchoolInfoModel schoolInfoModel = GlobalApplication.getInstance().getSchoolInfoModel();
		if (schoolInfoModel != null && schoolInfoModel.getFileModelArray() != null) {
			Map<String, Object> map;
			for (FileModel model : schoolInfoModel.getFileModelArray()) {
				map = new HashMap<String, Object>();
				map.put("title", trimText(model.getTitle()));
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
