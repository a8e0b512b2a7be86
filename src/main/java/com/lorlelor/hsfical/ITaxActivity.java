/*
 * Gathers the inheritance-tax inputs and starts ITaxResultActivity with every field as a raw
 * string extra. The three amount fields each get a CommaWatcher that regroups digits on every
 * edit. The child ages and the elderly count are sent exactly as typed. The result button stops
 * only when both estate amounts are empty.
 */
package com.lorlelor.hsfical;

import android.app.ActionBar;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;

/**
 * Input screen for the inheritance-tax calculator. Amounts are in units of 10,000 won and go to
 * ITaxResultActivity comma-grouped as "in1" (financial), "in2" (other property) and "in3" (debt);
 * "partner" is "Y" or "N", "child1".."child4" are ages and "oldman" a count, empty when not
 * entered.
 */
public class ITaxActivity extends HwaniSherlockActivity {

	Button resultBtn;
	Button resetBtn;
	EditText input1, input2, input3;
	EditText child1, child2, child3, child4, oldman;
	RadioButton partnerN;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.itaxmain);

		resultBtn = (Button)findViewById(R.id.btn_result);
		resetBtn = (Button)findViewById(R.id.btn_reset);

		// comma text
		input1 = (EditText)findViewById(R.id.input1);
		input2 = (EditText)findViewById(R.id.input2);
		input3 = (EditText)findViewById(R.id.input3);
		// Each field needs its own watcher, since a watcher remembers the last text it wrote for
		// its single field.
		input1.addTextChangedListener(new CommaWatcher(input1));
		input2.addTextChangedListener(new CommaWatcher(input2));
		input3.addTextChangedListener(new CommaWatcher(input3));

		child1 = (EditText)findViewById(R.id.child1);
		child2 = (EditText)findViewById(R.id.child2);
		child3 = (EditText)findViewById(R.id.child3);
		child4 = (EditText)findViewById(R.id.child4);
		oldman = (EditText)findViewById(R.id.oldman);
		partnerN = (RadioButton)findViewById(R.id.partnerN);

		resetBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The spouse radio buttons are not in this list, so a reset keeps the spouse
				// choice.
				EditText[] fields = { input1, input2, input3, child1, child2, child3, child4, oldman };
				for (EditText f : fields) {
					f.setText("");
				}
				input1.requestFocus();
			}
		});

		resultBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String in1 = input1.getText().toString();
				// in3, the debt, is not checked; an empty value is passed on as an empty string.
				String in2 = input2.getText().toString();

				// Only a missing estate is reported; every other empty field counts as 0.
				if(in1.equals("") && in2.equals("")){ ToastMessageBox("상속재산을 입력 바랍니다."); }
				else {
					Intent it = new Intent(ITaxActivity.this, ITaxResultActivity.class);
					it.putExtra("in1", in1);
					it.putExtra("in2", in2);
					it.putExtra("in3", input3.getText().toString());
					// Sent as "N" only while the 'no spouse' button is checked; every other state
					// gives "Y".
					it.putExtra("partner", partnerN.isChecked() ? "N" : "Y");
					// Ages go as typed, so a blank child field is sent as an empty string.
					it.putExtra("child1", child1.getText().toString());
					it.putExtra("child2", child2.getText().toString());
					it.putExtra("child3", child3.getText().toString());
					it.putExtra("child4", child4.getText().toString());
					it.putExtra("oldman", oldman.getText().toString());
					startActivity(it);
				}
			}
		});

		setActionBar("상속세","");
	}

	/** Regroups the digits of one field with commas on every edit, so 12345 shows as "12,345". */
	class CommaWatcher implements TextWatcher {
		EditText field;
		/**
		 * The text this watcher last set; the equality check stops its own setText from
		 * re-entering this method again and again.
		 */
		String strAmount = "";

		CommaWatcher(EditText field) {
			this.field = field;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (!s.toString().equals(strAmount)){
				// E.g. typing 0 after "9,999" gives "9,9990", which loses its comma to become
				// "99990" and comes back as "99,990".
				strAmount = makeStringComma(s.toString().replace(",", ""));
				field.setText(strAmount);
				Editable e = field.getText();
				// Moves the cursor to the end so further digits append after the regrouped text.
				Selection.setSelection(e, strAmount.length());
			}
		}

		@Override
		public void afterTextChanged(Editable s) {}
	}

	private void setActionBar(String title,String subtitle)
	{
		// The shared theme colour is the lower layer, with the actionbar_bottom drawable drawn on
		// top.
		Drawable colorDrawable = new ColorDrawable(MainActivity.currentColor);
		Drawable bottomDrawable = getResources().getDrawable(R.drawable.actionbar_bottom);
		LayerDrawable ld = new LayerDrawable(new Drawable[] { colorDrawable, bottomDrawable });

		// getActionBar exists only from Honeycomb on, so earlier versions keep the default bar.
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
		// Every item, the home arrow included, closes the screen.
		finish();
		return super.onOptionsItemSelected(item);
	}

	public String makeStringComma(String str){
		// An empty string returns before parsing, so deleting the last digit leaves the field
		// empty instead of "0"; otherwise "1234567" becomes "1,234,567".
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
