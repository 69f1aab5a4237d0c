package com.alnorix.school.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.alnorix.school.app.api.GlobalApplication;
import com.alnorix.school.app.ui.TabManagerActivity;
import com.alnorix.school.app.util.SharePrefUtil;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/** Hands an intent to the app's GCM service as the push service would. */
	private static void deliver(Intent intent) {
		Robolectric.buildService(GCMIntentService.class).create().get().onHandleIntent(intent);
		// The condition never holds, so the wait runs its full 200 and lets work started by the
		// intent finish before the caller asserts.
		AppRun.waitFor(() -> false, 200);
	}

	private static void push(String message) {
		deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("Message", message));
	}

	/** Opens a tab; its activity gets the group as parent, as LocalActivityManager gives it on a device
	 * (Robolectric's getParent() answers only what the shadow was told). */
	private static Activity openTab(TabManagerActivity tabs, int id) {
		Activity tab = AppRun.openTab(tabs, id);
		shadowOf(tab).setParent(tabs);
		return tab;
	}

	/** How many dialogs shown so far carry this message. */
	private static long shown(String message) {
		// Only AlertDialogs count, and String.valueOf turns a missing message into "null" instead
		// of throwing.
		return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
				&& message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))).count();
	}

	@Test
	public void aRegistrationIdIsSentWithLoginAndOnTheHomeTabsNextResume() {
		TabManagerActivity tabs = AppRun.start();
		Activity set = AppRun.openTab(tabs, R.id.tabmanager_viewlayout4);
		deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-1"));
		assertEquals("reg-1", GlobalApplication.getInstance().getRegId());
		// Before login the id is only kept on the device.
		assertFalse(SchoolServer.tokens().contains("reg-1"));
		AppRun.click(set, R.id.account_layout);
		LoginTest.login(set, "lee.parent", "lee1234");
		assertTrue(SchoolServer.tokens().contains("reg-1"));

		deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-2"));
		// A new id reaches the server only when the home tab resumes, hence the polling wait.
		AppRun.openTab(tabs, R.id.tabmanager_viewlayout0);
		assertTrue(AppRun.waitFor(() -> SchoolServer.tokens().contains("reg-2"), 5000));
	}

	@Test
	public void aPushedMessageIsShownByTheCurrentTabOnlyWhileTheSwitchIsOn() {
		TabManagerActivity tabs = AppRun.start();
		Activity set = openTab(tabs, R.id.tabmanager_viewlayout4);
		push("明天停課");
		assertEquals(1, shown("明天停課"));
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The message goes out as a broadcast limited to the app's own package.
		assertEquals(set.getPackageName(), sent.get(sent.size() - 1).getPackage());

		AppRun.click(set, R.id.btn_message);
		assertFalse(SharePrefUtil.getBoolean("toggle", true));
		push("不應顯示");
		// With the switch off the message is dropped without a dialog.
		assertEquals(0, shown("不應顯示"));

		AppRun.click(set, R.id.btn_message);
		assertTrue(SharePrefUtil.getBoolean("toggle", false));
		// Tab 2 is now current, so it must show the next message.
		openTab(tabs, R.id.tabmanager_viewlayout2);
		push("請假已批");
		assertEquals(1, shown("請假已批"));
	}
}
