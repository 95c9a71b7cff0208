/*
 * Creates and versions the local SQLite database that caches city rows in one table of four text
 * columns, named from Config.
 */
package com.lanvenex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanvenex.config.Config;

public class DbHelper extends SQLiteOpenHelper {

	public DbHelper(Context context) {
		super(context, Db_Name, null, Db_Version);
	}

	private static String Db_Name = "lanvenex.db";
	/**
	 * Raising this number makes existing installs run onUpgrade the next time the database is
	 * opened.
	 */
	private static int Db_Version = 1;

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建地址列表
		StringBuffer sqlAddressList = new StringBuffer();
		sqlAddressList.append("CREATE TABLE IF NOT EXISTS ");
		sqlAddressList.append(Config.TABLE_NAME_CITYLIST);
		sqlAddressList.append("( ");
		sqlAddressList.append(Config.CITY_ID);
		sqlAddressList.append(" NVARCHAR, ");
		sqlAddressList.append(Config.CITY_TYPE);
		sqlAddressList.append(" NVARCHAR, ");
		sqlAddressList.append(Config.CITY_NAME);
		sqlAddressList.append(" NVARCHAR, ");
		sqlAddressList.append(Config.CITY_PARENTID);
		sqlAddressList.append(" NVARCHAR )");
		db.execSQL(sqlAddressList.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// An upgrade drops the table with all its cached rows and rebuilds it, so after any
		// version bump the city data must be inserted again.
		db.execSQL("DROP TABLE IF EXISTS " + Config.TABLE_NAME_CITYLIST);
		onCreate(db);

	}

}
