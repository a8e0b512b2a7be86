package com.lorlelor.hsfical;

/**
 * Time-value-of-money functions with the spreadsheet meaning and sign convention: money paid out
 * is negative, money received positive. type 0 = payments at the end of each period, type 1 = at
 * the start. A rate of 0 is allowed.
 */
public class FicalUtil {

	// 현재가치
	public static double PV(double rate, double nper, double pmt, double fv, int type) {
		if (rate == 0) {
			return -(fv + pmt * nper);
		}
		double f = Math.pow(1 + rate, nper);
		return -(fv + pmt * (1 + rate * type) * (f - 1) / rate) / f;
	}

	// 미래가치
	public static double FV(double rate, double nper, double pmt, double pv, int type) {
		if (rate == 0) {
			return -(pv + pmt * nper);
		}
		double f = Math.pow(1 + rate, nper);
		return -(pv * f + pmt * (1 + rate * type) * (f - 1) / rate);
	}

	// 정기 납입액
	public static double PMT(double rate, double nper, double pv, double fv, int type) {
		if (rate == 0) {
			return -(pv + fv) / nper;
		}
		double f = Math.pow(1 + rate, nper);
		return -(rate * (fv + pv * f)) / ((1 + rate * type) * (f - 1));
	}
}
