/*
 * Builds one input screen of a multi-step list of tax-entry items, keyed by the "submenu" extra
 * ("10" to "15") and by a saved record id. onCreate does three things: it loads the saved amounts
 * and spinner choices into dbVal and spVal, loads the menu rows for that submenu into datalist,
 * and sizes the ListView so every row shows at once. DataAdapter binds each row to dbVal and
 * spVal. Each edit writes straight back through YJItemListActivity.updateItemValue, so nothing
 * needs saving on exit. The bottom buttons go to the next submenu screen, or to YJResultActivity
 * on submenu 15 or when the third button is pressed.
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

@SuppressLint("InflateParams") @TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class YJ15Activity extends HwaniSherlockActivity {
	/**
	 * Shared by all instances: it turns true in onStart and false in onDestroy, so it reflects the
	 * last screen to start or be destroyed.
	 */
	public static boolean liveChk = false;

	/**
	 * Points at the most recently created instance; showToast and the intents use it as their
	 * Context.
	 */
	public static Activity thisActivity;
	TextView yjintitle;
	String submenu, yTitle, yIdx;
	Button btm_btn1, btm_btn2, btm_btn3;

	public ListView listview;
	/**
	 * The list, adapter and data belong to each instance, so a later submenu screen does not
	 * replace them.
	 */
	DataAdapter adapter;
	ArrayList<HashMap<String, String>> datalist;

	/**
	 * Amount for item code INnnn sits at index nnn-1 and was loaded from column "in"+(nnn+58); for
	 * example IN015 uses index 14 and column in73.
	 */
	int[] dbVal = new int[45];
	/**
	 * Spinner choices for items IN022 to IN026, which are stored in columns out1 to out5.
	 */
	int[] spVal = new int[5];
	/**
	 * Value of column in1, passed to YJUtil.autoMedical when the derived rows are recomputed.
	 */
	int totalPay = 0;
	int onStartCount = 0;

	@SuppressWarnings("unused")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yj_inlist2);

		thisActivity = this;
		Intent intent = getIntent();
		yTitle = intent.getStringExtra("yTitle");
		yIdx = intent.getStringExtra("yIdx");
		submenu = intent.getStringExtra("submenu");
		setActionBar(yTitle, "");
		String subTitle = "세액공제";

		if(submenu.equals("10")) {
			subTitle = "세액감면";
		} else if(submenu.equals("11")) {
			subTitle = "세액공제(연금/보험료)";
		} else if(submenu.equals("12")) {
			subTitle = "세액공제(의료비)";
		} else if(submenu.equals("13")) {
			subTitle = "세액공제(교육비)";
		} else if(submenu.equals("14")) {
			subTitle = "세액공제(기부금)";
		} else if(submenu.equals("15")) {
			subTitle = "세액공제(기타)";
		}

		// If several rows match, they are read newest first by rdate, so the values left in the
		// arrays come from the last row read; if none match, all values stay 0.
		Cursor cursor = MainActivity.select("YEARJUNGSAN", YearJungsanActivity.YJ_COL, "idx=?", new String[] {yIdx}, "rdate desc");
		while(cursor.moveToNext()) {
			totalPay = cursor.getInt(cursor.getColumnIndex("in1"));
			for(int i = 0 ; i < 45; i++) {
				dbVal[i] = cursor.getInt(cursor.getColumnIndex("in" + (i + 59)));
			}

			spVal[0] = cursor.getInt(cursor.getColumnIndex("out1"));
			spVal[1] = cursor.getInt(cursor.getColumnIndex("out2"));
			spVal[2] = cursor.getInt(cursor.getColumnIndex("out3"));
			spVal[3] = cursor.getInt(cursor.getColumnIndex("out4"));
			spVal[4] = cursor.getInt(cursor.getColumnIndex("out5"));
		}
		cursor.close();

		// The codes follow the pattern "YJ"+submenu+"_IN…", and sorting by menu_code puts the rows
		// in code order, which the fixed row positions used in the text watcher rely on.
		datalist = new ArrayList<HashMap<String, String>>();
		String whereStr = " menu_code like 'YJ" + submenu + "_IN%' ";
		Cursor cursor1 = MainActivity.select2("USERMAST_MENU", MainActivity.MENU_COL, whereStr, "menu_code asc");
		while(cursor1.moveToNext()) {
			final HashMap<String, String> map = new HashMap<String, String>();
			map.put("MENU_IDX", cursor1.getString(cursor1.getColumnIndex("menu_idx")));
			map.put("MENU_NAME", cursor1.getString(cursor1.getColumnIndex("menu_name")));
			map.put("USE_FLAG", cursor1.getString(cursor1.getColumnIndex("use_flag")));
			map.put("MENU_CODE", cursor1.getString(cursor1.getColumnIndex("menu_code")));
			map.put("MENU_URL", cursor1.getString(cursor1.getColumnIndex("menu_url")));
			map.put("MENU_ADMURL", cursor1.getString(cursor1.getColumnIndex("menu_admurl")));
			map.put("MENU_TABLE", cursor1.getString(cursor1.getColumnIndex("menu_table")));
			datalist.add(map);
		}
		cursor1.close();

		yjintitle = (TextView) findViewById(R.id.yjintitle);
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
		// Submenu 15 is the last step, so its forward button computes the result instead of going
		// on.
		if(submenu.equals("15")) {
			btm_btn2.setText("계산");
		}
		btm_btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(submenu.equals("15")) {
					Intent intent = new Intent(thisActivity, YJResultActivity.class);
					intent.putExtra("yTitle", yTitle);
					intent.putExtra("yIdx", yIdx);
					startActivity(intent);
				} else {
					// Each step opens a new screen for the next submenu (for example "12" goes to
					// "13"), and this screen stays on the back stack.
					int nextSubmenu = Integer.parseInt(submenu)+1;
					Intent intent = new Intent(thisActivity, YJ15Activity.class);
					intent.putExtra("yTitle", yTitle);
					intent.putExtra("yIdx", yIdx);
					intent.putExtra("submenu", nextSubmenu + "");
					startActivity(intent);

				}
			}
		});
		btm_btn3 = (Button)findViewById(R.id.btm_btn3);
		btm_btn3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Other open item screens are closed first, so the result screen replaces the
				// whole chain.
				YJItemListActivity.allYJClose();

				Intent intent = new Intent(thisActivity, YJResultActivity.class);
				intent.putExtra("yTitle", yTitle);
				intent.putExtra("yIdx", yIdx);
				startActivity(intent);
			}
		});

		listview = (ListView) findViewById(android.R.id.list);
		adapter = new DataAdapter();
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			}
		});

		// 리스트 높이를 모든 항목 높이의 합으로 맞춘다.
		int totalHeight = 0;
		// Every row is built and measured up front so the list can be as tall as all its rows;
		// measure(0,0) leaves width and height unspecified.
		for (int i = 0; i < adapter.getCount(); i++) {
			View listItem = adapter.getView(i, null, listview);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listview.getLayoutParams();
		// The total adds one divider between each pair of rows: 3 rows of 100 px with a 2 px
		// divider give 300 + 2*2 = 304.
		int listHeight = totalHeight + (listview.getDividerHeight() * (listview.getCount()-1));
		Log.e("SSSSSS", totalHeight + "///" + listHeight);
		params.height = totalHeight + (listview.getDividerHeight() * (listview.getCount()-1));
		listview.setLayoutParams(params);
		listview.requestLayout();

	}

	@Override
	public void onStart(){
		super.onStart();
		// setSelection(1) moves the list to its second row each time the screen starts.
		liveChk = true;
		listview.setSelection(1);
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		liveChk = false;
	}

	/**
	 * Reads the whole response body with line breaks removed. Any failure while connecting or
	 * reading is logged and yields "", so only an IOException from closing the stream reaches the
	 * caller.
	 */
	private static String downloadUrl(String strUrl) throws IOException {
		String data = "";
		InputStream iStream = null;
		BufferedReader br = null;
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(strUrl);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.connect();
			iStream = urlConnection.getInputStream();
			br = new BufferedReader(new InputStreamReader(iStream));
			StringBuffer sb = new StringBuffer();
			String line = "";
			while( ( line = br.readLine() ) != null){ sb.append( line ); }
			data  = sb.toString();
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

	/**
	 * A length of 0 gives a short toast and any other value a long one. The toast appears centred
	 * on whichever instance thisActivity last pointed to.
	 */
	public static void showToast(String message, int length) {
		int duration = 0;
		if(length == 0) duration = Toast.LENGTH_SHORT;
		else duration = Toast.LENGTH_LONG;
		Toast toast = Toast.makeText(thisActivity, message, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	private void setActionBar(String title, String subtitle){
		//ActionBar의 배경이 되는 이미지.
		Drawable bActionBar=new ColorDrawable(MainActivity.currentColor);
		//Actionbar 하단에 있는 이미지.
		Drawable bActionBarBottom=getResources().getDrawable(R.drawable.actionbar_bottom);
		/*
		 * 위의 두개를 하나의 이미지로 만드는 작업.
		 */
		Drawable[] layers=new Drawable[2];
		// A LayerDrawable draws layers in index order, so the bottom image is painted over the
		// solid colour.
		layers[0] = bActionBar;
		layers[1] = bActionBarBottom;
		LayerDrawable layerDrawable=new LayerDrawable(layers);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			final ActionBar actionBar = getActionBar();
			View customActionBarView = getLayoutInflater().inflate(R.layout.action_bar_home, null);


			ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
			TextView textviewTitle = (TextView) customActionBarView.findViewById(R.id.actionbar_textview);
			textviewTitle.setText(title);

			actionBar.setCustomView(customActionBarView, layoutParams);
			actionBar.setBackgroundDrawable(layerDrawable);
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
		}
	}

	// 메뉴생성
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getActionBar().setIcon(R.drawable.logo2);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {

		// Item id 0 is consumed with no action; every other item, including the home/up button,
		// closes the screen before the call falls through to the superclass.
		switch (menuItem.getItemId()) {
			case 0:
				return true;
			default:
				finish();
		}

		return super.onOptionsItemSelected(menuItem);
	}

	/**
	 * Rows are backed by datalist. Amounts are read from and written to dbVal, and spinner choices
	 * to spVal, so scrolling a row out and back shows its current value.
	 */
	class DataAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return datalist.size();
		}

		@SuppressWarnings("unused")
		public View getViewByPosition(int pos, ListView listView) {
			final int firstListItemPosition = listView.getFirstVisiblePosition();
			final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

			if (pos < firstListItemPosition || pos > lastListItemPosition) {
				return listView.getAdapter().getView(pos, null, listView);
			} else {
				final int childIndex = pos - firstListItemPosition;
				return listView.getChildAt(childIndex);
			}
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
		 * Holds the row being bound in the current getView call, which its background colour is
		 * applied to.
		 */
		View retView;
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			// Recycled rows keep their ViewHolder in the view tag, so child views are looked up
			// once per inflated row.
			if(convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_yjin1, parent, false);
				holder = new ViewHolder();

				holder.title	  = (TextView) convertView.findViewById(R.id.title);
				holder.ainput1	  = (EditText) convertView.findViewById(R.id.ainput1);
				holder.acnt1	  = (EditText) convertView.findViewById(R.id.acnt1);
				holder.radio1	  = (RadioButton) convertView.findViewById(R.id.radio1);
				holder.radio2	  = (RadioButton) convertView.findViewById(R.id.radio2);
				holder.plusBtn	  = (Button) convertView.findViewById(R.id.plusBtn);
				holder.minusBtn	  = (Button) convertView.findViewById(R.id.minusBtn);
				holder.inpLayout1 = (LinearLayout) convertView.findViewById(R.id.inpLayout1);
				holder.inpLayout2 = (RadioGroup) convertView.findViewById(R.id.inpLayout2);
				holder.inpLayout3 = (LinearLayout) convertView.findViewById(R.id.inpLayout3);
				holder.spinner	  = (Spinner) convertView.findViewById(R.id.spinner);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The row may be a recycled one, so every per-row setting below (focusability,
			// background, visibility, spinner, watcher) is set again on each bind.
			retView = convertView;
			String mcd = datalist.get(position).get("MENU_CODE");
			String mnm = datalist.get(position).get("MENU_NAME");
			mnm = mnm.replace("<br>", System.getProperty("line.separator"));
			if(mnm.length() > 30) {
				holder.title.setTextSize(13);
			}
			holder.title.setText(mnm);

			// Drops the "YJnn_" prefix: "YJ13_IN022" becomes "IN022". This assumes a two-digit
			// submenu.
			final String inStr = mcd.substring(5, mcd.length());
			// These rows show derived values, so their field cannot be focused or clicked and the
			// row is tinted grey; IN019 and IN020 are the rows that the medical recalculation
			// below fills in.
			if(inStr.equals("IN005")||inStr.equals("IN008")||inStr.equals("IN009")||inStr.equals("IN019")||inStr.equals("IN020")||
					inStr.equals("IN028")||inStr.equals("IN029")||inStr.equals("IN034")||inStr.equals("IN040")) {
				holder.ainput1.setFocusable(false);
				holder.ainput1.setClickable(false);
				retView.setBackgroundColor(Color.parseColor("#F3F3F3"));
			} else {
				retView.setBackgroundColor(Color.parseColor("#FFFFFF"));
				holder.ainput1.setFocusable(true);
				holder.ainput1.setClickable(true);
			}

			holder.inpLayout1.setVisibility(View.VISIBLE);
			holder.inpLayout2.setVisibility(View.GONE);
			holder.inpLayout3.setVisibility(View.GONE);

			// Only items IN022 to IN026 on submenu 13 show the three-choice spinner; every other
			// row hides it.
			if(submenu.equals("13")) {
				if(inStr.equals("IN022")||inStr.equals("IN023")||inStr.equals("IN024")||inStr.equals("IN025")||inStr.equals("IN026")) {
					holder.spinner.setVisibility(View.VISIBLE);
					ArrayList<String> arraylist = new ArrayList<String>();
					arraylist.add("취학전아동");
					arraylist.add("초.중.고생");
					arraylist.add("대학생");

					ArrayAdapter<String> adapter = new ArrayAdapter<String>(thisActivity, R.layout.myspinner, arraylist);
					holder.spinner.setAdapter(adapter);
					// The listener is attached before setSelection below, so restoring the stored
					// choice also fires it and writes the same value back to the database.
					holder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int selectedPosition, long id) {
							if(inStr.equals("IN022")) {
								YJItemListActivity.updateItemValue("out1", selectedPosition+"", yIdx);
							} else if(inStr.equals("IN023")) {
								YJItemListActivity.updateItemValue("out2", selectedPosition+"", yIdx);
							} else if(inStr.equals("IN024")) {
								YJItemListActivity.updateItemValue("out3", selectedPosition+"", yIdx);
							} else if(inStr.equals("IN025")) {
								YJItemListActivity.updateItemValue("out4", selectedPosition+"", yIdx);
							} else if(inStr.equals("IN026")) {
								YJItemListActivity.updateItemValue("out5", selectedPosition+"", yIdx);
							}
							// Maps the item code to its slot: IN022 gives 22-22 = 0 and IN026
							// gives 4, matching columns out1 to out5.
							spVal[Integer.parseInt(inStr.replace("IN", ""))-22] = selectedPosition;
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});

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

			// Same mapping as the dbVal load in onCreate: IN013 gives column in71.
			final String dbColumn = "in" + (Integer.parseInt(inStr.replace("IN", "")) + 58);

			int getValue = dbVal[Integer.parseInt(inStr.replace("IN", ""))-1];
			// The old watcher was bound to the previous row's item code, so it must come off
			// before setText; otherwise this row's value would be written into another row's
			// column.
			if(holder.watcher != null) holder.ainput1.removeTextChangedListener(holder.watcher);
			holder.ainput1.setText(YJUtil.makeStringComma(getValue+""));
			holder.ainput1.requestFocusFromTouch();
			// The watcher is kept in the holder so the next bind of this view can detach it.
			holder.ainput1.addTextChangedListener(holder.watcher = new TextWatcher() {
				String strAmount = null;
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
				}
				@Override
				public void onTextChanged(CharSequence s, int start, int before,int count) {
					String uval = "";
					// strAmount holds the text this watcher last set. The setText below fires the
					// watcher again, and that nested call sees equal text and skips reformatting,
					// which stops endless recursion.
					if (!s.toString().equals(strAmount)) {
						String sval = s.toString();
						if(sval.length() == 0) sval = "0";
						sval = sval.replace(",", "");

						// Columns in71 and in72 are capped: typing 2,500,000 there stores and
						// shows the reformatted "1000000" instead.
						if(dbColumn.equals("in71") && Long.parseLong(sval) > 1000000) {
							strAmount = "1000000";
						} else if(dbColumn.equals("in72") && Long.parseLong(sval) > 1000000) {
							strAmount = "1000000";
						} else {
							strAmount = YJUtil.makeStringComma(sval);
						}

						// Commas are stripped and applied again so the capped value and the normal
						// value both go through the same formatting.
						strAmount = YJUtil.makeStringComma(strAmount.toString().replace(",", ""));
						holder.ainput1.setText(strAmount);
						Editable editable = holder.ainput1.getText();
						Selection.setSelection(editable, strAmount.length());
					}

					uval = holder.ainput1.getText().toString();
					// The in-memory copy is updated together with the database, so rebinding the
					// row after a scroll shows the edited amount.
					dbVal[Integer.parseInt(inStr.replace("IN", ""))-1] = uval.length() == 0 ? 0 : (int) Long.parseLong(uval.replace(",", ""));
					if(uval.length() == 0) {
						YJItemListActivity.updateItemValue(dbColumn, 0 + "", yIdx);
					} else {
						uval = uval.replace(",", "");
						YJItemListActivity.updateItemValue(dbColumn, uval, yIdx);
						// Editing any of in73 to in76 recomputes the two derived values from the
						// texts of list positions 0 to 3. These go into positions 4 and 5 and are
						// saved to in77 and in78.
						if(dbColumn.equals("in73")||dbColumn.equals("in74")||dbColumn.equals("in75")||dbColumn.equals("in76")) {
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
							// The first argument of autoMedical chooses which of the two derived
							// values is computed; both use totalPay and the same four inputs.
							String sv4 = YJUtil.autoMedical(1, totalPay, hv0, hv1, hv2, hv3);
							h4.ainput1.setText(sv4);
							YJItemListActivity.updateItemValue("in77", sv4.replace(",", ""), yIdx);

							View v5 = getViewByPosition(5, listview);
							ViewHolder h5 = (ViewHolder) v5.getTag();
							h5.ainput1 = (EditText) v5.findViewById(R.id.ainput1);
							v5.setTag(h5);
							String sv5 = YJUtil.autoMedical(2, totalPay, hv0, hv1, hv2, hv3);
							h5.ainput1.setText(sv5 + "");
							YJItemListActivity.updateItemValue("in78", sv5.replace(",", ""), yIdx);
						}
					}
				}
			});
			return convertView;
		}

		private class ViewHolder {
			public TextView title;
			public EditText ainput1;
			public EditText acnt1;
			public RadioButton radio1;
			public RadioButton radio2;
			public Button plusBtn;
			public Button minusBtn;
			public LinearLayout inpLayout1;
			public LinearLayout inpLayout3;
			public RadioGroup inpLayout2;
			public Spinner spinner;
			public TextWatcher watcher;
		}
	}

	/**
	 * Downloads JSON, replaces datalist with the objects in its "MENU" array, then refreshes and
	 * resizes the list the same way onCreate does.
	 */
	public class ItemDataTask extends AsyncTask<String, Integer, String> {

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

		@Override
		protected void onPostExecute(String result) {
			try {
				ObjectMapper mapper = new ObjectMapper();
				// If parsing fails or "MENU" is absent, the old datalist is kept, but the list is
				// still refreshed and resized below.
				JsonNode rootNode = mapper.readTree(result);
				JsonNode arrNode = rootNode.get("MENU");

				datalist = mapper.readValue(arrNode.toString(), new TypeReference<ArrayList<HashMap<String,String>>>(){});

			} catch (Exception e) {
				e.printStackTrace();
			}

			adapter.notifyDataSetChanged();
			int totalHeight = 0;
			// Unlike onCreate, rows are measured against the list's current width, so wrapped text
			// is counted in each row's height.
			int desiredWidth = View.MeasureSpec.makeMeasureSpec(listview.getWidth(), View.MeasureSpec.AT_MOST);
			for (int i = 0; i < adapter.getCount(); i++) {
				View listItem = adapter.getView(i, null, listview);
				listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listview.getLayoutParams();
			params.height = totalHeight + (listview.getDividerHeight() * (listview.getCount()-1));
			listview.setLayoutParams(params);
			listview.requestLayout();
		}
	}

}
