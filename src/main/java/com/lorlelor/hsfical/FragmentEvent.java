/*
 * Shows a grid of menu entries that are fetched as JSON from MainActivity.appDomain's menuData
 * page. The list, the adapter and the loading views are static and are shared with the static
 * MoreDataTask. The task's onPostExecute therefore updates whichever instance last ran
 * onCreateView, so those fields must be assigned before a download completes. The flow runs from
 * onCreateView, which binds the views and starts a fetch, to a background download of the response
 * text, then to parsing of its "MENU" array into string maps that replace datalist, and finally to
 * an adapter refresh that hides the loading indicators. Tapping an entry whose MENU_CODE is "01"
 * opens PVActivity.
 */
package com.lorlelor.hsfical;

import android.app.Activity;
import android.content.Intent;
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

public class FragmentEvent extends AbsListViewBaseFragment {
	private static final String ARG_POSITION = "position";

	public static final int INDEX = 1;

	static RelativeLayout loadingLayout;
	View rootView;
	Activity mactivity;
	static ImageAdapter nprdAdapter;
	DisplayImageOptions options;
	static ArrayList<HashMap<String, String>> datalist;
	/**
	 * Every fetch in this class sets pagenum to 1, so onPostExecute always clears the list before
	 * it replaces it.
	 */
	static int pagenum = 0;
	static boolean mScrollable = true;
	String[] imageUrls = Constants.IMAGES;

	static ProgressBar fProgress, mainLoading;
	static TextView fProgressTxt;

	Button topBtn;

	boolean isInterrupt = false;
	ScrollView sv;
	
	boolean progressFlag = true;

	public static FragmentEvent newInstance(int position) {

		FragmentEvent f = new FragmentEvent();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);

