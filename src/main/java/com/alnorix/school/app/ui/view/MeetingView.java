/*
 * Fills the shared list page with meeting files, one row per FileModel, using its own row layout.
 * A tap reports GRID_MEETING, GRID_MEETING_INNER_WAP and the row index.
 */
package com.alnorix.school.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.alnorix.school.app.R;
import com.alnorix.school.app.cache.Constants;
import com.alnorix.school.app.xml.model.FileModel;
import com.alnorix.school.app.xml.model.SchoolInfoModel;

/**
 * 會議文件列表，点击下载并显示 PDF（数据来自 GlobalApplication 的 SchoolInfoModel）
 */
public class MeetingView extends SchoolInfoListView {

	public MeetingView(Context context) {
		this(context, null);
	}

	public MeetingView(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.view_meeting, R.id.meetlistview, R.layout.listview_item_meet, Constants.GRID_MEETING, Constants.GRID_MEETING_INNER_WAP);
	}

	@Override
	protected void addRows(SchoolInfoModel schoolInfoModel) {
		if (schoolInfoModel.getFileModelArray() != null) {
			for (FileModel model : schoolInfoModel.getFileModelArray()) {
				// Files have no date, so the second column gets null, which addRow turns into an
				// empty string.
				addRow(model.getTitle(), null);
			}
		}
	}
}
