/*
 * Runs the notices tab end to end against the server. A logged-out user sees the public circulars
 * page (flipper child 6), whose PDF links open the in-app PDF page (child 5). A parent sees the
 * circular list (child 0), opens reply forms (child 3), downloads the attachment (child 4),
 * submits with the password asked again, and then opens replied circulars as PDFs whose text
 * pdfText pulls out of the saved file. A teacher gets the detail page (child 2). The static
 * helpers are shared with NoticeRulesTest. Tests post replies to the server, so they change what
 * it returns.
 */
package com.alnorix.school.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alnorix.school.app.api.GlobalApplication;
import com.alnorix.school.app.ui.TabManagerActivity;
import com.alnorix.school.app.util.SharePrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import schoolserver.SchoolServer;

/** Job 10 (notices tab, each branch) and job 12 for a reply's photo, run from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

	/** Bound of a wait for the server. */
	static final long NET = 20000;

	@Test
	public void notLoggedInThePublicPageHandsATappedPdfLinkToThePdfPageAndBackWalksHome() {
		TabManagerActivity tabs = AppRun.start();
		Activity a = notices(tabs);
		ViewFlipper flipper = a.findViewById(R.id.flipperview);
		WebView web = a.findViewById(R.id.view_webwrappage).findViewById(R.id.webview);
		// With no login the tab opens on the public page.
		assertEquals(6, flipper.getDisplayedChild());
		assertEquals("http://st.school-app.example/Circular/ViewAllCircular", shadowOf(web).getLastLoadedUrl());
		tapLink(web, "http://school.example/Files/Circular/C301.pdf");
		// Page 5 draws the downloaded PDF later, so the test waits for it.
		assertTrue(AppRun.waitFor(() -> pdfShown(a, R.id.view_noticecallback), NET));
		assertEquals(5, flipper.getDisplayedChild());
		// Back goes from the PDF to the public page, and back again leaves the tab for home.
		AppRun.click(tabs, R.id.backtoggle);
		assertEquals(6, flipper.getDisplayedChild());
		AppRun.click(tabs, R.id.backtoggle);
		assertEquals("學校資訊", AppRun.title(tabs));
	}

	@Test
	public void aParentSeesTheListWithDotsAndLabelsAndEachTabClickReloadsIt() throws Exception {
		TabManagerActivity tabs = AppRun.start();
		login(tabs, "chan.parent", "chan1234");
		ListView list = list(notices(tabs));
		// Five rows, one per circular and student, so a circular sent to two children appears
		// twice.
		assertEquals(5, list.getAdapter().getCount());
		assertRow(list, 0, "開放日通告", "陳小明", "未回覆", R.drawable.reddot);
		assertRow(list, 3, "流感疫苗接種通告", "陳小明", "已回覆", R.drawable.greendot);
		// Another device of the same parent replies; a click on the tab shown brings it in
		post("http://st.school-portal.example/Circular/SubmitCircular", "ID=C301&ParentID=chan.parent&StudentID=S1002&Replies%5B0%5D.Option=1");
		// Clicking the tab already shown reloads the list from the server.
		AppRun.click(tabs, R.id.tabmanager_viewlayout1);
		assertTrue(AppRun.waitFor(() -> "已回覆".equals(row(list, 1).get("response")), NET));
	}

	@Test
	public void aParentRepliesThroughThePasswordCheckAndTheListComesBackReplied() throws Exception {
		TabManagerActivity tabs = AppRun.start();
		login(tabs, "chan.parent", "chan1234");
		Activity a = notices(tabs);
		ViewFlipper flipper = a.findViewById(R.id.flipperview);
		// Row 0 is unreplied, so it opens as a form.
		View form = open(tabs, list(a), 0, 3);
		assertEquals("開放日通告", AppRun.title(tabs));
		assertEquals("本校將於下月舉行開放日，請家長回覆是否出席。", ((TextView) a.findViewById(R.id.textView_d)).getText().toString());
		// The download page shows the circular's attachment; back returns to the form
		AppRun.click(a, R.id.btn_download);
		// Page 4 shows the attachment, and back returns to the form at page 3.
		assertTrue(AppRun.waitFor(() -> pdfShown(a, R.id.view_noticesubmitdownload), NET));
		assertEquals(4, flipper.getDisplayedChild());
		AppRun.click(tabs, R.id.backtoggle);
		assertEquals(3, flipper.getDisplayedChild());
		((EditText) form.findViewWithTag("remark1Edit0")).setText("3");
		((EditText) form.findViewWithTag("remark2Edit0")).setText("91234567");
		// A wrong password raises re_enter_pwd_error and leaves the form on page 3.
		submit(a, "chan0000");
		assertTrue(AppRun.waitFor(() -> a.getString(R.string.re_enter_pwd_error).equals(ShadowToast.getTextOfLatestToast()), NET));
		assertEquals(3, flipper.getDisplayedChild());
		submit(a, "chan1234");
		// After success the list reloads, and only row 0 becomes replied while row 1 stays 未回覆.
		assertTrue(AppRun.waitFor(() -> "提交成功!".equals(ShadowToast.getTextOfLatestToast()), NET));
		ListView list = a.findViewById(R.id.schoolnoticelistview);
		assertTrue(AppRun.waitFor(() -> "已回覆".equals(row(list, 0).get("response")), NET));
		assertEquals(0, flipper.getDisplayedChild());
		assertEquals("未回覆", row(list, 1).get("response"));
		// The replied circular now opens as its PDF, with the reply the server recorded
		open(tabs, list, 0, 5);
		assertTrue(AppRun.waitFor(() -> pdfShown(a, R.id.view_noticecallback), NET));
		// pdfText reads the PDF that was just downloaded.
		String pdf = pdfText();
		// The recorded reply includes the option chosen and both remarks typed earlier.
		assertTrue(pdf, pdf.contains("回覆：出席") && pdf.contains("出席人數：3") && pdf.contains("聯絡電話：91234567"));
		// None of these paths may be among the server's plain paths; the message lists them if any
		// are.
		assertTrue(SchoolServer.plainPaths().toString(), Collections.disjoint(SchoolServer.plainPaths(),
				Arrays.asList("/Register/Login", "/Circular/GetCircularList", "/Circular/ViewCircular")));
	}

	@Test
	public void aReplysPhotoFromTheGalleryIsPostedWithTheReply() throws Exception {
		TabManagerActivity tabs = AppRun.start();
		login(tabs, "chan.parent", "chan1234");
		Activity a = notices(tabs);
		// Row 2's form has a photo row, and its first child starts the picture choice.
		View form = open(tabs, list(a), 2, 3);
		((ViewGroup) form.findViewWithTag("fileLayout0")).getChildAt(0).performClick();
		// A condition that is never true makes the wait a fixed pause of 100.
		AppRun.waitFor(() -> false, 100);
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("相冊裏照片", shadowOf(choice).getItems()[0].toString());
		// Item 0, the gallery, starts ACTION_PICK on external images.
		shadowOf(choice).clickOnItem(0);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		File photo;
		// The gallery holds the photo; it answers with its content Uri, whose DATA column is the path
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DISPLAY_NAME, "health.jpg");
		row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		// Inserting the row gives the Uri the picker returns.
		Uri uri = a.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		try (Cursor c = a.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
			c.moveToFirst();
			photo = new File(c.getString(0));
			photo.getParentFile().mkdirs();
			// The file holds 1234 zero bytes, so the PDF should report 1234 bytes.
			Files.write(photo.toPath(), new byte[1234]);
		}
		// The pause, the result and the resume go through the tab host's LocalActivityManager, as
		// a real return from the picker would.
		tabs.getLocalActivityManager().dispatchPause(false);
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		tabs.getLocalActivityManager().dispatchResume();
		AppRun.waitFor(() -> false, 100);
		// The form stays on page 3 after the photo returns.
		assertEquals(3, ((ViewFlipper) a.findViewById(R.id.flipperview)).getDisplayedChild());
		submit(a, "chan1234");
		ListView list = a.findViewById(R.id.schoolnoticelistview);
		assertTrue(AppRun.waitFor(() -> "已回覆".equals(row(list, 2).get("response")), NET));
		open(tabs, list, 2, 5);
		assertTrue(AppRun.waitFor(() -> pdfShown(a, R.id.view_noticecallback), NET));
		// The attachment line names the photo file and its size.
		assertTrue(pdfText(), pdfText().contains("附件：" + photo.getName() + "（1234 bytes）"));
		// The reply without a photo row, and the next circular's reply, go without the photo
		assertEquals(pdfText(), 1, pdfText().split("附件：").length - 1);
		// Row 4's form has no photo chosen and is submitted with its defaults.
		open(tabs, list, 4, 3);
		submit(a, "chan1234");
		assertTrue(AppRun.waitFor(() -> "已回覆".equals(row(list, 4).get("response")), NET));
		open(tabs, list, 4, 5);
		// pdfShown would already be true from the previous PDF, so the wait is for the latest
		// dialog to close instead.
		assertTrue(AppRun.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), NET));
		assertTrue(pdfText(), pdfText().contains("回覆：同意並附同意書") && !pdfText().contains("附件："));
	}

	@Test
	public void aTeachersCircularOpensTheDetailPageWithTheAttachmentInTheViewer() {
		TabManagerActivity tabs = AppRun.start();
		login(tabs, "wong.teacher", "wong1234");
		Activity a = notices(tabs);
		ListView list = list(a);
		assertEquals("三年級旅行通告", row(list, 2).get("title"));
		// The teacher's row 2 opens the detail page and not a form.
		list.performItemClick(list.getChildAt(2), 2, 2);
		WebView web = a.findViewById(R.id.view_noticedetail).findViewById(R.id.webview);
		assertTrue(AppRun.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null, NET));
		// The viewer URL carries the attachment's URL percent-encoded as its url parameter.
		assertEquals("http://docs.google.com/gview?embedded=true&url=http%3A%2F%2Fschool.example%2FFiles%2FCircular%2FC302.pdf",
				shadowOf(web).getLastLoadedUrl());
		assertEquals(2, ((ViewFlipper) a.findViewById(R.id.flipperview)).getDisplayedChild());
		assertEquals("三年級旅行通告", AppRun.title(tabs));
		// The detail path must not be among the server's plain paths.
		assertFalse(SchoolServer.plainPaths().contains("/Circular/GetCircularDetail"));
	}

	// ---- helpers

	/** Logs in through the absence tab's prompt and login view, as a user would. */
	static void login(TabManagerActivity tabs, String user, String password) {
		// Waits for the school info model, then taps the absence tab, whose prompt's positive
		// button opens its login view.
		assertTrue(AppRun.waitFor(() -> GlobalApplication.getInstance().getSchoolInfoModel() != null, NET));
		AppRun.click(tabs, R.id.tabmanager_viewlayout2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Activity a = AppRun.tab(tabs);
		((EditText) a.findViewById(R.id.txt_username)).setText(user);
		((EditText) a.findViewById(R.id.txt_password)).setText(password);
		AppRun.click(a, R.id.btn_login);
		// A stored role shows that the login has finished.
		assertTrue(AppRun.waitFor(() -> !SharePrefUtil.getString("userrole", "").isEmpty(), NET));
	}

	static Activity notices(TabManagerActivity tabs) {
		assertTrue(AppRun.waitFor(() -> GlobalApplication.getInstance().getSchoolInfoModel() != null, NET));
		// Clicking the notices tab also reloads it when it is already shown.
		AppRun.click(tabs, R.id.tabmanager_viewlayout1);
		AppRun.settle();
		return AppRun.tab(tabs);
	}

	static ListView list(Activity a) {
		ListView list = a.findViewById(R.id.schoolnoticelistview);
		// Waits for a list with at least one row, then settles so its row views are laid out.
		assertTrue(AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, NET));
		AppRun.settle();
		return list;
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> row(ListView list, int pos) {
		// Gives an empty map while there is no adapter, so waits that poll rows do not throw
		// before the list exists.
		return list.getAdapter() == null ? Map.of() : (Map<String, Object>) list.getAdapter().getItem(pos);
	}

	static void assertRow(ListView list, int pos, String title, String name, String response, int dot) {
		Map<String, Object> row = row(list, pos);
		// All four fields are joined and compared as one string, so one check reports any mismatch
		// among them.
		assertEquals(title + name + response + dot, "" + row.get("title") + row.get("name") + row.get("response") + row.get("img"));
	}

	/** Taps a row and waits for its page; the reply form (page 3) is returned once built. */
	static View open(TabManagerActivity tabs, ListView list, int pos, int page) {
		Activity a = AppRun.tab(tabs);
		ViewGroup body = a.findViewById(R.id.bodyView);
		// Keeps the current form view so the wait can tell when a new form replaces it.
		View old = body.getChildAt(0);
		// Scrolling first makes sure the row has a child view; children are indexed from the first
		// visible position.
		list.setSelection(pos);
		AppRun.settle();
		list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, pos);
		// Only the form page rebuilds bodyView; other pages are checked after settling.
		if (page == 3) {
			assertTrue(AppRun.waitFor(() -> body.getChildCount() > 0 && body.getChildAt(0) != old, NET));
		}
		AppRun.settle();
		assertEquals(page, ((ViewFlipper) a.findViewById(R.id.flipperview)).getDisplayedChild());
		// Returns the form view whatever page opened; callers for other pages ignore it.
		return a.findViewById(R.id.view_noticesubmit);
	}

	/** The form's 提交 button, then the password asked again. */
	static void submit(Activity a, String password) {
		ViewGroup body = a.findViewById(R.id.bodyView);
		// The submit button is the last child of bodyView.
		body.getChildAt(body.getChildCount() - 1).performClick();
		// The password dialog is the latest dialog; its editpwd field and buttonSubmit finish the
		// reply.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.editpwd)).setText(password);
		d.findViewById(R.id.buttonSubmit).performClick();
	}

	static void tapLink(WebView web, String url) {
		// The returned value is ignored, and a short pause lets the load begin.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
		AppRun.waitFor(() -> false, 100);
	}

	static boolean pdfShown(Activity a, int page) {
		ViewGroup root = a.findViewById(page).findViewById(R.id.view_root);
		// The page counts as shown once view_root has a child that itself has children.
		return root.getChildCount() > 0 && ((ViewGroup) root.getChildAt(0)).getChildCount() > 0;
	}

	/** The text of the downloaded PDF (the server writes it as UCS-2 hex strings). */
	static String pdfText() {
		try {
			// ISO_8859_1 maps each byte to one char, so the hex strings come through unchanged.
			String pdf = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "pdf/Read.pdf").toPath()), StandardCharsets.ISO_8859_1);
			StringBuilder sb = new StringBuilder();
			// Each group of four hex digits inside angle brackets is one UTF-16 unit, so
			// <00410042> yields two chars, 0x41 and 0x42.
			Matcher m = Pattern.compile("<([0-9A-F]{4,})>").matcher(pdf);
			while (m.find()) {
				for (int i = 0; i < m.group(1).length(); i += 4) {
					sb.append((char) Integer.parseInt(m.group(1).substring(i, i + 4), 16));
				}
				// Each hex string becomes its own line of text.
				sb.append('\n');
			}
			return sb.toString();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	static void post(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		// Reading the response code sends the request, and the post must be answered with 200.
		assertEquals(200, c.getResponseCode());
	}

}
