/*
 * Supplies the Children-specific parts to ListDataHandler: the item tag, a new ChildrenModel per
 * item, how ID, Name and ImageFile text fill it, what a Date outside any item means, and where the
 * finished list goes.
 */
package com.alnorix.school.app.xml.handler;

import com.alnorix.school.app.api.GlobalApplication;
import com.alnorix.school.app.xml.XmlTag;
import com.alnorix.school.app.xml.model.ChildrenListModel;
import com.alnorix.school.app.xml.model.ChildrenModel;

import java.util.List;

/**
 * Reads the leave settings: the Date directly under Childrens is the leave day limit, and each
 * Children element (ID, Name, ImageFile) is one child. Publishes a ChildrenListModel to
 * GlobalApplication at end of document, its list set even when no Children appeared.
 */
public class ActivityChildrensDataHandler extends ListDataHandler<ChildrenModel> {

	/**
	 * One ChildrenListModel per handler, so the day limit read during parsing and the list set in
	 * publish end up on the same object.
	 */
	private ChildrenListModel childrenList = new ChildrenListModel();

	public ActivityChildrensDataHandler() {
		super(XmlTag.Children);
	}

	@Override
	protected ChildrenModel newItem() {
		return new ChildrenModel();
	}

	@Override
	protected void setField(ChildrenModel child, String localName, String text) {
		// Tag names match ignoring case; any other element inside a Children element is ignored.
		if(localName.equalsIgnoreCase(XmlTag.ID)){
			child.setID(text);
		}else if(localName.equalsIgnoreCase(XmlTag.Name)){
			child.setName(text);
		}else if(localName.equalsIgnoreCase(XmlTag.ImageFile)){
			child.setImageFile(text);
		}
	}

	@Override
	protected void setOutside(String localName, String text) {
		if(localName.equalsIgnoreCase(XmlTag.Date)){
			// 请假天数限制
			childrenList.setDate(text);
		}
	}

	@Override
	protected void publish(List<ChildrenModel> items) {
		childrenList.setChildrenArrayModel(items);
		GlobalApplication.getInstance().setChildrensArrayModel(childrenList);
	}

}
