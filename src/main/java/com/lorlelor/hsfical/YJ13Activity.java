/*
 * Shows one page of a multi-step tax input form, picked by the "submenu" extra (10 to 15), with
 * one editable amount row per menu entry. onCreate loads the saved amounts for record yIdx from
 * the YEARJUNGSAN table into dbVal and spVal, then loads this page's rows from USERMAST_MENU into
 * datalist. The inner DataAdapter draws the rows from those arrays, and each edit is written back
 * through YJItemListActivity.updateItemValue as the user types. The bottom buttons open the next
 * page (YJ14Activity with submenu+1) or YJResultActivity. The static adapter, datalist, listview
 * and thisActivity are shared with the static ItemDataTask, so onCreate must have run before that
 * task finishes.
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

/**
 * 입력 
 */

// ActionBar
@TargetApi(Build.VERSION_CODES.HONEYCOMB)

@SuppressLint("InflateParams")
public class YJ13Activity extends HwaniSherlockActivity {
	
	/**
	 * Static so that the static ItemDataTask can call notifyDataSetChanged on it; onCreate
	 * replaces it each time this screen is created.
	 */
	static DataAdapter adapter;
	/**
	 * One map per row, keyed MENU_IDX, MENU_NAME, USE_FLAG, MENU_CODE, MENU_URL, MENU_ADMURL and
	 * MENU_TABLE; the adapter's row count is this list's size.
	 */
	static ArrayList<HashMap<String,String>> datalist;

	/**
	 * Latest instance, used as the Context for intents, the spinner adapter and showToast.
	 */
	public static Activity thisActivity;
	/**
	 * True from onStart until onDestroy.
	 */
	public static boolean liveChk=false;
	
	public static ListView listview;
	
    Button btm_btn1, btm_btn2, btm_btn3;
    
    TextView yjintitle;

    String yTitle, yIdx;
    String submenu;
    /**
     * Amounts from columns in59..in103: dbVal[n-1] holds item INnnn, stored in column in(n+58).
     * For example IN005 is dbVal[4] and column in63.
     */
    int[] dbVal = new int[45];
    /**
     * Spinner choices from columns out1..out5, indexed by item code minus 22, so IN022 is spVal[0]
     * (out1) and IN026 is spVal[4] (out5).
     */
    int[] spVal = new int[5];
    /**
     * Read from column in1 and passed to YJUtil.autoMedical when the derived rows are
     * recalculated.
     */
    int totalPay = 0;
    
    int onStartCount = 0;
    
