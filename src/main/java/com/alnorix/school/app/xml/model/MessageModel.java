/*
 * Holds a thread's ID, title, date and unread flag as four strings with plain accessors and no
 * checks.
 */
package com.alnorix.school.app.xml.model;

/**
 * One message thread of the parent's inbox (a Message element); HaveUnread is Y when it holds
 * an unread message.
 */
public class MessageModel {
	private String ID;
	private String Title;
	private String Date;
	/**
	 * A string rather than a boolean, so an unread check compares its text. It is null when the
	 * flag was never set.
	 */
	private String HaveUnread;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}

	public String getHaveUnread() {
		return HaveUnread;
	}

	public void setHaveUnread(String haveUnread) {
		HaveUnread = haveUnread;
	}
}
