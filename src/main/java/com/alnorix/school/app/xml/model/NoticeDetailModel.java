/*
 * Holds a circular's detail as five strings plus a list of ReplyModel questions. Each has a plain
 * getter and setter and no validation.
 */
package com.alnorix.school.app.xml.model;

import java.util.List;

/**
 * The detail of one circular: its text, attachment and status, and the replies the parent is
 * asked for. Every field stays null until set.
 */
public class NoticeDetailModel {
	private String Title;
	private String Date;
	private String Description;
	private String Attachment;
	private String Status;
	/**
	 * The setter keeps the caller's list reference and the getter returns it. Changes made through
	 * either side, such as a ReplyModel's selectId, are therefore seen by both.
	 */
	private List<ReplyModel> replyArray;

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

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getAttachment() {
		return Attachment;
	}

	public void setAttachment(String attachment) {
		Attachment = attachment;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public List<ReplyModel> getReplyArray() {
		return replyArray;
	}

	public void setReplyArray(List<ReplyModel> replyArray) {
		this.replyArray = replyArray;
	}
}
