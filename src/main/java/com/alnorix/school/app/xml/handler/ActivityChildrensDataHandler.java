package com.alnorix.school.app.xml.handler;

import com.alnorix.school.app.api.GlobalApplication;
import com.alnorix.school.app.util.SLog;
import com.alnorix.school.app.xml.XmlTag;
import com.alnorix.school.app.xml.model.ChildrenListModel;
import com.alnorix.school.app.xml.model.ChildrenModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the leave settings: the Date directly under Childrens is the leave day limit, and each
 * Children element (ID, Name, ImageFile) is one child. Publishes a ChildrenListModel to
 * GlobalApplication at end of document, its list set even when no Children appeared.
 */
public class ActivityChildrensDataHandler extends DefaultHandler {

	private ChildrenListModel currentMessage = new ChildrenListModel();
	private ChildrenModel tempChildrenModel;
	private List<ChildrenModel> childrenArray = new ArrayList<ChildrenModel>();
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
		if(tempChildrenModel != null){
			// 孩子
			if(localName.equalsIgnoreCase(XmlTag.Children)){
				childrenArray.add(tempChildrenModel);
				tempChildrenModel = null;
			}else if(localName.equalsIgnoreCase(XmlTag.ID)){
				tempChildrenModel.setID(builder.toString());
			}else if(localName.equalsIgnoreCase(XmlTag.Name)){
				tempChildrenModel.setName(builder.toString());
			}else if(localName.equalsIgnoreCase(XmlTag.ImageFile)){
				tempChildrenModel.setImageFile(builder.toString());
			}
		}else if(localName.equalsIgnoreCase(XmlTag.Date)){
			// 请假天数限制
			currentMessage.setDate(builder.toString());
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
		currentMessage.setChildrenArrayModel(childrenArray);
		GlobalApplication.getInstance().setChildrensArrayModel(currentMessage);
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		// 每个元素只取自己的文字
		builder.setLength(0);
		if(localName.equalsIgnoreCase(XmlTag.Children)){
			tempChildrenModel = new ChildrenModel();
		}
	}

}
