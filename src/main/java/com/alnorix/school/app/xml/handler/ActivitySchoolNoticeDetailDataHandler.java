/*
 * Builds a NoticeDetailModel from a SAX stream for a Circular: top-level Attachment, Date,
 * Description, Title and Status, plus a Replies list. Each Reply carries File, OptionDesc, Title,
 * an Options list of Desc and Extra pairs, and Remarks holding string values. Start tags create
 * the model or list that their children fill, the temp fields point at the reply, option, remark
 * and string in progress, and end tags copy builder text into them. endDocument stores the model
 * in GlobalApplication.
 */
package com.alnorix.school.app.xml.handler;

import com.alnorix.school.app.api.GlobalApplication;
import com.alnorix.school.app.util.SLog;
import com.alnorix.school.app.xml.XmlTag;
import com.alnorix.school.app.xml.model.AstringModel;
import com.alnorix.school.app.xml.model.NoticeDetailModel;
import com.alnorix.school.app.xml.model.OptionModel;
import com.alnorix.school.app.xml.model.RemarksModel;
import com.alnorix.school.app.xml.model.ReplyModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ActivitySchoolNoticeDetailDataHandler extends DefaultHandler {
	
	/**
	 * Replaced by a new model at each Circular start, so only the last Circular of a document is
	 * kept.
	 */
	private NoticeDetailModel noticeDetail = new NoticeDetailModel();
	private RemarksModel remarkModel;
	private StringBuilder builder;
	private ReplyModel tempReplyModel;
	private OptionModel tempOptionModel;
	private AstringModel asModel;
	/**
	 * These lists stay null until their start tags run: Reply must sit inside Replies, Option
	 * inside Options and string inside Remarks, or the add at the end tag throws
	 * NullPointerException.
	 */
	private List<AstringModel> astringArray;
	private List<ReplyModel> replyArray;
	private List<OptionModel> optionArray;
	/**
	 * Gets Reply appended at each Reply start and is cleared only when Replies closes; after two
	 * replies it reads ReplyReply, which still passes the contains test for Title.
	 */
	private StringBuilder groupNameBuild;
	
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
		if(noticeDetail != null){
			
			if(localName.equalsIgnoreCase(XmlTag.Circular)){
				
			}else if(localName.equalsIgnoreCase(XmlTag.Attachment)){
				// Attachment, Date, Description and Status go to the notice whatever their
				// nesting, so one of these inside a Reply overwrites the notice's own value.
				noticeDetail.setAttachment(builder.toString());
			}else if(localName.equalsIgnoreCase(XmlTag.Date)){
				noticeDetail.setDate(builder.toString());
			}else if(localName.equalsIgnoreCase(XmlTag.Description)){
				noticeDetail.setDescription(builder.toString());
			}else if(localName.equalsIgnoreCase(XmlTag.Replies)){
				noticeDetail.setReplyArray(replyArray);
				groupNameBuild.setLength(0);
			}else if(localName.equalsIgnoreCase(XmlTag.Reply)){
				replyArray.add(tempReplyModel);
			}else if(localName.equalsIgnoreCase(XmlTag.File)){
				tempReplyModel.setFile(builder.toString());
			}else if(localName.equalsIgnoreCase(XmlTag.OptionDesc)){
				tempReplyModel.setOptionDesc(builder.toString());
			}else if(localName.equalsIgnoreCase(XmlTag.Options)){
				// Hands this list to the reply; a later Options start builds a new list and leaves
				// this one with the earlier reply.
				tempReplyModel.setOptionArray(optionArray);
			}else if(localName.equalsIgnoreCase(XmlTag.Option)){
				optionArray.add(tempOptionModel);
			}else if(localName.equalsIgnoreCase(XmlTag.Desc)){
				tempOptionModel.setDesc(builder.toString());
			}else if(localName.equalsIgnoreCase(XmlTag.Extra)){
				tempOptionModel.setExtra(builder.toString());
			}else if(localName.equalsIgnoreCase(XmlTag.Remarks)){
				// Remarks must close inside a Reply, because the remark model is attached to the
				// reply in progress.
				remarkModel.setAsModelArray(astringArray);
				tempReplyModel.setRemarkModel(remarkModel);
			}else if(localName.equalsIgnoreCase(XmlTag.Astring)){
				asModel.setAstring(builder.toString());
				// Each string element becomes its own AstringModel, added in document order.
				astringArray.add(asModel);
			}else if(localName.equalsIgnoreCase(XmlTag.Title)){
				// a Title seen after a Reply started belongs to the reply
				if(groupNameBuild.toString().contains(XmlTag.Reply)){
					tempReplyModel.setTitle(builder.toString());
				}else{
					// A Title before the first Reply, or after Replies closes and clears the group
					// name, is the notice's own title.
					noticeDetail.setTitle(builder.toString());
				}
			}else if(localName.equalsIgnoreCase(XmlTag.Status)){
				noticeDetail.setStatus(builder.toString());
			}
			
			builder.setLength(0);
		}
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();

		// Every callback writes to builder, so startDocument must run before any other callback,
		// which SAX guarantees.
		builder = new StringBuilder();
		groupNameBuild = new StringBuilder();
	}

	@Override
	public void endDocument() throws SAXException {
		super.startDocument();
		
		SLog.i("parser end========================================");
		// The finished model is published here, and callers of ParseXml read it from
		// GlobalApplication once parse returns.
		GlobalApplication.getInstance().setNoticeDetailModel(noticeDetail);
	}
	
	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		// Text is cleared at start tags too, so whitespace before a start tag stays out of that
		// element's value.
		builder.setLength(0);

		if(localName.equalsIgnoreCase(XmlTag.Circular)){
			noticeDetail = new NoticeDetailModel();
		}else if(localName.equalsIgnoreCase(XmlTag.Attachment)){

		}else if(localName.equalsIgnoreCase(XmlTag.Date)){

		}else if(localName.equalsIgnoreCase(XmlTag.Description)){

		}else if(localName.equalsIgnoreCase(XmlTag.Replies)){
			replyArray = new ArrayList<ReplyModel>();
		}else if(localName.equalsIgnoreCase(XmlTag.Reply)){
			// Each Reply tag gets a new reply model, so fields from the previous reply do not
			// carry over.
			tempReplyModel = new ReplyModel();
			groupNameBuild.append(localName);
		}else if(localName.equalsIgnoreCase(XmlTag.File)){

		}else if(localName.equalsIgnoreCase(XmlTag.OptionDesc)){

		}else if(localName.equalsIgnoreCase(XmlTag.Options)){
			optionArray = new ArrayList<OptionModel>();
		}else if(localName.equalsIgnoreCase(XmlTag.Option)){
			tempOptionModel = new OptionModel();
		}else if(localName.equalsIgnoreCase(XmlTag.Desc)){

		}else if(localName.equalsIgnoreCase(XmlTag.Extra)){

		}else if(localName.equalsIgnoreCase(XmlTag.Remarks)){
			// Each Remarks gets a fresh string list, so one reply's remarks never mix with
			// another's.
			remarkModel = new RemarksModel();
			astringArray = new ArrayList<AstringModel>();
		}else if(localName.equalsIgnoreCase(XmlTag.Astring)){
			asModel = new AstringModel();
		}else if(localName.equalsIgnoreCase(XmlTag.Title)){

		}else if(localName.equalsIgnoreCase(XmlTag.Status)){

		}
	}

}
