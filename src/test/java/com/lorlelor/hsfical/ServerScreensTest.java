/*
 * Checks the screens that MainActivity's options menu and push links open, with content from the
 * test server. openFromMain builds MainActivity, selects one menu item by position, checks which
 * activity was started and builds that activity from the same intent. The tests cover the
 * server-filled tile list, the web view with its link handling and JavaScript bridge, the request
 * form's sends, the guide, and the routing of a viewmode extra. Checks on server replies wait
 * through TestServer.waitFor, which returns whether the condition came true.
 */
package com.lorlelor.hsfical;

import static com.lorlelor.hsfical.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServerScreensTest {

	@Before
	public void setUp() {
		// Each test loads from this server, so it runs first.
		TestServer.start();
	}

	/** Opens MainActivity's options menu item and returns the screen it starts. */
	static <T extends Activity> T openFromMain(int item, Class<T> screen) {
		// A fresh MainActivity for each call; the menu is filled into a RoboMenu and read by
		// position, so item indexes follow the menu's order.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		main.onOptionsItemSelected(menu.getItem(item));
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	@Test
	public void serverMenuListsTheServersRowsAndItsFirstTileOpensPresentValue() {
		SimpleImageActivity host = openFromMain(1, SimpleImageActivity.class);
		// The list has loaded once the fragment holds all 14 rows from the server and the grid has
		// built at least one child.
		assertTrue(waitFor(() -> FragmentEvent.datalist.size() == 14 && AbsListViewBaseFragment.listView.getChildCount() > 0));
		View tile = AbsListViewBaseFragment.listView.getChildAt(0);
		assertEquals("현재가치", ((TextView) tile.findViewById(R.id.etitle)).getText().toString());
		AbsListViewBaseFragment.listView.performItemClick(tile, 0, 0);
		assertEquals(PVActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void webPageLoadsAndSetMessageShowsItsAlert() throws Exception {
		// on a Wi-Fi device without a mobile radio
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// No mobile network and a connected Wi-Fi network, so the web screen sees Wi-Fi as its
		// only connection.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WebActivity web = openFromMain(2, WebActivity.class);
		WebView view = web.findViewById(R.id.mwebview);
		String page = shadowOf(view).getLastLoadedUrl();
		// The page comes from MainActivity.appDomain; the response code below shows the server can
		// serve it.
		assertEquals(MainActivity.appDomain + "web.html", page);
		assertEquals(200, ((HttpURLConnection) new URL(page).openConnection()).getResponseCode());
		// a link in the page opens in the same view
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, MainActivity.appDomain + "web2.html");
		assertEquals(MainActivity.appDomain + "web2.html", shadowOf(view).getLastLoadedUrl());

		Object bridge = shadowOf(view).getJavascriptInterface("HybridApp");
		Method setMessage = bridge.getClass().getMethod("setMessage", String.class);
		// Allows the call even when the bridge's class is not public.
		setMessage.setAccessible(true);
		setMessage.invoke(bridge, "성공적으로 처리하였습니다.");
		// The alert appears after the bridge call returns, so the test waits for it.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("성공적으로 처리하였습니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void requestFormSendsItsFieldsAndAnEmptyNameSendsNothing() {
		RequestActivity form = openFromMain(3, RequestActivity.class);
		int before = TestServer.server().requests.size();
		// With the name empty, the send is refused with a toast and nothing reaches the server.
		form.findViewById(R.id.reqsend).performClick();
		assertEquals("제작 의뢰자를 입력 바랍니다.", ShadowToast.getTextOfLatestToast());

		((EditText) form.findViewById(R.id.req_name)).setText("홍길동");
		((EditText) form.findViewById(R.id.req_tel)).setText("010-1234-5678");
		((EditText) form.findViewById(R.id.req_email)).setText("hong@example.com");
		((EditText) form.findViewById(R.id.req_rmk)).setText("계산기 앱 & 알림");
		((Spinner) form.findViewById(R.id.req_gubun)).setSelection(1);
		((Spinner) form.findViewById(R.id.req_amt)).setSelection(2);
		// Runs the main looper so the new texts and spinner selections are applied before the send
		// reads them.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		form.findViewById(R.id.reqsend).performClick();
		assertTrue(waitFor(() -> "성공적으로 제작 의뢰 신청되었습니다.".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(before + 1, TestServer.server().requests.size());
		Map<String, String> sent = TestServer.server().requests.get(before);
		assertEquals("홍길동", sent.get("req_name"));
		assertEquals("010-1234-5678", sent.get("req_tel"));
		assertEquals("hong@example.com", sent.get("req_email"));
		assertEquals("계산기 앱 & 알림", sent.get("req_rmk"));
		// The spinner labels at positions 1 and 2 are sent as text, not as indexes.
		assertEquals("개인사업자", sent.get("req_gubun"));
		assertEquals("300 ~ 500만원", sent.get("req_amt"));

		// a send that reaches no server says so
		String domain = MainActivity.mbizDomain;
		// Nothing listens on port 1, so the connection fails. The static field is restored right
		// after the click so later tests see the real address.
		MainActivity.mbizDomain = "http://127.0.0.1:1/";
		form.findViewById(R.id.reqsend).performClick();
		MainActivity.mbizDomain = domain;
		assertTrue(waitFor(() -> "네트워크에 연결할 수 없습니다.".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void guideOpensFromMain() {
		GuideActivity guide = openFromMain(4, GuideActivity.class);
		ViewGroup page = (ViewGroup) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(((TextView) page.getChildAt(0)).getText().toString().startsWith("이용 안내"));
	}

	@Test
	public void pushLinkOpensTheNewsListOrAPage() {
		// viewmode "NEWS" must open the news list fragment in SimpleImageActivity.
		Intent news = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("viewmode", "NEWS");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, news).setup().get();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(SimpleImageActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(NewsListFragment.INDEX, next.getIntExtra(Constants.Extra.FRAGMENT_INDEX, -1));

		// Any other viewmode is used as a page name, which is passed to WebActivity as viewpage.
		Intent page = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("viewmode", "web.html");
		main = Robolectric.buildActivity(MainActivity.class, page).setup().get();
		next = shadowOf(main).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("web.html", next.getStringExtra("viewpage"));
	}
}
