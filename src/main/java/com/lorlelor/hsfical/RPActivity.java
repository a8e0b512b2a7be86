/*
 * Collects the nine inputs of a retirement pension calculation: birth year, year of joining,
 * planned retirement age, average monthly wage, returns before and after retirement, wage growth,
 * deferral period and payout period, as the toasts name them. The result button checks the fields
 * in order and, when none is blank, starts RPResultActivity with their text. The reset button
 * clears them all and returns focus to the first field. The newest instance of the screen is kept
 * in the static rpActivity.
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
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;

/**
 * Input screen of the retirement pension calculation. It checks that nine fields are filled and
 * hands them, unparsed, as "in1" to "in9" to RPResultActivity.
 */
public class RPActivity extends HwaniSherlockActivity implements OnItemClickListener {
	/**
	 * Set in onCreate to the newest instance, so code outside the class can reach this screen
	 * through it.
	 */
	public static Activity rpActivity;

	Button resetBtn;
	Button resultBtn;
	EditText input1;
	EditText input2;
	EditText input3;
	EditText input4;
	EditText input5;
	EditText input6;
	EditText input7;
	EditText input8;
	EditText input9;

	String strID = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rpmain);

		rpActivity = this;

		resultBtn = (Button) findViewById(R.id.btn_result);
		resetBtn = (Button) findViewById(R.id.btn_reset);

		input1 = (EditText)findViewById(R.id.input1);
		input2 = (EditText)findViewById(R.id.input2);
		input3 = (EditText)findViewById(R.id.input3);
		input4 = (EditText)findViewById(R.id.input4);
		input5 = (EditText)findViewById(R.id.input5);
		input6 = (EditText)findViewById(R.id.input6);
		input7 = (EditText)findViewById(R.id.input7);
		input8 = (EditText)findViewById(R.id.input8);
		input9 = (EditText)findViewById(R.id.input9);

		// Reset clears only the nine fields; focus goes back to the birth-year field so typing can
		// start again.
		resetBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				input1.setText("");
				input2.setText("");
				input3.setText("");
				input4.setText("");
				input5.setText("");
				input6.setText("");
				input7.setText("");
				input8.setText("");
				input9.setText("");
				input1.requestFocus();
			}
		});

		resultBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				String in1,in2,in3,in4,in5,in6,in7,in8,in9;

				in1 = input1.getText().toString();
				in2 = input2.getText().toString();
				in3 = input3.getText().toString();
				in4 = input4.getText().toString();
				in5 = input5.getText().toString();
				in6 = input6.getText().toString();
				in7 = input7.getText().toString();
				in8 = input8.getText().toString();
				in9 = input9.getText().toString();

				// Only emptiness (or a lone "." in a decimal field) is checked, in field order, so
				// the toast names the first blank field.
				if(in1.equals("")) {
					ToastMessageBox("출생년도를 입력 바랍니다.");
				} else if(in2.equals("")) {
					ToastMessageBox("입사년도를 입력 바랍니다.");
				} else if(in3.equals("")) {
					ToastMessageBox("퇴직예정나이를 입력 바랍니다.");
				} else if(in4.equals("") || in4.equals(".")) {
					ToastMessageBox("월평균임금을 입력 바랍니다.");
				} else if(in5.equals("") || in5.equals(".")) {
					ToastMessageBox("투자수익율(은퇴전)을 입력 바랍니다.");
				} else if(in6.equals("")) {
					ToastMessageBox("임금상승율을 입력 바랍니다.");
				} else if(in7.equals("")) {
					ToastMessageBox("거치기간을 입력 바랍니다.");
				} else if(in8.equals("")) {
					ToastMessageBox("투자수익율(은퇴후)을 입력 바랍니다.");
				} else if(in9.equals("")) {
					ToastMessageBox("수령기간을 입력 바랍니다.");
				} else {
					// Values leave as typed text and nothing here parses them, so a field that
					// holds only "." passes the check in every field but the fourth and fifth.
					Intent it = new Intent(RPActivity.this, RPResultActivity.class);
					it.putExtra("in1", in1);
					it.putExtra("in2", in2);
					it.putExtra("in3", in3);
					it.putExtra("in4", in4);
					it.putExtra("in5", in5);
					it.putExtra("in6", in6);
					it.putExtra("in7", in7);
					it.putExtra("in8", in8);
					it.putExtra("in9", in9);

					// This screen is not finished, so it stays below the result screen and Back
					// returns to the filled-in fields.
					startActivity(it);
				}
			}
		});

		setActionBar("퇴직연금", "");
	}

	private void setActionBar(String title, String subtitle) {

		// Layers the shared MainActivity.currentColor under the actionbar_bottom drawable to form
		// the bar's background.
		Drawable colorDrawable = new ColorDrawable(MainActivity.currentColor);
		Drawable bottomDrawable = getResources().getDrawable(R.drawable.actionbar_bottom);
		LayerDrawable ld = new LayerDrawable(new Drawable[] { colorDrawable, bottomDrawable });

		// Below Honeycomb the bar keeps the look the theme gives it.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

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

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Sets the logo on the bar and turns on the Up arrow each time the options menu is
		// created.
		getActionBar().setIcon(R.drawable.logo2);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item, Up included, closes the screen.
		finish();
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * Formats a digit-only string with thousands separators, e.g. "1234567" gives "1,234,567", and
	 * an empty string gives an empty string. The input must not hold commas or a decimal point,
	 * since Long.parseLong reads it.
	 */
	public String makeStringComma(String str) {
		if (str.length() == 0)
			return "";
		long value = Long.parseLong(str);
		DecimalFormat format = new DecimalFormat("###,###");
		return format.format(value);
	}

	public void ToastMessageBox(String message) {
		Toast.makeText(RPActivity.this, message, Toast.LENGTH_SHORT).show();
	}
}
