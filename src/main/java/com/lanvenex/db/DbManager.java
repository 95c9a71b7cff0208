/*
 * Static helpers that store and read city rows through the shared database handle from MyApp, so
 * MyApp.onCreate must have run first. Each query selects rows by type and parent id. Reads and
 * writes both synchronize on the database object, so they run one at a time.
 */
package com.lanvenex.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvenex.config.Config;
import com.lanvenex.config.MyApp;
import com.pelbetor.bean.AddrBean;

import java.util.ArrayList;

public class DbManager {

	public static void insertCityList(String parentID, String type,
			ArrayList<AddrBean> pList) {
		SQLiteDatabase db = MyApp.getmInstance().getDb();
	
		// Locking the shared handle keeps the check and the inserts together, so no other helper
		// here runs in between.
		synchronized (db) {
			Cursor c = db.rawQuery("Select * from "
					+ Config.TABLE_NAME_CITYLIST + " where " + Config.CITY_TYPE
					+ "=? and " + Config.CITY_PARENTID + "=?",
					new String[] { String.valueOf(type), String.valueOf(parentID) });
			// Rows are inserted only when none match this type and parent id, so repeating a call
			// for the same pair adds nothing. Each row's type column comes from the bean, while
			// the check uses the type argument.
			if (c.getCount() <= 0) {
				for (int i = 0; i < pList.size(); i++) {
					AddrBean item = pList.get(i);
					ContentValues cv = getCVByObject( item, parentID);
					db.insert(Config.TABLE_NAME_CITYLIST, null, cv);
				}
			}
			c.close();
		}
	}

	public static ContentValues getCVByObject(AddrBean item,String parent_id) {
		ContentValues cv = new ContentValues();
		cv.put(Config.CITY_ID, item.getRegion_id());
		cv.put(Config.CITY_NAME, item.getRegion_name());
		cv.put(Config.CITY_TYPE, item.getRegion_type());
		cv.put(Config.CITY_PARENTID, parent_id);
		return cv;
	}

	public static ArrayList<AddrBean> getCityByType(String type, String parentID) {
		SQLiteDatabase db = MyApp.getmInstance().getDb();
		synchronized (db) {
			Cursor c = db.rawQuery("Select * from " + Config.TABLE_NAME_CITYLIST
					+ " where " + Config.CITY_TYPE + "=? and "
					+ Config.CITY_PARENTID + "=?",
					new String[] { String.valueOf(type), String.valueOf(parentID) });
			ArrayList<AddrBean> addList = null;
			// Returns null, not an empty list, when nothing matches, so callers must check for
			// null.
			if (c.getCount() > 0) {
				addList = new ArrayList<AddrBean>();
				c.moveToFirst();
				while (!c.isAfterLast()) {
					addList.add(getObjectByCurson(c));
					c.moveToNext();
				}
			}
			c.close();
			return addList;
		}
	}



	/**
	 * Columns are read by name, so their order in the table does not matter; the bean receives the
	 * id, name and type.
	 */
	public static AddrBean getObjectByCurson(Cursor c) {
		String id = c.getString(c.getColumnIndex(Config.CITY_ID));
		String parentID = c.getString(c.getColumnIndex(Config.CITY_PARENTID));
		String cityName = c.getString(c.getColumnIndex(Config.CITY_NAME));
		String cityType = c.getString(c.getColumnIndex(Config.CITY_TYPE));
		AddrBean temp = new AddrBean();
		temp.setRegion_id(id);
		temp.setRegion_name(cityName);
		temp.setRegion_type(cityType);
		return temp;
	}
}
