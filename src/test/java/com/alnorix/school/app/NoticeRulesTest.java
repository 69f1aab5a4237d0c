/*
 * Tests the notices tab's branches using NoticesTest's static helpers for login, opening the tab
 * and rows, tapping links and spotting a rendered PDF. Reply forms are checked with assertShown,
 * which clicks one option's radio button and compares the visible string-tagged rows under that
 * reply with the tags expected. Some tests feed ParseXml directly to put a model in place and then
 * call a page view's loader, so they need no server round trip for that step.
 */
package com.alnorix.school.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alnorix.school.app.api.GlobalApplication;
import com.alnorix.school.app.ui.TabManagerActivity;
import com.alnorix.school.app.ui.view.SchoolNoticeCallBackWapPageView;
import com.alnorix.school.app.ui.view.SchoolNoticeSumitView;
import com.alnorix.school.app.xml.ParseXml;
import com.alnorix.school.app.xml.model.NoticeDetailModel;
import com.alnorix.school.app.xml.model.ReplyModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The branches job 10 rests on: each option Extra, the alumni role, a failed download. */
@RunWith(RobolectricTestRunner.class)
public class NoticeRulesTest {

	@Test
	public void eachOptionsExtraShowsTheRemarkFieldsThePhotoRowBothOrNeither() {
		// Every test starts the app afresh, so no earlier login or page carries over.
		TabManagerActivity tabs = AppRun.start();
		NoticesTest.login(tabs, "chan.parent", "chan1234");
		Activity a = NoticesTest.notices(tabs);
		ListView list = NoticesTest.list(a);
		// C301: Remark, then none
		View form = NoticesTest.open(tabs, list, 0, 3);
		// Option 0 shows both remark rows; option 1 hides them again.
		assertShown(form, 0, 0, "remark1Layout0", "remark2Layout0");
		assertShown(form, 0, 1);
		// Back returns to the list and waits for it to refill, so the next row can be opened.
		back(tabs, a);
		// C302: File, then none; its second reply: none, then Remark
		form = NoticesTest.open(tabs, list, 2, 3);
		assertShown(form, 0, 0, "fileLayout0");
		assertShown(form, 0, 1);
		// The second reply's form has its own rows, found through index 1 in the tags.
		assertShown(form, 1, 0);
		assertShown(form, 1, 1, "remark1Layout1");
		back(tabs, a);
		// C303 for 陳小美 (unreplied): Both, then none
		form = NoticesTest.open(tabs, list, 4, 3);
		assertShown(form, 0, 0, "remark1Layout0", "fileLayout0");
		assertShown(form, 0, 1);
	}

