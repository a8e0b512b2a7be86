/*
 * Computes and shows a retirement pension projection from nine string extras, in1 to in9, taken
 * from the launching Intent, and lets the user share a screenshot of the result. onCreate parses
 * the extras and fills eleven TextViews in order, and later outputs use earlier ones: rOut5 drives
 * the PV and FV chain, rOut6 feeds r7, rOut7 feeds the PMT call, and rOut10 feeds the last PV
 * call. The share menu item calls screenShot, which relies on saveScreen to set fpath before it
 * builds the send Intent.
 */
package com.lorlelor.hsfical;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RPResultActivity extends HwaniSherlockActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Static reference set in onCreate, so it holds the most recently created instance.
	 */
	public static Activity rpActivity;
	private String sendNumber;
	private ProgressDialog pDialog;

	String strID = "";

	TextView out1, out2, out3, out4, out5, out6;
	TextView out7, out8, out9, out10, out11;
	ImageView sendimg;

	LinearLayout rview;
	String fpath;

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rpresult);
		rpActivity = this;

		// inner layout setting...
		rview =(LinearLayout) findViewById(R.id.screen);
		
		out1 = (TextView) findViewById(R.id.out1);
		out2 = (TextView) findViewById(R.id.out21);
		out3 = (TextView) findViewById(R.id.out22);
		out4 = (TextView) findViewById(R.id.out4);
		out5 = (TextView) findViewById(R.id.out5);
		out6 = (TextView) findViewById(R.id.out6);
		out7 = (TextView) findViewById(R.id.out7);
		out8 = (TextView) findViewById(R.id.out8);
		out9 = (TextView) findViewById(R.id.out9);
		out10 = (TextView) findViewById(R.id.out10);
		out11 = (TextView) findViewById(R.id.out11);

		Intent it = getIntent();
		String in1 = it.getStringExtra("in1");
		String in2 = it.getStringExtra("in2");
		String in3 = it.getStringExtra("in3");
		String in4 = it.getStringExtra("in4");
		String in5 = it.getStringExtra("in5");
		String in6 = it.getStringExtra("in6");
		String in7 = it.getStringExtra("in7");
		String in8 = it.getStringExtra("in8");
		String in9 = it.getStringExtra("in9");

		
		// Only the four-digit year is formatted, so rOut1 and r11_per work in whole years.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
		Date today = new Date();

		int rOut1 = Integer.parseInt(sdf.format(today)) - Integer.parseInt(in1);
		out1.setText(String.valueOf(rOut1));

		int rOut2 = Integer.parseInt(in2) - Integer.parseInt(in1);
		out2.setText(String.valueOf(rOut2));

		int rOut3 = Integer.parseInt(in1) + Integer.parseInt(in3);
		out3.setText(String.valueOf(rOut3));

		// Divides the annual amount into twelve monthly parts, so in4 of 1200 shows "100.0".
		double rOut4 = (Double.parseDouble(in4)) / 12;
		out4.setText(String.format("%.1f", rOut4));

		// in1 + in3 - in2, for example 40 + 60 - 50 = 50. It is shown cut to a long and reused as
		// the period count for both PV and FV below.
		double rOut5 = (Double.parseDouble(in1) + Double.parseDouble(in3) - Double
				.parseDouble(in2));
		out5.setText(String.valueOf((long) rOut5));

		double rate = Double.parseDouble(in5) / 100;
		double nper = rOut5;
		// Rate adjusted by in6: with in5 = 5 and in6 = 2 it is (0.05 - 0.02) / 1.02, about 0.0294.
		double pv_rate = ((Double.parseDouble(in5) / 100) - (Double.parseDouble(in6) / 100))
				/ (1 + (Double.parseDouble(in6) / 100));
		double pv_nper = rOut5;
		double pv_pmt = Double.parseDouble(in4);
 
		// The PV result at the adjusted rate over rOut5 periods, with payment in4, becomes the
		// fourth argument of the FV call. That call compounds at the unadjusted in5 rate with type
		// 1.
		double r6 = FicalUtil.PV(pv_rate, pv_nper, pv_pmt, 0, 0);
		
		double fin = FicalUtil.FV(rate, nper, 0, r6, 1);

		
		// The cast drops the fraction before grouping, because makeStringComma parses with
		// Long.parseLong and would reject a decimal point.
		long rOut6 = (long) fin;
		out6.setText(this.makeStringComma(String.valueOf(rOut6)));

		double r7_rate = Double.parseDouble(in8) / 100;
		double r7_per = Double.parseDouble(in7);
		double r7_fv = rOut6;

		// Carries rOut6 forward over in7 periods at in8 percent. The result is negated for
		// display.
		double r7 = FicalUtil.FV(r7_rate, r7_per, 0, r7_fv, 0);
		
		long rOut7 = (long) r7 * -1;

		out7.setText(this.makeStringComma(String.valueOf(rOut7)));

		double rOut8 = Integer.parseInt(in3) + Integer.parseInt(in7);
		out8.setText(String.valueOf((long) rOut8));

		double rOut9 = Integer.parseInt(in3) + Integer.parseInt(in7)
				+ Integer.parseInt(in9);
		out9.setText(String.valueOf((long) rOut9));

		// Monthly rate and month count: in8 = 3 gives 0.0025, and in9 = 20 gives 240 payments.
		double r10_rate = Integer.parseInt(in8) / 100.0 / 12;
		double r10_per = Integer.parseInt(in9)*12;
		double r10_pv = rOut7 ;
		double r10_fv = 0;

		double r10_out = FicalUtil.PMT(r10_rate, r10_per, r10_pv, r10_fv, 0);

		// The sign is flipped so the payment shows as positive.
		double rOut10 = (r10_out * -1);

		out10.setText(String.format("%.1f", rOut10));
		
		double r11_rate = Integer.parseInt(in6) / 100.0 ; 
		// Periods from now to the end of the span: in2 + rOut5 + in7, minus the current year.
		double r11_per = Integer.parseInt(in2) + rOut5 + Integer.parseInt(in7) - Integer.parseInt(sdf.format(today));
		double r11_fv = rOut10; 
		double r11_pv = 0 ;
		
		// Discounts rOut10 at in6 percent over r11_per periods with type 1, and the result is then
		// negated.
		double r11_out = FicalUtil.PV(r11_rate, r11_per, r11_pv, r11_fv, 1);
		double rOut11 = r11_out * -1; 
		out11.setText(String.format("%.1f", rOut11));
		
		setActionBar("퇴직연금 결과", "");
	}

	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	}

	/**
	 * Layers MainActivity.currentColor under the actionbar_bottom drawable and installs a centered
	 * custom title view. Below Honeycomb the action bar is left unchanged.
	 */
	private void setActionBar(String title, String subtitle) {
		Drawable colorDrawable = new ColorDrawable(MainActivity.currentColor);
		Drawable bottomDrawable = getResources().getDrawable(
				R.drawable.actionbar_bottom);
		LayerDrawable ld = new LayerDrawable(new Drawable[] { colorDrawable,
				bottomDrawable });

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ActionBar abar = getActionBar();
			View viewActionBar = getLayoutInflater().inflate(
					R.layout.action_bar_home, null);
			ActionBar.LayoutParams params = new ActionBar.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
					Gravity.CENTER);
			TextView textviewTitle = (TextView) viewActionBar
					.findViewById(R.id.actionbar_textview);

			textviewTitle.setText(title);
			abar.setCustomView(viewActionBar, params);
			abar.setBackgroundDrawable(ld);
			abar.setDisplayShowCustomEnabled(true);
			abar.setDisplayShowTitleEnabled(false);
			abar.setDisplayHomeAsUpEnabled(true);
			abar.setHomeButtonEnabled(true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getActionBar().setIcon(R.drawable.logo2);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		menu.add(0, 0, 0, "공유")
				.setIcon(R.drawable.icon_share).setShowAsAction(
						MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Called, when a button is pressed in the menu.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Item id 0 is the share item added in onCreateOptionsMenu. Every other item, including
		// the home/up button, finishes the activity.
		switch (item.getItemId()) {
		case 0: {
			screenShot();
			return true;
		}
		}

		finish();
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Captures the whole window through the root view's drawing cache, saves it as a JPEG, and
	 * offers it through a chooser as an EXTRA_STREAM file URI.
	 */
	public void screenShot() {
		View rootView = rview.getRootView();
		rootView.setDrawingCacheEnabled(true);
		Bitmap bm = rootView.getDrawingCache();

		// Must run before fpath is read below, because saveScreen assigns it. A failed save
		// clears it, and nothing is shared.
		saveScreen(bm);
		if (fpath == null) return;

		Intent sharing = new Intent(Intent.ACTION_SEND);

		File file = new File(fpath);
		Uri uri = Uri.fromFile(file);
		sharing.addCategory(Intent.CATEGORY_DEFAULT);
		sharing.putExtra(Intent.EXTRA_TITLE, "재무계산기");
		sharing.putExtra(Intent.EXTRA_STREAM, uri);
		sharing.setType("image/jpg");
		startActivity(Intent.createChooser(sharing, "공유"));

	}
	
	/**
	 * Groups digits in threes, so "1234567" becomes "1,234,567" and "-1234" becomes "-1,234". An
	 * empty string returns "", and non-integer text throws NumberFormatException.
	 */
	public String makeStringComma(String str) {
	    if (str.length() == 0 )
	        return "";
	    long value = Long.parseLong(str);
	    DecimalFormat format = new DecimalFormat("###,###");
	    return format.format(value);
	}
	
	public void saveScreen(Bitmap bm) {
		// The file name includes the current milliseconds, so successive saves get different
		// names.
		fpath = "sdcard/DCIM/hsfical" + String.valueOf(System.currentTimeMillis()) + ".jpg";
		try {
			FileOutputStream out = new FileOutputStream(fpath);
			// Quality is 90 on a scale of 0 to 100.
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			fpath = null;
			ToastMessageBox("이미지를 저장하지 못했습니다.");
		}
	}

	public void ToastMessageBox(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

}
