/*
 * Lists the saved year-end settlement records from the local YEARJUNGSAN table, newest rdate
 * first, and opens YJItemListActivity to edit one or to start a new one. getDbData copies each
 * cursor row into a string map in the static datalist. DataAdapter then renders the title, pay,
 * settled tax, balance tax and a relative save time from those maps. The list is reloaded in
 * onResume, so records added or changed in the editor appear on return. When no record exists at
 * creation, the editor is opened straight away.
 */
package com.lorlelor.hsfical;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class YearJungsanActivity extends HwaniSherlockActivity {
	public static DataAdapter myAdapter;
	
	public static Activity thisActivity;
	public static ListView listview;
	
	public static ArrayList<HashMap<String,String>> datalist ;

	TextView addbtn;
	
	/**
	 * These are the columns read from YEARJUNGSAN and copied into each row map under the same
	 * names. Index 0 must stay idx, because getDbData reads it separately with getInt and copies
	 * the rest as strings from index 1 on.
	 */
	public static final String [] YJ_COL = {"idx", "rdate", "title", "rmk", 
		"in1","in2","in3","in4","in5","in6","in7","in8","in9","in10","in11","in12","in13","in14","in15","in16",
		"in17","in18","in19","in20","in21","in22","in23","in24","in25","in26","in27","in28","in29","in30",
		"in31","in32","in33","in34","in35","in36","in37","in38","in39","in40","in41","in42","in43","in44","in45","in46",
		"in47","in48","in49","in50","in51","in52","in53","in54","in55","in56","in57","in58","in59","in60",
		"in61","in62","in63","in64","in65","in66","in67","in68","in69","in70","in71","in72","in73","in74","in75","in76",
		"in77","in78","in79","in80","in81","in82","in83","in84","in85","in86","in87","in88","in89","in90","in91","in92","in93","in94","in95","in96",
		"in97","in98","in99","in100","in101","in102","in103","in104","in105","in106","in107","in108","in109","in110",
		"out1","out2","out3","out4","out5","out6","out7","out8","out9","out10",
		"settax1","settax2","settax3","paytax1","paytax2","paytax3","baltax1","baltax2","baltax3"};
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yj_list);

		this.thisActivity = this;

		datalist = new ArrayList<HashMap<String,String>>();
		getDbData();

		// use adapter to get view  && bind adapter to ListView
		listview = (ListView) findViewById(android.R.id.list);
		// Passes the tapped row's idx and title so the editor can open that record; the add path
		// passes yIdx "0" and no title.
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				String yIdx = datalist.get(position).get("idx");
				String yTitle = datalist.get(position).get("title");
				
				Intent it = new Intent(MainActivity.thisActivity, YJItemListActivity.class);
				it.putExtra("yIdx", yIdx);
				it.putExtra("yTitle", yTitle);
				startActivity(it);
			}
		});
		
		
		addbtn = (TextView) findViewById(R.id.addBtn); 
		addbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				addYearJungsan();    		       		
			}
		});
		
		myAdapter = new DataAdapter();
		listview.setAdapter(myAdapter);

		// With no saved record, the user is sent straight to the editor with a centred hint toast.
		// Toast.LENGTH_LONG is non-zero, so showToast picks the long duration.
		if(datalist.size()==0){
			showToast("연말정산 계산하기",Toast.LENGTH_LONG);
			
			addYearJungsan();
		}		
		setActionBar("연말정산",""); 

	}
	
	/**
	 * Clears and refills datalist in place, so the adapter holding it needs only
	 * notifyDataSetChanged afterwards. idx is read as an int and stored as its decimal string.
	 * Other columns come from getString and are null where the column holds NULL, which getView
	 * shows as 0.
	 */
	public void getDbData(){
  	   	datalist.clear();
  	   	
  	   	Cursor cr = MainActivity.select("YEARJUNGSAN", YJ_COL, null, null,"rdate desc");

  	   	while(cr.moveToNext()){
  	   		HashMap<String,String> map = new HashMap<String,String>();
  		   	int idx = cr.getInt(cr.getColumnIndex("idx"));
  		   	map.put("idx", idx+"");
  		   	
  		   	// Starts at 1 because idx was already stored above.
  		   	for(int i=1;i<YJ_COL.length;i++){ 			
  		   		map.put(YJ_COL[i],cr.getString(cr.getColumnIndex(YJ_COL[i])));
  		   	}
  		   		
  		   	datalist.add(map);
  	   	}
  	   	cr.close();
  	}
	
	@Override
    public void onResume() {
        super.onResume();
        getDbData();
        myAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Opens the editor with yIdx "0" and no title extra. The add button, the plus menu item and
	 * the empty-list case all take this path.
	 */
	public void addYearJungsan(){
		Intent it = new Intent(MainActivity.thisActivity, YJItemListActivity.class);
		it.putExtra("yIdx", "0");
		startActivity(it);
	}
	
	
	/**
	 * A duration of 0 gives a short toast and any other value a long one. It uses the static
	 * thisActivity as context and centres the toast.
	 */
	public static void showToast(String message, int duration){
		int tDur=0;
		if(duration==0) tDur = Toast.LENGTH_SHORT;
		else			tDur = Toast.LENGTH_LONG;

		Toast toast = Toast.makeText(thisActivity, message, tDur); 

		toast.setGravity(Gravity.CENTER, 0, 0); 
		toast.show(); 
	}


	/**
	 * Builds the bar background by layering the current colour under actionbar_bottom. From
	 * Honeycomb on, it replaces the title with the action_bar_home custom view carrying title;
	 * earlier versions are left unchanged.
	 */
	private void setActionBar(String title, String subtitle){
		Drawable colorDrawable = new ColorDrawable(MainActivity.currentColor);
		
		Drawable bottomDrawable = getResources().getDrawable(R.drawable.actionbar_bottom);
		Drawable[] layers = {colorDrawable,bottomDrawable};
		LayerDrawable ld = new LayerDrawable(layers);  
		
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){   
			ActionBar abar = getActionBar();  
			View viewActionBar = getLayoutInflater().inflate(R.layout.action_bar_home, null);  
			ActionBar.LayoutParams params = new ActionBar.LayoutParams(  
					LayoutParams.WRAP_CONTENT,  
					LayoutParams.MATCH_PARENT,   
					Gravity.CENTER  
					);  
		    TextView textviewTitle = (TextView)viewActionBar.findViewById(R.id.actionbar_textview);  
		    textviewTitle.setText(title);//자신이 직접 만든 액션바에서 타이틀부분을 변경해준다  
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
		MenuItem mi;
			// Adds the plus item with id 0, always shown in the bar; onOptionsItemSelected maps id
			// 0 to addYearJungsan.
			mi = menu.add(0, 0, 0, "신규");
			mi.setIcon(R.drawable.icon_plus);
			mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS); 

		getActionBar().setIcon(R.drawable.logo2);//액션바에 표시되는 아이콘 변경
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);//홈 아이콘을 위로 가기 버튼으로 표시합니다.
		
		return super.onCreateOptionsMenu(menu);
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any item other than the plus one, home/up included, finishes the activity.
		switch(item.getItemId())
		{
		case 0:
			addYearJungsan();
			return true;
		default:
			thisActivity.finish();
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Holds the row's five TextViews in the view tag, so recycled rows are filled without new
	 * lookups.
	 */
	private class ViewHolder {
        public TextView title;
        public TextView pay;
        public TextView settax;        
        public TextView baltax;
        public TextView rdate;
    }
	class DataAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return datalist.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			ViewHolder holder = null;

			View view = convertView;

			if (convertView == null) {
				view = getLayoutInflater().inflate(R.layout.item_yjtitle, parent, false);
				holder = new ViewHolder();
	            holder.title = (TextView)view.findViewById(R.id.title); 
	            holder.rdate = (TextView)view.findViewById(R.id.rdate); 
	            holder.pay = (TextView)view.findViewById(R.id.pay); 
	            holder.settax = (TextView)view.findViewById(R.id.settax); 
	            holder.baltax = (TextView)view.findViewById(R.id.baltax);

	            view.setTag(holder);
	        } else {
	            holder = (ViewHolder) view.getTag();
	        }

	            holder.title.setText(datalist.get(position).get("title"));

	            
	            // in1 is shown as pay, settax1 as settled tax and baltax1 as balance tax. A null
	            // column shows 0; otherwise the value gets thousands grouping, so 3500000 becomes
	            // 3,500,000. YJUtil.makeStringComma drops a fractional part first, so 1234.5 shows
	            // as 1,234, and it returns an empty string for an empty value.
	            String pay = datalist.get(position).get("in1");
	            
	            if(pay==null){
	            	pay = "0";
	            }else{
	            	pay = YJUtil.makeStringComma(pay);
	            }
	            
	            String setTax = datalist.get(position).get("settax1");
	            
	            if(setTax==null){
	            	setTax = "0";
	            }else{
	            	setTax = YJUtil.makeStringComma(setTax);
	            }

	            String balTax = datalist.get(position).get("baltax1");
	            
	            if(balTax==null){
	            	balTax = "0";
	            }else{
	            	balTax = YJUtil.makeStringComma(balTax);
	            }
	            
	            holder.pay.setText(pay);
	            holder.settax.setText(setTax);
	            holder.baltax.setText(balTax);
	            
	            // rdate is parsed with the pattern yyyy-MM-dd HH:mm:ss, so stored values must
	            // follow that form.
	            String date_string = datalist.get(position).get("rdate");  
	            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
		        Date date = null;  
		        try {  
		            date = format.parse(date_string);  
		        } catch (ParseException e) {  
		            e.printStackTrace();  
		        }  
		  
		        long date_long = date.getTime();  
		  
		        // The span is measured from the current time in whole minutes and abbreviated,
		        // then wrapped as "| span  " for the row.
		        int flags = 0;  
		        flags |= DateUtils.FORMAT_ABBREV_RELATIVE;  
		  
		        holder.rdate.setText("| "+DateUtils.getRelativeTimeSpanString(date_long,System.currentTimeMillis(),DateUtils.MINUTE_IN_MILLIS,flags)+"  ");  

			return view;
		}
	}
	
	/**
	 * Unlike YJUtil.makeStringComma, this does not strip a decimal part, so "1234.5" or a value
	 * with commas makes parseLong throw. "1500000" gives "1,500,000", and an empty string gives
	 * "".
	 */
	public String makeStringComma(String str) {
	        if (str.length() ==0)
	            return "";
	        
	        // The comma in the format specifier means "use thousands separators".
	        // If you want a different separator or a different number of digits,
	        // see the API documentation for DecimalFormat.
	        long value = Long.parseLong(str);
	        
	        DecimalFormat myFormatter = new DecimalFormat("###,###");
	        
	        return myFormatter.format(value);
	 }
	
    /**
     * Shows s as a short toast in the default position, with this activity as context.
     */
    public void ToastMessageBox(String s){
		Toast.makeText(YearJungsanActivity.this, s, Toast.LENGTH_SHORT).show();
	}

}
