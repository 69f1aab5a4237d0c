/*
 * Shows all toasts through one shared Toast. The first makeText builds it from the application
 * context and remembers that context in mContext. Later calls find the same context, change the
 * text and duration of the existing Toast and show it again, so rapid calls replace the text
 * instead of queuing new toasts.
 */
package com.alnorix.school.app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.alnorix.school.app.api.GlobalApplication;

/**
 * Toast自定义类 屏蔽Toast.makeText(...) 在多次快速点击后异常的问题，并修正bug
 * 
 * 
 */
public class SToast {

	/**
	 * Null until the first makeText, so the first call always goes down the branch that creates
	 * the Toast.
	 */
	private Context mContext = null;
	private Toast toastObj;
	private static SToast instance;

	/**
	 * 
	 * @return SToast instance
	 */
	public static SToast getInstance() {
		if (instance == null) {
			instance = new SToast();
		}
		return instance;
	}

	/**
	 * @param text
	 *            toast message
	 * @param duration
	 *            toast duration
	 */
	public void Toast(final String text, final int duration) {
		toastObj = makeText(text, duration);
		toastObj.show();
	}

	/**
	 * @param text
	 *            toast message
	 */
	public void ToastShort(final String text) {
		this.toastObj = makeText(text, Toast.LENGTH_SHORT);
		this.toastObj.show();
	}

	/**
	 * 
	 * @param text
	 */
	public void ToastLong(final String text) {
		this.toastObj = makeText(text, Toast.LENGTH_LONG);
		this.toastObj.show();
	}

	/**
	 * 
	 * @param nResId
	 */
	public void ToastShort(final int nResId) {
		this.toastObj = makeText(nResId, Toast.LENGTH_SHORT);
		this.toastObj.show();
	}

	/**
	 * 
	 * @param nResId
	 */
	public void ToastLong(final int nResId) {
		this.toastObj = makeText(nResId, Toast.LENGTH_LONG);
		this.toastObj.show();
	}

	/**
	 * 如果需要定义Toast的位置，可以用此接口
	 * 
	 * @param gravity
	 * @param xOffset
	 * @param yOffset
	 * @param text
	 */
	public void ToastPosition(final int gravity, final int xOffset, final int yOffset, final String text) {

		this.toastObj = makeText(text, Toast.LENGTH_SHORT);
		// Gravity is set on the shared Toast, so it stays in effect for later calls that reuse it.
		this.toastObj.setGravity(gravity, xOffset, yOffset);
		this.toastObj.show();
	}

	/**
	 * 
	 * @param text
	 * @param duration
	 * @return
	 */
	@SuppressLint("ShowToast") public Toast makeText(final CharSequence text, final int duration) {
		try {
			if (this.mContext == GlobalApplication.getInstance().getApplicationContext()) {
				// Build.VERSION.SDK is a string and is parsed here. Below API 14 the existing
				// toast is cancelled before it is reused.
				if(Integer.valueOf(Build.VERSION.SDK).intValue() <Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					this.toastObj.cancel();
				}
				this.toastObj.setText(text);
				this.toastObj.setDuration(duration);
			} else {
				this.mContext = GlobalApplication.getInstance().getApplicationContext();
				this.toastObj = Toast.makeText(GlobalApplication.getInstance().getApplicationContext(), text, duration);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this.toastObj;
	}
	
	/**
	 * Uses the same logic with a string resource id. Both overloads share toastObj, so a toast
	 * shown by resource id reuses the Toast created for text.
	 */
	@SuppressLint("ShowToast") public Toast makeText(final int text, final int duration) {
		try {
			if (this.mContext == GlobalApplication.getInstance().getApplicationContext()) {
				if(Integer.valueOf(Build.VERSION.SDK).intValue()  <Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					this.toastObj.cancel();
				}
				this.toastObj.setText(text);
				this.toastObj.setDuration(duration);
			} else {
				this.mContext = GlobalApplication.getInstance().getApplicationContext();
				this.toastObj = Toast.makeText(GlobalApplication.getInstance().getApplicationContext(), text, duration);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this.toastObj;
	}
}
