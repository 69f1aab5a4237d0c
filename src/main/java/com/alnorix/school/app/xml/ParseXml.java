/*
 * Turns one XML string into model data by running a SAX parse with one of eight handler classes,
 * chosen by which parse method the caller invokes. The constructor encodes the string as UTF-8
 * into a single in-memory stream. Each parse method builds a fresh namespace-aware factory through
 * newFactory, creates its handler and feeds it that stream. The handlers carry the result; the two
 * shown here store their finished model in GlobalApplication when the document ends. A parse
 * consumes the stream, so a second call on the same instance finds it already at its end.
 */
package com.alnorix.school.app.xml;

import com.alnorix.school.app.xml.handler.ActivityChildrensDataHandler;
import com.alnorix.school.app.xml.handler.ActivityLeaveDataHandler;
import com.alnorix.school.app.xml.handler.ActivityMessageDetailDataHandler;
import com.alnorix.school.app.xml.handler.ActivityMessageModelDataHandler;
import com.alnorix.school.app.xml.handler.ActivityMessageToParentDataHandler;
import com.alnorix.school.app.xml.handler.ActivitySchoolInfoDataHandler;
import com.alnorix.school.app.xml.handler.ActivitySchoolNoticeDataHandler;
import com.alnorix.school.app.xml.handler.ActivitySchoolNoticeDetailDataHandler;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class ParseXml {
	/**
	 * Holds the UTF-8 bytes of the constructor's string and stays null if encoding throws; each
	 * parse method reads it from its current position.
	 */
	InputStream mIs = null;
	 /**
	  * Every parse method returns this on success, because failures leave by exception instead of
	  * by a status code.
	  */
	 final int PARSER_OK = 0;
	 final int PARSER_ERROR = -1;

	public ParseXml(String xml){
		try {
			// UTF-8 is a charset every Java platform must support, so the catch below is not
			// expected to run; a null xml throws NullPointerException here instead.
			mIs = new ByteArrayInputStream( xml.getBytes("UTF-8") );
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates a parser factory with external entity resolution switched off where supported.
	 */
	private static SAXParserFactory newFactory(){
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// The handlers switch on the localName argument, which a SAX parser fills only when
		// namespace processing is on; without this setting it may be empty and no tag would match.
		factory.setNamespaceAware(true);
		// If the first setFeature throws, the second is skipped as well, and the factory keeps the
		// parser's default handling of external entities.
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			// the platform parser does not support these features
		}
		return factory;
	}
	
	public int parseActivitySchoolInfoList(){
		int res = PARSER_OK;
		SAXParserFactory factory = newFactory();
		try {
			SAXParser parser = factory.newSAXParser();
			ActivitySchoolInfoDataHandler handler = new ActivitySchoolInfoDataHandler();
			// parse returns only after the handler's endDocument has run, so for handlers that
			// publish their model there, the result is in place when this method returns.
			parser.parse(mIs, handler);		
		} catch (Exception e) {
			// Malformed XML, parser configuration failures and errors thrown inside the handler
			// all surface as an unchecked exception, so a caller that gets a return value has
			// PARSER_OK.
			throw new RuntimeException(e);
		}
		return res;
	}
	
	public int parseActivitySchoolNoticeList() {
		int res = PARSER_OK;
		SAXParserFactory factory = newFactory();
		try {
			SAXParser parser = factory.newSAXParser();
			ActivitySchoolNoticeDataHandler handler = new ActivitySchoolNoticeDataHandler();
			parser.parse(mIs, handler);		
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return res;
	}

	public int parseActivitySchoolNoticeDetail() {
		int res = PARSER_OK;
		SAXParserFactory factory = newFactory();
		try {
			SAXParser parser = factory.newSAXParser();
			ActivitySchoolNoticeDetailDataHandler handler = new ActivitySchoolNoticeDetailDataHandler();
			parser.parse(mIs, handler);		
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return res;
	}

	/**
	 * @功能：设置请假列表信息
	 */
	public int parseActivityLeaveList(){
		int res = PARSER_OK;
		SAXParserFactory factory = newFactory();
		try {
			SAXParser parser = factory.newSAXParser();
			ActivityLeaveDataHandler handler = new ActivityLeaveDataHandler();
			parser.parse(mIs, handler);		
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return res;
	}
	
	/**
	 * @功能：解析孩子设置信息
	 * @说明：请假
	 */
	public int parseActivityLeaveSetting(){
		int res = PARSER_OK;
		SAXParserFactory factory = newFactory();
		try {
			SAXParser parser = factory.newSAXParser();
			// This leave-setting document is parsed with the Childrens handler, not with
			// ActivityLeaveDataHandler.
			ActivityChildrensDataHandler handler = new ActivityChildrensDataHandler();
			parser.parse(mIs, handler);		
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return res;
	}
	
	/**
	 * @功能：获取家长留言，标题等信息
	 */
	public int parseActivityGetMessageList(){
		int res = PARSER_OK;
		SAXParserFactory factory = newFactory();
		try {
			SAXParser parser = factory.newSAXParser();
			ActivityMessageModelDataHandler handler = new ActivityMessageModelDataHandler();
			parser.parse(mIs, handler);		
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return res;
	}
	
	/**
	 * @功能：获取老师留言列表
	 */
	public int parseActivityGetMessageToParentList(){
		int res = PARSER_OK;
		SAXParserFactory factory = newFactory();
		try {
			SAXParser parser = factory.newSAXParser();
			ActivityMessageToParentDataHandler handler = new ActivityMessageToParentDataHandler();
			parser.parse(mIs, handler);		
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return res;
	}


	/**
	 * @功能：解析获取家长留言请假详细信息
	 */
	public int parseActivitveyGetMessageDetail(){
		int res = PARSER_OK;
		SAXParserFactory factory = newFactory();
		try {
			SAXParser parser = factory.newSAXParser();
			ActivityMessageDetailDataHandler handler = new ActivityMessageDetailDataHandler();
			parser.parse(mIs, handler);		
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return res;
	}
	

}
