package com.lorlelor.hsfical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Loan, national/retirement/personal pension and four-insurance calculators, input to result. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorsBTest {

	/** Types the values into input1.., picks the spinner position (if any), presses the result button. */
	private static Intent submit(Class<? extends Activity> input, int spinnerId, int position, String... values) {
		Activity a = Robolectric.buildActivity(input).setup().get();
		for (int i = 0; i < values.length; i++) {
			View v = a.findViewById(a.getResources().getIdentifier("input" + (i + 1), "id", a.getPackageName()));
			((EditText) v).setText(values[i]);
		}
		if (spinnerId != 0) {
			((Spinner) a.findViewById(spinnerId)).setSelection(position);
			shadowOf(Looper.getMainLooper()).idle();
		}
		a.findViewById(R.id.btn_result).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	private static <T extends Activity> T open(Class<T> result, Intent it) {
		assertEquals(result.getName(), it.getComponent().getClassName());
		return Robolectric.buildActivity(result, it).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String[] row(LoanResultActivity a, int month) {
		ListView list = (ListView) a.findViewById(android.R.id.list);
		View v = list.getAdapter().getView(month - 1, null, list);
		int[] ids = { R.id.col1, R.id.col2, R.id.col3, R.id.col4, R.id.col5 };
		String[] s = new String[5];
		for (int i = 0; i < 5; i++) s[i] = ((TextView) v.findViewById(ids[i])).getText().toString();
		return s;
	}

	@Test
	public void loanEqualPrincipalAndShareByTotal() {
		// 원금균등 (spinner default): 1,200,000 / 12 = 100,000 principal a month; month 1 interest
		// 1,200,000 x 0.12 / 12 = 12,000, balance 1,100,000; interest falls by 1,000 a month, so
		// the total is 1,200,000 + (12,000 + ... + 1,000) = 1,278,000.
		Intent it = submit(LoanActivity.class, 0, 0, "1200000", "12", "12");
		assertEquals("1,200,000", it.getStringExtra("in1"));
		LoanResultActivity r = open(LoanResultActivity.class, it);
		assertEquals("1,278,000", text(r, R.id.atotal));
		assertEquals("1|112,000|100,000|12,000|1,100,000", String.join("|", row(r, 1)));
		assertEquals("12|101,000|100,000|1,000|0", String.join("|", row(r, 12)));

		// The code saves under the relative path sdcard/DCIM, which on a device is /sdcard/DCIM.
		File dir = new File("sdcard/DCIM");
		boolean made = dir.mkdirs();
		try {
			r.findViewById(R.id.atotal).performClick();
			Intent chooser = shadowOf(r).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			File saved = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
			assertTrue(saved.getParentFile().equals(dir.getAbsoluteFile()) && saved.length() > 0);
			saved.delete();
		} finally {
			if (made) {
				dir.delete();
				dir.getParentFile().delete();
			}
		}
	}

	@Test
	public void loanAtMaturityAndEqualInstalments() {
		// 만기일시 (position 1): 10,000,000 x 0.06 / 12 = 50,000 interest a month, the principal
		// with the last one: 10,050,000, after which nothing is owed; total 12 x 50,000 + 10,000,000.
		LoanResultActivity r = open(LoanResultActivity.class,
				submit(LoanActivity.class, R.id.input4, 1, "10000000", "12", "6"));
		assertEquals("10,600,000", text(r, R.id.atotal));
		assertEquals("1|50,000|0|50,000|10,000,000", String.join("|", row(r, 1)));
		assertEquals("12|10,050,000|10,000,000|50,000|0", String.join("|", row(r, 12)));
		// Amounts past float precision keep every digit: 300,000,000 at 4.5% = 1,125,000 a month.
		r = open(LoanResultActivity.class, submit(LoanActivity.class, R.id.input4, 1, "300000000", "12", "4.5"));
		assertEquals("12|301,125,000|300,000,000|1,125,000|0", String.join("|", row(r, 12)));

		// 원리금균등 (position 2): c1 = 0.01, c2 = 1.01^12 = 1.1268250; payment
		// 1,200,000 x 0.01 x c2 / (c2 - 1) = 106,618.55; month 1 interest 12,000, principal
		// 94,618.55, balance 1,105,381.45; total 12 x 106,618.55 = 1,279,422.56.
		r = open(LoanResultActivity.class, submit(LoanActivity.class, R.id.input4, 2, "1200000", "12", "12"));
		assertEquals("1,279,423", text(r, R.id.atotal));
		assertEquals("1|106,618|94,618|12,000|1,105,381", String.join("|", row(r, 1)));
		// At 0% the instalment is the principal over the months.
		r = open(LoanResultActivity.class, submit(LoanActivity.class, R.id.input4, 2, "1200000", "12", "0"));
		assertEquals("1,200,000", text(r, R.id.atotal));
		assertEquals("1|100,000|100,000|0|1,100,000", String.join("|", row(r, 1)));
	}

	@Test
	public void nationalPension() {
		// Born 1960, joined 1990, receiving at 62, income 300 (만원). Pension age for 1953..1968:
		// (1960 - 1953) / 4 + 61 = 62; np_C = 1960 + 62 - 1990 = 32 years.
		// Band 1: 2.4 x (189.1771 + 0.75 x 300) x 9 / 32 = 279.57; band 2: 1.8 x 489.1771 x 9 / 32
		// = 247.65; band 3 (2008..2021, receiving from 2022): (14 x 1.5 - 0.015 x 91) x 489.1771 / 32
		// = 300.16; sum 827.37 x (1 + 0.05 x 12) / 12 = 110.32.
		NPResultActivity r = open(NPResultActivity.class, submit(NPActivity.class, 0, 0, "1960", "1990", "62", "300"));
		assertEquals("62|30|2022|27.0|62|110", text(r, R.id.out21) + "|" + text(r, R.id.out22) + "|"
				+ text(r, R.id.out4) + "|" + text(r, R.id.out5) + "|" + text(r, R.id.out6) + "|" + text(r, R.id.out7));
	}

	private static NPResultActivity np(String in1, String in2, String in3, String in4) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), NPResultActivity.class);
		it.putExtra("in1", in1).putExtra("in2", in2).putExtra("in3", in3).putExtra("in4", in4);
		return open(NPResultActivity.class, it);
	}

	@Test
	public void nationalPensionAgeRulesAndCaps() {
		// Born before 1953: age 60; np_C = 1950 + 60 - 1975 = 35; joined before the scheme, so
		// band 1 counts 1988..1998: 2.4 x (189.1771 + 22.5) x 11 / 35 = 159.67; band 2: 1.8 x
		// 219.1771 x 9 / 35 = 101.45; band 3 (2008, 2009): 2.985 x 219.1771 / 35 = 18.69;
		// x 1.75 / 12 = 40.80, above the income of 30.
		NPResultActivity r = np("1950", "1975", "60", "30");
		assertEquals("60|60|30", text(r, R.id.out21) + "|" + text(r, R.id.out6) + "|" + text(r, R.id.out7));
		// Born after 1968 and receiving at 65: age 65; income capped at 389; np_C = 35, so the
		// years past 2028 count too (band 4: 1.2 x 578.1771 x 6 / 35 = 118.94); bands 2 + 3 + 4 =
		// 237.88 + 468.32 + 118.94, x 1.75 / 12 = 120.33.
		r = np("1970", "2000", "65", "500");
		assertEquals("65|65|120", text(r, R.id.out21) + "|" + text(r, R.id.out6) + "|" + text(r, R.id.out7));
		// A pension above the income shows the income: 57.40 for an income of 50 shows 50.
		assertEquals("50", text(np("1960", "1990", "62", "50"), R.id.out7));
		// Joined 1988, the scheme's first year; receiving at 61 from 2016: np_C = 28. Band 1
		// (1988..1998): 2.4 x 414.1771 x 11 / 28 = 390.51; band 2: 1.8 x 489.1771 x 9 / 28 =
		// 283.02; band 3 (2008..2015): 11.58 x 489.1771 / 28 = 202.31; x 1.4 / 12 = 102.18.
		assertEquals("102", text(np("1955", "1988", "61", "300"), R.id.out7));
	}

	@Test
	public void aLoneDecimalPointIsRefused() {
		assertNull(submit(LoanActivity.class, 0, 0, "1000000", "12", "."));
		assertEquals("년이자율을 입력 바랍니다.", ShadowToast.getTextOfLatestToast());
		assertNull(submit(NPActivity.class, 0, 0, "1960", "1990", "62", "."));
		assertEquals("월평균소득을 입력 바랍니다.", ShadowToast.getTextOfLatestToast());
		assertNull(submit(PPActivity.class, 0, 0, "1980", "2010", "20", "300000", "6", "2", "5", ".", "20"));
		assertEquals("투자수익율(은퇴후)을 입력 바랍니다.", ShadowToast.getTextOfLatestToast());
		assertNull(submit(RPActivity.class, 0, 0, "1980", "2010", "60", "3000000", ".", "2", "5", "6", "20"));
		assertEquals("투자수익율(은퇴전)을 입력 바랍니다.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void retirementPension() {
		// Born 1980, joined 2010, retiring at 60 (2040): 30 years. Wage 3,000,000 a year of service
		// grows 2%, earns 5%: PV at (0.05 - 0.02) / 1.02 over 30 years = -59,250,961.36; FV of that
		// at 5% over 30 years (type 1) = 256,079,240.69. Deferred 5 years at 6%: x 1.3382256 =
		// 342,691,788. Paid monthly over 240 months at 0.5%: PMT = 2,455,150.4.
		RPResultActivity r = open(RPResultActivity.class, submit(RPActivity.class, 0, 0,
				"1980", "2010", "60", "3000000", "5", "2", "5", "6", "20"));
		assertEquals("30|2040|250000.0|30", text(r, R.id.out21) + "|" + text(r, R.id.out22) + "|"
				+ text(r, R.id.out4) + "|" + text(r, R.id.out5));
		assertEquals("256,079,240|342,691,788|2455150.4|65|85", text(r, R.id.out6) + "|" + text(r, R.id.out7) + "|"
				+ text(r, R.id.out10) + "|" + text(r, R.id.out8) + "|" + text(r, R.id.out9));
	}

	@Test
	public void personalPension() {
		// 300,000 a month for 20 years at 6% / 12: FV = 300,000 x (1.005^240 - 1) / 0.005 =
		// 138,612,268; deferred 5 years at 6% (x 1.3382256) = 185,494,482; paid over 240 months
		// at 0.5%: 1,328,940.1 a month, from age 2010 + 20 + 5 - 1980 = 55 to 75.
		PPResultActivity r = open(PPResultActivity.class, submit(PPActivity.class, 0, 0,
				"1980", "2010", "20", "300000", "6", "2", "5", "6", "20"));
		assertEquals("30|138,612,268|185,494,482|55|75|1328940.1", text(r, R.id.out21) + "|" + text(r, R.id.out22) + "|"
				+ text(r, R.id.out4) + "|" + text(r, R.id.out5) + "|" + text(r, R.id.out6) + "|" + text(r, R.id.out7));
	}

	@Test
	public void fourInsurances() {
		// Pay 2,000,000, under 150 staff (code 1): pension 4.5% = 90,000; health 3.035% = 60,700;
		// care 6.55% of that = 3,975.85; employment 0.65% = 13,000, employer + 0.25% = 18,000.
		FourInsuResultActivity r = open(FourInsuResultActivity.class,
				submit(FourInsuActivity.class, 0, 0, "2000000"));
		String[] want = { "90,000", "90,000", "60,700", "60,700", "3,975", "3,975", "13,000", "18,000", "167,675", "172,675" };
		int[] ids = { R.id.out11, R.id.out12, R.id.out21, R.id.out22, R.id.out31, R.id.out32, R.id.out41, R.id.out42, R.id.out51, R.id.out52 };
		for (int i = 0; i < ids.length; i++) assertEquals(want[i], text(r, ids[i]));
	}

	@Test
	public void fourInsurancesPensionBoundsAndSizeRates() {
		// The pension base is held to 260,000..4,080,000; the employer's employment rate adds
		// 0.45% (code 2), 0.65% (3) or 0.85% (4).
		// Each case: pay, spinner position (code - 1), pension, employer's employment insurance.
		String[][] cases = { { "5000000", "1", "183,600", "55,000" }, { "100000", "2", "11,700", "1,300" },
				{ "5000000", "3", "183,600", "75,000" } };
		for (String[] c : cases) {
			FourInsuResultActivity r = open(FourInsuResultActivity.class,
					submit(FourInsuActivity.class, R.id.input2, Integer.parseInt(c[1]), c[0]));
			assertEquals(c[2] + "|" + c[3], text(r, R.id.out11) + "|" + text(r, R.id.out42));
		}
	}
}
