package com.alnorix.school.app.xml.handler;

import com.alnorix.school.app.api.GlobalApplication;
import com.alnorix.school.app.util.SLog;
import com.alnorix.school.app.xml.XmlTag;
import com.alnorix.school.app.xml.model.CircularModel;
import com.alnorix.school.app.xml.model.NoticeModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds the circular list (one CircularModel per Circular element, with ID, Tile, StudentName,
 * StudentID, Date and Status) and publishes it as a NoticeModel to GlobalApplication at end of
 * document. The list is set even when no Circular appeared.
 */
public class ActivitySchoolNoticeDataHandler extends DefaultHandler {

	private NoticeModel currentMessage = new NoticeModel();
	private CircularModel tempCircularModel;
	private List<CircularModel> circularArray = new ArrayList<CircularModel>();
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
		if(tempCircularModel != null){
			if(localName.equalsIgnoreCase(XmlTag.Circular)){
				circularArray.add(tempCircularModel);
				tempCircularModel = null;
			}else if(localName.equalsIgnoreCase(XmlTag.ID)){
				tempCircularModel.setID(builder.toString());
			}else if(localName.equalsIgnoreCase(XmlTag.Tile)){
				tempCircularModel.setTile(builder.toString());
			}else if(localName.equalsIgnoreCase(XmlTag.StudentName)){
				tempCircularModel.setStudentName(builder.toString());
			}else if(localName.equalsIgnoreCase(XmlTag.StudentID)){
				tempCircularModel.setStudentID(builder.toString());
			}else if(localName.equalsIgnoreCase(XmlTag.Date)){
				tempCircularModel.setDate(builder.toString());
			}else if(localName.equalsIgnoreCase(XmlTag.Status)){
				tempCircularModel.setStatus(builder.toString());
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
		currentMessage.setNoticeArrayList(circularArray);
		GlobalApplication.getInstance().setNoticeInfoModel(currentMessage);
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		// 每个元素只取自己的文字
		builder.setLength(0);
		if(localName.equalsIgnoreCase(XmlTag.Circular)){
			tempCircularModel = new CircularModel();
		}
	}

}
