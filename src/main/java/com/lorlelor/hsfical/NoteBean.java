/*
 * Plain holder for one note, with every field kept as a string exactly as set. NoteAdapter reads
 * content, rdate, creator_name and star_point to draw a row.
 */
package com.lorlelor.hsfical;

public class NoteBean {

	private String idx;
	/**
	 * Compared against the device id and phone number to decide who may delete the note; its last
	 * four characters are displayed.
	 */
	private String creator_name;
	private String gallery_item_idx;
	private String content;
	private String rdate;
	/**
	 * The rating is kept as text, and NoteAdapter parses it with Float.parseFloat.
	 */
	private String star_point;
	
	public String getIdx() {
		return idx;
	}

	public void setIdx(String idx) {
		this.idx = idx;
	}

	public String getCreator_name() {
		return creator_name;
	}

	public void setCreator_name(String creator_name) {
		this.creator_name = creator_name;
	}


	public String getGallery_item_idx() {
		return gallery_item_idx;
	}

	public void setGallery_item_idx(String gallery_item_idx) {
		this.gallery_item_idx = gallery_item_idx;
	}


	public String getContent() {
		return content;
	}
	
	public void setContent(String content) {
		this.content = content;
	}

	public String getRdate() {
		return rdate;
	}
	
	public void setRdate(String rdate) {
		this.rdate = rdate;
	}

	public String getStar_point() {
		return star_point;
	}

	public void setStar_point(String star_point) {
		this.star_point = star_point;
	}



}
