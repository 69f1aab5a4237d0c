/*
 * Holds one reply question: three strings, a list of options, a remarks model and the picked
 * position. Each sits behind a plain getter and setter that store references as given.
 */
package com.alnorix.school.app.xml.model;

import java.util.List;

/**
 * One question of a circular's reply form: its options, remark fields and file. selectId is the
 * position of the option the user picked, 0 until a radio button is checked.
 */
public class ReplyModel {
	private String Title;
	private String OptionDesc;
	private String File;
	private List<OptionModel> optionArray;
	private RemarksModel remarkModel;
	/**
	 * As an int it defaults to 0, which is also the first position, so the field alone does not
	 * tell "no pick" apart from a pick of the first option.
	 */
	private int selectId;

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getOptionDesc() {
		return OptionDesc;
	}

	public void setOptionDesc(String optionDesc) {
		OptionDesc = optionDesc;
	}

	public String getFile() {
		return File;
	}

	public void setFile(String file) {
		File = file;
	}

	public List<OptionModel> getOptionArray() {
		return optionArray;
	}

	public void setOptionArray(List<OptionModel> optionArray) {
		this.optionArray = optionArray;
	}

	public RemarksModel getRemarkModel() {
		return remarkModel;
	}

	public void setRemarkModel(RemarksModel remarkModel) {
		this.remarkModel = remarkModel;
	}

	public int getSelectId() {
		return selectId;
	}

	public void setSelectId(int selectId) {
		this.selectId = selectId;
	}
}
