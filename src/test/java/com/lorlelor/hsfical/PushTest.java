/*
 * Drives push registration and message delivery under Robolectric against the server that
 * TestServer.start() runs. setUp gives the telephony shadow a permission, a line number and a
 * device id. Each test builds MainActivity, and runService then takes the GCMIntentService start
 * that the app queued and runs it until the service stops itself. push broadcasts a receive intent
 * shaped like one from the push service, so the receiver queues that service again. waitFor lets
 * real time pass before checks on server records, list rows and the service stopping.
 */
package com.lorlelor.hsfical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.google.android.gcm.GCMBaseIntentService;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * Replaced in setUp before every test, so each test reads the preferences and system services
	 * of its own Robolectric application.
	 */
	Application app;

	@Before
	public void setUp() {
		// Started before any activity is built, because the app sends its registration to this
		// server.
		TestServer.start();
		app = RuntimeEnvironment.getApplication();
		// Without this grant the app could not read the line number and device id set below.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// Expected later as "01012345678": the +82 prefix becomes a leading 0.
		shadowOf(tm).setLine1Number("+821012345678");
		shadowOf(tm).setDeviceId("350000000000001");
	}

	@Test
	public void firstStartSendsAndStoresItsIdAndALaterStartSendsNothing() {
		// Records are counted first, because the server's list may already hold records from
		// earlier tests; only entries from this index on belong to this test.
		int before = TestServer.server().registrations.size();
		Robolectric.buildActivity(MainActivity.class).setup();
		// The service intent carries the registration id, so the test compares that same id with
		// what the server received and what the preferences hold.
		String id = runService("first").getStringExtra("registration_id");
		waitFor(() -> TestServer.server().registrations.size() > before);
		Map<String, String> reg = TestServer.server().registrations.get(before);
		assertEquals(id, reg.get("reg_id"));
		assertEquals("01012345678", reg.get("user_tel"));
		assertEquals("350000000000001", reg.get("user_device"));
		assertEquals(id, PreferenceManager.getDefaultSharedPreferences(app).getString("registration_id", null));

		// The second start finds the id already stored, so the count below must have grown by
		// exactly one across both starts.
		Robolectric.buildActivity(MainActivity.class).setup();
		runService("later");
		assertEquals(id, PreferenceManager.getDefaultSharedPreferences(app).getString("registration_id", null));
		assertEquals(before + 1, TestServer.server().registrations.size());
	}

	@Test
	public void aDeviceWithoutTelephonySendsItsIdWithEmptyNumbers() {
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// With no line number and no device id, the registration must still be sent, with both
		// fields present but empty.
		shadowOf(tm).setLine1Number(null);
		shadowOf(tm).setDeviceId(null);
		int before = TestServer.server().registrations.size();
		Robolectric.buildActivity(MainActivity.class).setup();
		String id = runService("first").getStringExtra("registration_id");
		waitFor(() -> TestServer.server().registrations.size() > before);
		Map<String, String> reg = TestServer.server().registrations.get(before);
		// The values are joined with "|", so "id||" holds only if both fields are empty strings; a
		// missing field would add the text "null".
		assertEquals(id + "||", reg.get("reg_id") + "|" + reg.get("user_tel") + "|" + reg.get("user_device"));
	}

	@Test
	public void messageIsStoredBadgedShownAndNotifiedWhenMainIsNotInFront() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// Building MainActivity queues its registration service; clearing it makes the next
		// started service the one for this message.
		shadowOf(app).clearStartedServices();
		// A paused MainActivity counts as not in front, which is the case in which a notification
		// is expected as well as the popup.
		main.pause();
		push("23", "새 뉴스가 등록되었습니다", "NEWS");

		// rdate must be today's date as yyyy-MM-dd, not the send_date extra, and read_flag starts
		// as 'N'.
		assertEquals(1, MainActivity.selectCount("PUSHMSG", "where read_flag='N' and sender_idx='23' and sender_id='admin' and push_msg='새 뉴스가 등록되었습니다' and push_link='NEWS'"
				+ " and rdate='" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "'"));
		Intent badge = null;
		// The last badge broadcast wins, and one unread message must give a count of 1.
		for (Intent b : shadowOf(app).getBroadcastIntents())
			if (b.getAction().equals("android.intent.action.BADGE_COUNT_UPDATE")) badge = b;
		assertEquals(1, badge.getIntExtra("badge_count", 0));

		Intent popup = shadowOf(app).getNextStartedActivity();
		assertEquals(PushPopupActivity.class.getName(), popup.getComponent().getClassName());
		PushPopupActivity shown = Robolectric.buildActivity(PushPopupActivity.class, popup).setup().get();
		assertEquals("새 뉴스가 등록되었습니다", ((TextView) shown.findViewById(R.id.push_msg)).getText().toString());
		// The link button must start MainActivity with the push link as viewmode and close the
		// popup.
		shown.findViewById(R.id.btn_link).performClick();
		Intent link = shadowOf(shown).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), link.getComponent().getClassName());
		assertEquals("NEWS", link.getStringExtra("viewmode"));
		assertTrue(shown.isFinishing());

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is looked up by the id R.string.push_alarm_label; its content intent is
		// kept in open for later use.
		Notification n = shadowOf(nm).getNotification(R.string.push_alarm_label);
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("NEWS", open.getStringExtra("viewmode"));

		// with MainActivity in front, a second push is only shown in the popup
		main.resume();
		push("8", "두번째 알림", "NEWS");
		assertEquals(2, MainActivity.selectCount("PUSHMSG", "where read_flag='N'"));
		assertEquals(PushPopupActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// The count stays at one, and the ticker below still holds the first message, so the
		// second push neither adds nor replaces a notification.
		assertEquals(1, shadowOf(nm).size());
		assertEquals("새 뉴스가 등록되었습니다", shadowOf(nm).getNotification(R.string.push_alarm_label).tickerText);

		// the notification opens the news, where opening the pushed item marks it read
		MainActivity fromPush = Robolectric.buildActivity(MainActivity.class, open).setup().get();
		SimpleImageActivity news = Robolectric.buildActivity(SimpleImageActivity.class, shadowOf(fromPush).getNextStartedActivity()).setup().get();
		// The news list fills after a server reply, so the click waits until it has rows.
		waitFor(() -> AbsListViewBaseFragment.listView.getChildCount() > 0);
		AbsListViewBaseFragment.listView.performItemClick(AbsListViewBaseFragment.listView.getChildAt(0), 0, 0);
		Robolectric.buildActivity(GalleryDetail.class, shadowOf(news).getNextStartedActivity()).setup();
		// Opening the item marks only message 23 read: the unread count goes from 2 to 1, and
		// message 8 stays unread.
		assertEquals(1, MainActivity.selectCount("PUSHMSG", "where read_flag='N'"));
		assertEquals(0, MainActivity.selectCount("PUSHMSG", "where read_flag='N' and sender_idx='23'"));
	}

	/** Hands the app a message intent as the push service does. */
	void push(String idx, String message, String link) {
		// Category and package are set to the app's package so that the app's GCM receiver matches
		// the broadcast; the extras are the fields the service stores.
		Intent push = new Intent(GCMBaseIntentService.ACTION_RECEIVE).setPackage(app.getPackageName()).addCategory(app.getPackageName())
			.putExtra("send_idx", idx).putExtra("sender_id", "admin").putExtra("sender_name", "관리자")
			.putExtra("message", message).putExtra("image", "").putExtra("link", link).putExtra("send_date", "2024-05-01 10:00");
		app.sendBroadcast(push);
		runService(message);
	}

	/** Runs the service intent that the GCM receiver started, and waits until the service is done. */
	Intent runService(String what) {
		// Running the main looper delivers pending broadcasts, so the receiver has queued its
		// service start before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		// Each caller passes a different label, so a failed check shows which call it was.
		assertEquals(what, GCMIntentService.class.getName(), started.getComponent().getClassName());
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class, started).create().startCommand(0, 1).get();
		// The service does its work off the test's call, so the test waits until the service stops
		// itself.
		waitFor(() -> shadowOf(service).isStoppedBySelf());
		return started;
	}

	void waitFor(BooleanSupplier done) {
		// At most 100 rounds, each moving the main looper 50 ms ahead and sleeping 20 ms of real
		// time, about 2 s in all; the final assert fails the test if the condition never held.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		assertTrue(done.getAsBoolean());
	}
}
