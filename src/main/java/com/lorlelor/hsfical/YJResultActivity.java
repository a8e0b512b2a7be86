/*
 * Loads one year-end tax settlement record, derives its tax figures and shows them. onCreate reads
 * the record's stored inputs into the static arrays dbInVal and dbOutVal. calcSetTax then runs a
 * chain of static formulas (out19 to out97 and the caOutVal dispatcher) and writes the settax,
 * paytax and baltax columns back to the YEARJUNGSAN table. A second read pulls those columns back,
 * and they fill three rows of three labels. The static formulas read only the shared arrays and
 * YJUtil values, so they give meaningful results only after getDbInData has filled dbInVal. Many
 * of them call each other through caOutVal and recompute on every call instead of caching.
 */
package com.lorlelor.hsfical;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 정산표 세액
 */
@SuppressLint("InflateParams")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class YJResultActivity extends HwaniSherlockActivity {

	public static ListView listview;
	/**
	 * Static handle to the last created instance; showToast and the detail button's intent use it
	 * as their Context.
	 */
	public static Activity thisActivity;
	/**
	 * Set true in onStart and false in onDestroy, so other code can check whether this screen is
	 * alive.
	 */
	public static boolean liveChk = false;

	TextView subtitle;
	
	TextView rtax01;
	TextView rtax02;
	TextView rtax03;
	TextView rtax11;
	TextView rtax12;
	TextView rtax13;
	TextView rtax21;
	TextView rtax22;
	TextView rtax23;  
	
	/**
	 * Inputs of the current record, indexed by column number: slot j holds column "in"+j for j
	 * from 1 to 109. Slot 0 and slots above 109 are never written by getDbInData. Being static, it
	 * is shared by every static formula below.
	 */
	public static int[] dbInVal = new int[150];  //사용자가 입력한 값들
	/**
	 * Slots 0 to 4 hold columns out1 to out5; out79_85 reads them as per-item limit flags.
	 */
	public static int[] dbOutVal = new int[10];  //사용자가 입력한 값들	
	
	/**
	 * Each of the three arrays holds income tax, local income tax and their total, in that order,
	 * matching the display columns.
	 */
	int[] dbSetTax = new int[3];
	int[] dbPayTax = new int[3];
	int[] dbBalTax = new int[3];
	
	String yTitle;
	String yIdx;
	
	Button btn_detail;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yj_resultdata);

		thisActivity = this;
		
		Intent it = getIntent();
		yTitle = it.getStringExtra("yTitle");
		yIdx = it.getStringExtra("yIdx");		
		
		setActionBar(yTitle+" "+"연말정산 세액", "");
		
		subtitle=(TextView)findViewById(R.id.subtitle);
		subtitle.setText("2014년 귀속분에 대한 연말정산");
		
		// The first read supplies dbInVal for calcSetTax. The second read picks up the settax,
		// paytax and baltax values calcSetTax just wrote to the database; without it the labels
		// would show the previously stored figures.
		getDbInData();
		calcSetTax();
		getDbInData();
		
		//결정세액
		rtax01=(TextView)findViewById(R.id.rtax01);
		rtax02=(TextView)findViewById(R.id.rtax02);
		rtax03=(TextView)findViewById(R.id.rtax03);
		// Amounts are turned into strings and passed through YJUtil.makeStringComma before
		// display.
		rtax01.setText(YJUtil.makeStringComma(dbSetTax[0]+""));
		rtax02.setText(YJUtil.makeStringComma(dbSetTax[1]+""));
		rtax03.setText(YJUtil.makeStringComma(dbSetTax[2]+""));
		
		//기납부세액
		rtax11=(TextView)findViewById(R.id.rtax11);
		rtax12=(TextView)findViewById(R.id.rtax12);
		rtax13=(TextView)findViewById(R.id.rtax13);
		rtax11.setText(YJUtil.makeStringComma(dbPayTax[0]+""));
		rtax12.setText(YJUtil.makeStringComma(dbPayTax[1]+""));
		rtax13.setText(YJUtil.makeStringComma(dbPayTax[2]+""));
		
		//차감징수세액(납부할세액(환급받을세액))
		rtax21=(TextView)findViewById(R.id.rtax21);
		rtax22=(TextView)findViewById(R.id.rtax22);
		rtax23=(TextView)findViewById(R.id.rtax23);
		rtax21.setText(YJUtil.makeStringComma(dbBalTax[0]+""));
		rtax22.setText(YJUtil.makeStringComma(dbBalTax[1]+""));
		rtax23.setText(YJUtil.makeStringComma(dbBalTax[2]+""));
		
		btn_detail=(Button)findViewById(R.id.btn_detail);
		// Opens the detail screen for the same record by passing on the title and idx received
		// from the launching intent.
		btn_detail.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {

				Intent it=new Intent(thisActivity, YJResultDetailActivity.class);
				it.putExtra("yTitle", yTitle);
				it.putExtra("yIdx", yIdx);
				startActivity(it);
			}
		});
	} 
	
	/**
	 * Queries YEARJUNGSAN for rows whose idx equals yIdx, newest rdate first. Each row overwrites
	 * the arrays, so with several matches the last row read (the oldest rdate) wins. With no
	 * match, the static arrays keep whatever an earlier call left in them.
	 */
	public void getDbInData(){
		
		Cursor cr = MainActivity.select("YEARJUNGSAN", YearJungsanActivity.YJ_COL, "idx=?", new String[] {yIdx}, "rdate desc");
	
		while(cr.moveToNext()){
			//로우숫자를 변수로 적용
			for(int j=1; j<110; j++){
				// Copies columns in1 to in109 into slots 1 to 109.
				dbInVal[j]=cr.getInt(cr.getColumnIndex("in"+j));
			}
			
			//아웃로우숫자를 변수적용
			dbOutVal[0]=cr.getInt(cr.getColumnIndex("out"+1));
			dbOutVal[1]=cr.getInt(cr.getColumnIndex("out"+2));
			dbOutVal[2]=cr.getInt(cr.getColumnIndex("out"+3));
			dbOutVal[3]=cr.getInt(cr.getColumnIndex("out"+4));
			dbOutVal[4]=cr.getInt(cr.getColumnIndex("out"+5));
			
			//결정세액(소득세, 지방소득세, 계)
			dbSetTax[0]=cr.getInt(cr.getColumnIndex("settax1"));
			dbSetTax[1]=cr.getInt(cr.getColumnIndex("settax2"));
			dbSetTax[2]=cr.getInt(cr.getColumnIndex("settax3"));
			
			//기납부세액(소득세, 지방소득세, 계)
			dbPayTax[0]=cr.getInt(cr.getColumnIndex("paytax1"));
			dbPayTax[1]=cr.getInt(cr.getColumnIndex("paytax2"));
			dbPayTax[2]=cr.getInt(cr.getColumnIndex("paytax3"));
			
			//납부할세액(소득세, 지방소득세, 계)
			dbBalTax[0]=cr.getInt(cr.getColumnIndex("baltax1"));
			dbBalTax[1]=cr.getInt(cr.getColumnIndex("baltax2"));
			dbBalTax[2]=cr.getInt(cr.getColumnIndex("baltax3"));
		}
		cr.close();
	}

	/**
	 * Returns the smaller of the input total (in28 + in29 + in30 + in31 − in32) and a limit. When
	 * the total does not exceed the ceiling, the total itself is returned. Above the ceiling, the
	 * ceiling minus caOutVal(18) and caOutVal(25) is returned.
	 */
	public static int out19(){	
			
		int jmsaving = caOutVal(25);
		int in27Val = caOutVal(18);
		int tonghan = 0;
		// The ceiling comes from the first matching case: in31's own value if positive, else
		// 10,000,000 if in29 > 0, else 6,000,000 if in28 > 0, else 5,000,000.
		if(dbInVal[31]>0){
			tonghan = dbInVal[31];
		}else if(dbInVal[29]>0){
			tonghan = 10000000;
		}else if(dbInVal[28]>0){
			tonghan = 6000000;
		}else{
			tonghan = 5000000;
		}
		
		int ejatotal = dbInVal[28]+dbInVal[29]+dbInVal[30]+dbInVal[31]-dbInVal[32];
		int hando = 0;
			
		if(ejatotal>tonghan){
			hando = tonghan - in27Val - jmsaving;
		}else{
			hando = ejatotal;
		}
		
		int jangInterest = 0;
		if(ejatotal>hando){
			jangInterest = hando;
		}else{
			jangInterest = ejatotal;
		}
			
		return jangInterest;
	}
	
	/**
	 * Sums rows 17 and 18 with out19 and out20. out22, out35 and the n=98 credit reuse this
	 * subtotal.
	 */
	public static int out21(){
		
		return caOutVal(17)+caOutVal(18)+out19()+out20();
	}
	
	/**
	 * Starts from in3 and subtracts rows 5, 6, 7, 9 to 12, 14 and 15, then out21. It is reached
	 * only through caOutVal(22).
	 */
	public static int out22(){
		
		int balSoSum=dbInVal[3]-caOutVal(5)-caOutVal(6);
		balSoSum=balSoSum-caOutVal(7)-caOutVal(9)-caOutVal(10)-caOutVal(11)-caOutVal(12);
		balSoSum=balSoSum-caOutVal(14)-caOutVal(15);
			
		balSoSum=balSoSum-out21();
		
		Log.e("aaaaaa", dbInVal[3]+"//"+caOutVal(5)+"//"+caOutVal(6)+"//"+caOutVal(7)+"//"+caOutVal(9)
				+"//"+caOutVal(10)+"//"+caOutVal(11)+"//"+caOutVal(12));
		
		return balSoSum;
	}
	
	/**
	 * Starts from 15% of in37 plus 30% of in38 to in41. It adds 10% of in44 over half of in42, and
	 * likewise for in45 over in43, each only when positive. It then subtracts 15% of a threshold
	 * of 25% of in1. Example: in1 = 40,000,000 gives a threshold of 10,000,000, a subtraction of
	 * 1,500,000, and a base limit of 8,000,000 capped to 3,000,000.
	 */
	public static int out26(){
		
		int minUseAmt=(int)(dbInVal[1]*0.25);// 최저사용금액
		int minusGong=(int)(minUseAmt*0.15); //최저사용금액에 대한 금액
		
		int ableGong=(int)(dbInVal[37]*0.15);
		ableGong+=(int)((dbInVal[38]+dbInVal[39]+dbInVal[40]+dbInVal[41])*0.3);
		
		int addGong1=(int)((dbInVal[44]-dbInVal[42]*0.5)*0.1);
		int addGong2=(int)((dbInVal[45]-dbInVal[43]*0.5)*0.1);
		if(addGong1>0){
			ableGong+=addGong1;
		}
		
		if(addGong2>0){
			ableGong+=addGong2;
		}
		

		ableGong=ableGong-minusGong; //최저사용금액계산 금액뺀다.
		
		// The base limit is 20% of in1, never above 3,000,000.
		int handoGong=(int)(dbInVal[1]*0.2);
		if(handoGong>3000000){
			handoGong=3000000;
		}
		int ilbanGong=ableGong;
		if(ilbanGong>handoGong){
			ilbanGong=handoGong;		
		}
		
		//한도를 넘는 금액에 대한 추가공제
		int agong1=ableGong-handoGong;
		// The part of ableGong above the base limit may add up to 30% of in40, at most 1,000,000,
		// and never less than 0.
		if(agong1>dbInVal[40]*0.3){
			agong1=(int)(dbInVal[40]*0.3);
		}
		if(agong1>1000000){
			agong1=1000000;
		}
		
		if(agong1<0){
			agong1=0;
		}
		
		// Whatever is still above the limit after agong1 may add up to 30% of in41, again at most
		// 1,000,000.
		int agong2=ableGong-handoGong-agong1;
		if(agong2>dbInVal[41]*0.3){
			agong2=(int)(dbInVal[41]*0.3);
		}
		if(agong2>1000000){
			agong2=1000000;
		}		
		if(agong2<0){
			agong2=0;
		}
		
		int addGongAmt=agong1+agong2;
		
		int retInt=ilbanGong+addGongAmt;
		if(retInt<0){
			retInt=0;
		}
		return retInt;
	}
	
	/**
	 * in46 capped at 3,000,000.
	 */
	public static int out27(){
		
		int retInt=dbInVal[46];
		if(retInt>3000000){
			retInt=3000000;
		}
		
		return retInt;
	}
	
	/**
	 * A weighted sum of in47 to in53 at rates of 10%, 20%, 30% or 50%, capped at 40% of in3.
	 */
	public static int out28(){
		
		int hando=(int)(dbInVal[3]*0.4);
		int gong=0;		
		gong+=(int)(dbInVal[47]*0.1)+(int)(dbInVal[48]*0.2)+(int)(dbInVal[49]*0.1);
		gong+=(int)(dbInVal[50]*0.3)+(int)(dbInVal[51]*0.1)+(int)(dbInVal[52]*0.5)+(int)(dbInVal[53]*0.3);
		
		int retInt=0;
		if(gong>hando){
			retInt=hando;
		}else{
			retInt=gong;
		}
		return retInt; 
	}
	
	/**
	 * in54 capped at 4,000,000.
	 */
	public static int out29(){
		
		int retInt=dbInVal[54];
		
		if(retInt>4000000){
			retInt=4000000;
		}
		
		return retInt;
	}
	
	/**
	 * Half of in56, capped at 10,000,000.
	 */
	public static int out31(){
		
		int retInt=(int)(dbInVal[56]*0.5);
		
		if(retInt>10000000){
			retInt=10000000;
		}
		
		return retInt;
	}
	
	/**
	 * 40% of in57, capped at 3,000,000.
	 */
	public static int out32(){
		
		int retInt=(int)(dbInVal[57]*0.4);
		if(retInt>3000000){
			retInt=3000000;
		}
		
		return retInt;
	}
	
	/**
	 * 40% of in58, capped at 2,400,000.
	 */
	public static int out33(){
		
		int retInt=(int)(dbInVal[58]*0.4);
		if(retInt>2400000){
			retInt=2400000;
		}
		
		return retInt;
	}	
	
	/**
	 * Sums rows 18, 19, 25 to 30 and 33, and returns how far that sum exceeds 25,000,000, floored
	 * at 0. Row 30 resolves to out94 in caOutVal.
	 */
	public static int out34(){
		
		int sgSum=caOutVal(18)+caOutVal(19);
		sgSum+=caOutVal(25)+caOutVal(26)+caOutVal(27)+caOutVal(28);
		
		int retInt=sgSum+(caOutVal(29)+caOutVal(30)+caOutVal(33))-25000000;  
		if(retInt<0){
			retInt=0;
		} 
		
		return retInt;
	}
	
	/**
	 * Returns in3 minus the applicable deductions, and the result is not floored.
	 */
	public static int out35(){
		
		int gongVal=0;
		
		// out34 already subtracted 25,000,000, so this branch runs only when the rows summed in
		// out34 exceed 50,000,000. It then uses row 17 instead of out21 and leaves out rows 25 to
		// 30 and 33.
		if(out34()>25000000){
			 gongVal=caOutVal(5)+caOutVal(6)+caOutVal(7)+caOutVal(9)+caOutVal(10)+caOutVal(11)+caOutVal(12);
			 gongVal+=caOutVal(14)+caOutVal(15)+caOutVal(17);
			 gongVal+=caOutVal(24)+caOutVal(31)+caOutVal(32);
		}else{
			 gongVal=caOutVal(5)+caOutVal(6)+caOutVal(7)+caOutVal(9)+caOutVal(10)+caOutVal(11)+caOutVal(12);
			 gongVal+=caOutVal(14)+caOutVal(15)+out21();
			 gongVal+=caOutVal(24)+caOutVal(25)+caOutVal(26)+caOutVal(27)+caOutVal(28)+caOutVal(29)+caOutVal(30)+caOutVal(31)+caOutVal(32)+caOutVal(33); 
		}
		
		return dbInVal[3]-gongVal;
	}
	
	/**
	 * Applies a bracketed rate to out35. Each bracket adds a fixed base plus a rate on the part
	 * above its lower bound.
	 */
	public static int out36(){
	
	int standSum=out35(); //세금계산금액
	
	int retInt=0;
	
	// Example: standSum 50,000,000 falls in the third bracket and gives 5,820,000 + 4,000,000 ×
	// 0.24 = 6,780,000.
	if(standSum>150000000){
		retInt=37600000+(int)((standSum-150000000)*0.38);
	}else if(standSum>88000000){
		retInt=15900000+(int)((standSum-88000000)*0.35);
	}else if(standSum>46000000){
		retInt=5820000+(int)((standSum-46000000)*0.24);
	}else if(standSum>12000000){
		retInt=720000+(int)((standSum-12000000)*0.15);
	}else{
		retInt=(int)(standSum*0.06);
	}

	return retInt; //산출세액
}

		       
	/**
	 * Maps a row number to its value: some rows read dbInVal directly, others multiply by YJUtil
	 * amounts, and the rest delegate to the outNN formulas. Any number without a branch, such as
	 * 4, 8, 13 or 23, returns 0.
	 */
	public static int caOutVal(int dbIdx){
		
		int retInt=0;
		
		//조건에 해당하면 personAdd03 추가공제를 적용하지 않음
		YJUtil.personAdd03=500000;
		// Reset on every call, so YJUtil.personAdd03 is 500,000 unless in19 is 1 or in1 exceeds
		// 30,000,000. It is 0 in those cases, which affects row 11.
		if(dbInVal[19]==1 || dbInVal[1]>30000000){
			YJUtil.personAdd03=0;
		}
		
			if(dbIdx==1){
				retInt=dbInVal[1];
			}else if(dbIdx==2){
				retInt=dbInVal[2];
			}else if(dbIdx==3){
				retInt=dbInVal[3];
			}else if(dbIdx==5){
				retInt=dbInVal[8];
			}else if(dbIdx==6){
				retInt=dbInVal[9]*YJUtil.personBase;
			}else if(dbIdx==7){
				retInt=(dbInVal[10]+dbInVal[11]+dbInVal[12]+dbInVal[13]+dbInVal[14]+dbInVal[15])*YJUtil.personBase;
			}else if(dbIdx==9){
				retInt=dbInVal[16]*YJUtil.personAdd01;
			}else if(dbIdx==10){
				retInt=dbInVal[17]*YJUtil.personAdd02; 
			}else if(dbIdx==11){
				retInt=dbInVal[18]*YJUtil.personAdd03; 
			}else if(dbIdx==12){
				retInt=dbInVal[19]*YJUtil.personAdd04;
			}else if(dbIdx==14){
				retInt=dbInVal[20];			
			}else if(dbIdx==15){
				retInt=dbInVal[21]+dbInVal[22]+dbInVal[23]+dbInVal[24];
			}else if(dbIdx==17){
				retInt=dbInVal[25]+dbInVal[26];
			}else if(dbIdx==18){
				retInt=(int)(dbInVal[27]*0.4);
			}else if(dbIdx==19){
				retInt=out19();
			}else if(dbIdx==20){
				retInt=out20();
			}else if(dbIdx==21){
				retInt=out21();
			}else if(dbIdx==22){
				retInt=out22();
			}else if(dbIdx==24){
				retInt=0;
			}else if(dbIdx==25){
				retInt=(int)((dbInVal[34]+dbInVal[35]+dbInVal[36])*0.4);
			}else if(dbIdx==26){
				retInt=out26();
			}else if(dbIdx==27){
				retInt=out27();
			}else if(dbIdx==28){
				retInt=out28();
			}else if(dbIdx==29){
				retInt=out29();
			}else if(dbIdx==30){
				// Row 30 is served by out94, not by a method named out30.
				retInt=out94();
			}else if(dbIdx==31){
				retInt=out31();
			}else if(dbIdx==32){
				retInt=out32();
			}else if(dbIdx==33){
				retInt=out33();
			}else if(dbIdx==34){
				retInt=out34();
			}else if(dbIdx==35){
				retInt=out35();
			}else if(dbIdx==36){
				retInt=out36();
			}else if(dbIdx==38){
				retInt=out38();
			}else if(dbIdx==39){
				retInt=out39();
			}else if(dbIdx==40){
				retInt=out40();
			}else if(dbIdx==41){
				retInt=out41();
			}else if(dbIdx==42){
				retInt=out42();
			}else if(dbIdx==44){
				retInt=out44();
			}else if(dbIdx==45){
				retInt=out45();
			}
			
			//세액공제
			else if(dbIdx==46){
				retInt=outYunGum(68);
			}else if(dbIdx==47){
				retInt=outSeGongResult(68);
			}else if(dbIdx==48){
				retInt=outYunGum(69);
			}else if(dbIdx==49){
				retInt=outSeGongResult(69);				
			}else if(dbIdx==50){
				retInt=outYunGum(70);			
			}else if(dbIdx==51){
				retInt=outSeGongResult(70);
			}else if(dbIdx==52){
				retInt=out71_72();
			}else if(dbIdx==53){
				retInt=outSeGongResult(71);
			}else if(dbIdx==54){
				retInt=out77();
			}else if(dbIdx==55){
				retInt=outSeGongResult(78);
			}else if(dbIdx==56){
				retInt=out79_85();
			}else if(dbIdx==57){
				retInt=outSeGongResult(87);
			}else if(dbIdx==58){
				retInt=out88(0);
			}else if(dbIdx==59){
				retInt=outSeGongResult(880);
			}else if(dbIdx==60){
				retInt=out88(1);
			}else if(dbIdx==61){
				retInt=outSeGongResult(881);
			}else if(dbIdx==62){
				retInt=out90();
			}else if(dbIdx==63){
				retInt=outSeGongResult(90);
			}else if(dbIdx==64){
				retInt=out97();
			}else if(dbIdx==65){
				retInt=outSeGongResult(97);
			}else if(dbIdx==66){
				retInt=outSumGiBu();
			}else if(dbIdx==67){
				retInt=outSumTkSoSe();
			}else if(dbIdx==68){
				retInt=outSeGongResult(98);
			}else if(dbIdx==69){
				retInt=outSeGongResult(99);
			}else if(dbIdx==70){
				retInt=outSeGongResult(100);
			}else if(dbIdx==71){
				retInt=outSeGongResult(101);
			}else if(dbIdx==72){
				retInt=outSeGongResult(103);
			}
			
			//감면분계
			else if(dbIdx==73){
				retInt=outTaxGongSum();
			}

		// Row 18 is 40% of in27, and this cap keeps it at or below 3,000,000.
		if(dbIdx==18 && retInt>3000000){
			retInt=3000000;
		}		
		
		return retInt;
	}	
	
	/**
	 * Adds rows 44, 45, 47, 49, 51 and 67 to 72. calcSetTax subtracts this total through
	 * caOutVal(73).
	 */
	public static int outTaxGongSum(){
		
		int retInt=caOutVal(44)+caOutVal(45)+caOutVal(47)+caOutVal(49)+caOutVal(51);
		retInt+=caOutVal(67)+caOutVal(68)+caOutVal(69)+caOutVal(70)+caOutVal(71)+caOutVal(72);
		
		if(retInt<0){
			retInt=0;
		}
		
		return retInt;
	}
	
	/**
	 * Adds the credits for rows 59, 61, 63 and 65.
	 */
	public static int outSumGiBu(){
		
		int retInt=caOutVal(59)+caOutVal(61)+caOutVal(63)+caOutVal(65);
		
		if(retInt<0){
			retInt=0;
		}
		
		return retInt;
	}
	
	/**
	 * Adds the credits for rows 53, 55 and 57 plus the outSumGiBu total from row 66.
	 */
	public static int outSumTkSoSe(){
		
		int retInt=caOutVal(53)+caOutVal(55)+caOutVal(57)+caOutVal(66);
		if(retInt<0){
			retInt=0;
		}
				
		return retInt;
	}
	
	/**
	 * Computes one tax credit, selected by n. Some n values share row numbers with caOutVal, while
	 * 880 and 881 select the two halves of out88. Any unmatched n and any negative result give 0.
	 */
	public static int outSeGongResult(int n){
		
		int gong=0;
		
		// Only one of 68, 69 and 70 receives the credit: the first whose input is nonzero, checked
		// in that order. The credit is 12% of the combined in68 + in69 + in70, or a fixed 480,000
		// once the sum passes 4,000,000.
		if(n==68){
			if(dbInVal[68]==0){
				gong=0;
			}else{
				gong=dbInVal[68]+dbInVal[69]+dbInVal[70];
				if(gong>4000000){ //400만원
					gong=480000;
				}else{
					gong=(int)(gong*0.12);
				}
			}
		}else if(n==69){
			if(dbInVal[68]>0){
				gong=0;
			}else if(dbInVal[69]==0){
				gong=0;
			}else{
				gong=dbInVal[68]+dbInVal[69]+dbInVal[70];
				if(gong>4000000){ //400만원
					gong=480000;
				}else{
					gong=(int)(gong*0.12);
				}
			}
		}else if(n==70){			
			if(dbInVal[68]>0){
				gong=0;
			}else if(dbInVal[69]>0){
				gong=0;
			}else if(dbInVal[70]==0){
				gong=0;
			}else{
				gong=dbInVal[68]+dbInVal[69]+dbInVal[70];
				if(gong>4000000){ //400만원
					gong=480000;
				}else{
					gong=(int)(gong*0.12);
				}
			}	
		}else if(n==71){
			
			// 12% of in71 + in72, or a fixed 240,000 once the sum passes 2,000,000.
			int targetVal=dbInVal[71]+dbInVal[72];
			
			if(targetVal>2000000){
				gong=240000;
			}else{
				gong=(int)(targetVal*0.12);
			}
			
		}else if(n==78){
			
			gong=(int)(out77()*0.15);
			
		}else if(n==87){
			
			gong=(int)(out79_85()*0.15);
			
		}else if(n==880){
			
			// out88(0) is at most 100,000, so this credit is at most 10,000,000 / 110, that is
			// 90,909.
			double gibu=out88(0)*100/110;
			gong=(int)gibu;
			
		}else if(n==881){
			
			// 15% up to 30,000,000, then 4,500,000 plus 25% of the excess. Example: 40,000,000
			// gives 4,500,000 + 2,500,000 = 7,000,000. Cases 90 and 97 use the same scale.
			double gibu=out88(1);			
			if(gibu==0){
				gibu=0;
			}else if(gibu>30000000){
				gibu=4500000+((gibu-30000000)*0.25);
			}else{
				gibu=gibu*0.15;
			}
			gong=(int)gibu;
			
		}else if(n==90){
			
			double gibu=out90();			
			if(gibu==0){
				gibu=0;
			}else if(gibu>30000000){
				gibu=4500000+((gibu-30000000)*0.25);
			}else{
				gibu=gibu*0.15;
			}
			gong=(int)gibu;
			
		}else if(n==97){
			
			double gibu=out97();			
			if(gibu==0){
				gibu=0;
			}else if(gibu>30000000){
				gibu=4500000+((gibu-30000000)*0.25);
			}else{
				gibu=gibu*0.15;
			}
			gong=(int)gibu;
			
		}else if(n==98){
			
			// The fixed 120,000 is granted only when outSumTkSoSe plus out21 is not positive.
			int tkSum=outSumTkSoSe()+out21();
			if(tkSum>0){
				gong=0;
			}else{
				gong=120000; //고정
			}
			
		}else if(n==99){
			
			gong =dbInVal[99];
			
		}else if(n==100){
			
			gong =(int)(dbInVal[100]*0.3);
			
		}else if(n==101){
			
			// The credit is the smaller of in102 and out36 scaled by a ratio r. The ratio is in101
			// reduced by the share in2 / in1 of it, then divided by in3.
			double aTax=dbInVal[102];
			
			float exSo=(float)dbInVal[2]*dbInVal[101]/dbInVal[1];
			
			exSo=dbInVal[101]-exSo;
			
			float r=exSo/dbInVal[3];
			
			Log.e("cccccc==", dbInVal[101]
							+"-"+dbInVal[2]+"*"+dbInVal[101]+"/"+dbInVal[1]
							+"="+exSo+"//"+out36()+"//"+dbInVal[3]+"=="+r
					);

			double hando=out36()*r;
			 
			if(aTax>hando){
				gong=(int)hando;
			}else{
				gong=(int)aTax;
			}
			
			
		}else if(n==103){
					
			// 10% of in103 only when in1 is at most 70,000,000, capped at 7,500,000.
			if(dbInVal[1]>70000000){
				gong=0;
			}else{
				gong=(int)(dbInVal[103]*0.1);
			}
			
			if(gong>7500000){
				gong=7500000;
			}
			
		}
		
		if(gong<0){
			gong=0;
		}
			
		return gong;
	}	
	
	/**
	 * Sums in89, in91, in94 and in96 as entered, floored at 0.
	 */
	public static int out20(){
		
		int retInt=dbInVal[89]+dbInVal[91]+dbInVal[94]+dbInVal[96];
		
		if(retInt<0){
			retInt=0;
		}
		return retInt;
	}
	
	/**
	 * Limits in95 + in97 using what is left of in3 after out88(1), out90 and out94, taken in that
	 * order.
	 */
	public static int out97(){
	
		int val=dbInVal[95]+dbInVal[97];
		
		int hando=0;
		
		// With in96 + in97 positive, the limit is 30% of that remainder. Otherwise it is 10% of
		// that 30%, plus the smaller of one fifth of that amount and in94 + in95.
		if(dbInVal[96]+dbInVal[97]>0){
			hando=(int)((dbInVal[3] - out88(1) - out90() - out94())*0.3);
		}else{
			hando=(int)((int)((dbInVal[3] - out88(1) - out90() - out94())*0.3)*0.1);
			
			int min1=(int)(hando*0.2);
			int min2=dbInVal[94]+dbInVal[95];
			
			if(min1>min2){
				hando+=min2;
			}else{
				hando+=min1;
			}
		}
		
		if(val>hando){
			val=hando;
		}
		int retInt=val;
		
		if(retInt<0){
			retInt=0;
		}
		 
		return retInt;
	}
	
	/**
	 * in94 capped at 30% of in3 after out88(1) and out90, floored at 0.
	 */
	public static int out94(){
	
		int val=dbInVal[94];
		
		int hando=(int)((dbInVal[3] - out88(1) - out90())*0.3);
	 
		if(val>hando){
			val=hando;
		}
		int retInt=val;
		
		if(retInt<0){
			retInt=0;
		}
		 
		return retInt;
	}	
	
	
	/**
	 * in90 capped at in3 minus out88(1), floored at 0.
	 */
	public static int out90(){
		
		int val=dbInVal[90];		
		int hando=dbInVal[3] - out88(1);
		
		if(val>hando){
			val=hando;
		}
		int retInt=val;
		
		if(retInt<0){
			retInt=0;
		}
		return retInt;
	}
	
	/**
	 * Splits in88 at 100,000. n = 0 returns the first 100,000 or less. n = 1 returns the part
	 * above 100,000 after capping in88 to in3. Example: in88 = 250,000 gives 100,000 and 150,000.
	 * Any other n returns 0.
	 */
	public static int out88(int n){

		int retInt=0;
		
		int val=dbInVal[88];
		
		int hando=dbInVal[3];
		
		if(n==0){
			if(val>100000){
				retInt=100000;
			}else{
				retInt=val;
			}
		}else if(n==1){
			if(val>hando){
				val=hando;
			}
			
			if(val>100000){
				retInt=val-100000;
			}else{
				retInt=0;
			}
		}

		if(retInt<0){
			retInt=0;
		}
		
		return retInt;
	}
	

	public static int out79_85(){

		// Adds in79 and in85 as entered, and each of in80 to in84 after a cap chosen by the
		// matching dbOutVal slot: 9,000,000 when the flag is 2, 3,000,000 when it is below 2. Any
		// other flag value adds the amount as is.
		int retInt=dbInVal[79];
		
		//dbOutVal 구분값이 2이면 900만원, 2 미만이면 300만원 한도
		if(dbOutVal[0]==2 && dbInVal[80]>9000000){
			retInt+=9000000;
		}else if(dbOutVal[0]<2 && dbInVal[80]>3000000){
			retInt+=3000000;
		}else{
			retInt+=dbInVal[80];
		}
		
		if(dbOutVal[1]==2 && dbInVal[81]>9000000){
			retInt+=9000000;
		}else if(dbOutVal[1]<2 && dbInVal[81]>3000000){
			retInt+=3000000;
		}else{
			retInt+=dbInVal[81];
		}
		
		if(dbOutVal[2]==2 && dbInVal[82]>9000000){
			retInt+=9000000;
		}else if(dbOutVal[2]<2 && dbInVal[82]>3000000){
			retInt+=3000000;
		}else{
			retInt+=dbInVal[82];
		}
		
		if(dbOutVal[3]==2 && dbInVal[83]>9000000){
			retInt+=9000000;
		}else if(dbOutVal[3]<2 && dbInVal[83]>3000000){
			retInt+=3000000;
		}else{
			retInt+=dbInVal[83];
		}
		
		if(dbOutVal[4]==2 && dbInVal[84]>9000000){
			retInt+=9000000;
		}else if(dbOutVal[4]<2 && dbInVal[84]>3000000){
			retInt+=3000000;
		}else{
			retInt+=dbInVal[84];
		}
		
		retInt+=dbInVal[85];
		
		if(retInt<0){
			retInt=0;
		} 

		return retInt;
	}	
	
	/**
	 * lawAmt is 3% of in1. The part of in76 above it, clamped between 0 and 7,000,000, is added to
	 * in73 + in74 + in75.
	 */
	public static int out77(){
		
		int lawAmt=(int)(dbInVal[1]*0.03);
		
		int gongTarget=0;
		int extGong=(dbInVal[76]-lawAmt);
		
		if(extGong<0){
			extGong=0;
		}else if(extGong>7000000){
			extGong=7000000; //700만원 한도금액
		}
		
		//dbInVal[76]이 lawAmt보다 작으면 부족분을 73~75 합계에서 뺀다
		if((dbInVal[76]-lawAmt)<0){
			// Example: in1 = 40,000,000 gives lawAmt 1,200,000. With in76 = 500,000 the shortfall
			// is 700,000, so a 2,000,000 sum of in73 to in75 becomes 1,300,000.
			int asum=dbInVal[73]+dbInVal[74]+dbInVal[75]-(lawAmt-dbInVal[76]);
			if(asum>0){
				gongTarget=asum;
			}
		}else{
			gongTarget=dbInVal[73]+dbInVal[74]+dbInVal[75];
		}

	int retInt=gongTarget+extGong;
		if(retInt<0){
			retInt=0;
		}
		
		return retInt;
	}		
	

	/**
	 * in71 + in72 held between 0 and 2,000,000.
	 */
	public static int out71_72(){
	
		int retInt=dbInVal[71]+dbInVal[72];
		
		if(retInt>2000000){
			retInt=2000000; //200만원 한도금액
		}
		if(retInt<0){
			retInt=0;
		}
		return retInt;
	}
	

	/**
	 * Shares one 4,000,000 ceiling across in68, in69 and in70, filled in that order. Example: in68
	 * = 3,000,000 and in69 = 2,000,000 give 3,000,000 for n = 68, 1,000,000 for n = 69, and 0 for
	 * n = 70.
	 */
	public static int outYunGum(int n){
		
		int retInt = 0;
		
		if(n==68){
			if(dbInVal[68]>4000000){
				retInt=4000000;
			}else{
				retInt=dbInVal[68];
			}
		}else if(n==69){
			if(dbInVal[68]>4000000){
				retInt=0;
			}else{
				if(dbInVal[68]+dbInVal[69]>4000000){
					retInt=4000000-dbInVal[68];
				}else{
					retInt=dbInVal[69];
				}
			}
		}else if(n==70){
			if(dbInVal[68]>4000000){
				retInt=0;
			}else{
				if(dbInVal[68]+dbInVal[69]>4000000){
					retInt=0;
				}else{
					if(dbInVal[68]+dbInVal[69]+dbInVal[70]>4000000){
						retInt=4000000-dbInVal[68]-dbInVal[69];
					}else{
						retInt=dbInVal[70];
					}
				}
			}
		}
		
		if(retInt<0){
			retInt=0;
		}
				 
		return retInt;
	}
	
	/**
	 * Counts in11 + in15 and pays 150,000 each up to two. From three on, 300,000 plus 200,000 for
	 * each one beyond two. Example: three gives 500,000.
	 */
	public static int out45(){
		
		int babyNum=dbInVal[11]+dbInVal[15];
		
		int retInt;
		
		
		if(babyNum>=3){
			retInt=(babyNum-2)*200000+300000;
		}else{
			retInt=babyNum*150000;
		}

		if(retInt<0){
			retInt=0;
		}
		
		return retInt;
	}
	
	/**
	 * Takes 55% of out36 up to 500,000, then 275,000 plus 30% above that. Example: out36 =
	 * 1,000,000 gives 425,000. The result is capped by a limit that shrinks as in1 rises: 660,000
	 * up to 55,000,000 of in1, at least 630,000 up to 70,000,000, and at least 500,000 above that.
	 */
	public static int out44(){
		
		int val1,hando;
		
		if(out36()>500000){
			val1=275000+(int)((out36()-500000)*0.3);
		}else{
			val1=(int)(out36()*0.55);	//산출세액 * 55%
		}
		
		
		if(dbInVal[1]>70000000){
			hando=630000-(int)((dbInVal[1]-70000000)*0.5);
			if(hando<500000){				
				hando=500000;
			}
		}else if(dbInVal[1]>55000000){
			hando=660000-(int)((dbInVal[1]-55000000)*0.5);
			if(hando<630000){				
				hando=630000;
			}
			
		}else{
			hando=660000;
		}
		
		int retInt;
		
		if(val1>hando){
			retInt=hando;
		}else{
			retInt=val1;
		}
		
		// When out39 is positive, the result is reduced by the share (in60 + in61) / in1.
		if(out39()>0){
			float gamPay=(float)dbInVal[60]+dbInVal[61];
			float gamRate=gamPay/dbInVal[1];
			Log.e("cccccccccccc", retInt+"///"+gamRate);
			gamRate=1-gamRate;
			retInt=(int)(retInt*gamRate); //retInt에서 비율만큼 남은금액을 적용
			Log.e("cccccccccccc", retInt+"///"+gamRate);
		}
		
		if(retInt<0){
			retInt=0;
		}
		
		return retInt;
	}
	/**
	 * in59 floored at 0.
	 */
	public static int out38(){
		
		int retInt=dbInVal[59];
		if(retInt<0){
			retInt=0;
		}
		
		return retInt;
	}
	/**
	 * Takes out36 times in60 / in62 in full, plus out36 times in61 / in62 at half rate, truncated
	 * to int.
	 */
	public static int out39(){
		
		float gamTax1=(float)(out36()*((float)dbInVal[60]/dbInVal[62])*1.0);
		float gamTax2=(float)(out36()*((float)dbInVal[61]/dbInVal[62])*0.5);

		int retInt=(int)(gamTax1+gamTax2);
		
		if(retInt<0){
			retInt=0;
		}
		return retInt;
	}
	public static int out40(){
		int retInt=dbInVal[64];
		if(retInt<0){
			retInt=0;
		}
		return retInt;
	}
	public static int out41(){
		int retInt=dbInVal[65];
		if(retInt<0){
			retInt=0;
		}
		return retInt;
	}
	/**
	 * Total of out38 to out41. calcSetTax subtracts it from out36.
	 */
	public static int out42(){
		
		int retInt=out38()+out39()+out40()+out41();
		
		if(retInt<0){
			retInt=0;
		}
		
		return retInt;
	}	
	
	/**
	 * Income tax is out36 minus out42 and caOutVal(73), floored at 0. Local tax is 10% of it.
	 * Prepaid amounts come from in6 and in7. The balances are not floored. Example: income tax
	 * 1,000,000 against in6 = 1,200,000 leaves baltax1 at −200,000.
	 */
	public void calcSetTax(){
		
		int calTax=out36(); //산출세액
		int gamTaxSum=out42(); //감면세액
		int gongTaxSum=caOutVal(73); 
		
		//소득세 결정세액
		int setTax1=calTax-gamTaxSum-gongTaxSum;			
		if(setTax1<0){
			setTax1=0;
		}
		int setTax2=(int)(setTax1*0.1);
		
		//기납부세액
		int payTax1=dbInVal[6];
		int payTax2=dbInVal[7];
		
		//납부할세액
		int balTax1=setTax1-dbInVal[6];
		int balTax2=setTax2-dbInVal[7];
			
		ContentValues settaxValues = new ContentValues();
		
		// Columns ending in 3 hold the sum of 1 and 2 (계).
		settaxValues.put("settax1", setTax1);
		settaxValues.put("settax2", setTax2);
		settaxValues.put("settax3", setTax1+setTax2);
		
		settaxValues.put("paytax1", payTax1);
		settaxValues.put("paytax2", payTax2);
		settaxValues.put("paytax3", payTax1+payTax2);
		
		settaxValues.put("baltax1", balTax1);
		settaxValues.put("baltax2", balTax2);
		settaxValues.put("baltax3", balTax1+balTax2);
		
		// Writes all nine figures to the record with idx = yIdx. onCreate then reads them back.
		MainActivity.update("YEARJUNGSAN", settaxValues, "idx=?", new String[] {yIdx});			
		
	}	

	
	/////////////////////////////////////////////////////////
	
	int onStartCount=0;
	/**
	 * The onStart and onDestroy pair keeps liveChk in step with this screen's lifetime.
	 */
	@Override
	public void onStart() {
		super.onStart();
		liveChk = true;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		liveChk = false;
	}
	
	
	/**
	 * A duration of 0 shows a short toast and any other value a long one, centred on screen.
	 * thisActivity must already be set by onCreate.
	 */
	public static void showToast(String message, int duration) {
		int long_short = duration == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG;
		Toast toast = Toast.makeText(thisActivity, message, long_short);
		toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL , 0, 0);
		toast.show();
	}
	
	
	/**
	 * Builds the action bar background from MainActivity.currentColor layered under the
	 * actionbar_bottom drawable, and replaces the title with a centred custom view showing the
	 * title argument.
	 */
	private void setActionBar(String title, String subtitle){
		Drawable colorDrawable = new ColorDrawable(MainActivity.currentColor);
		Drawable bottomDrawable = getResources().getDrawable(R.drawable.actionbar_bottom);
		LayerDrawable ld = new LayerDrawable(new Drawable[] { colorDrawable, bottomDrawable });
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			  
			  ActionBar abar = getActionBar();
			  View viewActionBar = getLayoutInflater().inflate(R.layout.action_bar_home, null);
			  ActionBar.LayoutParams params = new ActionBar.LayoutParams(//Center the textview in the ActionBar !
					  	ActionBar.LayoutParams.WRAP_CONTENT,
					  	ActionBar.LayoutParams.FILL_PARENT,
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
	 * Sets the logo icon and enables the up arrow, through both getActionBar and
	 * getSupportActionBar.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getActionBar().setIcon(R.drawable.logo2);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Item id 0 is consumed without action. Any other item, the home button included, finishes
	 * this screen before passing the event on.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case 0:
				return true;
			default:
				thisActivity.finish();
				return super.onOptionsItemSelected(item);
        }
	}
	
	/////////////////////////////////////////////////////////
	
	
	
}
