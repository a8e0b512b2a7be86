/*
 * Shows one fragment full-screen under a custom action bar. The FRAGMENT_INDEX extra picks
 * FragmentEvent with the menu title; when the extra is missing or holds any other value, it picks
 * NewsListFragment with the news title. Up closes the screen, and the newest instance is kept in
 * the static thisActivity.
 */
package com.lorlelor.hsfical;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

/**
 * Hosts the fragment that the Constants.Extra.FRAGMENT_INDEX extra names: the news list
 * (NewsListFragment.INDEX) or the server's menu (FragmentEvent.INDEX).
 */
public class SimpleImageActivity extends FragmentActivity {

	public static Activity thisActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		thisActivity = this;

		int frIndex = getIntent().getIntExtra(Constants.Extra.FRAGMENT_INDEX, NewsListFragment.INDEX);
		Fragment fr;
		String title;
		switch (frIndex) {
		case FragmentEvent.INDEX:
			fr = FragmentEvent.newInstance(0);
			title = "메뉴";
			break;
		case NewsListFragment.INDEX:
		default:
			fr = new NewsListFragment();
			title = "새소식";
			break;
		}
		setActionBar(title);
		// No layout is set: the fragment fills android.R.id.content, and replace keeps a single
		// fragment there even when onCreate runs again.
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fr).commit();
	}

	private void setActionBar(String title) {
		Drawable colorDrawable = new ColorDrawable(MainActivity.currentColor);
		Drawable bottomDrawable = getResources().getDrawable(R.drawable.actionbar_bottom);
		LayerDrawable ld = new LayerDrawable(new Drawable[] { colorDrawable, bottomDrawable });

		ActionBar abar = getActionBar();
		View viewActionBar = getLayoutInflater().inflate(R.layout.action_bar_home, null);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		TextView textviewTitle = (TextView) viewActionBar.findViewById(R.id.actionbar_textview);
		textviewTitle.setText(title);

		abar.setCustomView(viewActionBar, params);
		abar.setBackgroundDrawable(ld);
		abar.setDisplayShowCustomEnabled(true);
		abar.setDisplayShowTitleEnabled(false);
		// Only the Up arrow is turned on; its click arrives in onOptionsItemSelected as
		// android.R.id.home.
		abar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		// Any other item goes to the framework's own handling.
		return super.onOptionsItemSelected(item);
	}
}
