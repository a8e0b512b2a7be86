/*
 * Shows the guidemain layout; ToastMessageBox displays a short toast with the text it is given.
 */
package com.lorlelor.hsfical;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Toast;

public class GuideActivity extends  Activity {
	
	private ProgressDialog pDialog;
	private String sendNumber;
	String strID="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
		setContentView(R.layout.guidemain);

	}
	
	public void ToastMessageBox(String message){
		Toast.makeText(GuideActivity.this, message, Toast.LENGTH_SHORT).show();
	}
 
}
