/*
 * Collects a loan's principal, term in months, yearly rate and repayment method, then starts
 * LoanResultActivity with them as string extras. The principal field regroups its digits with
 * commas on every edit. The spinner listener stores the chosen method in sel_input4 for the result
 * button to read. loanActivity is set to the most recently created instance.
 */
package com.lorlelor.hsfical;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Input screen of the loan repayment calculator. It hands LoanResultActivity the principal (in1,
 * with its display commas), the months (in2), the yearly rate in percent (in3) and the repayment
 * method (in4).
 */
public class LoanActivity extends HwaniSherlockActivity implements AdapterView.OnItemSelectedListener {

	String strID = "";
	Button resultBtn;
	Button resetBtn;
	EditText input1;
	EditText input2;
	EditText input3;
	Spinner input4;
	ArrayList<String> arraylist;
	/**
	 * Method code read by LoanResultActivity.resultLoan: "0" is equal principal (원금균등상환), "1"
	 * is principal at maturity (만기일시상환) and "2" is equal instalments (원리금균등상환).
	 */
	String sel_input4 = "0";

	public static Activity loanActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loanmain);

		loanActivity = LoanActivity.this;

		resultBtn = (Button)findViewById(R.id.btn_result);
		resetBtn = (Button)findViewById(R.id.btn_reset);

		// comma text
		input1 = (EditText)findViewById(R.id.input1);
		input1.addTextChangedListener(new TextWatcher(){
			// Holds the last text written by this watcher, so the setText it triggers is
			// recognised and not processed twice.
			String strAmount="";

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			        if (!s.toString().equals(strAmount)){
			        	// E.g. typing 0 after "12,500" gives "12,5000", which is stripped to
			        	// "125000" and shown as "125,000".
			        	strAmount =  makeStringComma(s.toString().replace(",", ""));
			            input1.setText(strAmount);
			            Editable e = input1.getText();
			            // Keeps the cursor at the end so digits continue to append.
			            Selection.setSelection(e, strAmount.length());
			        }
			}

			@Override
			public void afterTextChanged(Editable s) {}});

		input2 = (EditText)findViewById(R.id.input2);
		input3 = (EditText)findViewById(R.id.input3);
		input4 = (Spinner)findViewById(R.id.input4);

		arraylist = new ArrayList<String>();
		// The position of each entry is its method code.
		arraylist.add("원금균등상환");
		arraylist.add("만기일시상환");
		arraylist.add("원리금균등상환");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.myspinner, arraylist);
		input4.setPrompt("상환방법을 선택하세요.");
		input4.setAdapter(adapter);
		input4.setOnItemSelectedListener(this);

		resetBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The spinner is not touched, so the chosen method survives a reset.
				input1.setText("");
				input2.setText("");
				input3.setText("");
				input1.requestFocus();
			}
		});

		resultBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String in1 = input1.getText().toString();
				String in2 = input2.getText().toString();
				String in3 = input3.getText().toString();

				// Fields are checked in order and only the first missing one is reported; e.g.
				// with principal and months both empty, only the principal message appears. A rate
				// of just "." counts as missing, while "3.5" is passed on as typed.
				if(in1.equals("")){ ToastMessageBox("대출금액을 입력 바랍니다."); }
				else if(in2.equals("")){ ToastMessageBox("대출기간(개월)을 입력 바랍니다."); }
				else if(in3.equals("") || in3.equals(".")){ ToastMessageBox("년이자율을 입력 바랍니다."); }
				else {
					// All three texts go exactly as entered, the principal with its commas, e.g.
					// "50,000,000".
					Intent it = new Intent(LoanActivity.this, LoanResultActivity.class);
					it.putExtra("in1", in1);
					it.putExtra("in2", in2);
					it.putExtra("in3", in3);
					it.putExtra("in4", sel_input4);
					startActivity(it);
				}
			}
		});

		setActionBar("대출금상환","");
	}

	private void setActionBar(String title,String subtitle)
    {
    	// The shared theme colour forms the bottom layer, and actionbar_bottom is painted over it.
    	Drawable colorDrawable = new ColorDrawable(MainActivity.currentColor);
		Drawable bottomDrawable = getResources().getDrawable(R.drawable.actionbar_bottom);
		LayerDrawable ld = new LayerDrawable(new Drawable[] { colorDrawable, bottomDrawable });

		// The custom bar is applied only from Honeycomb on, where getActionBar exists.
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

	/**
	 * Sets the logo and the up arrow each time the options menu is built.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		getActionBar().setIcon(R.drawable.logo2);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Any item, the home arrow included, finishes this screen.
		finish();
		return super.onOptionsItemSelected(item);
	}

	public String makeStringComma(String str){
		// Returns "" before parsing, so an emptied field stays empty; otherwise e.g. "2500000"
		// becomes "2,500,000".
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
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The position is used unchanged, e.g. the third entry stores "2".
		sel_input4 = String.valueOf(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
