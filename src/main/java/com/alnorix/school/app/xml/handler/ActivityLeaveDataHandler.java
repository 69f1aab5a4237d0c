/*
 * Supplies the Leave-specific hooks to ListDataHandler: a new LeaveModel per Leave element, filled
 * from its ID, Title and Date text.
 */
package com.alnorix.school.app.xml.handler;

import com.alnorix.school.app.api.GlobalApplication;
import com.alnorix.school.app.xml.XmlTag;
import com.alnorix.school.app.xml.model.LeaveListModel;
import com.alnorix.school.app.xml.model.LeaveModel;

import java.util.List;

/**
 * Builds the leave list (one LeaveModel per Leave element, with ID, Title and Date) and publishes
 * it as a LeaveListModel to GlobalApplication at end of document. The list is set even when no
 * Leave appeared.
 */
public class ActivityLeaveDataHandler extends ListDataHandler<LeaveModel> {

	public ActivityLeaveDataHandler() {
		super(XmlTag.Leave);
	}

	@Override
	protected LeaveModel newItem() {
		return new LeaveModel();
	}

	@Override
	protected void setField(LeaveModel leave, String localName, String text) {
		// Tag names match ignoring case, and any other element inside a Leave element is ignored.
		if(localName.equalsIgnoreCase(XmlTag.ID)){
			leave.setID(text);
		}else if(localName.equalsIgnoreCase(XmlTag.Title)){
			leave.setTitle(text);
		}else if(localName.equalsIgnoreCase(XmlTag.Date)){
			leave.setDate(text);
		}
	}

	@Override
	protected void publish(List<LeaveModel> items) {
		// A new LeaveListModel is built on each publish and handed to GlobalApplication.
		LeaveListModel leaveList = new LeaveListModel();
		leaveList.setLeaveArray(items);
		GlobalApplication.getInstance().setLeaveArrayModel(leaveList);
	}

}
