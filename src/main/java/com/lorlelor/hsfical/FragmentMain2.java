/*
 * Shows a grid of menu entries read from the USERMAST_MENU table and opens a different activity
 * for the tapped entry's menu code. onCreate creates the shared row list and image options, and
 * onCreateView binds views to static fields, fills the list through getInitData, attaches
 * ImageAdapter and wires the top button and item taps. The list, adapter, loading views and page
 * number are static, so getMoreData and MoreDataTask, which have no instance, work on whatever the
 * last onCreateView bound. MoreDataTask downloads a JSON document off the main thread and puts its
 * "MENU" array into the list before refreshing the adapter.
 */
package com.lorlelor.hsfical;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class FragmentMain2 extends AbsListViewBaseFragment {
	public static final int INDEX = 2;
	private static final String ARG_POSITION = "position";
	View rootView;
	/**
	 * getMoreData and MoreDataTask call notifyDataSetChanged on this field, so it must be assigned
	 * before either runs.
	 */
	static ImageAdapter nprdAdapter;
	
	/**
	 * Each row maps the keys MENU_IDX, MENU_NAME, USE_FLAG, MENU_CODE, MENU_URL, MENU_ADMURL and
	 * MENU_TABLE to column strings; after MoreDataTask the keys are whatever fields the JSON
	 * objects carry.
	 */
	static ArrayList<HashMap<String,String>> datalist;
	static RelativeLayout loadingLayout;
	static ProgressBar mainLoading,fProgress;
	static TextView fProgressTxt;
	DisplayImageOptions options;
	String[] imageUrls = Constants.IMAGES;
	/**
	 * MoreDataTask clears the list first only when this is 1; onCreateView sets it to 1 only on
	 * its null-list path.
	 */
	static int pagenum = 0;
	boolean isInterrupt = false;
	static boolean mScrollable = true; 
	/**
	 * Cleared when a grid item is tapped and set back to true in onDetach.
	 */
	boolean progressFlag = true;
	Activity mactivity;
	
	Button topBtn;
	ScrollView sv;

	/**
	 * Stores the position in the arguments bundle under ARG_POSITION.
	 */
	public static FragmentMain2 newInstance(int position) {
		FragmentMain2 f = new FragmentMain2();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A new list is created for each fragment instance, replacing the static one an earlier
		// instance used.
		datalist = new ArrayList<HashMap<String,String>>();
		// Icons are cached in memory and on disk, decoded as RGB_565 with in-sample scaling to use
		// less memory, faded in over 500 ms, and given placeholders for loading, empty URI and
		// failure.
		options = new DisplayImageOptions.Builder()
			.resetViewBeforeLoading(true)
			.showImageOnLoading(R.drawable.img_loader)
			.showImageForEmptyUri(R.drawable.img_empty)
			.showImageOnFail(R.drawable.img_error)
			.displayer(new FadeInBitmapDisplayer(500))
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(android.graphics.Bitmap.Config.RGB_565)
			.build();
    }
	
	@Override
	public void onResume() {
		super.onResume();
		// Both caches of the shared ImageLoader are wiped on each resume, so icons are fetched
		// again afterwards; the caching set in options only helps between resumes.
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		Log.e("fMainTab1","onResume");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		progressFlag = true;
		Log.e("FragmentMain","주기=onDetach()"); 
	}

	@Override
	public void onPause() {
		super.onPause();
		
		// The stored "mainScroll" value, default 0, is read here only for the log line.
		Log.e("FragmentMain","주기=onPause()"+MainActivity.prefs.getInt("mainScroll",0));
	}
	
	@SuppressLint("InlinedApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Views go into static fields so the static loaders can reach them; they refer to this
		// layout until another onCreateView replaces them.
		rootView = inflater.inflate(R.layout.main_tab, container, false);
		loadingLayout = (RelativeLayout)rootView.findViewById(R.id.loadingLayout);
		mainLoading = (ProgressBar)rootView.findViewById(R.id.mainLoading);
		fProgress = (ProgressBar)rootView.findViewById(R.id.fProgress);
		fProgressTxt = (TextView)rootView.findViewById(R.id.fProgressTxt);

		
        listView = (HeaderGridView)rootView.findViewById(R.id.newPrdGrid);
        
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        
        listView.setTabId("Main");
        View header = View.inflate(rootView.getContext(), R.layout.main_tab1_header, null);
        ImageView headerImg = (ImageView)header.findViewById(R.id.header_img);
        Log.e("aaaaaa",loadingLayout.getVisibility()+"///");
        // Six times the default friction makes flings stop sooner.
        listView.setFriction(ViewConfiguration.getScrollFriction() * 6.0f);
        topBtn = (Button)rootView.findViewById(R.id.topbtn);
        topBtn.setOnClickListener(new Button.OnClickListener(){
       		@Override
       		public void onClick(View v) {
       			listView.setSelection(0);
       		}
       	});
        
        // Fills datalist synchronously before the adapter is attached, so the first layout already
        // has the rows.
        getInitData();
        
        // getMoreData needs a non-null nprdAdapter; at this point it still holds an adapter from
        // an earlier onCreateView, if any, because the new one is assigned below.
        if(datalist==null){
	        datalist = new ArrayList<HashMap<String,String>>();
			pagenum = 1;
			getMoreData();
        } 
        
        nprdAdapter = new ImageAdapter();
        
        listView.setAdapter(nprdAdapter);
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				progressFlag = false;
				// The tapped position is used directly as an index into datalist.
				startMenuActivity(position);
			}
		});
        
        return rootView;
	}
	
	/**
	 * Reads the static datalist on every call, so any change to the list must be followed by
	 * notifyDataSetChanged, as getMoreData and MoreDataTask do.
	 */
	public class ImageAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		ImageAdapter() {
			inflater = LayoutInflater.from(getActivity());
		}
		@Override
		public int getCount() {
			return datalist.size();
		}
		@Override
		public Object getItem(int position) {
			// Rows are reached through datalist by position instead of through this method.
			return null;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			final ViewHolder holder;
			// Inflates and looks up child views only for a new row; recycled rows take their
			// holder from the tag.
			if (view == null) {
				view = inflater.inflate(R.layout.item_main_menu1, parent, false);
				holder = new ViewHolder();
				assert view != null;
				holder.imageView = (ImageView) view.findViewById(R.id.image);
				holder.etitle = (TextView)view.findViewById(R.id.etitle);
				holder.stitle = (TextView)view.findViewById(R.id.stitle);
				
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			
			// icon URL is derived from the first menu's URL by substituting the menu code
			String imgPath = datalist.get(position).get("MENU_URL");
			// Every "01" and then every "jpg" in the string is replaced, not only the suffix: with
			// MENU_URL "img/m01.jpg" and MENU_CODE "08" this gives "img/m08.jpg" and then
			// "img/m08.png"; a null URL or code throws here.
			imgPath = imgPath.replace("01", datalist.get(position).get("MENU_CODE"));
			
			imgPath = imgPath.replace("jpg", "png");
			ImageLoader.getInstance().displayImage(imgPath, holder.imageView, options,
				new SimpleImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// One more request for the same URI is made without a listener, so a second
					// failure just shows the error drawable instead of retrying again.
					ImageLoader.getInstance().displayImage(imageUri, (ImageView) view, options);
				}
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				}}, 
				new ImageLoadingProgressListener() {
				@Override
				public void onProgressUpdate(String imageUri, View view, int current, int total) {
				}});
			
			holder.etitle.setText(datalist.get(position).get("MENU_NAME"));
			// The subtitle shows the MENU_ADMURL column.
			holder.stitle.setText(datalist.get(position).get("MENU_ADMURL"));
			
			return view;
		}
		
	}
    
	/**
	 * Holds a row's child views so getView can skip findViewById on recycled rows.
	 */
	static class ViewHolder {
		TextView etitle,stitle;
		ImageView imageView;
		ProgressBar progressBar;
	}

    public void getInitData(){
    	// The null check guards only this line; the later calls assume the layout exists, so this
    	// method must run after onCreateView has bound the views.
    	if(loadingLayout!=null) loadingLayout.setVisibility(View.VISIBLE);
    	// Only codes 08 to 11, sorted ascending.
    	String whereStr = " menu_code in ('08','09','10','11') ";
    	Cursor cr = MainActivity.select2("USERMAST_MENU", MainActivity.MENU_COL, 
    			whereStr,"menu_code asc");
    	// The list is emptied after the query and before the rows are added, so calling this again
    	// never duplicates rows.
    	datalist.clear();
    	while(cr.moveToNext()){
    		HashMap<String,String> map = new HashMap<String,String>();
    		map.put("MENU_IDX",cr.getString(cr.getColumnIndex("menu_idx")));
    		map.put("MENU_NAME",cr.getString(cr.getColumnIndex("menu_name")));
    		map.put("USE_FLAG",cr.getString(cr.getColumnIndex("use_flag")));
    		map.put("MENU_CODE",cr.getString(cr.getColumnIndex("menu_code")));
    		map.put("MENU_URL",cr.getString(cr.getColumnIndex("menu_url")));
    		map.put("MENU_ADMURL",cr.getString(cr.getColumnIndex("menu_admurl")));
    		map.put("MENU_TABLE",cr.getString(cr.getColumnIndex("menu_table")));
    		datalist.add(map);
    	}
    	cr.close();
    	loadingLayout.setVisibility(View.GONE);
    	mainLoading.setVisibility(View.GONE);
    }
    
    public static void getMoreData(){
    	// Codes 01 to 10 are appended without clearing, so existing rows stay and codes 08 to 10
    	// overlap the set getInitData loads.
    	String whereStr = " menu_code in ('01','02','03','04','05','06','07','08','09','10') ";
       	Cursor cr = MainActivity.select2("USERMAST_MENU", MainActivity.MENU_COL, 
       			whereStr,"menu_code asc");
       	while(cr.moveToNext()){
       		HashMap<String,String> map = new HashMap<String,String>();
       		map.put("MENU_IDX",cr.getString(cr.getColumnIndex("menu_idx")));
       		map.put("MENU_NAME",cr.getString(cr.getColumnIndex("menu_name")));
       		map.put("USE_FLAG",cr.getString(cr.getColumnIndex("use_flag")));
       		map.put("MENU_CODE",cr.getString(cr.getColumnIndex("menu_code")));
       		map.put("MENU_URL",cr.getString(cr.getColumnIndex("menu_url")));
       		map.put("MENU_ADMURL",cr.getString(cr.getColumnIndex("menu_admurl")));
       		map.put("MENU_TABLE",cr.getString(cr.getColumnIndex("menu_table")));
       		datalist.add(map);
       	}
       	cr.close();
       	nprdAdapter.notifyDataSetChanged();
		loadingLayout.setVisibility(View.GONE);
    	mainLoading.setVisibility(View.GONE);
    	// INVISIBLE hides the progress views but keeps their space in the layout, unlike GONE used
    	// for the loading views.
    	fProgress.setVisibility(View.INVISIBLE);
		fProgressTxt.setVisibility(View.INVISIBLE);    	
    }
    
    /**
     * Static, so it holds no fragment reference and reaches the list, adapter and views only
     * through the static fields; execute it with the URL as the first parameter.
     */
    public static class MoreDataTask extends AsyncTask<String, Integer,String>{
        String data = null;
				
        @Override
        protected String doInBackground(String... url) {
            try{
            		Log.e("url==",url[0]);
                    // If downloading throws, data stays null and onPostExecute receives null.
                    data = downloadUrl(url[0]);
            }catch(Exception e){
                    Log.d("Background Task", e.toString());
            }                       
            return data;
		}

        @Override
        protected void onPostExecute(String result) {
	    		// The list is emptied on page 1 before parsing, so if parsing fails it stays empty
	    		// on page 1 and unchanged on other pages.
	    		if(pagenum==1) {
					datalist.clear();
				}
						
				try {
					ObjectMapper mapper = new ObjectMapper();
					// A null or malformed result, or a document without a "MENU" field, throws
					// inside this try; the exception is printed and the adapter and views below
					// are still updated.
					JsonNode rootNode = mapper.readTree(result);
					JsonNode arrNode = rootNode.get("MENU");
					// A new list object replaces datalist; the adapter sees it because it reads
					// the static field on each call.
					datalist = mapper.readValue(arrNode.toString(),
						new TypeReference<ArrayList<HashMap<String,String>>>(){});
				} catch (Exception e){ 
					e.printStackTrace();
				}
				nprdAdapter.notifyDataSetChanged();
				
				loadingLayout.setVisibility(View.GONE);
		    	mainLoading.setVisibility(View.GONE);
		    	fProgress.setVisibility(View.INVISIBLE);
				fProgressTxt.setVisibility(View.INVISIBLE);
        }       
	}

	/**
	 * Compares the row's MENU_CODE string: "01" to "12" each open one activity, using
	 * MainActivity.thisActivity as the context; any other code does nothing, and a null code
	 * throws.
	 */
	private void startMenuActivity(int position) {
		String mcd = datalist.get(position).get("MENU_CODE");
   	 	if(mcd.equals("01")) {
   	 		Intent it = new Intent(MainActivity.thisActivity,PVActivity.class);
   			startActivity(it);
   	 	}else if(mcd.equals("02")) {
   	 		Intent it = new Intent(MainActivity.thisActivity,FVActivity.class);
   	 		startActivity(it);
   	 	}else if(mcd.equals("03")) {
   	 		Intent it = new Intent(MainActivity.thisActivity,ITaxActivity.class);
   	 		startActivity(it);
   	 	}else if(mcd.equals("04")) {
   	 		Intent it = new Intent(MainActivity.thisActivity,GTaxActivity.class);
   	 		startActivity(it);
   	 	}else if(mcd.equals("05")) {
   	 		Intent it = new Intent(MainActivity.thisActivity,DepositActivity.class);
   			startActivity(it);
   	 	}else if(mcd.equals("06")) {
   	 		Intent it = new Intent(MainActivity.thisActivity,InstallmentActivity.class);
   	 		startActivity(it);
   	 	}else if(mcd.equals("07")) {
   	 		Intent it = new Intent(MainActivity.thisActivity,LoanActivity.class);
   	 		startActivity(it);
   	 	}else if(mcd.equals("08")) {
   	 		Intent it = new Intent(MainActivity.thisActivity,NPActivity.class);
   	 		startActivity(it);
   	 	}else if(mcd.equals("09")) {
   	 		Intent it = new Intent(MainActivity.thisActivity,RPActivity.class);
   			startActivity(it);
	 	}else if(mcd.equals("10")) {
   	 		Intent it = new Intent(MainActivity.thisActivity,PPActivity.class);
   	 		startActivity(it);
   	 	}else if(mcd.equals("11")) {
   	 		Intent it = new Intent(MainActivity.thisActivity,FourInsuActivity.class);
   	 		startActivity(it);
   	 	}else if(mcd.equals("12")) {
   	 		Intent it = new Intent(MainActivity.thisActivity,YearJungsanActivity.class);
   	 		startActivity(it);
   	 	}
	}
	
	public void goYearJungsan(){
		// Switches the main pager to its page at index 1.
		MainActivity.pager.setCurrentItem(1);
	}
	
	// Fetching the data from web service
	private static String downloadUrl(String strUrl) throws IOException{
	    String data = "";
	    InputStream iStream = null;
	    try{
	            URL url = new URL(strUrl);
	            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
	            urlConnection.connect();
	 
	            iStream = urlConnection.getInputStream();
	            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

	            StringBuffer sb = new StringBuffer();
	            String line = "";
	            while( ( line = br.readLine()) != null){
	                    // Line terminators are dropped, so a body split over lines is joined into
	                    // a single line.
	                    sb.append(line);
	            }
	 
	            data = sb.toString();
	            br.close();
	            sb.setLength(0);
	    }catch(Exception e){
	            Log.d("Exception while downloading url", e.toString());
	    }finally{
	            // The stream is closed even when reading failed; an IOException from this close is
	            // thrown to the caller.
	            if(iStream != null) iStream.close();
	    }
	    return data;
	}
}
