/*
 * Supplies the Message hooks to ListDataHandler: a new MessageModel per Message element, filled
 * from its ID, Title, Date and HaveUnread text. HaveUnread is stored as the raw text and is not
 * parsed.
 */
package com.alnorix.school.app.xml.handler;

import com.alnorix.school.app.api.GlobalApplication;
import com.alnorix.school.app.xml.XmlTag;
import com.alnorix.school.app.xml.model.MessageListModel;
import com.alnorix.school.app.xml.model.MessageModel;

import java.util.List;

/**
 * Builds the parent's message threads (one MessageModel per Message element, with ID, Title, Date
 * and HaveUnread) and publishes them as a MessageListModel to GlobalApplication at end of
 * document. The list is set even when no Message appeared.
 */
public class ActivityMessageModelDataHandler extends ListDataHandler<MessageModel> {

	public ActivityMessageModelDataHandler() {
		super(XmlTag.Message);
	}

	@Override
	protected MessageModel newItem() {
		return new MessageModel();
	}

	@Override
	protected void setField(MessageModel message, String localName, String text) {
		// Tag names match ignoring case, and unknown child elements are skipped.
		if(localName.equalsIgnoreCase(XmlTag.ID)){
			message.setID(text);
		}else if(localName.equalsIgnoreCase(XmlTag.Title)){
			message.setTitle(text);
		}else if(localName.equalsIgnoreCase(XmlTag.Date)){
			message.setDate(text);
		}else if(localName.equalsIgnoreCase(XmlTag.HaveUnread)){
			message.setHaveUnread(text);
		}
	}

	@Override
	protected void publish(List<MessageModel> items) {
		// A new MessageListModel is built on each publish and handed to GlobalApplication.
		MessageListModel messageList = new MessageListModel();
		messageList.setMessageArray(items);
		GlobalApplication.getInstance().setMessageListModel(messageList);
	}

}
