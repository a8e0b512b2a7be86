/*
 * Shows an editable list of amount rows and saves each edit as the user types. onCreate loads six
 * integer columns, in27 to in32, for the record matching the "yIdx" extra into dbVal. It then
 * builds datalist from menu rows whose menu_code matches 'YJ6_IN%' and binds them through
 * DataAdapter. Each row's TextWatcher caps the typed amount for some columns, reformats it, stores
 * it back in dbVal and passes it to YJItemListActivity.updateItemValue. The static listview,
 * adapter, datalist and thisActivity are shared with the static ItemDataTask and showToast, so
 * onCreate must run before either is used.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

@SuppressLint("InflateParams")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class YJ6Activity extends HwaniSherlockActivity {

    /**
     * Static so the static ItemDataTask and showToast can reach the current screen's list; each
     * onCreate overwrites these fields.
     */
    public static ListView listview;
    static DataAdapter adapter;
    /**
     * One map per menu row, keyed MENU_IDX, MENU_NAME, USE_FLAG, MENU_CODE, MENU_URL, MENU_ADMURL
     * and MENU_TABLE; getView reads only MENU_CODE and MENU_NAME.
     */
    static ArrayList<HashMap<String, String>> datalist;
    String yTitle,yIdx;
    /**
     * Set in onCreate and used as the Context for button intents and toasts, so it refers to the
     * most recently created instance.
     */
    public static Activity thisActivity;
    /**
     * True from onStart until onDestroy of any instance.
     */
    public static boolean liveChk=false;
    TextView yjintitle;
    Button btm_btn1, btm_btn2, btm_btn3;
    /**
     * Slot i holds column in(27+i), so menu item n reads and writes slot n-1; rows not found in
     * the table leave every slot at 0.
     */
    int []dbVal=new int[6];
    int onStartCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yj_inlist);
        thisActivity = this;
        Intent it = getIntent();
        yTitle=it.getStringExtra("yTitle");
        yIdx=it.getStringExtra("yIdx");
        setActionBar(yTitle,"");
        String subTitle="특별소득공제(주택자금)";

        // 기존데이터 불러 오기
        Cursor cr = MainActivity.select("YEARJUNGSAN", YearJungsanActivity.YJ_COL, "idx=?", new String[]{yIdx}, "rdate desc");
        // If several rows match, each overwrites dbVal in turn, so with "rdate desc" ordering the
        // values of the last row read, the oldest rdate, remain.
        while (cr.moveToNext()) {
            dbVal[0]=cr.getInt(cr.getColumnIndex("in27"));
            dbVal[1]=cr.getInt(cr.getColumnIndex("in28"));
            dbVal[2]=cr.getInt(cr.getColumnIndex("in29"));
            dbVal[3]=cr.getInt(cr.getColumnIndex("in30"));
            dbVal[4]=cr.getInt(cr.getColumnIndex("in31"));
            dbVal[5]=cr.getInt(cr.getColumnIndex("in32"));
        }   // 기존데이터 불러오기 끝
        cr.close();


        datalist = new ArrayList<HashMap<String, String>>();
        String whereStr = " menu_code like 'YJ6_IN%' ";
        Cursor cr2 = MainActivity.select2("USERMAST_MENU", MainActivity.MENU_COL, whereStr, "menu_code asc");

        // Copies every matching menu row, ordered by menu_code, as strings into a new map.
        while (cr2.moveToNext()) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("MENU_IDX", cr2.getString(cr2.getColumnIndex("menu_idx")));
            map.put("MENU_NAME", cr2.getString(cr2.getColumnIndex("menu_name")));
            map.put("USE_FLAG", cr2.getString(cr2.getColumnIndex("use_flag")));
            map.put("MENU_CODE", cr2.getString(cr2.getColumnIndex("menu_code")));
            map.put("MENU_URL", cr2.getString(cr2.getColumnIndex("menu_url")));
            map.put("MENU_ADMURL", cr2.getString(cr2.getColumnIndex("menu_admurl")));
            map.put("MENU_TABLE", cr2.getString(cr2.getColumnIndex("menu_table")));

            datalist.add(map);
        }
        cr2.close();


        yjintitle=(TextView)findViewById(R.id.yjintitle);
        yjintitle.setText(subTitle);

        // 좌측 하단 버튼 상태
        btm_btn1=(Button)findViewById(R.id.btm_btn1);
        // Cancel only closes the screen; each edit has already been written by the row watchers.
        btm_btn1.setText("취소");
        btm_btn1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // 중앙 하단 버튼 상태
        btm_btn2=(Button)findViewById(R.id.btm_btn2);
        // Moves on to YJ7Activity, carrying the same title and record index.
        btm_btn2.setText("다음");
        btm_btn2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent it = new Intent(thisActivity, YJ7Activity.class);
                it.putExtra("yTitle", yTitle);
                it.putExtra("yIdx", yIdx);
                startActivity(it);
            }
        });

        // 우측 하단 버튼 상태
        btm_btn3=(Button)findViewById(R.id.btm_btn3);
        // Its label comes from the layout. allYJClose runs before YJResultActivity starts, and
        // both get yTitle and yIdx.
        btm_btn3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                YJItemListActivity.allYJClose();
                Intent it = new Intent(thisActivity, YJResultActivity.class);
                it.putExtra("yTitle", yTitle);
                it.putExtra("yIdx", yIdx);
                startActivity(it);
            }
        });


        listview = (ListView)findViewById(android.R.id.list);
        adapter = new DataAdapter();

        listview.setAdapter(adapter);

        // Row clicks do nothing; input happens only through each row's EditText.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

    }   // onCreate()




    /**
     * onStart and onDestroy toggle liveChk, so it reflects whether an instance is between those
     * two callbacks.
     */
    @Override
    public void onStart() {
        super.onStart();
        liveChk=true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        liveChk=false;
    }


    /**
     * Builds one item_yjin1 row per datalist entry, showing only the amount field (inpLayout1) and
     * binding it to the matching dbVal slot and DB column.
     */
    class DataAdapter extends BaseAdapter {
        private class ViewHolder {
            public TextView title;
            public EditText ainput1;
            public RadioButton radio1;
            public RadioButton radio2;
            public EditText acnt1;
            public Button plusBtn;
            public Button minusBtn;
            public LinearLayout inpLayout1;
            public RadioGroup inpLayout2;
            public LinearLayout inpLayout3;
            public TextWatcher watcher;
        }

        @Override
        public int getCount() {
            return datalist.size();
        }

        /**
         * Returns the on-screen child when pos is visible, else builds a fresh view. Example:
         * first visible 3 and 5 children gives last 7, so pos 5 returns child index 2, while pos 9
         * calls getView with a null convertView.
         */
        public View getViewByPosition(int pos, ListView listView) {
            final int firstListItemPosition = listView.getFirstVisiblePosition();
            final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

            if (pos < firstListItemPosition || pos > lastListItemPosition ) {
                return listView.getAdapter().getView(pos, null, listView);
            } else {
                final int childIndex = pos - firstListItemPosition;
                return listView.getChildAt(childIndex);
            }
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the row's map; callers must look the row up in
            // datalist.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Holds the view most recently produced by getView.
         */
        View retView;
        /**
         * Recycles convertView through the ViewHolder tag, so every field that varies per row must
         * be reset below.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_yjin1, parent, false);

                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.ainput1 = (EditText) convertView.findViewById(R.id.ainput1);
                holder.acnt1 = (EditText) convertView.findViewById(R.id.acnt1);
                holder.radio1 = (RadioButton) convertView.findViewById(R.id.radio1);
                holder.radio2 = (RadioButton) convertView.findViewById(R.id.radio2);
                holder.plusBtn = (Button) convertView.findViewById(R.id.plusBtn);
                holder.minusBtn = (Button) convertView.findViewById(R.id.minusBtn);
                holder.inpLayout1 = (LinearLayout) convertView.findViewById(R.id.inpLayout1);
                holder.inpLayout2 = (RadioGroup) convertView.findViewById(R.id.inpLayout2);
                holder.inpLayout3 = (LinearLayout) convertView.findViewById(R.id.inpLayout3);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            retView=convertView;
            final String mcd = datalist.get(position).get("MENU_CODE");
            String mnm = datalist.get(position).get("MENU_NAME");
            // A "<br>" in the menu name becomes a real line break; names over 30 characters are
            // drawn at 13sp.
            mnm=mnm.replace("<br>", System.getProperty("line.separator"));
            if(mnm.length()>30) {
                holder.title.setTextSize(13);
            }
            holder.title.setText(mnm);
            // Recycled rows may come from any position, so visibility, focus and background are
            // set on every bind.
            holder.inpLayout1.setVisibility(View.VISIBLE);
            holder.inpLayout2.setVisibility(View.GONE);
            holder.inpLayout3.setVisibility(View.GONE);
            holder.ainput1.setFocusable(true);
            holder.ainput1.setClickable(true);
            retView.setBackgroundColor(Color.parseColor("#FFFFFF"));

            // 메뉴 코드 YJ6_IN00n 은 DB 컬럼 in(n+26) 에 대응
            String ucol=mcd.toLowerCase().replace("yj6_","").replace("in00", "in");
            // Example: "YJ6_IN003" becomes "in3", so itemNo is "3", dbColumn is "in29" and the
            // value lives in dbVal[2].
            String itemNo=ucol.replace("in","");
            final String dbColumn="in"+(Integer.parseInt(itemNo)+26);

            // Requires an item number from 1 to 6 to stay within dbVal.
            int getValue=dbVal[Integer.parseInt(itemNo)-1];
            // Detaches the watcher of the row this view last showed; otherwise setText below would
            // fire it and save this row's value under the other row's column.
            if(holder.watcher != null) holder.ainput1.removeTextChangedListener(holder.watcher);
            // The new watcher is added only after this setText, so filling in the stored value
            // does not trigger a save.
            holder.ainput1.setText( YJUtil.makeStringComma(getValue+"") );

            holder.ainput1.requestFocusFromTouch();

            final ViewHolder holder1=holder;

            // Kept in the holder so the next bind of this view can remove it.
            holder.ainput1.addTextChangedListener(holder.watcher = new TextWatcher() {
                // Last text this watcher wrote; a change equal to it is its own setText and is not
                // reformatted again.
                String strAmount = "";

                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // Calling setText below re-enters onTextChanged with text equal to strAmount,
                    // which ends the nesting after one level.
                    if (!charSequence.toString().equals(strAmount)) {
                        String sval=charSequence.toString();
                        // Empty text is treated as 0 so the parseLong calls below get a number.
                        if(sval.length()==0) sval="0";
                        sval=sval.replace(",","");
                        // 항목별 입력 한도 적용
                        if(dbColumn.equals("in28") && Long.parseLong(sval)>6000000) {
                            strAmount = YJUtil.makeStringComma("6000000");
                        }else if(dbColumn.equals("in29") && Long.parseLong(sval)>10000000) {
                            strAmount = YJUtil.makeStringComma("10000000");
                        }else if(dbColumn.equals("in30") && Long.parseLong(sval)>15000000) {
                            strAmount = YJUtil.makeStringComma("15000000");
                        }else if(dbColumn.equals("in31") && Long.parseLong(sval)>15000000) {
                            strAmount = YJUtil.makeStringComma("15000000");
                        }else if(dbColumn.equals("in32") && Long.parseLong(sval)>5000000) {
                            strAmount = YJUtil.makeStringComma("5000000");
                        }else{
                            strAmount = YJUtil.makeStringComma(sval);
                        }

                        holder1.ainput1.setText(strAmount);
                        Editable e=holder1.ainput1.getText();
                        // Puts the cursor after the reformatted text so typing continues at the
                        // end.
                        Selection.setSelection(e,strAmount.length());
                    }

                    // Runs in both the outer call and the nested one from setText, so each
                    // keystroke writes the value twice.
                    String uval=holder1.ainput1.getText().toString();
                    // Updating dbVal lets a recycled row show the edited amount when it is
                    // rebound.
                    dbVal[Integer.parseInt(itemNo)-1] = uval.length()==0 ? 0 : (int) Long.parseLong(uval.replace(",",""));
                    // Empty text is saved as "0"; otherwise commas are stripped before the value
                    // is passed on.
                    if(uval.length()==0) {
                        YJItemListActivity.updateItemValue( dbColumn,"0",yIdx);
                    }else {
                        uval=uval.replace(",","");
                        YJItemListActivity.updateItemValue( dbColumn,uval,yIdx);
                    }

                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            return convertView;
        }   // getView

    }   // DataAdapter

    // Get json Data
    public static class ItemDataTask extends AsyncTask<String, Integer, String> {
        /**
         * Loads JSON from the URL in the background and replaces datalist with its "MENU" array.
         * data stays null only if downloadUrl throws.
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
            // Expects an object whose "MENU" field is an array of string-valued objects; on any
            // parse error datalist is left unchanged.
            try {
                ObjectMapper mapper = new ObjectMapper();
                JsonNode node = mapper.readTree(result);
                JsonNode pagejson = node.get("MENU");
                datalist = mapper.readValue(pagejson.toString(), new TypeReference<ArrayList<HashMap<String, String>>>(){});
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even after a failed parse and needs the adapter created in onCreate.
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Joins the response lines with no separators. A failure while connecting or reading is logged
     * and yields "", but an exception from close in finally still propagates.
     */
    private static String downloadUrl(String strUrl) throws IOException{
        String data = "";
        InputStream iStream = null;
        try{
            URL url = new URL(strUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            iStream = urlConnection.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
            StringBuffer sb  = new StringBuffer();
            String line = "";
            while( ( line = br.readLine()) != null){
                sb.append(line);
            }
            data = sb.toString();
            br.close();
            // Clears the buffer once its contents have been copied into data.
            sb.setLength(0);
        }catch(Exception e){
            Log.d("Exception while downloading url", e.toString());
        }finally{
            if (iStream != null) {
                iStream.close();
            }
        }
        return data;
    }   // downloadUrl

    /**
     * Shows a centered toast using thisActivity as the Context.
     */
    public static void showToast(String txt,int duration) {
        // Any nonzero duration becomes Toast.LENGTH_LONG; 0 stays Toast.LENGTH_SHORT.
        if(duration!=0) duration=Toast.LENGTH_LONG;
        Toast toast = Toast.makeText(thisActivity,txt, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    // 상단 가운데부터는 nolmal 버튼 정의
    private void setActionBar(String title, String subtitle) {

        // Layers the current theme color under the actionbar_bottom drawable to form the bar
        // background.
        Drawable colorDrawable = new ColorDrawable(MainActivity.currentColor);
        Drawable bottomDrawable = getResources().getDrawable(R.drawable.actionbar_bottom);
        LayerDrawable ld = new LayerDrawable(new Drawable[] { colorDrawable, bottomDrawable });

        // Replaces the built-in title with a centered custom view showing the title, and enables
        // the home/up button.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ActionBar abar = getActionBar();

            View viewActionBar = getLayoutInflater().inflate(
                                                             R.layout.action_bar_home, null);
            ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                                                                       ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                       ViewGroup.LayoutParams.MATCH_PARENT,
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

    /**
     * Sets the logo icon and enables up on the support action bar before the default menu
     * handling.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getActionBar().setIcon(R.drawable.logo2);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Item id 0 is consumed with no action; any other id, including home/up, finishes thisActivity
     * and then returns the result of the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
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

}   // YJ6Activity
