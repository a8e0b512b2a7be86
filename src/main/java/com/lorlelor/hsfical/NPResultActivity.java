package com.lorlelor.hsfical;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Result screen that derives age, retirement age, enrolment figures and an estimated monthly
 * pension from four year or amount strings passed in the intent, and can share a screenshot of the
 * result.
 */
public class NPResultActivity extends HwaniSherlockActivity implements AdapterView.OnItemClickListener {
	private ProgressDialog pDialog;
	
	TextView out1,out2,out3,out4,out5,out6,out7;
	LinearLayout rview;
	
	private String sendNumber;
	ImageView sendimg;
	String strID="";
	public static Activity npActivity;
	
	@SuppressLint("SimpleDateFormat")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.npresult);
        // This static field is reassigned every time this screen is created, so code outside the
        // activity can reach the latest instance.
        npActivity=this;
        
        rview = (LinearLayout) findViewById(R.id.screen);
        out1 = (TextView) findViewById(R.id.out1);
        out2 = (TextView) findViewById(R.id.out21);
        out3 = (TextView) findViewById(R.id.out22);
        out4 = (TextView) findViewById(R.id.out4);
        out5 = (TextView) findViewById(R.id.out5);
        out6 = (TextView) findViewById(R.id.out6);
        out7 = (TextView) findViewById(R.id.out7);
		Intent it = getIntent();
		
	    String in1 = it.getStringExtra("in1");
	    String in2 = it.getStringExtra("in2");
	    String in3 = it.getStringExtra("in3");
	    String in4 = it.getStringExtra("in4");
	    
        //1.나이 계산 (현재연도 - 출생연도)
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");//SimpleDateFormat을 사용하여 날짜 포맷의 틀 결정 
        Date today = new Date();//오늘 날짜를 불러옴 
      //오늘 날짜를 위에서 지정한 틀에 맞추어 넣은후 문자열로 변환 Integer.parseInt Text값 변환 
		int rOut1 = Integer.parseInt(sdf.format(today)) - Integer.parseInt(in1);
		out1.setText( String.valueOf(rOut1) ); //계산값 표시 
 	    //2.(연령) 정년퇴직 나이 표시 (출생연도 기준)
        int rOut2 ;
        if(Integer.parseInt(in1) < 1953){ rOut2 = 60;
        } else if(Integer.parseInt(in1) >1968){ rOut2=65;}
        else{ rOut2 = Math.round( (Integer.parseInt(in1) - 1953) / 4 ) + 61;}
        out2.setText( String.valueOf(rOut2) ); //계산값 표시 
	    //3.(연령) 가입 시작 나이 (가입연도 - 출생연도)
		int rOut3 = Integer.parseInt(in2) - Integer.parseInt(in1);
		out3.setText( String.valueOf(rOut3) ); //계산값 표시 
		//4.연금수령 개시연도 (출생연도 + 수령연령)  
		int rOut4 = Integer.parseInt(in1) + Integer.parseInt(in3);
		out4.setText( String.valueOf(rOut4) ); //계산값 표시 
		//5.소득의 9% - 부담금
		double rOut5 = Double.parseDouble(in4) * 0.09  ;
		out5.setText( String.format("%.1f", rOut5)  ); //계산값 표시 
		//6.정년퇴직일 경우 표시(연금받는나이)
        int rOut6 ;
        // A receipt age of 65 or more wins over the birth-year rule.
        if(Integer.parseInt(in3) >= 65){ rOut6=65;
        } else if(Integer.parseInt(in1) < 1953){ rOut6 = 60;
        } else if(Integer.parseInt(in1) >1968){ rOut6=65;}
        else{ rOut6 = Math.round( (Integer.parseInt(in1) - 1953) / 4 ) + 61;}
        out6.setText( String.valueOf(rOut6) ); //계산값 표시 	
		
	    //7.예상 국민연금 계산
  	      double np_A = 189.1771 ; //np_A : 국민연금 전체 평균소득(월)       
 	      double np_B ;
 	      if(Double.parseDouble(in4) > 389) {np_B = 389;  } else if(Double.parseDouble(in4) < 24) {np_B = 0;}
 	      else {np_B = Double.parseDouble(in4);}//소득적용(np_B): 389 상한, 24 미만은 0
  	      double np_C = Double.parseDouble(in1) ;	//np_C : 연금가입자의 가입기간(년)
  	    	// np_C starts as the birth year, then the smaller of the receipt age and rOut6 is
  	    	// added, giving the start year. For example, birth year 1960 with ages 65 and 62 gives
  	    	// 2022. A join year of 1990 then leaves 32 years.
  	    	if(rOut6 > Integer.parseInt(in3) ) {np_C = np_C + Double.parseDouble(in3);} 
  	    	else {np_C = np_C + rOut6;} //연금개시일 경우-정년or연금수령연령
  	        np_C = np_C - Double.parseDouble(in2) ; //가입기간 = 수령 개시연도 - 가입연도
  	        Log.d("=국민연금산출정보 보기==", np_A + "/" + np_B + "/" + np_C );
		//월연금 산출정보보기
			double out99_1;
		      // Band 1 counts the years from the join year, or from 1988 if earlier, to 1998. For
		      // example, 1990 gives 1998 - 1990 + 1 = 9 years, weighted by their share of np_C.
		      if(Integer.parseInt(in2) <= 1998){ out99_1 = 2.4 * (np_A + 0.75 * np_B) * (1998 - Math.max(Double.parseDouble(in2), 1988) + 1) / np_C ;
		      } else { out99_1=0;  } //구간1: 1998년까지 가입분
 			double out99_2;
 			if(Integer.parseInt(in2) <= 2007){ out99_2 = 1.8 * (np_A + np_B); 
 				// Joining in 2000 gives 8 years up to 2007. Joining in 1999 or earlier uses the
 				// flat 9.
 				if(Integer.parseInt(in2) > 1999) {out99_2 = out99_2 * (2007-Integer.parseInt(in2)+1);} else{out99_2 = out99_2 * 9 ;}
 				out99_2 = out99_2 / np_C ;
 			} else { out99_2=0;}
 			//구간3: 2008~2028년, 해마다 0.015씩 감소
					double out99_3=0;
					for (int i=2008; i<=2028; i++){
					  // The join year counts, the end year (receipt start) does not, as in band 4.
					  // Each covered year from 2008 to 2028 adds one year, with a rate falling from
					  // 1.5 in 2008 to 1.2 in 2028.
					  if(i >= Integer.parseInt(in2) && i < Integer.parseInt(in2)+np_C){
						  out99_3 = out99_3 + (1.5 - 0.015 * (i-2008)) * (np_A + np_B) * 1 / np_C ;
					  } else {out99_3 = out99_3 + 0;}
					}
			//구간4: 가입기간이 2028년을 넘는 경우
			double out99_4;
			if( (Integer.parseInt(in2)+np_C) > 2028){
				// For example, an end year of 2035 gives 2035 - 2028 - 1 = 6 years.
				out99_4 = 1.2 * (np_A + np_B) * (Integer.parseInt(in2)+np_C - 2028 - 1) / np_C ;
			} else {out99_4=0;}
			
	  Log.d("=범위값 보기==", out99_1 + "/" + out99_2 + "/" + out99_3 + "/" + out99_4 );
	double out99_5 = out99_1 + out99_2 + out99_3 + out99_4 ;
	// For example, 30 years gives a factor of 1.5 and 20 years gives 1.0; fewer than 20 shrinks
	// the sum. Dividing by 12 turns the yearly amount into a monthly one.
	out99_5 = out99_5 * ( 1 + 0.05 * (np_C - 20) ) / 12 ; // 가입기간 20년 기준 1년당 5% 가감 후 월액 환산
		 
	long rOut7;
		// The result is capped at the entered income and truncated toward zero when cast to long.
		if(out99_5 > Double.parseDouble(in4)) {rOut7=(long) Double.parseDouble(in4) ;   } else{rOut7=(long) out99_5;}   
     out7.setText( String.valueOf(rOut7) ); //계산값 표시 
        	
    	
        setActionBar("국민연금 결과", "");
	}
	
	private void setActionBar(String sTitle, String sSub) {
		Drawable colorDrawable = new ColorDrawable(MainActivity.currentColor);
		Drawable bottomDrawable = getResources().getDrawable(R.drawable.actionbar_bottom);
		LayerDrawable ld = new LayerDrawable(new Drawable[] { colorDrawable, bottomDrawable });
		
		//디바이스 버전체크
		//액션바 셋팅
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			ActionBar abar = getActionBar();
			View viewActionBar = getLayoutInflater().inflate(R.layout.action_bar_home, null);
			ActionBar.LayoutParams params = new ActionBar.LayoutParams(
		        	ActionBar.LayoutParams.WRAP_CONTENT,
		            ActionBar.LayoutParams.MATCH_PARENT,
		            Gravity.CENTER);
		    
		    TextView textviewTitle = (TextView) viewActionBar.findViewById(R.id.actionbar_textview);
		    textviewTitle.setText(sTitle);
			  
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
		
		menu.add("공유").setIcon(R.drawable.icon_share).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bResult = false;
		switch (item.getItemId()) {
		//공유
		case 0:
			// menu.add(title) gives the item id 0, so the share item lands here. Home/up and any
			// other item close the screen.
			screenShot();
			bResult = true;
			break;
		default:
			finish();
			bResult = super.onOptionsItemSelected(item);
			break;
		}
		return bResult;
	}
	
	//공유 
	public void screenShot() {
		
		View rootView = rview.getRootView();
		// The root view captures the whole window, not just the result layout.
		rootView.setDrawingCacheEnabled(true);
		Bitmap bm = rootView.getDrawingCache();
		// saveScreen sets fpath, so it has to run before fpath is read below.
		saveScreen(bm);
		if (fpath == null) return;
		
		Intent sharing = new Intent(android.content.Intent.ACTION_SEND);
		
		//파일 저장후 생성된 파일을 불러와서 이미지 표시
		File file = new File(fpath);
		Uri uri = Uri.fromFile(file);
		
		sharing.addCategory(Intent.CATEGORY_DEFAULT);		// 기본 카테고리(필수)
		sharing.putExtra(Intent.EXTRA_TITLE, "재무계산기");
		sharing.putExtra(Intent.EXTRA_STREAM, uri);
		sharing.setType("image/jpg");
		startActivity(Intent.createChooser(sharing, "공유"));
	}
	  
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}
	
	//문자열에 3자리씩 , 표시
    public String makeStringComma(String str) {
       // An empty string returns an empty string. Any other non-numeric text throws
       // NumberFormatException. For example, 1234567 becomes 1,234,567.
       if (str.length() == 0)
          return "";
       long value = Long.parseLong(str);
       DecimalFormat format = new DecimalFormat("###,###");
       return format.format(value);
    }
    
	 String fpath ;
	//공유- 스크린샷 저장 
		public void saveScreen(Bitmap bm) {
			 // The millisecond timestamp gives each share its own file name.
			 fpath = "sdcard/DCIM/hsfical" + String.valueOf( System.currentTimeMillis() ) + ".jpg";
			 
		    try {
		        FileOutputStream out = new FileOutputStream(fpath);  
		        // A failure clears fpath, so screenShot shares nothing.
		        bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		        out.close();
		    } catch (Exception e) {
		        e.printStackTrace();
		        fpath = null;
		        ToastMessageBox("이미지를 저장하지 못했습니다.");
		    }
		}
	    
	/**
	 * 간단한 시스템메시지박스(토스트) 출력
	 * @param msg 표시할 메시지
	 * */
	public void ToastMessageBox ( String msg ){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
