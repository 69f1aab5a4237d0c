/*
 * Download page for a notice reply. It reads the notice detail held in GlobalApplication and
 * passes the trimmed attachment address to the inherited showDetail.
 */
package com.alnorix.school.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.alnorix.school.app.api.GlobalApplication;
import com.alnorix.school.app.xml.model.NoticeDetailModel;

/**
 * 通告回覆页的下载页：下载通告的附件（NoticeDetailModel 的 Attachment）并以 PDF 显示
 */
public class SchoolNotificationDownloadView extends SchoolNoticeCallBackWapPageView {

	public SchoolNotificationDownloadView(Context context) {
		super(context);
	}

	public SchoolNotificationDownloadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadHttpData() {
		NoticeDetailModel detailModel = GlobalApplication.getInstance().getNoticeDetailModel();
		// 附件地址来自回覆页加载的通告详情
		showDetail(detailModel != null && detailModel.getAttachment() != null
				? detailModel.getAttachment().trim() : "");
	}
}
