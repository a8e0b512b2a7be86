package com.lorlelor.hsfical;

import android.util.Log;

import java.text.DecimalFormat;

/**
 * Fixed deduction amounts and tax formulas for the year-end settlement screens. The amounts are
 * mutable statics shared by every caller.
 */
public class YJUtil {
	public static int personBase = 1500000;  //본인공제
	
	public static int personBase01 = 1500000;  //본인공제
	public static int personBase02 = 1500000;  //배우자(1명)
	public static int personBase03 = 1500000;  //부양가족(1명마다)
	public static int personBase04 = 1500000;  //부모님,장애인(1명마다)
	public static int personBase05 = 1500000;  //경로(70세이상, 1명마다)
	public static int personBase06 = 1500000;  //출산,입양자 (1명마다)
	
	public static int personAdd01 = 1000000;  //부녀자공제  개인사업자에 해당 안됨.
	public static int personAdd02 = 2000000;  //한부모 가족공제
	public static int personAdd03 = 500000;  //경로우대(70세이상) 공제
	public static int personAdd04 = 1000000;  //장애인 공제
	
	public static int baseGong(){
		return personBase01;
	}

	/**
	 * Input must be plain digits, since commas are not stripped here. The bands are continuous
	 * because each base equals the value at the top of the band before it: 5,000,000×0.7 =
	 * 3,500,000, then +10,000,000×0.4 = 7,500,000, then +30,000,000×0.15 = 12,000,000, then
	 * +55,000,000×0.05 = 14,750,000. For example, 20,000,000 gives 7,500,000 + 750,000 =
	 * "8,250,000".
	 */
	public static String autoGSoGong(String staxTAmt){
		long totalPay = Long.parseLong(staxTAmt);
		
		double deduction = 0f;
		
		if(totalPay<=5000000){
			deduction = totalPay*0.7;
		}else if(totalPay>5000000 && totalPay<=15000000){
			deduction = 3500000 + ((totalPay-5000000)*0.4);
		}else if(totalPay>15000000 && totalPay<=45000000){
			deduction = 7500000 + ((totalPay-15000000)*0.15);
		}else if(totalPay>45000000 && totalPay<=100000000){
			deduction = 12000000 + ((totalPay-45000000)*0.05);
		}else{
			deduction = 14750000 + ((totalPay-100000000)*0.02);
		}
		
		return YJUtil.makeStringComma(Long.toString(Math.round(deduction)));
	}
	
	// retType이 2이면 세액공제액을, 그 외에는 공제대상금액을 돌려준다.
	public static String autoMedical(int retType, int totPayAmt,String staxTAmt,String staxGSGAmt,String staxCommAmt,String staxHanbyun){
		int returnAmt=0;
		int gongTaxAmt=0;
		String returnStr="";
		
		// Threshold of 3% of totPayAmt, truncated; for example, 30,000,000 gives 900,000.
		int totExceptAmt = (int) (totPayAmt*0.03);
		
		// Thousands commas are removed first; any other non-digit character throws
		// NumberFormatException. Amounts are kept as int, as the screens store them.
		int sAmt = (int) Long.parseLong(staxTAmt.replace(",", ""));
		int gogsoAmt = (int) Long.parseLong(staxGSGAmt.replace(",", ""));
		int commAmt = (int) Long.parseLong(staxCommAmt.replace(",", ""));
		int hanbyunAmt = (int) Long.parseLong(staxHanbyun.replace(",", ""));
		
		// 기준금액을 넘는 금액 (0 ~ 7,000,000 사이로 제한)
		int extAmt = hanbyunAmt-totExceptAmt;
		if(extAmt<0){
			extAmt = 0;
		}else if(extAmt>7000000){
			extAmt = 7000000;
		}
		
		// A shortfall below the threshold is taken off the other three amounts, and the result
		// never goes below 0. Example: threshold 900,000, hanbyun 400,000 and others totalling
		// 2,000,000 give 1,500,000, with a credit of 225,000.
		if(hanbyunAmt-totExceptAmt<0){
			int asum = sAmt + gogsoAmt + commAmt-(totExceptAmt-hanbyunAmt);
			
			if(asum>0){
				returnAmt = asum;
			}
		}else{
			returnAmt = sAmt + gogsoAmt + commAmt;
		}
		
		returnAmt += extAmt;
		
		if(returnAmt>0){
			// 15% truncated toward zero by the int cast.
			gongTaxAmt = (int) (returnAmt*0.15);
		}
		
		if(retType==2){
			if(gongTaxAmt<0) gongTaxAmt=0;
			returnStr = YJUtil.makeStringComma(Long.toString(gongTaxAmt));
		}else{
			if(returnAmt<0) returnAmt=0;
			returnStr = YJUtil.makeStringComma(Long.toString(returnAmt));
		}
		
		Log.e("sssss",totExceptAmt+"//"+totPayAmt+"//"+sAmt+"//"+gogsoAmt+"//"+commAmt+"//"+hanbyunAmt+"=="+returnAmt);
	
		return returnStr;
	}
	
