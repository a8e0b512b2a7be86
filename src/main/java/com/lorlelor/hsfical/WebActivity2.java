/*
 * Opens the "linkurl" extra in a WebView with JavaScript and DOM storage on, and puts the "title"
 * extra in the custom action bar. A WebViewClient keeps followed links inside the view and shows
 * the CDialog loading indicator while a page loads. On a load error it replaces the page with a
 * short local notice and adds a toast. Back walks the page history before leaving the screen, and
 * any menu item closes it.
 */
package com.lorlelor.hsfical;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows the page of the "linkurl" extra in a WebView, with the "title" extra in the action bar.
 */
@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
public class WebActivity2 extends HwaniSherlockActivity{
	WebView mWebView; // 웹뷰 선언
	// Set in onCreate; the client and the menu handler use it to show the dialog and the toast and
	// to finish the screen.
	public Activity thisActivity;
	String mpage = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.webview);
		
		thisActivity = this;
		
		mWebView = (WebView) findViewById(R.id.mwebview);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		mWebView.requestFocus();
		
		// The intent must carry extras, since getExtras is read here without a check.
		Bundle b = getIntent().getExtras();
		mpage = b.getString("linkurl");
		String title = b.getString("title");
		
		// The client is set before loadUrl, so the first load already goes through it and shows
		// the loading dialog.
		mWebView.setWebViewClient(new WebBrowserClient());
		mWebView.loadUrl(mpage);
		
		setActionBar(title, "");
	}
	
	private void setActionBar(String title,String subtitle){
        // Layers the shared MainActivity.currentColor under the actionbar_bottom drawable to form
        // the bar's background.
        Drawable colorDrawable = new ColorDrawable(MainActivity.currentColor );
        Drawable bottomDrawable = getResources().getDrawable(R.drawable.actionbar_bottom);
        LayerDrawable ld = new LayerDrawable(new Drawable[] { colorDrawable, bottomDrawable });
      
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
	        ActionBar abar = getActionBar();
	        
	        View viewActionBar = getLayoutInflater().inflate(R.layout.action_bar_home, null);
	        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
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
		// Sets the logo on the bar and turns on the Up arrow each time the options menu is
		// created.
		getActionBar().setIcon(R.drawable.logo2);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any item, including Up, closes the page.
		thisActivity.finish();
		return super.onOptionsItemSelected(item);
	}
   
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes back in the page history first, then closes the page.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	class WebBrowserClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links of the page open in this same view.
            return false;
        }
        
        @Override
   	   	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	   		super.onPageStarted(view, url, favicon);
	   		// Shown at every page start, including pages reached by links and by Back;
	   		// onPageFinished or onReceivedError hides it.
	   		CDialog.showLoading(thisActivity);
        }
        
        @Override
   	    public void onPageFinished(WebView view, String url) {
        	CDialog.hideLoading();
        }     
        
        @Override
        public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
        	CDialog.hideLoading();
        	// The notice asks the user to check the network and try again.
        	String summary = "<html><body align='center'><b>네트워크 상태를 확인하세요!.</b><br><b>확인 후 다시 시도하세요!</b></body></html>";
        	// The notice is loaded into the same view, in place of the page that failed.
        	mWebView.loadDataWithBaseURL("a", summary, "text/html", "utf-8", null);
            // The toast adds the WebView's own description of the error.
            Toast.makeText(thisActivity,"네트워크:" + description, Toast.LENGTH_SHORT).show();
        }
    }
	
}
