package com.lorlelor.hsfical;

import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the notes of a news item from xmlNoteData.asp:
 * <notes><note><idx/><creator_name/><gallery_item_idx/><content/><rdate/><star_point/></note>...</notes>
 * Returns the notes read whole; an unreachable server, an empty or a broken reply gives those
 * read before the fault (none at worst), never null.
 */
public class NoteParser {

	public List<NoteBean> getData(String url) {
		List<NoteBean> list = new ArrayList<NoteBean>();
		InputStream is = null;
		try {
			is = new URL(url).openStream();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");

			NoteBean bean = null;
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					String tag = parser.getName();
					if (tag.equals("note")) {
						bean = new NoteBean();
					} else if (bean != null) {
						if (tag.equals("idx")) bean.setIdx(parser.nextText());
						else if (tag.equals("creator_name")) bean.setCreator_name(parser.nextText());
						else if (tag.equals("gallery_item_idx")) bean.setGallery_item_idx(parser.nextText());
						else if (tag.equals("content")) bean.setContent(parser.nextText());
						else if (tag.equals("rdate")) bean.setRdate(parser.nextText());
						else if (tag.equals("star_point")) bean.setStar_point(parser.nextText());
					}
				} else if (event == XmlPullParser.END_TAG && parser.getName().equals("note") && bean != null) {
					list.add(bean);
					bean = null;
				}
				event = parser.next();
			}
		} catch (Exception e) {
			Log.d("NoteParser", e.toString());
		} finally {
			try {
				if (is != null) is.close();
			} catch (Exception e) { }
		}
		return list;
	}
}
