/*
 * Drives the absence tab end to end under Robolectric against the SchoolServer replacement, whose
 * seeded accounts and leaves AppRun.start resets for every test. The login helper opens the tab,
 * accepts the not-logged-in prompt, signs in, and waits for the success toast and the list. Form
 * controls are found by their visible labels: find searches the view tree and row takes the
 * label's parent. Each row holds the checkbox, the date cell or the half-day cell at fixed child
 * positions 0, 1 and 2. openLeave taps a row, waits for the PDF viewer and reads back the text of
 * the written PDF.
 */
package com.alnorix.school.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alnorix.school.app.ui.TabManagerActivity;
import com.alnorix.school.app.ui.view.LoadView;
import com.alnorix.school.app.ui.widget.ReEnterPwdDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import schoolserver.SchoolServer;

/** The absence tab (jobs 11 and 12): prompt, login, leave list, application form, leave PDF, photo, logout. */
@RunWith(RobolectricTestRunner.class)
public class AbsenceTest {

	/**
	 * Applies sick leave for the second child from the afternoon of day+1 to the morning of day+3,
	 * then checks the list row, the reset form and the generated PDF.
	 */
	@Test
	public void parentAppliesForALeaveThatJoinsTheListAndOpensAsItsPdf() throws Exception {
		TabManagerActivity tabs = AppRun.start();
		Activity abs = login(tabs, "chan.parent", "chan1234");
		ListView list = abs.findViewById(R.id.abslistview);
		// Titles skip the form header. A parent starts with the two seeded leaves in server order
		// and both child boxes unticked.
		assertEquals(Arrays.asList("陳小明 病假", "陳小美 事假"), titles(list));
		View form = abs.findViewById(R.id.parentView);
		assertFalse(box(form, "陳小明").isChecked());
		assertFalse(box(form, "陳小美").isChecked());

		box(form, "陳小美").setChecked(true);
		find(form, "病假").performClick();
		// 至 is set before 由. The choose calls then give 由 item 2 (下午) and 至 item 1 (上午), which is
		// why the PDF must read 由 day(1) 下午 and 至 day(3) 上午.
		pickDate(find(form, "至"), 3);
		pickDate(find(form, "由"), 1);
		choose(find(form, "由"), 2);
		choose(find(form, "至"), 1);
		EditText reason = edit(form);
		reason.setText("看醫生");
		submit(form, "chan1234");
		// The list reloads asynchronously after the answer. Reaching three rows marks the refresh,
		// with the new leave appended last.
		assertTrue(AppRun.waitFor(() -> titles(list).size() == 3, 5000));
		assertEquals("提交成功!", ShadowToast.getTextOfLatestToast());
		assertEquals("陳小美 病假", titles(list).get(2));
		assertEquals(day(1) + " 至 " + day(3), info(list, 2));
		// A success resets the form: the box is unticked, 由 goes back to today, 至's half-day cell
		// goes back to 全日 and the reason is emptied.
		assertFalse(box(form, "陳小美").isChecked());
		assertEquals(day(0), value(form, "由").getText().toString());
		assertEquals("全日", ((TextView) row(form, "至").getChildAt(2)).getText().toString());
		assertEquals("", reason.getText().toString());

		// Item positions include the form header, so with the form as the one header, position 3
		// is the third leave, the one just added.
		String pdf = openLeave(abs, 3);
		assertEquals("陳小美 病假", AppRun.title(tabs));
		assertTrue(pdf, pdf.contains("類別：病假") && pdf.contains("由：" + day(1) + " 下午")
				&& pdf.contains("至：" + day(3) + " 上午") && pdf.contains("原因：看醫生"));
		// Back returns the flipper to child 0, the list page, and restores the tab title.
		AppRun.click(tabs, R.id.backtoggle);
		AppRun.settle();
		assertEquals(0, ((ViewFlipper) abs.findViewById(R.id.absflipperview)).getDisplayedChild());
		assertEquals("請假申請", AppRun.title(tabs));
		// None of the login and leave endpoints this flow used may appear in
		// SchoolServer.plainPaths(); the failure message prints that whole set.
		List<String> leavePaths = Arrays.asList("/Register/Login", "/Leave/GetLeaveList", "/Leave/GetLeaveSetting",
				"/Leave/ApplyLeave", "/Leave/ViewLeave");
		assertTrue(SchoolServer.plainPaths().toString(), Collections.disjoint(SchoolServer.plainPaths(), leavePaths));
	}

