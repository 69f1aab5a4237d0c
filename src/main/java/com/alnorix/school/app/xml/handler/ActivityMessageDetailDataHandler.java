/*
 * Supplies the MessageDetail hooks to ListDataHandler: a new MessageDetailModel per element,
 * filled from its ID, From, Content and Date text. No setOutside is defined here, so text outside
 * the items is left to the base class.
 */
package com.alnorix.school.app.xml.handler;

import com.alnorix.school.app.api.GlobalApplication;
import com.alnorix.school.app.xml.XmlTag;
import com.alnorix.school.app.xml.model.MessageDetailListModel;
import com.alnorix.school.app.xml.model.MessageDetailModel;

import java.util.List;

/**
 * Builds the messages of one thread (one MessageDetailModel per MessageDetail element, with ID,
 * From, Content and Date) and publishes them as a MessageDetailListModel to GlobalApplication at
 * end of document. The list is set even when no MessageDetail appeared.
 */
public class ActivityMessageDetailDataHandler extends ListDataHandler<MessageDetailModel> {

	public ActivityMessageDetailDataHandler() {
		super(XmlTag.MessageDetail);
	}

	@Override
	protected MessageDetailModel newItem() {
		return new MessageDetailModel();
	}

	@Override
	protected void setField(MessageDetailModel detail, String localName, String text) {
		// Tag names match ignoring case, and unknown child elements are skipped.
		if(localName.equalsIgnoreCase(XmlTag.ID)){
			detail.setID(text);
		}else if(localName.equalsIgnoreCase(XmlTag.From)){
			detail.setFrom(text);
		}else if(localName.equalsIgnoreCase(XmlTag.Content)){
			detail.setContent(text);
		}else if(localName.equalsIgnoreCase(XmlTag.Date)){
			detail.setDate(text);
		}
	}

	@Override
	protected void publish(List<MessageDetailModel> items) {
		// A new MessageDetailListModel is built on each publish and handed to GlobalApplication.
		MessageDetailListModel detailList = new MessageDetailListModel();
		detailList.setMessageDetailArray(items);
		GlobalApplication.getInstance().setMessageDetailListModel(detailList);
	}

}
