/*
 * Shows a grid of menu tiles built from local USERMAST_MENU rows whose menu_code is 13 or 14, and
 * opens a screen for the tapped tile. onCreate builds the image options; onCreateView inflates the
 * views, stores them in static fields, loads datalist and attaches ImageAdapter. getMoreData and
 * MoreDataTask work through those static fields, so they can only run after onCreateView has
 * assigned them. ImageAdapter reads the static datalist on every call, so replacing or changing
 * that list takes effect at the next notifyDataSetChanged.
 */
package com.lorlelor.hsfical;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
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
 * Grid view fragments
 */
public class FragmentMain3 extends AbsListViewBaseFragment {

    private static final String ARG_POSITION = "position";
	public static final int INDEX = 3;

	View rootView;
    /**
     * Static so that the static getMoreData and MoreDataTask can hide these indicators; each
     * onCreateView reassigns them to the newest views.
     */
    static ProgressBar fProgress,mainLoading;
    static TextView fProgressTxt;
	Activity mactivity;
	static RelativeLayout loadingLayout;
	ScrollView sv;
	Button topBtn;
	/**
	 * Page counter; MoreDataTask clears datalist before parsing only when it is 1.
	 */
	static int pagenum = 0;
	/**
	 * Shared adapter that getMoreData and MoreDataTask notify after changing datalist.
	 */
	static ImageAdapter nprdAdapter;
	/**
	 * Rows shown by the grid, one map per menu row with upper-case keys such as MENU_CODE and
	 * MENU_NAME.
	 */
	static	ArrayList<HashMap<String, String>> datalist;

	static boolean mScrollable = true;

    String[] imageUrls = Constants.IMAGES;
    DisplayImageOptions options;

    boolean isInterrupt = false;
    /**
     * Set to false when a tile is tapped and back to true in onDetach.
     */
    boolean progressFlag = true;

