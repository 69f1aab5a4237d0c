/*
 * Holds three strings with plain getters and setters. Nothing here splits text or checks the date
 * format or type, so each value is whatever the caller set, and null until then.
 */
package com.alnorix.school.app.xml.model;

/**
 * One line of the calendar file: Date (yyyy-MM-dd), Type (event or holiday) and Content, as split from the text.
 */
public class CalendarModel {
	private String Date;
	private String Type;
	private String Content;

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}
}