	 @Override
	public void onCreate(Bundle savedInstanceState) {

	    		super.onCreate(savedInstanceState);
	    		setContentView(R.layout.yj_inlist2);	
	    		thisActivity = this;
	    		
	    		// getStringExtra returns null for a missing extra, and the equals calls below
	    		// would then throw, so callers must supply "submenu".
	    		Intent it = getIntent();
	    		yTitle = it.getStringExtra("yTitle");
	    		yIdx = it.getStringExtra("yIdx");
	    		submenu = it.getStringExtra("submenu");

	    		setActionBar(yTitle,"");

	    		// Any submenu code outside 10 to 15 keeps the default subtitle.
	    		String subTitle="세액공제";
	    		if(submenu.equals("10")){
	    			subTitle="세액감면";
	    		} else if(submenu.equals("11")){
	    			subTitle="세액공제(연금/보험료)";
	    		} else if(submenu.equals("12")){
	    			subTitle="세액공제(의료비)";
	    		} else if(submenu.equals("13")){
	    			subTitle="세액공제(교육비)";
	    		} else if(submenu.equals("14")){
	    			subTitle="세액공제(기부금)";
	    		} else if(submenu.equals("15")){
	    			subTitle="세액공제(기타)";	    			
	    		} 
	    		
	    		// DB값 세팅
	    		Cursor cr = MainActivity.select("YEARJUNGSAN", YearJungsanActivity.YJ_COL, "idx=?", new String[] {yIdx}, "rdate desc");

	    		// Every matching row overwrites the arrays, so the values kept come from the last
	    		// row in rdate-descending order. If there is no row, every amount stays 0.
	    		while(cr.moveToNext()) {
	    			totalPay = cr.getInt(cr.getColumnIndex("in1"));
	    			for (int i = 0; i < 45; i++) {
	    				dbVal[i] = cr.getInt(cr.getColumnIndex("in"+(59+i)));
	    			}
	    			spVal[0] = cr.getInt(cr.getColumnIndex("out1"));
	    			spVal[1] = cr.getInt(cr.getColumnIndex("out2"));
	    			spVal[2] = cr.getInt(cr.getColumnIndex("out3"));
	    			spVal[3] = cr.getInt(cr.getColumnIndex("out4"));
	    			spVal[4] = cr.getInt(cr.getColumnIndex("out5"));
	    		}
	    		cr.close();

	    		datalist = new ArrayList<HashMap<String,String>>();

	    		// In SQL LIKE, "_" matches any one character, so for submenu 13 this selects codes
	    		// such as YJ13_IN022, sorted by code so row order follows item number.
	    		String whereStr = " menu_code like 'YJ"+submenu+"_IN%' ";
	    		cr = MainActivity.select2("USERMAST_MENU", MainActivity.MENU_COL, whereStr, "menu_code asc");
	    		
	    		while(cr.moveToNext()) {
				    HashMap<String,String> map = new HashMap<String,String>();
				    map.put("MENU_IDX",cr.getString(cr.getColumnIndex("menu_idx")));
				    map.put("MENU_NAME",cr.getString(cr.getColumnIndex("menu_name")));
				    map.put("USE_FLAG",cr.getString(cr.getColumnIndex("use_flag")));
				    map.put("MENU_CODE",cr.getString(cr.getColumnIndex("menu_code")));
				    map.put("MENU_URL",cr.getString(cr.getColumnIndex("menu_url")));
				    map.put("MENU_ADMURL",cr.getString(cr.getColumnIndex("menu_admurl")));
				    map.put("MENU_TABLE",cr.getString(cr.getColumnIndex("menu_table")));
				    datalist.add(map);	    		
	    		}
	    		cr.close();
	    		
	    		yjintitle = (TextView)findViewById(R.id.yjintitle);
	    		yjintitle.setText(subTitle);
	    		
	    		/* 하단 취소 버튼 */
	    		btm_btn1 = (Button)findViewById(R.id.btm_btn1);
				btm_btn1.setText("취소");
				btm_btn1.setOnClickListener(new View.OnClickListener() {
	                public void onClick(View v) {
	                	finish();
	        			}
	        	});   		

	    		/* 하단 다음 버튼 */
	    		btm_btn2 = (Button)findViewById(R.id.btm_btn2);
	    		btm_btn2.setText("다음");
	    		// Page 15 is the last page, so its middle button says it calculates rather than
	    		// moving on.
	    		if(submenu.equals("15"))   btm_btn2.setText("계산");
				btm_btn2.setOnClickListener(new View.OnClickListener() {
	                public void onClick(View v) {
	                	if(submenu.equals("15")){
	                		Intent it = new Intent(thisActivity, YJResultActivity.class);
	                		it.putExtra("yTitle", yTitle);
	                		it.putExtra("yIdx", yIdx);
	                		startActivity(it);
	                	} else{
		                	// Pages are chained by number: submenu "13" opens YJ14Activity with
		                	// submenu "14". A non-numeric submenu throws NumberFormatException
		                	// here.
		                	int nextSubmenu = Integer.parseInt(submenu);
		                	nextSubmenu=nextSubmenu+1;
		                	Intent it = new Intent(thisActivity, YJ14Activity.class);
		                	it.putExtra("yTitle", yTitle);
		                	it.putExtra("yIdx", yIdx);
		                	it.putExtra("submenu", ""+nextSubmenu);
		                	startActivity(it);
	                	}
	        			}
	        	});
				
	    		/* 하단 계산 버튼 */
	    		btm_btn3 = (Button)findViewById(R.id.btm_btn3);
				btm_btn3.setOnClickListener(new View.OnClickListener() {
	                public void onClick(View v) {
	                	// YJItemListActivity.allYJClose() runs before the result screen is
	                	// started.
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
	        	    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	        	    }
	        	}); 
	        	
			// Measures every row with the adapter so the ListView can be set tall enough to show
			// all rows at once. Example: three rows of 100 px with a 2 px divider give 300 + 2 × 2
			// = 304 px.
			int totalHeight = 0;
			for (int i = 0; i < adapter.getCount(); i++) {
			    View listItem = adapter.getView(i, null, listview);
			    listItem.measure(0,0);
			    totalHeight += listItem.getMeasuredHeight();
			}
	        ViewGroup.LayoutParams params = listview.getLayoutParams();
	        int listHeight = totalHeight + (listview.getDividerHeight() * (listview.getCount() - 1));
	        
	        Log.e("SSSSSS",totalHeight+"///"+listHeight);
	        // Divider height times (count − 1), because dividers sit only between rows.
	        params.height = totalHeight + (listview.getDividerHeight() * (listview.getCount() - 1));
	        listview.setLayoutParams(params);
	        listview.requestLayout();			
    } 
   
