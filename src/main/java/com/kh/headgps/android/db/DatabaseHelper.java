/*
 * Defines the SQLite schema of headgps.db and fills the mapdb table with six default map entries.
 * onCreate builds every table, the chat, channel, user and config tables followed by track,
 * waypoint, mapdb and mapoffline_table, and seeds mapdb in between. onUpgrade drops and alters no
 * table despite its logged warning: it only ensures mapdb exists and then replaces its rows with
 * the same default seed. Both paths share seedDefaultMaps, which empties mapdb before inserting,
 * so running it again never duplicates rows.
 */
package com.kh.headgps.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.kh.headgps.android.geo.MapCenter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "headgps.db";

	/**
	 * Raising this number makes every existing install run onUpgrade on its next open, which
	 * resets all mapdb rows to the seeded, unselected state.
	 */
	private static final int DATABASE_VERSION = 15;

	public DatabaseHelper(Context context) {
		// A null cursor factory lets SQLite use its default cursors.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	// 第一次创建所有的表
	@Override
	public void onCreate(SQLiteDatabase db) {

		/*
		 * Messages
		 */
		db
				.execSQL("CREATE TABLE IF NOT EXISTS "
						+ "Table_message ("
						+ "msg_id INTEGER PRIMARY KEY,"
						+ "msg_time TEXT,"
						+ "user_id INTEGER,"
						+ "channel_id INTEGER,"
						+ "type INTEGER,"
						+ "msg_txt TEXT,"
						+ "msg_blob BLOB,"
						+ "user_name TEXT);");

		/*
		 * User channels
		 * */
		db
				.execSQL("CREATE TABLE IF NOT EXISTS Table_user_channels"
						+ "(user_id INTEGER ,"
						+ "channel_id INTEGER,"
						+ "channel_name TEXT,"
						+ "login_date TEXT,"
						+ "channel_type INTEGER,"
						+ "if_owner INTEGER);");

		/*
		 * channel properties
		 * 
		 */
		db
				.execSQL("CREATE TABLE IF NOT EXISTS Table_channel"
						+ "(channel_id INTEGER,channel_name TEXT,"
						+ "type INTEGER,maxlimit INTEGER,"
						+ "status INTEGER,auto_open INTEGER,"
						+ "open_time TEXT,close_time TEXT,"
						+ "password);");
		/**
		 * channel password Table
		 * */
		db.execSQL("CREATE TABLE IF NOT EXISTS Table_channel_info ("
				+ "channel_id INTEGER,"
				+ "password TEXT);");

		/*
		 * User profile
		 */
		db
				.execSQL("CREATE TABLE IF NOT EXISTS Table_user("
						+ "user_id INTEGER," + "user_name TEXT,"
						+ "login_time TEXT," + "channel_id TEXT,"
						+ "user_photo BLOB);");

		/*
		 * Logged in users
		 */
		db.execSQL("CREATE TABLE IF NOT EXISTS Table_login_user("
				+ "user_id INTEGER," + "user_name TEXT,"
				+ "session_id TEXT);");
		/**
		 * agreement terms table
		 */
		db.execSQL("CREATE TABLE IF NOT EXISTS Table_agreement(flag TEXT);");

		/**
		 * config setting
		 */
		db
				.execSQL("CREATE TABLE IF NOT EXISTS Table_config_channel("
						+ "pos_update TEXT," + "map_update TEXT,"
						+ "search_range TEXT," + "pos_accuary TEXT,"
						+ "pos_distance TEXT);");
		/**
		 * navigation config
		 */
		db
				.execSQL("CREATE TABLE IF NOT EXISTS Table_config_navi("
						+ "navi_accuary TEXT," + "navi_distance TEXT);");

		
		// All track fields other than ID are TEXT, so distance and the times are stored as
		// strings, and SQL ordering or comparison on them is by text, not by number.
		db
		.execSQL("CREATE TABLE IF NOT EXISTS track (" +
				"ID INTEGER PRIMARY KEY AUTOINCREMENT," +
				"fileName TEXT," +
				"filePath TEXT," +
				"lastModified TEXT," +
				"trackName TEXT," +
				"description TEXT," +
				"distance TEXT," +
				"recordTime TEXT," +
				"startTime TEXT," +
				"booleanPhoto TEXT," +
				"status TEXT," +
				"message TEXT);");
		
		// Longitude, latitude and altitude use TEXT affinity, so a number written here is kept as
		// text and compares as a string in SQL.
		db
		.execSQL("CREATE TABLE IF NOT EXISTS waypoint (" +
				"ID INTEGER PRIMARY KEY AUTOINCREMENT," +
				"fileName TEXT," +
				"filePath TEXT," +
				"lastModified TEXT," +
				"wayPointName TEXT," +
				"description TEXT," +
				"timestamp TEXT," +
				"longitude TEXT," +
				"latitude TEXT," +
				"altitude TEXT," +
				"status TEXT," +
				"message TEXT);");
		
		

		// enabled and selected are 0/1 flags defaulting to 0; MapStore counts and looks up rows by
		// enabled=1 and selected=1.
		db
				.execSQL("CREATE TABLE IF NOT EXISTS mapdb (" +
						"ID INTEGER PRIMARY KEY AUTOINCREMENT," +
						"mapName VARCHAR," +
						"mapType VARCHAR," +
						"enabled INTEGER NOT NULL DEFAULT 0," +
						"selected INTEGER NOT NULL DEFAULT 0" +
						");");
		// Seeding has to run after mapdb is created; if the table were missing, the insert
		// failures would be swallowed and mapdb would stay empty.
		seedDefaultMaps(db);
		
		// mapstatus defaults to 0 when an insert leaves it out.
		db.execSQL("CREATE TABLE IF NOT EXISTS mapoffline_table (" +
				"ID INTEGER PRIMARY KEY AUTOINCREMENT," +
				"maptype VARCHAR," +
				"mapname VARCHAR," +
				"mappath VARCHAR," +
				"mapstatus INTEGER NOT NULL DEFAULT 0 " +
				");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w("DatabaseHelper",
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        // IF NOT EXISTS creates mapdb when an older database lacks it and keeps an existing mapdb
        // table, whose rows the next call then replaces.
        db.execSQL("CREATE TABLE IF NOT EXISTS mapdb (" +
                "ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                "mapName VARCHAR," +
                "mapType VARCHAR," +
                "enabled INTEGER NOT NULL DEFAULT 0," +
                "selected INTEGER NOT NULL DEFAULT 0" +
                ");");
        // Reseeding sets every map back to enabled 0 and selected 0, so user map choices do not
        // survive a version change.
        seedDefaultMaps(db);

	}

    // replaces the map table content with the default maps
    private static void seedDefaultMaps(final SQLiteDatabase db) {
        try {
            // Emptying mapdb first keeps exactly six rows after each seed; any failure here is
            // ignored and seeding still goes ahead. DELETE does not reset the AUTOINCREMENT
            // counter, so a first seed gives IDs 1 to 6 and a reseed after an upgrade gives IDs 7
            // to 12.
            db.execSQL("DELETE FROM mapdb");
        } catch (Exception localException) {
        }
        // One ContentValues is reused for every row; each pass overwrites the same four keys, so
        // each insert carries only the current map's values.
        ContentValues localContentValues = new ContentValues();
        List localList = new ArrayList();
        // The six entries are googleMap normal and satellite, aMap normal and vector, and
        // openstreetMap normal and cycle, all disabled and unselected.
        MapCenter localMapCenter1 = new MapCenter();
        localMapCenter1.setMapName("googleMap");
        localMapCenter1.setMapType("normal");
        localMapCenter1.setEnabled(0);
        localMapCenter1.setSelected(0);
        localList.add(localMapCenter1);
        MapCenter localMapCenter2 = new MapCenter();
        localMapCenter2.setMapName("googleMap");
        localMapCenter2.setMapType("satellite");
        localMapCenter2.setEnabled(0);
        localMapCenter2.setSelected(0);
        localList.add(localMapCenter2);
        MapCenter localMapCenter3 = new MapCenter();
        localMapCenter3.setMapName("aMap");
        localMapCenter3.setMapType("normal");
        localMapCenter3.setEnabled(0);
        localMapCenter3.setSelected(0);
        localList.add(localMapCenter3);
        MapCenter localMapCenter4 = new MapCenter();
        localMapCenter4.setMapName("aMap");
        localMapCenter4.setMapType("vector");
        localMapCenter4.setEnabled(0);
        localMapCenter4.setSelected(0);
        localList.add(localMapCenter4);
        MapCenter localMapCenter5 = new MapCenter();
        localMapCenter5.setMapName("openstreetMap");
        localMapCenter5.setMapType("normal");
        localMapCenter5.setEnabled(0);
        localMapCenter5.setSelected(0);
        localList.add(localMapCenter5);
        MapCenter localMapCenter6 = new MapCenter();
        localMapCenter6.setMapName("openstreetMap");
        localMapCenter6.setMapType("cycle");
        localMapCenter6.setEnabled(0);
        localMapCenter6.setSelected(0);
        localList.add(localMapCenter6);
        // Rows are inserted in list order, so their IDs follow that order.
        Iterator localIterator = localList.iterator();
        while (localIterator.hasNext())
        {
            MapCenter localMapCenter7 = (MapCenter)localIterator.next();
            localContentValues.put("mapName", localMapCenter7.getMapName());
            localContentValues.put("mapType", localMapCenter7.getMapType());
            localContentValues.put("enabled", Integer.valueOf(localMapCenter7.getEnabled()));
            localContentValues.put("selected", Integer.valueOf(localMapCenter7.getSelected()));
            try
            {
                // SQLiteDatabase.insert reports a failed row by returning -1, and that value is
                // ignored, so a row that cannot be written is skipped without notice.
                db.insert("mapdb", null, localContentValues);
            }
            catch (Exception localException)
            {
            }
        }
    }

}
