/*
 * Shows one page of the app's site in a WebView, with its own action bar and a JavaScript bridge.
 * onCreate appends the intent extra "viewpage" to MainActivity.appDomain, loads the result, and
 * uses "viewtitle" as the centred action-bar title. If neither Wi-Fi nor mobile data is connected,
 * an OK dialog ends the process instead of loading the page. Page scripts reach the two bridge
 * objects, which post their work to handler so it runs on the UI thread. WebBrowserClient keeps
 * link navigation inside this view, shows a loading dialog while each page loads, and replaces a
 * failed page with a local notice.
 */
package com.lorlelor.hsfical;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Browser;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
public class WebActivity extends HwaniSherlockActivity{
	WebView mWebView; // 웹뷰 선언
	public Activity thisActivity;
	// Full URL, built in onCreate as appDomain followed by vpage.
	String mpage = "";
	String vpage = "";
	
	
	// Created on the UI thread. JavascriptInterface methods are called on a WebView background
	// thread, so the bridges post here before touching views.
	private final Handler handler = new Handler();
	
	@Override
	@SuppressLint("JavascriptInterface")
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.webview);
		
		thisActivity = this;
		
		mWebView = (WebView) findViewById(R.id.mwebview);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		
		WebSettings settings = mWebView.getSettings();
		// JavaScript is required for the page to reach the HybridApp and HybridApp2 objects
		// registered below.
		settings.setJavaScriptEnabled(true);
		mWebView.requestFocus();
	        	settings.setDomStorageEnabled(true);
	        	settings.setSavePassword(false);
	        	settings.setDatabaseEnabled(true);
	        	settings.setDatabasePath("/data/data/" +  getPackageName() + "/database");
			
			// The second argument is the global name a page script uses, for example
			// HybridApp.setMessage(text).
			mWebView.addJavascriptInterface(new AndroidBridge(), "HybridApp");
			mWebView.addJavascriptInterface(new AndroidBridge2(), "HybridApp2");
		
			mpage = MainActivity.appDomain;
			
			// The extras are dereferenced without a check, so the starting intent must carry a
			// Bundle that includes viewpage.
			Bundle b = getIntent().getExtras();
			vpage = b.getString("viewpage");
			String title = b.getString("viewtitle");
			
			// The parts are joined without a separator, so a domain ending in "/" followed by
			// "a.php" gives the domain and "a.php" directly joined; any slash must come from one
			// of the two parts.
			mpage += vpage;
			Log.e("MMMMMM", mpage);
			
		if(!isNetworkConnected(this)){
			
			// The dialog is used only for its spinner and message; the progress values are never
			// advanced.
			ProgressDialog dialog = new ProgressDialog(thisActivity);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage(thisActivity.getText(R.string.net_error));
			dialog.setProgress(0);
	        dialog.setMax(100);
	        
	        dialog.setButton("확인", new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	                dialog.cancel();
	                finish();
	                // Ends the whole process, not only this activity.
	                System.exit(0);//어플리케이션이 강제 종료된다. 리턴값이 0이면 정상종료 / 1이면 강제종료 
	            }
	        });
		 
	        dialog.show();
		       
		}else
	
		mWebView.loadUrl(mpage);
        
		// Runs in both the offline and the online case, so the title is set even when no page is
		// loaded.
		setActionBar(title, "");
		
		mWebView.setWebViewClient(new WebBrowserClient());
		
	}
	
	// Layers the theme colour from MainActivity.currentColor under the actionbar_bottom drawable
	// and puts a centred custom title view in place of the standard title. Below Honeycomb, it
	// does nothing.
	private void setActionBar(String title,String subtitle){
        Drawable colorDrawable = new ColorDrawable(MainActivity.currentColor );
        Drawable bottomDrawable = getResources().getDrawable(R.drawable.actionbar_bottom);
        LayerDrawable ld = new LayerDrawable(new Drawable[] { colorDrawable, bottomDrawable });
        
      
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
	        ActionBar abar = getActionBar();
	        
	        View viewActionBar = getLayoutInflater().inflate(R.layout.action_bar_home, null);
	        ActionBar.LayoutParams params = new ActionBar.LayoutParams(//Center the textview in the ActionBar !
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
	 
   @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getActionBar().setIcon(R.drawable.logo2);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		// Item id 0 is consumed without any action. Every other item, including the home/up
		// button, finishes the activity and is then passed to the superclass.
		switch (item.getItemId()) {
		case 0:
			result = true;
			break;
		default:
				thisActivity.finish();
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}
	
	void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
	
	 public void showAlert(String message) {
	        AlertDialog ad = new AlertDialog.Builder(this).create();
	        // Because the dialog cannot be cancelled, only OK closes it.
	        ad.setCancelable(false); // This blocks the 'BACK' button
	        ad.setMessage(message);
	        ad.setButton("OK", new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	                dialog.dismiss();
	            }
	        });
        ad.show();
	    }
	
	// Returns true when either the mobile network or Wi-Fi reports a connection.
	public boolean isNetworkConnected(Context context) {
	    boolean isConnected = false;
	    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	    NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    // Only mobile and Wi-Fi count. Any other network type is reported as not connected; a
	    // device without a mobile radio has no mobile info.
	    if((mobile != null && mobile.isConnected()) || wifi.isConnected()) {
	        isConnected = true;
	    }
	    return isConnected;
	}
   
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		default:
			break;
		}
		// Returning true for every key code means no key-down event reaches the default handling.
		return true;
	}
	
	// The object exposed to page scripts as HybridApp.
	private class AndroidBridge {
		@JavascriptInterface
		public void setMessage(final String message) { // must be final    
			handler.post(new Runnable() {    
				@Override
				public void run() {        
					
					// The alert is always shown. A toast follows for any message other than
					// "loginok" or "logoutok"; the two remaining branches do the same thing.
					showAlert(message);
					
					Log.i("HybridApp", "setMessage("+message+")");  
					
					if(message.equals("loginok")||message.equals("logoutok")){
					}else if(message.equals("성공적으로 처리하였습니다.")){
					showToast(message);
					}else{
						showToast(message);
					}
					}    
				});
			}  
	}
	
	
	@SuppressWarnings("unused")
	private class AndroidBridge2 {
		   @JavascriptInterface
	   public void showImg(final String imageUrl) { // must be final    
		
		   handler.post(new Runnable() {    

		    @Override
		    public void run() {        
		    
		    	 // htmlEncode escapes quotes and angle brackets, so imageUrl cannot close the src
		    	 // attribute or add markup.
		    	 String imgHtml = "<html><head><style type='text/css'>body{margin:auto auto;text-align:center;}</style></head><body><img src='"+TextUtils.htmlEncode(imageUrl)+"' width='400'/></body></html>";
		    	 
		    	 // The generated page has an empty base URL, so the image address has to be
		    	 // absolute.
		    	 mWebView.loadDataWithBaseURL("", imgHtml, "text/html", "utf-8", "");
		    	 mWebView.getSettings().setBuiltInZoomControls(true);
		    	 
		   }
		   
		    });
		   }
		  }
	
	
	class WebBrowserClient extends WebViewClient {
        @Override
        public void onLoadResource(WebView view, String url) {
        	if(url.indexOf("tab_")>0 || url.indexOf("tab2_")>0 || url.indexOf("tab3_")>0){}
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A link followed inside the page is loaded by this WebView itself.
            view.loadUrl(url);
            return (true); // 상위 웹뷰에서 url로딩을 하지 않도록 true를 넘김
        }
        
        @Override
   	   	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	   		super.onPageStarted(view, url, favicon);
	   		// Every page start shows the loading dialog, and onPageFinished hides it, so the two
	   		// calls stay paired for each load.
	   		CDialog.showLoading(thisActivity);
        }
        
        @Override
   	    public void onPageFinished(WebView view, String url) {
        	CDialog.hideLoading();
        }     
        
        /**
         * Replaces the failed page with a local notice asking the user to check the network, and
         * shows the WebView's error description in a toast.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
            
        	String summary = "<html><body align='center'><b>네트워크 상태를 확인하세요!.</b><br><b>확인 후 다시 시도하세요!</b></body></html>";
        	mWebView.loadDataWithBaseURL("a", summary, "text/html", "utf-8", null);

          Toast.makeText(thisActivity,"네트워크:" + description, Toast.LENGTH_SHORT).show();

            }
    
		 /**
		  * Opens the URL in an external app through ACTION_VIEW. EXTRA_APPLICATION_ID carries this
		  * package name, so a browser can reuse one window for all URLs sent by this app.
		  */
		 public void loadkakao(String url){
	            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	            it.addCategory(Intent.CATEGORY_BROWSABLE);
	            it.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
	            startActivity(it);
		 }
    }
	
}
