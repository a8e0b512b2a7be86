package com.lorlelor.hsfical;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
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

	@Test
	public void run() throws Exception {
		OUT.mkdirs();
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
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		idle(3);
		show("main", main.getWindow().getDecorView());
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
