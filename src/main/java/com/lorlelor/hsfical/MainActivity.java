package com.lorlelor.hsfical;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.mbizapp.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The main screen after the splash: a pager of the menu tabs, and the shared database, settings
 * and helpers that every screen calls.
 */
public class MainActivity extends FragmentActivity {

	public static final String[] MENU_COL = {"menu_idx", "menu_name", "use_flag", "menu_code", "menu_url", "menu_admurl", "menu_table"};

	public static HwaniSQLiteOpenHelper helper;
	public static String strID;
	public static String mbizDomain;
	public static String appDomain;
	public static int currentColor = 0xFF1E6EB4;
	public static Activity thisActivity;
	public static SharedPreferences prefs;
	public static ViewPager pager;
	private static boolean wasForeground = false;

	/** Opens the app's database, and reads the server setting before any URL is built. */
	public static void init(Context context) {
		strID = context.getString(R.string.app_user_id);
		if (mbizDomain == null) mbizDomain = context.getString(R.string.mbiz_domain);
		appDomain = mbizDomain + "app/" + strID + "/";
		helper = new HwaniSQLiteOpenHelper(context, strID + ".db", null, 3);
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		if (!ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(this);
		thisActivity = this;
		setContentView(R.layout.main);

		final Fragment[] pages = {};
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) { return pages[position]; }

			@Override
			public int getCount() { return pages.length; }
		});
		alarmCount();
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
		if (thisActivity != null && thisActivity.getActionBar() != null)
			thisActivity.getActionBar().setSubtitle(unread > 0 ? "새 알림 " + unread : null);
	}

	public static boolean checkNetworkStatus(Context context) {
		return Utils.isNetworkAvailable(context);
	}

	public static Cursor select(String table, String[] columns, String where, String[] whereArgs, String orderBy) {
		return helper.getReadableDatabase().query(table, columns, where, whereArgs, null, null, orderBy);
	}

	public static Cursor select2(String table, String[] columns, String whereStr, String orderBy) {
		return select(table, columns, whereStr, null, orderBy);
	}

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
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}
}
