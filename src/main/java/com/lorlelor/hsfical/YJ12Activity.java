/*
 * Shows one group of tax-settlement input rows for a single saved record and writes each edit
 * straight back to the database. onCreate loads the record's stored amounts into dbVal and spVal
 * and loads the group's row definitions into datalist. DataAdapter draws one editable amount per
 * row, plus a level picker on some education rows, and pushes every change through
 * YJItemListActivity.updateItemValue. The bottom buttons move to the next group or to the result
 * screen. The list, adapter, row data and current activity sit in static fields so that
 * ItemDataTask and showToast can reach them without an instance, and each new instance replaces
 * them.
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
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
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

@TargetApi(Build.VERSION_CODES.HONEYCOMB) @SuppressLint("InflateParams")
public class YJ12Activity extends HwaniSherlockActivity {

	/**
	 * Bottom bar: btm_btn1 closes this screen, btm_btn2 moves forward, and btm_btn3 jumps straight
	 * to the result screen.
	 */
	Button btm_btn1, btm_btn2, btm_btn3;
	public static ListView listview;
	/**
	 * Row definitions read from USERMAST_MENU, one map per row, keyed by MENU_IDX, MENU_NAME,
	 * USE_FLAG, MENU_CODE, MENU_URL, MENU_ADMURL and MENU_TABLE; ItemDataTask can replace the
	 * whole list.
	 */
	static ArrayList<HashMap<String, String>> datalist;
	static DataAdapter adapter;
	/**
	 * Set true in onStart and false in onDestroy, so other code can tell whether this screen is
	 * alive.
	 */
	public static boolean liveChk = false;
	public static Activity thisActivity;
	TextView yjintitle;
	//입력값(in59~in103)
	int[] dbVal 		  = new int[45];
	/**
	 * Selected picker positions (0 to 2) for rows IN022 to IN026, stored in columns out1 to out5.
	 */
	int[] spVal 		  = new int[5];
	/**
	 * Value of column in1 for the record, passed to YJUtil.autoMedical when rows in77 and in78 are
	 * recalculated.
	 */
	int totalPay = 0;
	int onStartCount = 0;
	/**
	 * All three values come from the launching Intent; submenu is expected to be a two-digit code
	 * such as "13", because getView cuts the row code at a fixed offset.
	 */
	String yTitle, yIdx, submenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.yj_inlist2);

		thisActivity = this;
		
		Intent it = getIntent();
		yTitle = it.getStringExtra("yTitle");
		yIdx   = it.getStringExtra("yIdx");
		submenu= it.getStringExtra("submenu");
		setActionBar(yTitle,"");

		String subTitle = "";
		// Any submenu outside 10 to 15 falls back to the generic heading.
		if      (submenu.equals("10")) subTitle = "세액감면";
		else if (submenu.equals("11")) subTitle = "세액공제(연금/보험료)";
		else if (submenu.equals("12")) subTitle = "세액공제(의료비)";
		else if (submenu.equals("13")) subTitle = "세액공제(교육비)";
		else if (submenu.equals("14")) subTitle = "세액공제(기부금)";
		else if (submenu.equals("15")) subTitle = "세액공제(기타)";
		else subTitle = "세액공제";
		
		// When more than one row matches, each iteration overwrites the arrays, so the values of
		// the last row the cursor returns are kept.
		Cursor cr = MainActivity.select("YEARJUNGSAN",YearJungsanActivity.YJ_COL,"idx=?",new String[]{yIdx},"rdate desc");
		while(cr.moveToNext()){
			totalPay = cr.getInt(cr.getColumnIndex("in1"));
			for(int i=0;i<45;i++){
				// Index i maps to column in(i+59), so dbVal[0] is in59 and dbVal[44] is in103;
				// getView depends on this same mapping.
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
		HashMap<String, String> map;
		
		// Matches every menu code for this group, for example YJ13_IN001, YJ13_IN022 and so on,
		// and sorts them by code so list positions follow code order.
		String whereStr = " menu_code like 'YJ"+submenu+"_IN%' ";
		
		Cursor cr2 = MainActivity.select2("USERMAST_MENU",MainActivity.MENU_COL,whereStr,"menu_code asc");
		
		while(cr2.moveToNext()){
			map = new HashMap<String, String>();
			map.put("MENU_IDX", 	cr2.getString(cr2.getColumnIndex("menu_idx")));
			map.put("MENU_NAME", 	cr2.getString(cr2.getColumnIndex("menu_name")));
			map.put("USE_FLAG", 	cr2.getString(cr2.getColumnIndex("use_flag")));
			map.put("MENU_CODE", 	cr2.getString(cr2.getColumnIndex("menu_code")));
			map.put("MENU_URL", 	cr2.getString(cr2.getColumnIndex("menu_url")));
			map.put("MENU_ADMURL", 	cr2.getString(cr2.getColumnIndex("menu_admurl")));
			map.put("MENU_TABLE", 	cr2.getString(cr2.getColumnIndex("menu_table")));
			datalist.add(map);
		}
		cr2.close();

		yjintitle = (TextView) findViewById(R.id.yjintitle);
		yjintitle.setText(subTitle);

		btm_btn1 = (Button) findViewById(R.id.btm_btn1);
		btm_btn1.setText("취소");
		btm_btn1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btm_btn2 = (Button) findViewById(R.id.btm_btn2);
		btm_btn2.setText("다음");
		// Group 15 is the last one, so its forward button leads to the result screen and not to
		// another group.
		if(submenu.equals("15")){
			btm_btn2.setText("계산");
		}
		btm_btn2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(submenu.equals("15")){
					Intent it = new Intent(thisActivity,YJResultActivity.class);
					it.putExtra("yTitle", yTitle);
					it.putExtra("yIdx", yIdx);
					startActivity(it);
				}else{
					// For example, submenu "12" opens the next screen with submenu "13", carrying
					// over the same title and record index.
					int nextSubmenu = Integer.parseInt(submenu)+1;
					Intent it = new Intent(thisActivity,YJ13Activity.class);
					it.putExtra("yTitle", yTitle);
					it.putExtra("yIdx", yIdx);
					it.putExtra("submenu", nextSubmenu+"");
					startActivity(it);
				}
			}
		});

		btm_btn3 = (Button) findViewById(R.id.btm_btn3);
		btm_btn3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the other open settlement screens before showing the result.
				YJItemListActivity.allYJClose();
				Intent it = new Intent(thisActivity,YJResultActivity.class);
				it.putExtra("yTitle", yTitle);
				it.putExtra("yIdx", yIdx);
				startActivity(it);
			}
		});

		listview = (ListView) findViewById(android.R.id.list);
		adapter = new DataAdapter();
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	}
		});
		
		  // Gives the list a fixed height equal to all of its rows, so the list never scrolls on
		  // its own. measure(0, 0) passes UNSPECIFIED specs, and each row is built fresh by
		  // getView. For example, 3 rows of 120 px with a 2 px divider give 360 + 2 × 2 = 364.
		  int totalHeight = 0;
		    for (int i = 0; i < adapter.getCount(); i++) {
		        View listItem = adapter.getView(i, null, listview);
		        listItem.measure(0, 0);
		        totalHeight += listItem.getMeasuredHeight();
		    }

		    ViewGroup.LayoutParams params = listview.getLayoutParams();
		    int listHeight = totalHeight + (listview.getDividerHeight() * (listview.getCount() - 1));
		    Log.e("SSSSSS", totalHeight+"///"+listHeight);
		    params.height = totalHeight + (listview.getDividerHeight() * (listview.getCount() - 1));
		    listview.setLayoutParams(params);
		    listview.requestLayout();
		    
	}

	@Override
	public void onStart() {
		super.onStart();
		liveChk = true;
		// Runs on every start, including a return from the next screen.
		listview.setSelection(1);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		liveChk = false;
	}

	/**
	 * Joins the response lines with no separators. Any failure is logged and gives back whatever
	 * was collected before it, which is "" when nothing was read. The stream is closed in the
	 * finally block either way.
	 */
	private static String downloadUrl(String strUrl) throws IOException {
		String data = "";
		InputStream iStream = null;
		try {
			URL url = new URL(strUrl);
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.connect();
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

	class DataAdapter extends BaseAdapter {

		View retView;
		
		public int getCount() {
			return datalist.size();
		}


		/**
		 * Returns the on-screen child when pos is visible. Otherwise it builds a new, detached row
		 * through getView, so text set on that row does not show in the list.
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
		
		/**
		 * Items are referred to only by position; the row data is read from datalist directly.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Standard holder pattern: a recycled convertView keeps its looked-up child views in its
		 * tag. Every per-row setting below (background, focus, visibility, text, watcher) is reset
		 * on each call, because a recycled row may still carry another row's state.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_yjin1, parent, false);
				holder	= new ViewHolder();
				
				holder.title = (TextView) convertView.findViewById(R.id.title);
				
				holder.ainput1 = (EditText) convertView.findViewById(R.id.ainput1);
				holder.acnt1   = (EditText) convertView.findViewById(R.id.acnt1);
				
				holder.radio1  = (RadioButton) convertView.findViewById(R.id.radio1);
				holder.radio2  = (RadioButton) convertView.findViewById(R.id.radio2);
				
				holder.plusBtn = (Button) convertView.findViewById(R.id.plusBtn);
				holder.minusBtn= (Button) convertView.findViewById(R.id.minusBtn);
				
				holder.inpLayout1 = (LinearLayout) convertView.findViewById(R.id.inpLayout1);
				holder.inpLayout2 = (RadioGroup) convertView.findViewById(R.id.inpLayout2);
				holder.inpLayout3 = (LinearLayout) convertView.findViewById(R.id.inpLayout3);
				holder.spinner = (Spinner) convertView.findViewById(R.id.spinner);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}		
			// Remembers the last row built; it is used below only to set this row's background.
			retView = convertView;
			final String mcd = datalist.get(position).get("MENU_CODE");
			String mnm = datalist.get(position).get("MENU_NAME");
			// Menu names may contain <br>, which becomes a real line break. Names longer than 30
			// characters get a smaller font.
			mnm = mnm.replace("<br>", System.getProperty("line.separator"));
			if(mnm.length()>30)holder.title.setTextSize(13F);
			holder.title.setText(mnm);
			
			// Drops the 5-character prefix such as "YJ13_", so "YJ13_IN022" gives "IN022". This
			// only works when submenu has two digits.
			final String inStr = mcd.substring(5,mcd.length());
			final String dbColumn ;
			
			// These rows are shown greyed and cannot take focus, so the user cannot type into
			// them; their amounts can still be set from code.
			if(inStr.equals("IN005")||inStr.equals("IN008")||inStr.equals("IN009")||inStr.equals("IN019")||
			   inStr.equals("IN020")||inStr.equals("IN028")||inStr.equals("IN029")||inStr.equals("IN034")||
			   inStr.equals("IN040")){
				retView.setBackgroundColor(Color.parseColor("#F3F3F3"));
				holder.ainput1.setFocusable(false);
				holder.ainput1.setClickable(false);
			}else{
				retView.setBackgroundColor(Color.parseColor("#FFFFFF"));
				holder.ainput1.setFocusable(true);
				holder.ainput1.setClickable(true);
			}
				
			holder.inpLayout1.setVisibility(View.VISIBLE);
			holder.inpLayout2.setVisibility(View.GONE);
			holder.inpLayout3.setVisibility(View.GONE);
			
			// Only the education group (13) shows a picker, and only on rows IN022 to IN026; every
			// other row hides it.
			if(submenu.equals("13")){
				//교육비
				if(inStr.equals("IN022")||inStr.equals("IN023")||inStr.equals("IN024")||inStr.equals("IN025")||inStr.equals("IN026")){
					holder.spinner.setVisibility(View.VISIBLE);
					ArrayList<String> arraylist = new ArrayList<String>();
					arraylist.add("취학전아동"); //0
					arraylist.add("초.중.고생"); //1
					arraylist.add("대학생");    //2
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(thisActivity, R.layout.myspinner, arraylist);
					holder.spinner.setAdapter(adapter);

					holder.spinner.setOnItemSelectedListener(new OnItemSelectedListener(){
						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							//DB에 저장 처리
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
							// The row number minus 22 gives the spVal slot. For example, IN024
							// gives 24 − 22 = 2, which matches column out3 above.
							spVal[Integer.parseInt(inStr.replace("IN",""))-22] = position;
						}
					    @Override
					    public void onNothingSelected(AdapterView<?> parent) { }
					});
					
					// The listener is attached before the stored position is restored, so
					// restoring may fire onItemSelected and write the same value back to the
					// database.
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
			
			// Row number plus 58 gives the column, so IN001 is in59 and IN013 is in71. The dbVal
			// index is the row number minus 1, which matches the i + 59 mapping used when the
			// values were loaded.
			dbColumn = "in"+(Integer.parseInt(inStr.replace("IN", "")) + 58);
			int getValue = dbVal[Integer.parseInt(inStr.replace("IN",""))-1];
			// Detaching the previous watcher first stops setText with this row's value from
			// running a recycled row's old listener against that row's column.
			if(holder.watcher != null) holder.ainput1.removeTextChangedListener(holder.watcher);
			holder.ainput1.setText(YJUtil.makeStringComma(getValue+""));
			holder.ainput1.requestFocusFromTouch();
			final ViewHolder holder1 = holder;
			// The watcher is kept in the holder so that the next getView on this recycled view can
			// remove it.
			holder.ainput1.addTextChangedListener(holder.watcher = new TextWatcher() {
	            String strAmount = null;
	            public void afterTextChanged(Editable e) {
	 
	            }
	            public void beforeTextChanged(CharSequence s, int start, int count, int after) {} 
	            public void onTextChanged(CharSequence s, int start, int before, int count) {
	                // setText below runs onTextChanged again. On that second pass the text already
	                // equals strAmount, so reformatting is skipped and the loop stops.
	                if(!s.toString().equals(strAmount)) {
	                	String sval = s.toString();
	                	// Empty input counts as 0. Commas are stripped before parsing, so "1,234"
	                	// becomes 1234.
	                	if(sval.length()==0) sval = "0";
	                    sval = sval.replace(",", "");
	                    //in71, in72는 1000000을 한도로 한다.
	                    if(dbColumn.equals("in71")&& Long.parseLong(sval)>1000000){
	                    	strAmount = "1000000";
	                    }else if(dbColumn.equals("in72")&& Long.parseLong(sval)>1000000){
	                    	strAmount = "1000000";
	                    }else{
	                    	strAmount = YJUtil.makeStringComma(sval);
	                    }
	                    strAmount = YJUtil.makeStringComma(strAmount.toString().replace(",", ""));
	                    holder1.ainput1.setText(strAmount);
	                    Editable e = holder1.ainput1.getText();
	                    // Moves the cursor to the end, because replacing the text resets it.
	                    Selection.setSelection(e, strAmount.length());
	                }
	                
	                String uval = holder1.ainput1.getText().toString();
	                // Keeps dbVal in step with the field, so a redraw after scrolling shows the
	                // edited value.
	                dbVal[Integer.parseInt(inStr.replace("IN",""))-1] = uval.length()==0 ? 0 : (int) Long.parseLong(uval.replace(",", ""));
	                if(uval.length()==0) {
	                	YJItemListActivity.updateItemValue(dbColumn,"0",yIdx);
	                }else{
	                	uval = uval.replace(",", "");
	                	YJItemListActivity.updateItemValue(dbColumn,uval,yIdx);
	                	
	                	// Columns in73 to in76 are rows IN015 to IN018. A change in any of them
	                	// recalculates rows 4 and 5 from the texts at list positions 0 to 3, so
	                	// this depends on the menu order putting the right rows there.
	                	if(dbColumn.equals("in73")||dbColumn.equals("in74")||dbColumn.equals("in75")||dbColumn.equals("in76")){
	                		//0~3번째 항목 값과 총급여로 4,5번째 항목(in77, in78)을 자동 계산한다.
	                		{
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
	                		
                		   
	                	    // Mode 1 gives the value for in77 and mode 2 the value for in78, both
	                	    // worked out from totalPay and the four texts. The results are saved
	                	    // with their commas stripped.
	                	    String sv4 = YJUtil.autoMedical(1,totalPay,hv0,hv1,hv2,hv3);
	                	    
	                	    // Setting the text also runs row 4's own watcher, when that row
	                	    // carries one from getView.
	                	    h4.ainput1.setText(sv4);
	                	    
	                    	YJItemListActivity.updateItemValue("in77",sv4.replace(",", ""),yIdx);
		                	
	                		View v5 = getViewByPosition(5, listview);
	                		ViewHolder h5 = (ViewHolder) v5.getTag();
	                		h5.ainput1 = (EditText) v5.findViewById(R.id.ainput1);
	                		v5.setTag(h5);
	                		
	                		
	                	    String sv5 = YJUtil.autoMedical(2,totalPay,hv0,hv1,hv2,hv3);
	                	    
	                	    h5.ainput1.setText(sv5+"");
	                	    
	                    	YJItemListActivity.updateItemValue("in78",sv5.replace(",", ""),yIdx);
	                        
	                		}
	                	}
	                }
	            }
	        });		
			
			return convertView;
		}

		/**
		 * Holds one row's child views. Only title, ainput1, spinner, watcher and the three input
		 * layouts are used by getView.
		 */
		private class ViewHolder {
			public TextView title;
			public EditText ainput1,acnt1;
			public RadioButton radio1,radio2;
			public Button plusBtn,minusBtn;
			public LinearLayout 	 inpLayout1,inpLayout3;
			public RadioGroup inpLayout2;
			public Spinner spinner;
			public TextWatcher watcher;
		}
	}
	
	/**
	 * Fetches the row definitions from a URL off the main thread and then replaces datalist on the
	 * main thread. It works only through the static fields, so an instance of the activity must
	 * already be created.
	 */
	public static class ItemDataTask extends AsyncTask<String, Integer, String> {
		String data = null;
		@Override
		protected String doInBackground(String... url) {
			try {
				Log.e("url==",url[0]);
				data = downloadUrl(url[0]);
			} catch (Exception e) {
				Log.d("Background Task", e.toString());
			}
			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				ObjectMapper mapper = new ObjectMapper();
				// The response is expected to be a JSON object whose "MENU" array holds flat
				// string maps. If parsing fails for any reason, the exception is printed and
				// datalist keeps its previous contents.
				JsonNode rootNode = mapper.readTree(result);
				JsonNode arrNode = rootNode.get("MENU");
				datalist = mapper.readValue(arrNode.toString(),new TypeReference<ArrayList<HashMap<String, String>>>() { });
			} catch (Exception e) {
				e.printStackTrace();
			}

			adapter.notifyDataSetChanged();
			  int totalHeight = 0;
			  
			    // Measures rows against the list's current width (AT_MOST) and unlimited height,
			    // so wrapped text is counted. The height is then fixed the same way onCreate does
			    // it.
			    int desiredWidth = MeasureSpec.makeMeasureSpec(listview.getWidth(), MeasureSpec.AT_MOST);
			    for (int i = 0; i < adapter.getCount(); i++) {
			        View listItem = adapter.getView(i, null, listview);
			        listItem.measure(desiredWidth, MeasureSpec.UNSPECIFIED);
			        totalHeight += listItem.getMeasuredHeight();
			    }

			    ViewGroup.LayoutParams params = listview.getLayoutParams();
			    params.height = totalHeight + (listview.getDividerHeight() * (listview.getCount() - 1));
			    listview.setLayoutParams(params);
			    listview.requestLayout();
		}
	}

	/**
	 * A duration of 0 gives a short toast and any other value a long one. The toast is centred and
	 * shown on the most recently created instance.
	 */
	public static void showToast(String message, int duration) {
		if (duration == 0)
			duration = Toast.LENGTH_SHORT;
		else
			duration = Toast.LENGTH_LONG;
		Toast toast = Toast.makeText(thisActivity, message, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	private void setActionBar(String title, String subtitle) {
		// 액션바 색상 변경
		Drawable colorDrawable = new ColorDrawable(MainActivity.currentColor);
		Drawable bottomDrawable = getResources().getDrawable(R.drawable.actionbar_bottom);
		LayerDrawable ld = new LayerDrawable(new Drawable[] { colorDrawable, bottomDrawable });

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ActionBar abar = getActionBar();

			// Replaces the standard title with a centred custom view that holds the given title;
			// the subtitle argument is not used.
			View viewActionBar = getLayoutInflater().inflate(R.layout.action_bar_home, null);
			android.app.ActionBar.LayoutParams params = new android.app.ActionBar.LayoutParams(android.app.ActionBar.LayoutParams.WRAP_CONTENT,
			android.app.ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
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
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Item id 0 does nothing and consumes the event. Every other id, including the home/up
		// button, closes the screen before passing the item to the superclass.
		switch (item.getItemId()) {
		case 0:

			break;
		default:
			thisActivity.finish();
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
}
