/*
 * Wraps a list of MessageToParentModel entries; the getter returns the same list the setter was
 * given, or null before that.
 */
package com.alnorix.school.app.xml.model;

import java.util.List;

public class MessageToParentListModel {
	
	private List<MessageToParentModel> messageToParentArray;

	public List<MessageToParentModel> getMessageToParentArray() {
		return messageToParentArray;
	}

	public void setMessageToParentArray(
			List<MessageToParentModel> messageToParentArray) {
		this.messageToParentArray = messageToParentArray;
	}

}
