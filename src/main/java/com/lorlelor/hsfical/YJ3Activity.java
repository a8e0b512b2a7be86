/*
 * Shows one editable list row per item menu entry for a single saved record, lets the user set
 * each item's value, and writes every change to the database right away. onCreate loads the
 * record's values into dbVal, builds datalist from menu rows whose code starts with YJ3_IN, and
 * attaches DataAdapter. Each row's listeners write through YJItemListActivity.updateItemValue and
 * keep dbVal in step, so a redrawn row shows the latest value. The static thisActivity, adapter
 * and datalist are shared with showToast and ItemDataTask, so those work only after onCreate has
 * run.
 */
package com.lorlelor.hsfical;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
public class YJ3Activity extends HwaniSherlockActivity {
	/**
	 * Set true in onStart and false only in onDestroy, so it stays true while the activity is
	 * stopped but not yet destroyed.
	 */
	public static boolean liveChk = false;
	
	/**
	 * Static reference used by the button handlers and by showToast as the Context, so showToast
	 * needs onCreate to have run first.
	 */
	public static Activity thisActivity;
	public static ListView listview;
	static DataAdapter adapter;
	String yTitle, yIdx;
	
	/**
	 * Cached values of columns in16..in19 for the current record, indexed 0..3; rows read them to
	 * draw their state and write them back on every change.
	 */
	int[] dbVal = new int[4];
	int totalPay = 0;
	int partener = 0;
	int onStartCount = 0;
	
	Button btm_btn1, btm_btn2, btm_btn3;
	TextView yjintitle;
	
