/*
 * A modal loading overlay: the constructor sets the window to 0.9 alpha with full dim, and
 * onCreate removes the title bar and inflates the loading layout. After that, initParam makes any
 * touch on the hint panel close the dialog.
 */
package com.alnorix.school.app.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alnorix.school.app.R;

public class LoadView extends Dialog{

	public LoadView(Context context) {
		super(context, R.style.dialog_bake);

		WindowManager.LayoutParams lp = getWindow()
				.getAttributes();
		lp.alpha = 0.9f;// 透明度
		lp.dimAmount = 1f;// 遮罩层的亮度
		
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_loading);

		// This must follow setContentView, otherwise findViewById finds no hint panel.
		initParam();
	}

	private void initParam() {
		View ll = findViewById(R.id.hint_dialog);
		//设置背景灰度值 
		ll.getBackground().setAlpha(120);
		ll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				// Returning false leaves the touch unconsumed, but dismiss has already run on the
				// first touch event.
				return false;
			}
		});
	}

}
