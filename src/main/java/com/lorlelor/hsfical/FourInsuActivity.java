/*
 * Collects a monthly pay and a workplace size and starts FourInsuResultActivity with both as
 * string extras. The pay field regroups its digits with commas on every edit. The spinner listener
 * keeps sel_input2 in step with the chosen size, so the result button only reads stored state.
 * fourinsuActivity is set to the most recently created instance.
 */
package com.lorlelor.hsfical;

import android.app.ActionBar;
import android.app.Activity;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Input screen of the four social insurances: the monthly pay (in1, with its display commas) and
 * the workplace size (in2, "1" to "4"), which sets the employer's extra employment insurance rate in
 * FourInsuResultActivity.
 */
public class FourInsuActivity extends HwaniSherlockActivity implements AdapterView.OnItemSelectedListener {

	String strID = "";
	Button resultBtn;
	Button resetBtn;
	EditText input1;
	Spinner input2;
	ArrayList<String> arraylist;
	/**
	 * Starts as "1", the code of the first spinner entry, so a valid size is sent even before any
	 * selection arrives.
	 */
	String sel_input2 = "1";

	public static Activity fourinsuActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fourinsumain);

		fourinsuActivity = this;

		resultBtn = (Button)findViewById(R.id.btn_result);
		resetBtn = (Button)findViewById(R.id.btn_reset);

		// comma text
		input1 = (EditText)findViewById(R.id.input1);
		input1.addTextChangedListener(new TextWatcher(){
			// The text this watcher last wrote; comparing against it stops the setText below from
			// firing this method again without end.
			String strAmount="";

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			        if (!s.toString().equals(strAmount)){
			        	// Strips the old commas and regroups, e.g. typing 5 after "1,234" gives
			        	// "1,2345", then "12345", then "12,345".
			        	strAmount =  makeStringComma(s.toString().replace(",", ""));
			            input1.setText(strAmount);
			            Editable e = input1.getText();
			            // Puts the cursor after the last digit so typing keeps appending to the
			            // regrouped text.
			            Selection.setSelection(e, strAmount.length());
			        }
			}

			@Override
			public void afterTextChanged(Editable s) {}});

		input2 = (Spinner)findViewById(R.id.input2);

		arraylist = new ArrayList<String>();
		// Position + 1 is the size code: 1 adds 0.25%, 2 adds 0.45%, 3 adds 0.65%, 4 adds 0.85%.
		arraylist.add("150인 미만");
		arraylist.add("150인 이상 (우선지원대상기업)");
		arraylist.add("150인 이상 1,000인 미만");
		arraylist.add("1,000인 이상, 국가·지방자치단체");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.myspinner, arraylist);
		input2.setPrompt("사업장 규모를 선택하세요.");
		input2.setAdapter(adapter);
		input2.setOnItemSelectedListener(this);

		resetBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clears only the pay; the chosen workplace size stays selected.
				input1.setText("");
				input1.requestFocus();
			}
		});

		resultBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String in1 = input1.getText().toString();

				// Only an empty pay is refused; the text is sent with its commas, e.g.
				// "3,000,000".
				if(in1.equals("")){ ToastMessageBox("월급여를 입력 바랍니다."); }
				else {
					Intent it = new Intent(FourInsuActivity.this, FourInsuResultActivity.class);
					it.putExtra("in1", in1);
					it.putExtra("in2", sel_input2);
					startActivity(it);
				}
			}
		});

		setActionBar("4대보험","");
	}

	private void setActionBar(String title, String subtitle) {

		// The current theme colour is the bottom layer, and the actionbar_bottom drawable is drawn
		// over it.
		Drawable colorDrawable = new ColorDrawable(MainActivity.currentColor);
		Drawable bottomDrawable = getResources().getDrawable(R.drawable.actionbar_bottom);
		LayerDrawable ld = new LayerDrawable(new Drawable[] { colorDrawable, bottomDrawable });

		// The custom title and background are applied only from Honeycomb on, where getActionBar
		// is available.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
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
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any item, the home arrow included, closes this screen.
		finish();
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Parses the comma-free digits as a long and groups them by thousands, e.g. "1234567" gives
	 * "1,234,567"; an empty string is returned at once, so clearing the field leaves it empty.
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

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Kept as a string because it travels as a string extra; e.g. the third entry stores "3".
		sel_input2 = String.valueOf(position + 1);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
