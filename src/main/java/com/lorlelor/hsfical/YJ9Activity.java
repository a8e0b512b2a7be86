/*
 * Shows an editable list of other income-deduction amounts for one record and saves each change as
 * it is typed. onCreate loads thirteen stored integers (columns in46 to in58) for the record whose
 * idx came in the Intent. It then builds one row per USERMAST_MENU entry whose menu_code matches
 * 'YJ9_IN%', and hands them to DataAdapter. Each row's TextWatcher writes the amount into dbVal
 * and passes it to YJItemListActivity.updateItemValue. The static datalist, adapter, listview and
 * thisActivity are shared with ItemDataTask and showToast, so onCreate must run before either is
 * used.
 */
package com.lorlelor.hsfical;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import java.util.ArrayList;
import java.util.HashMap;

/**
 * YJ9Activity
 *
 * 그밖의 소득공제(기타) 입력
 *
 */

@SuppressLint("InflateParams")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class YJ9Activity extends HwaniSherlockActivity {
	/**
	 * Row data shared by DataAdapter and ItemDataTask; each map uses uppercase keys such as
	 * MENU_CODE and MENU_NAME, and getView needs both.
	 */
	static ArrayList<HashMap<String, String>> datalist;
	static DataAdapter adapter;
	public static ListView listview;
	public static Activity thisActivity;
	/**
	 * Set true in onStart and false only in onDestroy, so it stays true while the screen is
	 * stopped but not destroyed.
	 */
	public static boolean liveChk=false;
	TextView yjintitle;
	String yTitle;
	String yIdx;
	/**
	 * Index i holds column in(46+i): dbVal[0] is in46 and dbVal[12] is in58; row edits update it
	 * in place.
	 */
	int[] dbVal = new int[13];
	int onStartCount=0;
	Button btm_btn1, btm_btn2, btm_btn3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yj_inlist2);


		thisActivity = this;
		
		// Intent 객체 얻어오기
		Intent it = getIntent();
		yTitle = it.getStringExtra("yTitle");
		yIdx = it.getStringExtra("yIdx");

		this.setActionBar(yTitle, "");

		String subTitle = "그밖의 소득공제(기타)";

		
		// 저장된 값 읽어들이기
		Cursor cr;
		// If several rows share this idx, the last one read wins, which under "rdate desc" is the
		// oldest; with no row every amount stays 0.
		cr = MainActivity.select(
				"YEARJUNGSAN",
				YearJungsanActivity.YJ_COL,
				"idx=?",
				new String[] {yIdx},
				"rdate desc"
				);
		while(cr.moveToNext()) {
			dbVal[0] = cr.getInt(cr.getColumnIndex("in46"));
			dbVal[1] = cr.getInt(cr.getColumnIndex("in47"));
			dbVal[2] = cr.getInt(cr.getColumnIndex("in48"));
			dbVal[3] = cr.getInt(cr.getColumnIndex("in49"));
			dbVal[4] = cr.getInt(cr.getColumnIndex("in50"));
			dbVal[5] = cr.getInt(cr.getColumnIndex("in51"));
			dbVal[6] = cr.getInt(cr.getColumnIndex("in52"));
			dbVal[7] = cr.getInt(cr.getColumnIndex("in53"));
			dbVal[8] = cr.getInt(cr.getColumnIndex("in54"));
			dbVal[9] = cr.getInt(cr.getColumnIndex("in55"));
			dbVal[10] = cr.getInt(cr.getColumnIndex("in56"));
			dbVal[11] = cr.getInt(cr.getColumnIndex("in57"));
			dbVal[12] = cr.getInt(cr.getColumnIndex("in58"));
			
		}
		cr.close();

		datalist = new ArrayList<HashMap<String, String>>();
		

		// In SQL LIKE the underscore matches any single character; ascending order puts YJ9_IN001
		// first.
		String whereStr = " menu_code like 'YJ9_IN%' ";
		cr = MainActivity.select2(
				"USERMAST_MENU",
				MainActivity.MENU_COL,
				whereStr,
				"menu_code asc");
		while(cr.moveToNext()) {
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



		yjintitle = (TextView)findViewById(R.id.yjintitle);
		yjintitle.setText(subTitle);


		// 취소, 다음, 확인, 버튼
		btm_btn1 = (Button)findViewById(R.id.btm_btn1);
		// Closing needs no save step, since each edit is handed to updateItemValue as it is typed.
		btm_btn1.setText("취소");
		btm_btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btm_btn2 = (Button)findViewById(R.id.btm_btn2);
		btm_btn2.setText("다음");
		btm_btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(YJ9Activity.thisActivity, YJ10Activity.class);
				it.putExtra("yTitle", yTitle);
				it.putExtra("yIdx", yIdx);
				it.putExtra("submenu","10");
				startActivity(it);
			}
		});
		btm_btn3 = (Button)findViewById(R.id.btm_btn3);
		// No setText here, so this button keeps the label from the layout.
		btm_btn3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				YJItemListActivity.allYJClose();
				Intent it = new Intent(YJ9Activity.thisActivity, YJResultActivity.class);
				it.putExtra("yTitle", yTitle);
				it.putExtra("yIdx", yIdx);
				startActivity(it);

			}
		});


		// 리스트뷰에 뿌려 주자
		listview = (ListView) findViewById(android.R.id.list);
		adapter = new DataAdapter();
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});


		//리스트뷰 스크롤뷰 처리
		int totalHeight = 0;
		// Sums each row's height so the ListView can be sized to show every row without scrolling
		// itself; measure(0, 0) passes UNSPECIFIED for both width and height.
		for (int i = 0; i < adapter.getCount(); i++) {
			View listItem = adapter.getView(i, null, listview);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listview.getLayoutParams();
		int listHeight = totalHeight + (listview.getDividerHeight() * (listview.getCount() - 1));
		Log.e("SSSSSS",totalHeight+"///"+listHeight);
		// Adds one divider between each pair of rows: three rows of 100 px with a 2 px divider
		// give 300 + 2*2 = 304 px.
		params.height = totalHeight + (listview.getDividerHeight() * (listview.getCount() - 1));
		listview.setLayoutParams(params);
		listview.requestLayout();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		liveChk = true;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		liveChk = false;
	}


	// Given a URL, establishes an HttpUrlConnection and retrieves the web page content as a InputStream, 
	// which it returns as a string.
	private static String downloadUrl(String strUrl) throws IOException {
		// Opens the URL, reads the whole body line by line and returns it as one string.
		String data = "";
		InputStream iStream = null;

		try{
			URL url = new URL(strUrl);
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.connect();
			iStream = urlConnection.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
			StringBuffer sb = new StringBuffer();
			String line = "";
			// readLine drops line endings, so the joined text contains none; this does not matter
			// for JSON.
			while( ( line = br.readLine()) != null){
				sb.append(line);
			}
			data = sb.toString();
			br.close();
			sb.setLength(0);
			sb = null;
		}catch(Exception e){
			// Any failure is logged and data is still "" (it is assigned only after a full read),
			// so partial content is discarded.
			Log.d("Exception while downloading url", e.toString());
		}finally{
			if (iStream != null) {
				// An IOException from close is the only exception that leaves this method.
				iStream.close();
			}
		}
		return data;
	}


	//Toast
	public static void showToast(String message, int duration) {
		// A duration of 0 gives a short toast and any other value a long one; thisActivity must
		// already be set.
		int toastLength = duration==0?Toast.LENGTH_SHORT:Toast.LENGTH_LONG;
		Toast toast = Toast.makeText(thisActivity, message, toastLength);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	//ActionBar Settings
	private void setActionBar(String title, String subtitle) {
		// The current color is the bottom layer and actionbar_bottom is drawn over it.
		Drawable background = new ColorDrawable(MainActivity.currentColor);
		Drawable bottomDrawable = getResources().getDrawable(R.drawable.actionbar_bottom);
		Drawable[] layers = {background, bottomDrawable};
		LayerDrawable ld = new LayerDrawable(layers);

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ActionBar abar = getActionBar();
			View viewActionBar = getLayoutInflater().inflate(R.layout.action_bar_home, null);
			android.app.ActionBar.LayoutParams params = new android.app.ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
					, ViewGroup.LayoutParams.MATCH_PARENT
					, Gravity.CENTER);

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

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Sets the icon on the platform action bar but turns on home-as-up through the support
		// action bar.
		getActionBar().setIcon(R.drawable.logo2);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;

		// Item id 0 is consumed with no action; every other id, including home, closes this screen
		// before deferring to the superclass.
		switch (item.getItemId())  {
		case 0:
			result = true;
			break;

		default:
			thisActivity.finish();
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}


	/**
	 * Builds one amount row per datalist entry and wires each row's input to dbVal and the
	 * database.
	 */
	class DataAdapter extends BaseAdapter {
		View retView;

		@Override
		public int getCount() {
			return datalist.size();
		}

		/**
		 * Returns the on-screen child when pos is visible; otherwise it asks the adapter for a
		 * fresh, unattached view.
		 */
		public View getViewByPosition(int pos, ListView listView) {
			final int firstListItemPosition = listView.getFirstVisiblePosition();
			final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

			if (pos < firstListItemPosition || pos > lastListItemPosition ) {
				return listView.getAdapter().getView(pos, null, listView);
			} else {
				final int childIndex = pos - firstListItemPosition;
				return listView.getChildAt(childIndex);
			}
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the row's map.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {			
			View v = convertView;
			ViewHolder holder;

			// A layout is inflated only when no recycled view is offered; its looked-up children
			// are cached in the tag.
			if (convertView == null) {
				final LayoutInflater inflater = getLayoutInflater();
				v = inflater.inflate(R.layout.item_yjin1, parent, false);
				holder = new ViewHolder();
				holder.title = (TextView)v.findViewById(R.id.title);
				holder.ainput1 = (EditText)v.findViewById(R.id.ainput1);
				holder.acnt1 = (EditText)v.findViewById(R.id.acnt1);
				holder.radio1 = (RadioButton)v.findViewById(R.id.radio1);
				holder.radio2 = (RadioButton)v.findViewById(R.id.radio2);
				holder.plusBtn = (Button)v.findViewById(R.id.plusBtn);
				holder.minusBtn = (Button)v.findViewById(R.id.minusBtn);
				holder.inpLayout1 = (LinearLayout)v.findViewById(R.id.inpLayout1);
				holder.inpLayout2 = (RadioGroup)v.findViewById(R.id.inpLayout2);
				holder.inpLayout3 = (LinearLayout)v.findViewById(R.id.inpLayout3);

				v.setTag(holder);
			}
			else {
				holder = (ViewHolder) v.getTag();
			}

			// Keeps the most recently bound row view.
			retView = v;
			final String mcd = datalist.get(position).get("MENU_CODE");
			String mnm = datalist.get(position).get("MENU_NAME");
			// Menu names may hold <br>, which becomes a real line break in the title.
			mnm = mnm.replace("<br>", System.getProperty("line.separator"));
			
			//title set
			holder.title.setText(mnm);

			//입력폼 선언
			if(mcd.equals("YJ9_IN010")) {	//YJ9_IN010 항목은 입력란을 읽기전용으로 한다
				// Row YJ9_IN010 cannot be focused or clicked, so its amount is shown but not
				// edited here, on a grey background.
				holder.ainput1.setFocusable(false);
				holder.ainput1.setClickable(false);
				retView.setBackgroundColor(Color.parseColor("#F3F3F3"));
			}
			else {
				// The editable state and background are set again because a recycled view may come
				// from the YJ9_IN010 row.
				retView.setBackgroundColor(Color.parseColor("#FFFFFF"));
				holder.ainput1.setFocusable(true);
				holder.ainput1.setClickable(true);
			}
			holder.inpLayout1.setVisibility(View.VISIBLE);	//일단 텍스트+버턴
			holder.inpLayout2.setVisibility(View.GONE);
			holder.inpLayout3.setVisibility(View.GONE);

			// 메뉴코드 번호를 DB 컬럼(in46~in58)과 dbVal 인덱스로 변환
			String ucol = mcd.toLowerCase().replace("yj9_", "").replace("in00","in");
			final String dbColumn = "in"+(Integer.parseInt(ucol.replace("in", ""))+45);
			// A code whose number is outside 1 to 13 would index past dbVal.
			final int getValue = dbVal[Integer.parseInt(ucol.replace("in", ""))-1];

			// The old watcher must be detached first, or setting this row's value would fire the
			// previous row's watcher and write it to that row's column.
			if(holder.watcher != null) holder.ainput1.removeTextChangedListener(holder.watcher);
			holder.ainput1.setText(YJUtil.makeStringComma(getValue+""));
			holder.ainput1.requestFocusFromTouch();
			final ViewHolder holder1 = holder;
			// The new watcher is stored in the holder so the next rebinding can remove it.
			holder.ainput1.addTextChangedListener(holder.watcher = new TextWatcher() {
				String strAmount = "";
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {					
				}
				@Override
				public void afterTextChanged(Editable s) {
				}
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// setText below calls onTextChanged again; that nested call sees text equal to
					// strAmount and does not reformat, so the recursion stops after one level.
					if (!s.toString().equals(strAmount)) {   
						strAmount = YJUtil.makeStringComma(s.toString().replace(",",""));
						holder1.ainput1.setText(strAmount);
						Editable e = holder1.ainput1.getText(); 
						// Puts the cursor at the end, because replacing the text with its comma
						// form would otherwise move it.
						Selection.setSelection(e, strAmount.length());
					}

					String uval = holder1.ainput1.getText().toString();
					// Empty input counts as 0; a typed "1,500,000" is stored as 1500000, and a
					// value beyond int range wraps when narrowed from long.
					dbVal[Integer.parseInt(ucol.replace("in", ""))-1] = uval.length()==0 ? 0 : (int) Long.parseLong(uval.replace(",", ""));
					if(uval.length()==0) {
						YJItemListActivity.updateItemValue(dbColumn, "0", yIdx);
					}
					else {
						uval = uval.replace(",", "");
						YJItemListActivity.updateItemValue(dbColumn, uval, yIdx);
					}
				}
			});

			listview.setSelection(1);
			return v;
		}
		/**
		 * Caches row child views; only title, ainput1, the three input layouts and watcher are
		 * used in this class.
		 */
		private class ViewHolder {
			public TextView title;
			public EditText ainput1;
			public EditText acnt1;
			public RadioButton radio1;
			public RadioButton radio2;
			public Button plusBtn, minusBtn;
			public LinearLayout inpLayout1;
			public RadioGroup inpLayout2;
			public LinearLayout inpLayout3;
			public TextWatcher watcher;
		}
	}


	@SuppressWarnings("unchecked")
	public static class ItemDataTask extends AsyncTask<String, Integer, String> {
		String data = null;
		@Override
		protected String doInBackground(String... url) {
			try{
				Log.e("url==",url[0]);
				// If downloadUrl throws, null is returned and parsing in onPostExecute fails.
				data = downloadUrl(url[0]);
			}catch(Exception e){
				Log.d("Background Task",e.toString());
			}
			return data;
		}

		@Override
		protected void onPostExecute(String result) {	          
			try {
				ObjectMapper mapper = new ObjectMapper();
				// Expects a root object whose "MENU" field is an array of string maps; on any
				// parse failure the stack trace is printed and datalist is kept.
				JsonNode rootNode = mapper.readTree(result);
				JsonNode arrNode = rootNode.get("MENU");
				datalist = mapper.readValue(arrNode.toString()
						, new TypeReference<ArrayList<HashMap<String, String>>>() {});
			}catch(Exception e) { e.printStackTrace(); }

			// The adapter reads the static datalist on each call, so a reassigned list appears
			// after this refresh.
			adapter.notifyDataSetChanged();
			//리스너뷰 스크롤뷰 처리
			int totalHeight = 0;
			// Unlike onCreate, rows are measured at most the list's width, so wrapped text counts
			// toward each row's height.
			int desiredWidth = View.MeasureSpec.makeMeasureSpec(listview.getWidth(), View.MeasureSpec.AT_MOST);
			for (int i = 0; i < adapter.getCount(); i++) {
				View listItem = adapter.getView(i, null, listview);
				listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listview.getLayoutParams();
			params.height = totalHeight + (listview.getDividerHeight() * (listview.getCount() - 1));
			listview.setLayoutParams(params);
			listview.requestLayout();
		}
	}
}
