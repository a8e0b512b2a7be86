/*
 * Shows one step of a multi-step tax-credit entry flow for a single saved year-end record, picked
 * by the yIdx and submenu intent extras. onCreate loads that record's amounts from YEARJUNGSAN
 * into dbVal, spVal and totalPay. It loads the input rows whose menu code matches the submenu from
 * USERMAST_MENU into the static datalist and binds them through DataAdapter to a ListView
 * stretched to its full content height. Each edit in a row is comma-formatted, copied back into
 * dbVal and written at once to the record through YJItemListActivity.updateItemValue. The bottom
 * buttons open the next submenu, open the result screen after submenu 15, or close the flow;
 * ItemDataTask can instead replace datalist from a downloaded JSON menu list.
 */
package com.lorlelor.hsfical;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Activity for one submenu page; the list, its adapter, its data and the activity reference are
 * static so that static members such as showToast and ItemDataTask can reach them without an
 * instance.
 */
@SuppressLint("InflateParams")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class YJ14Activity extends HwaniSherlockActivity {
    /*****************************
     * *************** 선언 및 변수설정 ****************
     *****************************/

    public static Activity thisActivity;
    Button btm_btn1, btm_btn2, btm_btn3;
    /**
     * Static so ItemDataTask can resize it after a download; it holds the list of the most
     * recently created instance.
     */
    public static ListView listview;
    TextView yjintitle;
    /**
     * Static adapter shared with ItemDataTask, which calls notifyDataSetChanged on it after
     * replacing datalist.
     */
    static DataAdapter adapter;
    /**
     * One map per input row with keys such as MENU_CODE and MENU_NAME; getView reads it by
     * position, so its order fixes which row sits at which position.
     */
    static ArrayList<HashMap<String, String>> datalist;
    /**
     * Set true in onStart and false in onDestroy, so it reads as a flag for whether this screen
     * has started and not yet been destroyed.
     */
    public static boolean liveChk = false;

    String yTitle, yIdx, submenu;
    /**
     * Amounts for record columns in59 through in103: index i holds column in(i+59), so row code
     * INnnn maps to index nnn-1, for example IN013 to dbVal[12] and column in71.
     */
    int[] dbVal = new int[45];
    /**
     * Spinner choices stored in out1..out5; indexes 0 to 4 match row codes IN022 to IN026 on the
     * education submenu.
     */
    int[] spVal = new int[5];

    /**
     * Value of record column in1, passed to YJUtil.autoMedical as the base for the medical
     * auto-calculation.
     */
    int totalPay = 0;
    int onStartCount = 0;
    /**
     * Activity Event-method
     **/
    // Activity 생성
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yj_inlist2);
        // 엑티비티 지정
        thisActivity = this;
        Intent it = getIntent();
        // submenu must be present: it is compared with equals and later parsed as an integer, so a
        // missing extra throws.
        yTitle = it.getStringExtra("yTitle");
        yIdx = it.getStringExtra("yIdx");
        submenu = it.getStringExtra("submenu");

        setActionBar(yTitle, "");

       // "10" gives the reduction label and "11" to "15" give the credit label plus a category;
       // any other value keeps the plain credit label.
       String subTitle = "세액공제";
        if (submenu.equals("10")) {
            subTitle = "세액감면";
        } else if (submenu.equals("11")) {
            subTitle = "세액공제"+"(연금/보험료)";
        } else if (submenu.equals("12")) {
            subTitle = "세액공제"+"(의료비)";
        } else if (submenu.equals("13")) {
            subTitle = "세액공제"+"(교육비)";
        } else if (submenu.equals("14")) {
            subTitle = "세액공제"+"(기부금)";
        } else if (submenu.equals("15")) {
            subTitle = "세액공제"+"(기타)";
        }

        // If several rows match the idx, the values of the last row read stay, which is the oldest
        // by the descending rdate order.
        Cursor cr = MainActivity.select("YEARJUNGSAN", YearJungsanActivity.YJ_COL, "idx=?", new String[]{yIdx}, "rdate desc");
        while (cr.moveToNext()) {
            totalPay = cr.getInt(cr.getColumnIndex("in1"));
            for (int i = 0; i < 45; i++) {
                // Fills dbVal from in59 upward; for example i = 0 reads in59 and i = 44 reads
                // in103.
                dbVal[i] = cr.getInt(cr.getColumnIndex("in" + (i + 59)));
            }

            // The five stored spinner indexes for the education rows, restored later with
            // setSelection.
            spVal[0] = cr.getInt(cr.getColumnIndex("out1"));
            spVal[1] = cr.getInt(cr.getColumnIndex("out2"));
            spVal[2] = cr.getInt(cr.getColumnIndex("out3"));
            spVal[3] = cr.getInt(cr.getColumnIndex("out4"));
            spVal[4] = cr.getInt(cr.getColumnIndex("out5"));
        }
        cr.close();

        // Rebuilt on each onCreate; since it is static, a newly created page replaces the rows of
        // any earlier one.
        datalist = new ArrayList<HashMap<String, String>>();
        // WHERE절 입니다.
        String whereStr = " menu_code like 'YJ" + submenu + "_IN%' ";

        // Matches codes such as YJ13_IN001 for submenu "13"; sorting by menu_code keeps the rows
        // in code order, which the fixed positions used by the medical auto-calculation depend on.
        Cursor cr2 = MainActivity.select2("USERMAST_MENU", MainActivity.MENU_COL, whereStr, "menu_code asc");
        while (cr2.moveToNext()) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("MENU_IDX", cr2.getString(cr2.getColumnIndex("menu_idx")));
            map.put("MENU_NAME", cr2.getString(cr2.getColumnIndex("menu_name")));
            map.put("USE_FLAG", cr2.getString(cr2.getColumnIndex("use_flag")));
            map.put("MENU_CODE", cr2.getString(cr2.getColumnIndex("menu_code")));
            map.put("MENU_URL", cr2.getString(cr2.getColumnIndex("menu_url")));
            map.put("MENU_ADMURL", cr2.getString(cr2.getColumnIndex("menu_admurl")));
            map.put("MENU_TABLE", cr2.getString(cr2.getColumnIndex("menu_table")));

            // row하나가 HashMap입니다.
            datalist.add(map);
        }
        cr2.close();

        yjintitle = findViewById(R.id.yjintitle);
        yjintitle.setText(subTitle);

        // 취소 버튼 이벤트
        btm_btn1 = findViewById(R.id.btm_btn1);
        btm_btn1.setText("취소");
        btm_btn1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 다음/계산 버튼 이벤트
        btm_btn2 = findViewById(R.id.btm_btn2);
        btm_btn2.setText("다음");

        // The last submenu, "15", relabels the button, and its click opens the result screen
        // instead of another page.
        if (submenu.equals("15")) {
            btm_btn2.setText("계산");
        }

        btm_btn2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (submenu.equals("15")) {
                    Intent it = new Intent(thisActivity, YJResultActivity.class);
                    it.putExtra("yTitle", yTitle);
                    it.putExtra("yIdx", yIdx);
                    startActivity(it);
                } else {
                    // The next page gets the following submenu number, for example "12" becomes
                    // "13".
                    int nextSubmenu = Integer.parseInt(submenu) + 1;

                    Intent it = new Intent(thisActivity, YJ15Activity.class);
                    it.putExtra("yTitle", yTitle);
                    it.putExtra("yIdx", yIdx);
                    it.putExtra("submenu", nextSubmenu + "");
                    startActivity(it);
                }
            }
        });

        // 닫기
        btm_btn3 = findViewById(R.id.btm_btn3);
        btm_btn3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Calls allYJClose before opening the result screen with the same title and record
                // index; this handler does not call finish itself.
                YJItemListActivity.allYJClose();
                Intent it = new Intent(thisActivity, YJResultActivity.class);
                it.putExtra("yTitle", yTitle);
                it.putExtra("yIdx", yIdx);
                startActivity(it);
            }
        });

        // 리스트안의 adpater의 내용을 리스트뷰에 적용
        listview = findViewById( android.R.id.list );

        adapter = new DataAdapter();
        listview.setAdapter(adapter);

        // Row clicks do nothing; values are entered through each row's own input widgets.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // Measures every row with unspecified specs (0, 0), sums the heights and adds one divider
        // between each pair of rows, then uses that as the list height so every row is laid out.
        // For example, 6 rows of 120 px with 2 px dividers give 720 + 2 × 5 = 730.
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listview);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
                    /*현재 총 높이 = list = 리스트 사이즈까지 높이 */
        ViewGroup.LayoutParams params = listview.getLayoutParams();
        int listHeight = totalHeight
                + (listview.getDividerHeight() * (listview.getCount() - 1));
        Log.e("SSSSSS",totalHeight+"///"+listHeight);
        params.height = totalHeight
                + (listview.getDividerHeight() * (listview.getCount() - 1));
        listview.setLayoutParams(params);
        listview.requestLayout();
    }

    /*****************************
     * *************** 액티비티화면의 생명주기 ****************
     *****************************/

    @Override
    public void onStart() {
        super.onStart();
        liveChk = true;

        // Each start also moves the list selection to position 1.
        listview.setSelection(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        liveChk = false;
    }

    /*****************************
     * *************** 데이터 입출력 관련 메소드 ****************
     *****************************/
    // URL의 내용을 내려받아 문자열로 반환
    private static String downloadUrl(String strUrl) throws IOException {
        // Joins the response lines with no separators. Any error while connecting or reading is
        // logged and the empty string is returned; only a failing close in finally propagates as
        // IOException.
        String data = "";
        InputStream iStream=null;
        try {
            URL url = new URL(strUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url
                    .openConnection();
            urlConnection.connect();
            iStream = urlConnection.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(
                    iStream));
            StringBuffer sb = new StringBuffer();
            String line = "";
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            data = sb.toString();
            br.close();
            sb.setLength(0);
        } catch (Exception e) {
            Log.d("Exception while downloading url", e.toString());
        } finally {
            if (iStream != null) {
                iStream.close();
            }
        }
        return data;
    }

    // 화면 중앙에 토스트메시지를 출력하는 메소드
    public static void showToast(String message, int duration) {
        // A duration of 0 gives a short toast; any other value gives a long one.
        int toastLength=duration==0?Toast.LENGTH_SHORT:Toast.LENGTH_LONG;
        Toast toast = Toast.makeText(thisActivity,message,toastLength);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private void setActionBar(String title, String subtitle) {
        // The bar background layers the current theme color under the bottom-shadow drawable.
        Drawable colorDr = new ColorDrawable(MainActivity.currentColor);
        Drawable shadowDr = this.getResources().getDrawable(R.drawable.actionbar_bottom);
        LayerDrawable ld = new LayerDrawable(new Drawable[] {colorDr, shadowDr});
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ActionBar abar = getActionBar();
            // The title goes into a centered custom view and the default title is hidden, so only
            // this view shows it.
            View viewActionBar = getLayoutInflater().inflate(
                    R.layout.action_bar_home, null);
            android.app.ActionBar.LayoutParams params = new android.app.ActionBar.LayoutParams(
                    ActionBar.LayoutParams.WRAP_CONTENT,
                    ActionBar.LayoutParams.FILL_PARENT, Gravity.CENTER);
            TextView textviewTitle = viewActionBar
                    .findViewById(R.id.actionbar_textview);
            textviewTitle.setText(title);
            abar.setCustomView(viewActionBar, params);
            abar.setBackgroundDrawable(ld);
            abar.setDisplayShowCustomEnabled(true);
            abar.setDisplayShowTitleEnabled(false);

            abar.setDisplayHomeAsUpEnabled(true);
            abar.setHomeButtonEnabled(true);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Sets the logo on the platform action bar and enables up navigation on the support action
        // bar provided by the base class.
        getActionBar().setIcon(R.drawable.logo2);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result=false;

        // Item id 0 is consumed with no action; every other id, including home/up, finishes this
        // activity and then returns the superclass result.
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

    /*****************************
     * *************** 데이터 목록을 만드는 메소드들 ****************
     *****************************/

    class DataAdapter extends BaseAdapter {
        // View를 만들때에 setTag를 사용하여 리스트 로우아이템을 설정하겠다
        private class ViewHolder {
            public TextView title;
            public EditText ainput1, acnt1;
            public Button plusBtn, minusBtn;
            public RadioButton radio1, radio2;
            public RadioGroup inpLayout2;
            public LinearLayout inpLayout1, inpLayout3;
            public Spinner spinner;
            /**
             * The watcher now attached to ainput1, kept so getView can detach it when the row view
             * is reused for another row.
             */
            public TextWatcher watcher;
        }

        /**
         * The view last bound by getView; it is only used there to set that row's background.
         */
        View retView;
        @Override
        public int getCount() {
            // The count follows the static datalist, which ItemDataTask may replace.
            return datalist.size();
        }

        /**
         * 특정 포지션에 해당하는 뷰를 반환합니다.
         *
         * @param position
         * @param listView
         * @return View
         */
        public View getViewByPosition(int position, ListView listView) {
            // Visible positions return the child already on screen, at index position minus the
            // first visible position; other positions get a newly built view from the adapter that
            // is not attached to the list. For example, with first visible 2 and 4 children,
            // positions 2 to 5 are visible and position 4 returns child 2.
            final int firstListItemPosition = listView.getFirstVisiblePosition();
            final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;
            if (position < firstListItemPosition || position > lastListItemPosition ) {
                return listView.getAdapter().getView(position, null, listView);
            } else {
                final int childIndex = position - firstListItemPosition;
                return listView.getChildAt(childIndex);
            }
        }
        @Override
        public Object getItem(int position) {
            // Both the item and its id are just the position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        // 항목들 연결시키기
        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            View view = convertView;
            final ViewHolder holder;
            // Inflates the row and caches its widgets only when no recycled view is given;
            // otherwise the cached holder comes from the tag.
            if (convertView == null) {
                view = getLayoutInflater().inflate(R.layout.item_yjin1, parent, false);
                holder = new ViewHolder();
                holder.title = view.findViewById(R.id.title);
                holder.ainput1 = view.findViewById(R.id.ainput1);
                holder.acnt1 = view.findViewById(R.id.acnt1);
                holder.radio1 = view.findViewById(R.id.radio1);
                holder.radio2 = view.findViewById(R.id.radio2);
                holder.plusBtn = view.findViewById(R.id.plusBtn);
                holder.minusBtn = view.findViewById(R.id.minusBtn);

                holder.inpLayout1 = view.findViewById(R.id.inpLayout1);
                holder.inpLayout2 = view.findViewById(R.id.inpLayout2);
                holder.inpLayout3 = view.findViewById(R.id.inpLayout3);

                holder.spinner = view.findViewById(R.id.spinner);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            retView = view;

            final String mcd = datalist.get(position).get("MENU_CODE");

            String mnm = datalist.get(position).get("MENU_NAME");
            // "<br>" in a menu name becomes the platform line separator; names over 30 characters
            // are drawn at size 13.
            mnm = mnm.replace("<br>", System.getProperty("line.separator"));

            if(mnm.length()>30) {
                holder.title.setTextSize(13);
            }
            holder.title.setText(mnm);

            // Dropping the first five characters removes the "YJnn_" prefix, for example
            // "YJ13_IN022" becomes "IN022", so a two-digit submenu is assumed.
            final String inStr = mcd.substring(5, mcd.length());

            // These codes are shown read-only on a gray background and all others as editable on
            // white; both branches set the state because a recycled view keeps its previous
            // settings.
            if (inStr.equals("IN005") || inStr.equals("IN008") || inStr.equals("IN009") || inStr.equals("IN019")
                    || inStr.equals("IN020") || inStr.equals("IN028") || inStr.equals("IN029") || inStr.equals("IN034")
                    || inStr.equals("IN040")) {
                holder.ainput1.setFocusable(false);
                holder.ainput1.setClickable(false);
                retView.setBackgroundColor(Color.parseColor("#F3F3F3"));
            } else {
                retView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                holder.ainput1.setFocusable(true);
                holder.ainput1.setClickable(true);
            }

            // Only the first input layout is shown; the other two are hidden for every row.
            holder.inpLayout1.setVisibility(View.VISIBLE);
            holder.inpLayout2.setVisibility(View.GONE);
            holder.inpLayout3.setVisibility(View.GONE);

            if (submenu.equals("13")) {
                // On the education submenu, rows IN022 to IN026 get a three-option school-level
                // spinner; every other row hides it.
                if (inStr.equals("IN022") || inStr.equals("IN023") || inStr.equals("IN024") || inStr.equals("IN025") || inStr.equals("IN026")) {
                    holder.spinner.setVisibility(View.VISIBLE);

                    ArrayList<String> arraylist = new ArrayList<String>();
                    arraylist.add("취학전아동");
                    arraylist.add("초.중.고생");
                    arraylist.add("대학생");

                    ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(
                            thisActivity,
                            R.layout.myspinner, arraylist);

                    holder.spinner.setAdapter(adapter2);

                    holder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            if (inStr.equals("IN022")) {
                                YJItemListActivity.updateItemValue("out1", position + "", yIdx);
                            } else if (inStr.equals("IN023")) {
                                YJItemListActivity.updateItemValue("out2", position + "", yIdx);
                            } else if (inStr.equals("IN024")) {
                                YJItemListActivity.updateItemValue("out3", position + "", yIdx);
                            } else if (inStr.equals("IN025")) {
                                YJItemListActivity.updateItemValue("out4", position + "", yIdx);
                            } else if (inStr.equals("IN026")) {
                                YJItemListActivity.updateItemValue("out5", position + "", yIdx);
                            }
                            // The code number maps to the spVal index, for example "IN024" gives
                            // 24 − 22 = 2, matching column out3.
                            spVal[Integer.parseInt(inStr.replace("IN", "")) - 22] = position;
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    if (inStr.equals("IN022")) {
                        holder.spinner.setSelection(spVal[0]);
                    } else if (inStr.equals("IN023")) {
                        holder.spinner.setSelection(spVal[1]);
                    } else if (inStr.equals("IN024")) {
                        holder.spinner.setSelection(spVal[2]);
                    } else if (inStr.equals("IN025")) {
                        holder.spinner.setSelection(spVal[3]);
                    } else if (inStr.equals("IN026")) {
                        holder.spinner.setSelection(spVal[4]);
                    }
                } else {
                    holder.spinner.setVisibility(View.GONE);
                }

            } else {
                holder.spinner.setVisibility(View.GONE);
            }

           // Column name from the code number, for example IN013 gives 13 + 58 = in71, the same
           // mapping used for dbVal.
           final String dbColumn = "in" + (Integer.parseInt(inStr.replace("IN", "")) + 58);

            int getValue = dbVal[Integer.parseInt(inStr.replace("IN", "")) - 1];
            // Detaches the previous watcher before setText: that watcher captured another row's
            // column, so leaving it would save this row's value there. It also keeps the setText
            // below from triggering any save.
            if (holder.watcher != null) holder.ainput1.removeTextChangedListener(holder.watcher);
            holder.ainput1.setText(YJUtil.makeStringComma(getValue + ""));
            holder.ainput1.requestFocusFromTouch();

            final ViewHolder holder1 = holder;
            // Attaches a new watcher bound to this row's column and index and stores it in the
            // holder for later removal.
            holder1.ainput1.addTextChangedListener(holder1.watcher = new TextWatcher() {
                // The last text this watcher set itself.
                String strAmount = null;

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    // Text equal to strAmount skips reformatting. The nested onTextChanged caused
                    // by the setText below sees equal text, which ends the recursion.
                    if (!s.toString().equals(this.strAmount)) {
                        String sval = s.toString();
                        // Empty input is treated as 0 before the commas are stripped.
                        if (sval.length() == 0) {
                            sval = "0";
                        }
                        sval = sval.replace(",", "");

                        // Columns in71 and in72 (codes IN013 and IN014) are capped at 1,000,000;
                        // typing 1500000 there shows "1,000,000".
                        if (dbColumn.equals("in71") && (Long.parseLong(sval) > 1000000)) {
                            this.strAmount = "1000000";
                        } else if (dbColumn.equals("in72") && (Long.parseLong(sval) > 1000000)) {
                            this.strAmount = "1000000";
                        } else {
                            this.strAmount = YJUtil.makeStringComma(sval);
                        }

                        // Strips and reformats so every branch ends in comma form, for example
                        // "12345" becomes "12,345"; the cursor is then moved to the end.
                        this.strAmount = YJUtil.makeStringComma(this.strAmount.toString().replace(",", ""));
                        holder1.ainput1.setText(this.strAmount);

                        Editable e = holder1.ainput1.getText();
                        Selection.setSelection(e, this.strAmount.length());
                    }

                    // Runs on every change, including the nested call, and saves the value; dbVal
                    // keeps the latest value so rebinding the row shows it, and empty text is
                    // stored as 0.
                    String uval = holder1.ainput1.getText().toString();
                    dbVal[Integer.parseInt(inStr.replace("IN", "")) - 1] = uval.length() == 0 ? 0 : (int) Long.parseLong(uval.replace(",", ""));
                    if (uval.length() == 0) {
                        YJItemListActivity.updateItemValue(dbColumn, "0", yIdx);
                    } else {
                        uval = uval.replace(",", "");
                        YJItemListActivity.updateItemValue(dbColumn, uval, yIdx);

                        // 자동 계산
                        if (dbColumn.equals("in73") || dbColumn.equals("in74") || dbColumn.equals("in75")
                                || dbColumn.equals("in76")) {
                            ListView listView = listview;

                            View v0 = getViewByPosition(0, listView);
                            ViewHolder h0 = (ViewHolder) v0.getTag();
                            // Looks the input up again from the view and re-tags the holder before
                            // reading its text.
                            h0.ainput1 = v0.findViewById(R.id.ainput1);
                            v0.setTag(h0);
                            String hv0 = h0.ainput1.getText().toString();

                            View v1 = getViewByPosition(1, listView);
                            ViewHolder h1 = (ViewHolder) v1.getTag();
                            h1.ainput1 = v1.findViewById(R.id.ainput1);
                            v1.setTag(h1);
                            String hv1 = h1.ainput1.getText().toString();

                            View v2 = getViewByPosition(2, listView);
                            ViewHolder h2 = (ViewHolder) v2.getTag();
                            h2.ainput1 = v2.findViewById(R.id.ainput1);
                            v2.setTag(h2);
                            String hv2 = h2.ainput1.getText().toString();

                            View v3 = getViewByPosition(3, listView);
                            ViewHolder h3 = (ViewHolder) v3.getTag();
                            h3.ainput1 = v3.findViewById(R.id.ainput1);
                            v3.setTag(h3);
                            String hv3 = h3.ainput1.getText().toString();

                            View v4 = getViewByPosition(4, listView);
                            ViewHolder h4 = (ViewHolder) v4.getTag();
                            h4.ainput1 = v4.findViewById(R.id.ainput1);
                            v4.setTag(h4);
                            String sv4 = YJUtil.autoMedical(1, totalPay, hv0, hv1, hv2, hv3);
                            // Setting this text also runs that row's own watcher, since getView
                            // attached one to every view it builds.
                            h4.ainput1.setText(sv4);
                            YJItemListActivity.updateItemValue("in77", sv4.replace(",", ""), yIdx);

                            View v5 = getViewByPosition(5, listView);
                            ViewHolder h5 = (ViewHolder) v5.getTag();
                            h5.ainput1 = v5.findViewById(R.id.ainput1);
                            v5.setTag(h5);
                            String sv5 = YJUtil.autoMedical(2, totalPay, hv0, hv1, hv2, hv3);
                            h5.ainput1.setText(sv5 + "");
                            YJItemListActivity.updateItemValue("in78", sv5.replace(",", ""), yIdx);
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            return view;
        }
    }

    // 목록형식으로 만드는 스레드입니다.
    public static class ItemDataTask extends AsyncTask<String, Integer, String> {
        /**
         * Stays null until a download returns.
         */
        String data = null;

        @Override
        protected String doInBackground(String... url) {
            try {
                Log.e("url==",url[0]);
                data = downloadUrl(url[0]);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Reads the "MENU" array into a list of string maps that replaces datalist. Any
                // failure, including a missing MENU key, is printed and leaves datalist unchanged;
                // the adapter is refreshed either way.
                ObjectMapper mapper = new ObjectMapper();
                JsonNode rootNode = mapper.readTree(result);
                JsonNode arrNode = rootNode.get("MENU");
                datalist = mapper.readValue(arrNode.toString(), new TypeReference<ArrayList<HashMap<String, String>>>() {
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            adapter.notifyDataSetChanged();

            int totalHeight = 0;
            // Rows are measured at most as wide as the list, so wrapped text counts at its real
            // width when the heights are summed.
            int desiredWidth = View.MeasureSpec.makeMeasureSpec(listview.getWidth(),
                    View.MeasureSpec.AT_MOST);
            for (int i = 0; i < adapter.getCount(); i++) {
                View listItem = adapter.getView(i, null, listview);
                listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
                totalHeight += listItem.getMeasuredHeight();
            }
                    /*현재 총 높이 = list = 리스트 사이즈까지 높이 */
            ViewGroup.LayoutParams params = listview.getLayoutParams();
            // Same formula as in onCreate: the summed row heights plus one divider between each
            // pair of rows.
            params.height = totalHeight
                    + (listview.getDividerHeight() * (listview.getCount() - 1));
            listview.setLayoutParams(params);
            listview.requestLayout();
        }
    }
}
