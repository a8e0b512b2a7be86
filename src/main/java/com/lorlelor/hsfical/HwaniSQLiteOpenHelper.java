package com.lorlelor.hsfical;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

/**
 * The app's database: ADMINTB (the stored permission answer), PUSHMSG (received pushes),
 * USERMAST_MENU (the menu rows, filled from res/raw/usermast_menu.json, tile addresses under
 * MainActivity.appDomain) and YEARJUNGSAN (the
 * saved year-end settlements).
 */
public class HwaniSQLiteOpenHelper extends SQLiteOpenHelper {

	private final Context context;

	public HwaniSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table ADMINTB (idx integer primary key autoincrement, read_phone text)");
		db.execSQL("create table PUSHMSG (idx integer primary key autoincrement, sender_idx text, sender_id text, "
				+ "sender_name text, push_msg text, push_image text, push_link text, send_date text, rdate text, read_flag text)");
		db.execSQL("create table USERMAST_MENU (menu_idx text, menu_name text, use_flag text, menu_code text, "
				+ "menu_url text, menu_admurl text, menu_table text)");
		StringBuilder yj = new StringBuilder("create table YEARJUNGSAN (idx integer primary key autoincrement, rdate text, title text, rmk text");
		for (int i = 1; i <= 110; i++) yj.append(", in").append(i).append(" text");
		for (int i = 1; i <= 10; i++) yj.append(", out").append(i).append(" text");
		for (String t : new String[] {"settax", "paytax", "baltax"})
			for (int i = 1; i <= 3; i++) yj.append(", ").append(t).append(i).append(" text");
		db.execSQL(yj.append(")").toString());
		fillMenu(db);
	}

	/** Inserts every row of the menu data file, its keys lower-cased into the column names. */
	private void fillMenu(SQLiteDatabase db) {
		try {
			JsonNode rows = new ObjectMapper().readTree(context.getResources().openRawResource(R.raw.usermast_menu)).get("MENU");
			for (JsonNode row : rows) {
				ContentValues values = new ContentValues();
				for (Iterator<Map.Entry<String, JsonNode>> it = row.fields(); it.hasNext();) {
					Map.Entry<String, JsonNode> f = it.next();
					String value = f.getValue().asText();
					// a tile image's address is kept relative to the server setting
					if (f.getKey().equals("MENU_URL") && value.length() > 0) value = MainActivity.appDomain + value;
					values.put(f.getKey().toLowerCase(), value);
				}
				db.insert("USERMAST_MENU", null, values);
			}
		} catch (IOException e) {
			throw new IllegalStateException("menu data unreadable", e);
		}
	}

	/** Version 0 to 1: ADMINTB gains read_phone. */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < 1) db.execSQL("alter table ADMINTB add column read_phone text");
	}
}
