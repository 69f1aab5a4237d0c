package com.alnorix.school.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alnorix.school.app.ui.TabManagerActivity;
import com.alnorix.school.app.util.SharePrefUtil;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	static Activity loggedInSettings(TabManagerActivity tabs, String name, String pass) {
		Activity set = AppRun.openTab(tabs, R.id.tabmanager_viewlayout4);
		AppRun.click(set, R.id.account_layout);
		LoginTest.login(set, name, pass);
		assertEquals(name, SharePrefUtil.getString("username", ""));
		return set;
	}

	private static int count(Activity tab, int listId) {
		ListView list = tab.findViewById(listId);
		// -1 means no adapter yet, so a waitFor on a positive count keeps polling rather than
		// failing; header rows are left out, so an adapter of 4 with 1 header gives 3.
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount();
	}

	@Test
	public void logoutCallsTheServerClearsTheUserAndItsBroadcastReloadsNoticesAndAbsence() {
		TabManagerActivity tabs = AppRun.start();
		Activity set = loggedInSettings(tabs, "chan.parent", "chan1234");
		Activity notices = AppRun.openTab(tabs, R.id.tabmanager_viewlayout1);
		assertTrue(AppRun.waitFor(() -> count(notices, R.id.schoolnoticelistview) > 0, 5000));
		Activity abs = AppRun.openTab(tabs, R.id.tabmanager_viewlayout2);
		assertTrue(AppRun.waitFor(() -> count(abs, R.id.abslistview) > 0, 5000));

		AppRun.openTab(tabs, R.id.tabmanager_viewlayout4);
		// With a user stored, the same row asks to log out instead of opening the login.
		AppRun.click(set, R.id.account_layout);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否登出賬戶", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppRun.waitFor(() -> SharePrefUtil.getString("username", "").isEmpty(), 5000));
		assertEquals("普通用戶", ((TextView) set.findViewById(R.id.passport_name)).getText().toString());
		assertEquals(View.INVISIBLE, set.findViewById(R.id.btn_modifyPassword).getVisibility());
		// Both lists had rows before, so 0 here shows the logout broadcast reloaded them for no
		// user.
		assertEquals(0, count(notices, R.id.schoolnoticelistview));
		assertEquals(0, count(abs, R.id.abslistview));
	}

	private static void submit(Activity set, String old, String pass, String again) {
		((EditText) set.findViewById(R.id.txt_oldpassword)).setText(old);
		((EditText) set.findViewById(R.id.txt_newpassword)).setText(pass);
		((EditText) set.findViewById(R.id.txt_newpassword_comfirm)).setText(again);
		// Cleared first so the wait below sees only the toast of this submission.
		ShadowToast.reset();
		AppRun.click(set, R.id.btn_submit_password);
		AppRun.waitFor(() -> ShadowToast.shownToastCount() > 0, 5000);
		AppRun.settle();
	}

	@Test
	public void changePasswordChecksItsFieldsRefusesAWrongOldOneAndStoresTheNewOne() {
		Activity set = loggedInSettings(AppRun.start(), "lee.parent", "lee1234");
		AppRun.click(set, R.id.btn_modifyPassword);
		AppRun.settle();
		ViewFlipper pages = set.findViewById(R.id.settingflipperview);
		// Child 2 of the flipper is the password page; a successful change returns to child 0.
		assertEquals(2, pages.getDisplayedChild());

		submit(set, "", "", "");
		assertEquals("請輸入你的舊密碼!", ShadowToast.getTextOfLatestToast());
		submit(set, "lee1234", "", "");
		assertEquals("請輸入你的新密碼!", ShadowToast.getTextOfLatestToast());
		submit(set, "lee1234", "new5678", "new5679");
		assertEquals("你兩次輸入的新密碼不一致，請重新輸入!", ShadowToast.getTextOfLatestToast());
		// A mismatch clears the new password field for another try.
		assertEquals("", ((EditText) set.findViewById(R.id.txt_newpassword)).getText().toString());
		submit(set, "wrong", "new5678", "new5678");
		assertEquals("修改密碼失敗!", ShadowToast.getTextOfLatestToast());
		// A refused change keeps the stored password and stays on the form.
		assertEquals("lee1234", SharePrefUtil.getString("userpass", ""));
		assertEquals(2, pages.getDisplayedChild());

		submit(set, "lee1234", "new5678", "new5678");
		assertEquals("修改密碼成功!", ShadowToast.getTextOfLatestToast());
		assertEquals("new5678", SharePrefUtil.getString("userpass", ""));
		assertFalse(SchoolServer.plainPaths().contains("/Register/ChangePassword"));
		assertEquals(0, pages.getDisplayedChild());
	}

	@Test
	public void aSecondBackKeyWithinTwoSecondsEndsTheApp() {
		TabManagerActivity tabs = AppRun.start();
		Activity home = AppRun.tab(tabs);
		Activity set = AppRun.openTab(tabs, R.id.tabmanager_viewlayout4);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(set.dispatchKeyEvent(back));
		assertEquals(set.getString(R.string.exit_hint), ShadowToast.getTextOfLatestToast());
		assertFalse(tabs.isFinishing());

		SecurityManager saved = System.getSecurityManager();
		// checkPermission is left empty so the manager allows everything, including restoring the
		// saved one, and only turns the exit call into an exception the test can catch.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			set.dispatchKeyEvent(back);
			// Reached only if the second press returned without asking to exit.
			fail("System.exit was not called");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Restored even on failure, so later tests run under the usual manager.
			System.setSecurityManager(saved);
		}
		// The exception stopped the exit, so these flags show the three activities were finished
		// before System.exit was called.
		assertTrue(tabs.isFinishing() && home.isFinishing() && set.isFinishing());
	}
}
