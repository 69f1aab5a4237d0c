/*
 * A ViewFlipper subclass with the two standard constructors so that layout XML can declare it; it
 * adds no behaviour.
 */
package com.alnorix.school.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * 设置页的 ViewFlipper（activity_setting 中声明）
 */
public class FlipperView extends ViewFlipper {

	public FlipperView(Context context) {
		super(context);
	}

	public FlipperView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
