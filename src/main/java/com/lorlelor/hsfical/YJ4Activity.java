/*
 * Shows an input screen that loads five stored amounts for the record whose index arrives as the
 * "yIdx" extra, lists the menu rows whose code starts with YJ4_IN, and renders one amount field
 * per row. Each edit is reformatted with commas, copied into dbVal and written at once through
 * YJItemListActivity.updateItemValue, so the screen has no separate save step. The bottom buttons
 * close the screen, open YJ5Activity, or open YJResultActivity, passing on the same title and
 * index. The static adapter, datalist and thisActivity are shared with the static task and toast
 * helper, so onCreate must run before either is used.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
public class YJ4Activity extends HwaniSherlockActivity {
	/**
	 * Static so that ItemDataTask.onPostExecute can call notifyDataSetChanged; it is null until
	 * onCreate has run.
	 */
	static DataAdapter adapter;
	public static ListView listview;
	/**
	 * One map per list row, keyed MENU_IDX, MENU_NAME, USE_FLAG, MENU_CODE, MENU_URL, MENU_ADMURL
	 * and MENU_TABLE; getCount and getView read it by position.
	 */
	static ArrayList<HashMap<String, String>> datalist;
	public static Activity thisActivity;
	/**
	 * True from onStart until onDestroy, so it stays true while the screen is stopped but not yet
	 * destroyed.
	 */
	public static boolean liveChk = false;
	TextView yjintitle;
	Button btm_btn1;
	Button btm_btn2;
	Button btm_btn3;

	String yTitle;
	String yIdx;

	/**
	 * Slot k-1 holds column in(19+k), so in20 through in24 map to indexes 0 through 4; getView
	 * reads these values and the text watchers write into them.
	 */
	int[] dbVal = new int[5];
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

		String subTitle = "연금보험료공제";

		// DB에서 보험료공제별 금액 구함
		Cursor cr = MainActivity.select("YEARJUNGSAN", YearJungsanActivity.YJ_COL, "idx=?", new String[] { yIdx }, "rdate desc");
		// Every matching row overwrites all five slots, so with the "rdate desc" order the values
		// kept are those of the last row read, which is the oldest; with no rows every slot stays
		// 0.
		while (cr.moveToNext()) {
			dbVal[0] = cr.getInt(cr.getColumnIndex("in20"));
			dbVal[1] = cr.getInt(cr.getColumnIndex("in21"));
			dbVal[2] = cr.getInt(cr.getColumnIndex("in22"));
			dbVal[3] = cr.getInt(cr.getColumnIndex("in23"));
			dbVal[4] = cr.getInt(cr.getColumnIndex("in24"));
		}
		cr.close();

		datalist = new ArrayList<HashMap<String, String>>();
		// The LIKE pattern selects every menu code beginning with YJ4_IN, and ascending code order
		// fixes the row order of the list.
		String whereStr = " menu_code like 'YJ4_IN%' ";

		cr = MainActivity.select2("USERMAST_MENU", MainActivity.MENU_COL, whereStr, "menu_code asc");
		while (cr.moveToNext()) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("MENU_IDX", cr.getString(cr.getColumnIndex("menu_idx")));
			map.put("MENU_NAME", cr.getString(cr.getColumnIndex("menu_name")));
			map.put("USE_FLAG", cr.getString(cr.getColumnIndex("use_flag")));
			map.put("MENU_CODE", cr.getString(cr.getColumnIndex("menu_code")));
			map.put("MENU_URL", cr.getString(cr.getColumnIndex("menu_url")));
			map.put("MENU_ADMURL", cr.getString(cr.getColumnIndex("menu_admurl")));
			map.put("MENU_TABLE", cr.getString(cr.getColumnIndex("menu_table")));
			datalist.add(map);
		}
		cr.close();

		yjintitle = (TextView) findViewById(R.id.yjintitle);
		yjintitle.setText(subTitle);

		btm_btn1 = (Button) findViewById(R.id.btm_btn1);
		btm_btn1.setText("취소");
		btm_btn1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		btm_btn2 = (Button) findViewById(R.id.btm_btn2);
		btm_btn2.setText("다음");
		btm_btn2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent(thisActivity, YJ5Activity.class);
				it.putExtra("yTitle", yTitle);
				it.putExtra("yIdx", yIdx);
				startActivity(it);
			}
		});

		btm_btn3 = (Button) findViewById(R.id.btm_btn3);
		// This button is given no label here, unlike the other two. allYJClose runs before
		// YJResultActivity is started.
		btm_btn3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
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
		// The listener is empty, so tapping a row does nothing; input happens only through each
		// row's EditText.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		YJ4Activity.liveChk = true;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		YJ4Activity.liveChk = false;
	}

	/**
	 * Downloads text from the first URL argument off the main thread, then on the main thread
	 * parses its "MENU" array into a new datalist and refreshes the adapter. If downloading
	 * throws, data stays null. If parsing fails, the exception is printed, the old list is kept,
	 * and the refresh still runs.
	 */
	static public class ItemDataTask extends AsyncTask<String, Integer, String> {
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
				JsonNode arrNode = mapper.readTree(result).get("MENU");
				datalist = mapper.readValue(arrNode.toString(), new TypeReference<ArrayList<HashMap<String, String>>>() {
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			adapter.notifyDataSetChanged();
		}
	}

	// 입력항목 목록
	class DataAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return datalist.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		/**
		 * Returns the row's live child view when the position is on screen, otherwise a newly
		 * built view. Example: with first visible position 3 and 4 children, the last visible is
		 * 6, so position 5 maps to child index 2, and position 8 gets a fresh view.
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

		/**
		 * Holds the view most recently bound by getView.
		 */
		View retView;
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			final ViewHolder holder;
			if (convertView == null) {
				v = getLayoutInflater().inflate(R.layout.item_yjin1, parent, false);
				holder = new ViewHolder();
				holder.title = (TextView) v.findViewById(R.id.title);
				holder.ainput1 = (EditText) v.findViewById(R.id.ainput1);
				holder.acnt1 = (EditText) v.findViewById(R.id.acnt1);
				holder.radio1 = (RadioButton) v.findViewById(R.id.radio1);
				holder.radio2 = (RadioButton) v.findViewById(R.id.radio2);
				holder.plusBtn = (Button) v.findViewById(R.id.plusBtn);
				holder.minusBtn = (Button) v.findViewById(R.id.minusBtn);
				holder.inpLayout1 = (LinearLayout) v.findViewById(R.id.inpLayout1);
				holder.inpLayout2 = (RadioGroup) v.findViewById(R.id.inpLayout2);
				holder.inpLayout3 = (LinearLayout) v.findViewById(R.id.inpLayout3);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			retView = v;
			String mcd = datalist.get(position).get("MENU_CODE");
			String mnm = datalist.get(position).get("MENU_NAME");
			// Only the first two "<br>" pieces are kept, joined by a line break, so "A<br>B<br>C"
			// shows as "A" and "B" on two lines. The replace below only changes text that was not
			// split here.
			String[] nmArr = mnm.split("<br>");
			if (nmArr.length > 1) {
				mnm = nmArr[0] + System.getProperty("line.separator") + nmArr[1];
			}
			mnm = mnm.replace("<br>", System.getProperty("line.separator"));
			holder.title.setText(mnm);
			// These settings are reset on every bind because recycled rows may carry state from an
			// earlier position.
			holder.inpLayout1.setVisibility(View.VISIBLE);
			holder.inpLayout2.setVisibility(View.GONE);
			holder.inpLayout3.setVisibility(View.GONE);
			holder.ainput1.setFocusable(true);
			holder.ainput1.setClickable(true);
			retView.setBackgroundColor(Color.parseColor("#FFFFFF"));

			// Turns the menu code into the column number. Example: "YJ4_IN001" becomes "in001",
			// then "in1", so the number is 1, the column is in20, and the dbVal index is 0. The
			// number must be 1 to 5 to fit dbVal.
			String ucol = mcd.toLowerCase().replace("yj4_", "").replace("in00", "in");
			final String dbColumn = "in" + (Integer.parseInt(ucol.replace("in", "")) + 19);
			int getValue = YJ4Activity.this.dbVal[Integer.parseInt(ucol.replace("in", "")) - 1];
			// The previous watcher is removed before setText, so filling a recycled row does not
			// fire its old watcher and write this value into another row's column.
			if(holder.watcher != null) holder.ainput1.removeTextChangedListener(holder.watcher);
			holder.ainput1.setText(YJUtil.makeStringComma(getValue+""));
			holder.ainput1.requestFocusFromTouch();

			holder.ainput1.addTextChangedListener(holder.watcher = new TextWatcher() {

				String strAmount = "";

				public void onTextChanged(CharSequence s, int start, int before, int count) {

					// setText below calls onTextChanged again. On that nested call the text equals
					// strAmount, so formatting is skipped and the recursion stops.
					if (!s.toString().equals(strAmount)) { // StackOverflow를 막기위해,
						// 만약 불일치 한다면, 포멧 적용
						strAmount = YJUtil.makeStringComma(s.toString().replace(",", ""));
						holder.ainput1.setText(strAmount);
						Editable e = holder.ainput1.getText();
						Selection.setSelection(e, strAmount.length());
					}

					String uval = holder.ainput1.getText().toString();
					// Empty text stores 0. Otherwise the digits without commas are parsed as a
					// long and narrowed to int. The nested and outer calls both reach this point,
					// so each edit writes the value twice.
					dbVal[Integer.parseInt(ucol.replace("in", "")) - 1] = uval.length() == 0 ? 0 : (int) Long.parseLong(uval.replace(",", ""));
					if (uval.length() == 0) {
						YJItemListActivity.updateItemValue(dbColumn, "0", yIdx);
					} else {
						uval = uval.replace(",", "");
						YJItemListActivity.updateItemValue(dbColumn, uval, yIdx);
					}
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				public void afterTextChanged(Editable s) {
				}
			});
			return v;
		}

		/**
		 * Caches the row's child views in the row's tag so a recycled row skips findViewById. Each
		 * row also keeps its current watcher here so it can be removed on the next bind.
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

	// 토스트 처리
	public static void showToast(String message, int duration) {
		// A duration of 0 gives a short toast and any other value a long one. The static
		// thisActivity must already be set.
		int toastLength = duration == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG;
		final Toast toast = Toast.makeText(thisActivity, message, toastLength);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/** 웹서버 받아오기 **/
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

	@SuppressLint("InflateParams")
	private void setActionBar(String title, String subtitle) {
		// The color layer is drawn first and actionbar_bottom on top of it, and the result becomes
		// the action bar background.
		Drawable colorDrawable = new ColorDrawable(MainActivity.currentColor);
		Drawable bottomDrawable = getResources().getDrawable(R.drawable.actionbar_bottom);
		LayerDrawable ld = new LayerDrawable(new Drawable[] { colorDrawable, bottomDrawable });
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ActionBar abar = getActionBar();
			// A custom centered view replaces the built-in title, so the system title is turned
			// off below.
			View viewActionBar = getLayoutInflater().inflate(R.layout.action_bar_home, null);
			ActionBar.LayoutParams params = new ActionBar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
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
		// The icon is set on the platform action bar, while the up arrow is enabled on the one
		// returned by getSupportActionBar.
		getActionBar().setIcon(R.drawable.logo2);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		return super.onCreateOptionsMenu(menu);
	}

	// 메뉴버튼 클릭 시 호출
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		// Item id 0 does nothing and returns true. Any other item, including home/up, finishes the
		// screen, and the result comes from the superclass.
		switch (item.getItemId()) {
			case 0:

				break;
			default:
				thisActivity.finish();
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}
}
