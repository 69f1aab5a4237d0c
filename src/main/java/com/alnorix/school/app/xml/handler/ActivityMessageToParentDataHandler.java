/*
 * Supplies the MessageToParent hooks to ListDataHandler: a new MessageToParentModel per element,
 * filled from its ID, Title, Date, Detail and Read text. Read is stored as the raw text and is not
 * turned into a boolean. No setOutside is defined here.
 */
package com.alnorix.school.app.xml.handler;

import com.alnorix.school.app.api.GlobalApplication;
import com.alnorix.school.app.xml.XmlTag;
import com.alnorix.school.app.xml.model.MessageToParentListModel;
import com.alnorix.school.app.xml.model.MessageToParentModel;

import java.util.List;

/**
 * Builds the teachers' messages to the parent (one MessageToParentModel per MessageToParent
 * element, with ID, Title, Date, Detail and Read Y/N) and publishes them as a
 * MessageToParentListModel to GlobalApplication at end of document. The list is set even when no
 * message appeared.
 */
public class ActivityMessageToParentDataHandler extends ListDataHandler<MessageToParentModel> {

	public ActivityMessageToParentDataHandler() {
		super(XmlTag.MessageToParent);
	}

	@Override
	protected MessageToParentModel newItem() {
		return new MessageToParentModel();
	}

	@Override
	protected void setField(MessageToParentModel message, String localName, String text) {
		// Tag names match ignoring case, and unknown child elements are skipped.
		if(localName.equalsIgnoreCase(XmlTag.ID)){
			message.setID(text);
		}else if(localName.equalsIgnoreCase(XmlTag.Title)){
			message.setTitle(text);
		}else if(localName.equalsIgnoreCase(XmlTag.Date)){
			message.setDate(text);
		}else if(localName.equalsIgnoreCase(XmlTag.Detail)){
			message.setDetail(text);
		}else if(localName.equalsIgnoreCase(XmlTag.Read)){
			message.setRead(text);
		}
	}

	@Override
	protected void publish(List<MessageToParentModel> items) {
		// A new MessageToParentListModel is built on each publish and handed to GlobalApplication.
		MessageToParentListModel messageToParentList = new MessageToParentListModel();
		messageToParentList.setMessageToParentArray(items);
		GlobalApplication.getInstance().setMessageToParentListModel(messageToParentList);
	}

}
