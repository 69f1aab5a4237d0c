/*
 * Keeps activities in a static stack that is created on the first push. getCurrentActivity returns
 * the entry pushed last and getFirstActivity the one pushed first; both return null before any
 * push or once the stack is empty. popActivity finishes an activity and removes it, and
 * popAllActivity repeats that from the top until nothing is left.
 */
package com.alnorix.school.app.util;

import android.app.Activity;

import java.util.Stack;

/**
 * activity 管理者
 */
public class ActManager {
    /**
     * 单例模式
     * 
     */
    private static ActManager instance;
    private ActManager() {
    }
    /**
     * Created on first use, with no locking.
     */
    public static ActManager getInstance() {
        if (null == instance) {
            instance  = new ActManager();
        }
        return instance;
    }
    
    /**
	 * activity堆栈
	 */
	private static Stack activityStack;

	/**
	 * 
	 * 添加Activity到堆栈
	 * 
	 */
	public void pushActivity(Activity activity) {
		if (activityStack == null) {
			activityStack = new Stack();
		}
		SLog.w("即将添加进入堆栈的Activity是+++++++++++++"+activity.getClass().getName());
		// The same activity pushed twice is stored twice, and each popActivity call removes only
		// one entry.
		activityStack.add(activity);
	}

	/**
	 * 
	 * 从堆栈中移除Activity
	 * 
	 */
	public void popActivity(Activity activity) {
		SLog.w("即将从堆栈删除的Activity是------------------"+activity.getClass().getName());
		// Needs at least one earlier push, because activityStack is only created in pushActivity.
		// The activity is finished first and then removed from the stack.
		if (activity != null) {
			activity.finish();
			activityStack.remove(activity);
		}
	}

	/**
	 * 
	 * 获取当前Activity
	 * 
	 */

	public Activity getCurrentActivity() {
		Activity activity = null;
		if (activityStack != null) {
			try {
				// lastElement throws on an empty stack. That exception is swallowed, so an empty
				// stack gives null.
				activity = (Activity) activityStack.lastElement();
			} catch (Exception e) {
			}
		}
		return activity;
	}
	public Activity getFirstActivity() {
		Activity activity = null;
		if (activityStack != null) {
			try {
				activity = (Activity) activityStack.firstElement();
			} catch (Exception e) {
			}
		}
		return activity;
	}

	/**
	 * 
	 * 移除所有Activity
	 * 
	 */
	public void popAllActivity() {
		// Each pass removes one entry, so the loop ends. For example, with [A, B] it finishes B,
		// then A, then gets null and stops.
		while (true) {
			Activity activity = getCurrentActivity();
			if (activity == null) {
				break;
			}
			popActivity(activity);
		}
	}

}