	/**
	 * Difference of two comma-formatted amounts, which may be negative. For example, "3,000,000"
	 * minus "1,500,000" gives "1,500,000".
	 */
	public static String autoGSoGum(String totAmt, String dbGongAmt){
		long val = Long.parseLong(totAmt.replace(",", ""))-Long.parseLong(dbGongAmt.replace(",", ""));

		return YJUtil.makeStringComma(Long.toString(val));
	}
	
	/**
	 * in8 is added as an amount. The other parameters are headcounts multiplied by the per-person
	 * bases. Example: in8 = 1,500,000, in9 = 1 and in10 = 2 give 6,000,000.
	 */
	public static int sumPersonBaseGong(int in8, int in9, int in10, int in11, int in12, int in13, int in14, int in15) {
		int retInt = in8; //본인공제
		retInt = retInt + (personBase02*in9); //배우자
		retInt = retInt + (personBase03*in10); //자녀, 형제자매 -> 20세이하, 60세이상, 부양가족
		retInt = retInt + (personBase04*(in11+in12)); //60세이상 부모님들, 장애등록자(부양가족중에)
		retInt = retInt + (personBase05*in13); //70세이상 그외,
		retInt = retInt + (personBase06*(in14+in15)); //출산, 입양자
		return retInt;

	}

//	추가공제 합계
	public static int sumPersonAddGong(int in16, int in17, int in18, int in19) {
		int retInt = 0;
		retInt = retInt + (personAdd01*in16); //부녀자공제
		retInt = retInt + (personAdd02*in17); //한부모 가족공제
		
		// Applies only when both counts are exactly 1, which adds 1,000,000. With in18 = 2 and
		// in19 = 1 the else branch adds both, for 2,000,000.
		if(in18==1 && in19==1){//70세 이상에 장애인
			retInt = retInt + (personAdd04*in19);  //장애인공제와 70세 이상 이중 공제 안되고, 하나 선택해야 한다.
		}else{
			retInt = retInt + (personAdd03*in18); //70세이상 그외,
			retInt = retInt + (personAdd04*in19); //장애인공제
		}

		return retInt;
	}

	/**
	 * Empty input gives "", and null throws. A decimal part is cut off, not rounded: "1234.9"
	 * becomes "1,234". Input containing "." that is shorter than 3 characters becomes "0". Commas
	 * in the input make parseLong throw. A minus sign is kept.
	 */
	public static String makeStringComma(String str) {
	        if (str.length() == 0)
	            return "";
	        
	        // The comma in the format specifier means "use thousands separators".
	        // If you want a different separator or a different number of digits,
	        // see the API documentation for DecimalFormat.
	        if(str.contains(".")){
	        	if(str.length()<3){
		        	str = "0";
	        	}else{
	        		str = str.substring(0,str.indexOf("."));
	        	}
	        }
	        
	        long value = Long.parseLong(str);
	        DecimalFormat myFormatter = new DecimalFormat("###,###");
	        
	        return myFormatter.format(value);
	 }	
	
}
