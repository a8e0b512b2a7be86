/*
 * Hosts a three-page fragment pager and serves as the app's shared service point. init fills the
 * static database helper, preferences, domain strings and image loader, which the static select,
 * insert, update, delete and selectCount wrappers then rely on. onCreate registers for push
 * messages, opens the news list or a web page when a push supplied a viewmode, and tracks whether
 * the screen is in front. init must run before any static helper is used, and each call replaces
 * the helper with a new one.
 */
package com.lorlelor.hsfical;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gcm.GCMRegistrar;
import com.mbizapp.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The main screen after the splash: a pager of the menu tabs, and the shared database, settings
 * and helpers that every screen calls.
 */
public class MainActivity extends FragmentActivity {

	/**
	 * Matches the USERMAST_MENU columns in the order the table creates them.
	 */
	public static final String[] MENU_COL = {"menu_idx", "menu_name", "use_flag", "menu_code", "menu_url", "menu_admurl", "menu_table"};

	public static HwaniSQLiteOpenHelper helper;
	public static String strID;
	public static String mbizDomain;
	public static String appDomain;
	public static int currentColor = 0xFF1E6EB4;
	public static Activity thisActivity;
	public static SharedPreferences prefs;
	public static ViewPager pager;
	/**
	 * True from onResume to onPause, so it tells whether this screen is currently in front.
	 */
	private static boolean wasForeground = false;

	/** Opens the app's database, and reads the server setting before any URL is built. */
	public static void init(Context context) {
		strID = context.getString(R.string.app_user_id);
		if (mbizDomain == null) mbizDomain = context.getString(R.string.mbiz_domain);
		// Built from mbizDomain, which is read from resources only when still null, followed by
		// "app/", the user id and "/".
		appDomain = mbizDomain + "app/" + strID + "/";
		// The database file is named after the user id; tables are made or upgraded when it is
		// first opened through getReadableDatabase or getWritableDatabase, not here.
		helper = new HwaniSQLiteOpenHelper(context, strID + ".db", null, 3);
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The image loader is process-wide, so the check lets init run more than once.
		if (!ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before alarmCount below, which reads the database through helper.
		init(this);
		GCMRegistrar.register(this, Constants.GCM_PROJECT_ID);
		thisActivity = this;
		setContentView(R.layout.main);
		// a push notification's link: "NEWS" is the news list, any other a page under appDomain
		String viewmode = getIntent().getStringExtra("viewmode");
		if ("NEWS".equals(viewmode)) startActivity(new Intent(this, SimpleImageActivity.class).putExtra(Constants.Extra.FRAGMENT_INDEX, NewsListFragment.INDEX));
		else if (viewmode != null && viewmode.length() > 0) startActivity(new Intent(this, WebActivity.class).putExtra("viewpage", viewmode).putExtra("viewtitle", getString(R.string.push_alarm_label)));

		// The adapter returns these same three instances each time it is asked.
		final Fragment[] pages = {FragmentMain.newInstance(0), FragmentMain2.newInstance(1), FragmentMain3.newInstance(2)};
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) { return pages[position]; }

			@Override
			public int getCount() { return pages.length; }
		});
		alarmCount();
	}

	/** The options menu opens the news, the server's menu, the web page, the request form and the guide. */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		String[] items = {"새소식", "메뉴", "안내 페이지", "제작 의뢰", "이용 안내"};
		for (int i = 0; i < items.length; i++) menu.add(0, i, i, items[i]);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Item ids equal their positions in items, so ids 0 and 1 both open SimpleImageActivity,
		// picking the news list or the event fragment.
		if (id <= 1) startActivity(new Intent(this, SimpleImageActivity.class).putExtra(Constants.Extra.FRAGMENT_INDEX, id == 0 ? NewsListFragment.INDEX : FragmentEvent.INDEX));
		else if (id == 2) startActivity(new Intent(this, WebActivity.class).putExtra("viewpage", "web.html").putExtra("viewtitle", item.getTitle().toString()));
		else if (id == 3) startActivity(new Intent(this, RequestActivity.class));
		else if (id == 4) startActivity(new Intent(this, GuideActivity.class));
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		wasForeground = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		wasForeground = false;
	}

	public static boolean getWasForegroundState() {
		return wasForeground;
	}

	/** Shows the number of unread push messages under the main screen's title. */
	public static void alarmCount() {
		int unread = selectCount("PUSHMSG", "where read_flag='N'");
		// Skipped while no main screen exists or it has no action bar, so an early call only does
		// the count.
		if (thisActivity != null && thisActivity.getActionBar() != null)
			thisActivity.getActionBar().setSubtitle(unread > 0 ? "새 알림 " + unread : null);
	}

	public static boolean checkNetworkStatus(Context context) {
		return Utils.isNetworkAvailable(context);
	}

	/**
	 * The returned cursor stays open until the caller closes it; whereArgs fill the ? marks in
	 * where.
	 */
	public static Cursor select(String table, String[] columns, String where, String[] whereArgs, String orderBy) {
		return helper.getReadableDatabase().query(table, columns, where, whereArgs, null, null, orderBy);
	}

	public static Cursor select2(String table, String[] columns, String whereStr, String orderBy) {
		return select(table, columns, whereStr, null, orderBy);
	}

	/**
	 * Returns the new row id, or -1 if the insert fails.
	 */
	public static long insert(String table, ContentValues values) {
		return helper.getWritableDatabase().insert(table, null, values);
	}

	public static int update(String table, ContentValues values, String where, String[] whereArgs) {
		return helper.getWritableDatabase().update(table, values, where, whereArgs);
	}

	public static int delete(String table, String where, String[] whereArgs) {
		return helper.getWritableDatabase().delete(table, where, whereArgs);
	}

	/** Counts the rows of table; clause is "" or a "where …" that callers build. */
	public static int selectCount(String table, String clause) {
		Cursor c = helper.getReadableDatabase().rawQuery("select count(*) from " + table + " " + clause, null);
		try {
			// A count query gives exactly one row; the 0 covers an empty cursor, and finally
			// closes the cursor even when reading throws.
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}
}
