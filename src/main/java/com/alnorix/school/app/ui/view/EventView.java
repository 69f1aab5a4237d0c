/*
 * Fills the shared list page with event entries. Each EventModel of the SchoolInfoModel becomes
 * one row of title and date, and a tap reports GRID_EVENTREVIEW, GRID_EVENTREVIEW_INNER_WAP and
 * the row index.
 */
package com.alnorix.school.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.alnorix.school.app.R;
import com.alnorix.school.app.cache.Constants;
import com.alnorix.school.app.xml.model.EventModel;
import com.alnorix.school.app.xml.model.SchoolInfoModel;

/**
 * 活動速報列表，点击打开活动网页（数据来自 GlobalApplication 的 SchoolInfoModel）
 */
public class EventView extends SchoolInfoListView {

	public EventView(Context context) {
		this(context, null);
	}

	public EventView(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.view_event, R.id.eventlistview, R.layout.listview_item, Constants.GRID_EVENTREVIEW, Constants.GRID_EVENTREVIEW_INNER_WAP);
	}

	@Override
	protected void addRows(SchoolInfoModel schoolInfoModel) {
		// With no event list the page stays empty.
		if (schoolInfoModel.getEventModelArray() != null) {
			for (EventModel model : schoolInfoModel.getEventModelArray()) {
				addRow(model.getTitle(), model.getDate());
			}
		}
	}
}
