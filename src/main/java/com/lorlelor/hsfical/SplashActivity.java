/*
 * Runs the splash screen, which decides whether to ask for runtime permissions before handing off
 * to MainActivity. onCreate reads the permission states in init and loads the stored read_phone
 * value from ADMINTB through MainActivity's static helpers. It then either shows the accept dialog
 * or posts a delayed hand-off that saves version info and starts MainActivity. The accept button
 * leads to grantPermission; onRequestPermissionsResult then writes the result with
 * readPhoneDatabase and posts its own hand-off. isFirst keeps the hand-off from being posted twice
 * by the same instance.
 */
package com.lorlelor.hsfical;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.fasterxml.jackson.annotation.JsonCreator;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class SplashActivity extends Activity{
	public static String[] IMAGES;
    /**
     * Set to true once a delayed hand-off has been posted, so a later path in the same instance
     * does not post another.
     */
    private boolean isFirst	  = false;
	
	/**
	 * Created on the UI thread with the activity, so the delayed runnables run on the main thread,
	 * where finish and startActivity must be called.
	 */
	protected Handler pHandler = new Handler();
	int cnt = 0;
	
	ArrayList<String> aa = new ArrayList<String>();
	
	/**
	 * Assigned in showAuthDialog; mOnClickListener compares the clicked view to it by reference.
	 */
	private Button   btn_accept;
	
	
	/**
	 * Points to the most recently created instance; set in onCreate.
	 */
	public static Activity thisActivity;
	
	public class Foo {
	    public String foo;
	    public String getFoo() { return foo; }
	    public void setFoo(String foo) { this.foo = foo; }
	    @JsonCreator
	    public Foo() { }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The no-title feature must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);
		
		thisActivity = this;
		
		// Must run before the branch below, because it fills READ_PHONE_STATE, which is compared
		// at the M check.
		init();
		
		MainActivity.init(this);
		// The count is also kept for readPhoneDatabase, where it decides between update and
		// insert.
		aTotal = MainActivity.selectCount("ADMINTB","");
		
		if( aTotal  > 0 ){
			Cursor c = MainActivity.select("ADMINTB", null, null, null,null);
			// If ADMINTB holds several rows, the value from the last row read is kept.
			while(c.moveToNext()) {
				readPhone = c.getString(c.getColumnIndex("read_phone"));

				Log.e("db", readPhone);
			}
		}  
		
		Log.e("read_phoneread_phone", readPhone + "====");
		
		// An empty value means no row was read, and "-1" equals PackageManager.PERMISSION_DENIED.
		// After a grant, readPhoneDatabase stores "0", so on the next launch the dialog is skipped
		// unless the permission has since been revoked.
		if( !readPhone.equals("") && !readPhone.equals("-1")){
			// Below Marshmallow, permissions are granted at install time, so the hand-off is
			// posted without checking the permission state.
			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				if( READ_PHONE_STATE != PackageManager.PERMISSION_GRANTED ) {
					showAuthDialog();
				}else{
					if(!isFirst)
				        pHandler.postDelayed(new Runnable()
				        {
				        	@Override
				            public void run()
				            {
				        		Log.e("sp-resume2","Runnable");
				        		
				        		checkApplicationVersionInfo();
				        		
				        		cnt++;
				        		
				        		killApplication();
				                
				        		// The slide animation is applied to the transition started by
				        		// killApplication, which has just called finish and startActivity.
				        		overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
				            }
				        }, 1500);
					isFirst = true;
				}
			}else{
				if(!isFirst)
			        pHandler.postDelayed(new Runnable()
			        {
			        	@Override
			            public void run()
			            {
			        		Log.e("sp-resume2","Runnable");
			        		
			        		checkApplicationVersionInfo();
			        		
			        		cnt++;
			        		
			        		killApplication();
			                
			        		overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
			            }
			        }, 1500);
				isFirst = true;
			}
		}else {
			// With no stored grant, the dialog is shown on every API level.
			showAuthDialog();
		}
	}
	
	/**
	 * Kept as a field so the runnable posted after a granted permission can dismiss it.
	 */
	public AlertDialog ad=null;
	
	public void showAuthDialog(){
	    
		LayoutInflater inflater = (LayoutInflater)this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View layout = inflater.inflate(R.layout.preview, (ViewGroup)findViewById(R.id.pop));
	    
	    btn_accept = (Button)layout.findViewById(R.id.btn_accept);
	    btn_accept.setOnClickListener(mOnClickListener);
	    
	    ContextThemeWrapper themedContext; 
	     // The Holo dialog theme exists only from Honeycomb on, so older devices fall back to a
	     // light theme without a title bar.
	     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
	    	     themedContext = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
	    	 else 
	    		 themedContext = new ContextThemeWrapper(this, android.R.style.Theme_Light_NoTitleBar);
	     
	    AlertDialog.Builder aDialog = new AlertDialog.Builder(themedContext);
	    
	    aDialog.setView(layout);
	    
	    // The back key cannot dismiss the dialog; only the accept button moves the flow forward.
	    aDialog.setCancelable(false);
	    
	    ad = aDialog.create();
        ad.show();
        
	}
	
	View.OnClickListener mOnClickListener = new View.OnClickListener(){
		  public void onClick(View v){
			  if(v==btn_accept){
				  	  Log.e("TAG", "Button1=" + Build.VERSION.SDK_INT);
				  	  
		               // the answer goes on from onRequestPermissionsResult
		               grantPermission();
			  }
		  }
	};
	
	/**
	 * Makes sure ADMINTB has a read_phone column, then stores ps as text, either updating the
	 * existing rows or inserting one row. For example, a granted result of 0 is stored as "0".
	 */
	public void readPhoneDatabase(int ps){
		String read_ps = ""+ps;
		Log.e("read_ps", "read_ps==>" + ps + "/aTotal==>" + aTotal);
		
    	
		// Returns the CREATE statement only when the table definition contains read_phone, so an
		// empty tableSql means the column or the table is missing.
		String sql = "SELECT sql FROM sqlite_master WHERE name='ADMINTB' AND sql LIKE '%read_phone%' ";
		String tableSql = "";
		SQLiteDatabase db = MainActivity.helper.getReadableDatabase();
        Cursor c1 = db.rawQuery(sql, null);
		if (c1.moveToFirst()) {
		    do {
		    	tableSql =  c1.getString(0); 
		    }while (c1.moveToNext());
		}
		
		// older tables lack the read_phone column
		if(tableSql.length()==0)
			MainActivity.helper.onUpgrade(db, 0,1);
		
		// aTotal comes from onCreate: when positive, every row is updated (no where clause);
		// otherwise a single row is inserted.
		if( aTotal  > 0 ){
			ContentValues values = new ContentValues();
			values.put("read_phone", read_ps);
			MainActivity.update("ADMINTB", values, null, null);
		}else{
			ContentValues values = new ContentValues();
			values.put("read_phone", read_ps);
			MainActivity.insert("ADMINTB", values);
		}
	}
	
	
	@Override
	protected void onResume() {
	       super.onResume();
	   }

	/**
	 * Returns the version name saved by checkApplicationVersionInfo, or "000" if none has been
	 * saved yet.
	 */
	public String getCurrentVersionInfo(){
		
		String VersionName = null;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		
		try{
			VersionName = prefs.getString("version_name", "000");
		}catch(Exception ex){}
			return VersionName;
}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	public void onBackPressed() {
		
		// Skips the splash wait and goes straight to MainActivity.
		killApplication();

	}

	protected void finishThisActivity() {
		Intent intent = new Intent();
		 setResult(RESULT_OK, intent);
		 finish();
	}
	
	protected void killApplication() {		
		finish();
		Intent intent = new Intent(getBaseContext(), MainActivity.class);
		// CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task, which receives
		// the intent through onNewIntent, instead of stacking a new copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | 
	               Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	/**
	 * Compares the installed versionCode with the stored "version" (default 0) and saves both code
	 * and name only when the installed one is newer. For example, stored 3 and installed 4 updates
	 * both, while stored 4 and installed 4 leaves them alone. Returns the installed version name,
	 * or null when the package lookup throws.
	 */
	public String checkApplicationVersionInfo(){
		String versionName;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		try{
			PackageManager pm = getPackageManager(); 
	        PackageInfo  packageInfo = pm.getPackageInfo(getPackageName(), 0); 
	        int VERSION = packageInfo.versionCode; 
	        versionName = packageInfo.versionName;
	        
	        int old_Ver = prefs.getInt("version", 0);
	        
	        if(old_Ver < VERSION){
	        	SharedPreferences.Editor edit = prefs.edit();
	        	edit.putInt("version", VERSION);
	        	edit.putString("version_name", versionName);
	        	// commit writes synchronously, so the values are on disk before MainActivity
	        	// starts.
	        	edit.commit();
	        }
		}catch(Exception ex){
			versionName = null;
		}
		return versionName;
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	  public void init() {  
		// These states are a snapshot taken once in onCreate; a permission granted later is not
		// reflected in these fields.
		READ_PHONE_STATE = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
		READ_STORAGE_PERMISSION = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
		WRITE_STORAGE_PERMISSION = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

	}; 

	//각각에 필요한 퍼미션을 정해줘야함
	int READ_PHONE_STATE, READ_STORAGE_PERMISSION ,WRITE_STORAGE_PERMISSION;


	@TargetApi(Build.VERSION_CODES.JELLY_BEAN) 
	protected void grantPermission() {
		  // The answer arrives asynchronously in onRequestPermissionsResult with
		  // REQUEST_PERMISSION as the request code.
		  ActivityCompat.requestPermissions(this,
		  new String[] { Manifest.permission.READ_PHONE_STATE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE }, REQUEST_PERMISSION);
		 }

	
	/**
	 * The request code of grantPermission, checked in onRequestPermissionsResult.
	 */
	private final int REQUEST_PERMISSION =1;
	/**
	 * Starts as empty so the equals checks in onCreate work when ADMINTB has no rows.
	 */
	String readPhone = "";
	int aTotal = 0;
	
	@SuppressLint("Override")
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		 
		switch (requestCode) {
		 
		case REQUEST_PERMISSION: {

			// Only the first result counts, which is READ_PHONE_STATE because it is first in the
			// requested array; the storage results are ignored.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {

				 // Here grantResults[0] is PERMISSION_GRANTED (0), so "0" is written to
				 // read_phone.
				 readPhoneDatabase(grantResults[0]);

				   if(!isFirst){
				   pHandler.postDelayed(new Runnable()
			        {
			        	@Override
			            public void run()
			            {
			        	  
				        	  Log.e("TAG", "권한 허용했다...");
				        	  
				        	  // After one second, the dialog shown by showAuthDialog is closed
				        	  // before MainActivity is started.
				        	  ad.dismiss();
				        	  
				        	  checkApplicationVersionInfo();
			        		
			        		  killApplication();
				        	   
			        	  }
				        
				        }, 1000);
				   }		  
						   isFirst = true;	

			} else {

				// The dialog stays open because it cannot be cancelled, so the user can press
				// accept again to repeat the request.
				Log.e("TAG", "Permissions are denied");

			}

			return;

		}

	}

	}

}
