/*
 * Shows the outcome of a deposit calculation from four string extras: amount, months, yearly rate
 * in percent and a method code. onCreate echoes the inputs, parses them and hands them to
 * resultDeposit. That method computes simple, monthly compound and yearly compound interest, each
 * untaxed and under three tax rates, then displays only the chosen method, truncated and
 * comma-grouped. A share menu item captures the screen to a JPEG through saveScreen and offers it
 * to other apps, with fpath carrying the saved path from saveScreen to screenShot.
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

public class DepositResultActivity extends HwaniSherlockActivity implements AdapterView.OnItemClickListener {

	String strID = "";
	/**
	 * Tax rates in percent; resultDeposit turns each into the fraction of interest kept, e.g. 15.4
	 * gives 0.846.
	 */
	double TAX_PERCENT = 15.4; 
	double TAX_TREATMENT = 9.5; 
	double TAX_LOW = 1.4;

	ImageView sendimg;
	LinearLayout rview;
	String fpath;
    /**
     * Set to the newest instance in onCreate and held until another onCreate replaces it.
     */
    public static Activity depActivity;
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.depositresult);
        
    	depActivity = DepositResultActivity.this;
    	
        rview = (LinearLayout) findViewById(R.id.screen);

		Intent it = getIntent();
		String in1 = it.getStringExtra("in1"); 
		String in2 = it.getStringExtra("in2"); 
		String in3 = it.getStringExtra("in3");
		String in4 = it.getStringExtra("in4");

		TextView tv_out1 = (TextView) findViewById(R.id.inout1);
		TextView tv_out2 = (TextView) findViewById(R.id.inout2);
		TextView tv_out3 = (TextView) findViewById(R.id.inout3);
		TextView tv_out4 = (TextView) findViewById(R.id.inout4);
		TextView tv_drTitle = (TextView) findViewById(R.id.drTitle);

		tv_out1.setText(in1);
		tv_out2.setText(in2);
		tv_out3.setText(in3);
		
		// Codes from the input screen: "1" monthly, "2" yearly, and any other value is shown as
		// simple interest.
		if(in4.equals("1")){
			tv_out4.setText("월복리");
			tv_drTitle.setText("월복리 계산 결과");
		} else if(in4.equals("2")){
			tv_out4.setText("연복리");
			tv_drTitle.setText("연복리 계산 결과");
		} else {
			tv_out4.setText("단리");
			tv_drTitle.setText("단리 계산 결과");
		}
		
		// Commas come from the input field's formatting and must be removed before parsing; e.g.
		// "1,000,000", "12" and "3" give amt 1000000, nper 12 and rate 0.03.
		double amt = Double.parseDouble(in1.replace(",","")); // basic cash
		double nper = Double.parseDouble(in2); // month
		double rate = Double.parseDouble(in3) / 100; // year rate
		
		resultDeposit(amt, nper, rate, in4);
		
        setActionBar("예금계산기 결과","");
    }

	private void setActionBar(String title,String subtitle)
    {
        // Set options for user interface widgets
    	Drawable colorDrawable = new ColorDrawable(MainActivity.currentColor);
		Drawable bottomDrawable = getResources().getDrawable(R.drawable.actionbar_bottom);
		LayerDrawable ld = new LayerDrawable(new Drawable[] { colorDrawable, bottomDrawable });
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){  
			ActionBar abar = getActionBar();
			View viewActionBar = getLayoutInflater().inflate(R.layout.action_bar_home, null);
			ActionBar.LayoutParams params = new ActionBar.LayoutParams(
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
	
	public boolean onCreateOptionsMenu(Menu menu) {
		getActionBar().setIcon(R.drawable.logo2);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);    	

		// Menu.add with only a title gives the item id 0, which onOptionsItemSelected treats as
		// share.
		MenuItem itemShare = menu.add("공유");
    	itemShare.setIcon(R.drawable.icon_share);
    	itemShare.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		return super.onCreateOptionsMenu(menu);
	}    
	
	public boolean onOptionsItemSelected(MenuItem item) {    	
		switch (item.getItemId()) {
		case 0:
			screenShot();
			return true;
		// Any other item, including home, closes the screen.
		default:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);    	
	}

	public void screenShot(){
	    // Captures the whole window from the root view's drawing cache; a null fpath after
	    // saveScreen means the write failed and nothing is shared.
	    View rootView = rview.getRootView();  
	    rootView.setDrawingCacheEnabled(true);
	    Bitmap bm=rootView.getDrawingCache();  
	    
	    saveScreen(bm);
	    if (fpath == null) return;

		Intent sharing = new Intent(Intent.ACTION_SEND);
		
		File file = new File(fpath);
		Uri uri = Uri.fromFile(file);

		sharing.addCategory(Intent.CATEGORY_DEFAULT);
    	sharing.putExtra(Intent.EXTRA_TITLE,"재무계산기");
		
		// The saved file is passed as a file URI in EXTRA_STREAM with an image type, so the
		// chooser lists apps that accept images.
		sharing.putExtra(Intent.EXTRA_STREAM, uri);		//URI 연결
		sharing.setType("image/jpg");

		startActivity(Intent.createChooser(sharing, "공유"));

	}

	public void resultDeposit(double amt, double nper, double rate, String in4){

		// Fractions of interest kept after tax are 0.846, 0.905 and 0.986. Row 1 is untaxed, row 2
		// uses 0.905, row 3 uses 0.846 and row 4 uses 0.986.
		double tax_rate = (100 - TAX_PERCENT) / 100;
		double tax_treat = (100 - TAX_TREATMENT) / 100;
		double tax_low = (100 - TAX_LOW)/100;

		// 단리
		double aint1 = (amt * rate * nper) / 12;
		double apay1 = aint1 + amt;
		double aint2 = aint1 * tax_treat;
		double apay2 = aint2 + amt;
		double aint3 = aint1 * tax_rate;
		double apay3 = aint3 + amt;
		double aint4 = aint1 * tax_low;
		double apay4 = aint4 + amt;
  	
		// 월복리
		double bint1 = Math.pow(1 + rate/12, nper) * amt - amt;
		double bpay1 = bint1 + amt;
		double bint2 = bint1 * tax_treat;
		double bpay2 = bint2 + amt;
		double bint3 = bint1 * tax_rate;
		double bpay3 = bint3 + amt;
		double bint4 = bint1 * tax_low;
		double bpay4 = bint4 + amt;

		// 연복리
		double cint1 = Math.pow((1 + rate), nper/12) * amt - amt;
		double cpay1 = cint1 + amt;
		double cint2 = cint1 * tax_treat;
		double cpay2 = cint2 + amt;
		double cint3 = cint1 * tax_rate;
		double cpay3 = cint3 + amt;
		double cint4 = cint1 * tax_low;
		double cpay4 = cint4 + amt;

		// Defaults to the simple results; the long cast drops the fraction toward zero, so
		// 30,415.96 shows as 30,415.
		long rAint1 = (long) aint1;
		long rApay1 = (long) apay1;	
		long rAint2 = (long) aint2;
		long rApay2 = (long) apay2;	
		long rAint3 = (long) aint3;
		long rApay3 = (long) apay3;
		long rAint4 = (long) aint4;
		long rApay4 = (long) apay4;		
		
		if(in4.equals("1")){
			rAint1 = (long) bint1;
			rApay1 = (long) bpay1;	
			rAint2 = (long) bint2;
			rApay2 = (long) bpay2;	
			rAint3 = (long) bint3;
			rApay3 = (long) bpay3;
			rAint4 = (long) bint4;
			rApay4 = (long) bpay4;
		} else if(in4.equals("2")){
			rAint1 = (long) cint1;
			rApay1 = (long) cpay1;	
			rAint2 = (long) cint2;
			rApay2 = (long) cpay2;	
			rAint3 = (long) cint3;
			rApay3 = (long) cpay3;
			rAint4 = (long) cint4;
			rApay4 = (long) cpay4;
		}

		TextView tv_aint1 = (TextView) findViewById(R.id.aint1);
		TextView tv_apay1 = (TextView) findViewById(R.id.apay1);
		TextView tv_aint2 = (TextView) findViewById(R.id.aint2);
		TextView tv_apay2 = (TextView) findViewById(R.id.apay2);
		TextView tv_aint3 = (TextView) findViewById(R.id.aint3);
		TextView tv_apay3 = (TextView) findViewById(R.id.apay3);
		TextView tv_aint4 = (TextView) findViewById(R.id.aint4);
		TextView tv_apay4 = (TextView) findViewById(R.id.apay4);
		
		// Each long goes through String.valueOf so makeStringComma can parse it back and add
		// grouping.
		tv_aint1.setText(makeStringComma(String.valueOf(rAint1)));
		tv_apay1.setText(makeStringComma(String.valueOf(rApay1)));
		tv_aint2.setText(makeStringComma(String.valueOf(rAint2)));
		tv_apay2.setText(makeStringComma(String.valueOf(rApay2)));
		tv_aint3.setText(makeStringComma(String.valueOf(rAint3)));
		tv_apay3.setText(makeStringComma(String.valueOf(rApay3)));
		tv_aint4.setText(makeStringComma(String.valueOf(rAint4)));
		tv_apay4.setText(makeStringComma(String.valueOf(rApay4)));
	}
	
	public void saveScreen(Bitmap bm){
			// The millisecond timestamp gives each capture a new file name. A failed write
			// clears fpath, so screenShot shares nothing.
			fpath = "sdcard/DCIM/hsfical"+String.valueOf(System.currentTimeMillis())+".jpg";
			try {
				FileOutputStream out = new FileOutputStream(fpath);
				// Writes the bitmap as JPEG at quality 90 of 100.
				bm.compress(Bitmap.CompressFormat.JPEG, 90, out);  
				out.close();
			} catch(Exception e)  {
				e.printStackTrace();
				fpath = null;
				ToastMessageBox("이미지를 저장하지 못했습니다.");
			}	
	}
	
	/**
	 * Same grouping as the input screen: empty input gives empty, otherwise a long formatted with
	 * the "###,###" pattern, e.g. 1025380 becomes 1,025,380.
	 */
	public String makeStringComma(String str){
		if (str.length() == 0)
			return "";
		long value = Long.parseLong(str);
		DecimalFormat format = new DecimalFormat("###,###");
		return format.format(value);
		
	}
	
	public void ToastMessageBox(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	} 
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	} 	
}
