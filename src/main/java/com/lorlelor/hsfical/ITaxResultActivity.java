/*
 * Shows the result of a tax calculation: onCreate reads amounts, child ages and a count from
 * Intent extras and passes them to resultITAX. resultITAX scales the amounts by 10000, counts the
 * children and picks the with-partner or without-partner method. That method fills the shared
 * double fields with deductions, a tax base, a bracketed tax, a 10% credit and the amount payable,
 * then calls itaxSetData. itaxSetData scales each figure back down, rounds it, formats it with
 * commas and writes it into the TextViews. The share menu item calls screenScreenShot-style code
 * in screenShot, which captures the window, has saveScreen write a JPEG and set fpath, and then
 * sends that file through a chooser.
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
import android.util.Log;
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

/**
 * Result screen; the AdapterView.OnItemClickListener implementation has an empty body.
 */
public class ITaxResultActivity extends HwaniSherlockActivity implements AdapterView.OnItemClickListener{

	/**
	 * Set to the newest instance in onCreate, so it points at whichever result screen was created
	 * last.
	 */
	static public Activity itaxActivity;
	
	String lifePartner;
	String strID = "";
	String fpath;
	
	Button resultBtn;
	Button resetBtn;
	
	// 수신자 전화번호
	private String sendNumber;
	// 수신자 이미지파일
	ImageView sendimg;
	private ProgressDialog pDialog;
	
    /**
     * Shared state written by the calculation methods and read by itaxSetData. After resultITAX
     * runs, the money fields hold input units times 10000.
     */
    double fundProperty 			=0, realProperty 			=0, debt 							=0;//펀드금액 부동산금액 부채금액 입력
    double childrenAge1				=0, childrenAge2			=0, childrenAge3 					=0, childrenAge4		=0;//자녀연령 나이입력
    double oldPersonNum				=0, childrenCnt 			=0, childrenAge1A					=0, childrenAge2A		=0;//자녀수 자녀들나이
    double childrenAge3A			=0, childrenAge4A 			=0, basicPlusTotal 					=0, totalProperty 		=0;//자녀들나이
    double expenseDeduction 		=0, lifePartnerDeduction 	=0, basicDeduction 					=0, childrenDeduction 	=0;
    double youthPeopleDeduction 	=0, oldPersonDeduction 		=0, packageDeduction 				=0, fundPropertyDeduction	=0;
    double total 					=0, standardTax 			=0, totalTax 						=0, taxDeduction 		=0;
    double moneyPaidTax 			=0;
     
