/*
 * Shows a computed result breakdown for one year-end settlement record. onCreate stores the record
 * index and title from the intent, starts ItemDataTask to fetch the row layout from the server,
 * and binds DataAdapter to the list. The task parses the JSON MENU array into the shared datalist
 * and tells the adapter to redraw. Each row is a label, a sum or an ordinary line, and its amount
 * comes from YJResultActivity.caOutVal for the output index the row names. adapter, datalist and
 * thisActivity are static so the static task class and showToast can reach them.
 */
package com.lorlelor.hsfical;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.EditText;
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

@SuppressLint("InlinedApi")
public class YJResultDetailActivity extends HwaniSherlockActivity {
	/**
	 * Keeps the row's two TextViews in the view tag, so recycled rows are filled without new
	 * findViewById lookups.
	 */
	private static class ViewHolder {
	    public TextView title;
	    public TextView amount;
	}
	static DataAdapter adapter;
	static EditText yj_title;
	/**
	 * Both are set from the yIdx and yTitle extras in onCreate; yearTitle heads the action bar.
	 */
	public static String yearIdx = "0";
	public static String yearTitle = "";
	
	public static Activity thisActivity;
	public static ListView listview;
	
	/**
	 * ItemDataTask.onPostExecute replaces this list with a new one. DataAdapter reads the field on
	 * every call, so it sees the new list after notifyDataSetChanged.
	 */
	static ArrayList<HashMap<String,String>> datalist ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);   
		setContentView(R.layout.yj_resultlist);
		    
		thisActivity = this;
		
		Intent it = getIntent();
		
		yearIdx = it.getStringExtra("yIdx");
		yearTitle = it.getStringExtra("yTitle");
		
		// Starts empty, so the adapter reports zero rows until the download has been parsed.
		datalist = new ArrayList<HashMap<String,String>>();
		String murl = MainActivity.appDomain+"/mgr/yjItemList.asp?actName=Result";
   		// The task starts before adapter is assigned. This works because onPostExecute is
   		// delivered through the main thread's message queue and so cannot run until onCreate has
   		// returned.
   		ItemDataTask task = new ItemDataTask();
           task.execute(murl);
           
           // use adapter to get view  && bind adapter to ListView
           listview = (ListView) findViewById(android.R.id.list);
           
           adapter = new DataAdapter();
           listview.setAdapter(adapter);

           setActionBar(yearTitle+" - 연말정산 상세보기","");
	}

	/**
	 * Returns the response body as one string. readLine strips line breaks, so lines are joined
	 * with no separator, which does not affect JSON. Any error while connecting or reading is
	 * logged and yields an empty string; only a failure of close in the finally block escapes as
	 * IOException.
	 */
	private static String downloadUrl(String strUrl) throws IOException{

		String data="";

		InputStream iStream=null;

		try{

			URL url = new URL(strUrl);

			// Creating an http connection to communicate with url 
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection(); 

			// Connecting to url 
			urlConnection.connect();

			// Reading data from url 
			iStream = urlConnection.getInputStream();

			// Decodes with the platform default charset.
			BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

			StringBuffer sb  = new StringBuffer();

			String line = "";
			while( ( line = br.readLine())  != null) {
				sb.append(line);
			}

			data = sb.toString();

			br.close(); 
			sb.setLength(0);
		}catch(Exception e){
			Log.d("Exception while downloading url", e.toString());

		}finally{
			if(iStream != null){
				iStream.close();
			}
		}

		return data;
	}

	/** Downloads the result item list and fills the list with it */  
	public static class ItemDataTask extends AsyncTask<String, Integer, String> {

		String data = null;

		// Invoked by execute() method of this object
		@Override
		protected String doInBackground(String... url){
			try{
				Log.e("url==",url[0]);
				// If downloadUrl throws, data stays null, and that null is handed to
				// onPostExecute.
				data = downloadUrl(url[0]);
			}catch(Exception e){
				Log.d("Background Task",e.toString());
			}
			return data;

		}

		// Executed after the complete execution of doInBackground() method
		@Override
		protected void onPostExecute(String result){     
			// Runs on the main thread. A parse failure, or a missing MENU field (get returns null,
			// so toString throws), is caught and leaves datalist as it was. notifyDataSetChanged
			// runs either way.
			ObjectMapper mapper = null;

			try{
				mapper = new ObjectMapper();

				JsonNode rootNode = mapper.readTree(result); 
				
				JsonNode arrNode = rootNode.get("MENU");
				// Each element of the MENU array must be an object whose values bind to strings;
				// getView reads MENU_NAME, MENU_URL and MENU_ADMURL from it.
				datalist = mapper.readValue(arrNode.toString(),new TypeReference<ArrayList<HashMap<String,String>>>(){});

			}catch(Exception e){
				e.printStackTrace();
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * A duration of 0 (Toast.LENGTH_SHORT) gives a short toast and any other value a long one. The
	 * toast is centred and uses thisActivity as context, so onCreate must have run first.
	 */
	public static void showToast(String message, int duration){
		int tDur=0;
		if(duration==0) tDur = Toast.LENGTH_SHORT;
		else			tDur = Toast.LENGTH_LONG;

		Toast toast = Toast.makeText(thisActivity, message, tDur); 

		toast.setGravity(Gravity.CENTER, 0, 0); 
		toast.show(); 
	}


	//	액션바에 타이틀, 백그라운드 이미지, 버튼등 셋팅 
	@SuppressLint("InlinedApi")
	private void setActionBar(String title,String subtitle){
		// Layers the current colour under the actionbar_bottom drawable for the bar background.
		// From Honeycomb on, it replaces the built-in title with the action_bar_home view carrying
		// title; earlier versions are left unchanged.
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
		// Sets the logo on the platform action bar and also enables the up arrow through the
		// support action bar.
		getActionBar().setIcon(R.drawable.logo2);//액션바에 표시되는 아이콘 변경
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);//홈 아이콘을 위로 가기 버튼으로 표시합니다.
		
		return super.onCreateOptionsMenu(menu);
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Item id 0 is consumed with no action. Every other item, the home/up button included,
		// finishes the activity.
		switch(item.getItemId())
		{
		case 0:
			
			return true;
		default:
			thisActivity.finish();
			return super.onOptionsItemSelected(item);
		}
	}
	
	class DataAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return datalist.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the row map; rows are read from datalist by index.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			
			String mnm,mSort,murl;
			int outIdx;
			ViewHolder holder = null;
			
			View view = convertView;
			
			if (convertView == null) {
				view = getLayoutInflater().inflate(R.layout.item_yjresult, parent, false);

				holder = new ViewHolder();
	            holder.title = (TextView) view.findViewById(R.id.title);
	            holder.amount = (TextView) view.findViewById(R.id.amount);
	            
	            view.setTag(holder);
	        } else {
	            holder = (ViewHolder) view.getTag();
	        }

	        // <br> markers become real line breaks, so a name such as A<br>B shows on two lines.
	        mnm = datalist.get(position).get("MENU_NAME");
	        mnm = mnm.replace("<br>", System.getProperty("line.separator"));
	        mSort = datalist.get(position).get("MENU_ADMURL");
	        // MENU_ADMURL holds the output index. It is parsed before the row kind is checked, so
	        // every row, labels included, must carry an integer there or parseInt throws
	        // NumberFormatException.
	        outIdx = Integer.parseInt(mSort);
	        murl = datalist.get(position).get("MENU_URL");
	        
	        // MENU_URL chooses the row kind. Each branch sets the backgrounds and the amount's
	        // visibility it needs because views are recycled; otherwise a row reused from a LABEL
	        // would keep its amount hidden.
	        if(murl.equals("LABEL")){
		        holder.title.setBackgroundColor(Color.parseColor("#EEEEEE"));
	        	
	            holder.title.setText(mnm);
	        	holder.amount.setVisibility(View.GONE);
	        }else if(murl.equals("SUM")){
		        holder.title.setBackgroundColor(Color.parseColor("#FFF7D4"));
	        	holder.amount.setBackgroundColor(Color.parseColor("#FFFFFF"));
	        	holder.amount.setVisibility(View.VISIBLE);

				int i = YJResultActivity.dbInVal[outIdx];
				// caOutVal computes the figure for this index, and makeStringComma groups it; for
				// example, 1234567 becomes 1,234,567.
				int amount = YJResultActivity.caOutVal(outIdx);
	        	
	        	String amtStr = YJUtil.makeStringComma(amount+"");
	        	
	            // Sum rows get a " * " prefix and a pale yellow title background that set them
	            // apart from ordinary lines.
	            holder.title.setText(" * "+mnm);
		        holder.amount.setText(amtStr);
	        }else{
	        	holder.title.setBackgroundColor(Color.parseColor("#FFFFFF"));
	        	holder.amount.setBackgroundColor(Color.parseColor("#FFFFFF"));
	        	holder.amount.setVisibility(View.VISIBLE);
	        	
				int i = YJResultActivity.dbInVal[outIdx];		
				Log.e("aaaaaaaaa",outIdx+"///"+mnm);
				int amount = YJResultActivity.caOutVal(outIdx);
	        	
	            holder.title.setText(mnm);
	        	String amtStr = YJUtil.makeStringComma(amount+"");
		        holder.amount.setText(amtStr);
	        }

			return view;
		}
	}

}