	/**
	 * Static so ItemDataTask can replace the whole list and then refresh the shared adapter.
	 */
	static ArrayList<HashMap<String, String>> datalist;


	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yj_inlist);

		thisActivity  = this;
		Intent it = getIntent();
    	yTitle  = it.getStringExtra("yTitle"); yIdx = it.getStringExtra("yIdx");
    	setActionBar(yTitle, "");

		String subTitle = "추가공제";
		
		// If no row matches yIdx, totalPay, partener and dbVal all keep their initial 0; if
		// several match, the loop leaves the values of the last row in rdate-descending order.
		Cursor cr = MainActivity.select("YEARJUNGSAN", YearJungsanActivity.YJ_COL, "idx=?", new String[] {yIdx}, "rdate desc");
		
		while (cr.moveToNext()) {
			totalPay = cr.getInt(cr.getColumnIndex("in1"));
			partener = cr.getInt(cr.getColumnIndex("in9"));
			dbVal[0] = cr.getInt(cr.getColumnIndex("in16"));
			dbVal[1] = cr.getInt(cr.getColumnIndex("in17"));
			dbVal[2] = cr.getInt(cr.getColumnIndex("in18"));
			dbVal[3] = cr.getInt(cr.getColumnIndex("in19"));
		}
		cr.close();
		
		
		datalist = new ArrayList<HashMap<String, String>>();
		String whereStr = " menu_code like 'YJ3_IN%' ";
		// Each menu row becomes a map with upper-case keys, and getView reads only MENU_CODE and
		// MENU_NAME from it; rows sorted by menu_code fix the list order.
		Cursor cr2 = MainActivity.select2("USERMAST_MENU", MainActivity.MENU_COL, whereStr, "menu_code asc");
		while (cr2.moveToNext()) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("MENU_IDX",    cr2.getString(cr2.getColumnIndex("menu_idx")));
			map.put("MENU_NAME",   cr2.getString(cr2.getColumnIndex("menu_name")));
			map.put("USE_FLAG",    cr2.getString(cr2.getColumnIndex("use_flag")));
			map.put("MENU_CODE",   cr2.getString(cr2.getColumnIndex("menu_code")));

			map.put("MENU_URL",    cr2.getString(cr2.getColumnIndex("menu_url")));
			map.put("MENU_ADMURL", cr2.getString(cr2.getColumnIndex("menu_admurl")));
			map.put("MENU_TABLE",  cr2.getString(cr2.getColumnIndex("menu_table")));
			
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
		btm_btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(thisActivity, YJ4Activity.class);
        		it.putExtra("yTitle", yTitle); it.putExtra("yIdx", yIdx);
				startActivity(it);
			}
        });
		
		btm_btn3 = (Button) findViewById(R.id.btm_btn3);
		btm_btn3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// YJItemListActivity.allYJClose() is called before YJResultActivity starts, and
				// the same title and record index are passed on as for the next screen.
				YJItemListActivity.allYJClose();
				
				Intent it = new Intent(thisActivity, YJResultActivity.class);
        		it.putExtra("yTitle", yTitle); it.putExtra("yIdx", yIdx);
				startActivity(it);
			}
        });
		
		
		listview = (ListView)findViewById(android.R.id.list);
		adapter = new DataAdapter();
		listview.setAdapter(adapter);
		
    	// Row taps do nothing; all input goes through the widgets inside each row.
    	listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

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
	 * URL 소스받아오기
	 */
	private static String downloadUrl(String strUrl) throws IOException{
		// Returns the body with line breaks removed, because readLine drops them and the lines are
		// appended directly; any exception during connect or read is only logged, so the caller
		// gets an empty string.
		String data = "";
		InputStream iStream = null;
		try{
			URL url = new URL(strUrl);
			// Creating an http connection to communcate with url 
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			// Connecting to url 
			urlConnection.connect();

			// Reading data from url 
			iStream = urlConnection.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
			StringBuffer sb  = new StringBuffer();
			String line = "";
			while( ( line = br.readLine()) != null)
				sb.append(line);

			// Get the data from the StringBuffer object 
			data = sb.toString();            
			br.close();
			sb.setLength(0);
		}catch(Exception e){
			Log.d("Exception while downloading url", e.toString());
		}finally{
			// Closing here can still throw IOException out of the method, even though errors in
			// the try block were swallowed.
			if (iStream != null) iStream.close();
		}
		return data;
	}
	
	
	/**
	 * Caches a row's child views, plus the TextWatcher last attached, so a recycled row can detach
	 * it before a new one is added.
	 */
	private class ViewHolder
	{
		public TextView title;
		public EditText ainput1;
		public RadioButton radio1;
		public RadioButton radio2;
		public EditText acnt1;
		public Button plusBtn;
		public Button minusBtn;
	    public LinearLayout inpLayout1;
	    public RadioGroup inpLayout2;
	    public LinearLayout inpLayout3;
	    public TextWatcher watcher;
	}
	
	
	/**
	 * Builds one row per datalist entry and wires its controls to the database column that belongs
	 * to that entry.
	 */
	class DataAdapter extends BaseAdapter {
		View retView;
	    
	    @Override
	    public int getCount() 
	    {
	        return datalist.size();
	    }
	  
	    /**
	     * For a visible position it returns the list's existing child; otherwise it builds a new
	     * view through getView with no convertView, and that view is not attached to the list.
	     */
	    public View getViewByPosition(int position, ListView listView) {
	        int firstListItemPosition = listView.getFirstVisiblePosition();
	        int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;
	 
	        if (position < firstListItemPosition || position > lastListItemPosition ) {
	            return listView.getAdapter().getView(position, null, listView);
	        } else {
	            final int childIndex = position - firstListItemPosition;
	            return listView.getChildAt(childIndex);
	        }
	    }
	  
	    @Override
	    public Object getItem(int position) 
	    {
	        // Both the item and its id are just the position; row data is read straight from
	        // datalist.
	        return position;
	    }
	  
	    @Override
	    public long getItemId(int position) 
	    {
	        return position;
	    }
	  
	    @Override
	    public View getView(final int position, View convertView, ViewGroup parent) 
	    {
	    	final ViewHolder holder;
	    	// The row layout is inflated only once per recycled view; later calls reuse the holder
	    	// stored in the view's tag.
	    	if (convertView == null)
	    	{
	    		convertView = getLayoutInflater().inflate(R.layout.item_yjin1, parent, false);
	    		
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
	    	}
	    	else
	    		holder = (ViewHolder) convertView.getTag();
	    	
	    	retView = convertView;
	    	
	    	holder.radio1.setText("예");
	    	holder.radio2.setText("아니오");
	    	
	
	    	String mcd = datalist.get(position).get("MENU_CODE");
			String mnm = datalist.get(position).get("MENU_NAME");
			
			// When the name contains <br>, the title becomes its first two segments joined by the
			// line separator, so "A<br>B" shows as A and B on two lines.
			String[] nmArr = mnm.split("<br>");
			if (nmArr.length > 1) mnm = nmArr[0] + System.getProperty("line.separator") + nmArr[1];
			
			mnm = mnm.replace("<br>", System.getProperty("line.separator"));
			
			holder.title.setText(mnm);
			
			// Worked example: menu code YJ3_IN002 lower-cases to yj3_in002, becomes in002, then
			// in2; the column is in(2+15)=in17 and the dbVal index is 2-1=1.
			String ucol = mcd.toLowerCase().replace("yj3_", "").replace("in00", "in");
			
			// items 1..4 are stored in columns in16..in19
			String dbColumn = "in" + (Integer.parseInt(ucol.replace("in", "")) + 15);
			Log.e("dbColllll", dbColumn);
			
			// Items in1 and in2 show the counter layout with plus and minus buttons, filled from
			// dbVal; every other item shows the yes/no radio group.
			if (ucol.equals("in1") || ucol.equals("in2")){
				
				holder.inpLayout1.setVisibility(View.GONE);
				holder.inpLayout2.setVisibility(View.GONE);
				holder.inpLayout3.setVisibility(View.VISIBLE);

				holder.ainput1.setFocusable(true);
				holder.ainput1.setClickable(true);
				retView.setBackgroundColor(Color.parseColor("#FFFFFF"));
				holder.acnt1.setText(dbVal[Integer.parseInt(ucol.replace("in", "")) - 1] + "");

			} else{
				holder.inpLayout1.setVisibility(View.GONE);
				holder.inpLayout2.setVisibility(View.VISIBLE);
				holder.inpLayout3.setVisibility(View.GONE);

				holder.ainput1.setFocusable(true);
				holder.ainput1.setClickable(true);
				retView.setBackgroundColor(Color.parseColor("#FFFFFF"));
				
				// Checking one radio inside the RadioGroup clears the other, so a recycled row
				// always shows the state held in dbVal.
				if (dbVal[Integer.parseInt(ucol.replace("in", "")) - 1] == 1){
					holder.radio1.setChecked(true);
				} else {
					holder.radio2.setChecked(true);
				}
			}

			holder.ainput1.requestFocusFromTouch();

			// Removing the previous watcher first stops a recycled row from also writing into the
			// column of the row it showed before.
			if(holder.watcher != null) holder.ainput1.removeTextChangedListener(holder.watcher);
			holder.ainput1.addTextChangedListener(holder.watcher = new TextWatcher(){
				String strAmount = "";
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after){}
				@Override
				public void afterTextChanged(Editable s){}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// setText fires onTextChanged again; on that second call the text equals
					// strAmount, so reformatting stops after one round. The cursor is moved to the
					// end of the comma-formatted text.
					if(!s.toString().equals(strAmount)) {
						strAmount = YJUtil.makeStringComma(s.toString().replace(",", ""));
						holder.ainput1.setText(strAmount);
						Editable e = holder.ainput1.getText();
						Selection.setSelection(e, strAmount.length());
					}

					String uval = holder.ainput1.getText().toString();
					
					// An empty field is stored as "0"; otherwise commas are removed, so "1,500" is
					// stored as "1500".
					if(uval.length() == 0){
						YJItemListActivity.updateItemValue(dbColumn, "0", yIdx);
					} else{
						uval = uval.replace(",", "");
						YJItemListActivity.updateItemValue(dbColumn, uval, yIdx);
					}
				}
			});


			holder.radio1.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					// Choosing yes is refused, and the row reset to no, for in3 when totalPay is
					// above 30000000 and for in4 when partener is above 0; only otherwise are the
					// column and dbVal set to 1.
					if (ucol.equals("in3") && totalPay > 30000000) {
						showToast("해당 과세기간의 근로소득금액이 3천만원 이하자만 적용 가능합니다.", Toast.LENGTH_LONG);
						holder.radio1.setChecked(false); holder.radio2.setChecked(true);
						
					} else if (ucol.equals("in4") && partener > 0) {
						showToast("배우자공제와 한부모공제는 중복 적용될 수 없습니다.", Toast.LENGTH_LONG);
						holder.radio1.setChecked(false); holder.radio2.setChecked(true);
						
					} else {
						YJItemListActivity.updateItemValue(dbColumn, "1", yIdx);
						dbVal[Integer.parseInt(ucol.replace("in", "")) - 1] = 1;
					}
				}
			});

			holder.radio2.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					YJItemListActivity.updateItemValue(dbColumn, "0", yIdx);
					dbVal[Integer.parseInt(ucol.replace("in", "")) - 1] = 0;
				}
			});


			holder.acnt1.setFocusable(false);
			holder.acnt1.setClickable(false);

			holder.plusBtn.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					// The count is read back from the display field, which is non-focusable so it
					// only changes through these buttons; the result is capped at 10, so 10 stays
					// 10.
					int c = Integer.parseInt(holder.acnt1.getText().toString());
					c += 1;
					
					if (c > 10) c = 10;

					holder.acnt1.setText(c + "");
					YJItemListActivity.updateItemValue(dbColumn, c + "", yIdx);
					dbVal[Integer.parseInt(ucol.replace("in", "")) - 1] = c;
				}
			});

			holder.minusBtn.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					int c = Integer.parseInt(holder.acnt1.getText().toString());
					c -= 1;
					
					// Any result below 1 becomes 0, so pressing minus at 0 gives -1 and then 0
					// again.
					if (c < 1) c = 0;
					
					holder.acnt1.setText(c + "");
					YJItemListActivity.updateItemValue(dbColumn, c + "", yIdx);
					dbVal[Integer.parseInt(ucol.replace("in", "")) - 1] = c;
				}
			});
			

	        return convertView;
	        
	    }
	}

	
	/**
	 * Downloads a JSON document, replaces datalist with the objects in its MENU array, and
	 * refreshes the shared adapter, which must already have been set by onCreate.
	 */
	public static class ItemDataTask extends AsyncTask<String, Integer, String> {
		String data = null;
		@Override
		protected String doInBackground(String... url){
			try{
				Log.e("url==", url[0]);
				// downloadUrl catches its own read errors, so data is usually an empty string
				// rather than null when something fails.
				data = downloadUrl(url[0]);
			} catch(Exception e){
				Log.d("Background Task", e.toString());
			}
			return data;
		}
	    
		/**
		 * 통신 결과를 전달받을 메소드
		 */
		protected void onPostExecute(String result) 
		{
			try
			{
				ObjectMapper mapper = new ObjectMapper();
				// If parsing fails or MENU is missing, the exception is printed and datalist keeps
				// its old content, yet the adapter is still notified.
				JsonNode rootNode = mapper.readTree(result);
				JsonNode arrNode = rootNode.get("MENU");
				datalist = mapper.readValue(arrNode.toString(), new TypeReference<ArrayList<HashMap<String, String>>>() {});
				
			} catch(Exception e) { e.printStackTrace(); }
			
			YJ3Activity.adapter.notifyDataSetChanged();
		}
	}
	
	
	@SuppressWarnings("deprecation")
	public static void showToast(String message, int duration){
		// Any nonzero duration is treated as long, so passing Toast.LENGTH_LONG (1) or any other
		// nonzero value gives a long toast and only 0 gives a short one.
		if (duration == 0) duration = Toast.LENGTH_SHORT; else duration = Toast.LENGTH_LONG;
		
		Toast toast = Toast.makeText(thisActivity, message, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	
    /**
     * 액션바 설정
     */
    private void setActionBar(String title, String subtitle){

    	// The action bar background layers the app's current colour under the actionbar_bottom
    	// drawable; the custom title view is centred and the default title is hidden.
    	Drawable colorDrawable = new ColorDrawable(MainActivity.currentColor);
    	Drawable bottomDrawable = getResources().getDrawable(R.drawable.actionbar_bottom);
    	LayerDrawable ld = new LayerDrawable(new Drawable[] { colorDrawable, bottomDrawable });
    	
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
    		android.app.ActionBar abar = getActionBar();
    		View viewActionBar = getLayoutInflater().inflate(R.layout.action_bar_home, null);
    		android.app.ActionBar.LayoutParams params = new android.app.ActionBar.LayoutParams(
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
    
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @SuppressLint("NewApi")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getActionBar().setIcon(R.drawable.logo2);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

    	// Item id 0 is consumed without action; every other id, including the home/up button,
    	// finishes the activity.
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
