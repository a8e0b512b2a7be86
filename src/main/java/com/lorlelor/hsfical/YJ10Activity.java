/*
 * Shows one page of a multi-step tax credit form. onCreate loads the saved amounts of one
 * YEARJUNGSAN record, chosen by the yIdx extra, and the menu rows whose code matches the submenu
 * extra. DataAdapter then renders one editable amount per menu row. Each edit is reformatted,
 * cached in dbVal and written straight back through YJItemListActivity.updateItemValue, so the
 * record follows the screen; edits to in73–in76 also recompute in77 and in78 through
 * YJUtil.autoMedical. The bottom buttons close the page, move to the next submenu or open the
 * result screen, and ItemDataTask can instead reload the rows from a JSON reply over HTTP.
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
 * The static fields datalist, listview, adapter and thisActivity are shared with the static task
 * and the toast helper, so they describe the most recently created instance. The nested
 * DataAdapter reads the instance fields submenu, yIdx, dbVal, spVal and totalPay directly.
 */
@SuppressLint("InflateParams")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class YJ10Activity extends HwaniSherlockActivity {

	/**
	 * Menu rows shown by the list, one map per row keyed MENU_IDX, MENU_NAME, USE_FLAG, MENU_CODE,
	 * MENU_URL, MENU_ADMURL and MENU_TABLE; onCreate or ItemDataTask replaces the whole list.
	 */
	static ArrayList<HashMap<String, String>> datalist;

	String yTitle, yIdx, submenu;
	TextView yjintitle;
	Button btm_btn1,btm_btn2,btm_btn3;
	public static ListView listview;
	static DataAdapter adapter;
	/**
	 * Set true in onStart and false in onDestroy.
	 */
	public static boolean liveChk = false;
	public static Activity thisActivity;
	
	/**
	 * Cached amounts for columns in59 to in103: index i holds column in(i+59), so row code INnnn
	 * maps to index nnn-1 (IN005 → dbVal[4] → in63).
	 */
	int[] dbVal = new int[45];
	/**
	 * Spinner positions for out1 to out5: index 0 belongs to IN022, up to index 4 for IN026.
	 */
	int[] spVal = new int[5];
	/**
	 * Value of column in1, passed to YJUtil.autoMedical when in77 and in78 are recomputed.
	 */
	int totalPay = 0;
	int onStartCount = 0;

	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yj_inlist2);

		thisActivity = this;

		Intent it=getIntent();
		yTitle = it.getStringExtra("yTitle");
		yIdx = it.getStringExtra("yIdx");
		submenu = it.getStringExtra("submenu");
		setActionBar(yTitle, "");

		// Any submenu not listed below keeps this default heading.
		String subTitle = "세액공제";
		if(submenu.equals("10")) { subTitle = "세액감면"; }
		else if(submenu.equals("11")) { subTitle = "세액공제(연금/보험료)"; }
		else if(submenu.equals("12")) { subTitle = "세액공제(의료비)"; }
		else if(submenu.equals("13")) { subTitle = "세액공제(교육비)"; }
		else if(submenu.equals("14")) { subTitle = "세액공제(기부금)"; }
		else if(submenu.equals("15")) { subTitle = "세액공제(기타)"; }

		// If several rows match, the loop keeps the values of the last one in rdate-descending
		// order; if none match, every amount and spinner position stays 0.
		Cursor cr = MainActivity.select("YEARJUNGSAN", YearJungsanActivity.YJ_COL, "idx=?", new String[]{yIdx}, "rdate desc");
		while (cr.moveToNext()) {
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
		// For submenu 12 the pattern picks codes like YJ12_IN015; getView later drops the first
		// five characters, which assumes a two-digit submenu.
		String whereStr = " menu_code like 'YJ"+submenu+"_IN%' ";
		Cursor cr2 = MainActivity.select2("USERMAST_MENU", MainActivity.MENU_COL, whereStr,"menu_code asc");
		while (cr2.moveToNext()) {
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
		// On the last page (15) the second button calculates and goes straight to the result
		// screen instead of opening another page.
		if(submenu.equals("15")) { btm_btn2.setText("계산"); }
		btm_btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(submenu.equals("15")) {
					Intent it = new Intent(thisActivity, YJResultActivity.class);
					it.putExtra("yTitle", yTitle);
					it.putExtra("yIdx", yIdx);
					startActivity(it);
				} 
				else {
					// Example: submenu "12" opens YJ11Activity with submenu "13", so every later
					// page reuses that class.
					int nextSubmenu = Integer.parseInt(submenu)+1;
					Intent it = new Intent(thisActivity, YJ11Activity.class);
					it.putExtra("yTitle", yTitle);
					it.putExtra("yIdx", yIdx);
					it.putExtra("submenu", nextSubmenu+"");
					startActivity(it);
				}
			}
		});

		btm_btn3 = (Button) findViewById(R.id.btm_btn3);
		btm_btn3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calls allYJClose before opening the result screen, so the result can be reached
				// from any page.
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
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});

		// Measures every row and sets the ListView height to the sum of row heights plus dividers,
		// so all rows are laid out at full height; e.g. three 100 px rows with 2 px dividers give
		// 300 + 2×2 = 304. measure(0, 0) passes an UNSPECIFIED spec of size 0 in both directions.
		int totalHeight = 0;

		for (int i = 0; i < adapter.getCount(); i++) {
			View listItem = adapter.getView(i, null, listview);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listview.getLayoutParams();

		// listHeight is only logged; params.height below is computed the same way.
		int listHeight = totalHeight+(listview.getDividerHeight() * (listview.getCount() - 1));
		Log.e("SSSSSS",totalHeight+"///"+listHeight);

		params.height = listview.getDividerHeight() * (listview.getCount() - 1);
		params.height += totalHeight; 

		listview.setLayoutParams(params);
		listview.requestLayout();
	}

	/**
	 * Builds rows from datalist. Views are recycled through ViewHolder, so every piece of per-row
	 * state (focusability, background, spinner, watcher) is set again on each getView call.
	 */
	class DataAdapter extends BaseAdapter {     
		@Override public int getCount() {return datalist.size();}  
		@Override public Object getItem(int position) {return position;}    
		@Override public long getItemId(int position) { return position;}
		/**
		 * Last view produced by getView; used only while styling the current row.
		 */
		View retView;
		
		/**
		 * Returns the attached child for a visible position. For a position outside the visible
		 * range it asks the adapter for a brand-new, unattached row view, so text set on that view
		 * is not shown on screen.
		 */
		public View getViewByPosition(int pos, ListView listView) {
			final int firstListItemPosition = listView.getFirstVisiblePosition();
			final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;
			View rowView = null;
			if (pos < firstListItemPosition || pos > lastListItemPosition ) {
				rowView = listView.getAdapter().getView(pos, null, listView);
			} else {
				final int childIndex = pos - firstListItemPosition;
				rowView = listView.getChildAt(childIndex);
			}
			return rowView;
		}

		@Override public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			final ViewHolder holder;
			// A view that is not recycled is inflated, and its child lookups are cached in a
			// holder stored as the view's tag.
			if (convertView==null) {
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
				holder.spinner = (Spinner)view.findViewById(R.id.spinner);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			retView = view;

			final String mcd = datalist.get(position).get("MENU_CODE");
			String mnm = datalist.get(position).get("MENU_NAME");
			// A "<br>" in a name becomes a real line break, and names longer than 30 characters
			// get a 13 sp font.
			mnm = mnm.replace("<br>", System.getProperty("line.separator"));
			if(mnm.length() > 30) {
				holder.title.setTextSize(13);
			}
			holder.title.setText(mnm);
			// Example: MENU_CODE YJ12_IN015 yields IN015.
			final String inStr = mcd.substring(5, mcd.length());

			// These rows are display-only: the field cannot take focus and the row is greyed. The
			// else branch restores both settings because a recycled view may come from a greyed
			// row.
			if(inStr.equals("IN005") || inStr.equals("IN008") || inStr.equals("IN009") || inStr.equals("IN019") || 
					inStr.equals("IN020") || inStr.equals("IN028") || inStr.equals("IN029") || inStr.equals("IN034") || inStr.equals("IN040")) {
				holder.ainput1.setFocusable(false);
				holder.ainput1.setClickable(false);
				retView.setBackgroundColor(Color.parseColor("#F3F3F3"));
			} else {
				retView.setBackgroundColor(Color.parseColor("#FFFFFF"));
				holder.ainput1.setFocusable(true);
				holder.ainput1.setClickable(true);
			}

			// Only the plain amount layout is used here; the radio and counter layouts are hidden
			// on every row.
			holder.inpLayout1.setVisibility(View.VISIBLE);
			holder.inpLayout2.setVisibility(View.GONE);
			holder.inpLayout3.setVisibility(View.GONE);

			if(submenu.equals("13")) {
				if(inStr.equals("IN022") || inStr.equals("IN023") || inStr.equals("IN024") || inStr.equals("IN025") || inStr.equals("IN026")) {
					holder.spinner.setVisibility(View.VISIBLE);
					ArrayList<String> arraylist = new ArrayList<String>();
					arraylist.add("취학전아동"); arraylist.add("초.중.고생"); arraylist.add("대학생");
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(thisActivity, R.layout.myspinner, arraylist);
					holder.spinner.setAdapter(adapter);
					// A selection is saved at once to out1 to out5 and mirrored into spVal; e.g.
					// choosing position 2 on IN024 writes "2" to out3 and sets spVal[24-22] =
					// spVal[2].
					holder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							if(inStr.equals("IN022")) {
								YJItemListActivity.updateItemValue("out1", position+"", yIdx);
							} else if(inStr.equals("IN023")) {
								YJItemListActivity.updateItemValue("out2", position+"", yIdx);
							} else if(inStr.equals("IN024")) {
								YJItemListActivity.updateItemValue("out3", position+"", yIdx);
							} else if(inStr.equals("IN025")) {
								YJItemListActivity.updateItemValue("out4", position+"", yIdx);
							} else if(inStr.equals("IN026")) {
								YJItemListActivity.updateItemValue("out5", position+"", yIdx);
							}
							spVal[Integer.parseInt(inStr.replace("IN", ""))-22] = position;
						}
						@Override public void onNothingSelected(AdapterView<?> parent) {}
					});

					// The saved choice is restored after the listener is attached, so this
					// setSelection may also fire onItemSelected and rewrite the same value.
					if(inStr.equals("IN022")) {
						holder.spinner.setSelection(spVal[0]);
					} else if(inStr.equals("IN023")) {
						holder.spinner.setSelection(spVal[1]);
					} else if(inStr.equals("IN024")) {
						holder.spinner.setSelection(spVal[2]);
					} else if(inStr.equals("IN025")) {
						holder.spinner.setSelection(spVal[3]);
					} else if(inStr.equals("IN026")) {
						holder.spinner.setSelection(spVal[4]);
					}
				} else {
					holder.spinner.setVisibility(View.GONE);
				}
			} else {
				holder.spinner.setVisibility(View.GONE);
			}

			// Example: IN015 gives number 15, so column in73 and cache index 14, which is the
			// value loaded from in(14+59) = in73.
			final String dbColumn = "in" + (Integer.parseInt(inStr.replace("IN", "")) + 58);
			int getValue =  dbVal[Integer.parseInt(inStr.replace("IN", ""))-1];
			// The previous watcher must be removed before setText; otherwise the new row's text
			// would fire the old row's watcher and be saved into another row's column.
			if(holder.watcher != null) holder.ainput1.removeTextChangedListener(holder.watcher);
			holder.ainput1.setText(YJUtil.makeStringComma(getValue+""));
			holder.ainput1.requestFocusFromTouch();
			// strAmount remembers the text this watcher set itself. The setText inside
			// onTextChanged re-enters the watcher with that same text, the equality test then
			// skips reformatting, and only the save below runs again.
			holder.ainput1.addTextChangedListener(holder.watcher = new TextWatcher() {
				String strAmount = null;
				@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (!s.toString().equals(strAmount)) {   
						String sval = s.toString();		
						// An emptied field counts as 0.
						if(sval.length()==0) {sval = "0";}
						sval = sval.replace(",", "");

						// Columns in71 and in72 (rows IN013 and IN014) are capped at 1,000,000;
						// e.g. typing 1500000 there is replaced by the capped value.
						if (dbColumn.equals("in71") && Long.parseLong(sval) > 1000000 ) { strAmount = "1000000"; }	
						else if (dbColumn.equals("in72") && Long.parseLong(sval) > 1000000 ) { strAmount = "1000000"; }	
						else {strAmount = YJUtil.makeStringComma(sval);}

						// Commas are stripped and added again so the capped value is formatted
						// too. The cursor is then moved to the end, because setText resets it.
						strAmount = YJUtil.makeStringComma(strAmount.toString().replace(",", ""));
						holder.ainput1.setText(strAmount);
						Editable e = holder.ainput1.getText();	
						Selection.setSelection(e, strAmount.length());
					}

					String uval = holder.ainput1.getText().toString();
					// Caches the shown value without commas, so a row bound again shows it, then
					// saves it; an empty field is saved as "0".
					dbVal[Integer.parseInt(inStr.replace("IN", ""))-1] = uval.length()==0 ? 0 : (int) Long.parseLong(uval.replace(",", ""));
					if(uval.length()==0) {YJItemListActivity.updateItemValue(dbColumn, "0", yIdx);}
					else {
						uval = uval.replace(",", "");

						YJItemListActivity.updateItemValue(dbColumn, uval, yIdx);

						// in73~in76 변경 시 처음 네 항목 값으로 in77, in78 항목을 다시 계산
						if(dbColumn.equals("in73") || dbColumn.equals("in74") || dbColumn.equals("in75") || dbColumn.equals("in76")) {
							// Positions 0 to 3 supply the four inputs, and positions 4 and 5
							// receive the results. A row that is off screen comes back as a new
							// view from getViewByPosition, so its text is the formatted dbVal
							// value rather than what the screen shows.
							View v0 = getViewByPosition(0, listview);
							ViewHolder h0 = (ViewHolder) v0.getTag();
							h0.ainput1 = (EditText)v0.findViewById(R.id.ainput1);
							v0.setTag(h0);
							String hv0 = h0.ainput1.getText().toString();

							View v1 = getViewByPosition(1, listview);
							ViewHolder h1 = (ViewHolder) v1.getTag();
							h1.ainput1 = (EditText)v1.findViewById(R.id.ainput1);
							v1.setTag(h1);
							String hv1 = h1.ainput1.getText().toString();

							View v2 = getViewByPosition(2, listview);
							ViewHolder h2 = (ViewHolder) v2.getTag();
							h2.ainput1 = (EditText)v2.findViewById(R.id.ainput1);
							v2.setTag(h2);
							String hv2 = h2.ainput1.getText().toString();

							View v3 = getViewByPosition(3, listview);
							ViewHolder h3 = (ViewHolder) v3.getTag();
							h3.ainput1 = (EditText)v3.findViewById(R.id.ainput1);
							v3.setTag(h3);
							String hv3 = h3.ainput1.getText().toString();

							View v4 = getViewByPosition(4, listview);
							ViewHolder h4 = (ViewHolder) v4.getTag();
							h4.ainput1 = (EditText)v4.findViewById(R.id.ainput1);
							v4.setTag(h4);
							// Mode 1 yields the in77 value and mode 2 the in78 value, each from
							// totalPay and the four texts; each result is shown in its row and
							// saved without commas.
							String sv4 = YJUtil.autoMedical(1, totalPay, hv0, hv1, hv2, hv3);
							h4.ainput1.setText(sv4);
							YJItemListActivity.updateItemValue("in77", sv4.replace(",", "") , yIdx);

							View v5 = getViewByPosition(5, listview);
							ViewHolder h5 = (ViewHolder) v5.getTag();
							h5.ainput1 = (EditText)v5.findViewById(R.id.ainput1);
							v5.setTag(h5);
							String sv5 = YJUtil.autoMedical(2, totalPay, hv0, hv1, hv2, hv3);
							h5.ainput1.setText(sv5+"");
							YJItemListActivity.updateItemValue("in78", sv5.replace(",", "") , yIdx);
						}
					}
				}@Override public void afterTextChanged(Editable s) {}});


			return view;
		}  
		/**
		 * Per-row cache of child views; watcher holds the TextWatcher currently attached to
		 * ainput1 so it can be removed when the view is reused.
		 */
		private class ViewHolder {
			public TextView 			title;
			public LinearLayout 		inpLayout1;
			public RadioGroup 			inpLayout2;
			public LinearLayout 		inpLayout3;
			public EditText 			ainput1;
			public EditText 			acnt1;
			public RadioButton 			radio1;
			public RadioButton 			radio2;
			public Button 				plusBtn;
			public Button 				minusBtn;
			public Spinner 				spinner;
			public TextWatcher 			watcher;
		}
	}

	/**
	 * Each start marks the screen live and scrolls the list to row 1.
	 */
	@Override
	public void onStart() {
		super.onStart();
		liveChk = true;
		listview.setSelection(1);
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		liveChk = false;
	}

	/**
	 * Reads the whole response body line by line; readLine drops the line breaks, and an exception
	 * caught while reading leaves data as the empty string.
	 */
	private static String downloadUrl(String strUrl) throws IOException{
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
			while( ( line = br.readLine()) != null){
				sb.append(line);
			}
			data = sb.toString();
			br.close();
			sb.setLength(0);

		} catch (Exception e) {
			Log.d("Exception while downloading url", e.toString());
		} finally{
			iStream.close();
		}
		return data;
	}
	/**
	 * Downloads url[0] off the main thread. On the main thread it replaces datalist with the
	 * "MENU" array of the JSON reply and resizes the list as onCreate does. It uses the static
	 * listview and adapter, so it must run only after onCreate has set them.
	 */
	public static class ItemDataTask extends AsyncTask<String, Integer, String>{
		String data = null;
		@Override 
		protected String doInBackground(String... url) {
			try{
				Log.e("url==",url[0]);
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
				JsonNode arrNode = mapper.readTree(result).get("MENU");
				// A missing or malformed reply is only printed; datalist then keeps its previous
				// rows and the list is measured again anyway.
				datalist = mapper.readValue(arrNode.toString(), new TypeReference<ArrayList<HashMap<String,String>>>(){});
			} catch (Exception e) {
				e.printStackTrace();
			}

			adapter.notifyDataSetChanged();
			int totalHeight = 0;

			// Unlike onCreate, rows are measured against the list's current width (AT_MOST), so
			// wrapped titles count their extra lines.
			int desiredWidth = View.MeasureSpec.makeMeasureSpec(listview.getWidth(), View.MeasureSpec.AT_MOST);

			for (int i = 0; i < adapter.getCount(); i++) {
				View listItem = adapter.getView(i, null, listview);
				listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listview.getLayoutParams();
			params.height = totalHeight
					+ (listview.getDividerHeight() * (listview.getCount() - 1));
			listview.setLayoutParams(params);
			listview.requestLayout();
		}
	}

	/**
	 * A time of 0 gives a short toast and any other value a long one; the toast is centered and
	 * built on thisActivity.
	 */
	public static void showToast(String msg, int time){
		int toastLength=0;if(time==0){toastLength=Toast.LENGTH_SHORT;}else{toastLength=Toast.LENGTH_LONG;}
		Toast toast = Toast.makeText(thisActivity, msg, toastLength);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}


	/**
	 * Layers the shared color MainActivity.currentColor under the actionbar_bottom drawable and
	 * replaces the title with a centered custom view holding the title text.
	 */
	private void setActionBar(String title, String subtitle) {
		Drawable colorDrawable = new ColorDrawable(MainActivity.currentColor);
		Drawable bottomDrawable = getResources().getDrawable(R.drawable.actionbar_bottom);
		LayerDrawable ld = new LayerDrawable(new Drawable[] { colorDrawable, bottomDrawable });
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

	/**
	 * Sets the icon on the platform action bar and turns on the up arrow through
	 * getSupportActionBar.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public boolean onCreateOptionsMenu(Menu menu) {
		getActionBar().setIcon(R.drawable.logo2);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The home case falls into default, so home and every id except 0 finish the activity; id 0
	 * does nothing and returns true.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home: 
		default:
			thisActivity.finish();
			result = super.onOptionsItemSelected(item);
			break;
		case 0: 
			break;
		} 
		return result;
	}

}
