package com.lorlelor.hsfical;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The host's part of a run: starts the app from SplashActivity as a launcher would, accepts the
 * consent and the permissions as a person would, and prints and draws (target/screens/*.png)
 * each screen it reaches. Run it as the README says, with the stand-in server running.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	static final File OUT = new File("target/screens");
	static final Set<String> NAMES = new HashSet<String>();

	@Test
	public void run() throws Exception {
		OUT.mkdirs();
		// the device's picture folder, where a result screen's share item saves its picture
		new File("sdcard/DCIM").mkdirs();
		Context app = RuntimeEnvironment.getApplication();
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setLine1Number("+821012345678");
		shadowOf(tm).setDeviceId("350000000000001");

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		show("splash", splash.getWindow().getDecorView());
		AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
		show("consent", consent.getWindow().getDecorView());
		consent.findViewById(R.id.btn_accept).performClick();
		String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
		splash.onRequestPermissionsResult(1, asked, new int[asked.length]);
		idle(2);

		Intent next = shadowOf(splash).getNextStartedActivity();
		ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class, next).setup();
		MainActivity main = mainController.get();
		idle(3);
		show("main", main.getWindow().getDecorView());

		// every tile of the three tabs; a calculator is given inputs and shows its result
		for (int page = 0; page < 3; page++) {
			MainActivity.pager.setCurrentItem(page, false);
			idle(1);
			show("tab" + (page + 1), main.getWindow().getDecorView());
			Fragment tab = (Fragment) MainActivity.pager.getAdapter().instantiateItem(MainActivity.pager, page);
			GridView grid = (GridView) tab.getView().findViewById(R.id.newPrdGrid);
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
				grid.performItemClick(null, i, i);
				Activity screen = open(shadowOf(main).getNextStartedActivity());
				String[] values = INPUTS.get(screen.getClass());
				if (values == null) continue;
				for (int k = 0; k < values.length; k++)
					((EditText) screen.findViewById(screen.getResources().getIdentifier("input" + (k + 1), "id", screen.getPackageName()))).setText(values[k]);
				screen.findViewById(R.id.btn_result).performClick();
				idle(1);
				Intent result = shadowOf(screen).getNextStartedActivity();
				if (result == null) show(screen.getClass().getSimpleName() + "-result", screen.getWindow().getDecorView());
				else {
					Activity shown = open(result);
					if (shown instanceof DepositResultActivity) share(shown);
				}
			}
		}

		// the year-end settlement: a title, a gross salary, then screen by screen to the result
		MainActivity.pager.setCurrentItem(2, false);
		idle(1);
		Activity screen = open(new Intent(main, YearJungsanActivity.class));
		screen = open(shadowOf(screen).getNextStartedActivity());
		((EditText) screen.findViewById(R.id.yj_title)).setText("2024 연말정산");
		for (int item = 1; item <= 16; item++) {
			screen.findViewById(R.id.btm_btn2).performClick();
			idle(1);
			screen = open(shadowOf(screen).getNextStartedActivity());
			if (item == 1) {
				((EditText) YJ1Activity.listview.getChildAt(0).findViewById(R.id.ainput1)).setText("40000000");
				show("YJ1Activity", screen.getWindow().getDecorView());
			}
		}
		screen.findViewById(R.id.btn_detail).performClick();
		idle(3);
		open(shadowOf(screen).getNextStartedActivity());

		// the options menu: news and its first item, the server menu, the web page, the request form, the guide
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		for (int item = 0; item < menu.size(); item++) {
			main.onOptionsItemSelected(menu.getItem(item));
			screen = open(shadowOf(main).getNextStartedActivity());
			if (item == 0) {
				GridView news = (GridView) screen.findViewById(android.R.id.list);
				news.performItemClick(news.getAdapter().getView(0, null, news), 0, 0);
				idle(3);
				open(shadowOf(screen).getNextStartedActivity());
			}
		}

		// a push: GCMIntentService gets the registration of the start, then a message while the
		// main screen is not in front, which is stored, shown in its popup and notified
		Application application = RuntimeEnvironment.getApplication();
		Robolectric.buildService(GCMIntentService.class, shadowOf(application).getNextStartedService()).create().startCommand(0, 1);
		idle(2);
		System.out.println("== registration stored: " + PreferenceManager.getDefaultSharedPreferences(app).getString("registration_id", null));
		mainController.pause();
		application.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName()).addCategory(app.getPackageName())
				.putExtra("send_idx", "23").putExtra("sender_id", "admin").putExtra("sender_name", "관리자").putExtra("message", "새소식이 등록되었습니다")
				.putExtra("image", "").putExtra("link", "NEWS").putExtra("send_date", "2024-06-11 09:00"));
		idle(1);
		Robolectric.buildService(GCMIntentService.class, shadowOf(application).getNextStartedService()).create().startCommand(0, 1);
		idle(2);
		open(shadowOf(application).getNextStartedActivity());
		System.out.println("== notification: " + shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size()
				+ ", unread " + MainActivity.selectCount("PUSHMSG", "where read_flag='N'"));
	}

	/** What a person types into each calculator's input1, input2, … */
	static final Map<Class<?>, String[]> INPUTS = new HashMap<Class<?>, String[]>();
	static {
		INPUTS.put(PVActivity.class, new String[] {"10000000", "2", "5"});
		INPUTS.put(FVActivity.class, new String[] {"10000000", "2", "5"});
		INPUTS.put(ITaxActivity.class, new String[] {"100000", "900000"});
		INPUTS.put(GTaxActivity.class, new String[] {"30000"});
		INPUTS.put(DepositActivity.class, new String[] {"10000000", "12", "3"});
		INPUTS.put(InstallmentActivity.class, new String[] {"100000", "12", "3"});
		INPUTS.put(LoanActivity.class, new String[] {"12000000", "12", "5"});
		INPUTS.put(NPActivity.class, new String[] {"1960", "1990", "62", "300"});
		INPUTS.put(RPActivity.class, new String[] {"1980", "2010", "60", "3000000", "5", "2", "5", "6", "20"});
		INPUTS.put(PPActivity.class, new String[] {"1980", "2010", "20", "300000", "6", "2", "5", "6", "20"});
		INPUTS.put(FourInsuActivity.class, new String[] {"2000000"});
	}

	/** Presses the share item of the result screen in front, and prints what it sends. */
	static void share(Activity screen) {
		shadowOf(screen).clickMenuItem(0);
		Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		File file = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		System.out.println("== share: " + send.getAction() + " " + send.getType() + " " + file + " (" + file.length() + " bytes)");
	}

	/** Starts the screen that intent names, as the system would, and shows it. */
	static Activity open(Intent intent) throws Exception {
		// a link off this machine (the tax office's) is shown from the stand-in server's page
		if (intent.hasExtra("linkurl")) intent.putExtra("linkurl", MainActivity.appDomain + "web.html");
		Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		idle(2);
		show(screen.getClass().getSimpleName(), screen.getWindow().getDecorView());
		return screen;
	}

	static void idle(int seconds) throws InterruptedException {
		for (int i = 0; i < seconds * 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
	}

	/** Prints the texts the screen shows and writes it as a PNG. */
	static void show(String name, View root) throws Exception {
		StringBuilder text = new StringBuilder();
		texts(root, text);
		if (!NAMES.add(name)) name += "-" + NAMES.size();
		System.out.println("== " + name + ":" + text);
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(new File(OUT, name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	static void texts(View v, StringBuilder text) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) text.append(" [").append(((TextView) v).getText()).append(']');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), text);
	}
}
