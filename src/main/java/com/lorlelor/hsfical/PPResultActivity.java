/*
 * Turns the nine pension inputs from PPActivity into eight results, computed once in onCreate and
 * shown as text. The age figures come from plain year arithmetic. The balances and payouts come
 * from FicalUtil's FV, PMT and PV, with each step feeding the next: accumulated savings, then
 * savings after the deferral period, then the monthly payout over the receipt period, then that
 * payout discounted by inflation. The share menu item captures the screen to a JPEG and offers it
 * through a chooser.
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
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PPResultActivity extends HwaniSherlockActivity implements OnItemClickListener {
	public static Activity ppActivity;

	TextView out1;
	TextView out2;
	TextView out3;
	TextView out4;
	TextView out5;
	TextView out6;
	TextView out7;
	TextView out8;
	


	LinearLayout rview;
	ImageView sendimg;
	
	String fpath;
	
	private ProgressDialog pDialog;

	private String sendNumber;

	String strID = "";


	@SuppressLint("SimpleDateFormat")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ppresult);
		
		ppActivity = this;
		rview = (LinearLayout)findViewById(R.id.screen);
		
		out1 = (TextView)findViewById(R.id.out1);
		out2 = (TextView)findViewById(R.id.out21);
		out3 = (TextView)findViewById(R.id.out22);
		out4 = (TextView)findViewById(R.id.out4);
		out5 = (TextView)findViewById(R.id.out5);
		out6 = (TextView)findViewById(R.id.out6);
		out7 = (TextView)findViewById(R.id.out7);
		out8 = (TextView)findViewById(R.id.out8);
		
		Intent it = getIntent();
		
		String in1,in2,in3,in4,in5,in6,in7,in8,in9;
		
		in1 = it.getStringExtra("in1");
		in2 = it.getStringExtra("in2");
		in3 = it.getStringExtra("in3");
		in4 = it.getStringExtra("in4");
		in5 = it.getStringExtra("in5");
		in6 = it.getStringExtra("in6");
		in7 = it.getStringExtra("in7");
		in8 = it.getStringExtra("in8");
		in9 = it.getStringExtra("in9");
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");

		Date today = new Date();
		
		int rOut1,rOut2,rOut5,rOut6;
		
		// 나이
		rOut1 = Integer.parseInt(sdf.format(today)) - Integer.parseInt(in1);

		out1.setText(String.valueOf(rOut1));
		
		// Age at joining is the join year in in2 minus the birth year in in1, e.g. 30 when joining
		// 30 years after birth.
		rOut2 = Integer.parseInt(in2) - Integer.parseInt(in1);

		out2.setText(String.valueOf(rOut2));
		
		// 적립금1
		double rate,nper,pmt,ret;		
		long rOut3L;
		
		// The annual percent in in5 becomes a monthly rate, and the years in in3 become months:
		// "6" and "20" give 0.005 and 240.
		rate = Double.parseDouble(in5)/100/12;
		nper = Double.parseDouble(in3)*12;
		pmt = Double.parseDouble(in4);
		ret = FicalUtil.FV(rate,nper,pmt,0,0);
		// The cast to long truncates ret before the sign is flipped, so the fraction is dropped
		// first.
		rOut3L = (long)ret*-1;

		out3.setText(makeStringComma(String.valueOf(rOut3L)));
		
		double r4_rate,r4_pv,r4_pmt,r4_nper,r4_ret;		
		long rOut4l;
		
		// The deferral step uses the yearly rate in in8 over in7 whole years, with the savings
		// balance as the present value.
		r4_rate = Double.parseDouble(in8)/100;
		r4_nper = Double.parseDouble(in7);
		r4_pmt = 0;
		r4_pv = rOut3L;
		
		r4_ret = FicalUtil.FV(r4_rate,r4_nper,r4_pmt,r4_pv,1);
		rOut4l = (long)r4_ret*-1;

		out4.setText(makeStringComma(String.valueOf(rOut4l)));
		Log.e("개인연금 적립금1===>",in1+"/"+in2+"/"+in3+"/"+in4+"/"+in5+"/"+in6+"/"+in7+"/"+in8+"/"+in9);
		Log.e("개인연금 적립금2===>",r4_rate+"/"+r4_nper+"/"+r4_pv+"/"+r4_ret+"/");
		
		// Age when payouts start is the join year plus payment years plus deferral years, minus
		// the birth year. rOut6 adds the receipt years in in9 to give the age when payouts end.
		rOut5 = Integer.parseInt(in2) + Integer.parseInt(in3) + Integer.parseInt(in7) - Integer.parseInt(in1);

		out5.setText(String.valueOf(rOut5));

		
		rOut6 = Integer.parseInt(in2) + Integer.parseInt(in3) + Integer.parseInt(in7) + Integer.parseInt(in9) - Integer.parseInt(in1);

		out6.setText(String.valueOf(rOut6));
		
		double r7_rate,r7_nper,r7_fv,r7_pv;		
		double rOut7f;
		
		// Same post-retirement percent as above, but as a monthly rate over the in9 years counted
		// in months: "3" and "20" give 0.0025 and 240.
		r7_rate = Double.parseDouble(in8)/100.0/12.0;
		r7_nper = Integer.parseInt(in9)*12;
		r7_pv = rOut4l;
		r7_fv = 0;

		// The payment that spends the deferred balance rOut4l down to zero, printed with one
		// decimal.
		rOut7f = FicalUtil.PMT(r7_rate,r7_nper,r7_pv,r7_fv,0)*-1;
	
		out7.setText(String.format("%.1f",rOut7f));
		
		double r8_rate,r8_nper,r8_pmt,r8_fv;		
		double rOut8f;
		
		// The inflation percent in in6 becomes a yearly rate, e.g. "2" gives 0.02.
		r8_rate = Integer.parseInt(in6)/100.0;
		
		// Years from now until payouts start: the join year plus payment and deferral years, minus
		// the current year. For example, joining 5 years ago with 20 payment years and 10 deferral
		// years gives 25.
		r8_nper = Integer.parseInt(in2) + Integer.parseInt(in3) + Integer.parseInt(in7) - Integer.parseInt(sdf.format(today));
		
		r8_fv = rOut7f;
		r8_pmt = 0;

		rOut8f = FicalUtil.PV(r8_rate,r8_nper,r8_pmt,r8_fv,1)*-1;
	
		out8.setText(String.format("%.1f",rOut8f));
		
		setActionBar("개인연금 결과", "");

	}


	private void setActionBar(String title, String subtitle) {

		Drawable colorDrawable = new ColorDrawable(MainActivity.currentColor);

		Drawable bottomDrawable = getResources().getDrawable(R.drawable.actionbar_bottom);


		LayerDrawable ld = new LayerDrawable(new Drawable[] { colorDrawable, bottomDrawable });

		// check if device sdk is above 3.0 or 3.0
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

			ActionBar abar = getActionBar();
			View viewActionBar = getLayoutInflater().inflate(R.layout.action_bar_home, null);
			ActionBar.LayoutParams params = new ActionBar.LayoutParams(//Center the textview in the ActionBar !
					LayoutParams.WRAP_CONTENT, 
					LayoutParams.MATCH_PARENT,
					Gravity.CENTER);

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
		getActionBar().setIcon(R.drawable.logo2); // 메뉴에 올라가는 아이콘 처리
		getSupportActionBar().setDisplayHomeAsUpEnabled(true); // 타이틀바 변경

		// The item is added without an id, so its item id is 0, which onOptionsItemSelected maps
		// to screenShot.
		menu.add("공유")
		.setIcon(R.drawable.icon_share)
		.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		return super.onCreateOptionsMenu(menu);
	}


	// This method is called once the menu is selected
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any other id, such as the home button, closes the screen.
		switch (item.getItemId()) {
		case 0:
			screenShot();
			break;
		default:
			finish();
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}
	
	
		/**
		 * Captures the root view's drawing cache, writes it to fpath, then offers that file
		 * through a share chooser. Nothing is offered when the write failed.
		 */
		public void screenShot() {
		View rootView = rview.getRootView();
		rootView.setDrawingCacheEnabled(true);
		Bitmap bm = rootView.getDrawingCache();
		
		saveScreen(bm);
		// fpath is the field saveScreen has just set, and it is null only after a failed write.
		if (fpath == null) return;
		
		final Intent sharing = new Intent(Intent.ACTION_SEND);

		File file = new File(fpath);
		Uri uri = Uri.fromFile(file);
		
		sharing.addCategory(Intent.CATEGORY_DEFAULT);
		sharing.putExtra(Intent.EXTRA_TITLE, "재무계산기");
		sharing.putExtra(Intent.EXTRA_STREAM,uri);
		sharing.setType("image/jpg");
		
		startActivity(Intent.createChooser(sharing, "공유"));
		
	}

	public String makeStringComma(String str) {
		if (str.length() == 0)
			return "";
		long value = Long.parseLong(str);
		DecimalFormat format = new DecimalFormat("###,###");
		return format.format(value);
	}


	/**
	 * Names the file with the current millisecond time so each capture gets its own name, then
	 * writes it as a JPEG at quality 90. On any exception it clears fpath and shows a toast.
	 */
	public void saveScreen(Bitmap bitmap) {
		
		fpath = "sdcard/DCIM/hsfical" + String.valueOf(System.currentTimeMillis()) + ".jpg";

		try {
			FileOutputStream out = new FileOutputStream(fpath);
			// 비트맵 파일로 변환 - 지정된 경로에 생성
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			fpath = null;
			ToastMessageBox("이미지를 저장하지 못했습니다.");
		}
	}
	public void ToastMessageBox(String message) {
		Toast.makeText(PPResultActivity.this, message, Toast.LENGTH_SHORT).show();

	}


}
