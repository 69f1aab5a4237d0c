package com.alnorix.school.app.xml.handler;

import com.alnorix.school.app.api.GlobalApplication;
import com.alnorix.school.app.util.SLog;
import com.alnorix.school.app.xml.XmlTag;
import com.alnorix.school.app.xml.model.LeaveListModel;
import com.alnorix.school.app.xml.model.LeaveModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds the leave list (one LeaveModel per Leave element, with ID, Title and Date) and publishes
 * it as a LeaveListModel to GlobalApplication at end of document. The list is set even when no
 * Leave appeared.
 */
public class ActivityLeaveDataHandler extends DefaultHandler {

	private LeaveListModel currentMessage = new LeaveListModel();
	private LeaveModel tempLeaveModel;
	private List<LeaveModel> leaveArray = new ArrayList<LeaveModel>();
	private StringBuilder builder;

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		builder.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
		if(tempLeaveModel != null){
			if(localName.equalsIgnoreCase(XmlTag.Leave)){
				leaveArray.add(tempLeaveModel);
				tempLeaveModel = null;
			}else if(localName.equalsIgnoreCase(XmlTag.ID)){
				tempLeaveModel.setID(builder.toString());
			}else if(localName.equalsIgnoreCase(XmlTag.Title)){
				tempLeaveModel.setTitle(builder.toString());
			}else if(localName.equalsIgnoreCase(XmlTag.Date)){
				tempLeaveModel.setDate(builder.toString());
			}
		}
		builder.setLength(0);
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		builder = new StringBuilder();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();

		SLog.i("parser end========================================");
		currentMessage.setLeaveArray(leaveArray);
		GlobalApplication.getInstance().setLeaveArrayModel(currentMessage);
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		// 每个元素只取自己的文字
		builder.setLength(0);
		if(localName.equalsIgnoreCase(XmlTag.Leave)){
			tempLeaveModel = new LeaveModel();
		}
	}

}
