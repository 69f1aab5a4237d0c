/*
 * Holds the two strings as given, with plain getters and setters; both stay null until set.
 */
package com.alnorix.school.app.xml.model;

/**
 * A meeting file: its title and the URL of the file.
 */
public class FileModel {
	private String Title;
	private String URL;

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
