/*
 * Drives the contacts tab from a fresh app start against the server. Every test first runs
 * openTabAndLogIn, which opens the tab, accepts the not-logged-in prompt, checks that the login
 * page survives leaving and reopening the tab, and then submits the login form. logInParent adds a
 * wait for the two-row message list. The tabs and tab fields are set by that login step and read
 * by flipper, text and the other helpers, so those helpers work only after it. serverSaysRead asks
 * the server directly, so a test can check that a read mark reached the server and not only the
 * list.
 */
package com.alnorix.school.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alnorix.school.app.ui.SchoolFellowInfoActivity;
import com.alnorix.school.app.ui.SchoolInfoActivity;
import com.alnorix.school.app.ui.TabManagerActivity;
import com.alnorix.school.app.util.SharePrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Job 13: the contacts tab (SchoolFellowInfoActivity), from the app's start against the school server replacement. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

	/**
	 * Set by openTabAndLogIn and null until then, so no helper that reads it may run before a
	 * login.
	 */
	private TabManagerActivity tabs;
	/**
	 * Fetched once in openTabAndLogIn and never refreshed when the tab is left and reopened, so
	 * later lookups go to this same activity.
	 */
	private Activity tab;

	@Test
	public void notLoggedInPromptLeadsToLoginThenParentSeesMessagesWithReadState() {
		openTabAndLogIn("chan.parent", "chan1234");
		ListView list = tab.findViewById(R.id.constractlistview);
		// The list fills in after the login answer arrives, so the test waits for an adapter
		// holding exactly two rows before it reads anything.
		assertTrue(AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 5000));
		// Child 0 of fellowflipperview is the message list; the login form was child 3.
		assertEquals(0, flipper().getDisplayedChild());
		assertEquals(View.GONE, tab.findViewById(R.id.fellowloadview).getVisibility());
		// Unread rows pair 未讀 with reddot and read rows pair 已讀 with greendot; assertRow checks
		// title, state and image together.
		assertRow(list, 0, "小明的功課", "未讀", R.drawable.reddot);
		assertRow(list, 1, "小美的中文默書", "已讀", R.drawable.greendot);
	}

	@Test
	public void unreadMessageShowsItsDetailIsMarkedReadAndBackShowsItReadInTheList() throws Exception {
		ListView list = logInParent();
		// Row 0 is the unread message, so opening it is what triggers the read mark.
		list.performItemClick(null, 0, 0);
		// Child 1 is the detail page.
		assertEquals(1, flipper().getDisplayedChild());
		assertEquals("小明的功課", text(R.id.title));
		assertTrue(text(R.id.detail).startsWith("小明今天未有交數學功課"));
		// The read mark for G601 must reach the server, which serverSaysRead checks by fetching
		// the messages itself.
		assertTrue(AppRun.waitFor(() -> serverSaysRead("chan.parent", "G601"), 5000));
		AppRun.click(tabs, R.id.backtoggle);
		assertEquals(0, flipper().getDisplayedChild());
		// The row reaches 已讀 only after returning to the list, and the wait allows for a reload.
		assertTrue(AppRun.waitFor(() -> "已讀".equals(row(list, 0).get("isreaded")), 5000));
		assertRow(list, 0, "小明的功課", "已讀", R.drawable.greendot);
	}

	@Test
	public void detailPhoneNumberOpensTheCallDialogThatCallsIt() {
		// Row 1's detail page carries the phone number that is tapped next.
		logInParent().performItemClick(null, 1, 1);
		AppRun.click(tab, R.id.phone);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog shows the number with its space kept, and the tel: URI below keeps the same
		// space.
		assertEquals("2345 6789", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Settling lets the positive button's call intent get started before it is read.
		AppRun.settle();
		Intent call = shadowOf(tab).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:2345 6789", call.getData().toString());
	}

	@Test
	public void adminFormRefusesEmptyFieldsThenPostsTheMessageAndReturnsToTheList() {
		logInParent();
		AppRun.click(tabs, R.id.forwardtoggle); // 3005: the form
		assertEquals(2, flipper().getDisplayedChild());
		assertEquals("聯絡管理員", AppRun.title(tabs));
		AppRun.click(tabs, R.id.forwardtoggle); // 3006: send
		// Both fields are empty on the first send.
		assertEquals("輸入內容不能為空!", ShadowToast.getTextOfLatestToast());
		((EditText) tab.findViewById(R.id.ed_msgcontent)).setText("校服");
		// The toast is reset so the next check reads a new toast and not this one, which has the
		// same text.
		ShadowToast.reset();
		AppRun.click(tabs, R.id.forwardtoggle);
		// Filling only ed_msgcontent is still refused, so both fields are required.
		assertEquals("輸入內容不能為空!", ShadowToast.getTextOfLatestToast());
		((EditText) tab.findViewById(R.id.ed_content)).setText("請問冬季校服何時發售？");
		AppRun.click(tabs, R.id.forwardtoggle);
		// The post is answered asynchronously, so the test waits for 提交成功! and then checks that
		// the form has given way to the list and its title.
		assertTrue(AppRun.waitFor(() -> "提交成功!".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals(0, flipper().getDisplayedChild());
		assertEquals("家校聯絡", AppRun.title(tabs));
	}

	@Test
	public void backFromTheAdminFormReturnsToTheListAndBackFromTheListGoesHome() {
		logInParent();
		AppRun.click(tabs, R.id.forwardtoggle);
		assertEquals(2, flipper().getDisplayedChild());
		// Back from the form (child 2) goes to the list, not out of the tab.
		AppRun.click(tabs, R.id.backtoggle);
		assertEquals(0, flipper().getDisplayedChild());
		assertEquals("家校聯絡", AppRun.title(tabs));
		// Back from the list leaves the contacts tab for the home tab's activity.
		AppRun.click(tabs, R.id.backtoggle);
		assertTrue(AppRun.tab(tabs) instanceof SchoolInfoActivity);
	}

	@Test
	public void aRoleOtherThanParentIsRefused() {
		openTabAndLogIn("wong.teacher", "wong1234");
		// The stored username shows that the login has finished before the tab is left.
		assertTrue(AppRun.waitFor(() -> "wong.teacher".equals(SharePrefUtil.getString("username", "")), 5000));
		AppRun.click(tabs, R.id.tabmanager_viewlayout0);
		ShadowToast.reset();
		// Leaving for the home tab and opening contacts again makes the tab check the stored role
		// on entry; the reset keeps an older toast from matching.
		AppRun.click(tabs, R.id.tabmanager_viewlayout3);
		assertEquals("你所在的組無此權限!", ShadowToast.getTextOfLatestToast());
		// The refused role loads nothing: fellowloadview stays visible and the list adapter holds
		// no rows.
		assertEquals(View.VISIBLE, AppRun.tab(tabs).findViewById(R.id.fellowloadview).getVisibility());
		assertEquals(0, ((ListView) tab.findViewById(R.id.constractlistview)).getAdapter().getCount());
	}

	/** From the start: the contacts tab, its 你尚未登入 prompt, 登入 to page 3, then the login form. */
	private void openTabAndLogIn(String user, String password) {
		// Every call starts the app afresh, so no earlier login or page carries over.
		tabs = AppRun.start();
		AppRun.click(tabs, R.id.tabmanager_viewlayout3);
		tab = AppRun.tab(tabs);
		assertTrue(tab instanceof SchoolFellowInfoActivity);
		// With no stored user, opening the tab raises the prompt at once.
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你尚未登入", shadowOf(prompt).getMessage().toString());
		// The positive button takes the tab to the login form rather than away from it.
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.settle();
		assertEquals(3, flipper().getDisplayedChild());
		// the login page stays when the tab is left and opened again
		AppRun.click(tabs, R.id.tabmanager_viewlayout0);
		AppRun.openTab(tabs, R.id.tabmanager_viewlayout3);
		assertEquals(3, flipper().getDisplayedChild());
		((EditText) tab.findViewById(R.id.txt_username)).setText(user);
		((EditText) tab.findViewById(R.id.txt_password)).setText(password);
		// The login answer arrives later, so callers wait on its effects.
		AppRun.click(tab, R.id.btn_login);
	}

	private ListView logInParent() {
		openTabAndLogIn("chan.parent", "chan1234");
		ListView list = tab.findViewById(R.id.constractlistview);
		assertTrue(AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 5000));
		return list;
	}

	private ViewFlipper flipper() {
		return tab.findViewById(R.id.fellowflipperview);
	}

	private String text(int id) {
		return ((TextView) tab.findViewById(id)).getText().toString();
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> row(ListView list, int i) {
		// Adapter items are maps keyed by title, isreaded and img, hence the unchecked cast.
		return (Map<String, Object>) list.getAdapter().getItem(i);
	}

	private static void assertRow(ListView list, int i, String title, String state, int dot) {
		Map<String, Object> row = row(list, i);
		assertEquals(title, row.get("title"));
		assertEquals(state, row.get("isreaded"));
		assertEquals(dot, row.get("img"));
	}

	/** Asks the server itself, as the list would, whether the message is read now. */
	private static boolean serverSaysRead(String user, String id) {
		try {
			// Posts the username as a form body to the same endpoint the list uses and reads back
			// XML.
			HttpURLConnection c = (HttpURLConnection) new URL("http://school-server.example/Message/GetMessageToParent").openConnection();
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(("username=" + user).getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = c.getInputStream()) {
				String xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				// Takes the text from the message's ID element up to the end of its
				// MessageToParent element and looks for a Read of Y there; a missing ID makes
				// indexOf return -1, so substring throws.
				String msg = xml.substring(xml.indexOf("<ID>" + id + "</ID>"));
				return msg.substring(0, msg.indexOf("</MessageToParent>")).contains("<Read>Y</Read>");
			}
		} catch (Exception e) {
			// Any network or parsing failure becomes an AssertionError, so a waitFor calling this
			// fails outright instead of retrying.
			throw new AssertionError(e);
		}
	}
}
