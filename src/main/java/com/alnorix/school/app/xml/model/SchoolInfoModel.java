/*
 * Groups five separate lists of EventModel, ExternalPrizeModel, FileModel, InternalPrizeModel and
 * LatestNewsModel entries in one object. Each list has its own getter and setter, and nothing
 * links them, so one may be set while the others stay null. Setters keep the caller's list itself,
 * so a getter returns whatever list was last passed in.
 */
package com.alnorix.school.app.xml.model;

import java.util.List;

public class SchoolInfoModel {
	
	/**
	 * All five fields start null, so reading a list that was never set yields null.
	 */
	private List<EventModel> eventModelArray;
	private List<ExternalPrizeModel> externalPrizeModelArray;
	private List<FileModel> fileModelArray;
	private List<InternalPrizeModel> internalPrizeModelArray;
	private List<LatestNewsModel> latestNewsModelArray;
	
	public List<EventModel> getEventModelArray() {
		return eventModelArray;
	}
	public void setEventModelArray(List<EventModel> eventModelArray) {
		this.eventModelArray = eventModelArray;
	}
	public List<ExternalPrizeModel> getExternalPrizeModelArray() {
		return externalPrizeModelArray;
	}
	public void setExternalPrizeModelArray(
			List<ExternalPrizeModel> externalPrizeModelArray) {
		this.externalPrizeModelArray = externalPrizeModelArray;
	}
	public List<FileModel> getFileModelArray() {
		return fileModelArray;
	}
	public void setFileModelArray(List<FileModel> fileModelArray) {
		this.fileModelArray = fileModelArray;
	}
	public List<InternalPrizeModel> getInternalPrizeModelArray() {
		return internalPrizeModelArray;
	}
	public void setInternalPrizeModelArray(
			List<InternalPrizeModel> internalPrizeModelArray) {
		this.internalPrizeModelArray = internalPrizeModelArray;
	}
	public List<LatestNewsModel> getLatestNewsModelArray() {
		return latestNewsModelArray;
	}
	public void setLatestNewsModelArray(List<LatestNewsModel> latestNewsModelArray) {
		this.latestNewsModelArray = latestNewsModelArray;
	}
	
	

}