	@Test
	public void thePasswordCheckShowsNoLoadingDialogOnAClosingScreen() {
		TabManagerActivity tabs = AppRun.start();
		Activity abs = login(tabs, "chan.parent", "chan1234");
		View form = abs.findViewById(R.id.parentView);
		box(form, "陳小明").setChecked(true);
		// With a child ticked, 提交 opens the password dialog instead of showing a toast.
		find(form, "提交").performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editpwd)).setText("chan1234");
		// Counted before the submit, so loading dialogs left over from the login do not count
		// against the check.
		long loading = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof LoadView).count();
		dialog.findViewById(R.id.buttonSubmit).performClick();
		abs.finish(); // the user leaves while the check is on its way
		// The always-false condition just pumps the main looper for about a second, long enough
		// for the password answer to come back.
		AppRun.waitFor(() -> false, 1000);
		// An unchanged count means the answer that arrived after finish showed no new LoadView.
		assertEquals(loading, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof LoadView).count());
	}

	@Test
	public void aGalleryPhotoIsAttachedToTheLeaveAndNotToTheNext() throws Exception {
		TabManagerActivity tabs = AppRun.start();
		Activity abs = login(tabs, "lee.parent", "lee1234");
		View form = abs.findViewById(R.id.parentView);
		// This parent's child box starts ticked, so no box needs setting before submitting.
		assertTrue(box(form, "李家樂").isChecked());
		find(form, "附件(病假證明)").performClick();
		AppRun.waitFor(() -> false, 20);
		// The short pump lets the choice dialog show. Item 1 is 拍照 and item 0 is the gallery,
		// which must start ACTION_PICK on the external images URI.
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("拍照", shadowOf(choice).getItems()[1].toString());
		shadowOf(choice).clickOnItem(0);
		Intent pick = shadowOf(abs).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

		// Adds a photo row to the shadow media store and writes 1234 zero bytes at its DATA path,
		// the size the PDF must later report.
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DISPLAY_NAME, "sick.jpg");
		row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		Uri uri = abs.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		File photo;
		try (Cursor c = abs.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
			c.moveToFirst();
			photo = new File(c.getString(0));
		}
		// mkdirs creates the folders of the DATA path so the write that follows has a directory to
		// go into.
		photo.getParentFile().mkdirs();
		Files.write(photo.toPath(), new byte[1234]);
		// Robolectric records a child's request without the group's target id: the result goes to the child
		shadowOf(abs).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		AppRun.waitFor(() -> false, 20);

		// The category is left untouched here, and the PDF check below expects 事假.
		submit(form, "lee1234");
		ListView list = abs.findViewById(R.id.abslistview);
		assertTrue(AppRun.waitFor(() -> titles(list).size() == 2, 5000));
		// Position 2 skips the form header and opens the second leave, the one just added.
		String pdf = openLeave(abs, 2);
		assertTrue(pdf, pdf.contains("附件：" + photo.getName() + "（1234 bytes）") && pdf.contains("類別：事假"));

		AppRun.click(tabs, R.id.backtoggle);
		AppRun.settle();
		// The photo must not carry over: the next leave's PDF, at position 3, has no attachment
		// line at all.
		submit(form, "lee1234"); // no file chosen this time
		assertTrue(AppRun.waitFor(() -> titles(list).size() == 3, 5000));
		pdf = openLeave(abs, 3);
		assertFalse(pdf, pdf.contains("附件："));
	}

	@Test
	public void theLoginPageStaysWhenTheTabIsLeftAndOpenedAgain() {
		TabManagerActivity tabs = AppRun.start();
		AppRun.click(tabs, R.id.tabmanager_viewlayout2);
		Activity abs = AppRun.tab(tabs);
		// Accepting the prompt flips to child 2, the login page. Leaving for tab 0 and coming back
		// must keep it there rather than reset it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.settle();
		ViewFlipper flipper = abs.findViewById(R.id.absflipperview);
		assertEquals(2, flipper.getDisplayedChild());
		AppRun.click(tabs, R.id.tabmanager_viewlayout0);
		AppRun.click(tabs, R.id.tabmanager_viewlayout2);
		AppRun.settle();
		assertEquals(2, flipper.getDisplayedChild());
	}

	@Test
	public void theFormRefusesPastTheDayLimitWithoutAChildAndOnAWrongPassword() {
		TabManagerActivity tabs = AppRun.start();
		Activity abs = login(tabs, "chan.parent", "chan1234");
		View form = abs.findViewById(R.id.parentView);
		// Toasts are reset before each pick, so assertNull proves the day+14 pick raised none. The
		// day+15 pick is refused and 至 stays at today, so the limit lies between the two.
		ShadowToast.reset();
		pickDate(find(form, "至"), 15);
		assertEquals("超出限制天數!", ShadowToast.getTextOfLatestToast());
		assertEquals(day(0), value(form, "至").getText().toString());
		ShadowToast.reset();
		pickDate(find(form, "至"), 14);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(day(14), value(form, "至").getText().toString());

		// With no child ticked, 提交 only shows a toast and opens no password dialog.
		find(form, "提交").performClick();
		assertEquals("請勾選學生", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog() instanceof ReEnterPwdDialog);

		box(form, "陳小明").setChecked(true);
		edit(form).setText("旅行");
		// A wrong password toasts the error string and keeps what was entered, both the reason and
		// the ticked box.
		submit(form, "wrong");
		assertEquals(abs.getString(R.string.re_enter_pwd_error), ShadowToast.getTextOfLatestToast());
		assertEquals("旅行", edit(form).getText().toString());
		assertTrue(box(form, "陳小明").isChecked());
	}

	@Test
	public void logoutRebuildsTheListForTheNextParent() {
		TabManagerActivity tabs = AppRun.start();
		Activity abs = login(tabs, "chan.parent", "chan1234");
		ListView list = abs.findViewById(R.id.abslistview);
		// Tab 4's account row and its confirmation log out. The list then empties, and every form
		// row is removed from parentView.
		AppRun.click(tabs, R.id.tabmanager_viewlayout4);
		AppRun.click(AppRun.tab(tabs), R.id.account_layout);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppRun.waitFor(() -> titles(list).isEmpty(), 5000));
		assertEquals(0, ((ViewGroup) abs.findViewById(R.id.parentView)).getChildCount());

		// The second login rebuilds the list and form for the new parent only: one leave, this
		// parent's child ticked, and no box left over from the earlier parent.
		login(tabs, "lee.parent", "lee1234");
		View form = abs.findViewById(R.id.parentView);
		assertTrue(AppRun.waitFor(() -> Arrays.asList("李家樂 病假").equals(titles(list)), 5000));
		assertTrue(box(form, "李家樂").isChecked());
		assertNull(find(form, "陳小明"));
	}

	@Test
	public void aStudentSeesOnlyTheListAndOpensALeave() throws Exception {
		TabManagerActivity tabs = AppRun.start();
		// The user name does not end in parent, so login waits only for the list adapter, not for
		// a form header.
		Activity abs = login(tabs, "s1001", "ming1234");
		ListView list = abs.findViewById(R.id.abslistview);
		assertEquals(Arrays.asList("陳小明 病假"), titles(list));
		// With no header, item positions equal leave indexes, so position 0 opens the only leave.
		assertEquals(0, list.getHeaderViewsCount()); // no form
		String pdf = openLeave(abs, 0);
		assertTrue(pdf, pdf.contains("編號：L501"));
		assertEquals("陳小明 病假", AppRun.title(tabs));
	}

	@Test
	public void aTeacherGetsTheRoleToast() {
		TabManagerActivity tabs = AppRun.start();
		// A teacher login waits 0 ms for the list, since none comes.
		Activity abs = login(tabs, "wong.teacher", "wong1234");
		AppRun.click(tabs, R.id.tabmanager_viewlayout0);
		ShadowToast.reset();
		// Reopening the absence tab after tab 0 gives the role toast, and the load view stays
		// visible instead of a list.
		AppRun.click(tabs, R.id.tabmanager_viewlayout2);
		assertEquals("你所在的組無此權限!", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, abs.findViewById(R.id.absenceloadview).getVisibility());
	}

	private static Activity login(TabManagerActivity tabs, String user, String pwd) {
		// Tab 2 is the absence tab; while logged out it shows the prompt checked below.
		AppRun.click(tabs, R.id.tabmanager_viewlayout2);
		Activity abs = AppRun.tab(tabs);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你尚未登入", shadowOf(prompt).getMessage().toString());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.settle();
		((EditText) abs.findViewById(R.id.txt_username)).setText(user);
		((EditText) abs.findViewById(R.id.txt_password)).setText(pwd);
		// Cleared so that a success toast from an earlier login in the same test, as in the logout
		// test, cannot satisfy the wait.
		ShadowToast.reset();
		AppRun.click(abs, R.id.btn_login);
		assertTrue(AppRun.waitFor(() -> "登入成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// The wait that follows decides the account kind from the user name suffix. For teachers
		// its 0 ms timeout means one looper pass and a single check, with the result ignored.
		ListView list = abs.findViewById(R.id.abslistview);
		// the list comes for parents and students; a parent's also carries the form
		AppRun.waitFor(() -> list.getAdapter() != null && (list.getHeaderViewsCount() > 0 || !user.endsWith("parent")),
				user.endsWith("teacher") ? 0 : 5000);
		// Lets the flipper animation to the list page finish before the caller inspects views.
		AppRun.settle();
		return abs;
	}

	/** Today + days, yyyy-MM-dd. */
	private static String day(int days) {
		// Calendar.add rolls over month and year ends, and %tF prints the yyyy-MM-dd form that the
		// form's date cells are compared with.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		return String.format("%tF", c);
	}


	/**
	 * Starts after the header rows, and each adapter item is a map whose title entry is read. With
	 * one header and two leaves, i runs 1 and 2.
	 */
	private static List<String> titles(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			out.add((String) ((Map<?, ?>) list.getAdapter().getItem(i)).get("title"));
		}
		return out;
	}

	private static String info(ListView list, int i) {
		// i counts leaves, not positions, so the header count is added back.
		return (String) ((Map<?, ?>) list.getAdapter().getItem(list.getHeaderViewsCount() + i)).get("info");
	}

	/** The first text view under root showing exactly this text. */
	private static TextView find(View root, String text) {
		// A pre-order depth-first search on the whole text. It returns null when nothing matches,
		// and the first match wins when a label appears twice.
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView t = find(((ViewGroup) root).getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	private static ViewGroup row(View form, String label) {
		// Throws NullPointerException when the label is missing, so a wrong label fails at once.
		return (ViewGroup) find(form, label).getParent();
	}

	private static CheckBox box(View form, String child) {
		// In a child's row the checkbox is child 0, next to the name label.
		return (CheckBox) row(form, child).getChildAt(0);
	}

	/** The date of a 由/至 row. */
	private static TextView value(View form, String label) {
		return (TextView) row(form, label).getChildAt(1);
	}

	private static EditText edit(View root) {
		// Returns the first touchable EditText, which on the form is the reason field.
		for (View v : root.getTouchables()) {
			if (v instanceof EditText) {
				return (EditText) v;
			}
		}
		return null;
	}

	/** Picks today + days in the date dialog of the 由/至 row. */
	private static void pickDate(TextView label, int days) {
		((ViewGroup) label.getParent()).getChildAt(1).performClick();
		// The click on the date cell shows a DatePickerDialog, which is taken as the latest
		// dialog.
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		// Calendar.MONTH is zero-based, as DatePickerDialog.updateDate expects, so it passes
		// straight through.
		dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A short pump so the app's date handling, and any limit toast, runs before the caller
		// asserts.
		AppRun.waitFor(() -> false, 20);
	}

	/** Chooses 全日/上午/下午 (0, 1, 2) for the 由/至 row. */
	private static void choose(TextView label, int item) {
		((ViewGroup) label.getParent()).getChildAt(2).performClick();
		// Picks by index in the list dialog opened from the row's child 2.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		AppRun.waitFor(() -> false, 20);
	}

	/** Taps 提交 and answers the password dialog; waits for the answer's toast. */
	private static void submit(View form, String pwd) {
		find(form, "提交").performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editpwd)).setText(pwd);
		// Reset before the tap, so the wait below sees only this answer's toast, error or success.
		ShadowToast.reset();
		dialog.findViewById(R.id.buttonSubmit).performClick();
		assertTrue(AppRun.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000));
	}

	/** Taps the list row at position and waits for page 1 of its PDF; returns the PDF's text. */
	private static String openLeave(Activity abs, int position) throws Exception {
		ListView list = abs.findViewById(R.id.abslistview);
		shadowOf(list).performItemClick(position);
		ViewGroup root = abs.findViewById(R.id.view_absroot);
		// The page counter shows once the viewer has rendered page 1 of a one-page file.
		assertTrue(AppRun.waitFor(() -> find(root, "1 / 1") != null, 5000));
		AppRun.settle();
		File file = new File(Environment.getExternalStorageDirectory(), "pdf/Read.pdf");
		StringBuilder text = new StringBuilder();
		// Read as US-ASCII, since only the operators and hex digits are matched. Each <hex> Tj
		// string is one shown text run.
		Matcher m = Pattern.compile("<([0-9A-F]+)> Tj").matcher(new String(Files.readAllBytes(file.toPath()), "US-ASCII"));
		while (m.find()) {
			// Every four hex digits form one UTF-16 unit, so 00410042 becomes AB. Each run ends
			// with a newline, so contains checks can match labelled values.
			for (int i = 0; i < m.group(1).length(); i += 4) {
				text.append((char) Integer.parseInt(m.group(1).substring(i, i + 4), 16));
			}
			text.append('\n');
		}
		return text.toString();
	}
}
