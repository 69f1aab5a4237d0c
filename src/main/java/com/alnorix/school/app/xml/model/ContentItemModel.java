/*
 * Shared base of the news, event and prize types. Those add no members, so all four carry these
 * three strings, stored as given and null until set.
 */
package com.alnorix.school.app.xml.model;

/**
 * A dated link of the school content (news, event or prize): its date, title and page URL.
 */
public class ContentItemModel {
	private String Date;
	private String Title;
	private String URL;

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getURL() {
		return URL;
	}

	public void setURL(String uRL) {
		URL = uRL;
	}
}