    /**
     * Factory that stores the tab position in the arguments bundle under "position".
     */
    public static FragmentMain3 newInstance(int position) {
        FragmentMain3 f = new FragmentMain3();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so that getInitData, which clears and refills this list, has a list before
        // onCreateView calls it.
        datalist=new ArrayList<HashMap<String, String>>();

        options = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(true)     
            // 로딩 전 이미지 설정
            .showImageOnLoading(R.drawable.img_loader)
            .showImageForEmptyUri(R.drawable.img_empty)
            .showImageOnFail(R.drawable.img_error) //실패한 이미지 설정
            .displayer(new FadeInBitmapDisplayer(500))  // 이미지 변경시 애니메이션 설정
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)   // 뷰사이즈에 가장 근접한 원본을 2의 제곱수로 줄임, CPU부담을 줄이기 위함 
            .bitmapConfig(Bitmap.Config.RGB_565)    // RGB_565가 low level device에 적합, 8888보다 메모리 절반만 사용 (Default값은 8888)
            .build();
    }

    @Override
    public void onResume() {
    	super.onResume();
    	// Both caches are emptied on every resume, so tile images are fetched again even though
    	// the options allow caching.
    	ImageLoader.getInstance().clearMemoryCache();
    	ImageLoader.getInstance().clearDiskCache();
    	Log.e("fMainTab1", "onResume");
    }
    
    @Override
    public void onDetach() {
    	super.onDetach();
    	// Restores the flag that a tile tap cleared.
    	progressFlag = true;
    	Log.e("FragmentMain", "주기=onDetach()");
    }

    @Override
    public void onPause() {
    	super.onPause();
    	Log.e("FragmentMain", "주기=onPause()" + MainActivity.prefs.getInt("mainScroll", 0));
    }
    
	@SuppressLint("InlinedApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.main_tab, container, false);
		
		loadingLayout = (RelativeLayout) rootView.findViewById(R.id.loadingLayout);
		mainLoading = (ProgressBar) rootView.findViewById(R.id.mainLoading);

		fProgress = (ProgressBar) rootView.findViewById(R.id.fProgress);
		fProgressTxt = (TextView) rootView.findViewById(R.id.fProgressTxt);
		
    	listView = (HeaderGridView) rootView.findViewById(R.id.newPrdGrid);
    	
    	listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    	listView.setTabId("Main");
    	
		View header = LayoutInflater.from(rootView.getContext()).inflate(R.layout.main_tab1_header, null);
		ImageView headerImg = (ImageView) header.findViewById(R.id.header_img);
		Log.e("aaaaaa", loadingLayout.getVisibility()+"///");
		// Multiplying friction by 6 makes a fling slow down six times faster than the platform
		// default.
		listView.setFriction(ViewConfiguration.getScrollFriction() * 6.0f);
    	
    	topBtn = (Button) rootView.findViewById(R.id.topbtn);
    	topBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Scrolls the grid back to its first tile.
				listView.setSelection(0);
			}
		});

    	// Fills datalist from the database before the adapter is created, so the grid's first
    	// layout already has rows.
    	getInitData();
    	if(datalist == null) {//첫실행일때 데이터 가져오기
		    datalist = new ArrayList<HashMap<String, String>>();
			pagenum = 1;
			getMoreData();
    	}
		// A new adapter per view creation; it replaces the static one that getMoreData and
		// MoreDataTask notify.
		nprdAdapter = new ImageAdapter();
    	listView.setAdapter(nprdAdapter);
    	
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    	// Cleared before leaving for another activity; onDetach sets it back to true.
		    	progressFlag = false;
		    	startMenuActivity(position);
			}
		});
		return rootView;
	}
	
	//초기데이터 db에서 가져오기
	public void getInitData() {  
		// Shows the loading overlay; on the very first call the static field may still be null,
		// hence the check.
		if(loadingLayout!=null)loadingLayout.setVisibility(View.VISIBLE);
		
	    String whereStr = " menu_code in ('13','14') ";
		Cursor cr = MainActivity.select2("USERMAST_MENU", MainActivity.MENU_COL ,whereStr ,"menu_code asc");
		// Clearing first makes the call replace the rows, so calling it again does not duplicate
		// tiles.
		datalist.clear();
		// Each row becomes one map; getString returns the column text, which can be null for an
		// empty column.
		while(cr.moveToNext()) {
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
					
		// Hidden again once the synchronous query is done, so the overlay only covers the query
		// itself.
		loadingLayout.setVisibility(View.GONE);
		mainLoading.setVisibility(View.GONE);
	}

	//추가데이터 db에서 조회
	public static void getMoreData() {
	    String whereStr = " menu_code in ('13','14') ";
		Cursor cr = MainActivity.select2("USERMAST_MENU", MainActivity.MENU_COL ,whereStr ,"menu_code asc");
		while(cr.moveToNext()) {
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
					
		// Needs nprdAdapter and the static views from onCreateView to be set, otherwise these
		// calls fail.
		nprdAdapter.notifyDataSetChanged();
		loadingLayout.setVisibility(View.GONE);
		mainLoading.setVisibility(View.GONE);
		fProgress.setVisibility(View.INVISIBLE);
		fProgressTxt.setVisibility(View.INVISIBLE);
	}

    public class ImageAdapter extends BaseAdapter {
        private LayoutInflater inflater = LayoutInflater.from(getActivity()); 

        ImageAdapter() {}

        public int getCount() {
            // The count follows the current static datalist, including after MoreDataTask assigns
            // a new list.
            return datalist.size();
        }

        public Object getItem(int position) {
            // Returns no item; the click handler reads rows from datalist by position.
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

	    @Override
	    public View getView(final int position, View convertView, ViewGroup parent) {
	        View view = convertView;
	        final ViewHolder holder;
	        // A recycled view already has its ViewHolder in the tag, so lookups by id happen only
	        // once per inflated view.
	        if (view == null) {
	         view = inflater.inflate(R.layout.item_main_menu3, parent, false);
	         holder = new ViewHolder();
	         assert view != null;
	         holder.imageView = (ImageView) view.findViewById(R.id.image);
	         holder.etitle = (TextView) view.findViewById(R.id.etitle);
	         holder.stitle = (TextView) view.findViewById(R.id.stitle);
	         view.setTag(holder);
	        } else {
	         holder = (ViewHolder) view.getTag();
	        }
	        
			holder.imageView.setPadding(0, 0, 0, 0);

			// The image name comes from the menu code, e.g. code "13" gives appDomain +
			// "/my/menu13.png".
			String imgPath = MainActivity.appDomain + "/my/menu" + datalist.get(position).get("MENU_CODE") +".png";
	        ImageLoader.getInstance().displayImage(imgPath, holder.imageView, options, new SimpleImageLoadingListener() {
	         @Override
	         public void onLoadingStarted(String imageUri, View view) {
	         }

	         @Override
	         public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	        	 // Retries the same URI once with no listener, so a second failure shows the error
	        	 // drawable and stops there.
	        	 ImageLoader.getInstance().displayImage(imageUri, (ImageView)view, options, null);
	         }

	         @Override
	         public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	         }
	        }, new ImageLoadingProgressListener() {
	         @Override
	         public void onProgressUpdate(String imageUri, View view, int current, int total) {
	         }
	        });
	        
			// MENU_NAME must contain "\n- ", otherwise nameParts has one element and nameParts[1] throws
			// ArrayIndexOutOfBoundsException. For "Title\n- Sub", etitle gets "Title" and stitle
			// gets "Sub".
			String nameParts[] = datalist.get(position).get("MENU_NAME").split("\n- ");
			holder.etitle.setText(nameParts[0]);
			holder.stitle.setText(nameParts[1]);
			
	        return view;
	    }

    }
	/**
	 * Caches the views of one tile; getView fills only the image and the two title views.
	 */
	static class ViewHolder {
		TextView etitle, stitle;
	     ImageView imageView;
	     ProgressBar progressBar;
	}
	
	/**
	 * Downloads a URL off the main thread, then on the main thread parses the result and refreshes
	 * the grid.
	 */
	public static class MoreDataTask extends AsyncTask<String, Integer, String> {
		String data = null;
		@Override
		protected String doInBackground(String...url) {
		try{
			Log.e("url==",url[0]);
			// downloadUrl already returns an empty string on most errors; anything else is logged
			// and data stays null.
			data = downloadUrl(url[0]);
		}catch(Exception e){
			Log.d("Background Task",e.toString());
		}

			return data;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// On page 1 the old rows are dropped before the new data is parsed.
			if(pagenum == 1) {
				datalist.clear();
			}
			
			try {
				ObjectMapper mapper = new ObjectMapper();

				// Expects a JSON object whose "MENU" field is an array of objects with string
				// values.
				JsonNode rootNode = mapper.readTree(result);
				
				JsonNode arrNode = rootNode.get("MENU");
				
				// Assigns a new list rather than filling the old one; the adapter picks it up
				// because it reads the static field.
				datalist = mapper.readValue(arrNode.toString(), new TypeReference<ArrayList<HashMap<String, String>>>(){});
			} catch (Exception e) {
				// On a parse error, including a null or empty response, datalist keeps its earlier
				// contents, or stays empty if page 1 cleared it.
				e.printStackTrace();
			}

			// Runs whether or not parsing worked, so the indicators are always hidden afterwards.
			nprdAdapter.notifyDataSetChanged();
	    	loadingLayout.setVisibility(View.GONE);
	    	mainLoading.setVisibility(View.GONE);
	    	fProgress.setVisibility(View.INVISIBLE);
	    	fProgressTxt.setVisibility(View.INVISIBLE);
		}
	}


	/**
	 * Opens a screen chosen by the tapped row's menu code; codes other than 13 and 14 do nothing.
	 */
	private void startMenuActivity(int position) {
		String mcd = datalist.get(position).get("MENU_CODE");
		
		if(mcd.equals("13")) {
			Intent it = new Intent(MainActivity.thisActivity, YearJungsanActivity.class);
			startActivity(it);
		} else 	if(mcd.equals("14")) {
			// Code 14 opens WebActivity2 and passes the page to load and its title as the
			// "linkurl" and "title" extras.
			Intent it = new Intent(MainActivity.thisActivity, WebActivity2.class);
			it.putExtra("linkurl", "https://m.blog.naver.com/ntscafe/221167435931");
			it.putExtra("title", "연말정산-국세청");
			startActivity(it);
		}
	}

    /**
     * Switches the main pager to its second page, index 1.
     */
    public void goYearJungsan() {//연말정산
    	MainActivity.pager.setCurrentItem(1);
	}
    
	/**
	 * Performs an HTTP GET and returns the response body; line breaks are dropped because readLine
	 * strips them and none are added back.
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
	    StringBuffer sb = new StringBuffer();
	    
	    String line = "";
	    // Lines are joined with no separator, so "{\n\"a\":1}" becomes "{\"a\":1}", which is still
	    // valid JSON.
	    while( ( line = br.readLine()) != null){
	        sb.append(line);
	    }
	
	    data = sb.toString();
	    br.close();
	
	    sb.setLength(0);
	
	    }catch(Exception e){
	      Log.d("Exception while downloading url", e.toString());
	    }finally{
	        if (iStream != null) {
	            // Only closing the stream here can throw the declared IOException.
	            iStream.close();
	        }
	    }
	    return data;
	}
}
