/*
 * Mutable holder for one string, which stays null until the setter runs.
 */
package com.alnorix.school.app.xml.model;

public class AstringModel {
	private String astring;

	public String getAstring() {
		return astring;
	}

	public void setAstring(String astring) {
		this.astring = astring;
	}
	
}
