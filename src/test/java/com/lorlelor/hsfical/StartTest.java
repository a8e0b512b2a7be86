/*
 * Tests the first and later starts of the app and MainActivity's database helpers. The first test
 * walks SplashActivity through consent and permission grants to MainActivity, then starts again to
 * check that the stored consent skips the dialog. The other tests call MainActivity.init, insert
 * and selectCount on PUSHMSG and ADMINTB, and check that onUpgrade adds the read_phone column to
 * an older table.
 */
package com.lorlelor.hsfical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** The server setting is pointed at the stand-in before anything builds a URL from it. */
	@Before
	public void server() {
		TestServer.start();
	}

	@Test
	public void consentThenMainAndSecondStartSkipsDialog() {
		// A first start shows the consent dialog; accepting it leads to the permission request
		// read below.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.btn_accept).performClick();

		String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
		assertEquals(Manifest.permission.READ_PHONE_STATE, asked[0]);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
		// Three results of 0 (granted) answer the request as if all three permissions were
		// allowed.
		splash.onRequestPermissionsResult(1, asked, new int[] {0, 0, 0});
		// Two seconds of looper time let the splash finish and start MainActivity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		// Granting the phone permission is recorded as one ADMINTB row with read_phone '0'.
		assertEquals(1, MainActivity.selectCount("ADMINTB", "where read_phone='0'"));
		assertTrue(!dialog.isShowing() && splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// MainActivity is started once; the only other start is the permission request
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(splash).getNextStartedActivity().getAction());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertNotNull(main.findViewById(R.id.pager));

		// Clears the first start's dialog, so a null below means the second start showed none.
		ShadowAlertDialog.reset();
		SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void selectCountWithAndWithoutClause() {
		MainActivity.init(RuntimeEnvironment.getApplication());
		ContentValues v = new ContentValues();
		v.put("read_flag", "N");
		MainActivity.insert("PUSHMSG", v);
		v.put("read_flag", "Y");
		MainActivity.insert("PUSHMSG", v);
		// An empty clause counts every row; both inserts count, whatever read_flag holds.
		assertEquals(2, MainActivity.selectCount("PUSHMSG", ""));
		assertEquals(1, MainActivity.selectCount("PUSHMSG", "where read_flag='N'"));
	}

	@Test
	public void upgradeAddsReadPhoneToAnOldAdminTable() {
		MainActivity.init(RuntimeEnvironment.getApplication());
		SQLiteDatabase db = MainActivity.helper.getWritableDatabase();
		db.execSQL("drop table ADMINTB");
		// Rebuilds ADMINTB without read_phone, so an insert of that column succeeds only after
		// onUpgrade has added it.
		db.execSQL("create table ADMINTB (idx integer primary key autoincrement)");
		MainActivity.helper.onUpgrade(db, 0, 1);
		ContentValues v = new ContentValues();
		v.put("read_phone", "0");
		assertTrue(MainActivity.insert("ADMINTB", v) > 0);
	}
}
