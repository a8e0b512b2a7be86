/*
 * Collects four national pension inputs (birth year, year of joining, expected retirement age and
 * average monthly income) and opens NPResultActivity with them. The result button checks the
 * fields in order, and when all are filled it forwards the raw text as extras in1 to in4. The
 * reset button empties every field. The action bar is tinted with the app's current colour, and
 * any menu selection, including home-as-up, closes the screen.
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
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;

public class NPActivity extends HwaniSherlockActivity implements AdapterView.OnItemClickListener  {
	private ProgressDialog pDialog;
    String strID = "";
    /**
     * Set to the running instance in onCreate.
     */
    static public Activity npActivity;
    Button  resultBtn;
    Button  resetBtn;
    EditText    input1;
    EditText    input2;
    EditText    input3;
    EditText    input4;
    private String sendNumber;
    
    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);  
        
        setContentView(R.layout.npmain);
        npActivity = NPActivity.this;
        resultBtn = (Button)findViewById(R.id.btn_result);
        resetBtn = (Button)findViewById(R.id.btn_reset);
        input1 = (EditText)findViewById(R.id.input1);
        input2 = (EditText)findViewById(R.id.input2);
        input3 = (EditText)findViewById(R.id.input3);
        input4 = (EditText)findViewById(R.id.input4);
        
        // Clears all four fields and moves focus back to the first one so the user can start over.
        resetBtn.setOnClickListener(new View.OnClickListener() {
            
            public void onClick(View v) {
                input1.setText("");
                input2.setText("");
                input3.setText("");
                input4.setText("");
                input1.requestFocus();
            }
        });
        resultBtn.setOnClickListener(new View.OnClickListener() {
            
            public void onClick(View view) {
            	String input1Str = input1.getText().toString();
                String input2Str = input2.getText().toString();
                String input3Str = input3.getText().toString();
                String input4Str = input4.getText().toString();
                // Fields are checked in order, and only the first empty one (or an income of a
                // lone ".") is reported. The values are forwarded as raw text otherwise unchecked.
                if(input1Str.equals(""))	ToastMessageBox("출생년도를 입력 바랍니다.");
                else if(input2Str.equals(""))	ToastMessageBox("가입년도를 입력 바랍니다.");
                else if(input3Str.equals(""))	ToastMessageBox("은퇴예상나이를 입력 바랍니다.");
                else if(input4Str.equals("") || input4Str.equals("."))	ToastMessageBox("월평균소득을 입력 바랍니다.");
                else    {
	                // The values are sent under the keys in1 to in4, in the same order as the
	                // fields on screen.
	                Intent it = new Intent(NPActivity.this, NPResultActivity.class);
	                it.putExtra("in1",input1Str);
	                it.putExtra("in2",input2Str);
	                it.putExtra("in3",input3Str);
	                it.putExtra("in4",input4Str);
	                startActivity(it);
                }
            }
        });
        setActionBar("국민연금", "");
    }
    /**
     * Layers the action_bar_bottom drawable over MainActivity.currentColor and shows the title in
     * a centred custom view. Below Honeycomb nothing is changed.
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
    	// Shows the logo icon and an up arrow on the action bar; this screen adds no menu items of
    	// its own.
    	getActionBar().setIcon(R.drawable.logo2);
    	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		 switch (item.getItemId()) {
        // Every selection closes the screen, which is how the up arrow returns to the previous
        // one.
        default:
       	 finish();
       	 break;
    }
		return super.onOptionsItemSelected(item);
	}
    /**
     * Formats a whole-number string with thousands separators, so "3000000" becomes "3,000,000".
     * Empty input gives an empty string, and text that is not a whole number throws
     * NumberFormatException.
     */
    public String makeStringComma(String str) {
        if (str.length() == 0)
            return "";
        long value = Long.parseLong(str);
        DecimalFormat format = new DecimalFormat("###,###");

        return format.format(value);
    } 
    public void ToastMessageBox(String message)
    {
    	Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
