/*
 * Shows a paged list of news items fetched as JSON from the server and opens a detail screen for
 * the tapped item. onCreateView builds the list, then getInitData starts a MoreDataTask for page
 * 1; the scroll listener calls getMoreData for the next page once scrolling stops at the bottom.
 * MoreDataTask downloads the text through downloadUrl, turns each element of the "LIST" array into
 * a map in the shared static datalist, and refreshes ImageAdapter, which draws one row per map.
 * The static fields (datalist, myAdapter, pagenum, mScrollable and the loading views) are shared
 * between this fragment and the static task, so one list state exists at a time.
 */
package com.lorlelor.hsfical;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * 뉴스리스트 
 */
public class NewsListFragment extends AbsListViewBaseFragment {
	
	public static final int INDEX = 0;
	/**
	 * One map per news item, keyed by the JSON field names; rows read IDX, MSG, UPFILE, R_DATE and
	 * NOTECNT from it.
	 */
	static ArrayList<HashMap<String, String>> datalist;
	static ImageAdapter myAdapter = null;
	static RelativeLayout loadingLayout;
	static ProgressBar fProgress;
	static TextView fProgressTxt;
	
	String[] imageUrls = Constants.IMAGES;
	/**
	 * The page most recently requested: set to 1 by getInitData and raised by one on each
	 * getMoreData call.
	 */
	static int pagenum = 0;
	/**
	 * Cleared once a page comes back with fewer than 10 items, which ends further page requests.
	 */
	static boolean mScrollable = true; //스크롤 멈춤 
	
	DisplayImageOptions options;
	View rootView ;
	private AlertDialog mDialog;
	
	/**
	 * Written by onScroll and read by onScrollStateChanged to know whether the list bottom is on
	 * screen.
	 */
	static boolean lastitemVisibleFlag = false;
	
	String imagePath;
	int mingNum =1 ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The static flag outlives earlier instances, so it is reset here to allow paging again.
		mScrollable = true;
		
