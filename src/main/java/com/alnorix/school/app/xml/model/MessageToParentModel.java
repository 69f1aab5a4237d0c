/*
 * Holds a message's ID, title, date, detail text and read flag as five strings with plain
 * accessors and no checks.
 */
package com.alnorix.school.app.xml.model;

/**
 * A teacher's message to the parent; Read is Y or N.
 */
public class MessageToParentModel {
	private String ID;
	private String Title;
	private String Date;
	private String Detail;
	/**
	 * Kept as text, so any value is stored unchanged, and it is null until set.
	 */
	private String Read;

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

	public String getDetail() {
		return Detail;
	}

	public void setDetail(String detail) {
		Detail = detail;
	}

	public String getRead() {
		return Read;
	}

	public void setRead(String read) {
		Read = read;
	}
}
