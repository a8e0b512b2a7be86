/*
 * Android screen that loads the stored deduction values of one YEARJUNGSAN record (chosen by the
 * yIdx extra) and shows one input row per menu entry whose code starts with YJ2_IN. Each row turns
 * its menu code into a database column and writes every edit back through
 * YJItemListActivity.updateItemValue at once, so there is no separate save step. The dbVal array
 * is shared between onCreate, which fills it, and the row listeners, which keep it in step with
 * what was written. The bottom buttons cancel, go on to YJ3Activity, or close the flow and open
 * YJResultActivity, passing yTitle and yIdx along. ItemDataTask can replace the static datalist
 * with a JSON "MENU" array fetched over HTTP and then refresh the list.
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

public class YJ2Activity extends HwaniSherlockActivity {
	
	/**
	 * Set to true in onStart and back to false in onDestroy; being static, it can be read without
	 * an instance of this screen.
	 */
	public static boolean liveChk= false;
	/**
	 * Set in onCreate and used as the Context by showToast and by the button intents, so those
	 * calls need onCreate to have run first.
	 */
	public static Activity thisActivity;
	/**
	 * Filled from USERMAST_MENU in onCreate and possibly replaced by ItemDataTask.onPostExecute;
	 * the adapter reads it by position on every bind.
	 */
	static ArrayList<HashMap<String, String>> datalist;
	static DataAdapter adapter;
	public static ListView listview ; 
	TextView yjintitle;
	
	Button btm_btn1;
	Button btm_btn2;
	Button btm_btn3;
	
	String yTitle;
	String yIdx;
	/**
	 * dbVal[i] holds column in(i+8), so dbVal[0] is in8 and dbVal[7] is in15. A row whose code
	 * number is n reads dbVal[n-1] and writes column in(n+7), so both point at the same column:
	 * code in3 uses dbVal[2] and in10.
	 */
	int[] dbVal = new int[8]; //DB값 저장용
	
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
		
		String subTitle = "기본공제";
		// Every matching row overwrites all eight slots, so with several matches the last row in
		// rdate-descending order wins; with no match every slot stays 0.
		Cursor cr = MainActivity.select("YEARJUNGSAN",
				YearJungsanActivity.YJ_COL,"idx=?", new String[]{yIdx}, "rdate desc");
		
		while(cr.moveToNext()){	
			dbVal[0]=cr.getInt(cr.getColumnIndex("in8"));
			dbVal[1]=cr.getInt(cr.getColumnIndex("in9"));
			dbVal[2]=cr.getInt(cr.getColumnIndex("in10"));
			dbVal[3]=cr.getInt(cr.getColumnIndex("in11"));
			dbVal[4]=cr.getInt(cr.getColumnIndex("in12"));
			dbVal[5]=cr.getInt(cr.getColumnIndex("in13"));
			dbVal[6]=cr.getInt(cr.getColumnIndex("in14"));
			dbVal[7]=cr.getInt(cr.getColumnIndex("in15"));
		}
		cr.close();
		
		//in8은 기본공제
		if(dbVal[0]==0){
			// A zero in8 is treated as unset and replaced by the default base deduction.
			dbVal[0] = YJUtil.baseGong();
		}
		// Written back even when it was loaded unchanged, so a defaulted in8 is stored before the
		// list appears.
		YJItemListActivity.updateItemValue("in8", dbVal[0]+"", yIdx);
		datalist = new ArrayList<HashMap<String, String>>();
		// LIKE with a trailing % matches every menu code that begins with YJ2_IN; the ascending
		// order on menu_code sets the row order.
		String whereStr = " menu_code like 'YJ2_IN%' ";
		Cursor cr2 = MainActivity.select2("USERMAST_MENU",
				MainActivity.MENU_COL,whereStr, "menu_code asc");
		while(cr2.moveToNext()){
			// The upper-case keys must match the ones getView reads (MENU_CODE, MENU_NAME) and the
			// keys of the JSON maps loaded by ItemDataTask.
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
		btm_btn1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btm_btn2 = (Button) findViewById(R.id.btm_btn2);
		btm_btn2.setText("다음");
		btm_btn2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent it = new Intent(thisActivity, YJ3Activity.class);
				it.putExtra("yTitle", yTitle);
				it.putExtra("yIdx", yIdx);
				startActivity(it);
			}			
		});
		
		btm_btn3 = (Button) findViewById(R.id.btm_btn3);
		btm_btn3.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Only this button closes the other screens of the flow before the result screen
				// opens.
				YJItemListActivity.allYJClose();
				Intent it = new Intent(thisActivity, YJResultActivity.class);
				it.putExtra("yTitle", yTitle);
				it.putExtra("yIdx", yIdx);
				startActivity(it);
			}
		});
		listview = (ListView) findViewById(android.R.id.list) ; 
		adapter = new DataAdapter();
		listview.setAdapter(adapter);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	public void onStart() {
		super.onStart();
		liveChk=true;
	}
	
	public void onDestroy() {
		super.onDestroy();
		liveChk=false;
	}
	
	/**
	 * Reads the whole response and joins the lines with no separator between them. Any failure
	 * while connecting or reading is logged and yields an empty string; only closing the stream
	 * can throw the declared IOException.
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
			if (iStream != null) {
				iStream.close();
			}
		}
		return data;
	}

	public static void showToast(String message, int duration) {
		// A duration of 0 gives a short toast; any other value gives a long one.
		int toastTime = duration == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG;
		Toast toast = Toast.makeText(thisActivity, message, toastTime);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	private void setActionBar(String title, String subtitle) {
		// The bar background layers the current theme color under the bottom-edge drawable; all of
		// this is applied only on Honeycomb and later, and older versions keep the default bar.
		Drawable colorDrawable = new ColorDrawable(MainActivity.currentColor);
		Drawable bottomDrawable = getResources().getDrawable(R.drawable.actionbar_bottom);
		LayerDrawable ld = new LayerDrawable(new Drawable[]{colorDrawable, bottomDrawable});
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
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

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public boolean onCreateOptionsMenu(Menu menu) {
		getActionBar().setIcon(R.drawable.logo2);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Item id 0 is consumed with no action; any other id, including the home/up button,
		// finishes the screen.
		switch (item.getItemId()) {
		case 0:
			return true;
		default:
			thisActivity.finish();
			return super.onOptionsItemSelected(item);
		}
	}

	// 공제 리스트 생성 Adapter
	class DataAdapter extends BaseAdapter {
		/**
		 * Holds the row most recently bound by getView, whose background getView then sets.
		 */
		View retView;

		@Override
		public int getCount() {
			return datalist.size();
		}

		/**
		 * A visible position is served from the ListView's own child views; any other position
		 * gets a freshly built row from getView with no recycled view. For example, with the first
		 * visible position 3 and 5 children, positions 3 to 7 are on screen and position 5 maps to
		 * child 2.
		 */
		public View getViewByPosition(int pos, ListView listView) {
			final int firstListItemPosition = listView
					.getFirstVisiblePosition();
			final int lastListItemPosition = firstListItemPosition
					+ listView.getChildCount() - 1;
			View resultView = null;
			if (pos < firstListItemPosition || pos > lastListItemPosition) {
				resultView = listView.getAdapter().getView(pos, null, listView);

			} else {
				final int childIndex = pos - firstListItemPosition;
				resultView = listView.getChildAt(childIndex);
			}
			return resultView;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the row's map.
			return position;
		}

		public long getItemId(int position) { //Return the stable ID for the item at position.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder ;
			View rowView = convertView;
			
			// Views are looked up once per inflated row and cached in the tag; recycled rows reuse
			// that holder.
			if (rowView == null) {
				rowView = getLayoutInflater().inflate(R.layout.item_yjin1,parent, false);
				holder = new ViewHolder();
				holder.title = (TextView) rowView.findViewById(R.id.title);
				holder.ainput1 = (EditText) rowView.findViewById(R.id.ainput1);
				holder.acnt1 = (EditText) rowView.findViewById(R.id.acnt1);
				holder.radio1 = (RadioButton) rowView.findViewById(R.id.radio1);
				holder.radio2 = (RadioButton) rowView.findViewById(R.id.radio2);
				holder.plusBtn = (Button) rowView.findViewById(R.id.plusBtn);
				holder.minusBtn = (Button) rowView.findViewById(R.id.minusBtn);
				holder.inpLayout1 = (LinearLayout) rowView.findViewById(R.id.inpLayout1); //기본공제
				holder.inpLayout2 = (RadioGroup) rowView.findViewById(R.id.inpLayout2); //장애인
				holder.inpLayout3 = (LinearLayout) rowView.findViewById(R.id.inpLayout3); //부녀자/기타
				rowView.setTag(holder);
			} else {
				holder = (ViewHolder) rowView.getTag();
			}
			retView= rowView;
			
			String mcd=  datalist.get(position).get("MENU_CODE");
			String mnm =  datalist.get(position).get("MENU_NAME");
			// The first two parts are joined with a line separator and any further <br> is then
			// replaced too, so every <br> in the name becomes a line break.
			String[] nmArr = mnm.split("<br>");
			if( nmArr.length>1){
				mnm = nmArr[0]+System.getProperty("line.separator")+nmArr[1];
			}
			
			mnm = mnm.replace("<br>", System.getProperty("line.separator"));
			
			holder.title.setText(mnm);
			// For example "YJ2_IN003" becomes "yj2_in003", then "in003", then "in3", and dbColumn
			// is in(3+7) = in10. A code whose remainder is not a number makes parseInt throw here.
			String ucol = mcd.toLowerCase().replace("yj2_", "").replace("in00", "in");
			final String dbColumn = "in"+(Integer.parseInt(ucol.replace("in", ""))+7);
			Log.e("ucolucolucol", ucol +"====>"+dbColumn);
			// A recycled row still carries the watcher of its former position; removing it first
			// keeps the setText calls below from writing this row's text into the other row's
			// column.
			if(holder.watcher != null) holder.ainput1.removeTextChangedListener(holder.watcher);
			// The in1 row is a grey, read-only amount showing the stored base deduction; in2 shows
			// a yes/no radio pair; in3 to in8 show a counter. Any other code changes no layout
			// visibility, so it keeps whatever the recycled row had.
			if(ucol.equals("in1")){ //기본공제값 대입
				holder.ainput1.setFocusable(false);
			    holder.ainput1.setClickable(false);
			    retView.setBackgroundColor(Color.parseColor("#F3F3F3"));
				holder.ainput1.setText(YJUtil.makeStringComma(dbVal[0]+""));
				holder.inpLayout1.setVisibility(View.VISIBLE);
				holder.inpLayout2.setVisibility(View.GONE);
				holder.inpLayout3.setVisibility(View.GONE);
			}else if(ucol.equals("in2")){
				holder.ainput1.setFocusable(true);
			    holder.ainput1.setClickable(true);
			    retView.setBackgroundColor(Color.parseColor("#FFFFFF"));
				// Only a stored value of 1 checks radio1; any other value checks radio2.
				if(dbVal[1]==1){
					holder.radio1.setChecked(true);
				}else{
					holder.radio2.setChecked(true);
				}
				holder.inpLayout1.setVisibility(View.GONE);
				holder.inpLayout2.setVisibility(View.VISIBLE);
				holder.inpLayout3.setVisibility(View.GONE);
			}else if(ucol.equals("in3") || ucol.equals("in4") || ucol.equals("in5") 
					|| ucol.equals("in6") || ucol.equals("in7") || ucol.equals("in8")){
				holder.ainput1.setFocusable(true);
				holder.ainput1.setClickable(true);
				retView.setBackgroundColor(Color.parseColor("#FFFFFF"));
				holder.inpLayout1.setVisibility(View.GONE);
				holder.inpLayout2.setVisibility(View.GONE);
				holder.inpLayout3.setVisibility(View.VISIBLE);
				// For example in5 gives aidx 4, so the counter shows dbVal[4], the value of column
				// in12.
				int aidx = Integer.parseInt(ucol.replace("in", ""))-1;
				holder.acnt1.setText(dbVal[aidx]+"");
			}
			holder.ainput1.requestFocusFromTouch();
			
			/*따로 입력 대입값 관리 (숫자입력방식)*/
			final ViewHolder boundHolder  = holder;
			
			// When the text differs from the last formatted string, the watcher reformats it with
			// commas, sets it back and moves the cursor to the end. That setText calls
			// onTextChanged again, but the text now equals strAmount, so the reformat stops there.
			// In both passes the comma-free value is written to dbColumn, and an empty field is
			// written as "0".
			holder.ainput1.addTextChangedListener(holder.watcher = new TextWatcher() { //숫자에 그냥 콤마를 붙여준다.
				String strAmount = "";
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (!s.toString().equals(strAmount)) {
						strAmount = YJUtil.makeStringComma(s.toString().replace(",", ""));
						boundHolder.ainput1.setText(strAmount);
						Editable e = boundHolder.ainput1.getText();
						Selection.setSelection(e, strAmount.length());
					}
					
					// 파라메터 업데이트
					String uval= boundHolder.ainput1.getText().toString();
					if(uval.length() ==0){
						YJItemListActivity.updateItemValue(dbColumn, "0", yIdx);
					}else{
						uval = uval.replace(",", "");
						YJItemListActivity.updateItemValue(dbColumn, uval, yIdx);
					}	
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			
			// The radio listeners write 1 or 0 to the column and mirror it in dbVal, so the choice
			// survives when the row is rebound after scrolling.
			holder.radio1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					YJItemListActivity.updateItemValue(dbColumn, "1", yIdx);
					dbVal[Integer.parseInt(ucol.replace("in", "")) - 1] = 1;
				}
			});
			holder.radio2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					YJItemListActivity.updateItemValue(dbColumn, "0", yIdx);
					dbVal[Integer.parseInt(ucol.replace("in", "")) - 1] = 0;
				}
			});
			// The count field takes no direct input; only the plus and minus buttons change it.
			holder.acnt1.setFocusable(false);
			holder.acnt1.setClickable(false);
			holder.plusBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The count rises by one and is capped at 10, so 10 stays 10. The new value
					// goes to both the database and dbVal.
					int c = Integer.parseInt(boundHolder.acnt1.getText().toString());
					c++;
					if(c>10){	c = 10;		}
					boundHolder.acnt1.setText(c+"");
					YJItemListActivity.updateItemValue(dbColumn, c+"", yIdx);
					dbVal[Integer.parseInt(ucol.replace("in", "")) - 1] = c;
				}
			});
			holder.minusBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The count falls by one with a floor of 0, so 1 becomes 0 and 0 stays 0.
					int c = Integer.parseInt(boundHolder.acnt1.getText().toString());
					c--;
					if(c<1){	c = 0;		}
					boundHolder.acnt1.setText(c+"");
					YJItemListActivity.updateItemValue(dbColumn, c+"", yIdx);
					dbVal[Integer.parseInt(ucol.replace("in", "")) - 1] = c;
				}
			});
			
			return rowView;
		}
		/**
		 * The watcher is kept here so the next bind of this row can remove it before attaching its
		 * own.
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
			public TextWatcher watcher;
		}
		
	}

	/**
	 * Run with a URL as the first argument: doInBackground downloads the body, and onPostExecute
	 * parses its top-level "MENU" array into string maps that replace datalist. If parsing fails,
	 * for example on an empty body or a missing MENU key, datalist stays as it was but the adapter
	 * is still notified, so onCreate must have created the adapter first.
	 */
	public static class ItemDataTask extends AsyncTask<String, Integer, String> {
		/**
		 * Stays null only if downloadUrl throws; a failed download otherwise returns an empty
		 * string.
		 */
		String data = null;

		@Override
		protected String doInBackground(String... url) {
			try {
				Log.e("url==", url[0]);
				data = downloadUrl(url[0]);
			} catch (Exception e) {
				Log.d("Background Task", e.toString());
			}
			return data;
		}

		protected void onPostExecute(String result) {
			try {
				ObjectMapper mapper = new ObjectMapper();
				JsonNode arrNode = mapper.readTree(result).get("MENU");
				datalist = mapper.readValue( arrNode.toString(), new TypeReference<ArrayList<HashMap<String, String>>>() {});
			}catch (Exception e) {
				e.printStackTrace();
			}
			adapter.notifyDataSetChanged();
		}
	}
}