		// Image options with placeholders for loading, an empty URI and a failure, caching in
		// memory and on disk, and EXIF orientation applied.
		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.img_loader).showImageForEmptyUri(R.drawable.img_empty).showImageOnFail(R.drawable.img_error)
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
			
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.news_list, container, false);
		
		listView = (HeaderGridView) rootView.findViewById(android.R.id.list);
		loadingLayout = (RelativeLayout) rootView.findViewById(R.id.loadingLayout);
		fProgress = (ProgressBar)rootView.findViewById( R.id.fProgress );
		fProgressTxt = (TextView)rootView.findViewById( R.id.fProgressTxt );
		
		// Must exist before getInitData, which clears it.
		datalist = new ArrayList<HashMap<String,String>>(); //데이터 목록 생성
		getInitData(); //초기 데이터 서버에서 가져오기 
		
		// 스크롤바 위치잡기
		listView.smoothScrollBy(1, 300);
		
		// Assigned after the first task starts; onPostExecute runs on the main thread after
		// onCreateView returns, so myAdapter is already set when it calls notifyDataSetChanged.
		myAdapter = new ImageAdapter();
		// 데이터 설정(앱 최초 열람시 서버에서 데이터 가져오기후 실행)
		listView.setAdapter(myAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				//선택한 아이템 읽음표시삭제 
				ImageView updImg = (ImageView) view.findViewById(R.id.icon_new);
				// Hides the new-item marker on this row only; getView sets it again from the
				// database the next time the row is bound.
				updImg.setVisibility(View.INVISIBLE);
				
				//GalleryDetail 액티비티 전달 
				Intent intent = new Intent(SimpleImageActivity.thisActivity, GalleryDetail.class);
				intent.putExtra("idx", datalist.get(position).get("IDX"));
				intent.putExtra("msg", datalist.get(position).get("MSG"));
				intent.putExtra("filename", datalist.get(position).get("UPFILE"));
				// Both file extras carry the same UPFILE value.
				intent.putExtra("ofilename", datalist.get(position).get("UPFILE"));
				intent.putExtra("rdate", datalist.get(position).get("R_DATE"));
				startActivity(intent);
			}
		});
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			    // The next page is requested only when scrolling stops with the last item in view,
			    // an earlier page came back full and no page is still loading.
			    if (   scrollState == SCROLL_STATE_IDLE 
			    		&& lastitemVisibleFlag 
			    		&& mScrollable && loadingLayout.getVisibility() != View.VISIBLE ) {
			    	
			    	getMoreData();
			    }
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
				// True when the last item is on screen, e.g. first 5 plus 6 visible against 11
				// total gives 11 >= 11; an empty list gives false.
				lastitemVisibleFlag = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount);
				
			}
		});
		return rootView;
	}
	
	//추가 데이터 다운로드 
	public static void getMoreData() {
		// Raised before the check, so after page 1 this call asks for page 2.
		pagenum++;
		
		//5페이지 초과시 캐시 클리어 
		if(pagenum > 5) {
			// Every call past page 5 clears both image caches.
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();
		}
		
		// When no request is made the loading views are still shown; since the scroll listener
		// needs loadingLayout hidden, scrolling then triggers no further calls.
		if(pagenum > 1 && mScrollable){
			loadingLayout.setVisibility(View.VISIBLE);
			fProgress.setVisibility(View.VISIBLE); fProgressTxt.setVisibility(View.VISIBLE); //추가 데이터를 다운로드 받으면서 로딩창 표시 
			
			// The page number and user id are appended to the query as they are, without encoding.
			String murl = MainActivity.appDomain + "mgr/jsonNewsList.asp?page=" + pagenum;
			murl += "&user_id=" + MainActivity.strID;
			MoreDataTask moreTask = new MoreDataTask();
			moreTask.execute(new String[] { murl });
		} else {
			loadingLayout.setVisibility(View.VISIBLE);
			fProgress.setVisibility(View.VISIBLE); fProgressTxt.setVisibility(View.VISIBLE); //추가 데이터를 다운로드 받으면서 로딩창 표시 
		}
	}
	
	//추가 데이터 
	public static class MoreDataTask extends AsyncTask<String, Integer, String> {
		
	        /**
	         * Stays null if downloadUrl throws; downloadUrl itself returns an empty string when
	         * its own request fails.
	         */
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
	        	// Counts the items parsed from this page, used below to detect the last page.
	        	int childCnt =0;
	        	
	        	//첫번째페이지
	        	if(pagenum == 1) datalist.clear();
	        	
        		// Page 1 empties the list first, so a first-page result replaces old rows instead
        		// of appending.
        		JSONParser parser = new JSONParser();
				try {
					// Only ParseException is caught; if it is thrown, childCnt keeps the count
					// reached so far.
					JSONObject jsonObject = (JSONObject) parser.parse(result);
					JSONArray jarr = (JSONArray) jsonObject.get("LIST");
					for (Iterator<JSONObject> iterator = jarr.iterator(); iterator.hasNext();) {
						childCnt++;
		                JSONObject childObject = iterator.next();
		                HashMap<String, String> map = new HashMap<String, String>();
		                for (Object fieldName : childObject.keySet()) {
		                	// Every field is stored as its toString text, keyed by the JSON field
		                	// name; a JSON null is stored as empty text.
		                	map.put(fieldName.toString(), childObject.get(fieldName) == null ? "" : childObject.get(fieldName).toString());
		                }
		                datalist.add(map);
		             }
		          }catch (ParseException e) {
		                e.printStackTrace();
		          }
        		
        		// 마지막페이지 여부
        		if(childCnt < 10) {
        			// A short page marks the end, e.g. 7 items stops all later requests until
        			// mScrollable is reset.
        			mScrollable = false;
        		}
                myAdapter.notifyDataSetChanged();
                loadingLayout.setVisibility(View.INVISIBLE);
                fProgress.setVisibility(View.INVISIBLE); fProgressTxt.setVisibility(View.INVISIBLE); //로딩창 내림 
                
                // Scrolls to the first row of the new page, e.g. page 3 gives position (3 - 1) *
                // 10 = 20.
                if(pagenum > 1) listView.smoothScrollToPosition( (pagenum-1) * 10); //스크롤바 위치잡기 
              
        }
	}
	
	public void getInitData() {
		// 첫번째 데이터 가져오기 
		pagenum = 1;
		// Starts over at page 1 with an empty list.
		datalist.clear();
		
		String murl = MainActivity.appDomain + "mgr/jsonNewsList.asp?page=" + pagenum;
		murl += "&user_id=" + MainActivity.strID;
        MoreDataTask moreTask = new MoreDataTask();
        moreTask.execute(new String[] { murl });
		
	}
	
	/**
	 * Returns the whole response body as one string, or an empty string if anything fails; the
	 * stream is closed in finally either way.
	 */
	private static String downloadUrl(String strUrl) throws IOException {
        String data = "";
        InputStream iStream = null;
        try{
                URL url = new URL(strUrl);
                // Creating an http connection to communicate with url 
                HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection(); 
                // Connecting to url 
                urlConnection.connect(); 
                // Reading data from url 
                iStream = urlConnection.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
                StringBuffer sb  = new StringBuffer();
                String line = ""; 
                while( ( line = br.readLine())  != null){
                       // Lines are joined without separators, which drops the newlines.
                       sb.append(line);
                }

                data = sb.toString();
                br.close();
                sb.setLength(0);  

        }catch(Exception e){
                Log.d("Exception while downloading url", e.toString());
        }finally{
                if (iStream != null) iStream.close();
        }
        return data;
	}
	
	/**
	 * 데이터 삭제 
	 * */
	public class DataDeleteTask extends AsyncTask<Void, Integer, Void> {
			
		/**
		 * The delete URL gets user_id and idx appended in doInBackground, and a fixed body is
		 * POSTed to it.
		 */
		private String urlString;
		private String params = "";
		private String idx = "";
		public DataDeleteTask( String _urlString , String _idx  )
		{
			this.urlString = _urlString;
			this.idx = _idx;
		}
	
		@Override
		protected void onPreExecute(){
			
		}
	
		@Override
		protected Void doInBackground(Void... params) {
			
			// URL 만들기
			try {
				// The current user id and the item index are sent as query parameters.
				urlString += "?user_id=" + MainActivity.strID;
				urlString += "&idx=" + idx;

				Log.d("delete user_id", urlString  );
				
				// URL 설정하고 접속하기
				URL connectUrl = new URL( urlString );
	
				// Open Connection
				HttpURLConnection conn = (HttpURLConnection) connectUrl.openConnection();
	
				conn.setDoInput(true); conn.setDoOutput(true); conn.setUseCaches(false);		// Let Server
	
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Connection", "Keep-Alive");
	
				// 전송모드
				conn.setDoOutput(true);
	
				// 서버로 보내기위해서 스트림 만듬
				OutputStream os = conn.getOutputStream();
				PrintWriter out = new PrintWriter(os);
				out.println( "qt=love" );
				
				out.close();

				//(POST 방식이용시)데이터 서버 전송 여부 확인
				InputStream is = conn.getInputStream();
		        
		        InputStreamReader isr = new InputStreamReader(is);
		        BufferedReader br = new BufferedReader(isr);
		        // Reading one line waits for the server to answer; the content is ignored.
		        br.readLine();
		        br.close();
		        
			} catch ( Exception e ) {
				Log.d("Test", "exception " + e.getMessage());
			}
			
			return null;
		}
	
		@Override
		protected void onPostExecute(Void value) {
			
			try {
				// Restarts the host activity on this fragment's index so the list reloads from
				// page 1; any failure here is silently ignored.
				SimpleImageActivity.thisActivity.finish();

				Intent intent = new Intent(SimpleImageActivity.thisActivity, SimpleImageActivity.class);
				intent.putExtra(Constants.Extra.FRAGMENT_INDEX, NewsListFragment.INDEX);
				
				startActivity(intent);
            } catch ( Exception e ) { }
        }
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the record lets images fade in again when the list is next shown.
		AnimateFirstDisplayListener.displayedImages.clear();
	}
	
	/**
	 * The viewholder pattern calls the expensive ‘findViewById()’ method 
	 * only during initial construction of the view.
	 */
	private static class ViewHolder {
		TextView txtmsg;
		ImageView photo,icon_new;
		TextView txtrdate,notecnt;
	}
	
	/**
	 * Maps list positions straight onto datalist entries; getItem and getItemId both return the
	 * position itself.
	 */
	class ImageAdapter extends BaseAdapter {
		
		private LayoutInflater inflater;
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		
		ImageAdapter() {
			inflater = LayoutInflater.from( getActivity() );
		}
		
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
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			final ViewHolder holder;
			
			// A new row view is inflated and its child views stored in a ViewHolder tag; a
			// recycled view reuses that tag.
			if( convertView == null )
			{
				view = inflater.inflate( R.layout.item_news, parent, false);
				
				holder = new ViewHolder();
				
				holder.txtmsg = (TextView) view.findViewById(R.id.txtmsg);
				holder.photo = (ImageView) view.findViewById(R.id.photoView);
				holder.txtrdate = (TextView) view.findViewById(R.id.txtrdate);
				holder.notecnt = (TextView) view.findViewById(R.id.notecnt);
				holder.icon_new = (ImageView) view.findViewById(R.id.icon_new);
				
				view.setTag( holder );
				
			} else {
				holder = (ViewHolder) view.getTag();
			}
			
			// 읽음여부 표시 처리 
			String idx = datalist.get(position).get("IDX");
			// Counts unread rows in the local PUSHMSG table whose sender_idx matches this item's
			// IDX, quoted by sqlEscapeString; both visibilities are set because recycled rows keep
			// the previous state.
			int totalUnread = MainActivity.selectCount("PUSHMSG", "where read_flag='N'" + " and sender_idx=" + DatabaseUtils.sqlEscapeString(String.valueOf(idx)) );
			if (totalUnread > 0) {
				holder.icon_new.setVisibility(View.VISIBLE);
			} else {
				holder.icon_new.setVisibility(View.GONE);
			}
			
			holder.txtmsg.setText( datalist.get(position).get("MSG") );
			holder.txtrdate.setText( datalist.get(position).get("R_DATE") );
			holder.notecnt.setText ( datalist.get(position).get("NOTECNT") );

			String imgPath = datalist.get(position).get("UPFILE");
			// UPFILE is used as the image URI, and the placeholders from options show while it
			// loads or if it fails.
			ImageLoader.getInstance().displayImage( imgPath , holder.photo, options, animateFirstListener);
			
			return view;
		}
	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		
		/**
		 * Static and wrapped as synchronized, so every adapter instance shares one record of URIs
		 * already shown.
		 */
		static final List<String> displayedImages = Collections.synchronizedList( new LinkedList<String>());
		
		@Override
		public void onLoadingComplete(String imageUri, View view,  Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Each URI fades in only on its first completed load; later loads show it without
				// animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
	
	
}
