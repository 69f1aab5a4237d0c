package com.alnorix.school.app.xml.handler;

import com.alnorix.school.app.api.GlobalApplication;
import com.alnorix.school.app.util.SLog;
import com.alnorix.school.app.xml.XmlTag;
import com.alnorix.school.app.xml.model.MessageToParentListModel;
import com.alnorix.school.app.xml.model.MessageToParentModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds the teachers' messages to the parent (one MessageToParentModel per MessageToParent
 * element, with ID, Title, Date, Detail and Read Y/N) and publishes them as a
 * MessageToParentListModel to GlobalApplication at end of document. The list is set even when no
 * message appeared.
 */
public class ActivityMessageToParentDataHandler extends DefaultHandler {

	private MessageToParentListModel currentMessage = new MessageToParentListModel();
	private MessageToParentModel tempMessageModel;
	private List<MessageToParentModel> messageArray = new ArrayList<MessageToParentModel>();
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
		if(tempMessageModel != null){
			if(localName.equalsIgnoreCase(XmlTag.MessageToParent)){
				messageArray.add(tempMessageModel);
				tempMessageModel = null;
			}else if(localName.equalsIgnoreCase(XmlTag.ID)){
				tempMessageModel.setID(builder.toString());
			}else if(localName.equalsIgnoreCase(XmlTag.Title)){
				tempMessageModel.setTitle(builder.toString());
			}else if(localName.equalsIgnoreCase(XmlTag.Date)){
				tempMessageModel.setDate(builder.toString());
			}else if(localName.equalsIgnoreCase(XmlTag.Detail)){
				tempMessageModel.setDetail(builder.toString());
			}else if(localName.equalsIgnoreCase(XmlTag.Read)){
				tempMessageModel.setRead(builder.toString());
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
		currentMessage.setMessageToParentArray(messageArray);
		GlobalApplication.getInstance().setMessageToParentListModel(currentMessage);
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		// 每个元素只取自己的文字
		builder.setLength(0);
		if(localName.equalsIgnoreCase(XmlTag.MessageToParent)){
			tempMessageModel = new MessageToParentModel();
		}
	}

}
