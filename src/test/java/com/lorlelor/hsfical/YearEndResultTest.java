/*
 * Carries settlement records through to YJResultActivity and checks the tax it shows and stores,
 * the detail rows, and two calculation rules. One test walks every input screen with its next
 * button; the others build a record in resultFor and open its result from the item list. Input
 * screens are reached through their static listview and datalist fields, which belong to the
 * screen created last, so each is read right after next() builds it.
 */
package com.lorlelor.hsfical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Year-end settlement (job 15): input screens to the computed, stored and shown tax, the result
 * rows from the server, and the rules the tax rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class YearEndResultTest {

	@Before
	public void setUp() {
		// The server is started before MainActivity so that appDomain points at loopback when the
		// detail screen asks for its rows.
		TestServer.start();
		Robolectric.buildActivity(MainActivity.class).setup();
	}

	/*
	 * Gross pay 40,000,000: earned-income deduction 7,500,000 + 25,000,000 x 15% = 11,250,000,
	 * earned income 28,750,000. Deductions: self 1,500,000, one dependant 1,500,000, card
	 * 20,000,000 x 15% - 25% x 40,000,000 x 15% = 1,500,000; tax base 24,250,000; computed tax
	 * 720,000 + 12,250,000 x 15% = 2,557,500. Credits: earned income min(275,000 + 2,057,500 x 30%,
	 * 660,000) = 660,000; medical 3,000,000 - 3% x 40,000,000 = 1,800,000 x 15% = 270,000 (so no
	 * standard credit). Income tax 1,627,500, local tax 162,750, nothing paid before.
	 */
	@Test
	public void newSettlementEnteredScreenByScreenStoresAndShowsTheTax() {
		YearJungsanActivity saved = Robolectric.buildActivity(YearJungsanActivity.class).setup().get();
		// With no saved record the settlements list starts the item list at once.
		YJItemListActivity items = next(saved, YJItemListActivity.class);
		((EditText) items.findViewById(R.id.yj_title)).setText("홍길동 2014");
		// btm_btn2 opens YJ1 for the new record, whose index comes back in YJ1's yIdx extra.
		items.findViewById(R.id.btm_btn2).performClick();

		YJ1Activity yj1 = next(items, YJ1Activity.class);
		String idx = yj1.getIntent().getStringExtra("yIdx");
		input(YJ1Activity.listview, 0).setText("40000000");
		assertEquals("11,250,000", input(YJ1Activity.listview, 1).getText().toString());
		assertEquals("28,750,000", input(YJ1Activity.listview, 2).getText().toString());
		yj1.findViewById(R.id.btm_btn2).performClick();

		YJ2Activity yj2 = next(yj1, YJ2Activity.class);
		// The plus button of the YJ2_IN003 row adds the one dependant of the worked example; its
		// position is found by menu code, not fixed.
		row(YJ2Activity.listview, position(YJ2Activity.datalist, "YJ2_IN003")).findViewById(R.id.plusBtn).performClick();
		Activity screen = yj2;
		Class<?>[] order = {YJ3Activity.class, YJ4Activity.class, YJ5Activity.class, YJ6Activity.class, YJ7Activity.class,
				YJ8Activity.class, YJ9Activity.class, YJ10Activity.class, YJ11Activity.class, YJ12Activity.class,
				YJ13Activity.class, YJ14Activity.class, YJ15Activity.class};
		// Each screen's btm_btn2 starts the next in this order; only YJ8 (card spending) and YJ12
		// (medical) get values on the way.
		for (Class<?> c : order) {
			screen.findViewById(R.id.btm_btn2).performClick();
			screen = next(screen, c.asSubclass(Activity.class));
			if (c == YJ8Activity.class) {
				input(YJ8Activity.listview, position(YJ8Activity.datalist, "YJ8_IN001")).setText("20000000");
			} else if (c == YJ12Activity.class) {
				assertEquals("12", screen.getIntent().getStringExtra("submenu"));
				input(YJ12Activity.listview, 0).setText("3000000");
				assertEquals("1,800,000", input(YJ12Activity.listview, 4).getText().toString());
				assertEquals("270,000", input(YJ12Activity.listview, 5).getText().toString());
			}
		}
		// On YJ15 the same button reads "계산" and opens the result instead of another input screen.
		assertEquals("계산", ((TextView) screen.findViewById(R.id.btm_btn2)).getText().toString());
		screen.findViewById(R.id.btm_btn2).performClick();
		YJResultActivity result = next(screen, YJResultActivity.class);

		// With nothing paid, the balance row repeats the tax due, 1,627,500 plus 10% local tax.
		assertEquals(Arrays.asList("1,627,500", "162,750", "1,790,250", "0", "0", "0", "1,627,500", "162,750", "1,790,250"),
				shown(result));
		// The table holds the same amounts as whole numbers; settax3 and baltax3 are the income
		// and local sums.
		assertEquals(Arrays.asList(40000000, 1627500, 162750, 1790250, 0, 1627500, 1790250),
				stored(idx, "in1", "settax1", "settax2", "settax3", "paytax1", "baltax1", "baltax3"));
	}

	@Test
	public void detailListsTheServerRowsWithTheComputedAmounts() {
		// The detail rows come from the server's yjItemList.asp reply and are filled with this
		// record's amounts.
		YJResultActivity result = resultFor(20000000, 1000000, 100000);
		result.findViewById(R.id.btn_detail).performClick();
		next(result, YJResultDetailActivity.class);
		// The rows arrive off the main thread, so waitFor runs the looper until all 74 are in the
		// adapter or 5 s pass.
		assertTrue(TestServer.waitFor(() -> YJResultDetailActivity.listview.getAdapter().getCount() == 74));

		Map<String, String> rows = new HashMap<String, String>();
		ListView list = YJResultDetailActivity.listview;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is bound through getView; a row whose amount view is not visible is a
			// heading and is kept as "LABEL".
			View v = list.getAdapter().getView(i, null, list);
			TextView amount = (TextView) v.findViewById(R.id.amount);
			rows.put(((TextView) v.findViewById(R.id.title)).getText().toString(),
					amount.getVisibility() == View.VISIBLE ? amount.getText().toString() : "LABEL");
		}
		assertEquals("LABEL", rows.get("근로소득"));
		assertEquals("20,000,000", rows.get("총급여"));
		assertEquals("8,250,000", rows.get("근로소득공제"));
		assertEquals("10,250,000", rows.get(" * 종합소득 과세표준"));
		assertEquals("615,000", rows.get(" * 산출세액"));
		assertEquals("309,500", rows.get("근로소득 세액공제"));
		assertEquals("120,000", rows.get("표준세액공제"));
		// 429,500 is the sum of the two credit rows above it.
		assertEquals("429,500", rows.get(" * 세액공제 계"));
	}

	/*
	 * Gross pay 20,000,000, earned income 11,750,000, self 1,500,000: base 10,250,000, tax
	 * 10,250,000 x 6% = 615,000, credits 275,000 + 115,000 x 30% = 309,500 and 120,000, so
	 * 185,500 owed against 1,000,000 paid: -814,500; local tax 18,550 against 90,000 paid: -71,450.
	 */
	@Test
	public void taxPaidAboveTheDueTaxGivesANegativeBalance() {
		YJResultActivity result = resultFor(20000000, 1000000, 90000);
		assertEquals(Arrays.asList("185,500", "18,550", "204,050", "1,000,000", "90,000", "1,090,000", "-814,500", "-71,450",
				"-885,950"), shown(result));
		assertEquals(Arrays.asList(-814500, -71450, -885950),
				stored(result.getIntent().getStringExtra("yIdx"), "baltax1", "baltax2", "baltax3"));
	}

	@Test
	public void earnedIncomeDeductionBrackets() {
		// The values fit 70% up to 5,000,000, then 40% of the excess to 15,000,000, 15% to
		// 45,000,000, 5% to 100,000,000 and 2% above: 120,000,000 gives 14,750,000 + 20,000,000 x
		// 2% = 15,150,000.
		assertEquals("2,100,000", YJUtil.autoGSoGong("3000000"));
		assertEquals("3,500,000", YJUtil.autoGSoGong("5000000"));
		assertEquals("7,500,000", YJUtil.autoGSoGong("15000000"));
		assertEquals("12,000,000", YJUtil.autoGSoGong("45000000"));
		assertEquals("14,750,000", YJUtil.autoGSoGong("100000000"));
		assertEquals("15,150,000", YJUtil.autoGSoGong("120000000"));
	}

	/* The 500,000 of row 11 (in18) is dropped for a single parent (in19) or pay above 30,000,000. */
	@Test
	public void personAdd03NeedsNoSingleParentAndPayUpTo30Million() {
		// dbInVal is a static array indexed by column number and shared with the result screen, so
		// it is cleared first; in[1] is the pay.
		int[] in = YJResultActivity.dbInVal;
		Arrays.fill(in, 0);
		in[18] = 1;
		in[1] = 30000000;
		// 30,000,000 itself keeps the 500,000; one more won drops it.
		assertEquals(500000, YJResultActivity.caOutVal(11));
		in[1] = 30000001;
		assertEquals(0, YJResultActivity.caOutVal(11));
		in[1] = 20000000;
		in[19] = 1;
		assertEquals(0, YJResultActivity.caOutVal(11));
		in[19] = 0;
		assertEquals(500000, YJResultActivity.caOutVal(11));
	}

	/** Stores a record as the input screens would and opens its result from the item list. */
	private static YJResultActivity resultFor(int pay, int paidTax, int paidLocal) {
		// Fills the columns the input screens would: pay in in1, the autoGSoGong deduction with
		// its commas removed in in2, the difference in in3, tax paid in in6 and in7, baseGong in
		// in8, 0 elsewhere.
		ContentValues v = new ContentValues();
		v.put("rdate", "2015-01-10 10:00:00");
		v.put("title", "환급");
		for (int i = 1; i <= 110; i++) v.put("in" + i, 0);
		int deduction = Integer.parseInt(YJUtil.autoGSoGong(pay + "").replace(",", ""));
		v.put("in1", pay);
		v.put("in2", deduction);
		v.put("in3", pay - deduction);
		v.put("in6", paidTax);
		v.put("in7", paidLocal);
		v.put("in8", YJUtil.baseGong());
		long idx = MainActivity.insert("YEARJUNGSAN", v);
		Intent it = new Intent().putExtra("yIdx", idx + "").putExtra("yTitle", "환급");
		YJItemListActivity items = Robolectric.buildActivity(YJItemListActivity.class, it).setup().get();
		// btm_btn3 on the item list of an existing record opens its result.
		items.findViewById(R.id.btm_btn3).performClick();
		return next(items, YJResultActivity.class);
	}

	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent it = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), it.getComponent().getClassName());
		T a = Robolectric.buildActivity(type, it).setup().get();
		// The condition is already true, so waitFor skips its loop and idles the main looper once,
		// letting the new screen's posted work run.
		TestServer.waitFor(() -> true);
		return a;
	}

	private static int position(List<HashMap<String, String>> rows, String code) {
		// Fails the test if no row carries the code.
		for (int i = 0; i < rows.size(); i++) if (code.equals(rows.get(i).get("MENU_CODE"))) return i;
		throw new AssertionError("no menu row " + code);
	}

	private static View row(ListView list, int position) {
		// Only visible rows have child views, so the position is offset by the first visible one.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static EditText input(ListView list, int position) {
		return (EditText) row(list, position).findViewById(R.id.ainput1);
	}

	private static List<String> shown(Activity result) {
		// Three rows of three: rtax0x tax due, rtax1x tax paid, rtax2x balance, each as income
		// tax, local tax and their sum.
		int[] ids = {R.id.rtax01, R.id.rtax02, R.id.rtax03, R.id.rtax11, R.id.rtax12, R.id.rtax13, R.id.rtax21, R.id.rtax22, R.id.rtax23};
		String[] texts = new String[ids.length];
		for (int i = 0; i < ids.length; i++) texts[i] = ((TextView) result.findViewById(ids[i])).getText().toString();
		return Arrays.asList(texts);
	}

	private static List<Integer> stored(String idx, String... cols) {
		// Reads the columns of one record as ints, failing the test if the idx has no row.
		Cursor c = MainActivity.select("YEARJUNGSAN", cols, "idx=?", new String[] {idx}, null);
		assertTrue(c.moveToNext());
		Integer[] values = new Integer[cols.length];
		for (int i = 0; i < cols.length; i++) values[i] = c.getInt(i);
		return Arrays.asList(values);
	}
}
