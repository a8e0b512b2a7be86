/*
 * Checks the main screen's three-tab pager against the local test server, which is started before
 * each test so the menu rows can be fetched. For each tab, the grid is compared title by title
 * with the expected tiles, and clicking each tile must start the matching screen. Reaches the
 * pager through the static MainActivity.pager field.
 */
package com.lorlelor.hsfical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Before
	public void server() throws Exception {
		// Must run before MainActivity is built, since the tiles come from the server.
		TestServer.start();
	}

	/** Each tab's tiles are read from USERMAST_MENU and each tile opens its screen. */
	@Test
	public void tabsShowTheMenuRowsAndTilesOpenTheirScreens() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(3, MainActivity.pager.getAdapter().getCount());
		String[][] tabs = {
				{"현재가치", "미래가치", "상속세", "증여세", "예금", "적금", "대출금상환"},
				{"국민연금", "퇴직연금", "개인연금", "4대보험"},
				{"연말정산", "국세청 연말정산 안내"}};
		Class<?>[][] screens = {
				{PVActivity.class, FVActivity.class, ITaxActivity.class, GTaxActivity.class, DepositActivity.class, InstallmentActivity.class, LoanActivity.class},
				{NPActivity.class, RPActivity.class, PPActivity.class, FourInsuActivity.class},
				{YearJungsanActivity.class, WebActivity2.class}};
		for (int page = 0; page < 3; page++) {
			// Switching without smooth scroll and then idling lets the page's fragment create its
			// view before it is looked up.
			MainActivity.pager.setCurrentItem(page, false);
			shadowOf(Looper.getMainLooper()).idle();
			// instantiateItem is used here only to reach the fragment for the current page.
			Fragment f = (Fragment) MainActivity.pager.getAdapter().instantiateItem(MainActivity.pager, page);
			GridView grid = (GridView) f.getView().findViewById(R.id.newPrdGrid);
			assertEquals(tabs[page].length, grid.getAdapter().getCount());
			for (int i = 0; i < tabs[page].length; i++) {
				// A null convertView makes the adapter build a fresh row for each position.
				TextView title = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.etitle);
				assertEquals(tabs[page][i], title.getText().toString());
				grid.performItemClick(null, i, i);
				// getNextStartedActivity consumes the intent, so each click is checked only
				// against its own screen.
				Intent opened = shadowOf(main).getNextStartedActivity();
				assertEquals(screens[page][i].getName(), opened.getComponent().getClassName());
				// The web tile passes its address in the linkurl extra; only the https scheme is
				// required.
				if (screens[page][i] == WebActivity2.class) assertTrue(opened.getStringExtra("linkurl").startsWith("https://"));
			}
		}
		// paging away and back makes a tab's view again; it still lists each tile once
		for (int page : new int[] {0, 2}) {
			// Counts that differ here would mean rows were added again when a tab's view was
			// rebuilt.
			MainActivity.pager.setCurrentItem(page, false);
			shadowOf(Looper.getMainLooper()).idle();
			Fragment f = (Fragment) MainActivity.pager.getAdapter().instantiateItem(MainActivity.pager, page);
			assertEquals(tabs[page].length, ((GridView) f.getView().findViewById(R.id.newPrdGrid)).getAdapter().getCount());
		}
	}
}
