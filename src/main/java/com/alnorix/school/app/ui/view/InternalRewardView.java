/*
 * Fills the shared list page with internal awards. Each InternalPrizeModel becomes one row of
 * title and date, and a tap reports GRID_REWARD, GRID_REWARD_INNER_INTERNALWAP and the row index.
 */
package com.alnorix.school.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.alnorix.school.app.R;
import com.alnorix.school.app.cache.Constants;
import com.alnorix.school.app.xml.model.InternalPrizeModel;
import com.alnorix.school.app.xml.model.SchoolInfoModel;

/**
 * 校內獎項列表，点击打开奖项网页（数据来自 GlobalApplication 的 SchoolInfoModel）
 */
public class InternalRewardView extends SchoolInfoListView {

	public InternalRewardView(Context context) {
		this(context, null);
	}

	public InternalRewardView(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.view_internalrewardlist, R.id.internalrewardlistview, R.layout.listview_item, Constants.GRID_REWARD, Constants.GRID_REWARD_INNER_INTERNALWAP);
	}

	@Override
	protected void addRows(SchoolInfoModel schoolInfoModel) {
		// With no internal award list the page stays empty.
		if (schoolInfoModel.getInternalPrizeModelArray() != null) {
			for (InternalPrizeModel model : schoolInfoModel.getInternalPrizeModelArray()) {
				addRow(model.getTitle(), model.getDate());
			}
		}
	}
}
