/*
 * Shows an Android input screen for four amounts of one year-end settlement record and saves each
 * edit to the local database right away. onCreate reads columns in33 to in36 of the YEARJUNGSAN
 * row picked by the yIdx extra into dbVal. It then fills datalist from USERMAST_MENU rows whose
 * code starts with YJ7_IN and binds DataAdapter to the list. In each row, a text watcher caps the
 * amount, adds commas, updates dbVal and calls YJItemListActivity.updateItemValue. The static
 * fields thisActivity, datalist and adapter are shared with the static ItemDataTask and showToast,
 * so they always refer to the most recently created instance.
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
 * 
 * <PRE>
 * 설명 : 그밖의 소득공제 입력 항목 설정
 *
 * </PRE>
 */
@SuppressLint("InflateParams")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class YJ7Activity extends HwaniSherlockActivity {
	
	/**
	 * listview and adapter are static, so ItemDataTask can refresh whichever list the latest
	 * instance bound.
	 */
	public static ListView listview;
	/**
	 * Set true in onStart and false in onDestroy.
	 */
	public static boolean liveChk = false;
	/**
	 * Assigned in onCreate; used as the context for the button intents, showToast and
	 * onOptionsItemSelected.
	 */
	public static Activity thisActivity;
	/**
	 * One map per list row, keyed MENU_IDX, MENU_NAME, USE_FLAG, MENU_CODE, MENU_URL, MENU_ADMURL
	 * and MENU_TABLE; getView maps MENU_CODE to a database column.
	 */
	static ArrayList<HashMap<String, String>> datalist;
	static DataAdapter adapter;
	String yTitle;
	String yIdx;
	TextView yjintitle;
	Button btm_btn1;
	Button btm_btn2;
	Button btm_btn3;
	/**
	 * Saved amounts for in33 to in36 at indexes 0 to 3; a row's index is its menu code number
	 * minus one.
	 */
	int[] dbVal  = new int[4]; 
	int onStartCount = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.yj_inlist);		
		
		thisActivity = this;
		Intent it = getIntent();		
		yTitle = it.getStringExtra("yTitle");
		yIdx = it.getStringExtra("yIdx");
		
		setActionBar(yTitle, "");
		
		String subTitle	= "그밖의 소득공제(개인연금/주택마련저축)";

	    // Each matching row overwrites dbVal, so with several rows the values of the last one in
	    // rdate-descending order remain; with no row, dbVal stays all zeros.
	    Cursor cr = MainActivity.select("YEARJUNGSAN", YearJungsanActivity.YJ_COL, "idx=?", new String [] {this.yIdx}, "rdate desc");
		while (cr.moveToNext()) {
			dbVal[0] = cr.getInt(cr.getColumnIndex("in33"));
			dbVal[1] = cr.getInt(cr.getColumnIndex("in34"));
			dbVal[2] = cr.getInt(cr.getColumnIndex("in35"));
			dbVal[3] = cr.getInt(cr.getColumnIndex("in36"));
		}
		cr.close();
		
		  //리스트 데이터 설정
		  datalist = new ArrayList<HashMap<String, String>>();
		
          // 하부 리스트 가져오는부분
		  String whereStr = " menu_code like 'YJ7_IN%' ";
		  // Sorted by menu_code ascending, so the list order follows the code numbers and thus
		  // columns in33 to in36.
		  Cursor cr2 = MainActivity.select2("USERMAST_MENU", MainActivity.MENU_COL, whereStr, "menu_code asc");
			
		  while (cr2.moveToNext()) {
				
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("MENU_IDX", cr2.getString(cr2.getColumnIndex("menu_idx")));
				map.put("MENU_NAME", cr2.getString(cr2.getColumnIndex("menu_name")));
				map.put("USE_FLAG", cr2.getString(cr2.getColumnIndex("use_flag")));
				map.put("MENU_CODE", cr2.getString(cr2.getColumnIndex("menu_code")));
				map.put("MENU_URL", cr2.getString(cr2.getColumnIndex("menu_url")));
				map.put("MENU_ADMURL",cr2.getString(cr2.getColumnIndex("menu_admurl")));
				map.put("MENU_TABLE", cr2.getString(cr2.getColumnIndex("menu_table")));
				datalist.add(map);
	   }
		  cr2.close();
		
	    yjintitle = (TextView)findViewById(R.id.yjintitle);
	    yjintitle.setText(subTitle);
		
		btm_btn1 = (Button)findViewById(R.id.btm_btn1);
		btm_btn1.setText("취소");
		btm_btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btm_btn2 = (Button)findViewById(R.id.btm_btn2);
		btm_btn2.setText("다음");
		// Opens YJ8Activity with the same title and record index; this screen stays below it on
		// the back stack.
		btm_btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(thisActivity, YJ8Activity.class);
				it.putExtra("yTitle", yTitle);
				it.putExtra("yIdx", yIdx);
				startActivity(it);
			}
		});
		
		btm_btn3 = (Button)findViewById(R.id.btm_btn3);
		btm_btn3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the other settlement screens through allYJClose before opening the result
				// screen for this record.
				YJItemListActivity.allYJClose();
				Intent it = new Intent(thisActivity, YJResultActivity.class);
				it.putExtra("yTitle", yTitle);
				it.putExtra("yIdx", yIdx);
				startActivity(it);
			}
		});
		
		listview = (ListView) findViewById(android.R.id.list);
		adapter = new DataAdapter();
		listview.setAdapter(adapter);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		
	}
	
	@Override
	public void onStart(){
		super.onStart();
		liveChk = true;
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		liveChk = false;
	}
	
	/*--------------------------------------------------------------------------------------------------------------------------
		메뉴 데이터 가져오는 부분
	----------------------------------------------------------------------------------------------------------------------------*/
	public static class ItemDataTask extends AsyncTask<String, Integer, String>
	{
		String data = null;
		@Override
		protected String doInBackground(String... url) {
			try
			{
				Log.e("url==",url[0]);
				data = downloadUrl(url[0]);
			} catch (Exception e) {
				Log.d("Background Task", e.toString());
			}
			return data; 
		}
		
		//doInBackground메소드가 끝나면 여기로 와서 리스트 데이터를 갱신함
		@Override
		protected void onPostExecute(String result)
		{
			try
			{
		
				// Any failure is caught and printed, including a null result or a body without a
				// MENU key (get returns null and toString throws), and datalist is left as it was;
				// the adapter is notified either way.
				ObjectMapper mapper = new ObjectMapper();
				JsonNode arrNode = mapper.readTree(result).get("MENU");
				// 어댑터에서 사용할 arrayList 생성
				datalist = mapper.readValue(arrNode.toString(), 
						new TypeReference< ArrayList<HashMap<String, String>> >() {});

			   } catch (Exception ex) {
				   ex.printStackTrace();
			   }
			   adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Joins the body lines without separators. data is set only after the whole body is read, so a
	 * connect or read error yields "". The stream is closed in finally, and an IOException from
	 * close propagates.
	 */
	private static String downloadUrl(String strUrl) throws IOException {
	    String data = "";
	    InputStream iStream = null;
	    try{
	        URL url = new URL(strUrl);
	        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection(); 
	        urlConnection.connect();  
	        iStream = urlConnection.getInputStream();           
	        BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
	        StringBuffer sb  = new StringBuffer();
	        String line = "";
	        while( ( line = br.readLine())  != null){
	                sb.append(line);
	        }
	          
	        data = sb.toString();
	        br.close();
	        sb.setLength(0);
	    }catch(Exception e){
	        Log.d("Exception while downloading url", e.toString());
	    }finally{    
	        if (iStream != null) {
	            iStream.close();
	        }
	    }
	    return data;
	}
 
	/*-----------------------------------------------------------------------------------------------------------------------------------------------------
															DataAdapter
    -----------------------------------------------------------------------------------------------------------------------------------------------------*/
	
	class DataAdapter extends BaseAdapter {
		/**
		 * Holds the view that getView returned last.
		 */
		View retView;
		
		@Override
		public int getCount() {
			return datalist.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Returns the live child for a visible position, otherwise a new view built by getView.
		 * Example: first visible 3 with 4 children covers 3 to 6, and position 5 gives child index
		 * 2.
		 */
		public View getViewByPosition(int position, ListView listView) {
			final int firstListItemPosition = listView.getFirstVisiblePosition();
			final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;
			
			View retView ;
			
			if (position < firstListItemPosition || position > lastListItemPosition ) {
				retView = listView.getAdapter().getView(position, null, listView);
			} else {
				final int childIndex = position - firstListItemPosition;
				retView = listView.getChildAt(childIndex);
			}
			return retView;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder = null; 
			
			// The holder caches the subviews and the current watcher so that recycled rows skip
			// findViewById.
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.item_yjin1, parent, false);
				holder = new ViewHolder();
				
				holder.title = (TextView)view.findViewById(R.id.title);
				holder.ainput1 = (EditText)view.findViewById(R.id.ainput1);
				holder.acnt1 = (EditText)view.findViewById(R.id.acnt1);
				holder.radio1 = (RadioButton)view.findViewById(R.id.radio1);
				holder.radio2 = (RadioButton)view.findViewById(R.id.radio2);
				holder.plusBtn = (Button)view.findViewById(R.id.plusBtn);
				holder.minusBtn = (Button)view.findViewById(R.id.minusBtn);
				holder.inpLayout1 = (LinearLayout)view.findViewById(R.id.inpLayout1);
				holder.inpLayout2 = (RadioGroup)view.findViewById(R.id.inpLayout2);
				holder.inpLayout3 = (LinearLayout)view.findViewById(R.id.inpLayout3);
				
				view.setTag(holder);
			} else {
				holder = (ViewHolder)view.getTag();
			}
			
			retView = view;
			String mcd = datalist.get(position).get("MENU_CODE");
			String mnm = datalist.get(position).get("MENU_NAME");
			
			// Menu names may contain <br>, which is shown as a line break.
			mnm = mnm.replace("<br>", System.getProperty("line.separator"));	
			holder.title.setText(mnm);	
			// Reset on every bind because a recycled view may arrive in any state; only the amount
			// field layout is shown.
			holder.inpLayout1.setVisibility(View.VISIBLE);
			holder.inpLayout2.setVisibility(View.GONE);
			holder.inpLayout3.setVisibility(View.GONE);
			
			holder.ainput1.setFocusable(true);
			holder.ainput1.setClickable(true);
			retView.setBackgroundColor(Color.parseColor("#FFFFFF"));
			
			// 메뉴 코드 번호(1~4)를 DB 컬럼(in33~in36)으로 변환
			String ucol = mcd.toLowerCase().replace("yj7_", "").replace("in00", "in");
			// Example: YJ7_IN002 becomes yj7_in002, then in002, then in2, which gives number 2,
			// column in34 and dbVal[1]. Only codes numbered 1 to 4 fall inside dbVal.
			final String dbColumn = "in" + (Integer.parseInt(ucol.replace("in", "")) + 32);
			final int getValue = dbVal[Integer.parseInt(ucol.replace("in", "")) - 1];

			// The old watcher is removed before setText, so filling a recycled row does not write
			// its value into the previous row's column.
			if(holder.watcher != null) holder.ainput1.removeTextChangedListener(holder.watcher);
			holder.ainput1.setText(YJUtil.makeStringComma(getValue + ""));
			holder.ainput1.requestFocusFromTouch();
			final ViewHolder holder1 = holder;
			// strAmount lives in this watcher, so each bind starts with an empty last-formatted
			// value.
			holder.ainput1.addTextChangedListener(holder.watcher = new TextWatcher() {
				String strAmount = "";
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					// setText below fires onTextChanged again with the formatted text; it equals
					// strAmount, so formatting is skipped on that pass and the recursion stops,
					// although the save block runs again.
					if (!s.toString().equals(strAmount)) {
						String sval = s.toString();
						
						// An emptied field counts as 0. Any other text must parse as a long after
						// commas are removed, or parseLong throws.
						if (sval.length() == 0) sval = "0";
						sval = sval.replace(",", "");
						
						// Caps: in34 and in36 at 1,200,000, in35 at 1,800,000; in33 has no cap.
						// Example: typing 2500000 in in35 gives 1800000, shown as 1,800,000.
						if (dbColumn.equals("in34") && Long.parseLong(sval) > 1200000) {
							strAmount = "1200000";
						} else if (dbColumn.equals("in35") && Long.parseLong(sval) > 1800000) {
							strAmount = "1800000";
						} else if (dbColumn.equals("in36") && Long.parseLong(sval) > 1200000) {
							strAmount = "1200000";
						} else {
							strAmount = YJUtil.makeStringComma(sval);
						}
						
						// Commas are stripped and added again so that the capped branches are
						// shown with commas too.
						strAmount =  YJUtil.makeStringComma(strAmount.toString().replace(",",""));
						holder1.ainput1.setText(strAmount);
						Editable e = holder1.ainput1.getText();
						// Moves the cursor to the end of the replaced text.
						Selection.setSelection(e, strAmount.length());
					}

					String uval = holder1.ainput1.getText().toString();
					// The cast to int truncates amounts beyond int range in dbVal, while the
					// database receives the full digit string; an empty field is stored as 0.
					dbVal[Integer.parseInt(ucol.replace("in", "")) - 1] = uval.length() == 0 ? 0 : (int) Long.parseLong(uval.replace(",", ""));
					if (uval.length() == 0) {
						YJItemListActivity.updateItemValue(dbColumn, "0", yIdx);	
					} else {
						uval = uval.replace(",", "");
						YJItemListActivity.updateItemValue(dbColumn, uval, yIdx);	
					}
					
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			
			return view;
		}
		
		/**
		 * The watcher field keeps the listener attached at the last bind so getView can detach it
		 * before reusing the row.
		 */
		private class ViewHolder {
			public LinearLayout inpLayout3;
			public RadioGroup inpLayout2;
			public LinearLayout inpLayout1;
			public Button minusBtn;
			public Button plusBtn;
			public RadioButton radio2;
			public RadioButton radio1;
			public EditText acnt1;
			public EditText ainput1;
			public TextView title;
			public TextWatcher watcher;
		}
	}
	
	/*-----------------------------------------------------------------------------------------------------------------------------------
															Utils
    -----------------------------------------------------------------------------------------------------------------------------------*/
	//토스트메시지   
		public static void showToast(String text, int time){   //time = 0이면 짧게, 그 외에는 길게 표시
			// time 0 gives a short toast; any other value gives a long one.
			int toastLength = Toast.LENGTH_SHORT;
			if ( time != 0 )
				toastLength = Toast.LENGTH_LONG;
			
			// Uses the latest instance as context and centers the toast on screen.
			Toast toast = Toast.makeText(YJ7Activity.thisActivity, text , toastLength);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	
		@SuppressLint("NewApi")
		private void setActionBar(String title, String subtitle) {
			// Layers the app's current color under the bottom-edge drawable as the action bar
			// background.
			Drawable colorDrawable = new ColorDrawable(MainActivity.currentColor);
			Drawable bottomDrawable = getResources().getDrawable(R.drawable.actionbar_bottom);
			LayerDrawable ld = new LayerDrawable(new Drawable[] { colorDrawable, bottomDrawable });

			// 기본 액션바 아이콘 및 상태 설정 처리
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				// Replaces the platform title with a centered custom view that holds the title
				// text, and enables the home/up affordance.
				ActionBar abar = getActionBar();
				View viewActionBar = getLayoutInflater().inflate(R.layout.action_bar_home, null);
				ActionBar.LayoutParams params = new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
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
		        // Sets the icon on the platform action bar and enables up on the support action
		        // bar.
		        this.getActionBar().setIcon(R.drawable.logo2);
		        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

				return super.onCreateOptionsMenu(menu);
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
		    // Item id 0 is consumed with true; any other item, home included, finishes the
		    // activity before the default handling.
		    switch (item.getItemId()) {
		        case 0:
		            break;
		        default:
		        	this.thisActivity.finish();
		            return super.onOptionsItemSelected(item);
		    }
		    return true;
		}
}