		return f;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		datalist = new ArrayList<HashMap<String, String>>();
		// Images show placeholders while loading and on empty or failed URIs, fade in over 500 ms,
		// and use RGB_565 to halve memory per pixel compared with ARGB_8888.
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).showImageOnLoading(R.drawable.img_loader)
				.showImageForEmptyUri(R.drawable.img_empty).showImageOnFail(R.drawable.img_error).displayer(new FadeInBitmapDisplayer(500))
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Clearing both caches on every resume makes the grid images load again from the network
		// the next time they are displayed.
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();

		Log.e("fMainTab1", "onResume");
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
		Log.e("FragmentMain", "주기=onPause()" + MainActivity.prefs.getInt("mainScroll", 0));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.main_tab, container, false);
		// These views are static because MoreDataTask, a static class, touches them in
		// onPostExecute.
		loadingLayout = (RelativeLayout) rootView.findViewById(R.id.loadingLayout);
		mainLoading = (ProgressBar) rootView.findViewById(R.id.mainLoading);
		fProgress = (ProgressBar) rootView.findViewById(R.id.fProgress);
		fProgressTxt = (TextView) rootView.findViewById(R.id.fProgressTxt);
		
		listView = (HeaderGridView) rootView.findViewById(R.id.newPrdGrid);
		listView.setTabId("Main");

		Log.e("aaaaaa", loadingLayout.getVisibility() + "///");

		// Six times the platform's default friction makes flings stop much sooner.
		listView.setFriction(ViewConfiguration.getScrollFriction() * 6);
		
		topBtn = (Button)rootView.findViewById(R.id.topbtn);
		
		topBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listView.setSelection(0);
			}
		});

		// onPostExecute runs on the main thread after this method returns, so nprdAdapter is
		// already assigned by the time the task uses it.
		getInitData();

		if (datalist == null) {
			datalist = new ArrayList<HashMap<String, String>>();
			pagenum = 1;
			getMoreData();
		}

		nprdAdapter = new ImageAdapter();
		listView.setAdapter(nprdAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// onDetach sets this flag back to true.
				progressFlag = false;
				startMenuActivity(position);
			}
		});

		return rootView;
	}


	public void getInitData() {
		// This check guards against a call made before onCreateView has bound the overlay. In that
		// case the request is still sent, but no overlay is shown.
		if (loadingLayout != null)
			loadingLayout.setVisibility(View.VISIBLE);
		pagenum = 1;
		datalist.clear();
		String murl = MainActivity.appDomain + "/mgr/menuData.asp?tab=1&page=" + pagenum;
		MoreDataTask moreTask = new MoreDataTask();
		moreTask.execute(murl);
	}


	/**
	 * This request is the same as getInitData's, but being static it can run without an instance
	 * and it does not show the loading overlay.
	 */
	public static void getMoreData() {
		pagenum = 1;
		datalist.clear();
		String murl = MainActivity.appDomain + "/mgr/menuData.asp?tab=1&page=" + pagenum;
		MoreDataTask moreTask = new MoreDataTask();
		moreTask.execute(murl);
	}

	private void startMenuActivity(int position) {

		// Each row must contain a MENU_CODE key. Codes other than "01" do nothing on tap.
		if (datalist.get(position).get("MENU_CODE").equals("01")) {
			Intent it = new Intent(MainActivity.thisActivity, PVActivity.class);
			startActivity(it);
		}

	}


	static class ViewHolder {
		TextView etitle;
		ImageView imageView;
		ProgressBar progressBar;
	}

	public class ImageAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		ImageAdapter() {
			inflater = LayoutInflater.from(getActivity());
		}

		@Override
		public int getCount() {
			return datalist.size();
		}

		/**
		 * Rows are read straight from datalist by position, so no item object is returned here.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			View view;
			view = convertView;
			if (view == null) {
				view = inflater.inflate(R.layout.item_main_menu, parent, false);
				holder = new ViewHolder();
				assert view != null;
				holder.imageView = (ImageView) view.findViewById(R.id.image);
				holder.etitle = (TextView) view.findViewById(R.id.etitle);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// The image URL is derived from MENU_URL by replacing every "01" with the row's code
			// and every "jpg" with "png". For example, "img/menu01.jpg" with code "03" becomes
			// "img/menu03.png".
			String imgPath = datalist.get(position).get("MENU_URL");

			imgPath = imgPath.replace("01", datalist.get(position).get("MENU_CODE"));
			imgPath = imgPath.replace("jpg", "png");


			ImageLoader.getInstance().displayImage(imgPath, holder.imageView, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// This retries the load once with the same URI and no listener, so a second
					// failure is not retried again.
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

			return view;
		}

	}

	public static class MoreDataTask extends AsyncTask<String, Integer, String> {
		String data = null;
		@Override
		protected String doInBackground(String... url) {
			try {
				Log.e("url==", url[0]);
				// On an exception, data stays null and that null is passed to onPostExecute. Most
				// download errors are caught inside downloadUrl, which then returns "" instead.
				data = downloadUrl(url[0]);
			} catch (Exception e) {
				Log.d("Background Task", e.toString());
			}
			return data;
		}

		
		@Override
		protected void onPostExecute(String result) {
			// If parsing below throws, datalist remains the cleared list and the grid shows no
			// entries.
			if (pagenum == 1) datalist.clear();
			try {
				ObjectMapper mapper = new ObjectMapper();

				JsonNode rootNode = mapper.readTree(result);
				JsonNode arrNode = rootNode.get("MENU");
				
				// readValue builds a new list and assigns it to the static field. The adapter
				// reads datalist on every call, so it sees the new rows.
				datalist = mapper.readValue( arrNode.toString(), new TypeReference<ArrayList<HashMap<String, String>>>(){});

			} catch (Exception e) {
				e.printStackTrace();
			}
			nprdAdapter.notifyDataSetChanged();


			// The indicators are hidden whether or not the download and parse succeeded.
			loadingLayout.setVisibility(View.GONE);
			mainLoading.setVisibility(View.GONE);
			fProgress.setVisibility(View.INVISIBLE);
			fProgressTxt.setVisibility(View.INVISIBLE);

		}

	}


	/** A method to download json data from url */
	private static String downloadUrl(String strUrl) throws IOException {
		// The catch swallows connection and read errors and returns "". Only closing the stream in
		// finally can throw IOException out of this method.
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
			// readLine strips line terminators, so the lines are joined with no separator, which
			// JSON parsing tolerates.
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			data = sb.toString();
			br.close();
			sb.setLength(0);
		} catch (Exception e) {
			Log.d("Exception while downloading url", e.toString());
		} finally {
			if (iStream != null)
				iStream.close();
		}
		return data;
	}

}
