package com.lorlelor.hsfical;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The loading dialog shown while a web page loads: one at a time.
 */
public class CDialog {

	private static ProgressDialog loading;

	public static void showLoading(Activity activity) {
		hideLoading();
		loading = new ProgressDialog(activity);
		loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loading.setMessage("로딩중...");
		loading.setCancelable(true);
		loading.show();
	}

	public static void hideLoading() {
		if (loading != null && loading.isShowing()) loading.dismiss();
		loading = null;
	}
}
