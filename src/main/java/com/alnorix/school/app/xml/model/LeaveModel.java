/*
 * Holds a leave's ID, title and date as plain strings with getters and setters. Nothing parses the
 * date or checks the ID.
 */
package com.alnorix.school.app.xml.model;

/**
 * One leave of the leave list.
 */
public class LeaveModel {
	private String ID;
	private String Title;
	private String Date;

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
}
