/*
 * Shows the given Views as pages in list order. Each page object is the View itself, added to the
 * pager when it is created and removed when it is destroyed.
 */
package com.alnorix.school.app.ui.widget.viewpage;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 指引页面适配器：每页是 List 中的一个 View
 */
public class GuidePageAdapter extends PagerAdapter {
	private List<View> pageViews;

	public GuidePageAdapter(List<View> pageViews) {
		this.pageViews = pageViews;
	}

	@Override
	public int getCount() {
		return pageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The same View instances are reused, so destroyItem must remove a View before the pager
		// can add it again.
		container.addView(pageViews.get(position));
		return pageViews.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
