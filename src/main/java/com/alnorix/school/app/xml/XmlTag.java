/*
 * Collects the element names that the SAX handlers compare against localName, so one constant
 * serves every document that uses the same tag.
 */
package com.alnorix.school.app.xml;

public class XmlTag {

	/**
	 * Handlers test tags with equalsIgnoreCase, so tag case does not matter for matching; group
	 * names copied into groupNameBuild are later compared with equals, where case does matter.
	 */
	public final static String Circular = "Circular";
	public final static String Attachment = "Attachment";
	/**
	 * Date, Title and URL appear in several groups, and the handlers pick the receiving model from
	 * the enclosing group, not from the tag itself.
	 */
	public final static String Date = "Date";
	public final static String Description = "Description";
	public final static String Status = "Status";
	public final static String Title = "Title";
	public final static String Replies = "Replies";
	public final static String Reply = "Reply";
	public final static String File = "File";
	public final static String OptionDesc = "OptionDesc";
	public final static String Options = "Options";
	public final static String Option = "Option";
	public final static String Desc = "Desc";
	public final static String Extra = "Extra";
	public final static String Remarks = "Remarks";
	/**
	 * This element name is the lowercase string, unlike the others; matching ignores case anyway.
	 */
	public final static String Astring = "string";
	public final static String URL = "URL";
	public final static String Events = "Events";
	public final static String Event = "Event";
	public final static String External_Prizes = "External_Prizes";
	public final static String Internal_Prizes = "Internal_Prizes";
	public final static String Internal_Prize = "Internal_Prize";
	public final static String External_Prize = "External_Prize";
	public final static String Latest_News = "Latest_News";
	public final static String News = "News";
	/**
	 * The school info handler uses Files both for the list and for each nested file entry, and
	 * tells them apart by depth.
	 */
	public final static String Files = "Files";
	
	public final static String Message = "Message";//留言主类
	public final static String MessageDetail = "MessageDetail";//留言主类详情
	public final static String MessageToParent = "MessageToParent";
	public final static String Leave = "Leave";//请假

	public final static String ID = "ID";
	public final static String From = "From";
	public final static String Content = "Content";
	public final static String ImageFile = "ImageFile";//图片地址
	public final static String Read = "Read";
	public final static String Children = "Children";//孩子名称
	public final static String StudentName = "StudentName";//学生
	public final static String StudentID = "StudentID";//学号
	public final static String Detail = "Detail";//请假详情
	public final static String Name = "Name";
	public final static String Childrens = "Childrens";//孩子列表
	public final static String HaveUnread = "HaveUnread";//留言等是否有未读
	public final static String Tile = "Tile"; 

}
