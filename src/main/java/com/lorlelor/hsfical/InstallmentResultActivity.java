/*
 * Shows the outcome of an installment savings calculation from the three strings passed by
 * InstallmentActivity. onCreate echoes the inputs, converts them to numbers and calls
 * resultInstallment. That method computes simple interest on the monthly deposits, derives three
 * after-tax variants and fills the result views with comma-formatted whole amounts. The share menu
 * item captures the screen as a JPEG through saveScreen and offers it to other apps; saveScreen
 * reports failure to screenShot by leaving fpath null. Any other menu item closes the screen.
 */
package com.lorlelor.hsfical;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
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

public class InstallmentResultActivity extends HwaniSherlockActivity implements AdapterView.OnItemClickListener {

	TextView input1, input2, input3, retValue;
	LinearLayout rview;
	ImageView sendimg;
	Button resultBtn, resetBtn;
	String strID = "";
	/**
	 * Tax rates in percent. Each one is subtracted from the pre-tax interest in resultInstallment
	 * for one of the three taxed results.
	 */
	double TAX_PERCENT = 15.4;
	double TAX_TREATMENT = 9.5;
	double TAX_LOW = 1.4;
	/**
	 * Path of the last saved screenshot, or null when saving failed.
	 */
	String fpath;
	
	/**
	 * Assigned in onCreate, so it holds the most recently created result screen.
	 */
	public static Activity installActivity;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.installresult);

        installActivity = this;
        
        rview = (LinearLayout)findViewById(R.id.screen);
 
		Intent it = getIntent();
		String in1 = it.getStringExtra("in1");
		String in2 = it.getStringExtra("in2");
		String in3 = it.getStringExtra("in3");
        
		TextView tv_out1 = (TextView) findViewById(R.id.inout1);
		TextView tv_out2 = (TextView) findViewById(R.id.inout2);
		TextView tv_out3 = (TextView) findViewById(R.id.inout3);
		tv_out1.setText(in1);
		tv_out2.setText(in2);
		tv_out3.setText(in3);

		// The deposit arrives with thousands separators, so commas are removed before parsing. The
		// rate is a yearly percentage, e.g. 3 becomes 0.03.
		double amt = Double.parseDouble(in1.replace(",", ""));
		double nper = Double.parseDouble(in2);
		double rate = Double.parseDouble(in3) / 100;

		resultInstallment( amt, nper, rate );
        
        setActionBar("적금계산기 결과", "");	

    }
    
	private void setActionBar(String title, String subtitle) {
		Drawable colorDrawable = new ColorDrawable(MainActivity.currentColor); 
		Drawable bottomDrawable = getResources().getDrawable(R.drawable.actionbar_bottom); 
		LayerDrawable ld = new LayerDrawable(new Drawable[] { colorDrawable, bottomDrawable }); 

	    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			ActionBar abar = getActionBar();
			View viewActionBar = getLayoutInflater().inflate(R.layout.action_bar_home, null);
			ActionBar.LayoutParams params = new ActionBar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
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
		this.getActionBar().setIcon(R.drawable.logo2);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Added without an explicit id, so the item's id is 0, which onOptionsItemSelected matches
		// to start sharing.
		menu.add("공유").setIcon(R.drawable.icon_share).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
	    	screenShot();
			return true;
		default:
			  // Every other item, including home/up, closes the screen.
			  finish();
		      return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
	
	public void screenShot() {
		
		View rootView = rview.getRootView();
		// Enables the drawing cache so getDrawingCache returns a bitmap of the whole window's view
		// tree.
		rootView.setDrawingCacheEnabled(true);
    	Bitmap bm = rootView.getDrawingCache();
    	
    	saveScreen(bm);
    	if (fpath == null) return;
    	
		Intent sharing = new Intent(Intent.ACTION_SEND);
		File file = new File(fpath);
		// The saved file is shared as a file URI with a JPEG type through a chooser.
		Uri uri = Uri.fromFile(file);
		sharing.addCategory(Intent.CATEGORY_DEFAULT);
		sharing.putExtra(Intent.EXTRA_TITLE, "재무계산기");
		sharing.putExtra(Intent.EXTRA_STREAM, uri);
		sharing.setType("image/jpg");
		startActivity(Intent.createChooser(sharing ,"공유"));				
		
	}
	
	/**
	 * The interest sums n(n+1)/2 months of monthly rate on the deposit: amt × rate/12 × n(n+1)/2.
	 * Example: 100,000 a month for 12 months at 3% gives 100000 × 0.0025 × 78 = 19,500 interest
	 * and 1,219,500 paid out. The 15.4% case keeps 19,500 − 3,003 = 16,497. The 9.5% case gives
	 * 17,647 after truncating 17,647.5, and the 1.4% case gives 19,227.
	 */
	public void resultInstallment( double amt, double nper, double rate ) {
		
		double total = 0, iaint1 = 0, iaint2 = 0, iaint3 = 0, iaint4 = 0;
		double iapay1 = 0, iapay2 = 0, iapay3 = 0, iapay4 = 0;
		long rTotal = 0, rAint1 = 0, rAint2 = 0, rAint3 = 0, rAint4 = 0;
		long rApay1 = 0, rApay2 = 0, rApay3 = 0, rApay4 = 0;

		// 총납입액 구하기
		total = amt * nper;
		
		// 세전(비과세) 이자
		iaint1 = (amt * (rate / 12) * nper * (1+nper) / 2) ;
		// Casting to long drops the fraction, so displayed amounts are whole numbers rounded
		// toward zero.
		rAint1 = (long)iaint1; 
		// Each payout is that case's interest plus the total deposited, amt × nper.
		iapay1 = iaint1 + total;
		rApay1 = (long)iapay1; 

		// 세금우대에 대한 이자 계산
		iaint2 = iaint1 - (( TAX_TREATMENT * iaint1 ) / 100);
		rAint2 = (long)iaint2; 
		iapay2 = iaint2 + total;
		rApay2 = (long)iapay2; 

		// 일반과세 상품에 대한 이자 계산
		iaint3 = iaint1 - (( TAX_PERCENT * iaint1 ) / 100);
		rAint3 = (long)iaint3;
		iapay3 = iaint3 + total;
		rApay3 = (long)iapay3; 

		// 최저과세 상품에 대한 이자 계산
		iaint4 = iaint1 - (( TAX_LOW * iaint1 ) / 100);
		rAint4 = (long)iaint4; 
		iapay4 = iaint4 + total;
		rApay4 = (long)iapay4; 
		
		
		// 총 납입금액
		rTotal = (long)total;
		
		// Each pair of views shows interest and payout for one tax case. The values are strings of
		// longs, so makeStringComma can parse them.
		TextView tv_aint1 = (TextView) findViewById(R.id.aint1);
		TextView tv_apay1 = (TextView) findViewById(R.id.apay1);
		tv_aint1.setText(makeStringComma(String.valueOf(rAint1)));
		tv_apay1.setText(makeStringComma(String.valueOf(rApay1)));

		TextView tv_aint2 = (TextView) findViewById(R.id.aint2);
		TextView tv_apay2 = (TextView) findViewById(R.id.apay2);
		tv_aint2.setText(makeStringComma(String.valueOf(rAint2)));
		tv_apay2.setText(makeStringComma(String.valueOf(rApay2)));

		TextView tv_aint3 = (TextView) findViewById(R.id.aint3);
		TextView tv_apay3 = (TextView) findViewById(R.id.apay3);
		tv_aint3.setText(makeStringComma(String.valueOf(rAint3)));
		tv_apay3.setText(makeStringComma(String.valueOf(rApay3)));

		TextView tv_aint4 = (TextView) findViewById(R.id.aint4);
		TextView tv_apay4 = (TextView) findViewById(R.id.apay4);
		tv_aint4.setText(makeStringComma(String.valueOf(rAint4)));
		tv_apay4.setText(makeStringComma(String.valueOf(rApay4)));

		TextView tv_total = (TextView) findViewById(R.id.atotal);
		tv_total.setText(makeStringComma(String.valueOf(rTotal)));
		
	}
	
	/**
	 * Here the input is always String.valueOf of a long, so it is never empty and holds no commas.
	 */
	public String makeStringComma(String str) {
		if (str.length() == 0)
			return "";
		long value = Long.parseLong(str);
		DecimalFormat format = new DecimalFormat("###,###");
		return format.format(value);
	}	

	public void saveScreen(Bitmap bm){
		// Named by the current time in milliseconds, so each capture gets its own file.
		fpath = "sdcard/DCIM/hsfical"+String.valueOf(System.currentTimeMillis())+".jpg";
		try {
			FileOutputStream out = new FileOutputStream(fpath);
			// 캡쳐한 파일을 지정 경로로 저장시킨다
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			// A cleared fpath tells screenShot to share nothing.
			e.printStackTrace();
			fpath = null;
			ToastMessageBox("이미지를 저장하지 못했습니다.");
		}
	}	

	/**
	 * Shows a short toast, used here for the save-failure message.
	 */
	public void ToastMessageBox(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
}
