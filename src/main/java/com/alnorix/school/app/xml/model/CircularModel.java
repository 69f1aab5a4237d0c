/*
 * Holds one circular's six values as strings with plain accessors. ActivitySchoolNoticeDataHandler
 * fills them from child elements of the same names, so a value stays null when its element is
 * missing.
 */
package com.alnorix.school.app.xml.model;

/**
 * One circular of the notice list; Status is "0" until it is replied. Tile is the circular's
 * title, as the server names it.
 */
public class CircularModel {
	private String ID;
	private String Tile;
	private String StudentName;
	private String StudentID;
	private String Date;
	/**
	 * A string, so status checks compare text rather than numbers.
	 */
	private String Status;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getTile() {
		return Tile;
	}

	public void setTile(String tile) {
		Tile = tile;
	}

	public String getStudentName() {
		return StudentName;
	}

	public void setStudentName(String studentName) {
		StudentName = studentName;
	}

	public String getStudentID() {
		return StudentID;
	}

	public void setStudentID(String studentID) {
		StudentID = studentID;
	}

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}
}
