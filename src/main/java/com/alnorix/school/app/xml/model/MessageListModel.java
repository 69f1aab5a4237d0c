/*
 * Wraps a list of MessageModel entries behind a getter and setter; the field is null until set.
 */
package com.alnorix.school.app.xml.model;

import java.util.List;

public class MessageListModel {
	
	private List<MessageModel> messageArray;

	public List<MessageModel> getMessageArray() {
		return messageArray;
	}

	public void setMessageArray(List<MessageModel> messageArray) {
		this.messageArray = messageArray;
	}

}
