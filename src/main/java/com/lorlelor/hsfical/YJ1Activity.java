/*
 * Shows one record of the YEARJUNGSAN table, chosen by the "yIdx" intent extra, as a list of
 * editable number rows, and saves each edit as it is typed. onCreate loads the record's in1 to in7
 * values into vin1 to vin7, builds datalist from USERMAST_MENU rows whose code starts with YJ1_IN,
 * and binds DataAdapter to the list. Each row's text watcher formats the input with commas,
 * updates the matching vin field and stores it through YJItemListActivity.updateItemValue; an edit
 * to YJ1_IN001 also fills rows 1 and 2 with derived values. The static listview, adapter, datalist
 * and thisActivity are shared with showToast and ItemDataTask, so onCreate must run before either
 * is used.
 */
package com.lorlelor.hsfical;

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

public class YJ1Activity extends HwaniSherlockActivity {
	/**
	 * Set true in onCreate and onStart and false in onDestroy, so other screens can see whether
	 * this one is alive.
	 */
	public static boolean liveChk = false;
	public static ListView listview;
	/**
	 * Static handle used by the button listeners, showToast and onOptionsItemSelected to start
	 * activities, show toasts and finish.
	 */
	public static Activity thisActivity;
	Button btm_btn1, btm_btn2, btm_btn3;
	TextView yjintitle;
	/**
	 * Static so that ItemDataTask, a static nested class, can replace datalist and notify this
	 * adapter.
	 */
	static DataAdapter adapter;
	static ArrayList<HashMap<String, String>> datalist;
	String yTitle, yIdx;
	/**
	 * vin1 to vin7 hold the current values of columns in1 to in7. They are loaded from the
	 * database, overwritten by the row watchers, and read back by getView whenever a row is
	 * rebound.
	 */
	int vin1 = 0;
	int vin2 = 0;
	int vin3 = 0;
	int vin4 = 0;
	int vin5 = 0;
	int vin6 = 0;
	int vin7 = 0;
	int onStartCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yj_inlist);
		liveChk = true;
		thisActivity = this;
		//액션바 영역
		Intent it = getIntent();
		yTitle = it.getStringExtra("yTitle");
		yIdx = it.getStringExtra("yIdx");
		setActionBar(yTitle, "");
		
		String subTitle = "기본정보";			
		
		/*데이터 설정값 얻기
		 * */
		Cursor cr = MainActivity.select("YEARJUNGSAN", YearJungsanActivity.YJ_COL, "idx=?", new String[]{yIdx}, "rdate desc");
		// If several rows match, each pass overwrites the fields, so the last row read wins; under
		// "rdate desc" that is the oldest.
		while(cr.moveToNext()){
			vin1 = cr.getInt(cr.getColumnIndex("in1"));
			vin2 = cr.getInt(cr.getColumnIndex("in2"));
			vin3 = cr.getInt(cr.getColumnIndex("in3"));
			vin4 = cr.getInt(cr.getColumnIndex("in4"));
			vin5 = cr.getInt(cr.getColumnIndex("in5"));
			vin6 = cr.getInt(cr.getColumnIndex("in6"));
			vin7= cr.getInt(cr.getColumnIndex("in7"));
		}
		cr.close();
		
		//메뉴 데이터 설정
		datalist = new ArrayList<HashMap<String,String>>();
		String whereStr = " menu_code like 'YJ1_IN%' ";
		// The ascending sort fixes the list order by menu code, and the watcher relies on that
		// order when it addresses positions 1 and 2.
		Cursor cr2 = MainActivity.select2("USERMAST_MENU", MainActivity.MENU_COL, whereStr, "menu_code asc");
		while(cr2.moveToNext()){
			
			HashMap<String,String> map = new HashMap<String,String>();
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
		
		//옵션 레이아웃
		yjintitle = (TextView)findViewById(R.id.yjintitle);
		yjintitle.setText(subTitle);
		
		//하단 버튼
		btm_btn1 = (Button)findViewById(R.id.btm_btn1);
		btm_btn1.setText("취소");
		btm_btn1.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btm_btn2 = (Button)findViewById(R.id.btm_btn2);
		btm_btn2.setText("다음");
		btm_btn2.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The next step gets the same title and record index, so it works on the same
				// YEARJUNGSAN row.
				Intent it = new Intent(thisActivity, YJ2Activity.class);
				it.putExtra("yTitle", yTitle);
				it.putExtra("yIdx", yIdx);				
				startActivity(it);
			}
		});
		btm_btn3 = (Button)findViewById(R.id.btm_btn3);
		btm_btn3.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Other screens of this flow are closed before the result screen opens.
				YJItemListActivity.allYJClose();
				Intent it = new Intent(thisActivity, YJResultActivity.class);
				it.putExtra("yTitle", yTitle);
				it.putExtra("yIdx", yIdx);				
				startActivity(it);
			}
		});
		listview = (ListView)findViewById(android.R.id.list);
		
		adapter = new DataAdapter();
		listview.setAdapter(adapter);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}

		});

		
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
    
    /**
     * Joins the response lines with no separator between them. On any exception during connect or
     * read it logs the error and returns the empty string, because data is assigned only after the
     * whole body has been read. The finally block closes the stream whether or not reading
     * succeeded.
     */
    private static String downloadUrl(String strUrl) throws IOException {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        
        try{
        	URL url = new URL(strUrl);
        	urlConnection = (HttpURLConnection) url.openConnection();
        	urlConnection.connect();
        	iStream = urlConnection.getInputStream();

        	BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
            StringBuffer sb = new StringBuffer();
            String line = "";
            
            while( ( line = br.readLine()) != null){ 
            	sb.append(line);
            }

            data = sb.toString();
            br.close();
            sb.setLength(0);

        }catch(Exception e){
            Log.d("Exception while downloading url", e.toString());
        }finally{
        	if(iStream != null) {
        		iStream.close();
        	}
        }
        return data;
    }
    
    public static void showToast(String message, int duration){
    	// A duration of 0 gives a short toast, and any other value gives a long one.
    	int dur = (duration == 0) ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG;
    	Toast toast = Toast.makeText(thisActivity, message, dur);
    	toast.setGravity(Gravity.CENTER, 0, 0);
    	toast.show();
    }
    /**
     * Layers the current theme colour under a bottom-line drawable for the action bar background
     * and puts the title in a centred custom view.
     */
    private void setActionBar(String title, String subtitle){
		Drawable d = new ColorDrawable(MainActivity.currentColor);
		Drawable btmLine = this.getResources().getDrawable(R.drawable.actionbar_bottom);
		// Device version check 와 ActionBar 컬러 초기화
		LayerDrawable ld = new LayerDrawable(new Drawable[] { d, btmLine });
		// API 11 이상일 때만 실행
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			ActionBar abar = getActionBar();
			View viewActionBar = getLayoutInflater().inflate(R.layout.action_bar_home, null);
			ActionBar.LayoutParams params = new ActionBar.LayoutParams(
					ActionBar.LayoutParams.WRAP_CONTENT,
					ActionBar.LayoutParams.MATCH_PARENT,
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
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
    	getActionBar().setIcon(R.drawable.logo2);
    	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    	return super.onCreateOptionsMenu(menu);
	}
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Item id 0 is consumed with no action. Any other item, including home/up, finishes the
        // activity and then passes the item to the parent class.
        boolean retval = true;
        switch (item.getItemId()) {
	        case 0:
	    		break;
			default:
	    		thisActivity.finish();
	    		retval = super.onOptionsItemSelected(item);
	    		break;
        }
        return retval;
    }
    
    /**
     * Run it with a URL: the body is downloaded off the UI thread, then onPostExecute parses it on
     * the UI thread and refreshes the list.
     */
    public static class ItemDataTask extends AsyncTask<String, Integer, String>{
    	String data = null;
    	
		@Override
		protected String doInBackground(String... url) {
			try{
				Log.e("url==", url[0]);
                data = downloadUrl(url[0]);
            }catch(Exception e){
                Log.d("Background Task",e.toString());
            }
            return data;
		}
		
		@Override
		protected void onPostExecute(String result){

		    try{
		    	ObjectMapper mapper = new ObjectMapper();
		    	JsonNode node = mapper.readTree(result);
		    	JsonNode arrNode = node.get("MENU");

		    	// Each element of the "MENU" array becomes a string-to-string map, and the list
		    	// getCount reads is replaced. If any step throws, the exception is printed and the
		    	// old datalist stays, but the adapter is still notified.
		    	datalist = mapper.readValue(arrNode.toString(), new TypeReference<ArrayList<HashMap<String, String>>>(){});
		    }catch(Exception e){ 
		    	e.printStackTrace();
		    }

		    adapter.notifyDataSetChanged();
		}
	}	
    
	class DataAdapter extends BaseAdapter {
		 View retView;
		 
		@Override
		public int getCount() {
			return datalist.size();
		}	
			 
		/**
		 * Returns the live child view when the position is on screen, otherwise a new view built
		 * by getView with no view to reuse. For example, with first visible position 0 and 5
		 * children, positions 0 to 4 are on screen, so position 2 maps to child index 2.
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
		public Object getItem(int position) {
			// Returns the position itself as a boxed Integer, not the row's map.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
				View view = convertView;
				ViewHolder holder = null;
					
				// Inflates and caches child views only for a fresh row; a recycled row reuses the
				// holder stored in its tag.
				if (convertView == null) {					
					view = getLayoutInflater().inflate(R.layout.item_yjin1 , parent, false);
					holder = new ViewHolder();
					holder.title = (TextView) view.findViewById(R.id.title);					
					holder.ainput1 = (EditText) view.findViewById(R.id.ainput1);
					holder.inpLayout1 = (LinearLayout) view.findViewById(R.id.inpLayout1);
					view.setTag(holder);

				} else {
					holder = (ViewHolder) view.getTag();
				}
				
				// Holds the most recently bound row, so its background colour can be set below.
				retView = view;							

				final String mcd = datalist.get(position).get("MENU_CODE");

				String mnm = datalist.get(position).get("MENU_NAME");
				// A name such as "A<br>B" is shown as "A", a line break, then "B".
				String[] nmArr = mnm.split("<br>");
				if(nmArr.length > 1)mnm = nmArr[0]+System.getProperty("line.separator")+nmArr[1];
				mnm = mnm.replace("<br>", System.getProperty("line.separator"));
				holder.title.setText(mnm);
				
				// These two rows are shown greyed and cannot take focus, because their values are
				// filled in from YJ1_IN001.
				if(mcd.equals("YJ1_IN002") || mcd.equals("YJ1_IN003")) {
					holder.ainput1.setFocusable(false);
					holder.ainput1.setClickable(false);					
					retView.setBackgroundColor(Color.parseColor("#F3F3F3"));		
				}else {
					holder.ainput1.setFocusable(true);
					holder.ainput1.setClickable(true);		
					retView.setBackgroundColor(Color.parseColor("#FFFFFF"));		
				}
				
				// Turns the menu code into a column name: for example "YJ1_IN003" becomes
				// "yj1_in003", then "in003", then "in3".
				final String ucol = mcd.toLowerCase().replace("yj1_", "").replace("in00", "in");				


				// The previous watcher is removed before setText. Otherwise, loading a recycled
				// row's value would fire the old row's watcher and write into the wrong column.
				if(holder.watcher != null) holder.ainput1.removeTextChangedListener(holder.watcher);
				if(ucol.equals("in1")) {
					holder.ainput1.setText(YJUtil.makeStringComma(String.valueOf(vin1).replace(",", "")));
				}
				else if(ucol.equals("in2")) {
					holder.ainput1.setText(YJUtil.makeStringComma(String.valueOf(vin2).replace(",", "")));
				}
				else if(ucol.equals("in3")) {
					holder.ainput1.setText(YJUtil.makeStringComma(String.valueOf(vin3).replace(",", "")));
				}
				else if(ucol.equals("in4")) {
					holder.ainput1.setText(YJUtil.makeStringComma(String.valueOf(vin4).replace(",", "")));
				}
				else if(ucol.equals("in5")) {
					holder.ainput1.setText(YJUtil.makeStringComma(String.valueOf(vin5).replace(",", "")));
				}
				else if(ucol.equals("in6")) {
					holder.ainput1.setText(YJUtil.makeStringComma(String.valueOf(vin6).replace(",", "")));
				}
				else if(ucol.equals("in7")) {
					holder.ainput1.setText(YJUtil.makeStringComma(String.valueOf(vin7).replace(",", "")));
				}
				
				holder.ainput1.requestFocusFromTouch();
				final ViewHolder holder1 = holder;
				holder.ainput1.addTextChangedListener(holder.watcher = new TextWatcher() {
					// Holds the last formatted text. Calling setText inside onTextChanged runs the
					// watcher again, and this comparison makes that nested call skip reformatting
					// instead of recursing.
					String strAmount="";
					@Override
					public void afterTextChanged(Editable s) {}
					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						if(!s.toString().equals(strAmount)){
							strAmount = YJUtil.makeStringComma(s.toString().replace(",", ""));
							holder1.ainput1.setText(strAmount);
							Editable e = holder1.ainput1.getText();
							// Moves the cursor to the end, since setText would otherwise reset it.
							Selection.setSelection(e, strAmount.length());
						}
						final String uval = holder1.ainput1.getText().toString();
						// Commas are stripped before parsing, and an empty field counts as 0.
						int ival = uval.length() == 0 ? 0 : (int) Long.parseLong(uval.replace(",", ""));
						if(ucol.equals("in1")) vin1 = ival;
						else if(ucol.equals("in2")) vin2 = ival;
						else if(ucol.equals("in3")) vin3 = ival;
						else if(ucol.equals("in4")) vin4 = ival;
						else if(ucol.equals("in5")) vin5 = ival;
						else if(ucol.equals("in6")) vin6 = ival;
						else if(ucol.equals("in7")) vin7 = ival;
						// An empty field is stored as "0", so the column never holds an empty
						// value.
						if(uval.length() == 0) {
							YJItemListActivity.updateItemValue(ucol, "0", yIdx);
						}else {
							final String uval1 = uval.replace(",", "");
							YJItemListActivity.updateItemValue(ucol, uval1, yIdx);
							// Editing YJ1_IN001 recomputes positions 1 and 2: the first value
							// comes from autoGSoGong of the new input, and the second from
							// autoGSoGum of the input and that first result. Setting their text
							// runs their own watchers, which update their vin fields and store
							// their columns.
							if(mcd.equals("YJ1_IN001")) {
								Log.e("YJ1_IN001", yIdx+"///"+uval1);
								View v1 = getViewByPosition(1, listview);
								ViewHolder h1 = (ViewHolder) v1.getTag(); 
								h1.ainput1 = (EditText) v1.findViewById(R.id.ainput1);
								v1.setTag(h1);
								String sv1 = YJUtil.autoGSoGong(uval1);							
								h1.ainput1.setText(sv1);
								
								View v2 = getViewByPosition(2, listview);
								ViewHolder h2 = (ViewHolder) v2.getTag(); 
								h2.ainput1 = (EditText) v2.findViewById(R.id.ainput1);
								v2.setTag(h2);
								String sv2 = YJUtil.autoGSoGum(uval1, sv1);							
								h2.ainput1.setText(String.valueOf(sv2));
							}
						}
					}
				});

				
			return view;
		}
		
		
		/**
		 * Caches a row's views, and keeps its current watcher so getView can detach it before the
		 * row is reused.
		 */
		private class ViewHolder {
			public TextView title;			
			public EditText ainput1;
			public LinearLayout inpLayout1;
			public TextWatcher watcher;
		}

		
	}	
	
}
