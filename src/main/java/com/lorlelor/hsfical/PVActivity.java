/*
 * Computes a present value from three fields: an amount due at the end, a number of years and a
 * yearly rate in percent. The amount field regroups itself with thousands separators on every
 * edit. The result button checks the fields in order, parses them, discounts the amount through
 * value() and writes the rounded, comma-grouped figure to the result view. The reset button
 * empties all four views and puts the cursor back in the amount field.
 */
package com.lorlelor.hsfical;

import android.app.ActionBar;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;

/**
 * Present value calculator: the amount due at the end, the years and a yearly rate,
 * discounted yearly with FicalUtil.PV. The result shows on this screen.
 */
public class PVActivity extends HwaniSherlockActivity {

	/** The screen's layout, title and first field; FVActivity names its own. */
	int layout = R.layout.pvmain;
	String title = "현재가치";
	String amountName = "미래금액";

	Button resultBtn;
	Button resetBtn;
	EditText input1;
	EditText input2;
	EditText input3;
	TextView result;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);

		resultBtn = (Button)findViewById(R.id.btn_result);
		resetBtn = (Button)findViewById(R.id.btn_reset);
		result = (TextView)findViewById(R.id.result);

		// comma text
		input1 = (EditText)findViewById(R.id.input1);
		// Keeps the amount grouped: it strips every comma, reformats the digits and moves the
		// cursor to the end, e.g. typing 12345 shows 12,345.
		input1.addTextChangedListener(new TextWatcher(){
			// The text this watcher last wrote; when setText fires onTextChanged again with that
			// same text, the comparison stops a second round of formatting.
			String strAmount="";

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!s.toString().equals(strAmount)){
					strAmount = makeStringComma(s.toString().replace(",", ""));
					input1.setText(strAmount);
					Editable e = input1.getText();
					Selection.setSelection(e, strAmount.length());
				}
			}

			@Override
			public void afterTextChanged(Editable s) {}});

		input2 = (EditText)findViewById(R.id.input2);
		input3 = (EditText)findViewById(R.id.input3);

		resetBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				input1.setText("");
				input2.setText("");
				input3.setText("");
				result.setText("");
				input1.requestFocus();
			}
		});

		resultBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String in1 = input1.getText().toString();
				String in2 = input2.getText().toString();
				String in3 = input3.getText().toString();

				// Only emptiness is checked, in field order, so the toast names the first blank
				// field; a lone "." is refused only in the rate field.
				if(in1.equals("")){ ToastMessageBox(amountName + "을 입력 바랍니다."); }
				else if(in2.equals("")){ ToastMessageBox("기간을 입력 바랍니다."); }
				else if(in3.equals("") || in3.equals(".")){ ToastMessageBox("년이자율을 입력 바랍니다."); }
				else {
					double amt = Double.parseDouble(in1.replace(",", ""));
					double nper = Double.parseDouble(in2);
					// The rate is typed in percent, so 5 becomes 0.05.
					double rate = Double.parseDouble(in3) / 100;
					// Example: amount 1,000,000, 2 years and 5 percent give 1,000,000 / 1.05² ≈
					// 907,029.48, which Math.round turns into 907029 and makeStringComma shows as
					// 907,029.
					result.setText(makeStringComma(String.valueOf(Math.round(value(rate, nper, amt)))));
				}
			}
		});

		setActionBar(title,"");
	}

	/** PV returns the amount with the opposite sign (spreadsheet convention). */
	double value(double rate, double nper, double amt) {
		return FicalUtil.PV(rate, nper, 0, amt, 0) * -1;
	}

	private void setActionBar(String title,String subtitle)
	{
		// Layers the shared MainActivity.currentColor under the actionbar_bottom drawable to form
		// the bar's background.
		Drawable colorDrawable = new ColorDrawable(MainActivity.currentColor);
		Drawable bottomDrawable = getResources().getDrawable(R.drawable.actionbar_bottom);
		LayerDrawable ld = new LayerDrawable(new Drawable[] { colorDrawable, bottomDrawable });

		// Below Honeycomb the bar keeps the look the theme gives it.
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

		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item, Up included, closes the screen.
		finish();
		return super.onOptionsItemSelected(item);
	}

	public String makeStringComma(String str){
		if (str.length() == 0)
			return "";
		// Expects digits only, with commas already removed; an empty string gives an empty string
		// rather than 0.
		long value = Long.parseLong(str);
		DecimalFormat format = new DecimalFormat("###,###");
		return format.format(value);
	}

	public void ToastMessageBox(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
}
