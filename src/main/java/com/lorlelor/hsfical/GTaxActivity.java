/*
 * Input screen for the gift tax calculator. The user types an amount, which is reformatted with
 * thousands separators as they type, and picks a recipient relation from a radio group mapped to
 * the codes "1" to "5" in in2. The result button sends the comma-formatted amount as "in1" and the
 * code as "in2" to GTaxResultActivity, which strips the commas and computes the tax. Reset clears
 * the field, and any menu selection closes the screen.
 */
package com.lorlelor.hsfical;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;

public class GTaxActivity extends HwaniSherlockActivity implements
    AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
  /**
   * Set to this instance in onCreate so other classes can reach the running screen.
   */
  public static Activity gtaxActivity;
  Button              resultBtn;
  Button              resetBtn;
  EditText            input1;
  RadioGroup            target;
  String              strID    = "";                        // 사용자 고유ID
  /**
   * Defaults to "1" so a result can be requested before any radio change has fired.
   */
  String                in2      = "1";

  private ProgressDialog pDialog;
  private String  sendNumber;

  @Override
  public void onCreate(Bundle savedInstanceState) {
  
    super.onCreate(savedInstanceState);
    setContentView(R.layout.gtaxmain);
    
    gtaxActivity = GTaxActivity.this;
    
    resultBtn = (Button) findViewById(R.id.btn_result);
    resetBtn = (Button) findViewById(R.id.btn_reset);
    input1 = (EditText) findViewById(R.id.input1);
    // 세자리수 쉼표 리스너
    input1.addTextChangedListener(new TextWatcher() {
      // Holds the last text this watcher wrote, so its own setText call can be recognised.
      String strAmount = "";
      
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }
      @Override
      public void afterTextChanged(Editable s) {
      }
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // setText below fires onTextChanged again; the new text then equals strAmount and is
        // skipped, which stops the recursion.
        if(!s.toString().equals(strAmount)){
          // Commas are removed before regrouping: typing a digit after "123,456" gives "123,4567"
          // → "1234567" → "1,234,567".
          strAmount = makeStringComma(s.toString().replace(",",""));
          input1.setText(strAmount);
          Editable e = input1.getText();
          // setText moves the cursor, so it is put back at the end for the next digit.
          Selection.setSelection(e, strAmount.length());
        }
      }
    });
    
    target = (RadioGroup) findViewById(R.id.targetGroup);
    target.setOnCheckedChangeListener(this);
    
    resetBtn.setOnClickListener(new View.OnClickListener() {
      //초기화 버튼 클릭시 실행완료.
      @Override
      public void onClick(View v) {
        input1.setText("");
        input1.requestFocus();
      }
    });
    resultBtn.setOnClickListener(new View.OnClickListener() {
      //결과보기 버튼 클릭시 실행완료.
      @Override
      public void onClick(View v) {
        String in1 = input1.getText().toString();
        // Only an empty field is rejected; the amount is sent with its commas, for example
        // "1,234,567".
        if(in1.equals("")){
          ToastMessageBox("증여재산을 입력 바랍니다.");
        }else{
          Intent it = new Intent(GTaxActivity.this, GTaxResultActivity.class);
          it.putExtra("in1",in1);
          it.putExtra("in2",in2);
          startActivity(it);
        }
        
      }
    });
    
    // 액션바 설정.
    setActionBar("증여세","");

  }// end of onCreate

  //-------------------------------------------------------------------------------------------------------------------------------//
  // ActionBar 설정 메서드
  private void setActionBar(String title, String subtitle) {
    // Drawable 객체 2개 생성.
    Drawable colorDrawable = new ColorDrawable(MainActivity.currentColor);
    // The current theme colour is layered under the actionbar_bottom drawable to form one
    // background.
    Drawable bottomDrawable =
        getResources().getDrawable(R.drawable.actionbar_bottom);

    // 2개의 Drawable을 레이어를 이용해 합치기.
    LayerDrawable ld = new LayerDrawable(new Drawable[] { colorDrawable,
        bottomDrawable });
    // The custom action bar is installed only on API 11 and above.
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
      // The inflated view holds the title in a centred custom view, so the built-in title is
      // hidden below.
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
  // Enables the up arrow; selecting it reaches onOptionsItemSelected, which finishes the screen.
  getSupportActionBar().setDisplayHomeAsUpEnabled(true);

  return super.onCreateOptionsMenu(menu);
}

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Every menu item, including home/up, closes this screen.
    finish(); 
      return super.onOptionsItemSelected(item);
  }
  
  // 세자름수마다 쉼표 표시 
  public String makeStringComma(String str) {
    // str must contain only digits (an optional leading minus is allowed) and fit in a long;
    // otherwise parseLong throws NumberFormatException.
    if (str.length() == 0){
      return "";
    }
    long value = Long.parseLong(str);
    // "###,###" groups digits in threes: 1234567 → "1,234,567", and 0 → "0".
    DecimalFormat format = new DecimalFormat("###,###");
    return format.format(value);
  }
  
  public void ToastMessageBox(String message){
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position,
      long id) {
    
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    // Radio ids target1 to target5 become the codes "1" to "5"; any other id leaves in2 unchanged.
    switch (checkedId) {
    case R.id.target1:
      in2 = "1";
      break;
    case R.id.target2:
      in2 = "2";
      break;
    case R.id.target3:
      in2 = "3";
      break;
    case R.id.target4:
      in2 = "4";
      break;
    case R.id.target5:
      in2 = "5";
      break;
    }
    
  }

} // end of GTaxActivity
