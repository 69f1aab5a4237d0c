/*
 * Fills the shared list page with news entries. Each LatestNewsModel becomes one row of title and
 * date, and a tap reports GRID_LATESTNEWS, GRID_LATESTNEWS_INNER_WAP and the row index.
 */
package com.alnorix.school.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.alnorix.school.app.R;
import com.alnorix.school.app.cache.Constants;
import com.alnorix.school.app.xml.model.LatestNewsModel;
import com.alnorix.school.app.xml.model.SchoolInfoModel;

/**
 * 特別事項列表，点击打开新闻网页（数据来自 GlobalApplication 的 SchoolInfoModel）
 */
public class LatestNewsView extends SchoolInfoListView {

	public LatestNewsView(Context context) {
		this(context, null);
	}

	public LatestNewsView(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.view_latestnews, R.id.listview, R.layout.listview_item, Constants.GRID_LATESTNEWS, Constants.GRID_LATESTNEWS_INNER_WAP);
	}

	public void loadLatestNews() {
		// Same as loadData: rebuilds the rows from the current SchoolInfoModel.
		loadData();
	}

	@Override
	protected void addRows(SchoolInfoModel schoolInfoModel) {
		if (schoolInfoModel.getLatestNewsModelArray() != null) {
			for (LatestNewsModel model : schoolInfoModel.getLatestNewsModelArray()) {
				addRow(model.getTitle(), model.getDate());
			}
		}
	}
}
