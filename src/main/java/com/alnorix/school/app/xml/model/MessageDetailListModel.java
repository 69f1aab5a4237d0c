/*
 * Wraps a list of MessageDetailModel entries.
 */
package com.alnorix.school.app.xml.model;

import java.util.List;

public class MessageDetailListModel {
	
	private List<MessageDetailModel> messageDetailArray;

	public List<MessageDetailModel> getMessageDetailArray() {
		return messageDetailArray;
	}

	/**
	 * Keeps the caller's list itself, so later edits to that list show through the getter.
	 */
	public void setMessageDetailArray(List<MessageDetailModel> messageArray) {
		this.messageDetailArray = messageArray;
	}

}
