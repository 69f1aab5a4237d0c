/*
 * Helpers for the paused Robolectric main looper, where nothing posted runs until a helper idles
 * it. start resets the server, runs the splash and builds TabManagerActivity from the intent the
 * splash starts. waitFor polls in real time for answers from background threads, and settle
 * advances the looper clock for delayed posts and animations. click performs a tap and then runs
 * what it posted.
 */
package com.alnorix.school.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alnorix.school.app.ui.SplashActivity;
import com.alnorix.school.app.ui.TabManagerActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import schoolserver.SchoolServer;

/** Runs the app from its launcher as the host does: splash, then the tab manager. Test helper. */
public final class AppRun {

	private AppRun() {
	}

	/** Starts the school server replacement with its seeded state, then the app from SplashActivity. */
	public static TabManagerActivity start() {
		SchoolServer.start();
		// Calling reset after start gives every test the same seeded accounts and leaves, whatever
		// an earlier test submitted.
		SchoolServer.reset();
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		// Advances the looper clock 5 s so the splash's delayed posts, including the start of the
		// next activity, run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Both must hold: an activity was started and the splash is finishing.
		if (next == null || !splash.get().isFinishing()) {
			throw new AssertionError("splash did not move on");
		}
		// Built from the splash's own intent so any extras it carries reach the tabs.
		TabManagerActivity tabs = Robolectric.buildActivity(TabManagerActivity.class, next).setup().get();
		// A 300 ms pump so the first posts of the tabs run before the caller clicks.
		waitFor(() -> false, 300);
		return tabs;
	}

	/** The activity of the tab shown: its views stand under their own root, out of the group's findViewById. */
	public static Activity tab(TabManagerActivity tabs) {
		return tabs.getLocalActivityManager().getCurrentActivity();
	}

	/** Taps a tab of the tab bar and returns its activity once the flipper has settled. */
	public static Activity openTab(TabManagerActivity tabs, int id) {
		click(tabs, id);
		settle();
		return tab(tabs);
	}

	/** The title bar's text. */
	public static String title(TabManagerActivity tabs) {
		return ((TextView) tabs.findViewById(R.id.tab0_title)).getText().toString();
	}

	/** Runs the main looper until the condition holds (loopj answers arrive there) or the time is up. */
	public static boolean waitFor(BooleanSupplier condition, long millis) {
		// Uses a wall-clock deadline because idle runs only tasks already due and does not advance
		// the looper clock, while answers from other threads are posted as they arrive.
		long deadline = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				// Gives background threads time to post. An interrupt restores the flag and gives
				// up.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
		// A final pass, so a zero or spent timeout still checks once: waitFor(c, 0) skips the loop
		// and returns c after one idle.
		shadowOf(Looper.getMainLooper()).idle();
		return condition.getAsBoolean();
	}

	/** Lets the flipper and other animations run out. */
	public static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** Clicks a view found by id in the activity's window and lets the looper run. */
	public static void click(Activity activity, int id) {
		// Searched from the activity's own decor view, so a tab's views are reached through the
		// tab's activity, not through the group.
		View v = activity.getWindow().getDecorView().findViewById(id);
		if (v == null) {
			throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
		}
		v.performClick();
		// Runs only what is due now; delayed posts need settle or waitFor.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
