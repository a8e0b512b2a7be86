/*
 * Drives the calculator screens through Robolectric. Each test types values into the input fields
 * and presses the result button. It then reads the answer off the same screen (present and future
 * value), or follows the started intent to the result screen and checks its formatted text. The
 * helper open runs an activity through setup and drains the main looper, and result checks which
 * screen a click started before opening it with that intent. FicalUtil's PV, FV and PMT are also
 * checked against worked values, and the share tests create or hide the sdcard/DCIM folder,
 * putting it back afterwards.
 */
package com.lorlelor.hsfical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Present/future value, inheritance and gift tax, deposit and installment calculators. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorsATest {

	/**
	 * setup() runs create, start and resume; idling the main looper afterwards runs anything
	 * posted during those steps, so views hold their final text before assertions read them.
	 */
	static <T extends Activity> T open(Class<T> c, Intent it) {
		T a = Robolectric.buildActivity(c, it).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/**
	 * A null intent lets Robolectric use its default launch intent, which suits input screens that
	 * need no extras.
	 */
	static <T extends Activity> T open(Class<T> c) {
		return open(c, null);
	}

	/**
	 * The cast fails with ClassCastException unless the id names an editable field.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Works on EditText fields too, since EditText extends TextView; the PV amount field is read
	 * back this way.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Presses the result button and opens the screen it starts. */
	static <T extends Activity> T result(Activity input, Class<T> c) {
		// getNextStartedActivity returns null when the click starts nothing, and the next line
		// then throws NullPointerException instead of a plain assertion failure.
		input.findViewById(R.id.btn_result).performClick();
		Intent next = shadowOf(input).getNextStartedActivity();
		// Checks that the input screen routed to the expected result screen before that screen is
		// built with the same intent and extras.
		assertEquals(c.getName(), next.getComponent().getClassName());
		return open(c, next);
	}

	@Test
	public void presentAndFutureValueShowOnTheirOwnScreen() {
		PVActivity pv = open(PVActivity.class);
		type(pv, R.id.input1, "10000000");
		type(pv, R.id.input2, "2");
		type(pv, R.id.input3, "5");
		// Present value is answered in place, not on a result screen.
		pv.findViewById(R.id.btn_result).performClick();
		// 10,000,000 / 1.05^2 = 9,070,294.78
		assertEquals("9,070,295", text(pv, R.id.result));
		// The amount field is rewritten with grouping commas after the click.
		assertEquals("10,000,000", text(pv, R.id.input1));

		FVActivity fv = open(FVActivity.class);
		type(fv, R.id.input1, "10000000");
		type(fv, R.id.input2, "2");
		type(fv, R.id.input3, "5");
		fv.findViewById(R.id.btn_result).performClick();
		// 10,000,000 x 1.05^2 = 11,025,000; here the value rounds exactly, while the PV above
		// rounds 9,070,294.78 up.
		assertEquals("11,025,000", text(fv, R.id.result));
		// The future value screen must start nothing; its answer stays on the same screen.
		assertNull(shadowOf(fv).getNextStartedActivity());
	}

	@Test
	public void inheritanceTaxWithoutSpouse() {
		ITaxActivity in = open(ITaxActivity.class);
		// input1 and input2 add up to the isum total of 100,000 checked below.
		type(in, R.id.input1, "10000");
		type(in, R.id.input2, "90000");
		type(in, R.id.child1, "10");
		// Choosing partnerN is why out22 shows 0.
		in.findViewById(R.id.partnerN).performClick();
		ITaxResultActivity r = result(in, ITaxResultActivity.class);
		// estate 1,000,000,000; lump sum max(200M + 30M child + 50M minor, 500M) = 500M;
		// financial 20M; base 480M -> 480M * 0.2 - 10M = 86M, less 10% = 77.4M (units of 10,000)
		assertEquals("100,000", text(r, R.id.isum));
		assertEquals("50,000", text(r, R.id.out21));
		assertEquals("0", text(r, R.id.out22));
		assertEquals("2,000", text(r, R.id.out1));
		assertEquals("48,000", text(r, R.id.out7));
		// out9 is the tax before the 10% reduction: itax 7,740 = 8,600 x 0.9.
		assertEquals("8,600", text(r, R.id.out9));
		assertEquals("7,740", text(r, R.id.itax));
	}

	@Test
	public void inheritanceTaxItemizedRowsAndNoFinancialProperty() {
		// Spouse, four children aged 1: 200M + 4 x 30M + 4 x 19 x 5M = 700M, above the 500M floor,
		// so the itemized rows are shown instead of the lump sum (units of 10,000).
		ITaxActivity in = open(ITaxActivity.class);
		// input1 is left empty, so there is no financial property, and no partner button is
		// pressed, so the spouse case applies.
		type(in, R.id.input2, "300000");
		for (int id : new int[] { R.id.child1, R.id.child2, R.id.child3, R.id.child4 }) type(in, id, "1");
		ITaxResultActivity r = result(in, ITaxResultActivity.class);
		// Joining five fields into one string makes a mismatch show every value at once; out4,
		// out6 and out8 are 200M, 4 x 30M and 4 x 19 x 5M in units of 10,000.
		assertEquals("0|20,000|12,000|38,000|50,000", text(r, R.id.out21) + "|" + text(r, R.id.out4) + "|"
				+ text(r, R.id.out6) + "|" + text(r, R.id.out8) + "|" + text(r, R.id.out12));

		// No spouse and no financial property: no financial deduction; base 1,000M - 500M = 500M
		// -> 500M * 0.2 - 10M = 90M, less 10% = 81M.
		in = open(ITaxActivity.class);
		// input2 alone is the whole estate of 1,000M; out1 of 0 confirms no financial deduction.
		type(in, R.id.input2, "100000");
		type(in, R.id.child1, "10");
		in.findViewById(R.id.partnerN).performClick();
		r = result(in, ITaxResultActivity.class);
		assertEquals("0|50,000|9,000|8,100", text(r, R.id.out1) + "|" + text(r, R.id.out7) + "|"
				+ text(r, R.id.out9) + "|" + text(r, R.id.itax));
	}

	@Test
	public void giftTaxForAnAdultChild() {
		GTaxActivity in = open(GTaxActivity.class);
		type(in, R.id.input1, "30000");
		// target2 picks the adult child as recipient, and the result screen echoes its label, not
		// an index.
		in.findViewById(R.id.target2).performClick();
		GTaxResultActivity r = result(in, GTaxResultActivity.class);
		// 30,000 - 5,000 = 25,000 -> 1,000 + 15,000 * 0.2
		assertEquals("30,000", text(r, R.id.in1));
		assertEquals("직계비속(성인)", text(r, R.id.in2));
		assertEquals("4,000", text(r, R.id.gtax));
	}

	@Test
	public void depositSimpleInterest() {
		DepositActivity in = open(DepositActivity.class);
		type(in, R.id.input1, "10000000");
		type(in, R.id.input2, "12");
		type(in, R.id.input3, "3");
		// With the spinner untouched, the deposit is computed as simple interest.
		DepositResultActivity r = result(in, DepositResultActivity.class);
		assertEquals("단리 계산 결과", text(r, R.id.drTitle));
		assertEquals("300,000", text(r, R.id.aint1));
		assertEquals("10,300,000", text(r, R.id.apay1));
		// aint2 equals 300,000 x 0.905, that is, 300,000 less 28,500.
		assertEquals("271,500", text(r, R.id.aint2));
	}

	@Test
	public void depositMonthlyAndYearlyCompound() {
		DepositActivity in = open(DepositActivity.class);
		type(in, R.id.input1, "10000000");
		type(in, R.id.input2, "6");
		type(in, R.id.input3, "3");
		Spinner method = (Spinner) in.findViewById(R.id.input4);

		// Position 1 is monthly and 2 is yearly compounding; idling lets the selection reach the
		// activity before the click reads it.
		method.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		// result is called twice on one input screen; getNextStartedActivity consumes each intent,
		// so the second call sees only the yearly one.
		DepositResultActivity monthly = result(in, DepositResultActivity.class);
		// 10,000,000 * (1.0025^6 - 1) = 150,940.6
		assertEquals("월복리", text(monthly, R.id.inout4));
		// 150,940.6 shows as 150,940, so these amounts are truncated rather than rounded.
		assertEquals("150,940", text(monthly, R.id.aint1));

		method.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		DepositResultActivity yearly = result(in, DepositResultActivity.class);
		// 10,000,000 * (1.03^0.5 - 1) = 148,891.6
		assertEquals("연복리", text(yearly, R.id.inout4));
		assertEquals("148,891", text(yearly, R.id.aint1));
	}

	@Test
	public void installmentSimpleInterestPerDeposit() {
		InstallmentActivity in = open(InstallmentActivity.class);
		type(in, R.id.input1, "100000");
		type(in, R.id.input2, "12");
		type(in, R.id.input3, "3");
		// Deposit k of 12 earns k months of interest at 0.25%, and 1 + ... + 12 = 78, so the
		// interest is 100,000 x 0.0025 x 78 = 19,500.
		InstallmentResultActivity r = result(in, InstallmentResultActivity.class);
		// 100,000 * 0.0025 * 12 * 13 / 2 = 19,500 on 1,200,000 paid in
		assertEquals("1,200,000", text(r, R.id.atotal));
		assertEquals("19,500", text(r, R.id.aint1));
		assertEquals("1,219,500", text(r, R.id.apay1));
	}

	@Test
	public void aLoneDecimalPointAsRateIsRefused() {
		// Each of the three screens must refuse a rate of "." with the rate toast and start
		// nothing.
		for (Activity in : new Activity[] { open(DepositActivity.class), open(InstallmentActivity.class), open(PVActivity.class) }) {
			type(in, R.id.input1, "1000000");
			type(in, R.id.input2, "12");
			type(in, R.id.input3, ".");
			in.findViewById(R.id.btn_result).performClick();
			assertEquals("년이자율을 입력 바랍니다.", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(in).getNextStartedActivity());
		}
	}

	@Test
	public void emptyAmountShowsToastAndStartsNothing() {
		DepositActivity in = open(DepositActivity.class);
		// Only the amount is missing, so the amount toast is expected.
		type(in, R.id.input2, "12");
		type(in, R.id.input3, "3");
		in.findViewById(R.id.btn_result).performClick();
		assertEquals("예치금액을 입력 바랍니다.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(in).getNextStartedActivity());
	}

	@Test
	public void ficalUtilFollowsTheSpreadsheetFunctions() {
		// end (type 0) and start (type 1) of each period
		assertEquals(272.3248, FicalUtil.PV(0.05, 3, -100, 0, 0), 1e-4);
		assertEquals(285.9410, FicalUtil.PV(0.05, 3, -100, 0, 1), 1e-4);
		assertEquals(-863.8376, FicalUtil.PV(0.05, 3, 0, 1000, 0), 1e-4);
		// 100 x (1.05^2 - 1) / 0.05 = 205, and x 1.05 for type 1 = 215.25; a present value of 100
		// grows to -110.25.
		assertEquals(205.0, FicalUtil.FV(0.05, 2, -100, 0, 0), 1e-9);
		assertEquals(215.25, FicalUtil.FV(0.05, 2, -100, 0, 1), 1e-9);
		assertEquals(-110.25, FicalUtil.FV(0.05, 2, 0, 100, 0), 1e-9);
		// 1000 x 0.05 / (1 - 1.05^-2) = 537.8049; type 1 divides by 1.05 to 512.1951; a future
		// value of 1000 needs 1000 x 0.05 / 0.1025 = 487.8049.
		assertEquals(-537.8049, FicalUtil.PMT(0.05, 2, 1000, 0, 0), 1e-4);
		assertEquals(-512.1951, FicalUtil.PMT(0.05, 2, 1000, 0, 1), 1e-4);
		assertEquals(-487.8049, FicalUtil.PMT(0.05, 2, 0, 1000, 0), 1e-4);
		// rate 0
		assertEquals(1000.0, FicalUtil.PV(0, 10, -100, 0, 0), 1e-9);
		assertEquals(1500.0, FicalUtil.FV(0, 10, -100, -500, 1), 1e-9);
		assertEquals(-100.0, FicalUtil.PMT(0, 10, 1000, 0, 0), 1e-9);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void shareSavesTheScreenAndSendsIt() {
		// The relative path resolves against the test's working directory; mkdirs returns false if
		// the folder already exists, so cleanup removes only what this test made.
		File dir = new File("sdcard/DCIM");
		boolean made = dir.mkdirs();
		try {
			// Result screens are opened directly with the extras their input screens send,
			// comma-formatted amounts included.
			Intent dep = new Intent().putExtra("in1", "1,000").putExtra("in2", "12").putExtra("in3", "3").putExtra("in4", "0");
			Intent gift = new Intent().putExtra("in1", "1,000").putExtra("in2", "1");
			Intent inh = new Intent().putExtra("in1", "1,000").putExtra("in2", "").putExtra("in3", "").putExtra("partner", "Y")
					.putExtra("child1", "").putExtra("child2", "").putExtra("child3", "").putExtra("child4", "").putExtra("oldman", "");
			Activity[] screens = { open(DepositResultActivity.class, dep), open(InstallmentResultActivity.class, dep),
					open(GTaxResultActivity.class, gift), open(ITaxResultActivity.class, inh) };
			for (Activity a : screens) {
				// Menu item 0 is the share action: it saves a picture of the screen and starts a
				// chooser wrapping an ACTION_SEND intent whose stream is the saved file.
				shadowOf(a).clickMenuItem(0);
				Intent chooser = shadowOf(a).getNextStartedActivity();
				assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
				Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
				assertEquals(Intent.ACTION_SEND, send.getAction());
				Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
				File saved = new File(uri.getPath());
				// The path is the failure message; a length above 0 shows the image was actually
				// written.
				assertTrue(saved.getPath(), saved.getPath().contains("sdcard/DCIM/hsfical") && saved.length() > 0);
				// Each picture is deleted so the folder is empty again and can be removed in the
				// finally block.
				saved.delete();
			}
		} finally {
			if (made) {
				// File.delete removes only empty directories, so DCIM goes first, then its sdcard
				// parent.
				dir.delete();
				dir.getParentFile().delete();
			}
		}
	}

	@Test
	public void shareSendsNothingWhenThePictureCannotBeSaved() {
		// Without the sdcard/DCIM folder the picture cannot be written.
		File dir = new File("sdcard/DCIM"), away = new File("sdcard/DCIM.away");
		// If no folder existed, the rename fails, moved stays false, and nothing is restored.
		boolean moved = dir.renameTo(away);
		try {
			Intent dep = new Intent().putExtra("in1", "1,000").putExtra("in2", "12").putExtra("in3", "3").putExtra("in4", "0");
			Intent gift = new Intent().putExtra("in1", "1,000").putExtra("in2", "1");
			Intent inh = new Intent().putExtra("in1", "1,000").putExtra("in2", "").putExtra("in3", "").putExtra("partner", "Y")
					.putExtra("child1", "").putExtra("child2", "").putExtra("child3", "").putExtra("child4", "").putExtra("oldman", "");
			Intent np = new Intent().putExtra("in1", "1960").putExtra("in2", "1990").putExtra("in3", "62").putExtra("in4", "300");
			Intent pen = new Intent();
			// One set of nine values serves both the personal and the retirement pension result
			// screens as in1..in9.
			String[] v = { "1980", "2010", "60", "3000000", "5", "2", "5", "6", "20" };
			for (int i = 0; i < v.length; i++) pen.putExtra("in" + (i + 1), v[i]);
			Intent four = new Intent().putExtra("in1", "2,000,000").putExtra("in2", "1");
			// The loan result screen reuses the deposit extras.
			Activity[] screens = { open(DepositResultActivity.class, dep), open(InstallmentResultActivity.class, dep),
					open(LoanResultActivity.class, dep), open(GTaxResultActivity.class, gift), open(ITaxResultActivity.class, inh),
					open(NPResultActivity.class, np), open(PPResultActivity.class, pen), open(RPResultActivity.class, pen),
					open(FourInsuResultActivity.class, four) };
			for (Activity a : screens) {
				// Resetting ensures the toast read below comes from this screen, not an earlier
				// one.
				ShadowToast.reset();
				shadowOf(a).clickMenuItem(0);
				// The class name as message tells which screen failed.
				assertNull(a.getClass().getSimpleName(), shadowOf(a).getNextStartedActivity());
				assertEquals("이미지를 저장하지 못했습니다.", ShadowToast.getTextOfLatestToast());
			}
		} finally {
			if (moved) away.renameTo(dir);
		}
	}
}
