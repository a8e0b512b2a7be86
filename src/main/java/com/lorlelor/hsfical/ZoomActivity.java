/*
 * Shows one image, whose URL comes in the "StringData" intent extra, on a black page in a WebView
 * with built-in zoom, then styles and hides the action bar. onCreate sets up the WebView, loads
 * the HTML only when Utils.isNetworkAvailable reports a connection and otherwise shows a toast,
 * and calls setActionBar last either way.
 */
package com.lorlelor.hsfical;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.mbizapp.util.Utils;

@SuppressLint("NewApi")
public class ZoomActivity extends Activity {

	WebView mWebView;
	String strID ="";
	
	@Override
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.zoomimage);

		
		mWebView = (WebView) findViewById(R.id.zwebview);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.requestFocus();
		WebSettings setting = mWebView.getSettings();
		setting.setDomStorageEnabled(true);
		setting.setSavePassword(false);
		
		strID = this.getString(R.string.app_user_id);
		Intent intent = getIntent();
		String strUrl = "";
		if(intent != null){
			// A missing extra gives null here; String.valueOf below then turns it into the text
			// "null", so the page gets src='null' instead of throwing.
			strUrl = intent.getStringExtra("StringData");
		}
		
		if(Utils.isNetworkAvailable(ZoomActivity.this)) {
			
			// the image URL is escaped so it cannot break out of the src attribute
			String data =
				"<html><head><style type='text/css'>" +
				"body{background:#000000;}"+
				"</style></head>"+
				"<body leftmargin=0><table width=100% height=100% align=center>"+
				"<tr><td valign=middle><img src='"+TextUtils.htmlEncode(String.valueOf(strUrl))+"' width='350'/></td></tr>"+
				"</table></body></html>";
			mWebView.loadDataWithBaseURL("",data,"text/html","utf-8","");
			// Zoom controls are only enabled on the path where content was loaded.
			mWebView.getSettings().setBuiltInZoomControls(true); // 줌기능 사용설정
			
		} else {
			Toast.makeText(ZoomActivity.this, "No Network Connection!!!", Toast.LENGTH_SHORT).show();
		}
		
		setActionBar("상세보기" , "");
	}

	private void setActionBar(String titleStr, String subTitleStr) {

		// The colour is read from MainActivity's static field at call time; in the LayerDrawable
		// the bottom drawable is drawn over this colour layer.
		Drawable colorDrawable = new ColorDrawable(MainActivity.currentColor);
		Drawable bottomDrawable = getResources().getDrawable(R.drawable.actionbar_bottom);
		LayerDrawable ld = new LayerDrawable(new Drawable[] { colorDrawable, bottomDrawable });

		// Level 11 is where getActionBar becomes available.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

			if (getActionBar() != null) {
				getActionBar().setBackgroundDrawable(ld);
				getActionBar().setTitle(titleStr);
				getActionBar().setDisplayHomeAsUpEnabled(true);
			}
		}

		// The bar is hidden right after being styled and titled, and the null check covers
		// activities that have no action bar.
		if (getActionBar() != null) {
			getActionBar().hide();
		}
	}
	void showToast(String msg) {
		Toast.makeText(this, msg,Toast.LENGTH_SHORT).show();
	}
	
}
