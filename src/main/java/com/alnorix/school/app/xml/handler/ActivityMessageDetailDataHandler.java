package com.alnorix.school.app.xml.handler;

import com.alnorix.school.app.api.GlobalApplication;
import com.alnorix.school.app.util.SLog;
import com.alnorix.school.app.xml.XmlTag;
import com.alnorix.school.app.xml.model.MessageDetailListModel;
import com.alnorix.school.app.xml.model.MessageDetailModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds the messages of one thread (one MessageDetailModel per MessageDetail element, with ID,
 * From, Content and Date) and publishes them as a MessageDetailListModel to GlobalApplication at
 * end of document. The list is set even when no MessageDetail appeared.
 */
public class ActivityMessageDetailDataHandler extends DefaultHandler {

	private MessageDetailListModel currentMessage = new MessageDetailListModel();
	private MessageDetailModel tempDetailModel;
	private List<MessageDetailModel> detailArray = new ArrayList<MessageDetailModel>();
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
		if(tempDetailModel != null){
			if(localName.equalsIgnoreCase(XmlTag.MessageDetail)){
				detailArray.add(tempDetailModel);
				tempDetailModel = null;
			}else if(localName.equalsIgnoreCase(XmlTag.ID)){
				tempDetailModel.setID(builder.toString());
			}else if(localName.equalsIgnoreCase(XmlTag.From)){
				tempDetailModel.setFrom(builder.toString());
			}else if(localName.equalsIgnoreCase(XmlTag.Content)){
				tempDetailModel.setContent(builder.toString());
			}else if(localName.equalsIgnoreCase(XmlTag.Date)){
				tempDetailModel.setDate(builder.toString());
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
		currentMessage.setMessageDetailArray(detailArray);
		GlobalApplication.getInstance().setMessageDetailListModel(currentMessage);
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		// 每个元素只取自己的文字
		builder.setLength(0);
		if(localName.equalsIgnoreCase(XmlTag.MessageDetail)){
			tempDetailModel = new MessageDetailModel();
		}
	}

}