	@Test
	public void anAlumnusGetsThePublicCircularsPage() {
		TabManagerActivity tabs = AppRun.start();
		NoticesTest.login(tabs, "cheung.alumni", "cheung1234");
		Activity a = NoticesTest.notices(tabs);
		WebView web = a.findViewById(R.id.view_webwrappage).findViewById(R.id.webview);
		// An alumnus gets page 6, the public circulars web page, just as a logged-out user does.
		assertEquals(6, ((ViewFlipper) a.findViewById(R.id.flipperview)).getDisplayedChild());
		assertEquals("http://st.school-app.example/Circular/ViewAllCircular", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void aFailedPdfDownloadShowsTheErrorPageAndALaterPdfShowsAgain() {
		TabManagerActivity tabs = AppRun.start();
		Activity a = NoticesTest.notices(tabs);
		WebView web = a.findViewById(R.id.view_webwrappage).findViewById(R.id.webview);
		TextView error = a.findViewById(R.id.view_noticecallback).findViewById(R.id.txv_errorMessage);
		// A link tap is handed to the WebViewClient, which opens the PDF page.
		NoticesTest.tapLink(web, "http://school.example/Files/Circular/C301.pdf");
		assertTrue(AppRun.waitFor(() -> NoticesTest.pdfShown(a, R.id.view_noticecallback), NoticesTest.NET));
		NoticesTest.tapLink(web, "http://school.example/Files/Circular/C399.pdf");
		// C399 fails to download, so the error text shows on the same page.
		assertTrue(AppRun.waitFor(() -> error.getVisibility() == View.VISIBLE, NoticesTest.NET));
		assertEquals("Sorry, an error occurred while processing your request.", error.getText().toString());
		NoticesTest.tapLink(web, "http://school.example/Files/Circular/C302.pdf");
		assertTrue(AppRun.waitFor(() -> NoticesTest.pdfShown(a, R.id.view_noticecallback), NoticesTest.NET));
		// A later download that succeeds hides the error again as GONE.
		assertEquals(View.GONE, error.getVisibility());
	}

	@Test
	public void thePdfPageWithNoCircularToFetchTakesItsSpinnerDown() {
		TabManagerActivity tabs = AppRun.start();
		Activity a = NoticesTest.notices(tabs);
		SchoolNoticeCallBackWapPageView page = a.findViewById(R.id.view_noticecallback);
		// No circular list yet, then a list but no user logged in
		page.loadHttpData(0);
		// The latest dialog exists but must be dismissed after each call.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Puts a one-circular list in place while no user is logged in.
		new ParseXml("<ArrayOfCircular><Circular><ID>C301</ID><StudentID>S1002</StudentID></Circular></ArrayOfCircular>").parseActivitySchoolNoticeList();
		page.loadHttpData(0);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aPrettyPrintedDetailWithoutRemarksOrExtraGivesCleanValuesAndItsForm() {
		TabManagerActivity tabs = AppRun.start();
		Activity a = NoticesTest.notices(tabs);
		new ParseXml("<Circular>\n  <Title>開放日通告</Title>\n  <Replies>\n    <Reply>\n      <Title>是否出席開放日</Title>\n"
				+ "      <Options>\n        <Option>\n          <Desc>出席</Desc>\n        </Option>\n      </Options>\n"
				+ "    </Reply>\n  </Replies>\n</Circular>\n").parseActivitySchoolNoticeDetail();
		NoticeDetailModel detail = GlobalApplication.getInstance().getNoticeDetailModel();
		ReplyModel reply = detail.getReplyArray().get(0);
		// The three values are joined so that one check covers them, and no whitespace from the
		// indenting may reach any of them.
		assertEquals("開放日通告|是否出席開放日|出席", detail.getTitle() + "|" + reply.getTitle() + "|" + reply.getOptionArray().get(0).getDesc());
		// No remark model and a null Extra: the form builds, with neither remarks nor photo row shown
		SchoolNoticeSumitView form = a.findViewById(R.id.view_noticesubmit);
		// Builds the form from the model just parsed.
		form.loadDynacData();
		assertShown(form, 0, 0);
	}

	/** Taps the option of a reply and checks which of its remark and photo rows show. */
	private static void assertShown(View form, int reply, int option, String... shown) {
		// Each reply's block is tagged parentView plus its index, and its RadioGroup carries the
		// index itself as an Integer tag.
		ViewGroup parent = form.findViewWithTag("parentView" + reply);
		RadioGroup group = parent.findViewWithTag(reply);
		// Clicking the option's radio button runs the form's own show and hide logic.
		group.getChildAt(option).performClick();
		StringBuilder seen = new StringBuilder();
		for (int i = 0; i < parent.getChildCount(); i++) {
			View row = parent.getChildAt(i);
			// Only rows with String tags count, so the Integer-tagged RadioGroup is skipped.
			if (row.getTag() instanceof String && row.getVisibility() == View.VISIBLE) {
				seen.append(row.getTag()).append(' ');
			}
		}
		// Tags are compared in child order, so the expected names must come in that order; with
		// none expected, both sides are empty.
		assertEquals(String.join(" ", shown), seen.toString().trim());
	}

	private static void back(TabManagerActivity tabs, Activity a) {
		AppRun.click(tabs, R.id.backtoggle);
		AppRun.settle();
		// The list is page 0, and list waits for it to refill before the next open.
		assertEquals(0, ((ViewFlipper) a.findViewById(R.id.flipperview)).getDisplayedChild());
		NoticesTest.list(a);
	}
}
