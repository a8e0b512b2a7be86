package com.lorlelor.hsfical;

import android.app.ActionBar;
import android.app.Activity;

/** The base of the calculator screens: the platform action bar under the name they call. */
public class HwaniSherlockActivity extends Activity {

	public ActionBar getSupportActionBar() {
		return getActionBar();
	}
}
