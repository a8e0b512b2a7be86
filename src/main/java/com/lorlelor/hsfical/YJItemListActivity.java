/*
 * Shows the year-end settlement entry menu for one saved record, or for a new one when the index
 * passed in is "0". Menu rows are loaded from USERMAST_MENU into datalist, and DataAdapter draws
 * them, marking each item that has stored values using the dbInVal counters read by getDbData. A
 * new record is inserted only on the first navigation (button or list tap), which replaces yearIdx
 * with the generated row index. Child screens receive the title and index through intent extras,
 * and onResume reloads the counters so the marks reflect their edits. Title edits are written
 * straight to the YEARJUNGSAN row on every text change.
 */
package com.lorlelor.hsfical;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class YJItemListActivity extends HwaniSherlockActivity {
	/**
	 * Menu rows shared by the adapter and by ItemDataTask, which can replace the whole list; each
	 * map holds MENU_IDX, MENU_NAME, USE_FLAG, MENU_CODE, MENU_URL, MENU_ADMURL and MENU_TABLE.
	 */
	static ArrayList<HashMap<String, String>> datalist;
	public static Activity thisActivity;
	static EditText yj_title;
	Button btm_btn1, btm_btn2, btm_btn3;
	/**
	 * yearIdx "0" means no YEARJUNGSAN row exists yet; once insertYJItem runs it holds the new
	 * row's idx, which every later update, delete and child screen uses.
	 */
	public static String yearIdx = "0", yearTitle = "";
	public static ListView listview;
	static DataAdapter adapter;
	/**
	 * Indexed by the column number of in1..in109, so slot 0 is never filled; dbOutVal slots 0..4
	 * hold out1..out5.
	 */
	int dbInVal[] = new int[150];
	int dbOutVal[] = new int[10];
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yj_itemlist);
		thisActivity = this;
		Intent it = getIntent();
		yearIdx = it.getStringExtra("yIdx");
		yearTitle = it.getStringExtra("yTitle");
		yj_title = (EditText) findViewById(R.id.yj_title);
		// The stored title and counters are loaded only for an existing record; a new one starts
		// with an empty title and all-zero counters.
		if (!yearIdx.equals("0")) {
			yj_title.setText(yearTitle);		
			getDbData(yearIdx);
		} 
		// 리스트용 변수
		datalist = new ArrayList<HashMap<String, String>>();
		
		// Restricts the menu to the fifteen codes that the item click handler maps to YJ1Activity
		// through YJ15Activity.
		String whereStr = " menu_code in ('YJ01','YJ02','YJ03','YJ04','YJ05','YJ06','YJ07','YJ08','YJ09','YJ10','YJ11','YJ12','YJ13','YJ14','YJ15') ";
    	
    	// Sorting by menu_code keeps list positions in YJ01..YJ15 order, and the click handler and
    	// adapter look rows up by position.
    	Cursor cr = MainActivity.select2("USERMAST_MENU", MainActivity.MENU_COL, whereStr, "menu_code asc");
        while ( cr.moveToNext() ) {
        	HashMap<String, String> map = new HashMap<String, String>();
        	map.put("MENU_IDX", cr.getString(cr.getColumnIndex("menu_idx")));
    		map.put("MENU_NAME", cr.getString(cr.getColumnIndex("menu_name")));
    		map.put("USE_FLAG", cr.getString(cr.getColumnIndex("use_flag")));
    		map.put("MENU_CODE", cr.getString(cr.getColumnIndex("menu_code")));
    		map.put("MENU_URL", cr.getString(cr.getColumnIndex("menu_url")));
    		map.put("MENU_ADMURL", cr.getString(cr.getColumnIndex("menu_admurl")));
    		map.put("MENU_TABLE", cr.getString(cr.getColumnIndex("menu_table")));
    		datalist.add(map);
        }
        cr.close();
		
		listview = (ListView) findViewById(android.R.id.list);
		adapter = new DataAdapter();
		listview.setAdapter(adapter);
		
		btm_btn1 = (Button) findViewById(R.id.btm_btn1);
		btm_btn1.setOnClickListener(new Button.OnClickListener() { 			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btm_btn2 = (Button) findViewById(R.id.btm_btn2);
		btm_btn2.setOnClickListener(new Button.OnClickListener() { 			
			@Override
			public void onClick(View v) {
				// An empty title is stored and passed on as the placeholder name, so the record
				// always has a non-empty title.
				String title = yj_title.getText().toString();
				if(title.length()==0) {
					title = "*이름없음";
				}
				// Creates the row before opening the first entry screen, so that screen receives a
				// real index rather than "0".
				if (yearIdx.equals("0")) {
					insertYJItem(title);
				}
				Intent it = new Intent(thisActivity, YJ1Activity.class);
				it.putExtra("yIdx", yearIdx);
				it.putExtra("yTitle", title);
				startActivity(it);
			}
		});
		
		btm_btn3 = (Button) findViewById(R.id.btm_btn3);
		btm_btn3.setOnClickListener(new Button.OnClickListener() { 			
			@Override
			public void onClick(View v) {
				String title = yj_title.getText().toString();
				if(title.length()==0) {
					title = "*이름없음";
				}
				Intent it = new Intent(thisActivity, YJResultActivity.class);
				it.putExtra("yTitle", title);
				it.putExtra("yIdx", yearIdx);
				startActivity(it);
			}
		});
		// The result screen needs a saved record, so its button is hidden while the record is new.
		if (yearIdx.equals("0")) {
			btm_btn3.setVisibility(View.INVISIBLE);
		}
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				String title = yj_title.getText().toString();
				if(title.length()==0) {
					title = "*이름없음";
				}
				// Same lazy insert as the second button: tapping any item creates the row once,
				// and later taps reuse the index.
				if (yearIdx.equals("0")) {
					insertYJItem(title);
					showToast("["+title+"] 연말정산 시작합니다.", Toast.LENGTH_LONG);
				}
				Intent it;
				// Picks the screen by MENU_CODE rather than by position; for example a row with
				// code YJ12 opens YJ12Activity with submenu "12", and a code not listed here falls
				// back to YJ1Activity.
				if (datalist.get(position).get("MENU_CODE").equals("YJ01")) {
					it = new Intent(thisActivity, YJ1Activity.class);
				} else if (datalist.get(position).get("MENU_CODE").equals("YJ02")) {
					it = new Intent(thisActivity, YJ2Activity.class);
				} else if (datalist.get(position).get("MENU_CODE").equals("YJ03")) {
					it = new Intent(thisActivity, YJ3Activity.class);
				} else if (datalist.get(position).get("MENU_CODE").equals("YJ04")) {
					it = new Intent(thisActivity, YJ4Activity.class);				
				} else if (datalist.get(position).get("MENU_CODE").equals("YJ05")) {
					it = new Intent(thisActivity, YJ5Activity.class);				
				} else if (datalist.get(position).get("MENU_CODE").equals("YJ06")) {
					it = new Intent(thisActivity, YJ6Activity.class);				
				} else if (datalist.get(position).get("MENU_CODE").equals("YJ07")) {
					it = new Intent(thisActivity, YJ7Activity.class);				
				} else if (datalist.get(position).get("MENU_CODE").equals("YJ08")) {
					it = new Intent(thisActivity, YJ8Activity.class);
				} else if (datalist.get(position).get("MENU_CODE").equals("YJ09")) {
					it = new Intent(thisActivity, YJ9Activity.class);
				} else if (datalist.get(position).get("MENU_CODE").equals("YJ10")) {
					it = new Intent(thisActivity, YJ10Activity.class);
					it.putExtra("submenu", "10");
				} else if (datalist.get(position).get("MENU_CODE").equals("YJ11")) {
					it = new Intent(thisActivity, YJ11Activity.class);
					it.putExtra("submenu", "11");
				} else if (datalist.get(position).get("MENU_CODE").equals("YJ12")) {
					it = new Intent(thisActivity, YJ12Activity.class);
					it.putExtra("submenu", "12");
				} else if (datalist.get(position).get("MENU_CODE").equals("YJ13")) {
					it = new Intent(thisActivity, YJ13Activity.class);
					it.putExtra("submenu", "13");
				} else if (datalist.get(position).get("MENU_CODE").equals("YJ14")) {
					it = new Intent(thisActivity, YJ14Activity.class);
					it.putExtra("submenu", "14");
				} else if (datalist.get(position).get("MENU_CODE").equals("YJ15")) {
					it = new Intent(thisActivity, YJ15Activity.class);
					it.putExtra("submenu", "15");
				} else {
					it = new Intent(thisActivity, YJ1Activity.class);
				}

				it.putExtra("yTitle", title);
				it.putExtra("yIdx", yearIdx);
				startActivity(it);
	        }
		});
		
		// Registered after the stored title is set above, so loading an existing title does not
		// trigger a write.
		yj_title.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			} 
			@Override
			public void afterTextChanged(Editable s) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every keystroke writes the whole current text to the title column of the row
				// matching yearIdx.
				updateItemValue("title", s.toString(), yearIdx);
			}
		});
		setActionBar("연말정산 입력항목","");		
	}
	
	@Override
	public void onDestroy()
	{
		   super.onDestroy();
	}
	
	@Override
	public void onResume()
	{
	    super.onResume(); 
	    // Reloads the counters on each return from a child screen and redraws the list so the star
	    // marks pick up new input.
	    if (!yearIdx.equals("0")) {
			getDbData(yearIdx);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Finishes each entry screen whose liveChk flag is set, using the activity reference that
	 * class keeps in its static thisActivity field.
	 */
	public static void allYJClose() {
		if (YJ1Activity.liveChk) {
			YJ1Activity.thisActivity.finish();
		}
		if (YJ2Activity.liveChk) {
			YJ2Activity.thisActivity.finish();
		}
		if (YJ3Activity.liveChk) {
			YJ3Activity.thisActivity.finish();
		}
		if (YJ4Activity.liveChk) {
			YJ4Activity.thisActivity.finish();
		}
		if (YJ5Activity.liveChk) {
			YJ5Activity.thisActivity.finish();
		}
		if (YJ6Activity.liveChk) {
			YJ6Activity.thisActivity.finish();
		}
		if (YJ7Activity.liveChk) {
			YJ7Activity.thisActivity.finish();
		}
		if (YJ8Activity.liveChk) {
			YJ8Activity.thisActivity.finish();
		}
		if (YJ9Activity.liveChk) {
			YJ9Activity.thisActivity.finish();
		}
		if (YJ10Activity.liveChk) {
			YJ10Activity.thisActivity.finish();
		}
		if (YJ11Activity.liveChk) {
			YJ11Activity.thisActivity.finish();
		}
		if (YJ12Activity.liveChk) {
			YJ12Activity.thisActivity.finish();
		}
		if (YJ13Activity.liveChk) {
			YJ13Activity.thisActivity.finish();
		}
		if (YJ14Activity.liveChk) {
			YJ14Activity.thisActivity.finish();
		}
		if (YJ15Activity.liveChk) {
			YJ15Activity.thisActivity.finish();
		}
		
	}
		
	/**
	 * Asks for confirmation, then deletes the record and restarts the record list screen so it no
	 * longer shows the deleted entry.
	 */
	public void deleteYearJungsan() {
		AlertDialog.Builder builder;
		// Holo dialog theme from Honeycomb on, the plain light theme before that.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
			Context contextThemeWrapper = new ContextThemeWrapper(thisActivity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
			builder = new AlertDialog.Builder(contextThemeWrapper);
		} else {
			Context contextThemeWrapper = new ContextThemeWrapper(thisActivity, android.R.style.Theme_Light_NoTitleBar);
			builder = new AlertDialog.Builder(contextThemeWrapper);
	    }    		
		builder.setMessage("정말로 삭제 하시겠습니까?")
		       .setCancelable(false)
		       .setPositiveButton("예", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                // Deletes by idx, so this is expected to run only when yearIdx holds a
		                // saved record; the menu item that calls it is added only in that case.
		                MainActivity.delete("YEARJUNGSAN", "idx=?", new String[]{yearIdx});
		                
		                // Finishes both this screen and the current record list, then starts a new
		                // list, so the user comes back to a freshly loaded list.
		                thisActivity.finish();
						YearJungsanActivity.thisActivity.finish();
						Intent it = new Intent(thisActivity, YearJungsanActivity.class);        				
						startActivity(it);
		           }
		       })
		       .setNegativeButton("아니오", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                dialog.cancel();
		           }
		       });
		 final AlertDialog alert = builder.create();
		 // The dialog is not cancelable, so back is handled here by dismissing it; returning true
		 // consumes every key, back included.
		 alert.setOnKeyListener(new DialogInterface.OnKeyListener() { 
		     @Override
		     public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) { 
		         if (keyCode == KeyEvent.KEYCODE_BACK) { 
		              alert.dismiss(); 
		         }
		         return true; 
		     } 
		 }); 
		 alert.setTitle("삭제 확인");
	     alert.show();	
	}
	
	/**
	 * Renders one row per datalist entry and reads dbInVal from the enclosing activity to choose
	 * the star icon.
	 */
	class DataAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return datalist.size();
		}

		@Override
		public Object getItem(int position) {

			// Returns the position itself rather than the row map, so callers index datalist
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
					
			View view = convertView;
			ViewHolder viewHolder;
			// Inflates and caches child views only when no recycled row is offered; recycled rows
			// reuse the ViewHolder stored in the tag.
			if( convertView == null ) {
				
				view = getLayoutInflater().inflate(R.layout.item_yj2, parent, false);
				
				viewHolder = new ViewHolder();
				viewHolder.no = (TextView)view.findViewById(R.id.no);
				viewHolder.title = (TextView)view.findViewById(R.id.title);
				viewHolder.rdate = (TextView)view.findViewById(R.id.rdate);
				viewHolder.chk = (ImageView)view.findViewById(R.id.chk);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			// Shows the code without its prefix, so "YJ07" is shown as "07", and that text then
			// selects the counter range below.
			viewHolder.no.setText(datalist.get(position).get("MENU_CODE").replace("YJ", ""));			
			viewHolder.title.setText(datalist.get(position).get("MENU_NAME"));
			viewHolder.rdate.setText("");
			viewHolder.rdate.setWidth(10);
			
			// 항목 번호별 입력값 범위의 합계로 입력 여부 표시
			int val = 0; 
			// Each menu number owns a contiguous block of in-columns: 01 covers 1..7, 02 covers
			// 8..15, and so on up to 15, which covers 98..103. For example, item 05 sums
			// dbInVal[25] and dbInVal[26]; if either is non-zero the star is on.
			if (viewHolder.no.getText().equals("01")) {
				for (int j=1; j<8; j++) {
					val += dbInVal[j];
				}
			} else if (viewHolder.no.getText().equals("02")) {
				for (int j=8; j<16; j++) {
					val += dbInVal[j];
				}
			} else if (viewHolder.no.getText().equals("03")) {
				for (int j=16; j<20; j++) {
					val += dbInVal[j];
				}
			} else if (viewHolder.no.getText().equals("04")) {
				for (int j=20; j<25; j++) {
					val += dbInVal[j];
				}
			} else if (viewHolder.no.getText().equals("05")) {
				for (int j=25; j<27; j++) {
					val += dbInVal[j];
				}
			} else if (viewHolder.no.getText().equals("06")) {
				for (int j=27; j<33; j++) {
					val += dbInVal[j];
				}
			} else if (viewHolder.no.getText().equals("07")) {
				for (int j=33; j<37; j++) {
					val += dbInVal[j];
				}
			} else if (viewHolder.no.getText().equals("08")) {
				for (int j=37; j<46; j++) {
					val += dbInVal[j];
				}
			} else if (viewHolder.no.getText().equals("09")) {
				for (int j=46; j<59; j++) {
					val += dbInVal[j];
				}
			} else if (viewHolder.no.getText().equals("10")) {
				for (int j=59; j<66; j++) {
					val += dbInVal[j];
				}
			} else if (viewHolder.no.getText().equals("11")) {
				for (int j=66; j<73; j++) {
					val += dbInVal[j];
				}
			} else if (viewHolder.no.getText().equals("12")) {
				for (int j=73; j<79; j++) {
					val += dbInVal[j];
				}
			} else if (viewHolder.no.getText().equals("13")) {
				for (int j=79; j<88; j++) {
					val += dbInVal[j];
				}
			} else if (viewHolder.no.getText().equals("14")) {
				for (int j=88; j<98; j++) {
					val += dbInVal[j];
				}
			} else if (viewHolder.no.getText().equals("15")) {
				for (int j=98; j<104; j++) {
					val += dbInVal[j];
				}
			}
			Log.e("acccccccc", viewHolder.no.getText()+"//"+val+ "//" +dbInVal[1]);
			// Only a positive total lights the star, so an item whose values sum to zero or below
			// shows as not entered.
			if (val > 0) {
				viewHolder.chk.setImageResource(R.drawable.star_on);
			} else {
				viewHolder.chk.setImageResource(R.drawable.star_off);
			}
			return view;
		}

		private class ViewHolder {
			public TextView no;
			public TextView title;
			public TextView rdate;
			public ImageView chk;
		}
	}
	
	/**
	 * Downloads a JSON document and replaces the menu list with the array under its "MENU" key,
	 * then refreshes the list.
	 */
	public static class ItemDataTask extends AsyncTask<String, Integer, String> {

		String data = null;		
		@Override
		protected String doInBackground(String... url) {
			try {
				Log.e("url==", url[0]);
				// On a failure, data stays null and onPostExecute receives null.
				data = downloadUrl(url[0]);
			} catch (Exception e) {
				Log.d("Background Task", e.toString());
			}
			return data;
		}
		@Override
		protected void onPostExecute(String result) {
			// Parse errors, including a null or empty result or a missing "MENU" key, are only
			// printed; datalist then keeps its previous contents.
			try {
				ObjectMapper mapper = new ObjectMapper();
				JsonNode arrNode = mapper.readTree(result).get("MENU");
			
				datalist = mapper.readValue(arrNode.toString(), new TypeReference<ArrayList<HashMap<String, String>>>(){});
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs even when parsing failed, so the list is redrawn from whatever datalist holds.
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Writes a single column of the YEARJUNGSAN row whose idx equals yIdx.
	 */
	public static void updateItemValue(String ucol, String uval, String yIdx) {
		ContentValues values = new ContentValues();
		values.put(ucol, uval);
		Log.e("updateItemValue", ucol+"//"+uval+"///"+ yIdx);
		MainActivity.update("YEARJUNGSAN", values, "idx=?", new String[]{yIdx});
	}
	
	public void getDbData(String idx) {
				
		// Copies in1..in109 and out1..out5 from the cursor; if it yields several rows the last one
		// wins, and if none match the arrays keep their earlier values.
		Cursor cr = MainActivity.select("YEARJUNGSAN", YearJungsanActivity.YJ_COL, "idx=?", new String[]{idx}, "rdate desc");
		
		while ( cr.moveToNext() ) {
			for (int i=1; i<110; i++) {
				dbInVal[i] = cr.getInt(cr.getColumnIndex("in"+i));
			}
			
			dbOutVal[0] = cr.getInt(cr.getColumnIndex("out1"));
			dbOutVal[1] = cr.getInt(cr.getColumnIndex("out2"));
			dbOutVal[2] = cr.getInt(cr.getColumnIndex("out3"));
			dbOutVal[3] = cr.getInt(cr.getColumnIndex("out4"));
			dbOutVal[4] = cr.getInt(cr.getColumnIndex("out5"));
			
		}
		cr.close();
	}
	
	public void insertYJItem(String title) {
		// Second-level timestamp, which also serves below as the key to find the row just
		// inserted.
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		 // get a date to represent "today"
		Date today = new Date();
	    // get the date time String from the Date object
	    String nowDate = sd.format(today);
		
		ContentValues values = new ContentValues();		
		values.put("rdate", nowDate);
		values.put("title", title);
		values.put("rmk", "");
		
		// Starts every input, output and tax column at zero, so a new record shows all stars off.
		for (int i=1; i<=110; i++) {
			values.put("in"+i, 0);
		}
		values.put("out1", 0);
		values.put("out2", 0);
		values.put("out3", 0);
		values.put("out4", 0);
		values.put("out5", 0);
		values.put("out6", 0);
		values.put("out7", 0);
		values.put("out8", 0);
		values.put("out9", 0);
		values.put("out10", 0);
		values.put("settax1", 0);
		values.put("settax2", 0);
		values.put("settax3", 0);
		values.put("paytax1", 0);
		values.put("paytax2", 0);
		values.put("paytax3", 0);
		values.put("baltax1", 0);
		values.put("baltax2", 0);
		values.put("baltax3", 0);		
		
		MainActivity.insert("YEARJUNGSAN", values);
		
		// Looks up the new row by its timestamp to learn the generated idx; if two rows share the
		// same second, the last row returned sets yearIdx.
		Cursor cr = MainActivity.select("YEARJUNGSAN", YearJungsanActivity.YJ_COL, "rdate=?", new String[]{nowDate}, "rdate desc");
		
		while ( cr.moveToNext() ) {
			Log.e("dddddd", cr.getInt(cr.getColumnIndex("idx"))+"//");
			// Replaces the "0" marker, so later title edits, child screens and repeated taps all
			// use this row instead of inserting again.
			yearIdx = cr.getInt(cr.getColumnIndex("idx"))+"";
			for (int i=1; i<110; i++) {
				dbInVal[i] = cr.getInt(cr.getColumnIndex("in"+i));
			}
			
			dbOutVal[0] = cr.getInt(cr.getColumnIndex("out1"));
			dbOutVal[1] = cr.getInt(cr.getColumnIndex("out2"));
			dbOutVal[2] = cr.getInt(cr.getColumnIndex("out3"));
			dbOutVal[3] = cr.getInt(cr.getColumnIndex("out4"));
			dbOutVal[4] = cr.getInt(cr.getColumnIndex("out5"));
		}
		cr.close();
	}
	
	/** A method to download json data from url */
	private static String downloadUrl(String strUrl) throws IOException {
		// Stays empty when the connection or read fails, because it is assigned only after the
		// whole body is read.
		String data = "";
		InputStream iStream = null;
		try {
			URL url = new URL(strUrl);
			// Creating an http connection to communicate with url
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

			// Connecting to url
			urlConnection.connect();
			// Reading data from url
			iStream = urlConnection.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
			StringBuffer sb = new StringBuffer();
			String line = "";
			// Lines are joined without separators, which is harmless for JSON but drops line
			// breaks from any other body.
			while( ( line = br.readLine()) != null){
				sb.append( line );
			}

			data = sb.toString();
			br.close();
			sb.setLength(0);

		} catch (Exception e) {
			// Errors are logged and swallowed; only closing the stream can make this method throw
			// IOException.
			Log.d("Exception while downloading url", e.toString());
		} finally {
			if (iStream != null) {
				iStream.close();
			}
		}
		return data;
	}
	
	public static void showToast(String message, int duration) {
		// Any non-zero duration is forced to Toast.LENGTH_LONG, and 0 stays LENGTH_SHORT.
		if (duration != 0) duration = Toast.LENGTH_LONG;
		
		// Uses the static activity reference, so it works only after onCreate has set
		// thisActivity.
		Toast toast = Toast.makeText(thisActivity, message, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);		
		toast.show();
	}	
	
	private void setActionBar(String title, String subtitle) {
		// Layers the app's current color under the bottom edge drawable to form the action bar
		// background.
		ColorDrawable colorDrawable = new ColorDrawable(MainActivity.currentColor);
		Drawable bottomDrawable = getResources().getDrawable(
				R.drawable.actionbar_bottom);
		LayerDrawable ld = new LayerDrawable(new Drawable[] { colorDrawable,
				bottomDrawable });

		// The custom centered title and up navigation are applied only from Honeycomb on; older
		// versions keep the default bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ActionBar abar = getActionBar();

			View viewActionBar = getLayoutInflater().inflate(
					R.layout.action_bar_home, null);
			ActionBar.LayoutParams params = new ActionBar.LayoutParams(
					ActionBar.LayoutParams.WRAP_CONTENT,
					ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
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
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public boolean onCreateOptionsMenu(Menu menu) {
		getActionBar().setIcon(R.drawable.logo2);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The delete action is offered only for a saved record; a new record has no row to delete.
		if (!yearIdx.equals("0")) {
			// Items added with only a title get id 0, which is the case that onOptionsItemSelected
			// treats as delete.
			menu.add("삭제")
		        .setIcon(R.drawable.icon_trash)
		        .setShowAsAction(android.view.MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return super.onCreateOptionsMenu(menu);	
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;	
		switch (item.getItemId()) {
		// The delete item added in onCreateOptionsMenu.
		case 0:
			deleteYearJungsan();
			result = true;
	    	break;
	    	
	    // Any other item, including the home/up button, closes this screen.
	    default:
	    	thisActivity.finish();
	    	result = super.onOptionsItemSelected(item);
	    	break;
		}
        return result;
    }
	
	/**
	 * Inserts thousands separators into a whole number given as text: "1234567" becomes
	 * "1,234,567" and "" returns "". Text that is not a valid long makes parseLong throw
	 * NumberFormatException.
	 */
	public String makeStringComma(String str) {
		
		if (str.length() == 0)
			return "";
		
		long value = Long.parseLong(str);
		 
		DecimalFormat format = new DecimalFormat("###,###"); 
		return format.format(value); 
	}
}
