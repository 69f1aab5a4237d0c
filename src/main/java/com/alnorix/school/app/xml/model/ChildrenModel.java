/*
 * Holds a child's ID, name and image file as three strings with plain getters and setters. Nothing
 * is checked or converted, and each stays null until set.
 */
package com.alnorix.school.app.xml.model;

/**
 * One child of the parent, from a Children element of the leave settings.
 */
public class ChildrenModel {
	private String ID;
	private String Name;
	private String ImageFile;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getImageFile() {
		return ImageFile;
	}

	public void setImageFile(String imageFile) {
		ImageFile = imageFile;
	}
}
