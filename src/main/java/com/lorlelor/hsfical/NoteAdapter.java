/*
 * Binds a list of NoteBean notes to rows inflated from row_note, with one row per list position.
 * getView reuses a recycled row when it gets one. It then fills in the date, the HTML content, a
 * masked creator name and a star rating from the bean at that position. The delete icon is shown
 * only when the creator matches the device id or phone number read from the TelephonyManager
 * passed in. The adapter keeps its own reference to the same list given to ArrayAdapter, so both
 * see the same items.
 */
package com.lorlelor.hsfical;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.List;

public class NoteAdapter extends ArrayAdapter<NoteBean> {

	private Activity activity;
	private List<NoteBean> items;
	private NoteBean objBean;
	
	private AlertDialog mDialog;

	private ProgressDialog pDialog;

	TelephonyManager tmgr;
	private String getIdx = "0";

	/**
	 * tmgr must be non-null before any row with a creator name is drawn, because getView queries
	 * it for every such row.
	 */
	public NoteAdapter(Activity act, int resource, List<NoteBean> arrayList,TelephonyManager mgr) {
		super(act, resource, arrayList);
		
		this.tmgr = mgr;
		
		this.activity = act;
		this.items = arrayList;
	}

	/**
	 * The holder is stored as the row's tag. Its views are looked up again on every getView call,
	 * so it only carries them within that call.
	 */
	public class ViewHolder {
		public TextView rdate;
		public TextView content;
		public TextView creator_name;
		public RatingBar star_point;
		public ImageView notedel;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.row_note, null);
			holder = new ViewHolder();

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A position past the end of the list returns the row without binding any bean.
		if (items == null || ((position + 1) > items.size()))
			return convertView;

		// objBean is a field, so it holds whichever bean was bound last.
		objBean = items.get(position);

		holder.rdate = (TextView) convertView.findViewById(R.id.rdate);
		holder.content = (TextView) convertView.findViewById(R.id.content);
		holder.creator_name = (TextView) convertView.findViewById(R.id.creator_name);
		holder.star_point = (RatingBar) convertView.findViewById(R.id.star_point);

		holder.notedel = (ImageView)  convertView.findViewById(R.id.notedel);		
		
		// Fields are filled only when the content has non-whitespace text; content and rdate are
		// rendered as HTML.
		if (holder.content != null && objBean.getContent() != null && objBean.getContent().trim().length() > 0) {
				holder.content.setText(Html.fromHtml(objBean.getContent()));
				holder.rdate.setText(Html.fromHtml(objBean.getRdate()));
				
				String cname = objBean.getCreator_name();
				
				// only the note's creator (by device id or phone number) may delete it
				if(cname != null) {
					if(cname.equals(tmgr.getDeviceId()) || cname.equals(tmgr.getLine1Number())) {
						holder.notedel.setVisibility(View.VISIBLE);
				    } else {
						holder.notedel.setVisibility(View.GONE);
					}
				} else {
					holder.notedel.setVisibility(View.GONE);	
				}
				
				// Only the last four characters are shown, behind six asterisks: "01012345678"
				// becomes "******5678", and a missing name becomes "******0000".
				Log.d("=====>>>>",String.valueOf(cname));
				if(cname == null)
					cname="******0000";
				else
					cname="******"+cname.substring(cname.length()-4, cname.length());

				holder.creator_name.setText(Html.fromHtml(cname));
				String spoint = objBean.getStar_point();
				// The star_point text is parsed as a float, so "3.5" shows three and a half stars.
				holder.star_point.setRating(Float.parseFloat(spoint));
				
			}

		int colorPos = position % 2;

		return convertView;

	}

}
