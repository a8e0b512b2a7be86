/*
 * Collects a monthly deposit, a number of months and a yearly interest rate for an installment
 * savings calculation, and hands them to InstallmentResultActivity. While the deposit is typed, a
 * text watcher rewrites it with thousands separators through makeStringComma. The calculate button
 * checks the three fields in order and, when all are filled, starts the result screen with the raw
 * strings as extras; the reset button clears them. Any menu item closes the screen.
 */
package com.lorlelor.hsfical;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;

public class InstallmentActivity extends HwaniSherlockActivity implements AdapterView.OnItemClickListener {

	EditText input1, input2, input3;
	Button resultBtn, resetBtn;
	String strID = "";
	private String sendNumber;

    private ProgressDialog pDialog;
	
    /**
     * Assigned in onCreate, so it holds the most recently created calculator screen.
     */
    public static Activity installActivity;
   
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.installmain);

		installActivity = this;
		
		resultBtn = (Button) findViewById(R.id.btn_result);
		resetBtn = (Button) findViewById(R.id.btn_reset);
		
		input1 = (EditText) findViewById(R.id.input1);
		// Reformats the deposit on every change by stripping commas, regrouping the digits and
		// replacing the field's text, e.g. typing 1234567 shows 1,234,567.
		input1.addTextChangedListener(new TextWatcher() {
			
			// Last text this watcher wrote. Comparing against it stops the setText call below from
			// reformatting endlessly, since that call fires onTextChanged again.
			String strAmount = "";
			
			 
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			    if(!s.toString().equals(strAmount)){
			    	strAmount = makeStringComma(s.toString().replace(",", ""));
					input1.setText(strAmount);
					Editable e = input1.getText();
					// Replacing the text moves the cursor, so it is put back at the end for
					// continued typing.
					Selection.setSelection(e, strAmount.length());
			    }
			}
			 
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			 
			public void afterTextChanged(Editable s) {}
			});
		
		input2 = (EditText) findViewById(R.id.input2);
		input3 = (EditText) findViewById(R.id.input3);
		
		// reset버튼 이벤트처리
		resetBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				input1.setText("");
				input2.setText("");
				input3.setText("");
				
				input1.requestFocus();
			}
		});
		
		// 계산버튼 이벤트처리
		resultBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				String in1 = input1.getText().toString();
				String in2 = input2.getText().toString();
				String in3 = input3.getText().toString();
				
				// Only the first empty field is reported. A rate of just "." counts as empty
				// because Double.parseDouble cannot read it on the result screen.
				if ( in1.equals("") ) {
					ToastMessageBox("월납입액을 입력 바랍니다.");
				} else if ( in2.equals("") ) {
					ToastMessageBox("납입기간을 입력 바랍니다.");
				} else if ( in3.equals("") || in3.equals(".") ) {
					ToastMessageBox("년이자율을 입력 바랍니다.");
				} else {
					Intent it = new Intent(InstallmentActivity.this, InstallmentResultActivity.class);
					// The deposit is sent with its commas; the result screen strips them before
					// parsing.
					it.putExtra("in1" , in1);
					it.putExtra("in2" , in2);
					it.putExtra("in3" , in3);
					startActivity(it);
				}
				
			}
		});

		setActionBar("적금계산기", "");

	}
	
	/**
	 * Places a centred custom title in the action bar over the shared colour layered under the
	 * bottom drawable. Before Honeycomb the bar is left unchanged.
	 */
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
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Every item, including home/up, closes this screen before the default handling runs.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		default:
			finish();
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
	}
	
	/**
	 * Expects digits only, without commas. An empty string returns an empty result instead of
	 * reaching the parse. The ###,### pattern groups by three, e.g. 1200000 becomes 1,200,000.
	 */
	public String makeStringComma(String str) {
		if (str.length() == 0)
			return "";
		long value = Long.parseLong(str);
		DecimalFormat format = new DecimalFormat("###,###");
		return format.format(value);
	}	

	public void ToastMessageBox(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	

	
}
