/*
 * Shows one page of a year-end tax input wizard for the record whose idx comes in the intent, with
 * one row per input item whose menu code starts with "YJ" plus the submenu and "_IN". onCreate
 * loads the record's amounts and spinner choices into dbVal and spVal, builds datalist from the
 * menu table and hands both to DataAdapter. Each row edit is saved to the record column at once
 * through YJItemListActivity.updateItemValue, and dbVal is kept in step with it. The bottom
 * buttons lead to YJ12Activity with the next submenu or to YJResultActivity. Static fields let
 * ItemDataTask replace datalist and resize the list from outside an instance.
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
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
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

@SuppressLint("InflateParams")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class YJ11Activity extends HwaniSherlockActivity {
	/**
	 * Set in onCreate and used as the Context for intents, toasts and spinner adapters, and as the
	 * target of finish in onOptionsItemSelected.
	 */
	public static Activity thisActivity;
	static DataAdapter adapter;
	/**
	 * True from onStart until onDestroy.
	 */
	public static boolean liveChk = false;
	/**
	 * Each row maps MENU_IDX, MENU_NAME, USE_FLAG, MENU_CODE, MENU_URL, MENU_ADMURL and MENU_TABLE
	 * to strings; the adapter reads only MENU_CODE and MENU_NAME.
	 */
	static ArrayList<HashMap<String, String>> datalist;
	String yTitle,yIdx,submenu; 
	Button btm_btn1,btm_btn2,btm_btn3; 
	public static ListView listview;
	TextView yjintitle;
	/**
	 * dbVal[i] holds column in(i+59), so dbVal covers in59..in103. Item INnnn uses index nnn-1 and
	 * column in(nnn+58); for example IN013 is dbVal[12] and column in71.
	 */
	int [] dbVal = new int[45];
	/**
	 * Spinner choices for items IN022..IN026, saved in columns out1..out5; the index is the item
	 * number minus 22.
	 */
	int [] spVal = new int[5];
	/**
	 * Read from column in1 and passed to YJUtil.autoMedical when the derived amounts are
	 * recomputed.
	 */
	int totalPay = 0;
	int onStartCount = 0;
		
	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yj_inlist2);
		thisActivity = this;
		
		Intent it = getIntent();
		yTitle = it.getStringExtra("yTitle");
		yIdx = it.getStringExtra("yIdx");
		submenu = it.getStringExtra("submenu");
		setActionBar(yTitle,"");
		
		String subTitle = "세액감면";
		// submenu must not be null, because equals is called on it. Values 10 to 15 pick their own
		// subtitle, and any other value gets the generic label.
		if(submenu.equals("10")){
			subTitle = "세액감면";
		}else if(submenu.equals("11")){
			subTitle = "세액공제(연금/보험료)";
		}else if(submenu.equals("12")){
			subTitle = "세액공제(의료비)";
		}else if(submenu.equals("13")){
			subTitle = "세액공제(교육비)";
		}else if(submenu.equals("14")){
			subTitle = "세액공제(기부금)";
		}else if(submenu.equals("15")){
			subTitle = "세액공제(기타)";
		}else{
			subTitle = "세액공제";
		}
		// Each matching row overwrites the arrays. With rows ordered by rdate descending, the last
		// row read, the one with the smallest rdate, is the one that stays.
		Cursor cr = MainActivity.select("YEARJUNGSAN",YearJungsanActivity.YJ_COL,"idx=?",new String[] {yIdx},"rdate desc");
	    while(cr.moveToNext()){
	    	totalPay = cr.getInt(cr.getColumnIndex("in1")); 
	    	for(int i=0;i<45;i++){
	    		dbVal[i] = cr.getInt(cr.getColumnIndex("in"+(i+59))); 
	    	}
			spVal[0] = cr.getInt(cr.getColumnIndex("out1"));
			spVal[1] = cr.getInt(cr.getColumnIndex("out2"));
			spVal[2] = cr.getInt(cr.getColumnIndex("out3"));
			spVal[3] = cr.getInt(cr.getColumnIndex("out4"));
			spVal[4] = cr.getInt(cr.getColumnIndex("out5"));
	    }
	    cr.close();
	    datalist = new ArrayList<HashMap<String, String>>();
	    // submenu is spliced into the LIKE pattern; for example "12" matches codes starting
	    // "YJ12_IN". Ascending menu_code order fixes the row positions that the auto-calculation
	    // below depends on.
	    String whereStr = " menu_code like 'YJ"+submenu+"_IN%' ";
		Cursor cr2 = MainActivity.select2("USERMAST_MENU",MainActivity.MENU_COL,whereStr,"menu_code asc");
	    while(cr2.moveToNext()){
	    	HashMap<String, String> map = new HashMap<String, String>(); 
	    	map.put("MENU_IDX", cr2.getString(cr2.getColumnIndex("menu_idx")));
	    	map.put("MENU_NAME", cr2.getString(cr2.getColumnIndex("menu_name")));
	    	map.put("USE_FLAG", cr2.getString(cr2.getColumnIndex("use_flag")));
	    	map.put("MENU_CODE", cr2.getString(cr2.getColumnIndex("menu_code")));
	    	map.put("MENU_URL", cr2.getString(cr2.getColumnIndex("menu_url")));
	    	map.put("MENU_ADMURL", cr2.getString(cr2.getColumnIndex("menu_admurl")));
	    	map.put("MENU_TABLE", cr2.getString(cr2.getColumnIndex("menu_table")));
	    	datalist.add(map);
	    }
	    cr2.close();
	    
		yjintitle = (TextView) findViewById(R.id.yjintitle);
		yjintitle.setText(subTitle);
		
		btm_btn1 = (Button) findViewById(R.id.btm_btn1);
		btm_btn1.setText("취소");
		btm_btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
	    });

		btm_btn2 = (Button) findViewById(R.id.btm_btn2);
		btm_btn2.setText("다음");
		// Submenu 15 is the last page, so its second button opens the result screen instead of the
		// next page.
		if(submenu.equals("15")) btm_btn2.setText("계산");
		btm_btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int nextSubmenu = 0;
				if(submenu.equals("15")){			
					Intent it = new Intent(YJ11Activity.thisActivity, YJResultActivity.class);
					it.putExtra("yTitle",yTitle);
					it.putExtra("yIdx",yIdx);
					startActivity(it);
				}else{
					// For example submenu "12" opens YJ12Activity with submenu "13". Every page
					// before 15 goes to YJ12Activity.
					nextSubmenu = Integer.parseInt(submenu)+1;
					Intent it = new Intent(YJ11Activity.thisActivity, YJ12Activity.class);
					it.putExtra("yTitle",yTitle);
					it.putExtra("yIdx",yIdx);
					it.putExtra("submenu",(nextSubmenu+""));
					startActivity(it);
				}
			}	
		});
		
		btm_btn3 = (Button) findViewById(R.id.btm_btn3);
		btm_btn3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the wizard's other screens before the result screen is opened.
				YJItemListActivity.allYJClose();
				Intent it = new Intent(YJ11Activity.thisActivity, YJResultActivity.class);
				it.putExtra("yTitle",yTitle);
				it.putExtra("yIdx",yIdx);
				startActivity(it);
			}
	    });
		
		listview = (ListView) findViewById(android.R.id.list);
		adapter = new DataAdapter();
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,int position, long id) {
            }
        });
		
		// Gives the ListView the summed height of all rows plus the dividers, so every row is laid
		// out without scrolling. measure(0,0) means unspecified in both dimensions. Example: three
		// rows of 100 px with a 2 px divider give 300 + 2*2 = 304.
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View listItem = adapter.getView(i, null, listview);
			listItem.measure(0, 0); 
			totalHeight += listItem.getMeasuredHeight(); 
		}
		ViewGroup.LayoutParams params = listview.getLayoutParams();
		int listHeight = (totalHeight + (listview.getDividerHeight() * (listview.getCount() - 1)));
		Log.e("SSSSSS",totalHeight+"///"+listHeight);
		params.height = totalHeight + (listview.getDividerHeight() * (listview.getCount() - 1));
		listview.setLayoutParams(params);
		listview.requestLayout();
	}
	
	@Override
	public void onStart(){
		super.onStart();	
		liveChk = true;
		// Runs on every start, so returning to this screen scrolls the list to the second row.
		listview.setSelection(1);
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		liveChk = false;
	}
	
	// A method to download json data from url
	private static String downloadUrl(String strUrl) throws IOException {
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
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}

			data = sb.toString();
			br.close();
			sb.setLength(0);

		} catch (Exception e) {
			Log.d("Exception while downloading url", e.toString());
		} finally {
			if (iStream != null) iStream.close();
		}
		return data;
	}

	public static void showToast(String message, int duration) {
		// 0 means a short toast and any other value means a long one.
		if (duration == 0) duration = Toast.LENGTH_SHORT;
		else duration = Toast.LENGTH_LONG;
		Toast toast = Toast.makeText(thisActivity, message, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
 	}
	
	private void setActionBar(String title,String subtitle) {
		// Stacks the current theme colour under the bottom-edge drawable to make the action bar
		// background. The bar is set up only on Honeycomb or later.
		Drawable colorDrawable = new ColorDrawable(MainActivity.currentColor);
		Drawable bottomDrawable = getResources().getDrawable(R.drawable.actionbar_bottom);
		LayerDrawable ld = new LayerDrawable(new Drawable[] { colorDrawable, bottomDrawable });
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			final ActionBar abar = getActionBar();
			View viewActionBar = getLayoutInflater().inflate(R.layout.action_bar_home, null);
			ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				 ViewGroup.LayoutParams.WRAP_CONTENT,
				 ViewGroup.LayoutParams.MATCH_PARENT,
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
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public boolean onCreateOptionsMenu(Menu menu) {
		// 액션바 아이콘을 터치 했을 때 이벤트를 발생 시키려면
		getActionBar().setIcon(R.drawable.logo2);
		
		// Enables the up arrow on the support action bar as well as the platform one configured
		// above.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Item id 0 is consumed with no action. Any other item, including home/up, finishes the
		// activity before the default handling runs.
		switch (item.getItemId()) {
		case 0:
			return true;
		default:
			thisActivity.finish();
			return super.onOptionsItemSelected(item);
		}
	}
		
	/**
	 * Builds one row per datalist entry. getItem and getItemId both return the position itself.
	 */
	class DataAdapter extends BaseAdapter {
		/**
		 * The view most recently bound by getView, used there to set the row background.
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
		
	    /**
	     * Returns the on-screen child when the position is visible. Otherwise it builds a fresh,
	     * unattached row through getView, and text set on that row is not displayed. Example:
	     * first visible 2 with 4 children gives the range 2..5, so position 3 is child 1.
	     */
	    public View getViewByPosition(int position, ListView listView) {
	        final int firstListItemPosition = listView.getFirstVisiblePosition();
	        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;
	 
	        if (position < firstListItemPosition || position > lastListItemPosition ) {
	            return listView.getAdapter().getView(position, null, listView);
	        } else {
	            final int childIndex = position - firstListItemPosition;
	            return listView.getChildAt(childIndex);
	        }
	    }
 
	    @Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder;
			// A new view gets its widgets looked up once and cached in a ViewHolder tag; a
			// recycled view reuses its holder.
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.item_yjin1, parent,false);
				holder = new ViewHolder();
				holder.title = (TextView) view.findViewById(R.id.title);
				holder.ainput1 = (EditText) view.findViewById(R.id.ainput1);
				holder.acnt1 = (EditText) view.findViewById(R.id.acnt1);
				holder.radio1 = (RadioButton) view.findViewById(R.id.radio1);
				holder.radio2 = (RadioButton) view.findViewById(R.id.radio2);
				holder.plusBtn = (Button) view.findViewById(R.id.plusBtn);
				holder.minusBtn = (Button) view.findViewById(R.id.minusBtn);
				holder.inpLayout1 = (LinearLayout) view.findViewById(R.id.inpLayout1);
				holder.inpLayout2 = (RadioGroup) view.findViewById(R.id.inpLayout2);
				holder.inpLayout3 = (LinearLayout) view.findViewById(R.id.inpLayout3);
				holder.spinner = (Spinner) view.findViewById(R.id.spinner);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			retView = view;
			// MENU_CODE is read as two letters, two submenu digits, an underscore, then the item,
			// so characters from index 5 give the item; for example "YJ13_IN022" gives "IN022".
			final String mcd = datalist.get(position).get("MENU_CODE");
			final String mnm = datalist.get(position).get("MENU_NAME");
			String titleText = mnm.replace("<br>", System.getProperty("line.separator"));
			// Titles longer than 30 characters, counting converted line breaks, are drawn at size
			// 13.
			if(titleText.length()>30){
				holder.title.setTextSize(13);
			}
			holder.title.setText(titleText);
			final String inStr = mcd.substring(5,mcd.length());//IN001
			
			//항목이 존재하지 않는 항목은 배경 FFFFFF-> F3F3F3 으로 설정.
			if(inStr.equals("IN005") || inStr.equals("IN008")  || inStr.equals("IN009")
					|| inStr.equals("IN019") || inStr.equals("IN020") || inStr.equals("IN028")
					|| inStr.equals("IN029") || inStr.equals("IN034") || inStr.equals("IN040")){
				// These items get a field that cannot take focus or clicks and a grey row.
				holder.ainput1.setFocusable(false);
				holder.ainput1.setClickable(false);
				retView.setBackgroundColor(Color.parseColor("#F3F3F3"));
			}else{
				// Recycled rows must reset both background and focusability, otherwise a greyed
				// row reused for another item would stay locked.
				retView.setBackgroundColor(Color.parseColor("#FFFFFF"));
				holder.ainput1.setFocusable(true);
				holder.ainput1.setClickable(true);
			}
			
			// Every row starts with only the amount field shown; the radio and plus/minus layouts
			// stay hidden.
			holder.inpLayout1.setVisibility(View.VISIBLE);//Edittext
			holder.inpLayout2.setVisibility(View.GONE);//Radio
			holder.inpLayout3.setVisibility(View.GONE);//+-
			
			// Only submenu 13 shows a spinner, and only on items IN022..IN026. Every other row
			// hides it, because the row may be recycled.
			if(submenu.equals("13")){
				//spinner
				if(
					inStr.equals("IN022") || inStr.equals("IN023") || inStr.equals("IN024")
					|| inStr.equals("IN025") || inStr.equals("IN026")
				){
					holder.spinner.setVisibility(View.VISIBLE);
					ArrayList<String> arraylist = new ArrayList<String>();
					arraylist.add("취학전아동");
					arraylist.add("초.중.고생");
					arraylist.add("대학생");
					// A new adapter and listener are attached on each bind, so the listener always
					// captures the current row's item.
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(thisActivity, R.layout.myspinner, arraylist);
					holder.spinner.setAdapter(adapter);
					holder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position,
								long id) {
							if(inStr.equals("IN022")){
								YJItemListActivity.updateItemValue("out1", position+"",yIdx);
							}else if(inStr.equals("IN023")){
								YJItemListActivity.updateItemValue("out2", position+"",yIdx);
							}else if(inStr.equals("IN024")){
								YJItemListActivity.updateItemValue("out3", position+"",yIdx);
							}else if(inStr.equals("IN025")){
								YJItemListActivity.updateItemValue("out4", position+"",yIdx);
							}else if(inStr.equals("IN026")){
								YJItemListActivity.updateItemValue("out5", position+"",yIdx);
							}
							// Example: IN024 gives 24-22 = 2, so spVal[2] is updated and column
							// out3 was saved above.
							spVal[Integer.parseInt(inStr.replace("IN",""))-22] = position;
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						
						}
					});
					
					// The saved choice is applied after the listener is attached, so the listener
					// may run and write the same value back.
					if(inStr.equals("IN022")){
						holder.spinner.setSelection(spVal[0]);
					}else if(inStr.equals("IN023")){
						holder.spinner.setSelection(spVal[1]);
					}else if(inStr.equals("IN024")){
						holder.spinner.setSelection(spVal[2]);
					}else if(inStr.equals("IN025")){
						holder.spinner.setSelection(spVal[3]);
					}else if(inStr.equals("IN026")){
						holder.spinner.setSelection(spVal[4]);
					}

				}else{
					holder.spinner.setVisibility(View.GONE);
				}
				
			}else{
				holder.spinner.setVisibility(View.GONE);
			}
			
			// Example: IN013 gives column in71 and dbVal index 12.
			final String dbColumn =  "in"+(Integer.parseInt(inStr.replace("IN",""))+58);
			
			final int getValue = dbVal[Integer.parseInt(inStr.replace("IN",""))-1];
			// The old watcher captured the previous item's column. Detaching it before setText
			// keeps a recycled row from writing the new item's value into that column.
			if(holder.watcher != null) holder.ainput1.removeTextChangedListener(holder.watcher);
			holder.ainput1.setText(YJUtil.makeStringComma(getValue+""));
			holder.ainput1.requestFocusFromTouch();
			final ViewHolder holder1 = holder;
			holder.ainput1.addTextChangedListener(holder.watcher = new TextWatcher() {
				// Holds the last formatted text. The setText below fires onTextChanged again, and
				// an equal string skips reformatting, which ends the recursion.
				String strAmount =null;
			    @Override
			    public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			    }

			    @Override
			    public void afterTextChanged(Editable s) {
			    }

			    @Override
			    public void onTextChanged(CharSequence s, int start, int before,int count) {
			    	//화면유저입력값
			    	if (!s.toString().equals(strAmount)) { 
	                    // Empty input counts as 0 and commas are removed. Example: typing
	                    // 1,500,000 into in71 caps it to 1000000.
	                    String sval = s.toString();
	                    if(sval.length()==0) {
	                    	sval= "0";
	                    }
	                    sval= sval.replace(",","");
	                    // in71 and in72 (items IN013 and IN014) are capped at 1,000,000. After
	                    // commas are removed, sval must be digits within long range, or parseLong
	                    // throws.
	                    if(dbColumn.equals("in71") && Long.parseLong(sval)>1000000){
	                    	strAmount= "1000000";
	                    }else if(dbColumn.equals("in72") && Long.parseLong(sval)>1000000){
	                    	strAmount= "1000000";
	                    }else{
	                    	strAmount  = YJUtil.makeStringComma(sval);
	                    }
	                    // Strips and re-adds commas, so a capped "1000000" is shown as
	                    // "1,000,000".
	                    strAmount= YJUtil.makeStringComma(strAmount.toString().replace(",",""));
	                    
	                    holder1.ainput1.setText(strAmount);
	                    Editable e = holder1.ainput1.getText();
	                    // Formatting replaces the text, so the cursor is moved back to the end.
	                    Selection.setSelection(e, strAmount.length());
			    	}
			    	
			    	//유저입력값 디비저장
			    	String uval = holder1.ainput1.getText().toString();
			    	// The cast to int truncates values beyond int range. Keeping dbVal current
			    	// lets a rebound row show the edited value.
			    	dbVal[Integer.parseInt(inStr.replace("IN",""))-1] = uval.length()==0 ? 0 : (int) Long.parseLong(uval.replace(",",""));
			    	if(uval.length()==0) {
			    		YJItemListActivity.updateItemValue(dbColumn, "0",yIdx);
			    	}else {
			    		uval= uval.replace(",","");
			    		YJItemListActivity.updateItemValue(dbColumn, uval,yIdx);
			    		
			    		//자동  in73 in74 in75 in76 in77 in78
			    		if(dbColumn.equals("in73") || dbColumn.equals("in74") || dbColumn.equals("in75") || dbColumn.equals("in76")){
			    			// 77  78
				    		 View v = getViewByPosition(0, listview);
				    		 // For in73..in76 (items IN015..IN018), the amounts in rows 0..3 are
				    		 // read and rows 4 and 5 are recomputed with autoMedical modes 1 and
				    		 // 2, then saved as in77 and in78. This relies on list positions 0..5
				    		 // holding those items in that order.
				    		 ViewHolder h = (ViewHolder) v.getTag();
				    		 // Looks the field up again by id and stores the holder back on the
				    		 // view before reading its text.
				    		 h.ainput1 = (EditText) v.findViewById(R.id.ainput1);
				    		 v.setTag(h);
				    		 final String hv0 = h.ainput1.getText().toString();
				    		 v = getViewByPosition(1, listview);
				    		 h = (ViewHolder) v.getTag();
				    		 h.ainput1 = (EditText) v.findViewById(R.id.ainput1);
				    		 v.setTag(h);
				    		 final String hv1 = h.ainput1.getText().toString();
				    		 v = getViewByPosition(2, listview);
				    		 h = (ViewHolder) v.getTag();
				    		 h.ainput1 = (EditText) v.findViewById(R.id.ainput1);
				    		 v.setTag(h);
				    		 final String hv2 = h.ainput1.getText().toString();
				    		 v = getViewByPosition(3, listview);
				    		 h = (ViewHolder) v.getTag();
				    		 h.ainput1 = (EditText) v.findViewById(R.id.ainput1);
				    		 v.setTag(h);
				    		 final String hv3 = h.ainput1.getText().toString();
				    		 v = getViewByPosition(4, listview);
				    		 h = (ViewHolder) v.getTag();
				    		 h.ainput1 = (EditText) v.findViewById(R.id.ainput1);
				    		 v.setTag(h);
				    		 String sv4 = YJUtil.autoMedical(1, totalPay, hv0,hv1,hv2,hv3);
				    		 // The explicit update below saves in77 even when row 4 is an
				    		 // unattached view built by getViewByPosition.
				    		 h.ainput1.setText(sv4);
				    		 YJItemListActivity.updateItemValue("in77", sv4.replace(",", ""),yIdx);
				    		 
				    		 v = getViewByPosition(5, listview);
				    		 h = (ViewHolder) v.getTag();
				    		 h.ainput1 = (EditText) v.findViewById(R.id.ainput1);
				    		 v.setTag(h);
				    		 String sv5 = YJUtil.autoMedical(2, totalPay, hv0,hv1,hv2,hv3);
				    		 h.ainput1.setText(sv5+"");
				    		 YJItemListActivity.updateItemValue("in78", sv5.replace(",", ""),yIdx);				    		 
			    		}
			    		
			    	}
			    }
			});
			
			return view;
		}

		/**
		 * Caches a row's widgets together with its current watcher, so a rebind can detach that
		 * watcher before it sets new text.
		 */
		private class ViewHolder {
			public TextView title;
			public EditText ainput1;
			public EditText acnt1;
			public RadioButton radio1;
			public RadioButton radio2;
			public Button plusBtn;
			public Button minusBtn;
			public LinearLayout inpLayout1;
			public RadioGroup inpLayout2;
			public LinearLayout inpLayout3;
			public Spinner spinner;
			public TextWatcher watcher;
			
		}
	}

	// Fetches data from url passed
	public static class ItemDataTask extends AsyncTask<String, Integer, String> {

		/**
		 * Stays null only if downloadUrl throws; a failed download inside downloadUrl returns an
		 * empty string instead.
		 */
		String data = null;
		// Downloading data in non-ui thread
		@Override
		protected String doInBackground(String... url) {
			// Runs off the UI thread and downloads the first URL only.
			try {
				Log.e("url==",url[0]);
				data = downloadUrl(url[0]);
			} catch (Exception e) {
				Log.d("Background Task", e.toString());
			}
			return data;
		}
		// Executes in UI thread, after the execution of doInBackground()
		@Override
		protected void onPostExecute(String result) {
			try {
				ObjectMapper mapper = new ObjectMapper();
				// Expects a JSON object whose "MENU" field is an array of string maps. If the
				// result is null, empty, or has no MENU, the exception is printed, datalist keeps
				// its old rows, and the adapter is still notified.
				JsonNode rootNode = mapper.readTree(result);
				JsonNode arrNode = rootNode.get("MENU");
				datalist = mapper.readValue(arrNode.toString(),
						new TypeReference<ArrayList<HashMap<String, String>>>(){});
			} catch (Exception e) {
				e.printStackTrace();
			}
			adapter.notifyDataSetChanged();
			//자동 높이조정
			 int totalHeight = 0;
		     // Rows are measured at most as wide as the list, so wrapped titles get their real
		     // height; the measurement in onCreate used no width limit.
		     int desiredWidth = View.MeasureSpec.makeMeasureSpec(listview.getWidth(), View.MeasureSpec.AT_MOST);
		     for (int i = 0; i < adapter.getCount(); i++) {
		         View listItem = adapter.getView(i, null, listview);
		         listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
		         totalHeight += listItem.getMeasuredHeight();
		     }
		     ViewGroup.LayoutParams params = listview.getLayoutParams();
		     params.height = totalHeight+ (listview.getDividerHeight() * (listview.getCount() - 1));
		     listview.setLayoutParams(params);
		     listview.requestLayout();
		}
	}
}
