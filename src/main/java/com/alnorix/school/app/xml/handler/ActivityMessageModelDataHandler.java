package com.alnorix.school.app.xml.handler;

import com.alnorix.school.app.api.GlobalApplication;
import com.alnorix.school.app.util.SLog;
import com.alnorix.school.app.xml.XmlTag;
import com.alnorix.school.app.xml.model.MessageListModel;
import com.alnorix.school.app.xml.model.MessageModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds the parent's message threads (one MessageModel per Message element, with ID, Title, Date
 * and HaveUnread) and publishes them as a MessageListModel to GlobalApplication at end of
 * document. The list is set even when no Message appeared.
 */
public class ActivityMessageModelDataHandler extends DefaultHandler {

	private MessageListModel currentMessage = new MessageListModel();
	private MessageModel tempMessageModel;
	private List<MessageModel> messageArray = new ArrayList<MessageModel>();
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
			if(localName.equalsIgnoreCase(XmlTag.Message)){
				messageArray.add(tempMessageModel);
				tempMessageModel = null;
			}else if(localName.equalsIgnoreCase(XmlTag.ID)){
				tempMessageModel.setID(builder.toString());
			}else if(localName.equalsIgnoreCase(XmlTag.Title)){
				tempMessageModel.setTitle(builder.toString());
			}else if(localName.equalsIgnoreCase(XmlTag.Date)){
				tempMessageModel.setDate(builder.toString());
			}else if(localName.equalsIgnoreCase(XmlTag.HaveUnread)){
				tempMessageModel.setHaveUnread(builder.toString());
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
		currentMessage.setMessageArray(messageArray);
		GlobalApplication.getInstance().setMessageListModel(currentMessage);
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		// 每个元素只取自己的文字
		builder.setLength(0);
		if(localName.equalsIgnoreCase(XmlTag.Message)){
			tempMessageModel = new MessageModel();
		}
	}

}
