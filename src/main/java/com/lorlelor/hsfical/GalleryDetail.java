/*
 * Shows one news item in detail: its text, an image fetched in the background, and a list of notes
 * from the server, with a rating bar and text box for posting a note. onCreate reads the item from
 * the intent extras, marks matching PUSHMSG rows read, broadcasts the unread count as a badge,
 * then starts getNoteList and viewPhoto. Posting runs NoteWriter and deleting runs NoteDelete, and
 * both end by calling getNoteList, which runs NoteListTask and then setDataToListView to refill
 * the ListView. The fields item_idx, creator_name, rbValue and noteMsg are set on the UI thread
 * before the tasks read them in the background.
 */
package com.lorlelor.hsfical;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class GalleryDetail extends Activity {
	
	LinearLayout layout;
	LinearLayout.LayoutParams layparam;
	
	/**
	 * Static, so every instance shares it; onCreate sets it from the app_user_id string resource,
	 * and it goes into every server URL and the badge package name.
	 */
	public static String strID="";
	
	public ImageView imageView;
	List<NoteBean> arrayList;
	NoteAdapter noteAdapter;
	NoteBean selectedNote;
	
	String noteMsg;
	TelephonyManager mgr;	
	
	Button noteBtn;
	EditText noteText;
	RatingBar rb;
	
	/**
	 * onCreate replaces this value with an appDomain path, so notes are posted there while listing
	 * and deleting use mbizDomain.
	 */
	String urlString=MainActivity.mbizDomain+"app/saveGalleryNote.asp";
	
	ProgressDialog pDialog;
	
	/**
	 * Parsed from the "idx" extra and sent as item_idx with the list and save requests.
	 */
	int item_idx=0;
	/**
	 * Holds the line number or device id, or stays empty if both are null; it is sent as the
	 * note's author and later compared to decide who may delete a note.
	 */
	String creator_name="";
	/**
	 * Sent as starpoint when the user never touches the rating bar; after a change it holds the
	 * float as text, for example "4.5".
	 */
	String rbValue="3";
	
  	ListView listview;
  	SQLiteDatabase db;
  	
	/**
	 * Row index remembered by the item click listener so the confirm button can remove that row.
	 */
	int selectedPos=-1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.gallery_detail2);
		strID=getString(R.string.app_user_id);
		
		urlString=MainActivity.appDomain+"mgr/saveGalleryNote.asp";
		pDialog=new ProgressDialog(GalleryDetail.this);
		listview=(ListView)findViewById(android.R.id.list);

		mgr=(TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
		
		// The phone number wins; the device id is used only when no number is available.
		if(mgr.getLine1Number()!=null){
			creator_name=mgr.getLine1Number();
		}else if(mgr.getDeviceId()!=null){
			creator_name=mgr.getDeviceId().toString();
		}
		
		TextView rtext=(TextView)findViewById(R.id.ratetext);
		rb=(RatingBar)findViewById(R.id.ratingbar);
		
		rb.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener(){
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser){
				 String chkRating= String.valueOf(Float.valueOf(rating));
				 Log.d("rb=======",chkRating);
				 // The rating is stored as text, for example 4.0 becomes "4.0", and sent unchanged
				 // in the save URL.
				 rbValue=chkRating;
				 String[] rArr=chkRating.split(".");
				 Log.d("rb=======",rArr.length+"/");
			}
		});
		
		noteText=(EditText)findViewById(R.id.noteText);
	    noteBtn=(Button)findViewById(R.id.noteBtn);
	    
	    noteBtn.setOnClickListener(new View.OnClickListener(){
	    	public void onClick(View v) {
	    		noteMsg=noteText.getText().toString();
	    		// Only non-empty text starts a save; otherwise a toast asks the user to type a
	    		// comment.
	    		if(noteMsg.length()>0){
	    			
	    			Log.d("====>입력시작===>",rbValue+"/");
	    			// The shared pDialog is passed in; the task reads noteMsg from the field on
	    			// its worker thread.
	    			new NoteWriter(urlString,pDialog).execute();
	    			
	    		}else{
	    			Toast.makeText(GalleryDetail.this, "댓글을 입력하세요!",Toast.LENGTH_SHORT).show();
	    		}
	    	}
	    });
	    
	    
		Bundle b=getIntent().getExtras();
		// The "idx" extra must be a decimal integer string, since parseInt converts it into
		// item_idx.
		String idx=b.getString("idx");
		item_idx=Integer.parseInt(idx);
		
		String msg=b.getString("msg");
		final String filename=b.getString("filename");
		final String ofilename=b.getString("ofilename");
		String rdate=b.getString("rdate");
		String noteview=b.getString("note_view");

		// Only the exact value "NO" hides the rating bar and its label; a missing or other value
		// keeps them shown.
		if(noteview!=null&&noteview.equals("NO")){
			rb.setVisibility(View.GONE);
			rtext.setVisibility(View.GONE);
		}	
		
		   // Marks as read the push messages whose link is NEWS and whose sender_idx is this item.
		   ContentValues values = new ContentValues();
		   values.put("read_flag", "Y");
		   MainActivity.update("PUSHMSG", values, "push_link=? and sender_idx=?", new String[]{"NEWS",idx});
			
		   MainActivity.alarmCount();
		   // Counted after the update so the badge already excludes this item.
		   int newCount=MainActivity.selectCount("PUSHMSG","where  read_flag='N' ");
		   
	 	   // The badge package and class names are built from strID rather than from
	 	   // getPackageName.
	 	   Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
	 	   intent.putExtra("badge_count", newCount);
	 	   intent.putExtra("badge_count_package_name", "com.mbizapp."+strID); 
	 	   intent.putExtra("badge_count_class_name", "com.mbizapp."+strID+".MainActivity"); 
	 	   sendBroadcast(intent); 
		
		String stitle="";
		String title="새소식 상세보기";
		setActionBar(title,stitle);

		layout=(LinearLayout)findViewById(com.lorlelor.hsfical.R.id.image_layout);
		LinearLayout dline=(LinearLayout)findViewById(com.lorlelor.hsfical.R.id.image_dline);
		
		imageView=(ImageView)findViewById(com.lorlelor.hsfical.R.id.image_view);
       	TextView tv=(TextView)findViewById(com.lorlelor.hsfical.R.id.gallery_msg);
       	tv.setText(msg);
		
       	getNoteList();
       	// -------- 가로, 세로 길이 구하기 --------
       	DisplayMetrics metrics    = new DisplayMetrics();
       	
       	getWindowManager().getDefaultDisplay().getMetrics(metrics);
       	int widthPixels   = metrics.widthPixels; // 가로길이 절대값
       	int heightPixels  = metrics.heightPixels; // 세로길이 절대값

       	layparam=(LinearLayout.LayoutParams) layout.getLayoutParams();
		// A filename equal to the generic news icon URL means the item has no picture, so the
		// image area is hidden and squeezed to 10 pixels; viewPhoto still runs below.
		if(filename.equals(MainActivity.mbizDomain+"app/icon_news.gif")){
			layout.setVisibility(View.INVISIBLE);
			dline.setVisibility(View.INVISIBLE);
			layparam.height=10;
			layout.setLayoutParams(layparam);
		}else{
			layout.setVisibility(View.VISIBLE);
			dline.setVisibility(View.VISIBLE);
			layout.setLayoutParams(layparam);
		}
		
		// Any error starting the image load is printed and does not stop the rest of onCreate.
		try {
			viewPhoto(ofilename);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
       	// Tapping the picture opens ZoomActivity, passing the original filename under the
       	// "StringData" key.
       	imageView.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View v) {
				Intent clsIntent = new Intent(GalleryDetail.this, ZoomActivity.class );
				clsIntent.putExtra("StringData", ofilename.toString());
				GalleryDetail.this.startActivity( clsIntent );
        	}
        });
       	
       	// Clicking a note row may offer to delete it; see ListViewItemClickListener.
       	listview.setOnItemClickListener(new ListViewItemClickListener());
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void setActionBar(String title,String subtitle) {
		int currentColor=0;
		
		// ARGB colour with alpha 0xcc, drawn under the bottom line drawable in the layer list.
		currentColor=0xcc123478;
		/* Original ACtionBar Background */
		Drawable colorDrawable = new ColorDrawable(currentColor);
		/* Actionbar Bottom Line */
		Drawable bottomDrawable = getResources().getDrawable(R.drawable.actionbar_bottom);
		/* Set 2 Color and DrawActionBar */
		LayerDrawable ld = new LayerDrawable(new Drawable[] { colorDrawable, bottomDrawable });

		// The custom action bar is applied only from API 11 on; older devices keep the default
		// bar.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			ActionBar abar = getActionBar();
			View viewActionBar = getLayoutInflater().inflate(R.layout.action_bar_home, null);
			ActionBar.LayoutParams params = new ActionBar.LayoutParams(
	                ActionBar.LayoutParams.WRAP_CONTENT,
	                ActionBar.LayoutParams.MATCH_PARENT,
	                Gravity.CENTER);
			TextView textviewTitle = (TextView) viewActionBar.findViewById(R.id.actionbar_textview);
			textviewTitle.setText(title);

			// The title is shown through the centred custom view, which is why the default title
			// is switched off.
			abar.setCustomView(viewActionBar, params);
			abar.setBackgroundDrawable(ld);
			abar.setDisplayShowCustomEnabled(true);
			abar.setDisplayShowTitleEnabled(false);
			abar.setDisplayHomeAsUpEnabled(true);
			abar.setHomeButtonEnabled(true);		
		}
		
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public boolean onCreateOptionsMenu(Menu menu) {
		getActionBar().setIcon(R.drawable.logo2);
		return super.onCreateOptionsMenu(menu);
	}
    
	/**
	 * Item id 0 is consumed with no action; every other item, including the home/up button, closes
	 * this screen.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case 0:
	    	return true;
	    default:
	    	finish();
	    	return super.onOptionsItemSelected(item);
	    }
	}    

	/**
	 * Besides requesting the list for strID and item_idx, it always clears the note box and hides
	 * the keyboard, even when offline, which tidies up after a post or delete.
	 */
	public void getNoteList(){
		if (MainActivity.checkNetworkStatus(GalleryDetail.this)) {
			new NoteListTask().execute(MainActivity.mbizDomain+"app/"+strID+"/mgr/xmlNoteData.asp?user_id="+strID+"&item_idx="+item_idx);
		}else{
			Toast.makeText(GalleryDetail.this, "통신 상태가 불안정합니다.", Toast.LENGTH_SHORT).show();
		}
  
	    noteText.setText("");
	    noteText.setHint("댓글을 입력하세요.");
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(noteText.getWindowToken(), 0);
	} 
    
	
	/**
	 * Counts unread NEWLIST rows and broadcasts the second count as the badge; db is only assigned
	 * by openDatabase, so that must run first.
	 */
	public void setBadgeCnt(){
		Cursor mc1 = db.rawQuery("select count(*) as Total from NEWLIST where read_flag='N' ", null);
		int index1 = mc1.getColumnIndex("Total");
		mc1.moveToNext();
		int unreadTotal = mc1.getInt(index1);
		Log.d("====NEWLIST where read_flag='N'==",unreadTotal+"\\");
		
		Cursor c2 = db.rawQuery("select count(*) as Total from NEWLIST where read_flag='N'", null);
		int totalIndex = c2.getColumnIndex("Total");
		c2.moveToNext();
		int count = c2.getInt(totalIndex);
		
		
		 
		   Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
	       intent.putExtra("badge_count", count);
	       intent.putExtra("badge_count_package_name", getPackageName());
	       intent.putExtra("badge_count_class_name", getPackageName() + ".MainActivity");
	       sendBroadcast(intent);
	} 
    
	/**
	 * Opens or creates the per-user database named after strID; any exception is swallowed and db
	 * stays as it was.
	 */
	private void openDatabase() {
		try{
			db=SQLiteDatabase.openDatabase("data/data/"+getPackageName()+"/databases/"+strID+".db",null,SQLiteDatabase.OPEN_READWRITE| SQLiteDatabase.CREATE_IF_NECESSARY);        	
		}catch(Exception e){
		;
		}
	}
	
	/**
	 * When online, starts PhotoDetailTask on the given filename; an Exception from starting it is
	 * rethrown to the caller, while other Throwables are only printed.
	 */
	public void viewPhoto(String filename) throws Exception { 
		Log.d("Test","여기까지 오니");
		if(MainActivity.checkNetworkStatus(this)){
	        try { 
	            new PhotoDetailTask().execute(new String[]{filename}); 
	        }catch (Exception e) { 
	            throw e; 
	        }catch (Throwable t) { 
	            t.printStackTrace(); 
	        } 
		}else{ 
			Toast.makeText(this, "No Network Connection!!!", Toast.LENGTH_SHORT).show(); 
		} 
	} 
	/**
	 * Shows a Loading dialog, has ImageDownloader fill imageView from the URL on a worker thread,
	 * then dismisses the dialog.
	 */
	class PhotoDetailTask extends AsyncTask<String,Void,Void> { 
	    ProgressDialog waitingDialog; 
	    @Override 
	    protected void onPreExecute() { 
			waitingDialog = new ProgressDialog(GalleryDetail.this);
			waitingDialog.setMessage("Loading...");
			waitingDialog.show();			
			super.onPreExecute(); 
	    } 
	    @Override 
	    protected Void doInBackground(String... urls) { 
            ImageDownloader.download(urls[0], imageView);
			return null; 
	    } 
	    @Override 
	    protected void onPostExecute(Void result) { 
	        super.onPostExecute(result); 
			waitingDialog.dismiss(); 
	    } 
	}
	
	@Override
	protected void onDestroy() {
	    Log.d("OOMTEST", "onDestroy");
	    // Releases the picture's bitmap memory when the screen is destroyed.
	    recycleBitmap(imageView);
	    super.onDestroy();
	}

	/**
	 * Only BitmapDrawables are handled; after recycle the bitmap cannot be drawn, so this must run
	 * only once the view is no longer shown.
	 */
	private static void recycleBitmap(ImageView iv) {
	    Drawable d = iv.getDrawable();
	    if (d instanceof BitmapDrawable) {
	        Bitmap b = ((BitmapDrawable)d).getBitmap();
	        if(b!=null) b.recycle();
	    }
	}
	
	/**
	 * Downloads and parses the note list in the background, then hands it to setDataToListView on
	 * the UI thread.
	 */
	class NoteListTask extends AsyncTask<String, Void, Void>{
	    ProgressDialog waitingDialog; 
		  
	    @Override 
	    protected void onPreExecute() { 
			waitingDialog = new ProgressDialog(GalleryDetail.this);
			waitingDialog.setMessage("Loading...");
			waitingDialog.show();			
			super.onPreExecute(); 
	    } 
	    
		@Override
		protected Void doInBackground(String... urls) {
			
		    // Replaces arrayList wholesale; onPostExecute reads it only after this returns.
		    arrayList = new NoteParser().getData(urls[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			
	        waitingDialog.dismiss(); 
	        setDataToListView();
	        super.onPostExecute(result); 
		}
		
	}
    
	/**
	 * Sizes the list to show every row without scrolling, at 250 pixels per note, for example 4
	 * notes give a height of 1000 pixels.
	 */
	protected void setDataToListView(){
		Log.d("====toList==",arrayList.size()+"////");
		ViewGroup.LayoutParams params=listview.getLayoutParams();
		params.height=arrayList.size()*250;
		listview.setLayoutParams(params);
		
        // With an empty result no new adapter is set, so the previously shown adapter stays
        // attached.
        if (arrayList != null && arrayList.size() != 0) {
	    	noteAdapter = new NoteAdapter(this, R.layout.row_note, arrayList,mgr);
	
	        listview.setAdapter(noteAdapter);
	        int lvheight=listview.getLayoutParams().height;
	        Log.d("====lvheight==",lvheight+"////");
        }
		
	}

	/**
	 * Builds the delete URL from the item and note indexes, for example ?item_idx=12&note_idx=7.
	 */
	public void deleteNoteIdx(String itemidx,String id){
		String urlStr=MainActivity.mbizDomain+"app/"+strID+"/mgr/deleteGalleryNote.asp";
		urlStr=urlStr+"?item_idx="+itemidx+"&note_idx="+id;
		new NoteDelete(urlStr,pDialog).execute();
	}	

	 public class NoteWriter extends AsyncTask<Void, Integer, Void>{
			
			private String urlString;
			private ProgressDialog dialog;
			private String params="";
			/**
			 * Becomes true only when the request and reading of the reply finish without an
			 * exception.
			 */
			private boolean saved=false;

			public NoteWriter(String urlString, ProgressDialog dialog){
				
				this.urlString = urlString;
				this.dialog = dialog;
			}
			
			@Override
			protected void onPreExecute() {
				dialog.setMessage("등록중...");
				dialog.setIndeterminate(false);
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.setProgress(0);
				dialog.show();
			}
			
			@Override
			protected Void doInBackground(Void... params) {
				try {
					
					
					// The note text and author are URL-encoded because they travel in the query
					// string.
					String msg=URLEncoder.encode(new String(noteMsg.getBytes("UTF-8")));
					String cname=URLEncoder.encode(new String(creator_name.getBytes("UTF-8")));
					
					// All fields go in the URL, for example
					// ...?id=X&creator_name=...&msg=...&item_idx=12&starpoint=4.0; the POST body
					// carries only qt=love.
					urlString=urlString+"?id="+strID+"&creator_name="+cname+"&msg="+msg+"&item_idx="+item_idx;
					urlString=urlString+"&starpoint="+rbValue;
					
					Log.d("글만 올리는중....", urlString);
					
					URL connectUrl = new URL(urlString);

		            HttpURLConnection conn = (HttpURLConnection)connectUrl.openConnection();
		            conn.setDoInput(true);
		            conn.setDoOutput(true);
		            conn.setUseCaches(false);
		            conn.setRequestMethod("POST");
		            conn.setRequestProperty("Connection", "Keep-Alive");
		
		    		//데이터를 송신할 수 있게 설정한다. 이전에는 데이터를 io안에 넣어서 인자값을 전달했다면 
		    		//이제는 데이터를 http에 넣어서 주소값과 함꼐 전달하는 방식이다.
		            conn.setDoOutput(true);
		            
		            //매개변수를 전달할 수 있는 스트림을 연결한다.(http에다가 연결한거니까 옛날 방식처럼 주소값에 넣어서 보내면 된다.)
		            OutputStream os = conn.getOutputStream();
		            PrintWriter out = new PrintWriter(os);
		            out.println("qt=love");
		            out.close();
		            
                    //서버가 보내오는 문자를 읽기위해 InputStream을 선언하고 BufferedReader로 가져옵니다.
                    InputStream is = conn.getInputStream();
                    InputStreamReader isr = new InputStreamReader(is);
                    BufferedReader br = new BufferedReader(isr);
                    
                    // The reply line is read and discarded; getting here is what marks the note as
                    // saved.
                    br.readLine();
                      br.close();
                      saved=true;
				}catch (Exception e) {
					Log.d("Test", "exception " + e.getMessage());
				}

				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				// The dialog is the activity's shared pDialog, the same one NoteDelete uses.
				try {
					dialog.dismiss();
					Log.d("===note==", "댓글완료");
					
					// a note the server did not take stays in the box
					if(saved) getNoteList(); else Toast.makeText(GalleryDetail.this, "통신 상태가 불안정합니다.", Toast.LENGTH_SHORT).show();
					
				}catch (Exception e) {
				}
			}
		}
	

	 /**
	  * Sends the same shape of POST as NoteWriter to the prepared delete URL, without tracking
	  * success.
	  */
	 public class NoteDelete extends AsyncTask<Void, Integer, Void>{
			
			private String urlString;
			private ProgressDialog dialog;
			private String params="";

			public NoteDelete(String urlString, ProgressDialog dialog){
				
				this.urlString = urlString;
				this.dialog = dialog;
			}
			
			@Override
			protected void onPreExecute() {
				// The dialog may be null, so it is only shown and dismissed when present.
				if(dialog!=null){
					dialog.setMessage("삭제중...");
					dialog.setIndeterminate(false);
					dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					dialog.setProgress(0);
					dialog.show();
				}
			}
			
			@Override
			protected Void doInBackground(Void... params) {
				try {
					
					Log.d("댓글 삭제", urlString);
					
					URL connectUrl = new URL(urlString);

		            HttpURLConnection conn = (HttpURLConnection)connectUrl.openConnection();
		            conn.setDoInput(true);
		            conn.setDoOutput(true);
		            conn.setUseCaches(false);
		            conn.setRequestMethod("POST");
		            conn.setRequestProperty("Connection", "Keep-Alive");
		
		    		//데이터를 송신할 수 있게 설정한다. 이전에는 데이터를 io안에 넣어서 인자값을 전달했다면 
		    		//이제는 데이터를 http에 넣어서 주소값과 함꼐 전달하는 방식이다.
		            conn.setDoOutput(true);
		            
		            //매개변수를 전달할 수 있는 스트림을 연결한다.(http에다가 연결한거니까 옛날 방식처럼 주소값에 넣어서 보내면 된다.)
		            OutputStream os = conn.getOutputStream();
		            PrintWriter out = new PrintWriter(os);
		            out.println("qt=love");
		            out.close();
		            
                    //서버가 보내오는 문자를 읽기위해 InputStream을 선언하고 BufferedReader로 가져옵니다.
                    InputStream is = conn.getInputStream();
                    InputStreamReader isr = new InputStreamReader(is);
                    BufferedReader br = new BufferedReader(isr);
                    
                    // The reply body is not read; calling getInputStream above is what sends the
                    // request and waits for the response.
                    br.close();
				}catch (Exception e) {
					Log.d("Test", "exception " + e.getMessage());
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				try {
					if(dialog!=null) dialog.dismiss();
					Log.d("===note==", "삭제완료");
					
					// The list is reloaded whether or not the delete succeeded, so the server's
					// copy replaces the locally edited list.
					getNoteList();
					
				}catch (Exception e) {
				}
			}
		}
	
	
	/**
	 * Opens a delete confirmation for the clicked note, but only for notes written from this
	 * device.
	 */
	private class ListViewItemClickListener implements AdapterView.OnItemClickListener {
    	@Override
    	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    		    selectedPos=position;
    		
				AlertDialog.Builder alertDlg=new AlertDialog.Builder(view.getContext());
				
				alertDlg.setTitle("댓글 삭제 확인");

				// selectedNote and selectedPos are kept in fields because the confirm button's
				// callback reads them later.
				selectedNote = arrayList.get(position);
				String cname=selectedNote.getCreator_name();
				
	            alertDlg.setPositiveButton("확인", new DialogInterface.OnClickListener() {
	      
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                	
	                	deleteNoteIdx(selectedNote.getGallery_item_idx(),selectedNote.getIdx());
	                	// The row is removed locally right after the delete is queued, before the
	                	// server replies.
	                	arrayList.remove(selectedPos);
	                	noteAdapter.notifyDataSetChanged();
	                	
	                    dialog.dismiss();
	                }
	            });
				
	            alertDlg.setNegativeButton("취소", new DialogInterface.OnClickListener() {
	      
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                	
	                    dialog.dismiss();
	                }
	            });
	        
				// The dialog appears only when the note's creator_name equals this device's id or
				// line number; clicks on other notes do nothing.
				if((cname.equals(mgr.getDeviceId()))||(cname.equals(mgr.getLine1Number()))){
		            alertDlg.setMessage(String.format("삭제하시겠습니까?", selectedNote.getContent()));
		            alertDlg.show();
				}
    	}
    }	
}
