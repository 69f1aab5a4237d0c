/*
 * Checks the app's first screen: after AppRun.start the home tab's grid holds five entries and the
 * title reads 學校資訊.
 */
package com.alnorix.school.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.alnorix.school.app.api.GlobalApplication;
import com.alnorix.school.app.ui.TabManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashOpensTheHomeTabWithItsFiveItemsAndTheSchoolContent() {
		TabManagerActivity tabs = AppRun.start();
		GridView grid = AppRun.tab(tabs).findViewById(R.id.gridview);
		assertEquals(5, grid.getAdapter().getCount());
		assertEquals("學校資訊", AppRun.title(tabs));
		// School info may arrive after start, so it is polled for up to 5000 before its latest
		// news list is checked.
		assertTrue(AppRun.waitFor(() -> GlobalApplication.getInstance().getSchoolInfoModel() != null, 5000));
		assertNotNull(GlobalApplication.getInstance().getSchoolInfoModel().getLatestNewsModelArray());
	}
}