    /**
     * Layout root that screenShot uses to reach the root of the whole view hierarchy.
     */
    LinearLayout rview;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.itaxresult);
		
		itaxActivity = ITaxResultActivity.this;

		rview = (LinearLayout) findViewById(R.id.screen);
		
		Intent it = getIntent();
		// Amounts come in as text that may contain commas. Child ages and the count of older
		// persons come in as plain integers.
		String in1 			= it.getStringExtra("in1");
		String in2			= it.getStringExtra("in2");
		String in3 			= it.getStringExtra("in3");
		String partner 		= it.getStringExtra("partner");
		String ch1 			= it.getStringExtra("child1");
		String ch2 			= it.getStringExtra("child2");
		String ch3 			= it.getStringExtra("child3");
		String ch4 			= it.getStringExtra("child4");
		String old 			= it.getStringExtra("oldman");

		double a1=0,a2=0,a3=0,c1=0,c2=0,c3=0,c4=0,oldman=0;
		
		// An empty string leaves the value at 0. Commas are stripped before parsing, so "1,500"
		// becomes 1500.0.
		if (in1.length()>0) {a1 = Double.parseDouble(in1.replace(",", ""));}
		if (in2.length()>0) {a2 = Double.parseDouble(in2.replace(",", ""));}
		if (in3.length()>0) {a3 = Double.parseDouble(in3.replace(",", ""));}
		
		if (ch1.length()>0) {c1 = Integer.parseInt(ch1);}
		if (ch2.length()>0) {c2 = Integer.parseInt(ch2);}
		if (ch3.length()>0) {c3 = Integer.parseInt(ch3);}
		if (ch4.length()>0) {c4 = Integer.parseInt(ch4);}
		if (old.length()>0) {oldman = Integer.parseInt(old);}
		
	
		// Runs the whole calculation and fills the result views before the action bar is set up.
		resultITAX(a1,a2,a3,partner,c1,c2,c3,c4,oldman);
		
		 setActionBar("상속세 결과","");

		 }
		 
		 /**
		  * Only from Honeycomb on: puts a custom title view into the action bar and paints the bar
		  * with the current colour plus a bottom drawable.
		  */
		 private void setActionBar(String title, String subtitle) {
		  Drawable colorDrawable = new ColorDrawable(MainActivity.currentColor);
		  Drawable bottomDrawable = getResources().getDrawable(R.drawable.actionbar_bottom);
		  Drawable[] layers = new Drawable[] { colorDrawable, bottomDrawable };
		  // LayerDrawable draws its layers in array order, so actionbar_bottom is painted over the
		  // colour.
		  LayerDrawable ld = new LayerDrawable(layers);
		  
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				  ActionBar abar = getActionBar();
				  View viewActionBar = getLayoutInflater().inflate(R.layout.action_bar_home , null);
	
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
		  
		   // The item is added without an id, so its id is 0, which is the id
		   // onOptionsItemSelected matches to start sharing.
		   menu.add("공유").setIcon(R.drawable.icon_share).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		  return super.onCreateOptionsMenu(menu);
		 }
		 
		 @Override
		 public boolean onOptionsItemSelected(MenuItem item) {
		  
		  boolean result = false;
		  // Id 0 is the share item. Any other item, including home/up, finishes the activity.
		  switch (item.getItemId()) {
		  case 0:
		   screenShot();
		   result = true;
		   break;
		  default:
		   finish();
		   result = super.onOptionsItemSelected(item);
		   break;
		  }
		  return result;
		  
		 }
		 
	
	
	/**
	 * 스크린 샷 ( 테스트 )
	*/
	public void screenShot()
	{
		// The root view covers the whole window, not just the result layout.
		View rootView = rview.getRootView();  
	
        // getDrawingCache returns the rendered bitmap only after the cache has been enabled.
        rootView.setDrawingCacheEnabled(true);  
        
        Bitmap bm = rootView.getDrawingCache();  
	
        // saveScreen must run before new File(fpath) because it is what sets fpath. If saving
        // throws, saveScreen clears fpath and nothing is shared.
        saveScreen(bm);
        if (fpath == null) return;
 
        Intent sharing = new Intent(Intent.ACTION_SEND);  
  
        File file = new File(fpath); 

        // Makes a file: scheme Uri from the saved path, and the receiving app reads the image
        // through it.
        Uri uri = Uri.fromFile(file);  
        
        sharing.addCategory(Intent.CATEGORY_DEFAULT);  
        sharing.putExtra(Intent.EXTRA_TITLE, "재무계산기");
        sharing.putExtra(Intent.EXTRA_STREAM, uri);  
        sharing.setType("image/jpg");
         
  
        // Lets the user pick which app receives the JPEG.
        startActivity(Intent.createChooser(sharing, "공유")); 
        
        
	}
	
	/*------------------------------------------------------------------Calculating Start-------------------------------------------------------------------------------*/
	//자녀연령 펀드금액 부동산금액 부채금액 재산합계 입력자료 처리
	public void resultITAX(double fundPropertyIn, double realPropertyIn, double debtIn, String lifePartnerIn, double childAge1In, double childAge2In, double childAge3In, double childAge4In, double oldPersonIn) 
    {
		fundProperty 	= fundPropertyIn; 	realProperty 	= realPropertyIn; 
		debt 			= debtIn; 

		childrenAge1 	= childAge1In; 		childrenAge2 	= childAge2In; 
		childrenAge3 	= childAge3In; 		childrenAge4 	= childAge4In; 
		oldPersonNum 	= oldPersonIn; 	
		
		lifePartner	 	= lifePartnerIn;

		// Inputs are scaled by 10000, so an entry of 5000 becomes 50,000,000. itaxSetData divides
		// by 10000 again for display.
		fundProperty *= 10000;
		realProperty *= 10000;
		debt 		 *= 10000;
		//나이가 입력된 자녀 수 구함
		childrenCnt  = 0;
		// A child counts only when its age is positive, so an empty or 0 age means absent. Filled
		// slots need not be next to each other.
		if (childrenAge1 > 0) {
			childrenCnt += 1;
		}
		if (childrenAge2 > 0) {
			childrenCnt += 1;
		}
		if (childrenAge3 > 0) {
			childrenCnt += 1;
		}
		if (childrenAge4 > 0) {
			childrenCnt += 1;
		}
		
		// Only the exact string "N" selects the without-partner path; any other value, including
		// "Y", selects the with-partner path.
		if(lifePartner.equals("N")){
			calePropertyLifePartnerNo();
		}else{
			calePropertyLifePartnerYes();
		}
	}
	
	//배우자 유 
	public void calePropertyLifePartnerYes() { 

    	//1.상속공제 종합한도액
    	//totalProperty = 재산가액 - 인정된 비트금액 합계액 - 가산해야 할 증여재산가액
    	totalProperty = fundProperty + realProperty - debt; 

    	// Shown on its own row (out5) by itaxSetData.
    	expenseDeduction = 10000000;	// 1.기초공제
              
    	basicDeduction = 20 * 10000000; // 2.일반상속공제
    	            
    	//3.배우자 상속공제   totalProperty=상속공제종합한도액
    	double LifePartner1 = (totalProperty * (1.5 / (1.5 + childrenCnt))) - Math.max(-300.0 * 10000000, 0);	    	            
    	// The share is totalProperty times 1.5/(1.5+childrenCnt). The max(-3e9, 0) term is 0, so
    	// nothing is subtracted. With 1,000,000,000 and two children this gives 428,571,428.6,
    	// which is then raised to the 500,000,000 floor and capped at 3,000,000,000.
    	double LifePartner2 = Math.max(LifePartner1, 50 * 10000000);
    	lifePartnerDeduction = Math.min(30.0 * 100000000, LifePartner2);
    	            
    	// 30,000,000 for each counted child.
    	childrenDeduction = childrenCnt * 3 * 10000000;	// 4.자녀공제

    	//5.미성년자공제     	            
    	if (childrenAge1 > 0 && childrenAge1 < 20) {
    		// 5,000,000 for each year a child is below 20, and only for ages 1 to 19; age 15 gives
    		// 25,000,000.
    		childrenAge1A = (20 - childrenAge1) * 500 * 10000; 
		} else {
			childrenAge1A = 0;
		}
    	if (childrenAge2 > 0 && childrenAge2 < 20) {
    		childrenAge2A = (20 - childrenAge2) * 500 * 10000;
    	} else {
    		childrenAge2A = 0;
		}
    	if (childrenAge3 > 0 && childrenAge3 < 20) {
    		childrenAge3A = (20 - childrenAge3) * 500 * 10000;
    	} else {
    		childrenAge3A = 0;
    	}
    	if (childrenAge4 > 0 && childrenAge4 < 20) {
    		childrenAge4A = (20 - childrenAge4) * 500 * 10000;
    	} else {
    		childrenAge4A = 0;
    	}
    	            
    	youthPeopleDeduction = childrenAge1A + childrenAge2A + childrenAge3A + childrenAge4A;
    	// 30,000,000 for each person counted in the last extra.
    	oldPersonDeduction = oldPersonNum * 3 * 10000000;

    	// A zero packageDeduction here selects the itemized path for standardTax below and the
    	// itemized rows in itaxSetData.
    	if (childrenCnt != 0) {
    		// The itemized sum has a floor of 500,000,000. With children aged 10 and 25 and no
    		// older persons: 200,000,000 + 60,000,000 + 50,000,000 + 0 = 310,000,000, which is
    		// raised to 500,000,000.
    		packageDeduction = Math.max(basicDeduction + childrenDeduction + youthPeopleDeduction + oldPersonDeduction, 50 * 10000000);
    	}else {
    		packageDeduction = 0;
    	}

    	//6.금융재산상속공세
    	fundPropertyDeduction = Math.min(20 * 10000000, Math.max((fundProperty - debt) * 0.2, 2000 * 10000));
    	// 20% of (fund minus debt), clamped between 20,000,000 and 200,000,000; a fund of
    	// 300,000,000 with no debt gives 60,000,000. A zero fund overrides the clamp with 0.
    	if (fundProperty == 0) {
    		fundPropertyDeduction = 0;
    	}
    	total = childrenDeduction + youthPeopleDeduction + oldPersonDeduction;
    	if (packageDeduction != 0) {
    		// The base can come out negative. itaxSetData then shows zero tax rows but still shows
    		// the negative base.
    		standardTax = totalProperty - packageDeduction - lifePartnerDeduction - fundPropertyDeduction;
    	}else {
    		standardTax = totalProperty - basicDeduction - total - lifePartnerDeduction - fundPropertyDeduction;
    	}
		Log.e("ddddd===>", "과세표준="+standardTax);    	
		
    	//7.산출세액
    	if (standardTax <= 10000 * 10000) {
    		totalTax = standardTax * 0.1;
    	}else if (standardTax > 10000 * 10000 && standardTax <= 50000 * 10000) {
    		totalTax = (standardTax * 0.2) - (1000 * 10000);
    	}else if (standardTax > 50000 * 10000 && standardTax <= 100000 * 10000) {
    		totalTax = (standardTax * 0.3) - (6000 * 10000);
    	}else if (standardTax > 100000 *10000 && standardTax <= 300000.0 * 10000) {
    		totalTax = (standardTax * 0.4) - (16000 * 10000);
    	}else if (standardTax > 300000.0 *10000) {
    		totalTax = (standardTax * 0.5) - (46000 * 10000);
    	}
    	
    	//8.세액공제
    	taxDeduction = totalTax * 0.1;

    	//9.납부세액
		moneyPaidTax = totalTax - taxDeduction;

		// The unfloored itemized sum. itaxSetData compares it with packageDeduction to choose
		// between the lump row and the itemized rows.
		basicPlusTotal = basicDeduction		+ 
						 total;


		//결과입력
		itaxSetData("Y");	//배우자 유 : Y

    }
	
	//배우자 무 
	public void calePropertyLifePartnerNo() {
		
    	//1.상속공제 종합한도액
    	//totalProperty = 재산가액 - 인정된 비트금액 합계액 - 가산해야 할 증여재산가액
    	totalProperty = fundProperty + realProperty - debt; 

    	// Shown on its own row (out5) by itaxSetData.
    	expenseDeduction = 10000000;	// 1.기초공제
              
    	basicDeduction = 20 * 10000000; // 2.일반상속공제
    	            
    	//3.배우자 상속공제
    	lifePartnerDeduction = 0;	    	            
    	                
    	// Same per-child and minor rules as the with-partner method, with no partner share.
    	childrenDeduction = childrenCnt * 3 * 10000000;	// 4.자녀공제

    	//5.미성년자공제     	            
    	if (childrenAge1 > 0 && childrenAge1 < 20) {
    		childrenAge1A = (20 - childrenAge1) * 500 * 10000; 
		} else {
			childrenAge1A = 0;
		}
    	if (childrenAge2 > 0 && childrenAge2 < 20) {
    		childrenAge2A = (20 - childrenAge2) * 500 * 10000;
    	} else {
    		childrenAge2A = 0;
		}
    	if (childrenAge3 > 0 && childrenAge3 < 20) {
    		childrenAge3A = (20 - childrenAge3) * 500 * 10000;
    	} else {
    		childrenAge3A = 0;
    	}
    	if (childrenAge4 > 0 && childrenAge4 < 20) {
    		childrenAge4A = (20 - childrenAge4) * 500 * 10000;
    	} else {
    		childrenAge4A = 0;
    	}
    	            
    	youthPeopleDeduction = childrenAge1A + childrenAge2A + childrenAge3A + childrenAge4A;
    	oldPersonDeduction = oldPersonNum * 3 * 10000000;
    	            
    	// Always at least 500,000,000 in this branch, so standardTax always takes the first path.
    	packageDeduction = Math.max(basicDeduction + childrenDeduction + youthPeopleDeduction + oldPersonDeduction, 50 * 10000000);
    	 
    	//6.금융재산상속
    	fundPropertyDeduction = Math.min(20 * 10000000, Math.max((fundProperty - debt) * 0.2, 2000 * 10000));
    	// A zero fund gives no financial deduction, as in the with-partner method.
    	if (fundProperty == 0) {
    		fundPropertyDeduction = 0;
    	}
    	            
    	total = childrenDeduction + youthPeopleDeduction + oldPersonDeduction;
    	if (packageDeduction != 0) {
    		standardTax = totalProperty - packageDeduction - lifePartnerDeduction - fundPropertyDeduction;
    	}else {
    		standardTax = totalProperty - basicDeduction - total - lifePartnerDeduction - fundPropertyDeduction;
    	}
    	            
    	//7.산출세액
    	if (standardTax <= 10000 * 10000) {
    		// Same brackets and offsets as the with-partner method.
    		totalTax = standardTax * 0.1;
    	}else if (standardTax > 10000 * 10000 && standardTax <= 50000 * 10000) {
    		totalTax = (standardTax * 0.2) - (1000 * 10000);
    	}else if (standardTax > 50000 * 10000 && standardTax <= 100000 * 10000) {
    		totalTax = (standardTax * 0.3) - (6000 * 10000);
    	}else if (standardTax > 100000 * 10000 &&standardTax <= 300000.0 * 10000) {
    		totalTax = (standardTax * 0.4) - (16000 * 10000);
    	}else if (standardTax > 300000.0 * 10000) {
    		totalTax = (standardTax * 0.5) - (46000 * 10000);
    	}
    	
    	//8.세액공제
    	taxDeduction = totalTax * 0.1;

    	//9.납부세액
		moneyPaidTax = totalTax - taxDeduction;

		// Kept for display only, as in the with-partner method.
		basicPlusTotal = basicDeduction		+ 
						 total;


		//결과입력
		itaxSetData("N");	//배우자 무 : N
    }
	
	/*------------------------------------------------------------------Calculating End-------------------------------------------------------------------------------*/
      
	/*---------------------------------------------------------------Result Do Start--------------------------------------------------------------------------------*/
	
	public void itaxSetData(String yn){
		
		// Rows start at zero, so the set of rows a branch does not fill shows 0.
		long rout2 = 0;
		long rout4 = 0;
		long rout6 = 0;
		long rout8 = 0;
		long rout10=0;
		long rout12=0;
		long ritax =0;
		
		// Each figure is divided back by 10000 and rounded to the nearest unit; 428,571,428.6
		// becomes 42,857.
		long risum = Math.round(totalProperty/10000);
		long rout5 = Math.round(expenseDeduction/10000);
		long rout3 = Math.round(lifePartnerDeduction/10000);
		
		//배우자 유
		if(yn.equals("Y")){
			// basicPlusTotal is the same sum that packageDeduction takes a max over. This branch
			// is therefore taken only when the 500,000,000 floor raised it. A zero
			// packageDeduction (no children) or one equal to the sum falls to the itemized rows.
			if (packageDeduction > basicPlusTotal) {
				// For example, an itemized sum of 310,000,000 floored to 500,000,000 shows 50,000
				// here and leaves the itemized rows at 0.
				rout2 = Math.round(packageDeduction/10000);
			}else if (packageDeduction <= basicPlusTotal) {
				rout4 =  Math.round(basicDeduction/10000);
				rout6 =  Math.round(childrenDeduction/10000);
				rout8 =  Math.round(youthPeopleDeduction/10000);
				rout10 = Math.round(oldPersonDeduction/10000);
				rout12 = Math.round(total/10000);
			}
			//배우자 무
		} else {
			// packageDeduction is never below 500,000,000 on this path. So the lump row appears
			// only when the floor set it or the sum came to exactly that amount, and a larger sum
			// shows the itemized rows instead.
			if (packageDeduction <= 50 * 10000000) {
				rout2 = Math.round(packageDeduction/10000);
			} else {
				rout4 =  Math.round(basicDeduction/10000);
				rout6 =  Math.round(childrenDeduction/10000);
				rout8 =  Math.round(youthPeopleDeduction/10000);
				rout10 = Math.round(oldPersonDeduction/10000);
				rout12 = Math.round(total/10000);
			}		
		}

		long rout1= Math.round(fundPropertyDeduction/10000);
		long rout7= Math.round(standardTax/10000);
		long rout9 = 0;
		long rout11= 0;
		
		// A negative base zeroes the tax, credit and payable rows, because the first bracket would
		// otherwise yield a negative tax.
		if(standardTax >= 0)
		{
			rout9 = Math.round(totalTax/10000);
			rout11= Math.round(taxDeduction/10000);
			ritax = Math.round(moneyPaidTax/10000);
		}else{
			rout9  = 0;
			rout11 = 0;
			ritax  = 0;
		}
		
		TextView tv_isum = (TextView)findViewById(R.id.isum);
		TextView tv_out1 = (TextView)findViewById(R.id.out1);
		// The second and third rows use the view ids out21 and out22.
		TextView tv_out2 = (TextView)findViewById(R.id.out21);
		TextView tv_out3 = (TextView)findViewById(R.id.out22);
		TextView tv_out4 = (TextView)findViewById(R.id.out4);
		TextView tv_out5 = (TextView)findViewById(R.id.out5);
		TextView tv_out6 = (TextView)findViewById(R.id.out6);
		TextView tv_out7 = (TextView)findViewById(R.id.out7);
		TextView tv_out8 = (TextView)findViewById(R.id.out8);
		TextView tv_out9 = (TextView)findViewById(R.id.out9);
		TextView tv_out10 = (TextView)findViewById(R.id.out10);
		TextView tv_out11 = (TextView)findViewById(R.id.out11);
		TextView tv_out12 = (TextView)findViewById(R.id.out12);
		TextView tv_itax = (TextView)findViewById(R.id.itax);
		
		tv_isum.setText(makeStringComma(String.valueOf(risum)));
		tv_out1.setText(makeStringComma(String.valueOf(rout1)));
		tv_out2.setText(makeStringComma(String.valueOf(rout2)));
		tv_out3.setText(makeStringComma(String.valueOf(rout3)));
		tv_out4.setText(makeStringComma(String.valueOf(rout4)));
		tv_out5.setText(makeStringComma(String.valueOf(rout5)));
		tv_out6.setText(makeStringComma(String.valueOf(rout6)));
		tv_out7.setText(makeStringComma(String.valueOf(rout7)));
		tv_out8.setText(makeStringComma(String.valueOf(rout8)));
		tv_out9.setText(makeStringComma(String.valueOf(rout9)));
		tv_out10.setText(makeStringComma(String.valueOf(rout10)));
		tv_out11.setText(makeStringComma(String.valueOf(rout11)));
		tv_out12.setText(makeStringComma(String.valueOf(rout12)));
		tv_itax.setText(makeStringComma(String.valueOf(ritax)));

		
		
	}
	
	/**
	 * 자리수에 콤마찍기
	*/
	public String makeStringComma(String str) {
	    // Callers pass String.valueOf of a long, which is never empty. The "###,###" pattern
	    // groups by thousands, so 1234567 becomes "1,234,567" and a minus sign is kept.
	    if (str.length() == 0)  
	        return "";
	    long value = Long.parseLong(str);
	    DecimalFormat format = new DecimalFormat("###,###");
	    return format.format(value);    
	}
	
	/**
	 * 스크린 샷 ( 테스트 )
	*/
	public void saveScreen(Bitmap bm)
	{
        // The millisecond timestamp gives each save its own file name. fpath is set before writing
        // so that screenShot can read it afterwards.
        fpath  = "sdcard/DCIM/hsfical" + String.valueOf(System.currentTimeMillis()) + ".jpg";
 
        try
        {
            FileOutputStream out = new FileOutputStream(fpath);
            // Writes the bitmap as JPEG at quality 90, then closes the stream.
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        }
        catch (Exception e)
        {
            // A cleared fpath tells screenShot that the file was not written.
            e.printStackTrace();
            fpath = null;
            ToastMessageBox("이미지를 저장하지 못했습니다.");
        }
	}
	
	
	public void ToastMessageBox(String message)
    {
    	// Short toast on this activity's context, used to report a failed save.
    	Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
	
	/*---------------------------------------------------------------Result Do End--------------------------------------------------------------------------------*/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}
	
}
