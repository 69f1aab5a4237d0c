/*
 * Wraps a list of AstringModel entries, each carrying one string; the list is null until set.
 */
package com.alnorix.school.app.xml.model;

import java.util.List;

public class RemarksModel {
	private List<AstringModel> asModelArray;

	public List<AstringModel> getAsModelArray() {
		return asModelArray;
	}

	public void setAsModelArray(List<AstringModel> asModelArray) {
		this.asModelArray = asModelArray;
	}
	
}
