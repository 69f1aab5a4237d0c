/*
 * Tests the settings tab's login page: empty fields are refused with long toasts, a wrong password
 * stores nothing and keeps the login page, and a right one stores the name, password and role,
 * returns to page 0 and shows the name. The static login helper types both fields, taps 登入 and
 * waits for the resulting toast, so each attempt is checked against a fresh toast.
 */
package com.alnorix.school.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.alnorix.school.app.ui.TabManagerActivity;
import com.alnorix.school.app.util.SharePrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/** Types into the tab's login view, taps 登入 and waits for the answer's toast. */
	static void login(Activity tab, String name, String pass) {
		((EditText) tab.findViewById(R.id.txt_username)).setText(name);
		((EditText) tab.findViewById(R.id.txt_password)).setText(pass);
		// Resetting first means the count below can only pass on a toast raised by this login.
		ShadowToast.reset();
		AppRun.click(tab, R.id.btn_login);
		// The wait's result is ignored; if it times out, the caller's toast check fails instead.
		AppRun.waitFor(() -> ShadowToast.shownToastCount() > 0, 5000);
		AppRun.settle();
	}


	/**
	 * Returns the index of the displayed child of the given flipper.
	 */
	private static int shown(Activity tab, int flipperId) {
		return ((ViewFlipper) tab.findViewById(flipperId)).getDisplayedChild();
	}

	@Test
	public void settingsLoginRefusesEmptyFieldsAndAWrongPasswordThenStoresTheUser() {
		TabManagerActivity tabs = AppRun.start();
		Activity set = AppRun.openTab(tabs, R.id.tabmanager_viewlayout4);
		// When no one is logged in, account_layout opens the login page, child 1.
		AppRun.click(set, R.id.account_layout);
		assertEquals(1, shown(set, R.id.settingflipperview));

		AppRun.click(set, R.id.btn_login);
		// No username is checked before the password is.
		assertEquals("請輸入你的賬戶!", ShadowToast.getTextOfLatestToast());
		((EditText) set.findViewById(R.id.txt_username)).setText("chan.parent");
		AppRun.click(set, R.id.btn_login);
		assertEquals("請輸入你的密碼!", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

		// A wrong password must leave the stored username empty and the login page shown.
		login(set, "chan.parent", "wrong");
		assertEquals(set.getString(R.string.login_fail), ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		assertEquals("", SharePrefUtil.getString("username", ""));
		assertEquals(1, shown(set, R.id.settingflipperview));
		// Back from the login page goes to page 0, and account_layout brings the login page back
		// for the next try.
		AppRun.click(tabs, R.id.backtoggle);
		AppRun.settle();
		assertEquals(0, shown(set, R.id.settingflipperview));
		AppRun.click(set, R.id.account_layout);
		AppRun.settle();

		login(set, "chan.parent", "chan1234");
		// The success toast, stored credentials and role are all set by the one successful login.
		assertEquals(set.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
		assertEquals("chan.parent", SharePrefUtil.getString("username", ""));
		assertEquals("chan1234", SharePrefUtil.getString("userpass", ""));
		assertEquals("parent", SharePrefUtil.getString("userrole", ""));
		// The server must not have recorded the login path among its plain paths.
		assertFalse(SchoolServer.plainPaths().contains("/Register/Login"));
		// A successful login returns to page 0 and shows the stored name in passport_name.
		assertEquals(0, shown(set, R.id.settingflipperview));
		assertEquals("chan.parent", ((TextView) set.findViewById(R.id.passport_name)).getText().toString());
	}
}
