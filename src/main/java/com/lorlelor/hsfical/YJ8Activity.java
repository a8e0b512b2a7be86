/*
 * Edits one group of amounts of a year-end tax record. For the record whose idx is the "yIdx"
 * extra, it loads columns in37 to in45 of YEARJUNGSAN into dbVal. It then lists one amount field
 * for each USERMAST_MENU row whose menu_code starts with YJ8_IN. Each keystroke regroups the field
 * with commas, stores the number in dbVal and writes it at once through
 * YJItemListActivity.updateItemValue. Cancel finishes the screen; the next and result buttons pass
 * the same yTitle and yIdx on to YJ9Activity or YJResultActivity.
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
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * <PRE>
 * 설명 : 그밖의 소득공제(신용카드 등) 입력 항목 설정
 *
 * </PRE>
 */
@SuppressLint("InflateParams")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class YJ8Activity extends HwaniSherlockActivity {
	
	public static ListView listview;
	/**
	 * True from onStart until onDestroy. It is not cleared when the screen stops.
	 */
	public static boolean liveChk = false;
	public static Activity thisActivity;
	/**
	 * Filled in onCreate with one map per menu row, keyed MENU_IDX, MENU_NAME, USE_FLAG,
	 * MENU_CODE, MENU_URL, MENU_ADMURL and MENU_TABLE; the adapter reads only MENU_CODE and
	 * MENU_NAME.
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
	 * Slots 0..8 hold columns in37..in45 in that order.
	 */
	int[] dbVal  = new int[9]; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.yj_inlist);		
		
		thisActivity = this;
		Intent it = getIntent();		
		yTitle = it.getStringExtra("yTitle");
		yIdx = it.getStringExtra("yIdx");
		
		setActionBar(yTitle, "");
		
		String subTitle	= "그밖의 소득공제(신용카드 등)";

	    // Rows come newest rdate first and every row overwrites dbVal, so when one idx has several
	    // rows the oldest one's values remain; with no row, all nine stay 0.
	    Cursor cr = MainActivity.select("YEARJUNGSAN", YearJungsanActivity.YJ_COL, "idx=?", new String [] {this.yIdx}, "rdate desc");
		while (cr.moveToNext()) {
			for (int i = 0; i < dbVal.length; i++) {
				dbVal[i] = cr.getInt(cr.getColumnIndex("in" + (i + 37)));
			}
		}
		cr.close();
		
		  //리스트 데이터 설정
		  datalist = new ArrayList<HashMap<String, String>>();
		
          // 하부 리스트 가져오는부분
		  String whereStr = " menu_code like 'YJ8_IN%' ";
		  // Sorting by menu_code fixes the list order, with YJ8_IN001 first.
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
		btm_btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Next leaves this screen below YJ9Activity, so Back returns here.
				Intent it = new Intent(thisActivity, YJ9Activity.class);
				it.putExtra("yTitle", yTitle);
				it.putExtra("yIdx", yIdx);
				startActivity(it);
			}
		});
		
		btm_btn3 = (Button)findViewById(R.id.btm_btn3);
		btm_btn3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				YJItemListActivity.allYJClose();
				Intent it = new Intent(thisActivity, YJResultActivity.class);
				it.putExtra("yTitle", yTitle);
				it.putExtra("yIdx", yIdx);
				startActivity(it);
			}
		});
		
		// The adapter is attached only after datalist is filled; it reads the static datalist and
		// this instance's dbVal.
		listview = (ListView) findViewById(android.R.id.list);
		adapter = new DataAdapter();
		listview.setAdapter(adapter);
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
 
	/*-----------------------------------------------------------------------------------------------------------------------------------------------------
															DataAdapter
    -----------------------------------------------------------------------------------------------------------------------------------------------------*/
	
	class DataAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return datalist.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the row's map.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder = null; 
			
			// A new row view is inflated only when none is recycled; its holder rides on the
			// view's tag.
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.item_yjin1, parent, false);
				holder = new ViewHolder();
				
				holder.title = (TextView)view.findViewById(R.id.title);
				holder.ainput1 = (EditText)view.findViewById(R.id.ainput1);
				holder.inpLayout1 = (LinearLayout)view.findViewById(R.id.inpLayout1);
				holder.inpLayout2 = (RadioGroup)view.findViewById(R.id.inpLayout2);
				holder.inpLayout3 = (LinearLayout)view.findViewById(R.id.inpLayout3);
				
				view.setTag(holder);
			} else {
				holder = (ViewHolder)view.getTag();
			}
			
			String mcd = datalist.get(position).get("MENU_CODE");
			String mnm = datalist.get(position).get("MENU_NAME");
			
			// Menu names hold <br> for line breaks, which become the system line separator for the
			// TextView.
			mnm = mnm.replace("<br>", System.getProperty("line.separator"));	
			holder.title.setText(mnm);	
			// A recycled view may come from any row, so the visibility of the three input layouts,
			// the field's focusability and the white background are reset on every bind.
			holder.inpLayout1.setVisibility(View.VISIBLE);
			holder.inpLayout2.setVisibility(View.GONE);
			holder.inpLayout3.setVisibility(View.GONE);
			
			holder.ainput1.setFocusable(true);
			holder.ainput1.setClickable(true);
			view.setBackgroundColor(Color.parseColor("#FFFFFF"));
			
			// 메뉴 코드 번호(1~9)를 DB 컬럼(in37~in45)으로 변환: "YJ8_IN002" -> in38, dbVal[1]
			String ucol = mcd.toLowerCase().replace("yj8_", "").replace("in00", "in");
			final String dbColumn = "in" + (Integer.parseInt(ucol.replace("in", "")) + 36);
			final int getValue = dbVal[Integer.parseInt(ucol.replace("in", "")) - 1];

			// The recycled EditText still holds the watcher of the row it showed before; removing
			// it first keeps the setText below from writing this row's value into that row's
			// column.
			if(holder.watcher != null) holder.ainput1.removeTextChangedListener(holder.watcher);
			// setText runs before the new watcher is added, so showing a stored value writes
			// nothing back.
			holder.ainput1.setText(YJUtil.makeStringComma(getValue + ""));
			holder.ainput1.requestFocusFromTouch();
			// A final copy of the holder, for the anonymous watcher to use.
			final ViewHolder holder1 = holder;
			holder.ainput1.addTextChangedListener(holder.watcher = new TextWatcher() {
				String strAmount = "";
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					// setText below fires this again with the formatted text, which equals
					// strAmount, so the second call does not format again.
					if (!s.toString().equals(strAmount)) {
						strAmount = YJUtil.makeStringComma(s.toString().replace(",", ""));
						holder1.ainput1.setText(strAmount);
						Editable e = holder1.ainput1.getText();
						Selection.setSelection(e, strAmount.length());
					}

					// Every edit is written to the database at once. An empty field is stored as
					// "0".
					String uval = holder1.ainput1.getText().toString();
					// Keeps dbVal in step with the field, so a row bound again after scrolling
					// shows the edit; e.g. "1,234,567" stores 1234567. The long is cast to int, so
					// amounts above 2,147,483,647 wrap.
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
		 * Caches one row's views and the watcher now attached to its EditText.
		 */
		private class ViewHolder {
			public LinearLayout inpLayout3;
			public RadioGroup inpLayout2;
			public LinearLayout inpLayout1;
			public EditText ainput1;
			public TextView title;
			public TextWatcher watcher;
		}
	}
	
	/*-----------------------------------------------------------------------------------------------------------------------------------
															Utils
    -----------------------------------------------------------------------------------------------------------------------------------*/
		@SuppressLint("NewApi")
		private void setActionBar(String title, String subtitle) {
			// Layers the shared MainActivity.currentColor under the actionbar_bottom drawable to
			// form the bar's background.
			Drawable colorDrawable = new ColorDrawable(MainActivity.currentColor);
			Drawable bottomDrawable = getResources().getDrawable(R.drawable.actionbar_bottom);
			LayerDrawable ld = new LayerDrawable(new Drawable[] { colorDrawable, bottomDrawable });

			// 기본 액션바 아이콘 및 상태 설정 처리
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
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
		        // Sets the logo and turns on the Up arrow each time the options menu is created.
		        this.getActionBar().setIcon(R.drawable.logo2);
		        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

				return super.onCreateOptionsMenu(menu);
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
		    // Any item other than id 0, including home/up, closes the screen.
		    switch (item.getItemId()) {
		        case 0:
		            // Id 0 is reported as handled and leaves the screen open.
		            break;
		        default:
		        	this.thisActivity.finish();
		            return super.onOptionsItemSelected(item);
		    }
		    return true;
		}
}
