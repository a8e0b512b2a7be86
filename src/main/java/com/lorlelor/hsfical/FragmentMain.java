/*
 * Shows a grid of menu entries read from the local USERMAST_MENU table, draws each with an image
 * loaded through Universal Image Loader, and opens a matching activity when an entry is tapped.
 * onCreate creates the shared list and the image options. onCreateView binds the views into static
 * fields, fills the list through getInitData and attaches ImageAdapter, which reads that list on
 * every call. getMoreData and MoreDataTask refill the same static list and views from the database
 * or from a downloaded JSON "MENU" array, then notify the adapter. Because the list, adapter and
 * loading views are static, all instances and static methods share them, and each new view
 * overwrites them.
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

/**
 * This fragment is responsible for showing list of grid items {@link HeaderGridView}.
 */
public class FragmentMain extends AbsListViewBaseFragment{
	
	/** Fragment 가 생성될때 Tab Index 인자를 받는다. */
	private static final String ARG_POSITION = "position";
	public static final int INDEX = 1;

	/** Creates the fragment with the given tab position. */
	public static FragmentMain newInstance(int position) {
		// The position is kept in the arguments Bundle, which the framework restores when it
		// recreates the fragment, unlike a field set in a constructor.
		FragmentMain f = new FragmentMain();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}
	
	Activity mactivity;
	ScrollView sv;
	Button topBtn;
	DisplayImageOptions options;
	View rootView;	
	
	String[] imageUrls = Constants.IMAGES;
	
	/**
	 * These fields are static so that the static getMoreData and MoreDataTask can reach them. They
	 * hold whatever the latest onCreateView or data load stored, so all instances share one list,
	 * one adapter and one set of loading views.
	 */
	static ImageAdapter nprdAdapter;
	static ArrayList<HashMap<String, String>> datalist;	
	/**
	 * In MoreDataTask.onPostExecute this decides whether the list is emptied first; the shown code
	 * sets it to 1 only in onCreateView's null branch.
	 */
	static int pagenum = 0;
	
	static boolean mScrollable = true;

	static RelativeLayout loadingLayout;
	static ProgressBar fProgress;
	static ProgressBar mainLoading;
	static TextView fProgressTxt;
	boolean isInterrupt = false;
	boolean progressFlag = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		datalist = new ArrayList<HashMap<String, String>>();
		
	    // resetViewBeforeLoading clears a recycled ImageView, so a grid cell doesn't briefly show
	    // the previous row's image. RGB_565 uses 2 bytes per pixel instead of 4, and IN_SAMPLE_INT
	    // decodes images downscaled by a whole-number factor.
	    options = new DisplayImageOptions.Builder()
	    .resetViewBeforeLoading(true)
		.showImageOnLoading(R.drawable.img_loader) // resource or drawable
		.showImageForEmptyUri(R.drawable.img_empty) // resource or drawable
		.showImageOnFail(R.drawable.img_error) // resource or drawable
		.displayer(new FadeInBitmapDisplayer(500))
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	
	/** 다른 화면에서 이 곳으로 복귀시 자동으로 호출되는 method */
	@Override
	public void onResume() {
		super.onResume();
		
		// Both caches are emptied on every resume, so images cached by the options built in
		// onCreate last only until the next resume and are loaded again after it.
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		
		Log.e("fMainTab1","onResume");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		progressFlag = true;
		Log.e("FragmentMain", "주기=onDetach()");	
	}	
	
	@Override
	public void onPause() {
		super.onPause();
		// The saved "mainScroll" value, 0 when absent, is only logged here; MainActivity.prefs
		// must be set before this pause or the call fails.
		Log.e("FragmentMain", "주기=onPause()"+ MainActivity.prefs.getInt("mainScroll", 0));		
	}
	
