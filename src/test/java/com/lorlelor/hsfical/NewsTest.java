/*
 * Exercises the news list, note writing and note parsing against TestServer. setUp gives the
 * telephony service a phone number and a device id so notes can be tied to this device. openNews
 * goes through MainActivity's options menu to SimpleImageActivity. The tests then read static
 * state in NewsListFragment and AbsListViewBaseFragment, polling with waitFor because loads finish
 * off the test thread. Paging is driven by calling the list's scroll listener directly, and note
 * posting, deleting and image loading are checked on a GalleryDetail screen built from the intent
 * a list click starts.
 */
package com.lorlelor.hsfical;

import static com.lorlelor.hsfical.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	/**
	 * The number the server should record as creator_name for notes written here.
	 */
	static final String PHONE = "01055551234";

	@Before
	public void setUp() {
		TestServer.start();
		Context app = RuntimeEnvironment.getApplication();
		// The permission is granted so the app may read the line number.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setLine1Number(PHONE);
		// The device id serves as this device's identity when there is no line number.
		shadowOf(tm).setDeviceId("358240051111110");
	}

	/** MainActivity's menu opens the news list, hosted by SimpleImageActivity. */
	static SimpleImageActivity openNews() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		RoboMenu menu = new RoboMenu(main);
		// The menu is filled by hand into a RoboMenu; item 0 opens the news list.
		main.onCreateOptionsMenu(menu);
		main.onOptionsItemSelected(menu.getItem(0));
		Intent news = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(SimpleImageActivity.class, news).setup().get();
	}

	static void scrollToEnd() {
		// ListView exposes no getter for its scroll listener, so it is read from the private field
		// by reflection.
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(AbsListViewBaseFragment.listView, "mOnScrollListener");
		int n = AbsListViewBaseFragment.listView.getCount();
		// Reporting the last three of n rows as visible tells the listener the end is reached; the
		// idle state change then asks for the next page.
		l.onScroll(AbsListViewBaseFragment.listView, n - 3, 3, n);
		l.onScrollStateChanged(AbsListViewBaseFragment.listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void newsPagesByTenAndAShortLastPageStopsPaging() {
		openNews();
		// The server holds 23 items, newest first, so pages come as 10, 10 and 3.
		assertTrue(waitFor(() -> NewsListFragment.datalist.size() == 10));
		assertEquals("23", NewsListFragment.datalist.get(0).get("IDX"));
		scrollToEnd();
		// stopping at the end again while page 2 loads asks for no other page
		scrollToEnd();
		assertEquals(2, NewsListFragment.pagenum);
		assertTrue(waitFor(() -> NewsListFragment.datalist.size() == 20));
		scrollToEnd();
		assertTrue(waitFor(() -> NewsListFragment.datalist.size() == 23));
		assertEquals("1", NewsListFragment.datalist.get(22).get("IDX"));
		// After the short page of 3, reaching the end again loads nothing: size stays 23 and
		// pagenum stays 3.
		scrollToEnd();
		assertEquals(23, NewsListFragment.datalist.size());
		assertEquals(3, NewsListFragment.pagenum);

		// a field that comes as JSON null is kept as empty text
		NewsListFragment.pagenum = 1;
		// onPostExecute is called directly with a literal JSON reply, with no network involved.
		new NewsListFragment.MoreDataTask().onPostExecute("{\"LIST\":[{\"IDX\":\"24\",\"MSG\":null}]}");
		assertEquals("|24", NewsListFragment.datalist.get(0).get("MSG") + "|" + NewsListFragment.datalist.get(0).get("IDX"));
	}

	@Test
	public void noteWithRatingIsListedAndItsWriterDeletesIt_photoOpensZoom() {
		ContentValues unread = new ContentValues();
		unread.put("push_link", "NEWS");
		unread.put("sender_idx", "23");
		unread.put("read_flag", "N");
		// init prepares the database before the unread PUSHMSG row for item 23 is inserted, which
		// makes that row show the new icon.
		MainActivity.init(RuntimeEnvironment.getApplication());
		MainActivity.insert("PUSHMSG", unread);
		SimpleImageActivity host = openNews();
		assertTrue(waitFor(() -> AbsListViewBaseFragment.listView.getChildCount() > 0));
		View row = AbsListViewBaseFragment.listView.getChildAt(0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.icon_new).getVisibility());
		AbsListViewBaseFragment.listView.performItemClick(row, 0, 0);
		Intent detail = shadowOf(host).getNextStartedActivity();
		GalleryDetail gallery = Robolectric.buildActivity(GalleryDetail.class, detail).setup().get();
		// Opening the item marks its push message as read.
		assertEquals(0, MainActivity.selectCount("PUSHMSG", "where read_flag='N' and sender_idx='23'"));

		((RatingBar) gallery.findViewById(R.id.ratingbar)).setRating(4);
		((TextView) gallery.findViewById(R.id.noteText)).setText("좋은 정보 & 감사합니다");
		// a note the server never gets stays in the box
		String save = ReflectionHelpers.getField(gallery, "urlString");
		// The address is swapped by reflection for a local port with nothing listening, so the
		// send fails and the text must stay; the saved value is put back after.
		ReflectionHelpers.setField(gallery, "urlString", "http://127.0.0.1:1/");
		gallery.findViewById(R.id.noteBtn).performClick();
		assertTrue(waitFor(() -> "통신 상태가 불안정합니다.".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("좋은 정보 & 감사합니다", ((TextView) gallery.findViewById(R.id.noteText)).getText().toString());
		ReflectionHelpers.setField(gallery, "urlString", save);
		gallery.findViewById(R.id.noteBtn).performClick();
		ListView notes = gallery.findViewById(android.R.id.list);
		// Waits until the list adapter holds exactly one note, the one just sent.
		assertTrue(waitFor(() -> notes.getAdapter() != null && notes.getAdapter().getCount() == 1));
		Map<String, String> stored = TestServer.server().notes.get(TestServer.server().notes.size() - 1);
		assertEquals(PHONE, stored.get("creator_name"));
		// A rating of 4 reaches the server as the text "4.0".
		assertEquals("4.0", stored.get("star_point"));
		View noteRow = notes.getAdapter().getView(0, null, notes);
		assertEquals("좋은 정보 & 감사합니다", ((TextView) noteRow.findViewById(R.id.content)).getText().toString());
		assertEquals(4f, ((RatingBar) noteRow.findViewById(R.id.star_point)).getRating(), 0);
		// The delete button shows because the note's creator matches this device's number.
		assertEquals(View.VISIBLE, noteRow.findViewById(R.id.notedel).getVisibility());
		// a device with no phone number knows its own notes by its device id
		TelephonyManager tm = (TelephonyManager) gallery.getSystemService(Context.TELEPHONY_SERVICE);
		// With no line number, the adapter given tm must recognise the note by its device id.
		shadowOf(tm).setLine1Number(null);
		NoteBean mine = new NoteBean();
		mine.setContent("기기 번호로 쓴 글");
		mine.setRdate("2024-05-01");
		mine.setCreator_name("358240051111110");
		mine.setStar_point("1.0");
		View mineRow = new NoteAdapter(gallery, R.layout.row_note, java.util.Arrays.asList(mine), tm).getView(0, null, notes);
		assertEquals(View.VISIBLE, mineRow.findViewById(R.id.notedel).getVisibility());
		// and a device with neither number nor id opens the item too
		shadowOf(tm).setDeviceId(null);
		// With neither number nor id, creator_name is empty and the screen still builds.
		assertEquals("", Robolectric.buildActivity(GalleryDetail.class, detail).setup().get().creator_name);
		shadowOf(tm).setDeviceId("358240051111110");
		// Both identities are restored so the delete below matches this device again.
		shadowOf(tm).setLine1Number(PHONE);

		// Clicking one's own note asks for confirmation; the positive button sends the delete, and
		// the test waits until the server holds no note for item 23.
		notes.performItemClick(noteRow, 0, 0);
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(waitFor(() -> TestServer.server().notes.stream().noneMatch(n -> n.get("gallery_item_idx").equals("23"))));

		// The photo loads asynchronously, so the test waits for a BitmapDrawable before clicking
		// it.
		assertTrue(waitFor(() -> gallery.imageView.getDrawable() instanceof BitmapDrawable));
		gallery.imageView.performClick();
		Intent zoom = shadowOf(gallery).getNextStartedActivity();
		String photo = detail.getStringExtra("filename");
		// The photo's filename goes to ZoomActivity as StringData, and the WebView's HTML must
		// contain it.
		assertEquals(photo, zoom.getStringExtra("StringData"));
		ZoomActivity z = Robolectric.buildActivity(ZoomActivity.class, zoom).setup().get();
		assertTrue(shadowOf((android.webkit.WebView) z.findViewById(R.id.zwebview)).getLastLoadDataWithBaseURL().data.contains(photo));
	}

	@Test
	public void noteParserGivesTheWholeNotesOfAnEmptyOrBrokenReply() throws Exception {
		File empty = File.createTempFile("notes", ".xml");
		// An empty file yields no notes rather than an exception.
		assertEquals(0, new NoteParser().getData(empty.toURI().toString()).size());

		File broken = File.createTempFile("notes", ".xml");
		// The reply is cut off inside the second note: the complete first note is kept and the
		// partial one is dropped.
		Files.write(broken.toPath(), ("<notes><note><idx>7</idx><content>하나</content><star_point>2.0</star_point></note>"
				+ "<note><idx>8</idx><content>둘").getBytes("UTF-8"));
		List<NoteBean> read = new NoteParser().getData(broken.toURI().toString());
		assertEquals(1, read.size());
		assertEquals("하나", read.get(0).getContent());

		// A server path that does not exist gives an empty list.
		assertEquals(0, new NoteParser().getData(MainActivity.mbizDomain + "app/hsfical/mgr/none.asp").size());
	}
}
