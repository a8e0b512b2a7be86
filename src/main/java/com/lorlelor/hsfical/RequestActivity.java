/*
 * Collects a production request form (name, phone, email, amount bracket, category, remark) and
 * submits it to a server. Spinner listeners keep sel_gubun and sel_amt in step with the
 * selections. The send button copies the text fields into rname, rtel, remail and rrmk, checks
 * them, and starts RequestSave. RequestSave reads those shared fields on its background thread,
 * sends them as URL query parameters of a POST, and then reports success or the network error
 * message.
 */
package com.lorlelor.hsfical;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

public class RequestActivity extends Activity implements AdapterView.OnItemClickListener,AdapterView.OnItemSelectedListener {
	public static Activity rqActivity;
	private String sendNumber;
	private ProgressDialog pDialog;
	ArrayList<String> gubunList;
	ArrayList<String> amtList;
	String strID = "";
	/**
	 * The defaults match position 0 of each spinner list, so a send without any selection event
	 * still carries a value.
	 */
	String sel_gubun = "법인사업자";
	String sel_amt = "100만원 미만";
	
	Button sendBtn;
	Spinner req_amt,req_gubun;
	EditText req_name,req_tel,req_email,req_rmk;
	
	/**
	 * Written by the send button on the UI thread and read by RequestSave in doInBackground.
	 */
	String rname = "",rtel = "",remail = "",ramt = "",rrmk = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.requestmaking);

		rqActivity = this;
		
		sendBtn = (Button) findViewById(R.id.reqsend);
		
		req_name = (EditText) findViewById(R.id.req_name);
		req_tel = (EditText) findViewById(R.id.req_tel);
		req_email = (EditText) findViewById(R.id.req_email);
		req_amt = (Spinner) findViewById(R.id.req_amt);
		req_gubun = (Spinner) findViewById(R.id.req_gubun);
		req_rmk = (EditText) findViewById(R.id.req_rmk);
		
		
		gubunList = new ArrayList<String>();
		gubunList.add("법인 사업자");
		gubunList.add("개인 사업자");
		gubunList.add("개인");

		amtList = new ArrayList<String>();
		amtList.add("100만원 미만");
		amtList.add("100 ~ 300만원");
		amtList.add("300 ~ 500만원");
		amtList.add("500만원 이상");
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				RequestActivity.this,
				android.R.layout.simple_spinner_dropdown_item, gubunList);
		req_gubun.setPrompt("구분을 선택하세요.");
		req_gubun.setAdapter(adapter);
		req_gubun.setOnItemSelectedListener(this);
		
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(
				RequestActivity.this,
				android.R.layout.simple_spinner_dropdown_item, amtList);
		req_amt.setPrompt("예상금액을 선택하세요.");
		req_amt.setAdapter(adapter2);
		req_amt.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
					
			}

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				req_amt.getSelectedItemPosition();
				// Positions follow the order of amtList. Reordering that list requires changing
				// these branches.
				if (position == 1){
					sel_amt = "100 ~ 300만원";
				}else if (position ==2){
					sel_amt = "300 ~ 500만원";
				}else if (position ==3){
					sel_amt = "500만원 이상";
				}else{
					sel_amt = "100만원 미만";
				} 
			}

		});
		
			// Checks name, then phone, then category, and stops at the first empty one with a
			// toast. Email and remark may be empty. Each accepted click creates a new
			// ProgressDialog and a new task.
			sendBtn.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {						
					rname = req_name.getText().toString();
					rtel = req_tel.getText().toString();
					remail = req_email.getText().toString();
					String rgubun = sel_gubun;
					rrmk = req_rmk.getText().toString();
					String saveUrl = "";
					
					if (rname.equals("")){
						ToastMessageBox("제작 의뢰자를 입력 바랍니다.");
						return;
					}else if (rtel.equals("")){
						ToastMessageBox("연락처를 입력 바랍니다.");
						return;
					}else if (rgubun.equals("")){
						ToastMessageBox("구분을 입력 바랍니다.");
						return;
					}else{
						saveUrl = MainActivity.mbizDomain+"app/saveRequestData.asp"; 
						pDialog = new ProgressDialog(rqActivity);						
						new RequestSave(saveUrl,"req",pDialog).execute();
					}
								
				}
			});
	
	}
	/**
	 * Runs one save. onPreExecute shows the dialog, doInBackground sends the request and sets
	 * saved only after a response line is read, and onPostExecute dismisses the dialog and reports
	 * the outcome.
	 */
	public class RequestSave extends AsyncTask<Void, String, Void> {
		
		private String urlString;
		private String params = "";
		private String gubun2;
		private ProgressDialog dialog;
		private boolean saved = false;
		
		/**
		 * urlString starts as the base address, and doInBackground appends the query string to it.
		 */
		public RequestSave(String url,String gubun,ProgressDialog dialog){
			this.urlString = url;
			this.gubun2 = gubun;	
			this.dialog = dialog;
		}
		
		@Override
		protected void onPreExecute() {
			dialog.setMessage("저장 중...");
			dialog.setIndeterminate(false);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setProgress(0);

			dialog.show();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try {				
				// Each value is turned into bytes and back with the platform default charset. It
				// is then encoded with the single-argument URLEncoder.encode, so spaces become "+"
				// and non-ASCII characters become %XX sequences.
				String rname1 = URLEncoder.encode(new String(rname.getBytes("UTF-8")));
				String rtel1 = URLEncoder.encode(new String(rtel.getBytes("UTF-8")));
				String remail1 = URLEncoder.encode(new String(remail.getBytes("UTF-8")));
				String ramt1 = URLEncoder.encode(new String(sel_amt.getBytes("UTF-8")));
				String rrmk1 = URLEncoder.encode(new String(rrmk.getBytes("UTF-8")));
				String sel_gubun1 = URLEncoder.encode(new String(sel_gubun.getBytes("UTF-8")));
				
				// The fixed id=HSFICAL comes first. sendNumber is appended as req_mobile as it
				// stands, without encoding.
				urlString = urlString + "?id=HSFICAL&req_name="+ rname1 + "&req_tel="+rtel1;
				urlString = urlString + "&req_email="+ remail1 + "&req_amt="+ramt1+"&req_mobile="+sendNumber;
				urlString = urlString + "&req_rmk="+ rrmk1 + "&req_gubun="+ sel_gubun1;
				
				URL url = new URL(urlString);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Connection", "Keep-Alive");

				// Send request
				conn.setDoOutput(true);
				// The body holds only a fixed line. The form data travels in the query string.
				OutputStream os = conn.getOutputStream();
				PrintWriter out = new PrintWriter(os);
				out.println("qt=love");
				out.close();

				// Get Response
				InputStream is = conn.getInputStream();

				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader reader = new BufferedReader(isr);
				// Only the first response line is read, and its content is not checked, so any
				// successful read counts as saved.
				reader.readLine();

				reader.close();
				saved = true;
				
				
			} catch (Exception e) {
				// Failures are logged, and onPostExecute then shows the network error.
				Log.d("Test", "exception " + e.getMessage());
			}

			return null;
		}

		
		@Override
		protected void onPostExecute(Void unused) {	
			// Any exception while dismissing the dialog or showing the toast is ignored.
			try{			           
			   	dialog.dismiss();
			   	// The success message only once the server has answered.
			   	ToastMessageBox(saved ? "성공적으로 제작 의뢰 신청되었습니다." : getString(R.string.net_error));				   
			}
			catch(Exception e){}
		}
	}
	@Override
	public void onItemClick(AdapterView<?> a, View v, int position, long id) {
	}

	/**
	 * Any position other than 1 or 2 falls back to the position-0 value, 법인사업자.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Positions follow the order of gubunList. The stored value has no space, unlike the
		// spinner label.
		if (position == 1){
			sel_gubun = "개인사업자";
		}else if (position ==2){
			sel_gubun = "개인";
		}else{
			sel_gubun = "법인사업자";
		} 
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		;
	}
	public void ToastMessageBox(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
