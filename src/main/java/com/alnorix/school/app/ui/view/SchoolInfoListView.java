/*
 * Base class for the school-information list pages. A subclass passes its layout, list ID, row
 * layout and two page IDs. loadData takes the SchoolInfoModel from GlobalApplication, lets the
 * subclass's addRows feed titles and dates through addRow, and binds the rows with a
 * SimpleAdapter. A tap sends the fixed group and page IDs with the row position to the listener.
 */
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
import com.alnorix.school.app.xml.model.SchoolInfoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 學校資訊的列表页（数据来自 GlobalApplication 的 SchoolInfoModel），点击一行以 clickEvent(groupId, pageId, 行号) 打开它
 */
public abstract class SchoolInfoListView extends LinearLayout {
	private ListView mListView;
	private OnClickItemInterface clickListener;
	private int rowLayoutId;
	private List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();

	protected SchoolInfoListView(Context context, AttributeSet attrs, int layoutId, int listId, int rowLayoutId,
			final int groupId, final int pageId) {
		super(context, attrs);
		this.rowLayoutId = rowLayoutId;
		LayoutInflater.from(context).inflate(layoutId, this, true);

		mListView = (ListView) findViewById(listId);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// In the shown subclasses each model adds exactly one row in array order, so pos
				// is also the index into the model array. The listener must be set before the
				// first tap.
				clickListener.clickEvent(groupId, pageId, pos);
			}
		});
	}

	/** 每一行的标题和日期交给 addRow */
	protected abstract void addRows(SchoolInfoModel schoolInfoModel);

	protected void addRow(String title, String info) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("title", trimText(title));
		map.put("info", trimText(info));
		rows.add(map);
	}

	/** 从 SchoolInfoModel 重新生成列表 */
	public void loadData() {
		// A new list on each call, so calling loadData again replaces the rows instead of
		// appending to them. With no model the list is shown empty.
		rows = new ArrayList<Map<String, Object>>();
		SchoolInfoModel schoolInfoModel = GlobalApplication.getInstance().getSchoolInfoModel();
		if (schoolInfoModel != null) {
			addRows(schoolInfoModel);
		}
		// The "title" and "info" keys bind to R.id.title and R.id.info, which every row layout
		// passed in must contain.
		mListView.setAdapter(new SimpleAdapter(GlobalApplication.getInstance().getApplicationContext(), rows,
				rowLayoutId, new String[] { "title", "info" }, new int[] { R.id.title, R.id.info }));
	}

	// 解析出来的文字带有换行和缩进
	private static String trimText(String text) {
		return text == null ? "" : text.trim();
	}

	public void setOnClickItemInterface(OnClickItemInterface listener) {
		this.clickListener = listener;
	}
}
