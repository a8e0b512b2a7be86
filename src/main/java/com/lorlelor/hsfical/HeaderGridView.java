package com.lorlelor.hsfical;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** The menu and news grid, told which tab it belongs to. */
public class HeaderGridView extends GridView {

	private String tabId;

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTabId(String tabId) {
		this.tabId = tabId;
	}
}
