/*
 * Shows a result screen that reads two string extras, parses them into an amount and an integer
 * code, derives five pairs of amounts from them and writes each value, grouped with commas, into
 * ten TextViews. onCreate does all of the calculation before it sets up the action bar. The share
 * menu item grabs the root view's drawing cache and hands the bitmap to saveScreen, which writes a
 * JPEG and records its path in fpath. screenShot then reads fpath and opens an ACTION_SEND chooser
 * for that file.
 */
package com.lorlelor.hsfical;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;

public class FourInsuResultActivity extends HwaniSherlockActivity implements AdapterView.OnItemClickListener{

	Button resetBtn,resultBtn;
	LinearLayout rview;
	ImageView sendimg;
	private String sendNumber;
	String strID = "";
	private ProgressDialog pDialog;
	String fpath;
	
	public static Activity fourinsuActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fourinsuresult);
		// Each onCreate overwrites this static field, so it refers to the most recently created
		// instance.
		fourinsuActivity = this;
		rview = (LinearLayout) findViewById(R.id.screen);

		String in1,in2;

		Intent it = getIntent();
		in1 = it.getStringExtra("in1");
		in2 = it.getStringExtra("in2");
		
		double a1 = 0.0;
		// Both extras must be present. An empty in1 leaves a1 at 0, and commas are stripped first,
		// so "1,500,000" parses to 1500000.0. in2 must be plain integer text, or parseInt throws.
		if(in1.length() > 0) { 
			a1 = Double.parseDouble(in1.replace(",", ""));
		}
		
		int a2 = Integer.parseInt(in2);
		
		resultFourInsu(a1,a2);
		
		setActionBar("4대보험 계산 결과","");

	}
	
	/* 액션바 설정 */
	private void setActionBar(String title, String subtitle) {

		Drawable colorDrawable = new ColorDrawable(MainActivity.currentColor);
		Drawable bottomDrawable = getResources().getDrawable(R.drawable.actionbar_bottom);
		// Layers are drawn in array order, so bottomDrawable is painted over the solid colour.
		LayerDrawable ld = new LayerDrawable(new Drawable[] { colorDrawable, bottomDrawable });


		// The custom action bar is applied only on API 11 and above.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ActionBar abar = getActionBar();

			View viewActionBar = getLayoutInflater().inflate(R.layout.action_bar_home, null);
			ActionBar.LayoutParams params = new ActionBar.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT, Gravity.CENTER);
			TextView textviewTitle = (TextView) viewActionBar.findViewById(R.id.actionbar_textview);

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
		
		// Menu.add(CharSequence) gives the item id 0, which is the id onOptionsItemSelected
		// matches to start a share.
		menu.add("공유").setIcon(R.drawable.icon_share).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		return super.onCreateOptionsMenu(menu);
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:	
			screenShot();
			return true;
		// Every other id, such as the home/up button, finishes the activity.
		default:
			finish();
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * saveScreen must run before fpath is read, because it assigns a fresh path on every capture.
	 * It clears fpath when writing the file threw, and then nothing is shared.
	 */
	public void screenShot() {
		View rootView = rview.getRootView();
		rootView.setDrawingCacheEnabled(true);
		// The bitmap holds whatever the root view currently displays, so the whole window is
		// captured, not just rview.
		Bitmap bm = rootView.getDrawingCache();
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
	
	public void resultFourInsu(double in1, int in2){
		
		double rOut11,rOut12,rOut21,rOut22,rOut31,rOut32,rOut41,rOut42,rOut51,rOut52;
		
		// The base for the first pair is clamped to the range 260000..4080000. For example,
		// 5000000 gives 4080000*0.045 = 183600, and 100000 gives 260000*0.045 = 11700.
		if(in1 > 4080000) { 
			rOut11 = 4080000 * 0.045;
			rOut12 = 4080000 * 0.045;
		}else if(in1 < 260000) { 
			rOut11 = 260000 * 0.045;
			rOut12 = 260000 * 0.045;
		}else{
			rOut11 = in1 * 0.045;	
			rOut12 = in1 * 0.045;
		}
		
		rOut21 = in1 * 0.03035;	
		rOut22 = in1 * 0.03035;
		// The third pair is a rate on the second pair, not on in1. For in1 = 2000000, rOut21 =
		// 60700 and rOut31 = 60700*0.0655 = 3975.85.
		rOut31 = rOut21 * 0.0655;	
		rOut32 = rOut22 * 0.0655;
		
		rOut41 = in1 * 0.0065;	
		rOut42 = in1 * 0.0065;
		
		// Only the second column gets an extra amount, chosen by in2 from 1 to 4; any other value
		// adds nothing. For in1 = 2000000 and in2 = 2, rOut42 = 13000 + 9000 = 22000.
		if(in2 == 1) rOut42 += in1 * 0.0025;
		else if(in2 == 2) rOut42 += in1 * 0.0045;
		else if(in2 == 3) rOut42 += in1 * 0.0065;
		else if(in2 == 4) rOut42 += in1 * 0.0085;
		
		// Totals are summed from the unrounded doubles and truncated once. The shown total can
		// therefore differ from the sum of the separately truncated parts.
		rOut51 = rOut11 + rOut21 + rOut31 + rOut41;
		rOut52 = rOut12 + rOut22 + rOut32 + rOut42;
		
		TextView out11 = (TextView) findViewById(R.id.out11);
		TextView out12 = (TextView) findViewById(R.id.out12);
		
		// The (long) cast drops the fraction toward zero before grouping, so 3975.85 is shown as
		// "3,975".
		out11.setText(makeStringComma(String.valueOf((long) rOut11)));
		out12.setText(makeStringComma(String.valueOf((long) rOut12)));
		
		TextView out21 = (TextView) findViewById(R.id.out21);
		TextView out22 = (TextView) findViewById(R.id.out22);
		
		out21.setText(makeStringComma(String.valueOf((long) rOut21)));
		out22.setText(makeStringComma(String.valueOf((long) rOut22)));
		
		TextView out31 = (TextView) findViewById(R.id.out31);
		TextView out32 = (TextView) findViewById(R.id.out32);
		
		out31.setText(makeStringComma(String.valueOf((long) rOut31)));
		out32.setText(makeStringComma(String.valueOf((long) rOut32)));
		
		TextView out41 = (TextView) findViewById(R.id.out41);
		TextView out42 = (TextView) findViewById(R.id.out42);
		
		out41.setText(makeStringComma(String.valueOf((long) rOut41)));
		out42.setText(makeStringComma(String.valueOf((long) rOut42)));
		
		TextView out51 = (TextView) findViewById(R.id.out51);
		TextView out52 = (TextView) findViewById(R.id.out52);
		
		out51.setText(makeStringComma(String.valueOf((long) rOut51)));
		out52.setText(makeStringComma(String.valueOf((long) rOut52)));
	}
	
	
	public void saveScreen(Bitmap bm) {
		// The millisecond timestamp gives each capture a separate file name. An exception clears
		// fpath.
		fpath = "sdcard/DCIM/hsfical" + String.valueOf(System.currentTimeMillis()) + ".jpg";

		try {
			FileOutputStream out = new FileOutputStream(fpath);
			// A quality of 90 on the 0-100 scale balances file size against image detail.
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			fpath = null;
			ToastMessageBox("이미지를 저장하지 못했습니다.");
		}

	}
	
	/**
	 * Groups digits by three, so "1234567" becomes "1,234,567". An empty string returns "", and
	 * text that is not a long makes parseLong throw NumberFormatException.
	 */
	public String makeStringComma(String str) { 
	    if (str.length() == 0) 
	        return ""; 
	    long value = Long.parseLong(str); 
	    DecimalFormat format = new DecimalFormat("###,###"); 
	    return format.format(value); 
	}
	
	/**
	 * 화면내 토스트 메시지값을 만들기 위하여...
	 * */
	public void ToastMessageBox(String message)
	{
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

}
