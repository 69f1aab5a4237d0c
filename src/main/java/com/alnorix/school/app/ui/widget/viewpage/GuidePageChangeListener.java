/*
 * Keeps a row of page indicator views in step with a ViewPager. When a page is selected, the view
 * at the same index gets resIconOn as its background and every other view gets resIconOff. The
 * no-argument constructor leaves views null, which makes page selection do nothing.
 */
package com.alnorix.school.app.ui.widget.viewpage;

import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import java.util.List;

/**
 * 指引页面改变监听器
 */
public class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
	private static final String TAG = "GuidePageChangeListener";
	private List<View> views;
	private int resIconOn;
	private int resIconOff;
	
	public GuidePageChangeListener() {
		
	}
	
	public GuidePageChangeListener(List<View> views, int resIconOn, int resIconOff) {
		this.views = views;
		this.resIconOn = resIconOn;
		this.resIconOff = resIconOff;
	}
	
	/**
	 * 当滑动状态改变时调用
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	/**
	 * 当前页面被滑动时调用
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	/**
	 * 当新的页面被选中时调用
	 */
	@Override
	public void onPageSelected(int pos) {
		Log.d(TAG, "page select pos:" + pos);
		// Covers the no-argument constructor and an empty indicator list.
		if (views == null || views.isEmpty()) {
			return;
		}
		// pos must be a valid index into views. A pager with more pages than indicators throws
		// IndexOutOfBoundsException here.
		views.get(pos).setBackgroundResource(resIconOn);
		
		for(int i = 0;i < views.size();i++) {
			if(pos != i) {
				views.get(i).setBackgroundResource(resIconOff);
			}
		}
		
	}

}
