package com.lorlelor.hsfical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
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
		Robolectric.buildActivity(MainActivity.class).setup();
	}

	@Test
	public void recordIsListedReopensWithItsValuesAndIsDeleted() {
		ActivityController<YearJungsanActivity> listCtl = Robolectric.buildActivity(YearJungsanActivity.class).setup();
		// no saved record yet: the item list opens at once for a new one
		YJItemListActivity items = start(listCtl.get(), YJItemListActivity.class);
		ListView menu = (ListView) items.findViewById(android.R.id.list);
		assertEquals(15, menu.getCount());
		assertEquals(View.INVISIBLE, items.findViewById(R.id.btm_btn3).getVisibility());
		((EditText) items.findViewById(R.id.yj_title)).setText("우리집");
		menu.performItemClick(menu.getChildAt(0), 0, 0);

		// YJ1: a gross salary fills in the earned-income deduction and the earned income
		YJ1Activity yj1 = start(items, YJ1Activity.class);
		assertEquals("기본정보", ((TextView) yj1.findViewById(R.id.yjintitle)).getText().toString());
		ListView rows = (ListView) yj1.findViewById(android.R.id.list);
		input(rows, 0).setText("40000000");
		assertEquals("40,000,000", input(rows, 0).getText().toString());
		assertEquals("11,250,000", input(rows, 1).getText().toString());
		assertEquals("28,750,000", input(rows, 2).getText().toString());
		String idx = YJItemListActivity.yearIdx;
		assertEquals("40000000|11250000|28750000|우리집", record(idx, "in1", "in2", "in3", "title"));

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
		assertEquals(R.drawable.star_on, star(menu2, 0));
		assertEquals(R.drawable.star_off, star(menu2, 1));
		title.setText("우리집 2014");
		assertEquals("우리집 2014", record(idx, "title"));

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
		YJItemListActivity items = Robolectric.buildActivity(YJItemListActivity.class,
				new Intent().putExtra("yIdx", "0")).setup().get();
		idle();
		ListView menu = (ListView) items.findViewById(android.R.id.list);
		menu.performItemClick(menu.getChildAt(6), 6, 6);
		YJ7Activity yj7 = start(items, YJ7Activity.class);
		yj7.findViewById(R.id.btm_btn2).performClick();
		YJ8Activity yj8 = start(yj7, YJ8Activity.class);
		String idx = YJItemListActivity.yearIdx;

		assertEquals("그밖의 소득공제(신용카드 등)", ((TextView) yj8.findViewById(R.id.yjintitle)).getText().toString());
		ListView rows = (ListView) yj8.findViewById(android.R.id.list);
		assertEquals(9, rows.getCount());
		input(rows, 0).setText("12000000");
		rows.setSelection(8);
		idle();
		input(rows, 8).setText("500000");
		assertEquals("12000000|0|500000", record(idx, "in37", "in38", "in45"));

		// the item list marks item 08 as entered
		YJItemListActivity again = Robolectric.buildActivity(YJItemListActivity.class,
				new Intent().putExtra("yIdx", idx).putExtra("yTitle", "*이름없음")).setup().get();
		ListView menu2 = (ListView) again.findViewById(android.R.id.list);
		menu2.setSelection(7);
		idle();
		assertEquals(R.drawable.star_on, star(menu2, 7));

		YJ8Activity yj8again = Robolectric.buildActivity(YJ8Activity.class, yj8.getIntent()).setup().get();
		idle();
		assertEquals("12,000,000", input((ListView) yj8again.findViewById(android.R.id.list), 0).getText().toString());
		yj8again.findViewById(R.id.btm_btn2).performClick();
		Intent next = shadowOf(yj8again).getNextStartedActivity();
		assertEquals(YJ9Activity.class.getName(), next.getComponent().getClassName());
		assertEquals(idx, next.getStringExtra("yIdx"));
	}

	@Test
	public void webActivity2ShowsItsLinkAndTitle() {
		TestServer.start();
		String page = MainActivity.appDomain + "web.html";
		WebActivity2 web = Robolectric.buildActivity(WebActivity2.class, new Intent()
				.putExtra("linkurl", page).putExtra("title", "연말정산-국세청")).setup().get();
		assertEquals(page, shadowOf((WebView) web.findViewById(R.id.mwebview)).getLastLoadedUrl());
		TextView title = (TextView) web.getActionBar().getCustomView().findViewById(R.id.actionbar_textview);
		assertEquals("연말정산-국세청", title.getText().toString());
	}

	/** Builds the activity that from last started, with its intent. */
	static <T extends Activity> T start(Activity from, Class<T> type) {
		Intent it = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), it.getComponent().getClassName());
		T a = Robolectric.buildActivity(type, it).setup().get();
		idle();
		return a;
	}

	static EditText input(ListView list, int position) {
		return (EditText) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.ainput1);
	}

	static int star(ListView list, int position) {
		ImageView chk = (ImageView) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.chk);
		return shadowOf(chk.getDrawable()).getCreatedFromResId();
	}

	static String record(String idx, String... cols) {
		Cursor cr = MainActivity.select("YEARJUNGSAN", cols, "idx=?", new String[] {idx}, null);
		assertTrue(cr.moveToFirst());
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < cols.length; i++) sb.append(i > 0 ? "|" : "").append(cr.getString(i));
		cr.close();
		return sb.toString();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
