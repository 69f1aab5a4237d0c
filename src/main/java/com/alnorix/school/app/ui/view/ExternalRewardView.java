/*
 * Fills the shared list page with external awards. Each ExternalPrizeModel becomes one row of
 * title and date, and a tap reports GRID_REWARD, GRID_REWARD_INNER_EXTERNALWAP and the row index.
 */
package com.alnorix.school.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.alnorix.school.app.R;
import com.alnorix.school.app.cache.Constants;
import com.alnorix.school.app.xml.model.ExternalPrizeModel;
import com.alnorix.school.app.xml.model.SchoolInfoModel;

/**
 * 校外獎項列表，点击打开奖项网页（数据来自 GlobalApplication 的 SchoolInfoModel）
 */
public class ExternalRewardView extends SchoolInfoListView {

	public ExternalRewardView(Context context) {
		this(context, null);
	}

	public ExternalRewardView(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.view_externalrewardlist, R.id.externalrewardlistview, R.layout.listview_item, Constants.GRID_REWARD, Constants.GRID_REWARD_INNER_EXTERNALWAP);
	}

	@Override
	protected void addRows(SchoolInfoModel schoolInfoModel) {
		// With no external award list the page stays empty.
		if (schoolInfoModel.getExternalPrizeModelArray() != null) {
			for (ExternalPrizeModel model : schoolInfoModel.getExternalPrizeModelArray()) {
				addRow(model.getTitle(), model.getDate());
			}
		}
	}
}
