/*
 * Builds a SchoolInfoModel from a SAX stream holding up to five groups of items: Events,
 * External_Prizes, Files, Internal_Prizes and Latest_News. startElement creates a fresh temp model
 * for each item and records the open group name in groupNameBuild, and characters gathers text in
 * builder. endElement routes each shared Date, Title or URL value to the temp model of the open
 * group, adds finished items to their list, and at a group's end hands that list to schoolInfo.
 * endDocument stores schoolInfo in GlobalApplication. The lists and schoolInfo are created with
 * the handler and never reset, so one handler suits one document.
 */
package com.alnorix.school.app.xml.handler;

import com.alnorix.school.app.api.GlobalApplication;
import com.alnorix.school.app.util.SLog;
import com.alnorix.school.app.xml.XmlTag;
import com.alnorix.school.app.xml.model.EventModel;
import com.alnorix.school.app.xml.model.ExternalPrizeModel;
import com.alnorix.school.app.xml.model.FileModel;
import com.alnorix.school.app.xml.model.InternalPrizeModel;
import com.alnorix.school.app.xml.model.LatestNewsModel;
import com.alnorix.school.app.xml.model.SchoolInfoModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ActivitySchoolInfoDataHandler extends DefaultHandler {

	private SchoolInfoModel schoolInfo = new SchoolInfoModel();
	
	private EventModel tempEventModel;
	/**
	 * Filled in document order as Event end tags arrive; schoolInfo receives this same list
	 * object.
	 */
	private List<EventModel> eventModelArray = new ArrayList<EventModel>();
	
	private ExternalPrizeModel tempExternalPrizeModel;
	private List<ExternalPrizeModel> externalPrizeModelArray = new ArrayList<ExternalPrizeModel>();
	
	private FileModel tempFile;
	private List<FileModel> fileModelArray = new ArrayList<FileModel>();
	
	private InternalPrizeModel tempInternalPrizeModel;
	private List<InternalPrizeModel> internalPrizeModelArray = new ArrayList<InternalPrizeModel>();
	
	private LatestNewsModel tempLatestNewsModel;
	private List<LatestNewsModel> latestNewsModelArray = new ArrayList<LatestNewsModel>();
	
	/**
	 * Counts open Files elements: depth 1 is the list, and 2 or more is a single entry. Tracing
	 * Files, Files, end, end gives 1 (group recorded), 2 (new FileModel), 1 (entry added), 0 (list
	 * handed over).
	 */
	private int filesDepth;
	
	/**
	 * Text of the current element. characters may deliver it in several chunks, so it accumulates
	 * from startElement until endElement reads and clears it.
	 */
	private StringBuilder builder;
	/**
	 * Holds the open group name by appending rather than replacing, so routing works only while
	 * one group is open; a group started inside another yields, for example, EventsFiles, which no
	 * branch matches.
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
		if(schoolInfo != null){
			
			// A group's end hands its list over and clears the group name, so a later Date, Title
			// or URL outside any group matches no branch and is dropped.
			if(localName.equalsIgnoreCase(XmlTag.Events)){
				schoolInfo.setEventModelArray(eventModelArray);
				groupNameBuild.setLength(0);
			}else if(localName.equalsIgnoreCase(XmlTag.Event)){
				eventModelArray.add(tempEventModel);
			}else if(localName.equalsIgnoreCase(XmlTag.Date)){
				//Event下面含有Date、Title、URL
				if(groupNameBuild.toString().equals(XmlTag.Events)){
					// Group names are compared with equals, so the open group's tag must match the
					// constant's case exactly even though the tag test ignores case; a Date inside
					// Files reaches the empty branch and is not stored.
					tempEventModel.setDate(builder.toString());
				}else if(groupNameBuild.toString().equals(XmlTag.External_Prizes)){
					tempExternalPrizeModel.setDate(builder.toString());
				}else if(groupNameBuild.toString().equals(XmlTag.Files)){
					
				}else if(groupNameBuild.toString().equals(XmlTag.Internal_Prizes)){
					tempInternalPrizeModel.setDate(builder.toString());
				}else if(groupNameBuild.toString().equals(XmlTag.Latest_News)){
					tempLatestNewsModel.setDate(builder.toString());
				}
			}else if(localName.equalsIgnoreCase(XmlTag.Title)){
				if(groupNameBuild.toString().equals(XmlTag.Events)){
					tempEventModel.setTitle(builder.toString());
				}else if(groupNameBuild.toString().equals(XmlTag.External_Prizes)){
					tempExternalPrizeModel.setTitle(builder.toString());
				}else if(groupNameBuild.toString().equals(XmlTag.Files)){
					// FileModel takes only Title and URL; tempFile here is the entry opened at
					// depth 2 or more.
					tempFile.setTitle(builder.toString());
				}else if(groupNameBuild.toString().equals(XmlTag.Internal_Prizes)){
					tempInternalPrizeModel.setTitle(builder.toString());
				}else if(groupNameBuild.toString().equals(XmlTag.Latest_News)){
					tempLatestNewsModel.setTitle(builder.toString());
				}				
				
			}else if(localName.equalsIgnoreCase(XmlTag.URL)){
				if(groupNameBuild.toString().equals(XmlTag.Events)){
					tempEventModel.setURL(builder.toString());
				}else if(groupNameBuild.toString().equals(XmlTag.External_Prizes)){
					tempExternalPrizeModel.setURL(builder.toString());
				}else if(groupNameBuild.toString().equals(XmlTag.Files)){
					tempFile.setURL(builder.toString());
				}else if(groupNameBuild.toString().equals(XmlTag.Internal_Prizes)){
					tempInternalPrizeModel.setURL(builder.toString());
				}else if(groupNameBuild.toString().equals(XmlTag.Latest_News)){
					tempLatestNewsModel.setURL(builder.toString());
				}
			}else if(localName.equalsIgnoreCase(XmlTag.External_Prizes)){
				schoolInfo.setExternalPrizeModelArray(externalPrizeModelArray);
				groupNameBuild.setLength(0);
			}else if(localName.equalsIgnoreCase(XmlTag.External_Prize)){
				externalPrizeModelArray.add(tempExternalPrizeModel);
			}else if(localName.equalsIgnoreCase(XmlTag.Files)){
				// nested Files elements are single file entries, the outermost one closes the list
				filesDepth--;
				// After the decrement, a depth of 1 or more means an entry closed and 0 means the
				// outer list closed; an extra end tag would drive the depth negative and match
				// neither branch.
				if(filesDepth >= 1){
					fileModelArray.add(tempFile);
				}else if(filesDepth == 0){
					schoolInfo.setFileModelArray(fileModelArray);	
					groupNameBuild.setLength(0);
				}
			}else if(localName.equalsIgnoreCase(XmlTag.Internal_Prizes)){
				schoolInfo.setInternalPrizeModelArray(internalPrizeModelArray);	
				groupNameBuild.setLength(0);
			}else if(localName.equalsIgnoreCase(XmlTag.Internal_Prize)){
				internalPrizeModelArray.add(tempInternalPrizeModel);
			}else if(localName.equalsIgnoreCase(XmlTag.Latest_News)){
				schoolInfo.setLatestNewsModelArray(latestNewsModelArray);
				groupNameBuild.setLength(0);
			}else if(localName.equalsIgnoreCase(XmlTag.News)){
				latestNewsModelArray.add(tempLatestNewsModel);
			}
			
			
			// Together with the clear in startElement, this keeps whitespace after an end tag out
			// of the enclosing element's text.
			builder.setLength(0);
		}
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();

		// Both buffers are created here, so every other callback relies on startDocument running
		// first, which SAX ensures.
		builder = new StringBuilder();
		groupNameBuild = new StringBuilder();
	}

	@Override
	public void endDocument() throws SAXException {
		super.startDocument();
		
		SLog.i("parser end========================================");
		// The result leaves the handler here: ParseXml returns only a status, so callers read the
		// model from GlobalApplication.
		GlobalApplication.getInstance().setSchoolInfoModel(schoolInfo);
	}
	
	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		// text between tags, such as indentation, is not part of the next value
		builder.setLength(0);

		if(localName.equalsIgnoreCase(XmlTag.Events)){
			groupNameBuild.append(localName);			
		}else if(localName.equalsIgnoreCase(XmlTag.Event)){
			// Each item start gets a new model, so values never carry over from the previous item;
			// a Date, Title or URL before a group's first item start finds a null temp model.
			tempEventModel = new EventModel();
		}else if(localName.equalsIgnoreCase(XmlTag.Date)){
				
		}else if(localName.equalsIgnoreCase(XmlTag.Title)){
				
		}else if(localName.equalsIgnoreCase(XmlTag.URL)){
				
		}else if(localName.equalsIgnoreCase(XmlTag.External_Prizes)){
			groupNameBuild.append(localName);
		}else if(localName.equalsIgnoreCase(XmlTag.External_Prize)){
			tempExternalPrizeModel = new ExternalPrizeModel();
		}else if(localName.equalsIgnoreCase(XmlTag.Files)){
			filesDepth++;
			// Depth 2 or more starts a new FileModel, and only depth 1 records the group name, so
			// inner Files tags do not lengthen it.
			if(filesDepth >= 2){
				tempFile = new FileModel();
			}else if(filesDepth == 1){
				groupNameBuild.append(localName);
			}
		}else if(localName.equalsIgnoreCase(XmlTag.Internal_Prizes)){
			groupNameBuild.append(localName);
		}else if(localName.equalsIgnoreCase(XmlTag.Internal_Prize)){
			tempInternalPrizeModel = new InternalPrizeModel();
		}else if(localName.equalsIgnoreCase(XmlTag.Latest_News)){
			groupNameBuild.append(localName);
		}else if(localName.equalsIgnoreCase(XmlTag.News)){
			tempLatestNewsModel = new LatestNewsModel();
		}
	}

}
