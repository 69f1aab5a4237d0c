/*
 * Turns the circular list XML into CircularModel objects through the ListDataHandler template. The
 * superclass opens an item at each circular element and calls newItem. It passes every child
 * element's text to setField, and at end of document it calls publish once with everything
 * collected.
 */
package com.alnorix.school.app.xml.handler;

import com.alnorix.school.app.api.GlobalApplication;
import com.alnorix.school.app.xml.XmlTag;
import com.alnorix.school.app.xml.model.NoticeModel;
import com.alnorix.school.app.xml.model.CircularModel;

import java.util.List;

/**
 * Builds the circular list (one CircularModel per Circular element, with ID, Tile, StudentName,
 * StudentID, Date and Status) and publishes it as a NoticeModel to GlobalApplication at end of
 * document. The list is set even when no Circular appeared.
 */
public class ActivitySchoolNoticeDataHandler extends ListDataHandler<CircularModel> {

	public ActivitySchoolNoticeDataHandler() {
		super(XmlTag.Circular);
	}

	@Override
	protected CircularModel newItem() {
		return new CircularModel();
	}

	@Override
	protected void setField(CircularModel circular, String localName, String text) {
		// Names are matched ignoring case. A child with any other name is dropped, and a repeated
		// name overwrites the earlier value.
		if(localName.equalsIgnoreCase(XmlTag.ID)){
			circular.setID(text);
		}else if(localName.equalsIgnoreCase(XmlTag.Tile)){
			circular.setTile(text);
		}else if(localName.equalsIgnoreCase(XmlTag.StudentName)){
			circular.setStudentName(text);
		}else if(localName.equalsIgnoreCase(XmlTag.StudentID)){
			circular.setStudentID(text);
		}else if(localName.equalsIgnoreCase(XmlTag.Date)){
			circular.setDate(text);
		}else if(localName.equalsIgnoreCase(XmlTag.Status)){
			circular.setStatus(text);
		}
	}

	@Override
	protected void publish(List<CircularModel> items) {
		NoticeModel noticeList = new NoticeModel();
		// The handler's own list is wrapped, not copied, and the new NoticeModel replaces the
		// singleton's previous one.
		noticeList.setNoticeArrayList(items);
		GlobalApplication.getInstance().setNoticeInfoModel(noticeList);
	}

}
