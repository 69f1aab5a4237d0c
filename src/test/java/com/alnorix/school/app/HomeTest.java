/*
 * Tests the home tab's pages from a fresh start. Before each test the app starts and the test
 * waits until the school info model is loaded, since grid taps rely on it. Tests move the
 * flipperview by tapping grid cells or by calling SchoolInfoActivity.clickEvent, and assertPage
 * then checks the page index, the title and whether backtoggle shows. List rows are maps read
 * through their title key, and web pages are checked by the last URL loaded into their inner
 * WebView. assertMarks draws the calendar cell into a bitmap and checks the colour of each day.
 * Logins go through SettingsTest and then return to the home tab.
 */
package com.alnorix.school.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alnorix.school.app.api.GlobalApplication;
import com.alnorix.school.app.ui.SchoolInfoActivity;
import com.alnorix.school.app.ui.TabManagerActivity;
import com.alnorix.school.app.ui.view.StudentInfoView;
import com.alnorix.school.app.util.SharePrefUtil;
import com.alnorix.school.app.xml.ParseXml;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/** The home tab's jobs (PROJECT.md 1 to 8), each run from the app's start against the server. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Replaced before every test by start.
	 */
	private TabManagerActivity tabs;

	@Before
	public void start() {
		tabs = AppRun.start();
		// Without the school info model a grid tap opens nothing, as the missing-content test
		// shows by clearing it.
		assertTrue(AppRun.waitFor(() -> GlobalApplication.getInstance().getSchoolInfoModel() != null, 5000));
	}

	@Test
	public void latestNewsListThenPageThenBackToTheGrid() {
		tapGrid(0);
		// Page 1 is the news list; backtoggle is visible on every page except 0, where it is
		// INVISIBLE rather than GONE.
		assertPage(1, "特別事項", true);
		AdapterView<?> list = home().findViewById(R.id.view_latestnews).findViewById(R.id.listview);
		// Titles come in the server's order, compared as one list string.
		assertEquals("[本校學生於校際朗誦節獲佳績, 新學年家長會安排]", titles(list).toString());
		tap(list, 1);
		assertPage(2, "新學年家長會安排", true);
		// Each page container holds its own WebView, and url reads the last URL loaded into it.
		assertEquals("http://www.school.example/news/100.html", url(R.id.view_wrappage));
		// Back walks one page at a time, from 2 to 1 to 0.
		back();
		assertPage(1, "特別事項", true);
		back();
		assertPage(0, "學校資訊", false);
	}

	/**
	 * Native graphics make the cell's drawing produce real pixels, which assertMarks reads with
	 * getPixel.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void calendarListsAndMarksEachMonthsEntries() {
		tapGrid(1);
		AdapterView<?> list = home().findViewById(R.id.calendarlistview);
		// The calendar adapter appears only after the data arrives.
		assertTrue(AppRun.waitFor(() -> list.getAdapter() != null, 5000));
		assertPage(3, "校曆表", true);
		// The expected entries belong to the current month and the one after, so the check starts
		// from today's month.
		Calendar month = Calendar.getInstance();
		// the server sends each month as one line of date, type, content triples
		assertEquals("[家長日, 學校假期, 陸運會]", titles(list).toString());
		// Day 15 is the holiday and days 3 and 22 are events.
		assertMarks(month, 15, 3, 22);
		AppRun.click(home(), R.id.btn_next_month);
		// Keeps the local month in step with the screen after the next-month click.
		month.add(Calendar.MONTH, 1);
		assertEquals("[開學禮, 公眾假期, 家長講座]", titles(list).toString());
		assertMarks(month, 10, 2, 18);
		// months without entries list nothing, though their number is part of another month's dates
		AppRun.click(home(), R.id.btn_next_month);
		// Two months ahead has no entries.
		assertEquals(0, list.getCount());
		// Three steps back from two months ahead lands one month before the current one, which
		// must also be empty.
		for (int i = 0; i < 3; i++) {
			AppRun.click(home(), R.id.btn_pre_month);
		}
		assertEquals(0, list.getCount());
		back();
		assertPage(0, "學校資訊", false);
	}

	@Test
	public void eventsListThenPage() {
		tapGrid(2);
		// Page 10 is the events list and page 11 its item page.
		assertPage(10, "活動速報", true);
		AdapterView<?> list = home().findViewById(R.id.eventlistview);
		assertEquals("[全校旅行日, 開放日]", titles(list).toString());
		tap(list, 1);
		assertPage(11, "開放日", true);
		assertEquals("http://www.school.example/events/201.html", url(R.id.view_eventwrappage));
		back();
		assertPage(10, "活動速報", true);
		back();
		assertPage(0, "學校資訊", false);
	}

	@Test
	public void schoolWebPage() {
		tapGrid(3);
		// Page 14 is a lone web page with no list in front of it.
		assertPage(14, "學校網頁", true);
		assertEquals("http://www.school.example/", url(R.id.view_webwrappage));
		back();
		assertPage(0, "學校資訊", false);
	}

	@Test
	public void contactUsPageCallsAndMailsThroughItsBridge() throws Exception {
		tapGrid(4);
		assertPage(15, "聯絡我們", true);
		WebView web = home().findViewById(R.id.constractwebview);
		// The contact page loads a bundled asset rather than a server page.
		assertEquals("file:///android_asset/aboutus.html", shadowOf(web).getLastLoadedUrl());
		// the bridge stays with the contact page: a link to another page is not followed
		WebViewClient client = shadowOf(web).getWebViewClient();
		// True means the client took the URL, so the WebView does not navigate away; the contact
		// page's own URL returns false and loads normally.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://www.school.example/"));
		assertFalse(client.shouldOverrideUrlLoading(web, "file:///android_asset/aboutus.html"));
		// The bridge object is the one registered for page scripts under the name android.
		Object bridge = shadowOf(web).getJavascriptInterface("android");
		call(bridge, "callPhone", "23456789");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("23456789", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.settle();
		// The call intent is started from the application context, so it is read from the
		// application's shadow and not the activity's.
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:23456789", dial.getDataString());
		call(bridge, "sendEmail", "info@school.example");
		// sendEmail starts a chooser, and the mail intent with its recipient sits inside it under
		// EXTRA_INTENT.
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("info@school.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		back();
		assertPage(0, "學校資訊", false);
	}

	@Test
	public void parentGetsStudentInfoWithPagesAndDots() {
		login("chan.parent", "chan1234");
		// A parent's grid has six cells, and cell 5 is student info; a non-parent login keeps
		// five.
		assertEquals(6, grid().getAdapter().getCount());
		tapGrid(5);
		ViewPager pager = home().findViewById(R.id.viewPager);
		assertTrue(AppRun.waitFor(() -> pager.getAdapter() != null, 5000));
		assertPage(17, "學生資料", true);
		// One page view per child comes from StudentInfoView.
		List<View> pages = ((StudentInfoView) home().findViewById(R.id.view_student_info)).getPageViews();
		assertEquals(2, pages.size());
		// Photos load later, so both pages must have a drawable that is also visible.
		assertTrue(AppRun.waitFor(() -> photo(pages.get(0)) && photo(pages.get(1)), 5000));
		assertEquals("陳小明", ((TextView) pages.get(0).findViewById(R.id.txtName)).getText().toString());
		assertEquals("陳小美", ((TextView) pages.get(1).findViewById(R.id.txtName)).getText().toString());
		ViewGroup dots = home().findViewById(R.id.layoutPageIndicator);
		// One indicator dot per page.
		assertEquals(2, dots.getChildCount());
		assertEquals(View.VISIBLE, dots.getVisibility());
		back();
		assertPage(0, "學校資訊", false);
	}

	@Test
	public void aSingleChildHasNoPageDotsAndOtherRolesKeepFiveItems() {
		login("s1001", "ming1234");
		assertEquals(5, grid().getAdapter().getCount());
		// Logging out first lets the next login replace the stored user.
		logout();
		login("lee.parent", "lee1234");
		tapGrid(5);
		ViewPager pager = home().findViewById(R.id.viewPager);
		assertTrue(AppRun.waitFor(() -> pager.getAdapter() != null, 5000));
		assertEquals(1, pager.getAdapter().getCount());
		// With one child the indicator is INVISIBLE, so it keeps its space.
		assertEquals(View.INVISIBLE, home().findViewById(R.id.layoutPageIndicator).getVisibility());
	}

	@Test
	public void rewardsListsAndPagesThroughClickEvent() {
		SchoolInfoActivity home = (SchoolInfoActivity) home();
		// This call opens page 5, the rewards page, without a grid cell.
		home.clickEvent(103, 40, 0);
		AppRun.settle();
		assertPage(5, "得獎資訊", true);
		// Page 6 is the external awards list and page 8 its item page.
		AppRun.click(home, R.id.image_external);
		AppRun.settle();
		assertPage(6, "校外獎項", true);
		AdapterView<?> external = home.findViewById(R.id.externalrewardlistview);
		assertEquals("[全港小學數學比賽 金獎, 校際音樂節 鋼琴獨奏 亞軍]", titles(external).toString());
		tap(external, 0);
		assertPage(8, "全港小學數學比賽 金獎", true);
		assertEquals("http://www.school.example/prizes/301.html", url(R.id.view_externalwrappage));
		back();
		assertPage(6, "校外獎項", true);
		// Back goes from the external list to the rewards page, not home.
		back();
		assertPage(5, "得獎資訊", true);
		AppRun.click(home, R.id.image_internal);
		AppRun.settle();
		AdapterView<?> internal = home.findViewById(R.id.internalrewardlistview);
		assertEquals("[閱讀之星, 服務之星]", titles(internal).toString());
		// Page 9 is the internal item page.
		tap(internal, 1);
		assertPage(9, "服務之星", true);
		assertEquals("http://www.school.example/prizes/402.html", url(R.id.view_internalwrappage));
		// Three backs go from the internal item page through the internal list and the rewards
		// page to home.
		back();
		back();
		back();
		assertPage(0, "學校資訊", false);
		// back from the rewards page entered just now goes home too
		home.clickEvent(103, 40, 0);
		AppRun.settle();
		back();
		assertPage(0, "學校資訊", false);
	}

	@Test
	public void meetingFileMapAndManagementPagesThroughClickEvent() {
		SchoolInfoActivity home = (SchoolInfoActivity) home();
		// Page 12 is the meetings list and page 13 the file view.
		home.clickEvent(105, 61, 0);
		AppRun.settle();
		assertPage(12, "會議文件", true);
		AdapterView<?> meetings = home.findViewById(R.id.meetlistview);
		assertEquals("[家長教師會會議紀錄, 校董會會議紀錄]", titles(meetings).toString());
		tap(meetings, 1);
		assertPage(13, "校董會會議紀錄", true);
		ViewGroup root = home.findViewById(R.id.view_absroot);
		// The file view fills in later; texts joins every TextView under view_absroot, and 1 / 1
		// is its only text.
		assertTrue(AppRun.waitFor(() -> !texts(root).isEmpty(), 5000));
		assertEquals("1 / 1", texts(root));
		back();
		assertPage(12, "會議文件", true);
		// a second file opened from the list shows too
		tap(meetings, 0);
		assertTrue(AppRun.waitFor(() -> !texts(root).isEmpty(), 5000));
		assertEquals("1 / 1", texts(root));
		back();
		back();
		assertPage(0, "學校資訊", false);
		// This call opens page 4, the school map, whose image must be set.
		home.clickEvent(102, 31, 0);
		AppRun.settle();
		assertPage(4, "學校地圖", true);
		assertNotNull(((ImageView) home.findViewById(R.id.iv_map)).getDrawable());
		back();
		assertPage(0, "學校資訊", false);
		// This call opens page 16, whose web page URL is checked next.
		home.clickEvent(108, 91, 0);
		AppRun.settle();
		assertPage(16, "管理系統", true);
		assertEquals("https://203.0.113.10/Admin/Home/LoginWithPassword?Username=&Password=",
				url(R.id.view_managementsyswrappage));
		back();
		assertPage(0, "學校資訊", false);
	}

	@Test
	public void missingContentOpensNothingAndEmptyContentListsNothing() {
		// With the model cleared, the news cell opens nothing and the page stays at 0.
		GlobalApplication.getInstance().setSchoolInfoModel(null);
		tapGrid(0);
		assertPage(0, "學校資訊", false);
		// Parsing a bare root element puts a model back, so the events page opens but lists no
		// rows.
		new ParseXml("<SchoolContent></SchoolContent>").parseActivitySchoolInfoList();
		tapGrid(2);
		assertPage(10, "活動速報", true);
		assertEquals(0, ((AdapterView<?>) home().findViewById(R.id.eventlistview)).getCount());
	}

	@Test
	public void indentedContentKeepsNoSpacesBetweenTagsInItsTitlesAndPages() {
		// The indented XML checks that whitespace between tags stays out of the title and the page
		// URL.
		new ParseXml("<SchoolContent>\n  <Events>\n    <Event>\n      <Date>2026-01-05</Date>\n      <Title>開放日</Title>\n"
				+ "      <URL>http://www.school.example/events/201.html</URL>\n    </Event>\n  </Events>\n</SchoolContent>")
				.parseActivitySchoolInfoList();
		tapGrid(2);
		AdapterView<?> list = home().findViewById(R.id.eventlistview);
		assertEquals("[開放日]", titles(list).toString());
		tap(list, 0);
		assertPage(11, "開放日", true);
		assertEquals("http://www.school.example/events/201.html", url(R.id.view_eventwrappage));
	}

	// ---- helpers

	private Activity home() {
		// The activity the tab host is showing now.
		return AppRun.tab(tabs);
	}

	private AdapterView<?> grid() {
		return home().findViewById(R.id.gridview);
	}

	private void tapGrid(int pos) {
		tap(grid(), pos);
	}

	private static void tap(AdapterView<?> view, int pos) {
		// The cast gives getView, so the click receives a real item view.
		ListAdapter adapter = (ListAdapter) view.getAdapter();
		// Builds the row's view and passes it with its position and id, as a tap would.
		view.performItemClick(adapter.getView(pos, null, (ViewGroup) view), pos, adapter.getItemId(pos));
		// Settling lets the page switch finish before anything is checked.
		AppRun.settle();
	}

	private void back() {
		AppRun.click(tabs, R.id.backtoggle);
		AppRun.settle();
	}

	private void assertPage(int page, String title, boolean backShown) {
		// The index of the displayed child of the home flipperview.
		assertEquals(page, ((ViewFlipper) home().findViewById(R.id.flipperview)).getDisplayedChild());
		assertEquals(title, AppRun.title(tabs));
		// Back is VISIBLE on inner pages and INVISIBLE on the first page.
		assertEquals(backShown ? View.VISIBLE : View.INVISIBLE, tabs.findViewById(R.id.backtoggle).getVisibility());
	}

	private static List<Object> titles(AdapterView<?> list) {
		List<Object> titles = new java.util.ArrayList<Object>();
		for (int i = 0; i < list.getCount(); i++) {
			// Each item is a map, and only its title value is kept.
			titles.add(((Map<?, ?>) list.getItemAtPosition(i)).get("title"));
		}
		return titles;
	}

	private String url(int pageId) {
		// Every page's inner WebView has the same id, so the search starts from the page container
		// to pick the right one.
		return shadowOf((WebView) home().findViewById(pageId).findViewById(R.id.webview)).getLastLoadedUrl();
	}

	/**
	 * A TextView gives its text, a ViewGroup gives its children's texts joined in order, and any
	 * other view gives nothing.
	 */
	private static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		// The loop condition also stops at once for views that are not groups.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			sb.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}

	private static boolean photo(View page) {
		ImageView photo = page.findViewById(R.id.ivPhoto);
		return photo.getDrawable() != null && photo.getVisibility() == View.VISIBLE;
	}

	private static void call(Object bridge, String name, String arg) throws Exception {
		// getMethod finds public methods only, and setAccessible lets one be invoked even when the
		// bridge's class itself is not public.
		Method m = bridge.getClass().getMethod(name, String.class);
		m.setAccessible(true);
		m.invoke(bridge, arg);
		// Settling lets the dialog or intent the bridge call starts appear.
		AppRun.settle();
	}

	/** Draws the month cell and checks the holiday and event days' colours; other days carry neither. */
	private void assertMarks(Calendar month, int holiday, int... events) {
		View cell = home().findViewById(R.id.view_calendarcell);
		// An exact 700 by 675 gives a known grid: seven columns of 100, a 75 high week row, and
		// six rows of 100 (75 + 600 = 675).
		cell.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(675, View.MeasureSpec.EXACTLY));
		cell.layout(0, 0, 700, 675);
		Bitmap bitmap = Bitmap.createBitmap(700, 675, Bitmap.Config.ARGB_8888);
		cell.draw(new Canvas(bitmap));
		Calendar first = (Calendar) month.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// With i = offset + day, day 1 lands in the column numbered from Sunday as 0; for a month
		// starting on Wednesday (DAY_OF_WEEK 4), offset is 2, day 1 sits at column 3, and day 5
		// gives i = 7, which is column 0 of row 1, a Sunday.
		int offset = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY - 1;
		int holidayColour = home().getResources().getColor(R.color.isHoliday_BgColor);
		int eventColour = home().getResources().getColor(R.color.commonReminder);
		// Only days 1 to 28 are checked, so every month has them all.
		for (int day = 1; day <= 28; day++) {
			int i = offset + day;
			// cells are 100 x 100 under a 75 high week row; the corner of the cell holds its colour
			int colour = bitmap.getPixel(i % 7 * 100 + 10, 75 + i / 7 * 100 + 10);
			boolean event = false;
			for (int e : events) {
				// The day is an event if it matches any of the given event days.
				event |= e == day;
			}
			// A holiday is checked before events, so a day listed as both must carry the holiday
			// colour.
			if (day == holiday) {
				assertEquals("day " + day, holidayColour, colour);
			} else if (event) {
				assertEquals("day " + day, eventColour, colour);
			} else {
				// Every other day must show neither mark colour.
				assertNotEquals("day " + day, holidayColour, colour);
				assertNotEquals("day " + day, eventColour, colour);
			}
		}
	}

	// ---- logins through the settings tab's login view

	private void login(String user, String password) {
		// SettingsTest does the login, and the test then goes back to the home tab so its grid is
		// rebuilt for the new role.
		SettingsTest.loggedInSettings(tabs, user, password);
		AppRun.click(tabs, R.id.tabmanager_viewlayout0);
		AppRun.settle();
	}

	private void logout() {
		AppRun.click(tabs, R.id.tabmanager_viewlayout4);
		// When logged in, account_layout raises a confirm dialog, and its positive button logs the
		// user out.
		AppRun.click(AppRun.tab(tabs), R.id.account_layout);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Logout has finished once the stored username is cleared.
		assertTrue(AppRun.waitFor(() -> "".equals(SharePrefUtil.getString("username", "")), 5000));
	}
}
