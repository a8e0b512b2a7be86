/*
 * Receives push messages and registration callbacks from the GCM client library. On each message,
 * onMessage names a per-user database and puts a new helper in MainActivity.helper. It then holds
 * a wake lock while handleMessage stores the message as an unread PUSHMSG row, rebroadcasts the
 * unread count as a badge, and opens the popup activity. A status-bar notification is also shown
 * when MainActivity does not report a foreground state. On registration, the id is posted by
 * GCMRegisterSaveTask and saved under "registration_id" in default shared preferences, but only
 * when no id is stored yet.
 */
package com.lorlelor.hsfical;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint({ "Wakelock", "NewApi" })
public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "GCMIntentService";
	private ArrayList<Intent> mMessageList = null;
	// Holds the intent most recently passed to handleMessage.
	private Intent mLastPushIntent;

	// Starts as "aa.db" and is replaced in onMessage by the app_user_id resource plus ".db";
	// openDatabase opens whichever value is current.
	String DB_NAME = "aa.db";
	// Assigned only by openDatabase.
	SQLiteDatabase db;

	@Override
	protected void onError(Context context, String errorId) {
		Log.d(TAG, "onUnregistered() called!! arg1 = " + errorId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {

		// 앱아이디가 포함된 db명을 생성함
		DB_NAME = getString(R.string.app_user_id)+".db";
		// getWritableDatabase를 호출하면 DB_NAME DB파일을 오픈하고 없으면 새로 생성한다.
		MainActivity.helper = new HwaniSQLiteOpenHelper(context, DB_NAME, null, 3);
		
		Log.d(TAG, "onMessage() called!! intent = " + intent.toString());
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		
		// FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on when acquired, so a
		// message arriving while the device sleeps wakes the display before the popup starts.
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
		wl.acquire();
		// handleMessage runs synchronously between acquire and release, so the lock covers the
		// database insert, badge broadcast and popup launch.
		handleMessage(context, intent);
		wl.release();
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.d(TAG, "***1*onRegistered() called!! registrationId = " + registrationId);
		// getUserPhone returns null when "user_phone" has not been saved in preferences.
		Log.d(TAG, "***2*onRegistered() called!! registrationId = " + getUserPhone(context));
		
		
		// The id is sent to the server only when no registration id is stored yet in
		// preferences. The new id is stored afterwards, inside setGCMRegisterIdSendToServer.
		if (getRegistrationId() == null) {
			setGCMRegisterIdSendToServer(context,  getUserPhone(context), registrationId);
		}
	}
	
	
	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.d(TAG, "onUnregistered() called!! arg1 = " + registrationId);
	}

	// Builds the endpoint as Constants.URL plus "saveGcmRegId.asp" and reads the line number and
	// device id from TelephonyManager. It starts GCMRegisterSaveTask in the background and then
	// stores reg_id locally.
	public static void setGCMRegisterIdSendToServer(Context context, String phone, String reg_id) {
		PreferenceManager.getDefaultSharedPreferences(context);

		String api_url = "";

		try{
		    api_url = Constants.URL;   
		    api_url +="saveGcmRegId.asp";

		}catch(Exception e)
		{

		}
		
		TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String user_tel = "";
		String user_device = "";
		
		// With no line number available, the device id fills both user_tel and user_device; a
		// device with neither sends both empty.
		if (telManager.getLine1Number() != null) {
			user_tel = telManager.getLine1Number().toString();
			user_device = telManager.getDeviceId().toString();
		} else if (telManager.getDeviceId() != null) {
			user_tel = telManager.getDeviceId().toString();
			user_device = telManager.getDeviceId().toString();
		}
		// 국가번호(+82)를 국내 번호 형식으로 바꿈
		user_tel = user_tel.replace("+82", "0");
		
		// By here every "+82" in user_tel has become "0", so "+821012345678" is sent as
		// "01012345678".
		new GCMRegisterSaveTask(api_url, reg_id, user_tel, user_device).execute();

    // The id is saved right after execute() returns, before the upload finishes. A later
    // onRegistered therefore finds a stored id and skips sending, whatever the upload's outcome.
    setRegistrationId(context, reg_id);
		
	}

  private void updateGCMRegisterIdSendToServer(Context context, String phone, String reg_id) {

  }

	// Checks up to 100 running tasks and returns true as soon as a task's top activity has exactly
	// this fully qualified class name.
	private boolean isRunningActivity(Context context, String activity_name) {
		ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks  = activityManager.getRunningTasks(100);
		
		for (ActivityManager.RunningTaskInfo info:tasks) {
			if ( info.topActivity.getClassName().equals(activity_name) ) {
				Log.e(TAG, "Activity Running - " + activity_name);
				return true;
			}
		}
		
		return false;
	}

	private boolean isRunningApplication(Context context) {
		// Always reports the application as not running.
		return false;
	}

	// Opens or creates DB_NAME in private mode and counts sqlite_master entries named PUSHMSG. The
	// count is only logged; the table is not created here. Any exception, including an empty
	// cursor, is logged and swallowed.
	private void openDatabase(){
		try{		
		db = openOrCreateDatabase(DB_NAME,
		        MODE_PRIVATE, null);

		//테이블 체크
		Log.w("database test==11===>" , " Database create="+db.getPath());
		String sql = "SELECT count(*) as Total FROM sqlite_master WHERE name='PUSHMSG'";
		Cursor cursor = db.rawQuery(sql, null);

		int index = cursor.getColumnIndex("Total");
		cursor.moveToNext();
		int aTotal = cursor.getInt(index);

		if (aTotal > 0) {
			Log.w("database test==22===>" , " 컬럼명이 존재="+aTotal);
			
		}

		}catch(Exception e){
		   Log.d("======>", e.toString());
		} 
		
	}

	private void handleMessage(Context context, Intent intent) {
		
		mLastPushIntent = intent;
		// A missing extra comes back as null and is stored as a null column value below.
		String idx = intent.getStringExtra("send_idx");
		String push_sid = intent.getStringExtra("sender_id");
		String push_snm = intent.getStringExtra("sender_name");
		String push_msg = intent.getStringExtra("message");
		String push_img = intent.getStringExtra("image");  // 푸쉬알림과 별개로 팝업내용에 포함될 이미지
		String push_link = intent.getStringExtra("link");
		String push_sdate = intent.getStringExtra("send_date");
		
		Log.e(TAG, "onMessage() - idx : " + idx + " push_msg : " + push_msg + "/" + push_img);
		
		// 푸쉬메시지를 db에 추가함.
		ContentValues values = new ContentValues();
		values.put("sender_idx", idx);
		values.put("sender_id", push_sid);
		values.put("sender_name", push_snm);
		values.put("push_msg", push_msg);
		values.put("push_image", push_img);
		values.put("push_link", push_link);
		values.put("send_date", push_sdate);
		// rdate is the day of reception in the device's time zone, as year-month-day.
		values.put("rdate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		// "N" marks the row unread; refreshBadge counts exactly these rows.
		values.put("read_flag", "N");
		
		// The insert must come before refreshBadge so that the new message is included in the
		// badge count.
		MainActivity.insert("PUSHMSG", values);
		
		// 읽지 않은 메시지 수로 뱃지를 갱신함
		refreshBadge();

		Log.e("ONMESSAGE", "==="+MainActivity.getWasForegroundState());
		
		// In the foreground only the popup is shown; otherwise a notification is posted first and
		// the popup is launched as well.
		if (MainActivity.getWasForegroundState()) {
			Log.d(TAG, "getWasForegroundState() = true ");
			
			// 앱실행중 푸쉬메시지가 수신되면 팝업으로 보여줌
			showPushPopupActivity(getApplicationContext(), push_sid, push_snm, push_msg, push_img, push_link, push_sdate);
		} else {
			Log.d(TAG, "333isRunningApplication() = false ");

			// 노티피케이션 띄우기
			showNotification(getApplicationContext(), push_sid, push_snm, push_msg, push_img, push_link, push_sdate);
			
			// 현재앱이 비 실행상태면 백그라운드로 팝업 실행
			showPushPopupActivity(getApplicationContext(), push_sid, push_snm, push_msg, push_img, push_link, push_sdate);
		}
	}

	private void refreshBadge() {
		// The unread count comes from MainActivity.selectCount over PUSHMSG rows whose read_flag
		// is 'N'.
		int newCount = MainActivity.selectCount( "PUSHMSG", "where  read_flag='N' ");
		
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", newCount);
		// The package and class names are built from "com.mbizapp." plus MainActivity.strID, so
		// receivers of this action match the badge to that package.
		intent.putExtra("badge_count_package_name", "com.mbizapp."+MainActivity.strID);
		intent.putExtra("badge_count_class_name", "com.mbizapp."+MainActivity.strID+".MainActivity");
		sendBroadcast(intent);
		
	}


	// Only the message, image and link reach PushPopupActivity as extras.
	private void showPushPopupActivity(Context context, String push_sid, String push_snm, String push_msg, String push_img, String push_link, String push_sdate) {
		Intent pushPopupIntent = new Intent(context, PushPopupActivity.class);
		pushPopupIntent.putExtra("push_msg", push_msg);
		pushPopupIntent.putExtra("push_img", push_img);
		pushPopupIntent.putExtra("push_link", push_link);
		
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
		// extras, so each popup carries the latest message.
		PendingIntent pending = PendingIntent.getActivity(getApplicationContext(), 0, pushPopupIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	 	try {
			// send() starts the activity immediately without user interaction; a CanceledException
			// is only printed.
			pending.send();
			} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}
		
	}
	
	
	
	// Posts a notification whose tap opens MainActivity, with push_link passed as the "viewmode"
	// extra.
	private void showNotification(Context context, String push_sid, String push_snm, String push_msg, String push_img, String push_link, String push_sdate) {
		NotificationManager mNM = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(
				R.drawable.stat_notify_push,
				push_msg,
				System.currentTimeMillis());
		
		/*
		 * 노티피케이션 설정
		 */
        Intent intent = new Intent(context, MainActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra("viewmode", push_link);
          
      PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
      // recoverBuilder copies the icon, ticker text and timestamp from the legacy Notification,
      // then the title, text and tap intent are set on it.
      notification = Notification.Builder.recoverBuilder(context, notification).setContentTitle(context.getString(R.string.push_alarm_label)).setContentText(push_msg).setContentIntent(contentIntent).build();
      
      notification.defaults |= Notification.DEFAULT_SOUND;
      // Sound uses the system default, and FLAG_AUTO_CANCEL removes the notification once it is
      // tapped.
      notification.flags |= Notification.FLAG_AUTO_CANCEL;
      // The fixed id R.string.push_alarm_label means each new message replaces the previous
      // notification instead of stacking.
      mNM.notify(R.string.push_alarm_label, notification);
	}
	
	static public void cancelNotification(Context context) {
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE); 
	    // Uses the same fixed id as showNotification, so it removes that single notification.
	    notificationManager.cancel(R.string.push_alarm_label); 
	}
	
	// Returns null when no id is stored, or when reading the key throws.
	public String getRegistrationId() {
		String registrationId = null;
	  SharedPreferences shrdPref = PreferenceManager.getDefaultSharedPreferences( getApplicationContext() );
	   
	    try {
	    registrationId =  shrdPref.getString("registration_id", null);
	    } catch (Exception e) { }
	    
	    return registrationId;
  }
	
	
	
	public static void setRegistrationId(Context context, String registrationId) {


    SharedPreferences shrdPref = PreferenceManager
        .getDefaultSharedPreferences(context);

    SharedPreferences.Editor editor = shrdPref.edit();

    editor.putString("registration_id", registrationId);

    // commit() writes synchronously, so the id is on disk before this method returns.
    editor.commit();
  }
	
	/**
	* Stored as prf.
	*/
	protected String  getUserPhone(Context context) {
    
		// Null is returned when "user_phone" is absent or cannot be read as a string.
		String userPhone = null;
    
		SharedPreferences shrdPref = PreferenceManager.getDefaultSharedPreferences( context );
    
		try {
			
      userPhone = shrdPref.getString( "user_phone", null );
			
    } catch (Exception e) { }
    
	    return userPhone;
	}
	
	// Appends "&mem_id=" plus the EUC-KR URL-encoded member id to the given URL, so api_url should
	// already contain a query string. It POSTs the body "qt=love" and logs the first response
	// line; any exception is only logged.
	public class MsgFeedbackTask extends AsyncTask<Void, Integer, Void>{
		private String  mem_id;
		private String urlString;
		
	    public MsgFeedbackTask(String api_url, String mem_id){
	        this.urlString=api_url;
	        this.mem_id=mem_id;
	    }

		@Override
		protected void onPreExecute() {
			}

		@Override
		protected Void doInBackground(Void... unused) {
			try {
				// 메시지 피드백 웹 api 호출
				String encodedMemId =  URLEncoder.encode(mem_id,"euc-kr");
				// urlString is changed in place, so the field holds the full request URL after
				// this line.
				urlString +="&mem_id="+encodedMemId;

		        URL connectUrl = new URL(urlString);

		        HttpURLConnection conn = (HttpURLConnection) connectUrl.openConnection();
		        conn.setDoInput(true);
		        conn.setDoOutput(true);
		        conn.setUseCaches(false);

		        conn.setRequestMethod("POST");
		        conn.setRequestProperty("Connection", "Keep-Alive");
		        conn.setDoOutput(true);

		        OutputStream os = conn.getOutputStream();
				
		        PrintWriter out = new PrintWriter(os);
			    // println adds a line separator after "qt=love"; closing the writer also closes
			    // the connection's output stream.
			    out.println("qt=love");
			    out.close();
			    Log.e("DDDDDD", connectUrl.toString());
			    
			    // getInputStream sends the request and reads the reply; a non-success status
			    // raises an IOException that is caught below.
			    InputStream is = conn.getInputStream();
		        InputStreamReader isr = new InputStreamReader(is);
		        
		        Log.e("DDDDDD", isr.toString());
		        
		        BufferedReader br = new BufferedReader(isr);
		        Log.e("DDDDDD", br.readLine());
		        br.close();
			} catch (Exception e) {
				Log.d("Test", "exception " + e.getMessage());
			}

			return null;
		}
		
		@Override
		protected void onPostExecute(Void unused) {
            // Runs on the UI thread after doInBackground, whether or not the request succeeded.
            Log.e("EEEEE", "결과값 보냈음다.");
            
		}
	}

}
