/*
 * Shows an editable amount row for each menu entry whose code matches YJ5_IN%, prefilled from
 * columns in25 and in26 of the YEARJUNGSAN record named by the yIdx extra. onCreate reads those
 * two values into dbVal, builds datalist from USERMAST_MENU, and wires the bottom buttons and list
 * adapter. Each row's text watcher reformats the typed amount, copies it into dbVal and stores it
 * through YJItemListActivity.updateItemValue. Static fields are shared with the static members:
 * ItemDataTask swaps datalist and refreshes adapter, so it needs a prior onCreate, and showToast
 * needs thisActivity.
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

@SuppressLint("InflateParams")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class YJ5Activity extends HwaniSherlockActivity {

	/**
	 * Static, so every instance and ItemDataTask share one list; each onCreate replaces it with
	 * the rows read from USERMAST_MENU.
	 */
	static ArrayList<HashMap<String, String>> datalist;

	public static ListView listview;

	static DataAdapter adapter;

    public static Activity thisActivity;

	/**
	 * Set to true in onStart and back to false in onDestroy; onStop does not clear it.
	 */
	public static boolean liveChk = false;
	
	Button btm_btn1;
	Button btm_btn2;
	Button btm_btn3;
	String yIdx;
	String yTitle;
	TextView yjintitle;
	/**
	 * Slot 0 holds column in25 and slot 1 holds in26, so only menu numbers 1 and 2 have a slot.
	 */
	int dbVal[] = new int[2];
	int onStartCount = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.yj_inlist);
		thisActivity = this;
        Intent it = getIntent();
        yTitle = it.getStringExtra("yTitle");
        yIdx = it.getStringExtra("yIdx");
        
        setActionBar(yTitle, "");
        String subTitle = "특별소득공제(보험료)";

        // Every matching row overwrites dbVal, so with the rdate desc order the last row read, the
        // earliest by rdate, supplies the values. With no match both slots stay 0.
        Cursor cr = MainActivity.select("YEARJUNGSAN", YearJungsanActivity.YJ_COL, "idx=?", new String[]{yIdx}, "rdate desc");
        while(cr.moveToNext()) {
        	dbVal[0] = cr.getInt(cr.getColumnIndex("in25"));
        	dbVal[1] = cr.getInt(cr.getColumnIndex("in26"));
        }
        cr.close();
        
        datalist = new ArrayList<HashMap<String, String>>();
        // The menu_code asc order fixes the row order, so YJ5_IN001 is listed before YJ5_IN002.
        String whereStr = " menu_code like 'YJ5_IN%' ";
        Cursor cr2 =MainActivity.select2("USERMAST_MENU", MainActivity.MENU_COL, whereStr, "menu_code asc");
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
				YJ5Activity.this.finish();
				
			}
		});
        btm_btn2 = (Button) findViewById(R.id.btm_btn2);
        btm_btn2.setText("다음");
        btm_btn2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(thisActivity, YJ6Activity.class);
		        it.putExtra("yTitle", yTitle);
		        it.putExtra("yIdx", yIdx);
		        startActivity(it);
			}
		});
        // Calls YJItemListActivity.allYJClose() before starting YJResultActivity with the same
        // title and index. This screen keeps the index as an extra, so it can start the result
        // screen after that call.
        btm_btn3 = (Button) findViewById(R.id.btm_btn3);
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


        listview = (ListView) findViewById(android.R.id.list);

        // The adapter is kept in a static field so ItemDataTask.onPostExecute can refresh it; that
        // call needs onCreate to have run first.
        adapter = new DataAdapter();
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
	}
	
	@Override
	public void onStart(){
		super.onStart();
		
		// From the first start until onDestroy, other code can read liveChk to see that the screen
		// exists.
		YJ5Activity.liveChk = true;
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		
		YJ5Activity.liveChk = false;
	}


	class DataAdapter extends BaseAdapter {

        View retView;
        
        public int getCount() {					
            return datalist.size();
        }
        
        /**
         * Returns the on-screen child for a visible position and otherwise builds a fresh view
         * through the adapter. With first visible position 3 and 5 children, the last is 7, so
         * position 5 gives child index 2 and position 9 gets a new view.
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

        /**
         * Returns the position rather than the row's map, so callers must look up datalist
         * themselves.
         */
        public Object getItem(int position) {
            return position;
        }   

        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled, so every call resets the visibility, value and watcher set on the
         * view for its previous position.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if ( convertView == null ) {
                convertView =  YJ5Activity.this.getLayoutInflater().inflate(R.layout.item_yjin1, parent, false);
                
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.ainput1 = (EditText) convertView.findViewById(R.id.ainput1);
				holder.acnt1 = (EditText) convertView.findViewById(R.id.acnt1);
				holder.radio1 = (RadioButton) convertView.findViewById(R.id.radio1);
				holder.radio2 = (RadioButton) convertView.findViewById(R.id.radio2);
				holder.plusBtn = (Button) convertView.findViewById(R.id.plusBtn);
				holder.minusBtn = (Button) convertView.findViewById(R.id.minusBtn);
				holder.inpLayout1 = (LinearLayout) convertView.findViewById(R.id.inpLayout1);
				holder.inpLayout2 = (RadioGroup) convertView.findViewById(R.id.inpLayout2);
				holder.inpLayout3 = (LinearLayout) convertView.findViewById(R.id.inpLayout3);
				convertView.setTag(holder);
                
            } else {
                // 그전에 저장되있던 템플레이트 뷰를 쓴다
                holder = (ViewHolder) convertView.getTag();
            }
            retView = convertView;
            
            String mcd = datalist.get(position).get("MENU_CODE");
            String mnm = datalist.get(position).get("MENU_NAME");
            // A name with <br> in the middle keeps only its first two pieces, joined by a line
            // separator. The replace below matters only for a name whose <br> is trailing, as in
            // "A<br>", which split returns as one piece.
            String[] nmArr = mnm.split("<br>");
            if(nmArr.length > 1){
            	mnm = nmArr[0]+System.getProperty("line.separator")+nmArr[1];
            }
			mnm = mnm.replace("<br>", System.getProperty("line.separator"));
			holder.title.setText(mnm);
			
			holder.inpLayout1.setVisibility(View.VISIBLE);
			holder.inpLayout2.setVisibility(View.GONE);
			holder.inpLayout3.setVisibility(View.GONE);

			holder.ainput1.setFocusable(true);
			holder.ainput1.setClickable(true);


			retView.setBackgroundColor(Color.parseColor("#FFFFFF"));

			// For the menu code YJ5_IN001 the lowercase form loses "yj5_" and turns "in00" into
			// "in", giving "in1". That makes dbColumn in25 and the dbVal index 0; YJ5_IN002 gives
			// in26 and index 1.
			String ucol = mcd.toLowerCase().replace("yj5_", "").replace("in00", "in");
            
            // set yjincolumn (menu item N maps to column in(N+24))
            final String dbColumn = "in"+(Integer.parseInt(ucol.replace("in", ""))+24);
            int getValue =  dbVal[Integer.parseInt(ucol.replace("in",""))-1];
           
            // The old watcher must go before setText, or the recycled row's previous watcher would
            // fire and write this value into the previous row's column.
            if(holder.watcher != null) holder.ainput1.removeTextChangedListener(holder.watcher);
            // The value is shown before the new watcher is attached, so filling the row writes
            // nothing to the database.
            holder.ainput1.setText(YJUtil.makeStringComma(getValue+""));
            holder.ainput1.requestFocusFromTouch();

			final ViewHolder holder1 = holder;
			// The watcher is kept in the holder so the next getView on this recycled view can
			// remove it.
			holder.ainput1.addTextChangedListener(holder.watcher = new TextWatcher() {
				private String strAmount = "";
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {				
				}

				@Override
				public void afterTextChanged(Editable s) {					
				}
	
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {				
					// setText inside the listener calls onTextChanged again with the reformatted
					// text, which then equals strAmount, so the branch runs once per edit. The
					// dbVal and database update below still runs on both calls. The cursor is
					// moved to the end of the new text.
					if(!s.toString().equals(strAmount)){
						strAmount = YJUtil.makeStringComma(s.toString().replace(",", ""));
						holder1.ainput1.setText(strAmount);
						Editable e = holder1.ainput1.getText();
						Selection.setSelection(e, strAmount.length());
					}
					String uval = holder1.ainput1.getText().toString();
					// Commas are removed before parsing. The long is cast to int, so amounts
					// beyond the int range wrap, and empty text counts as 0.
					dbVal[Integer.parseInt(ucol.replace("in",""))-1] = uval.length() == 0 ? 0 : (int) Long.parseLong(uval.replace(",", ""));
					if(uval.length() == 0){
						YJItemListActivity.updateItemValue(dbColumn, "0", yIdx);
					}
					else{
						uval = uval.replace(",", "");
						YJItemListActivity.updateItemValue(dbColumn, uval, yIdx);
					}
					
				}
	        });


            return convertView;
        }

        private class ViewHolder {
  	      public TextView title;
	      public EditText ainput1 = null;
	      public EditText acnt1 = null;  
	      public RadioButton radio1 = null;
	      public RadioButton radio2 = null;
	      public Button plusBtn = null;
	      public Button minusBtn = null;
	      public LinearLayout inpLayout1;
	      public RadioGroup inpLayout2;
	      public LinearLayout inpLayout3;
	      public TextWatcher watcher;
        }              
}

	public static class ItemDataTask extends AsyncTask<String, Integer, String> {        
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
        protected void onPostExecute(String result) {         
            // Takes the "MENU" array from the JSON and replaces datalist with its objects as
            // string maps; getView then needs MENU_CODE and MENU_NAME in each map. On a null
            // result or a missing key the exception is caught, datalist is kept, and the adapter
            // is refreshed anyway.
            try{
            	ObjectMapper mapper = new ObjectMapper();
    			JsonNode arrNode = mapper.readTree(result).get("MENU");
    				datalist = mapper.readValue(arrNode.toString(), 
    					new TypeReference<ArrayList<HashMap<String, String>>>(){});	
    																		
                
            } catch(Exception e){
                e.printStackTrace();
            }
            adapter.notifyDataSetChanged();                                               
        }
    }
	
	/**
	 * Returns the response body as one string, or "" when the connection or read throws, since
	 * those exceptions are caught and logged. Only closing the stream in finally can throw
	 * IOException to the caller.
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

            // readLine drops line terminators, so the lines are joined with no separator between
            // them.
            while( ( line = br.readLine()) != null){
                sb.append( line );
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

	
	public static void showToast(String message, int duration){		
		// LENGTH_SHORT gives the short toast. Any other duration gives the long one.
		int dur = (duration == Toast.LENGTH_SHORT) ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG;
		// Uses thisActivity, the most recently created instance, as the context, and the toast is
		// shown at the centre of the screen.
		Toast toast = Toast.makeText(thisActivity, message, dur);
		toast.setGravity(Gravity.CENTER, 0, 0);		
		toast.show();
	}

	/**
	 * The current color from MainActivity is layered under the actionbar_bottom drawable to form
	 * the bar background. A custom view with the centred title replaces the built-in title, and
	 * home is shown as up.
	 */
	private void setActionBar(String title, String subtitle) {		
		Drawable d = new ColorDrawable(MainActivity.currentColor);
		Drawable bottom = getResources().getDrawable(R.drawable.actionbar_bottom);
		LayerDrawable ld = new LayerDrawable(new Drawable[] { d, bottom });

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			final ActionBar abar = getActionBar();
			
			View viewActionBar = getLayoutInflater().inflate(
					R.layout.action_bar_home, null);
			ActionBar.LayoutParams params = new ActionBar.LayoutParams(
					ActionBar.LayoutParams.WRAP_CONTENT,
					ActionBar.LayoutParams.MATCH_PARENT,
					Gravity.CENTER);

			TextView textviewTitle = (TextView) viewActionBar
					.findViewById(R.id.actionbar_textview);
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
		
		// The icon is set on the platform action bar, while home-as-up is set on the support
		// action bar through getSupportActionBar().
		getActionBar().setIcon(R.drawable.logo2);

		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Id 0 is consumed here. Any other id, home included, finishes the static thisActivity and
		// then goes on to the superclass.
		switch (item.getItemId()) {

		case 0:
			return true;
		default:
			thisActivity.finish();
		}
		return super.onOptionsItemSelected(item);
	}


}
