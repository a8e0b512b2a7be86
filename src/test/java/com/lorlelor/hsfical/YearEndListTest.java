/*
 * Drives the year-end settlement screens in Robolectric against the app's own table and checks
 * what they store and show. Tests move between screens the way the app does: a click queues an
 * intent, and start() takes it from the shadow, checks its target class and builds the next
 * activity from it. record() reads stored columns back through MainActivity.select, so assertions
 * compare raw column text with the formatted text in the row views. Most tests make their own
 * record with newRecord() and open one input screen directly with open().
 */
package com.lorlelor.hsfical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The saved settlements list, the item list, YJ1's derived rows, YJ8, and the tax office page. */
@RunWith(RobolectricTestRunner.class)
public class YearEndListTest {

	@Before
	public void setUp() {
		// MainActivity is set up before anything else, ahead of any YJ screen and of the static
		// insert, select and selectCount calls the helpers make.
		Robolectric.buildActivity(MainActivity.class).setup();
	}

	@Test
	public void recordIsListedReopensWithItsValuesAndIsDeleted() {
		// With no saved record, the settlements list starts the item list at once, so start()
		// finds that intent already queued on listCtl's activity.
		ActivityController<YearJungsanActivity> listCtl = Robolectric.buildActivity(YearJungsanActivity.class).setup();
		// no saved record yet: the item list opens at once for a new one
		YJItemListActivity items = start(listCtl.get(), YJItemListActivity.class);
		ListView menu = (ListView) items.findViewById(android.R.id.list);
		assertEquals(15, menu.getCount());
		// btm_btn3 opens a record's result; it stays hidden while the record is new and is shown
		// once the record is reopened below.
		assertEquals(View.INVISIBLE, items.findViewById(R.id.btm_btn3).getVisibility());
		((EditText) items.findViewById(R.id.yj_title)).setText("우리집");
		// Item 0 leads to YJ1; the title typed first is stored together with YJ1's first value.
		menu.performItemClick(menu.getChildAt(0), 0, 0);

		// YJ1: a gross salary fills in the earned-income deduction and the earned income
		YJ1Activity yj1 = start(items, YJ1Activity.class);
		assertEquals("기본정보", ((TextView) yj1.findViewById(R.id.yjintitle)).getText().toString());
		ListView rows = (ListView) yj1.findViewById(android.R.id.list);
		input(rows, 0).setText("40000000");
		// Typed digits come back with thousands separators while the column keeps the bare number;
		// rows 1 and 2 are derived, 40,000,000 minus the 11,250,000 deduction giving 28,750,000.
		assertEquals("40,000,000", input(rows, 0).getText().toString());
		assertEquals("11,250,000", input(rows, 1).getText().toString());
		assertEquals("28,750,000", input(rows, 2).getText().toString());
		// yearIdx is the static index of the record the item list created, read only after YJ1 has
		// written to it.
		String idx = YJItemListActivity.yearIdx;
		assertEquals("40000000|11250000|28750000|우리집", record(idx, "in1", "in2", "in3", "title"));

		// Pausing and resuming the settlements list makes it read the table again, and idle() runs
		// what that queued, so the new record shows as its one row with title and formatted pay.
		listCtl.pause().resume();
		idle();
		ListView saved = (ListView) listCtl.get().findViewById(android.R.id.list);
		assertEquals(1, saved.getCount());
		assertEquals("우리집", ((TextView) saved.getChildAt(0).findViewById(R.id.title)).getText().toString());
		assertEquals("40,000,000", ((TextView) saved.getChildAt(0).findViewById(R.id.pay)).getText().toString());

		saved.performItemClick(saved.getChildAt(0), 0, 0);
		YJItemListActivity reopened = start(listCtl.get(), YJItemListActivity.class);
		EditText title = (EditText) reopened.findViewById(R.id.yj_title);
		assertEquals("우리집", title.getText().toString());
		assertEquals(View.VISIBLE, reopened.findViewById(R.id.btm_btn3).getVisibility());
		ListView menu2 = (ListView) reopened.findViewById(android.R.id.list);
		// Item 0 gets star_on because its columns hold values; item 1 has none entered.
		assertEquals(R.drawable.star_on, star(menu2, 0));
		assertEquals(R.drawable.star_off, star(menu2, 1));
		// A title edit reaches the record at once, with no save step.
		title.setText("우리집 2014");
		assertEquals("우리집 2014", record(idx, "title"));

		// Options menu item 0 asks for confirmation. Its positive button deletes the record,
		// finishes both screens and starts the settlements list afresh; selectCount with an empty
		// condition counts every row, so 0 means the table is empty.
		shadowOf(reopened).clickMenuItem(0);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, MainActivity.selectCount("YEARJUNGSAN", ""));
		assertTrue(reopened.isFinishing() && listCtl.get().isFinishing());
		assertEquals(YearJungsanActivity.class.getName(), shadowOf(reopened).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void yj8StoresItsInputsAndNextOpensYj9() {
		// yIdx "0" opens the item list without an existing record; the record's index is read from
		// yearIdx only after YJ8 is reached.
		YJItemListActivity items = Robolectric.buildActivity(YJItemListActivity.class,
				new Intent().putExtra("yIdx", "0")).setup().get();
		idle();
		ListView menu = (ListView) items.findViewById(android.R.id.list);
		// Position 6 is item 07 and opens YJ7, whose btm_btn2 moves on to YJ8 under the same
		// record.
		menu.performItemClick(menu.getChildAt(6), 6, 6);
		YJ7Activity yj7 = start(items, YJ7Activity.class);
		yj7.findViewById(R.id.btm_btn2).performClick();
		YJ8Activity yj8 = start(yj7, YJ8Activity.class);
		String idx = YJItemListActivity.yearIdx;

		assertEquals("그밖의 소득공제(신용카드 등)", ((TextView) yj8.findViewById(R.id.yjintitle)).getText().toString());
		ListView rows = (ListView) yj8.findViewById(android.R.id.list);
		assertEquals(9, rows.getCount());
		input(rows, 0).setText("12000000");
		// Only laid-out rows have views, so the list is scrolled to row 8 and idled before input()
		// reaches it.
		rows.setSelection(8);
		idle();
		input(rows, 8).setText("500000");
		// Row 0 is in37 and row 8 is in45; in38, between them, keeps the 0 it was created with.
		assertEquals("12000000|0|500000", record(idx, "in37", "in38", "in45"));

		// the item list marks item 08 as entered
		YJItemListActivity again = Robolectric.buildActivity(YJItemListActivity.class,
				new Intent().putExtra("yIdx", idx).putExtra("yTitle", "*이름없음")).setup().get();
		ListView menu2 = (ListView) again.findViewById(android.R.id.list);
		menu2.setSelection(7);
		idle();
		assertEquals(R.drawable.star_on, star(menu2, 7));
		// a star counts every column of its item: the last of 07 (in36), the first of 09 and 10
		for (String col : new String[] {"in36", "in46", "in59"}) YJItemListActivity.updateItemValue(col, "5", idx);
		// A third list built from the same intent reads the stars after the three updateItemValue
		// writes; positions 6, 8 and 9 are items 07, 09 and 10.
		ListView menu3 = (ListView) Robolectric.buildActivity(YJItemListActivity.class, again.getIntent()).setup().get()
				.findViewById(android.R.id.list);
		for (int p : new int[] {6, 8, 9}) {
			menu3.setSelection(p);
			idle();
			assertEquals(R.drawable.star_on, star(menu3, p));
		}

		// Reopening YJ8 with its first intent loads in37 back and shows it formatted.
		YJ8Activity yj8again = Robolectric.buildActivity(YJ8Activity.class, yj8.getIntent()).setup().get();
		idle();
		assertEquals("12,000,000", input((ListView) yj8again.findViewById(android.R.id.list), 0).getText().toString());
		// btm_btn2 on YJ8 starts YJ9 and hands on the same yIdx, so the next screen edits the same
		// record.
		yj8again.findViewById(R.id.btm_btn2).performClick();
		Intent next = shadowOf(yj8again).getNextStartedActivity();
		assertEquals(YJ9Activity.class.getName(), next.getComponent().getClassName());
		assertEquals(idx, next.getStringExtra("yIdx"));
	}

	@Test
	public void webActivity2ShowsItsLinkAndTitle() {
		// TestServer.start points MainActivity.appDomain at the loopback server, which answers
		// web.html from its files.
		TestServer.start();
		String page = MainActivity.appDomain + "web.html";
		// WebActivity2 loads the "linkurl" extra into its WebView and shows the "title" extra in
		// the action bar's custom view.
		WebActivity2 web = Robolectric.buildActivity(WebActivity2.class, new Intent()
				.putExtra("linkurl", page).putExtra("title", "연말정산-국세청")).setup().get();
		assertEquals(page, shadowOf((WebView) web.findViewById(R.id.mwebview)).getLastLoadedUrl());
		TextView title = (TextView) web.getActionBar().getCustomView().findViewById(R.id.actionbar_textview);
		assertEquals("연말정산-국세청", title.getText().toString());
	}

	/*
	 * A row view that the list hands to another item keeps no watcher of its first item, and a
	 * row bound again shows what was typed in it. Per screen: submenu, two rows, their columns.
	 */
	@Test
	public void rowViewsReusedForAnotherItemKeepEachItemsValue() {
		// Each row gives the screen class, its submenu extra, two row positions and the columns
		// those rows write; YJ1's rows 3 and 4 are in6 and in7.
		Object[][] screens = {
				{YJ1Activity.class, "1", 3, 4, "in6", "in7"}, {YJ4Activity.class, "4", 0, 2, "in20", "in22"},
				{YJ5Activity.class, "5", 0, 1, "in25", "in26"}, {YJ6Activity.class, "6", 0, 2, "in27", "in29"},
				{YJ7Activity.class, "7", 0, 2, "in33", "in35"}, {YJ8Activity.class, "8", 0, 2, "in37", "in39"},
				{YJ9Activity.class, "9", 0, 2, "in46", "in48"}, {YJ10Activity.class, "10", 0, 2, "in59", "in61"},
				{YJ11Activity.class, "11", 0, 2, "in68", "in70"}, {YJ12Activity.class, "12", 0, 2, "in73", "in75"},
				{YJ13Activity.class, "13", 0, 2, "in79", "in81"}, {YJ14Activity.class, "14", 0, 2, "in88", "in90"},
				{YJ15Activity.class, "15", 0, 2, "in99", "in101"}};
		for (Object[] sc : screens) {
			String idx = newRecord();
			ListView list = (ListView) open((Class<?>) sc[0], (String) sc[1], idx).findViewById(android.R.id.list);
			// Rows are bound by calling getView directly, so one view can go from position A to B
			// and back without scrolling. Typing 1000 at A, rebinding to B and typing 500 must
			// leave 1000 in A's column, 500 in B's and "1,000" when the view shows A again.
			View row = list.getAdapter().getView((Integer) sc[2], null, list);
			EditText field = (EditText) row.findViewById(R.id.ainput1);
			field.setText("1000");
			list.getAdapter().getView((Integer) sc[3], row, list);
			field.setText("500");
			list.getAdapter().getView((Integer) sc[2], row, list);
			assertEquals(sc[0] + "", "1000|500|1,000", record(idx, (String) sc[4], (String) sc[5]) + "|" + field.getText());
		}

		// YJ2: the base deduction row's view, reused for a headcount and back, writes no count
		String idx = newRecord();
		// Position 2 of YJ2 is a headcount row; after the base row's view is bound there and back,
		// in10 must keep the 0 newRecord stored.
		ListView yj2 = (ListView) open(YJ2Activity.class, "2", idx).findViewById(android.R.id.list);
		View base = yj2.getAdapter().getView(0, null, yj2);
		yj2.getAdapter().getView(2, base, yj2);
		yj2.getAdapter().getView(0, base, yj2);
		assertEquals("0", record(idx, "in10"));

		// an education spinner keeps its choice when its row is bound again
		idx = newRecord();
		ListView list = (ListView) open(YJ13Activity.class, "13", idx).findViewById(android.R.id.list);
		View row = list.getChildAt(1);
		((Spinner) row.findViewById(R.id.spinner)).setSelection(2);
		// idle() lets the spinner's selection reach its listener, which stores the position in
		// out1; rebinding row 1 must keep 2 both in the spinner and in the table.
		idle();
		list.getAdapter().getView(1, row, list);
		idle();
		assertEquals("2|2", ((Spinner) row.findViewById(R.id.spinner)).getSelectedItemPosition() + "|" + record(idx, "out1"));

		// a pay of ten digits is taken as typed
		ListView yj1 = (ListView) open(YJ1Activity.class, "1", newRecord()).findViewById(android.R.id.list);
		// 3,000,000,001 is above 2,147,483,647, the largest int; the shown earned income is that
		// pay minus the 72,750,000 deduction, so the pay is neither cut nor wrapped.
		input(yj1, 0).setText("3000000001");
		assertEquals("72,750,000|2,927,250,001", input(yj1, 1).getText() + "|" + input(yj1, 2).getText());
	}

	/*
	 * Rows 0 to 3 of the medical items give rows 4 and 5; each of the six credit screens then
	 * binds its rows again whole. A capped amount of ten digits is cut to its cap.
	 */
	@Test
	public void medicalTotalsAndCappedAmountsOnEveryCreditScreen() {
		Class<?>[] screens = {YJ10Activity.class, YJ11Activity.class, YJ12Activity.class, YJ13Activity.class,
				YJ14Activity.class, YJ15Activity.class};
		for (Class<?> c : screens) {
			String idx = newRecord();
			// The submenu extra picks the items: each of the six classes opened with "12" shows
			// the medical rows, and newRecord's pay of 40,000,000 puts their threshold at 3%,
			// 1,200,000.
			ListView list = (ListView) open(c, "12", idx).findViewById(android.R.id.list);
			// 3,000,000 minus 1,200,000 gives row 4's 1,800,000 (in77), and 15% of that gives row
			// 5's 270,000 (in78).
			input(list, 0).setText("3000000");
			View row = list.getChildAt(0);
			// Binding row 0 again with its own view must still show the first medical item's
			// title.
			list.getAdapter().getView(0, row, list);
			assertEquals(c + "", "본인 의료비|1800000|270000", ((TextView) row.findViewById(R.id.title)).getText() + "|"
					+ record(idx, "in77", "in78"));

			// The same record under submenu "11" shows other items; the typed 12,345,678,901 in
			// row 3 is cut to 1,000,000, both shown and stored in in71.
			list = (ListView) open(c, "11", idx).findViewById(android.R.id.list);
			input(list, 3).setText("12345678901");
			assertEquals(c + "", "1,000,000|1000000", input(list, 3).getText() + "|" + record(idx, "in71"));
		}
		// Row 1 of YJ6 and row 1 of YJ7 have caps of their own, 6,000,000 and 1,200,000.
		ListView yj6 = (ListView) open(YJ6Activity.class, "6", newRecord()).findViewById(android.R.id.list);
		input(yj6, 1).setText("12345678901");
		ListView yj7 = (ListView) open(YJ7Activity.class, "7", newRecord()).findViewById(android.R.id.list);
		input(yj7, 1).setText("12345678901");
		assertEquals("6,000,000|1,200,000", input(yj6, 1).getText() + "|" + input(yj7, 1).getText());
	}

	/**
	 * Inserts a record with in1 to in110 at 0 except in1, a pay of 40,000,000, and returns its row
	 * index as a string, the form the screens take in "yIdx".
	 */
	static String newRecord() {
		ContentValues v = new ContentValues();
		v.put("rdate", "2015-01-10 10:00:00");
		for (int i = 1; i <= 110; i++) v.put("in" + i, 0);
		v.put("in1", 40000000);
		return MainActivity.insert("YEARJUNGSAN", v) + "";
	}

	/**
	 * Opens an input screen directly with the three extras the item list passes, then idles so its
	 * rows are bound.
	 */
	static Activity open(Class<?> screen, String submenu, String idx) {
		Activity a = Robolectric.buildActivity(screen.asSubclass(Activity.class), new Intent()
				.putExtra("yIdx", idx).putExtra("yTitle", "입력").putExtra("submenu", submenu)).setup().get();
		idle();
		return a;
	}

	/** Builds the activity that from last started, with its intent. */
	static <T extends Activity> T start(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent it returns, so each call sees the next queued
		// start; the class check fails the test if another screen was started.
		Intent it = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), it.getComponent().getClassName());
		T a = Robolectric.buildActivity(type, it).setup().get();
		idle();
		return a;
	}

	static EditText input(ListView list, int position) {
		// Only visible rows have child views, so the position is offset by the first visible one;
		// a row scrolled out of view gives null and fails here.
		return (EditText) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.ainput1);
	}

	static int star(ListView list, int position) {
		ImageView chk = (ImageView) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.chk);
		// Returns the resource the row's chk image was created from, star_on or star_off in these
		// tests.
		return shadowOf(chk.getDrawable()).getCreatedFromResId();
	}

	static String record(String idx, String... cols) {
		// Joins the text of the given columns of one record with '|', failing the test if no row
		// has that idx.
		Cursor cr = MainActivity.select("YEARJUNGSAN", cols, "idx=?", new String[] {idx}, null);
		assertTrue(cr.moveToFirst());
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < cols.length; i++) sb.append(i > 0 ? "|" : "").append(cr.getString(i));
		cr.close();
		return sb.toString();
	}

	static void idle() {
		// Runs every task queued on the main looper, such as posted list binding and listener
		// callbacks.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
