package com.lorlelor.hsfical;

/**
 * Future value calculator: the amount held today, the years and a yearly rate, compounded yearly
 * with FicalUtil.FV. The result shows on this screen, as on PVActivity.
 */
public class FVActivity extends PVActivity {

	public FVActivity() {
		layout = R.layout.fvmain;
		title = "미래가치";
		amountName = "현재금액";
	}

	/** FV returns the amount with the opposite sign (spreadsheet convention). */
	@Override
	double value(double rate, double nper, double amt) {
		return FicalUtil.FV(rate, nper, 0, amt, 0) * -1;
	}
}