	@Override
	@SuppressLint("InlinedApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {			
		rootView = inflater.inflate(R.layout.main_tab, container, false);		
		// The loading views are bound before getInitData runs, because getInitData hides
		// loadingLayout and mainLoading at its end without a null check.
		loadingLayout = (RelativeLayout) rootView.findViewById(R.id.loadingLayout);
		mainLoading = (ProgressBar) rootView.findViewById(R.id.mainLoading);
		fProgress = (ProgressBar) rootView.findViewById(R.id.fProgress);
		fProgressTxt = (TextView) rootView.findViewById(R.id.fProgressTxt);
		
		listView = (HeaderGridView) rootView.findViewById(R.id.newPrdGrid);

		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		listView.setTabId("Main");
		View header = View.inflate(rootView.getContext(), R.layout.main_tab1_header, null);			
		ImageView headerImg = (ImageView) header.findViewById(R.id.header_img);
		Log.e("aaaaaa",loadingLayout.getVisibility()+"///");
		// Six times the default friction makes a fling slow down and stop sooner.
		listView.setFriction(ViewConfiguration.getScrollFriction() * 6);
		topBtn = (Button) rootView.findViewById(R.id.topbtn);
		topBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// setSelection(0) jumps straight to the first item without a scroll animation.
				listView.setSelection(0);
			}
		});
			
		// getInitData clears datalist before filling it, so a view made again for the same
		// fragment shows the rows for codes 01 to 07 once.
		getInitData();
		
		// datalist is created in onCreate, so this branch runs only if it has been set to null
		// since; it then reloads the wider menu set of codes 01 to
		// 10 as page 1.
		if(datalist == null) {
			datalist = new ArrayList<HashMap<String, String>>();
			pagenum = 1;			
			getMoreData();
		}
		// The adapter is made after the list is filled and keeps no copy of it, so later changes
		// to datalist show once notifyDataSetChanged is called.
		nprdAdapter= new ImageAdapter();		
 		listView.setAdapter(nprdAdapter);

 		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				progressFlag = false;
				startMenuActivity(position);
			}
		});
		
		return rootView;
	}

	/**
	 * Downloads a URL on a background thread, then on the UI thread replaces datalist with the
	 * "MENU" array of the returned JSON. It must run after onCreateView has set nprdAdapter and
	 * the loading views, since onPostExecute uses them without checks.
	 */
	public static class MoreDataTask extends AsyncTask<String, Integer, String> {

		String data = null;
		
		@Override
		protected String doInBackground(String... url) {
			try {				
				Log.e("url==",url[0]);
				// downloadUrl catches its own errors and returns an empty string for them, so data
				// stays null only if something escapes it, such as a failed stream close.
				data = downloadUrl(url[0]);
			} catch (Exception e) {
				Log.d("Background Task", e.toString());
			}
			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			// Download complete. Let us update UI			
			if(pagenum==1) datalist.clear();	
			try {
					ObjectMapper mapper = new ObjectMapper();					
					JsonNode arrNode =  mapper.readTree(result).get("MENU");
					
					// This replaces datalist with a new list instead of filling the one already
					// there. If "MENU" is missing, arrNode is null and the catch keeps the old list,
					// so the adapter redraws old rows.
					datalist = mapper.readValue(arrNode.toString(), new TypeReference<ArrayList<HashMap<String, String>>>(){});
				} catch(Exception e){
					e.printStackTrace();
				}				
				
			// These UI updates run whether parsing succeeded or not, so the loading indicators are
			// hidden after every download.
			nprdAdapter.notifyDataSetChanged();
			loadingLayout.setVisibility(View.GONE);
			mainLoading.setVisibility(View.GONE);
			// INVISIBLE keeps the views' space while hidden, unlike the GONE used for the loading
			// layout.
			fProgress.setVisibility(View.INVISIBLE);
			fProgressTxt.setVisibility(View.INVISIBLE);
		}

	}
	
	public void getInitData(){			
		if(loadingLayout!=null) loadingLayout.setVisibility(View.VISIBLE);
		
		// Codes are compared as text; ordering by menu_code asc sorts them 01 to 07 because every
		// code has two digits.
		String whereStr = " menu_code in ('01','02','03','04','05','06','07') ";
		Cursor cr = MainActivity.select2("USERMAST_MENU", MainActivity.MENU_COL, whereStr, "menu_code asc");
		
		// Clearing first means a repeated call replaces the rows instead of adding a second copy.
		// No adapter notification follows, so a caller with an attached adapter must notify it.
		datalist.clear();
		while( cr.moveToNext() ) {
			HashMap<String, String> map = new HashMap<String, String>();			
			// Column values are copied under upper-case keys, the keys that ImageAdapter and
			// startMenuActivity read.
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
		loadingLayout.setVisibility(View.GONE);			
		mainLoading.setVisibility(View.GONE);
	}		
	
	/**
	 * Unlike getInitData, this appends without clearing, so calling it on a list that already
	 * holds codes 01 to 07 shows those seven twice, followed by 08 to 10. It notifies nprdAdapter
	 * itself, so the adapter and loading views must already be set.
	 */
	public static void getMoreData(){
		String whereStr = " menu_code in ('01','02','03','04','05','06','07','08','09','10') ";
		Cursor cr = MainActivity.select2("USERMAST_MENU", MainActivity.MENU_COL, whereStr, "menu_code asc");
		
		while( cr.moveToNext() ) {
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
		
		nprdAdapter.notifyDataSetChanged();
		loadingLayout.setVisibility(View.GONE);			
		mainLoading.setVisibility(View.GONE);
		fProgress.setVisibility(View.INVISIBLE);
		fProgressTxt.setVisibility(View.INVISIBLE);			
	}
	
	/**
	 * Reads the static datalist on every call instead of keeping its own copy, so its count and
	 * rows follow whichever list is current.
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
			// getItem returns null, so callers index datalist directly with the position, as
			// startMenuActivity does.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			View view = convertView;	
			// A recycled view keeps its ViewHolder in the tag, so findViewById runs only when a
			// row view is first inflated.
			if (view == null) {
				view = inflater.inflate(R.layout.item_main_menu, parent, false);
				holder = new ViewHolder();
				assert view != null;
				holder.imageView = (ImageView) view.findViewById(R.id.image);

				holder.etitle = (TextView) view.findViewById(R.id.etitle);
				holder.stitle = (TextView) view.findViewById(R.id.stitle);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// The image path is MENU_URL with every "01" replaced by the row's MENU_CODE and every
			// "jpg" replaced by "png"; for example ".../m01.jpg" with code "05" becomes
			// ".../m05.png". Any other "01" or "jpg" in the URL is changed too.
			String imgPath = datalist.get(position).get("MENU_URL");
			imgPath = imgPath.replace("01", datalist.get(position).get("MENU_CODE"));
			imgPath = imgPath.replace("jpg", "png");
			ImageLoader.getInstance().displayImage(imgPath, holder.imageView, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// Retry once with the same options
					ImageLoader.getInstance().displayImage(imageUri, (ImageView) view, options, null);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				}
			}, new ImageLoadingProgressListener() {
				@Override
				public void onProgressUpdate(String imageUri, View view, int current, int total) {
				}
			});
			holder.etitle.setText(datalist.get(position).get("MENU_NAME"));
			// The second text line shows the row's MENU_ADMURL value.
			holder.stitle.setText(datalist.get(position).get("MENU_ADMURL"));

			return view;
		}
	}

	static class ViewHolder {
		ImageView imageView;
		TextView etitle;
		TextView stitle;

		ProgressBar progressBar;
	}

	private void startMenuActivity(int position) {
		
		// The code is matched as a string. Only codes 01 to 12 open an activity and any other code
		// does nothing; getInitData on its own loads only 01 to 07.
		String mcd = datalist.get(position).get("MENU_CODE");
		
		if(mcd.equals("01")) {
			// Every intent here uses MainActivity.thisActivity as its context, so that field must
			// be set before a tap.
			Intent it = new Intent(MainActivity.thisActivity,PVActivity.class);
			startActivity(it);
		}else if( mcd.equals("02") ) {
			Intent it = new Intent(MainActivity.thisActivity, FVActivity.class);
			startActivity(it);
		}else if( mcd.equals("03") ) {
			Intent it = new Intent(MainActivity.thisActivity,ITaxActivity.class);
			startActivity(it);
		}else if( mcd.equals("04") ) {
			Intent it = new Intent(MainActivity.thisActivity,GTaxActivity.class);
			startActivity(it);
		}else if( mcd.equals("05") ) {
			Intent it = new Intent(MainActivity.thisActivity,DepositActivity.class);
			startActivity(it);
		}else if( mcd.equals("06") ) {
			Intent it = new Intent(MainActivity.thisActivity,InstallmentActivity.class);
			startActivity(it);
		}else if( mcd.equals("07") ) {
			Intent it = new Intent(MainActivity.thisActivity,LoanActivity.class);
			startActivity(it);
		}else if( mcd.equals("08") ) {
			Intent it = new Intent(MainActivity.thisActivity,NPActivity.class);
			startActivity(it);
		}else if( mcd.equals("09") ) {
			Intent it = new Intent(MainActivity.thisActivity,RPActivity.class);
			startActivity(it);
		}else if( mcd.equals("10") ) {
			Intent it = new Intent(MainActivity.thisActivity,PPActivity.class);
			startActivity(it);
		}else if( mcd.equals("11") ) {
			Intent it = new Intent(MainActivity.thisActivity,FourInsuActivity.class);
			startActivity(it);
		}else if( mcd.equals("12") ) {
			Intent it = new Intent(MainActivity.thisActivity,YearJungsanActivity.class);
			startActivity(it);
		}
	}	
	
	public void goYearJungsan() {
		
			// Switches the shared pager to page 1.
			MainActivity.pager.setCurrentItem(1);		
		
	}

	/**
	 * Reads the whole response body line by line and joins the lines without separators, which
	 * keeps JSON intact. On any failure while connecting or reading, the exception is logged and
	 * "" is returned, because data is set only after the whole body is read.
	 */
	private static String downloadUrl(String strUrl) throws IOException{
        String data = "";
        InputStream iStream = null;
        try{
                URL url = new URL(strUrl);

                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.connect();

                iStream = urlConnection.getInputStream();

                // An InputStreamReader without a charset decodes with the platform default, which
                // is UTF-8 on Android.
                BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

                StringBuffer sb  = new StringBuffer();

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
                // The stream is closed even on failure, and an IOException from this close is the
                // only error that reaches the caller.
                if (iStream != null) iStream.close();
        }

        return data;
    }
}
