/*
 * Turns a list of string maps into rows of a five-column layout, one row per map in list order,
 * reading each map's values under the keys col1 to col5.
 */
package com.lorlelor.hsfical;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One row of R.layout.loanrow a month of LoanResultActivity's schedule: col1 (month), col2
 * (payment), col3 (principal part), col4 (interest part) and col5 (balance).
 */
public class LoanAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<HashMap> items;

	public LoanAdapter(Context context, ArrayList<HashMap> arrayList) {
		this.context = context;
		// The caller's list is kept by reference, so rows added to it show once the adapter is
		// told the data changed.
		this.items = arrayList;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when none is offered for reuse; all five texts of a reused
		// row are overwritten below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.loanrow, parent, false);
		}
		HashMap row = items.get(position);
		((TextView) convertView.findViewById(R.id.col1)).setText((String) row.get("col1"));
		((TextView) convertView.findViewById(R.id.col2)).setText((String) row.get("col2"));
		((TextView) convertView.findViewById(R.id.col3)).setText((String) row.get("col3"));
		((TextView) convertView.findViewById(R.id.col4)).setText((String) row.get("col4"));
		((TextView) convertView.findViewById(R.id.col5)).setText((String) row.get("col5"));
		return convertView;
	}
}