	public void onStart() {
		
		super.onStart();
		liveChk=true; 
		// Runs on every start, so the list is scrolled back to row 1 whenever the screen returns
		// to the foreground.
		listview.setSelection(1);
	}  
	 
    @Override
    public void onDestroy() {
        super.onDestroy();
        liveChk=false;
    }     
	 
    /**
     * Performs a blocking HTTP GET, so it may only be called off the main thread, as
     * ItemDataTask.doInBackground does. Lines are joined with no separators between them.
     */
    private static String downloadUrl(String strUrl) throws IOException{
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
	        // Runs on success and on error, so the response stream is closed either way.
	        if(iStream != null) iStream.close();
	    }
	    return data;
    }    	
	 
	/**
	 * A duration of 0 selects Toast.LENGTH_SHORT and any other value selects LENGTH_LONG; the
	 * toast is centred on screen. It needs thisActivity to be set.
	 */
	public static void showToast(String message, int duration) {
		int toastLength = duration == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG;
		Toast toast = Toast.makeText(thisActivity, message, toastLength);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}	
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setActionBar(String title, String subtitle) {

		// The theme colour is layered under the actionbar_bottom drawable so that drawable is
		// painted on top of the plain colour.
		final Drawable colorDrawable = new ColorDrawable(MainActivity.currentColor);
		final Drawable bottomDrawable = getResources().getDrawable(R.drawable.actionbar_bottom);
		LayerDrawable ld = new LayerDrawable(new Drawable[] { colorDrawable, bottomDrawable });

		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){

			ActionBar abar = getActionBar();
            
			// The title is shown in a custom centred view, and the built-in title is hidden so it
			// does not appear twice.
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
	
	// Action Bar의 Action Item Menu 생성
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public boolean onCreateOptionsMenu(Menu menu){
		
		getActionBar().setIcon(R.drawable.logo2);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		// Only an item with id Menu.NONE (0) is consumed here. Any other item, including home/up,
		// finishes the screen before being passed to the superclass.
		switch(item.getItemId()){
			case Menu.NONE:
            	result = true;
            	break;
	        default:	        	
	        	thisActivity.finish();
	            result = super.onOptionsItemSelected(item);
	            break;	             
		}
		return result;
	}
	
	class DataAdapter extends BaseAdapter  {

		/**
		 * Last row view built by getView, used there to set its background colour.
		 */
		View retView;

		@Override
		public int getCount() {
			return datalist.size();
		}
	
		/**
		 * ListView의 특정 위치(position)에 있는 item의 View를 반환
		 * 화면에 보이는 위치면 기존 View를, 아니면 어댑터에서 새로 생성한 View를 리턴
		 * - position : ListView의 시작부터 계산한 절대 위치
		 * - listView : ListView 객체
		 */
		public View getViewByPosition(int position, ListView listView) {
			// Example: with first visible position 3 and 4 children, positions 3 to 6 are on
			// screen. Position 4 returns getChildAt(1), and position 1 gets a new view from the
			// adapter that is not attached to the list.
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
		public Object getItem(int position) {
			// Returns the position itself, not the row map; rows are read from datalist directly.
			return position;
		}
	
		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Caches a row's child views in the view's tag so recycled rows skip findViewById. watcher
		 * holds the TextWatcher currently attached to ainput1, so it can be removed before the row
		 * is reused.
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
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			View view = convertView;
			ViewHolder holder;
			// 리사이클 뷰가 아닌경우
			if( view == null){
				// 커스텀 레이아웃을 얻어옴
				 view = getLayoutInflater().inflate(R.layout.item_yjin1, parent, false);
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
			     holder.spinner = (Spinner)view.findViewById(R.id.spinner);
			     // 홀더 설정
			     view.setTag(holder);
			}// 리사이클 뷰인경우
			else {
			 // 홀더를 얻어옴
			    holder = (ViewHolder) view.getTag();
			}	       
 
		/* ListView, TextView 등등의 UI 작업...*/
		 retView = view;
		 
	        	String mcd = datalist.get(position).get("MENU_CODE");
	        	String mnm = datalist.get(position).get("MENU_NAME");
	        	// Turns "<br>" in menu names into real line breaks. Names over 30 characters get a
	        	// smaller 13sp font so they fit.
	        	mnm = mnm.replace("<br>", System.getProperty("line.separator"));
	        	if(mnm.length() > 30){
	        		holder.title.setTextSize(13);
	        	}
	        	holder.title.setText(mnm);
	        	
	        	// Drops the first five characters ("YJ" + two-digit submenu + "_"), so
	        	// "YJ13_IN022" becomes "IN022". This relies on the submenu code having two digits.
	        	String inStr = mcd.substring(5, mcd.length());
	        	
	        	
	        // These items cannot be focused or clicked and get a grey background. Every other row
	        // is explicitly reset, because a recycled view may carry the state of an earlier row.
	        if(inStr.equals("IN005")||inStr.equals("IN008")||inStr.equals("IN009")||inStr.equals("IN019")
	        		||inStr.equals("IN020")||inStr.equals("IN028")||inStr.equals("IN029")||inStr.equals("IN034")
	        		||inStr.equals("IN040")
	        	){
	        	holder.ainput1.setFocusable(false);
	        	holder.ainput1.setClickable(false);
	     		retView.setBackgroundColor(Color.parseColor("#F3F3F3"));
	        	}
	        else {
	     		retView.setBackgroundColor(Color.parseColor("#FFFFFF"));
	        	holder.ainput1.setFocusable(true);
	        	holder.ainput1.setClickable(true);   
	        }
	        	
	        	// Always resets to the amount layout, so the radio and third layouts stay hidden
	        	// even on recycled rows.
	        	holder.inpLayout1.setVisibility(View.VISIBLE);
	        	holder.inpLayout2.setVisibility(View.GONE);
	        	holder.inpLayout3.setVisibility(View.GONE);
	        	
	        	// The grade spinner appears only on page 13 for items IN022 to IN026. Every other
	        	// case sets it to GONE, so a recycled row cannot keep it visible.
	        	if(submenu.equals("13")){
		        	if(inStr.equals("IN022")||inStr.equals("IN023")||inStr.equals("IN024")||
		        			inStr.equals("IN025")||inStr.equals("IN026")){
		        		holder.spinner.setVisibility(View.VISIBLE);
		        		ArrayList<String> arraylist = new ArrayList<String>();
		        		arraylist.add("취학전아동");
		        		arraylist.add("초.중.고생");
		        		arraylist.add("대학생");
		        		// A new adapter and listener are set on each bind, replacing those of any
		        		// earlier row that used this view.
		        		ArrayAdapter<String> adapter = new ArrayAdapter<String>(thisActivity, R.layout.myspinner, arraylist);
		        		holder.spinner.setAdapter(adapter);
		        		
		        		holder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
		        		    @Override
		        		    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		    	        		// Here "position" is the selected spinner index, not the row.
		    	        		// Choosing index 2 on IN024 stores "2" in column out3.
		    	        		if(inStr.equals("IN022")){
		                    		YJItemListActivity.updateItemValue("out1",""+position,yIdx);
		                    	}
		                    	else if(inStr.equals("IN023")){
		                    		YJItemListActivity.updateItemValue("out2",""+position,yIdx);
		                    	}
		                    	else if(inStr.equals("IN024")){
		                    		YJItemListActivity.updateItemValue("out3",""+position,yIdx);
		                    	}
		                    	else if(inStr.equals("IN025")){
		                    		YJItemListActivity.updateItemValue("out4",""+position,yIdx);
		                    	}
		                    	else if(inStr.equals("IN026")){
		                    		YJItemListActivity.updateItemValue("out5",""+position,yIdx);
		                    	}
		                    	// Keeps the in-memory copy in step with the database, so redrawing
		                    	// this row restores the same choice: 24 − 22 = 2 gives spVal[2].
		                    	spVal[Integer.parseInt(inStr.replace("IN",""))-22] = position;
		        		    }
		        		    @Override
		        		    public void onNothingSelected(AdapterView<?> parent) {
		        		    }
		        		});	  
		        		
		        		// Restores the saved choice from spVal, using the same IN022→0 … IN026→4
		        		// order as the listener.
		        		if(inStr.equals("IN022")){
		        			holder.spinner.setSelection(spVal[0]);
		                	}
		            	else if(inStr.equals("IN023")){
		            		holder.spinner.setSelection(spVal[1]);
		                	}
		            	else if(inStr.equals("IN024")){
		            		holder.spinner.setSelection(spVal[2]);
		                	}
		            	else if(inStr.equals("IN025")){
		            		holder.spinner.setSelection(spVal[3]);
		                	}
		            	else if(inStr.equals("IN026")){
		            		holder.spinner.setSelection(spVal[4]);
		                	}			        		
		        	} else {
		        		
		        		holder.spinner.setVisibility(View.GONE);
		        	}
	        	} else {
	        		holder.spinner.setVisibility(View.GONE);
	        	}
	        	
        	// Example: "IN015" becomes 15 + 58, which is column in73, the same mapping used to
        	// load dbVal in onCreate.
        	final String dbColumn = "in"+(Integer.parseInt(inStr.replace("IN",""))+58);
        	
        	int getValue = dbVal[Integer.parseInt(inStr.replace("IN",""))-1];
 
        	// The old watcher must be removed before setText. Otherwise filling a recycled row
        	// would run the previous row's watcher and write this value into that row's column.
        	if(holder.watcher != null) holder.ainput1.removeTextChangedListener(holder.watcher);
        	// Values are shown with thousands separators, and the watcher below strips them before
        	// parsing.
        	holder.ainput1.setText(YJUtil.makeStringComma(getValue+""));
        	holder.ainput1.requestFocusFromTouch();
        	
        	// A new watcher is created for each bind and kept in the holder, so the line above can
        	// remove it the next time this view is reused.
        	holder.ainput1.addTextChangedListener(holder.watcher = new TextWatcher(){
                String strAmount = null;
    			public void onTextChanged(CharSequence s, int start, int before, int count) {
    				// setText below calls this method again. When the text already equals
    				// strAmount the reformat is skipped, which ends the recursion after one extra
    				// pass.
    				if (!s.toString().equals(strAmount)) {
    					String sval = s.toString();
    					
    					// Empty input is treated as "0", so clearing the box does not break the
    					// number parsing.
    					if(sval.length()==0)  sval = "0";
    					sval = sval.replace(",","");
    					
    					// in71, in72 는 최대 1,000,000
    					if(dbColumn.equals("in71") && Long.parseLong(sval) > 1000000){
    						strAmount = "1000000";
    					} else if(dbColumn.equals("in72") && Long.parseLong(sval) > 1000000){
    						strAmount = "1000000";
    					} else {
		    				strAmount = YJUtil.makeStringComma(sval);
    					}
	                    // Strips and re-adds the commas, so the capped value also gets its
	                    // separators.
	                    strAmount = YJUtil.makeStringComma(strAmount.toString().replace(",", ""));
		                
		                holder.ainput1.setText(strAmount);
		                Editable e = holder.ainput1.getText();
		                // Moves the cursor to the end, since replacing the whole text would
		                // otherwise move it while the user types.
		                Selection.setSelection(e, strAmount.length());
    				}
			        String uval = holder.ainput1.getText().toString();
			        // Updates dbVal for every change, including the recursive pass, so a recycled
			        // row shows the latest value and not the one loaded at start.
			        dbVal[Integer.parseInt(inStr.replace("IN",""))-1] = uval.length()==0 ? 0 : (int) Long.parseLong(uval.replace(",", ""));

			        // An empty box is saved as "0"; otherwise the comma-free digits are saved to
			        // this row's column.
			        if(uval.length()==0){
						YJItemListActivity.updateItemValue(dbColumn,"0",yIdx);
					} else {
				        uval=uval.replace(",", "");
						YJItemListActivity.updateItemValue(dbColumn,uval,yIdx);
				        String sv;
				        
				        // in73~in76 변경 시 0~3번 항목 값으로 in77, in78 자동 계산
				        if(dbColumn.equals("in73")||dbColumn.equals("in74")||dbColumn.equals("in75")||dbColumn.equals("in76")){
				        	
				        	// Editing items IN015..IN018 (columns in73..in76) recomputes the
				        	// values in rows 4 and 5. This assumes rows 0 to 3 hold the four
				        	// inputs in item order, and off-screen rows are read from freshly
				        	// built views.
				        	View v0 = getViewByPosition(0, listview);
				        	ViewHolder h0 = (ViewHolder) v0.getTag();
				        	h0.ainput1 = (EditText) v0.findViewById(R.id.ainput1);
		                	v0.setTag(h0);
				        	String hv0 = h0.ainput1.getText().toString();
				        	
				        	View v1 = getViewByPosition(1, listview);
				        	ViewHolder h1 = (ViewHolder) v1.getTag();
				        	h1.ainput1 = (EditText) v1.findViewById(R.id.ainput1);
		                	v1.setTag(h1);
				        	String hv1 = h1.ainput1.getText().toString();
				        	
				        	View v2 = getViewByPosition(2, listview);
				        	ViewHolder h2 = (ViewHolder) v2.getTag();
				        	h2.ainput1 = (EditText) v2.findViewById(R.id.ainput1);
		                	v2.setTag(h2);
				        	String hv2 = h2.ainput1.getText().toString();
				        	
				        	View v3 = getViewByPosition(3, listview);
				        	ViewHolder h3 = (ViewHolder) v3.getTag();
				        	h3.ainput1 = (EditText) v3.findViewById(R.id.ainput1);
		                	v3.setTag(h3);
				        	String hv3 = h3.ainput1.getText().toString();
		                	
				        	View v4 = getViewByPosition(4, listview);
				        	ViewHolder h4 = (ViewHolder) v4.getTag();
				        	h4.ainput1 = (EditText) v4.findViewById(R.id.ainput1);
		                	v4.setTag(h4);
				        	// YJUtil.autoMedical is called with mode 1 for row 4 (saved as in77)
				        	// and mode 2 for row 5 (saved as in78), using totalPay and the text of
				        	// rows 0 to 3.
				        	sv = YJUtil.autoMedical(1, totalPay, hv0, hv1, hv2, hv3);
				        			        	
				        	// The derived rows show the computed text directly; the database copy
				        	// has its commas stripped first.
				        	h4.ainput1.setText(sv);
				        	
		                	YJItemListActivity.updateItemValue("in77",sv.replace(",", ""),yIdx);
		                	
				        	View v5 = getViewByPosition(5, listview);
				        	ViewHolder h5 = (ViewHolder) v5.getTag();
				        	h5.ainput1 = (EditText) v5.findViewById(R.id.ainput1);
		                	v5.setTag(h5);
		                	sv = YJUtil.autoMedical(2, totalPay, hv0, hv1, hv2, hv3);
		                	
				        	h5.ainput1.setText(sv+"");
		                	YJItemListActivity.updateItemValue("in78",sv.replace(",", ""),yIdx);
				        }
					}
    			}

    		    @Override
    		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    		    }

    		    @Override
    		    public void afterTextChanged(Editable s) {
    		    	
    		    }
    		});        	

	        return view;
	    }
	}
	
	/**
	 * Downloads JSON in the background and, on the main thread, replaces the shared datalist with
	 * its "MENU" array, then refreshes and resizes the list. It needs a URL as its first argument,
	 * and onCreate must already have set adapter and listview.
	 */
	public static class ItemDataTask extends AsyncTask<String, Integer, String> {
	    String data = null;
	    
	    /**
	     * If downloadUrl throws, the error is logged and data stays null, so onPostExecute
	     * receives null.
	     */
	    protected String doInBackground(String... url) {
	        try{
	        	Log.e("url==",url[0]);
	            data = downloadUrl(url[0]);
	        }catch(Exception e){
	            Log.d("Background Task",e.toString());
	        }
	        return data;
	    }
	 
	    protected void onPostExecute(String result) {        
	        try {
	        	ObjectMapper mapper = new ObjectMapper();

	        	// Each element of the "MENU" array becomes one row map. If parsing fails (null or
	        	// missing input), the old datalist is kept and the code below still runs.
	        	JsonNode arrNode = mapper.readTree(result).get("MENU");
	        	datalist  = mapper.readValue(arrNode.toString(), new TypeReference<ArrayList<HashMap<String, String>>>() { });
	        }
	        catch (Exception e) {
	        	e.printStackTrace();
	        }
	        // Runs whether or not parsing succeeded, so the list is redrawn and resized from
	        // whichever datalist is current.
	        adapter.notifyDataSetChanged();
	        
		    int totalHeight = 0;
		    // Unlike the measure in onCreate, rows are measured with the list's current width as
		    // an upper bound, so wrapped text reports its real height.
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
