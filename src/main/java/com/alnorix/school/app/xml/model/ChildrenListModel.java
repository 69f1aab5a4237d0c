/*
 * Pairs a list of ChildrenModel entries with a separate Date string; the two are set
 * independently.
 */
package com.alnorix.school.app.xml.model;

import java.util.List;

public class ChildrenListModel {
    private List<ChildrenModel> childrenArrayModel;
    private String Date;
    
    public List<ChildrenModel> getChildrenArrayModel() {
        return childrenArrayModel;
    }

    public void setChildrenArrayModel(List<ChildrenModel> childrenArrayModel) {
        this.childrenArrayModel = childrenArrayModel;
    }

	public String getDate() {
		return Date;
	}

	/**
	 * Assigns through this.Date, so the lower-case parameter reaches the capitalised field.
	 */
	public void setDate(String date) {
		this.Date = date;
	}
    
    

}
