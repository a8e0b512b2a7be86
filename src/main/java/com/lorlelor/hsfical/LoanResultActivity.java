/*
 * Shows a monthly loan repayment schedule and its total, computed from four text values passed in
 * the launching Intent, and lets the user share a screenshot of it. onCreate parses the extras,
 * and resultLoan picks one of three schedule methods by a repayment-type code. Each method builds
 * one row map per month, writes the grand total into atotal and hands the rows to a LoanAdapter on
 * the list. Tapping the total or the share menu item calls sharing, which captures the window,
 * writes it to a JPEG through saveScreen and offers it through a send chooser; fpath carries the
 * file path between them.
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
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class LoanResultActivity extends HwaniSherlockActivity {
	private ProgressDialog pDialog;
    String strID = "";
    /**
     * Set to the running instance in onCreate, so it holds the most recently created result
     * screen.
     */
    static public Activity loanActivity;
    Button  resultBtn;
    Button  resetBtn;
    TextView    atotal;
    ListView lview;
    LinearLayout    rview;
    ImageView   sendimg;
    /**
     * Path of the last saved screenshot: written by saveScreen, read by sharing, and null after a
     * failed save.
     */
    String  fpath;
    private String sendNumber;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);  
        
        setContentView(R.layout.loanresult);
        
        loanActivity = LoanResultActivity.this;
        rview = (LinearLayout)findViewById(R.id.screen);
        Intent it = getIntent();
        String  in1  = it.getStringExtra("in1");
        String  in2  = it.getStringExtra("in2");
        String  in3  = it.getStringExtra("in3");
        String  in4  = it.getStringExtra("in4");
        // An empty principal stays 0. Otherwise grouping commas are stripped first, so "1,200,000"
        // parses to 1200000.
        double  a1  = 0L;
        if(in1.length() > 0) {
            a1  = Double.parseDouble(in1.replace(",", ""));
        }
        // The month count and the percentage rate are parsed as given, and the rate becomes a
        // fraction, so "12" turns into 0.12. in4 is the repayment-type code that resultLoan
        // switches on.
        double  a2  = Double.parseDouble(in2);
        double  a3  = Double.parseDouble(in3)/100.0;
        int a4  = Integer.parseInt(in4);
        atotal = (TextView)findViewById(R.id.atotal);
        lview = (ListView)findViewById(android.R.id.list);
        Log.d("=====>", a4 + "");
        // The views must be looked up before this call, since each schedule method writes into
        // atotal and lview.
        resultLoan( a1,
                    a2,
                    a3,
                    a4);
   
        // Tapping the total starts the same screenshot share as the menu item.
        atotal.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                sharing();
            }
        });
        setActionBar("대출금상환 결과", "");
    }
	 /**
	  * saveScreen must run before fpath is read, because it is what assigns the path. A failed
	  * save clears it, and nothing is shared.
	  */
	 private void sharing() {
	     // The root view covers the whole window, so the capture takes in the action bar as well
	     // as the result layout. Enabling the drawing cache first lets getDrawingCache return a
	     // bitmap of the current content.
	     View    rootView  = rview.getRootView();
	     rootView.setDrawingCacheEnabled(true);
	     Bitmap  bm = rootView.getDrawingCache();
	     saveScreen(bm);
	     if (fpath == null) return;
	     Intent    sharing = new Intent(Intent.ACTION_SEND);
	     File f = new File(fpath);
	     Uri uri = Uri.fromFile(f);
	     sharing.addCategory(Intent.CATEGORY_DEFAULT);
	     sharing.putExtra(Intent.EXTRA_TITLE, "재무계산기");
	     sharing.putExtra(Intent.EXTRA_STREAM, uri);
	     sharing.setType("image/jpg");
	     startActivity(Intent.createChooser(sharing, "공유"));
	 }
    /**
     * Layers the action_bar_bottom drawable over a ColorDrawable of MainActivity.currentColor and
     * replaces the text title with a centred custom view. Below Honeycomb nothing is changed.
     */
    private void setActionBar(String title, String subtitle) {    	
    	Drawable colorDrawable = new ColorDrawable(MainActivity.currentColor);
    	Drawable bottomDrawable = getResources().getDrawable(R.drawable.actionbar_bottom);
    	LayerDrawable ld = new LayerDrawable(new Drawable[] { colorDrawable, bottomDrawable });

		final int sdk = android.os.Build.VERSION.SDK_INT;
		if (sdk >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			ActionBar abar = getActionBar();
			View viewActionBar = getLayoutInflater().inflate(
					R.layout.action_bar_home, null);
			ActionBar.LayoutParams params = new ActionBar.LayoutParams(
					ActionBar.LayoutParams.WRAP_CONTENT, // Width of TextView
					ActionBar.LayoutParams.MATCH_PARENT, // Height of TextView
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
    	// The share item is added without an explicit id, so its id is 0, which is the case
    	// onOptionsItemSelected matches.
    	menu.add("공유").setIcon(R.drawable.icon_share).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		 switch (item.getItemId()) {
     	case 0:
        	// 공유하기
        	sharing();
            return true;
         
         // Any other item, such as the home-as-up button, closes this screen.
         default:
        	 finish();
        	 break;
     }
		return super.onOptionsItemSelected(item);
	}
	
    /**
     * Code 0 gives equal principal payments and 1 pays interest only, with the whole principal due
     * in the last month. Code 2 gives equal total payments. Any other code leaves the total and
     * the list unset.
     */
    public void resultLoan(double in1, double in2, double in3, int in4) {
        switch (in4) {
        case    0:
            principalDivisionRepay( in1,
                                    in2,
                                    in3);
            break;
        case    1:
            principalAllRepay(in1,
                              in2,
                              in3);
            break;
        case    2:
            principalEqualizeRepay(in1,
                                   in2,
                                   in3);
            break;
            
        default:
            break;
        }
    }
    /**
     * Equal instalments. Payment = P*c1*c2/(c2-1), where c1 = rate/12 and c2 = (1+c1)^months. For
     * example, 1,200,000 over 12 months at 0.12 gives c1 = 0.01, c2 ≈ 1.126825 and a payment of ≈
     * 106,619. A rate of 0 makes c2-1 zero, so the payment is then the principal over the months.
     */
    public void principalEqualizeRepay( double  in1,
                                        double  in2,
                                        double  in3) {
        double  repayMoney  = 0L;
        double  remainLoan  = in1;
        double  targetinterest  = 0L;
        double  paymentEqualTarget  = 0L;
        
        double  c1 = in3/12;
        double  c2  = Math.pow((1+c1), in2);
        repayMoney = c1 == 0 ? remainLoan/in2 : (remainLoan*in3*c2)/(12*(c2-1));
        
        ArrayList<HashMap>  arlist = new ArrayList<HashMap>();
        
        // Each month, interest is charged on the balance before payment, and the rest of the fixed
        // payment reduces the balance. In the example above, month 1 has 12,000 interest, ≈ 94,619
        // principal and ≈ 1,105,381 remaining.
        for (int i = 1; i <= in2; i++) {
            paymentEqualTarget  = repayMoney;
            targetinterest  = remainLoan*c1;
            remainLoan    = remainLoan-(paymentEqualTarget-targetinterest);
           
            // Casting to long drops the fraction.
            long p1 = (long)paymentEqualTarget;
            long p2 = (long)(paymentEqualTarget - targetinterest);
            long p3 =(long)targetinterest;
            long p4 =(long)remainLoan;
            HashMap<String, String>     row = new HashMap<String, String>();
            row.put("col1",String.valueOf(i));
            row.put("col2",makeStringComma(String.valueOf(p1)));
            row.put("col3",makeStringComma(String.valueOf(p2)));
            row.put("col4",makeStringComma(String.valueOf(p3)));
            row.put("col5",makeStringComma(String.valueOf(p4)));
            arlist.add(row);
        }
        // The total is the payment times the months, rounded: ≈ 1,279,423 in the example. It is
        // computed from unrounded values, so it can differ slightly from the sum of the truncated
        // rows.
        atotal.setText(makeStringComma(String.valueOf(Math.round(repayMoney*in2))));
        LoanAdapter adapter = new LoanAdapter(LoanResultActivity.this,
                arlist);
        lview.setAdapter(adapter);
    }
    /**
     * Interest-only loan: interest is fixed on the full principal every month. For 1,200,000 over
     * 12 months at 0.12, months 1 to 11 show 12,000 paid, 0 principal and 1,200,000 remaining.
     * Month 12 shows 1,212,000 paid, and the total is 12,000*12 + 1,200,000 = 1,344,000.
     */
    public void principalAllRepay(   double  in1,
                                     double  in2,
                                     double  in3) {
        double  remainLoan  = in1;
        double  targetinterest  = (remainLoan*in3)/12;
        ArrayList<HashMap>  arlist = new ArrayList<HashMap>();
        for (int i = 1; i <= in2; i++) {
            // principal is repaid in full with the last instalment
            if (i == in2) {
                long p1 =(long)(targetinterest+remainLoan);
                long p2 =(long)remainLoan;
                long p3 =(long)targetinterest;
                long p4 =0L;
                HashMap<String, String>     row = new HashMap<String, String>();
                row.put("col1",String.valueOf(i));
                row.put("col2",makeStringComma(String.valueOf(p1)));
                row.put("col3",makeStringComma(String.valueOf(p2)));
                row.put("col4",makeStringComma(String.valueOf(p3)));
                row.put("col5",makeStringComma(String.valueOf(p4)));
                arlist.add(row);
            } else {
                long p1 =(long)targetinterest;
                long p2 =0L;
                long p3 =(long)targetinterest;
                long p4 =(long)remainLoan;
                HashMap<String, String>     row = new HashMap<String, String>();
                row.put("col1",String.valueOf(i));
                row.put("col2",makeStringComma(String.valueOf(p1)));
                row.put("col3",makeStringComma(String.valueOf(p2)));
                row.put("col4",makeStringComma(String.valueOf(p3)));
                row.put("col5",makeStringComma(String.valueOf(p4)));
                arlist.add(row);
            }
        }
        double  repayMoney  = targetinterest*in2 + remainLoan;
        atotal.setText(makeStringComma(String.valueOf(Math.round(repayMoney))));
        LoanAdapter adapter = new LoanAdapter(LoanResultActivity.this,
                arlist);
        lview.setAdapter(adapter);
    }
    /**
     * Equal principal repayment: principal/months is repaid each month, and interest is charged on
     * the balance before that payment, so payments fall over time. For 1,200,000 over 12 months at
     * 0.12, month 1 pays 100,000 + 12,000 and month 2 pays 100,000 + 11,000. The total is
     * 1,278,000.
     */
    public void principalDivisionRepay( double  in1,
                                       double  in2,
                                       double  in3) {
        double  repayMoney  = 0;
        double  paymentPrincipal  = 0;
        double  targetinterest  = 0;
        double  remainLoan  = 0;
        double  sumPaymentPrincipal  = 0;
            
        paymentPrincipal    = in1/in2;
        remainLoan  = in1;
        ArrayList<HashMap>  arlist = new ArrayList<HashMap>();
        for (int i = 1; i <= in2; i++) {
                targetinterest  = (remainLoan*in3)/12;
                remainLoan  = remainLoan  - paymentPrincipal;
                sumPaymentPrincipal  = sumPaymentPrincipal  +paymentPrincipal ;
                // repayMoney accumulates the unrounded monthly payments; the sum becomes the total
                // shown in atotal.
                repayMoney  = (repayMoney+paymentPrincipal+targetinterest);
                long p1 =(long)(paymentPrincipal+targetinterest);
                long p2 =(long)paymentPrincipal;
                long p3 =(long)targetinterest;
                long p4  = (long)remainLoan;
                
                HashMap<String, String>     row = new HashMap<String, String>();
                row.put("col1",String.valueOf(i));
                row.put("col2",makeStringComma(String.valueOf(p1)));
                row.put("col3",makeStringComma(String.valueOf(p2)));
                row.put("col4",makeStringComma(String.valueOf(p3)));
                row.put("col5",makeStringComma(String.valueOf(p4)));
                arlist.add(row);
        }
        atotal.setText(makeStringComma(String.valueOf(Math.round(repayMoney))));
        LoanAdapter adapter = new LoanAdapter(LoanResultActivity.this,
                arlist);
        lview.setAdapter(adapter);
    }
    /**
     * Formats a whole-number string with thousands separators, so "1279423" becomes "1,279,423".
     * The text must parse as a long, which is why callers pass String.valueOf of a long. Empty
     * input gives an empty string.
     */
    public String makeStringComma(String str) {
        if (str.length() == 0)
            return "";
        long value = Long.parseLong(str);
        DecimalFormat format = new DecimalFormat("###,###");

        return format.format(value);
    } 
    
    public void saveScreen(Bitmap bm)
    {
    	// The millisecond timestamp in the name gives each save its own file.
    	fpath	= "sdcard/DCIM/hsfical"+System.currentTimeMillis()+".jpg";
    	try{
    	FileOutputStream out = new FileOutputStream(fpath);
    	// Writes the capture as JPEG at quality 90, matching the image/jpg type that sharing
    	// declares.
    	bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
    	out.close();
    	}catch(Exception e)
    	{
    		// A failure clears fpath, so sharing stops.
    		e.printStackTrace();
    		fpath = null;
    		ToastMessageBox("이미지를 저장하지 못했습니다.");
    	}
    }
    
    public void ToastMessageBox(String message)
    {
    	Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
