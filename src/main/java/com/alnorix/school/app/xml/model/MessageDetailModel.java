/*
 * Holds four strings with plain getters and setters and no checks. Sender, content and date are
 * stored exactly as set, so this class does no date parsing and no sender lookup.
 */
package com.alnorix.school.app.xml.model;

/**
 * One message of a thread (a MessageDetail element): who wrote it, its text and its date.
 */
public class MessageDetailModel {
	private String ID;
	private String From;
	private String Content;
	private String Date;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getFrom() {
		return From;
	}

	public void setFrom(String from) {
		From = from;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}
}
