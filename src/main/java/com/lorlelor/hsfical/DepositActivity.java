/*
 * Collects a deposit amount, a period in months, a yearly rate and an interest method, then opens
 * DepositResultActivity with all four as string extras. The amount field reformats itself with
 * thousands separators while typing, the spinner keeps its choice as a code in sel_input4, and the
 * result button checks for empty fields before launching. The values are passed exactly as typed,
 * so parsing, including stripping the separators, happens in the result screen.
 */
package com.lorlelor.hsfical;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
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

public class DepositActivity extends HwaniSherlockActivity implements AdapterView.OnItemSelectedListener {

	String strID = "";
	Button resultBtn;
	Button resetBtn;
	EditText input1;
	EditText input2;
	EditText input3;
	Spinner input4;
	ArrayList<String> arraylist;
	/**
	 * Method code sent as extra in4: "0" simple, "1" monthly compound, "2" yearly compound; it
	 * starts at "0" to match the spinner's first entry before any selection callback arrives.
	 */
	String sel_input4 = "0";

	private String sendNumber;
	private ProgressDialog pDialog; 
	
    /**
     * Set to the newest instance in onCreate and kept after that instance finishes, until another
     * onCreate overwrites it.
     */
    public static Activity depActivity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.depositmain);
		
		depActivity = DepositActivity.this;
		
		resultBtn = (Button)findViewById(R.id.btn_result);		
		resetBtn = (Button)findViewById(R.id.btn_reset);
		
		// comma text
		input1 = (EditText)findViewById(R.id.input1);
		input1.addTextChangedListener(new TextWatcher(){
			String strAmount="";

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			// setText re-enters this callback, and comparing with the last formatted string stops
			// the loop. Example: typing makes "12345", commas are stripped, "12,345" is stored and
			// set, and the re-entry sees equal text and returns.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			        if (!s.toString().equals(strAmount)){ 
			        	strAmount =  makeStringComma(s.toString().replace(",", ""));
			            input1.setText(strAmount);
			            Editable e = input1.getText();
			            // Replacing the text moves the cursor, so it is put back at the end for
			            // continued typing.
			            Selection.setSelection(e, strAmount.length());
			        }
			}

			@Override
			public void afterTextChanged(Editable s) {}});
		
		input2 = (EditText)findViewById(R.id.input2);
		input3 = (EditText)findViewById(R.id.input3);
		input4 = (Spinner)findViewById(R.id.input4);

		// List order fixes spinner positions 0, 1 and 2, which onItemSelected turns into the
		// method codes.
		arraylist = new ArrayList<String>();
		arraylist.add("단리");
		arraylist.add("월복리");
		arraylist.add("연복리");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.myspinner, arraylist);
		input4.setPrompt("이자계산방법을 선택하세요.");
		input4.setAdapter(adapter);
		input4.setOnItemSelectedListener(this);
		
		// Clears the three text fields but leaves the spinner and sel_input4 as they were;
		// clearing input1 passes through the watcher, where an empty string formats to empty.
		resetBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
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

				// Fields are checked in order and only the first empty one, or a rate of a lone
				// ".", is reported. Other content is not checked here.
				if(in1.equals("")){ ToastMessageBox("예치금액을 입력 바랍니다."); }
				else if(in2.equals("")){ ToastMessageBox("예치기간을 입력 바랍니다."); }
				else if(in3.equals("") || in3.equals(".")){ ToastMessageBox("년이자율을 입력 바랍니다."); }
				else {
					Intent it =
							new Intent(DepositActivity.this, DepositResultActivity.class);
					// in1 still carries its thousands separators; the result screen removes them
					// before parsing.
					it.putExtra("in1", in1);
					it.putExtra("in2", in2);
					it.putExtra("in3", in3);
					it.putExtra("in4", sel_input4);
					startActivity(it);
				}
			}
		});

		setActionBar("예금계산기","");
		
	}

	/**
	 * Layers MainActivity.currentColor under the bottom drawable as the background and shows the
	 * title in a centered custom view; on releases before Honeycomb the action bar is left
	 * unchanged.
	 */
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

		return super.onCreateOptionsMenu(menu);
	}    
	
	/**
	 * Every item, including the home button, ends the activity.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {    	
		finish();
		return super.onOptionsItemSelected(item);    	
	}

	
	/**
	 * Empty input returns empty so a cleared field stays blank; otherwise the value is parsed as a
	 * long and grouped by thousands, e.g. "1234567" becomes "1,234,567".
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
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 1 gives "1", position 2 gives "2", and anything else falls back to "0".
        if(position==1) {
            sel_input4 = "1";
        } else if (position==2) {
        	sel_input4 = "2";
        } else {
        	sel_input4 = "0";
        }
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
