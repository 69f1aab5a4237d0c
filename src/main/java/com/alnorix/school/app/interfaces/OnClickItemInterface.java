package com.alnorix.school.app.interfaces;

/**
 * Implemented by the hosting activity; views receive it through setOnClickItemInterface.
 */
public interface OnClickItemInterface {
	/**
	 * 点击事件处理
	 * @param parentPage
	 * @param childPage
	 * @param topage
	 */
	public void clickEvent(int parentPage,int childPage,int topage); 
	/**
	 * 关闭当前ViewFliper
	 */
	public void closeCurrentView(int parentPage);
	
}
