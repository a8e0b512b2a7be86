/*
 * Shows the gift tax result for the amount and relation code sent by GTaxActivity. onCreate
 * displays the amount as received, parses it without commas and calls resultGTAX. That method
 * subtracts the deduction for the relation, applies the bracketed rate, rounds the tax and shows
 * it with thousands separators. The share menu item renders the window into a JPEG through
 * saveScreen and opens a chooser with that file; other menu items close the screen.
 */
package com.lorlelor.hsfical;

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
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;

public class GTaxResultActivity extends HwaniSherlockActivity implements
  AdapterView.OnItemClickListener {
  /**
   * Set to this instance in onCreate so other classes can reach the running screen.
   */
  public static Activity gtaxActivity;
  Button              resultBtn;
  Button              resetBtn;
  LinearLayout          rview;
  /**
   * Path of the last screenshot written by saveScreen, or null when that write failed.
   */
  String                fpath;
  ImageView           sendimg;
  String                strID    = "";            // 사용자 고유ID
  private ProgressDialog pDialog;
  private String  sendNumber;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.gtaxresult);

    gtaxActivity = GTaxResultActivity.this;
    
    rview = (LinearLayout) findViewById(R.id.screen);

    Intent it = getIntent();
    String in1 = it.getStringExtra("in1");
    String in2 = it.getStringExtra("in2");
    
    TextView tv_in1 = (TextView) findViewById(R.id.in1);
    tv_in1.setText(in1);
    
    double a1 = 0;
    // in2 must be an integer string; GTaxActivity sends "1" to "5".
    int a2 = Integer.parseInt(in2);
    // An empty amount leaves a1 at 0, which produces a tax of 0.
    if(in1.length() > 0){
      a1 = Double.parseDouble(in1.replace(",",""));
    }
    
    resultGTAX(a1, a2);
    
    
    // 액션바 설정.
    setActionBar("증여세 결과", "");
    
  }// end of onCreate

  // -----------------------------------------------------------------------------------------------------------------//
  // ActionBar 설정 메서드
  private void setActionBar(String title, String subtitle) {
    // Drawable 객체 2개 생성.
    Drawable colorDrawable = new ColorDrawable(MainActivity.currentColor);
    Drawable bottomDrawable =
      getResources().getDrawable(R.drawable.actionbar_bottom);

    // 2개의 Drawable을 레이어를 이용해 합치기.
    LayerDrawable ld = new LayerDrawable(new Drawable[] { colorDrawable,
      bottomDrawable });
    // 액션바 배경 설정.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      // 액션바 변수 선언
      ActionBar abar = getActionBar();
      View viewActionBar =
        getLayoutInflater().inflate(R.layout.action_bar_home, null);
      ActionBar.LayoutParams params =
        new ActionBar.LayoutParams(
          ActionBar.LayoutParams.WRAP_CONTENT,
          ActionBar.LayoutParams.MATCH_PARENT,
          Gravity.CENTER);

      // 액션바 텍스트 뷰 설정.
      TextView textviewTitle =
        (TextView) viewActionBar.findViewById(R.id.actionbar_textview);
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

    // menu.add with only a title gives the item id 0, which is the case handled as share in
    // onOptionsItemSelected.
    menu.add("공유").setIcon(R.drawable.icon_share)
    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId())
    {
    // Only the share item has id 0; home/up and any other item fall through to default and close
    // the screen.
    case 0 : ///공유버튼을 눌렀을 경우
      screenShot();

      break;
      default:
        finish();
        return super.onOptionsItemSelected(item);
    }
    return true;
  }

  public void screenShot(){
    View rootView = rview.getRootView();
    // The drawing cache must be enabled before getDrawingCache returns a bitmap of the whole
    // window.
    rootView.setDrawingCacheEnabled(true);
    Bitmap bm = rootView.getDrawingCache();

    // saveScreen must run first because it sets fpath, or clears it when saving failed. new
    // File(fpath) below needs that path.
    saveScreen(bm);
    if (fpath == null) return;

    Intent sharing = new Intent(Intent.ACTION_SEND);

    File file = new File(fpath);

    Uri uri = Uri.fromFile(file); 

    sharing.addCategory(Intent.CATEGORY_DEFAULT);
    sharing.putExtra(Intent.EXTRA_TITLE, "재무계산기");   
    sharing.putExtra(Intent.EXTRA_STREAM, uri); 
    sharing.setType("image/jpg");

    startActivity(Intent.createChooser(sharing, "공유")); 

  }

  /**
   * Subtracts the deduction for the relation code (1: 60000, 2: 5000, 3: 2000, 4: 3000, 5: 500),
   * then taxes the remainder by bracket. For code 2 and 60000: 60000 − 5000 = 55000, then 9000 +
   * (55000 − 50000) × 0.3 = 10500, shown as "10,500".
   */
  public void resultGTAX(double in1, int in2){
    // 변수
    double giResult = 0;
    double giTax = 0;
    double giMoney = in1;
    int giTarget = in2;
    String gtStr = "";

    // An amount at or below the deduction leaves giResult at 0. A code outside 1 to 5 leaves both
    // giResult and the label empty, which produces a tax of 0.
    if(giTarget == 1){
      gtStr = "배우자";
      // 공제액
      if(giMoney > 60000){
        giResult = giMoney - 60000;
      }
    }else if(giTarget == 2){
      gtStr = "직계비속(성인)";
      // 공제액
      if(giMoney > 5000){
        giResult = giMoney - 5000;
      }
    }else if(giTarget == 3){
      gtStr = "직계비속(미성년자)";
      // 공제액
      if(giMoney > 2000){
        giResult = giMoney - 2000;
      }
    }else if(giTarget == 4){
      gtStr = "직계존속";
      // 공제액
      if(giMoney > 3000){
        giResult = giMoney - 3000;
      }
    }else if(giTarget == 5){
      gtStr = "기타";
      // 공제액
      if(giMoney > 500){
        giResult = giMoney - 500;
      }
    }

    // 증여대상
    TextView tv_in2 = (TextView) findViewById(R.id.in2);
    tv_in2.setText(gtStr);

    // 세금계산 (단위: 만원)
    // 1억원 이하 10%
    if(giResult <= 10000){
      giTax = giResult*0.1;
      // 1억원 초과 5억원 이하 20%, 누진공제액 1천만원
    }else if(10000 < giResult && 50000 >= giResult){
      // 1000 is the tax on the first 10000 at 10%. Each later base (9000, 24000, 104000) likewise
      // equals the tax at the top of the previous bracket, so the tax does not jump at a bracket
      // boundary.
      giTax = 1000 + ((giResult-10000)*0.2);
      // 5억원 초과 10억원 이하 30%, 누진공제액 6천만원
    }else if(50000 < giResult && 100000 >= giResult){
      giTax = 9000 + ((giResult-50000)*0.3);
      // 10억원 초과 30억원 이하 40%, 누진공제액 1억6천만원
    }else if(100000 < giResult && 300000 >= giResult){
      giTax = 24000 + ((giResult-100000)*0.4);
      // 30억원 초과 50%, 누진공제액 4억6천만원
    }else if(300000 < giResult){
      giTax = 104000 + ((giResult-300000)*0.5);
    }

    // Rounds half up to a whole number, so String.valueOf always yields a plain integer string
    // that makeStringComma can parse.
    long roundedTax = Math.round(giTax);

    TextView tv_gtax = (TextView) findViewById(R.id.gtax);
    tv_gtax.setText(makeStringComma(String.valueOf(roundedTax)));


  }


  // 세자릿수 마다 쉼표
  public String makeStringComma(String str) {
    if (str.length() == 0){
      return "";
    }
    long value = Long.parseLong(str);
    DecimalFormat format = new DecimalFormat("###,###");
    return format.format(value);
  }

  public void saveScreen(Bitmap bm) {
    // The current time in milliseconds is appended to "hsfical" to give each capture a new file
    // name.
    fpath = "sdcard/DCIM/hsfical"  + String.valueOf(System.currentTimeMillis()) + ".jpg";
    FileOutputStream out = null;
    try {
      out = new FileOutputStream(fpath);
      // The bitmap is encoded as JPEG at quality 90 into the open file stream.
      bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
      out.close();
    } catch(Exception e) {
      e.printStackTrace();
      // Clearing fpath tells screenShot to stop before building the share intent.
      fpath = null;
      ToastMessageBox("이미지를 저장하지 못했습니다.");
    }
  }

  public void ToastMessageBox(String message){
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position,
    long id) {
    
  }

} // end of GTaxResultActivity
