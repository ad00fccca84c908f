/*
 * Reads and writes the mapdb map catalog through one shared instance, turning each row into a
 * MapCenter. Every public method fetches a database from the helper, runs one query or update,
 * closes the cursor, then closes the database and the helper, so each call opens the database
 * again and no connection stays open between calls. Lookups that find no row return a MapCenter
 * with default field values instead of null. clearSelection builds on queryMapsByName-style
 * reading plus save, writing selected=0 back one row at a time.
 */
package com.kh.headgps.android.db;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.kh.headgps.android.geo.MapCenter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MapStore {
	private DatabaseHelper dbHelper = null;
	private SQLiteDatabase database = null;
	private static MapStore instance;
	private static Activity activity;

	/**
	 * The Activity is used only to build the helper, which keeps this as its context.
	 */
	private MapStore(Activity activity) {
		dbHelper = new DatabaseHelper(activity);
	}

	/**
	 * Only the first caller's Activity builds the helper; later calls reuse that instance.
	 * Creation is locked on WaypointDao.class.
	 */
	public static MapStore getInstance(Activity mainActivity) {
		if (instance == null) {
			synchronized (WaypointDao.class) {
				if (instance == null) {
					instance = new MapStore(mainActivity);
				}
			}
		}
		// Set on every call, even when the instance already exists.
		activity = mainActivity;
		return instance;
	}

	/**
	 * Closing the helper as well means the next getReadableDatabase or getWritableDatabase call
	 * opens the database again.
	 */
	private void closeDatabases() {
		if (this.database != null) {
			this.database.close();
		}
		if (this.dbHelper != null) {
			this.dbHelper.close();
		}
	}
	/**
	 * Counts rows with selected=1 by the cursor's row count; no row gives 0.
	 */
	public int countSelectedMaps() {
		database = dbHelper.getReadableDatabase();
	    Cursor localCursor = database.rawQuery("SELECT * FROM mapdb WHERE selected=1", null);
	    int i = localCursor.getCount();
	    localCursor.close();
	    closeDatabases();
	    return i;
	}

	/**
	 * Matches on both mapName and mapType and uses only the first row; with no match the returned
	 * MapCenter keeps its default ID and fields.
	 */
	public MapCenter findMapType(String str, String str2) {
		MapCenter map = new MapCenter();
		String sql = "SELECT * FROM mapdb WHERE mapName=? AND mapType=?";
		database = dbHelper.getReadableDatabase();
		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(str), String.valueOf(str2) });
		boolean b  = cursor.moveToFirst();
        if (b) {
            map.setId(cursor.getInt(cursor.getColumnIndexOrThrow("ID")));
            map.setMapName(cursor.getString(cursor.getColumnIndexOrThrow("mapName")));
            map.setMapType(cursor.getString(cursor.getColumnIndexOrThrow("mapType")));
            map.setEnabled(cursor.getInt(cursor.getColumnIndexOrThrow("enabled")));
            map.setSelected(cursor.getInt(cursor.getColumnIndexOrThrow("selected")));
        }
        cursor.close();
        closeDatabases();
		return map;
	}

	public List queryMapsByName(String paramString) {
		String str = "SELECT * FROM mapdb WHERE mapName=?";
		List localList = new ArrayList();
		this.database = this.dbHelper.getReadableDatabase();
		Cursor localCursor = this.database.rawQuery(str, new String[] { String.valueOf(paramString) });
		// On an empty result moveToFirst leaves the cursor after the last row, so the loop is
		// skipped and an empty list is returned.
		localCursor.moveToFirst();
		while (!localCursor.isAfterLast()) {
			MapCenter localMapCenter = new MapCenter();
			localMapCenter.setId(localCursor.getInt(localCursor
					.getColumnIndexOrThrow("ID")));
			localMapCenter.setMapName(localCursor.getString(localCursor
					.getColumnIndexOrThrow("mapName")));
			localMapCenter.setMapType(localCursor.getString(localCursor
					.getColumnIndexOrThrow("mapType")));
			localMapCenter.setEnabled(localCursor.getInt(localCursor
					.getColumnIndexOrThrow("enabled")));
			localMapCenter.setSelected(localCursor.getInt(localCursor
					.getColumnIndexOrThrow("selected")));
			localList.add(localMapCenter);
			localCursor.moveToNext();
		}
		localCursor.close();
		closeDatabases();
		return localList;
	}

	/**
	 * Updates the row whose ID equals map.getId() and never inserts; it returns true even when no
	 * row has that ID, and false only when the update throws.
	 */
	public boolean save(MapCenter map) {
		boolean flag = true;
		database = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("mapName", map.getMapName());
		cv.put("mapType", map.getMapType());
		cv.put("enabled", Integer.valueOf(map.getEnabled()));
		cv.put("selected", Integer.valueOf(map.getSelected()));
        String[] wheres = { String.valueOf(map.getId()) };
        try {
            database.update("mapdb", cv, "ID=?", wheres);
        }
        catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }

		closeDatabases();

		return flag;
	}

	/**
	 * Counts rows with enabled=1 by the cursor's row count.
	 */
	public int countEnabledMaps() {
		database = dbHelper.getReadableDatabase();
	    Cursor localCursor = database.rawQuery("SELECT * FROM mapdb WHERE enabled=1", null);
	    int i = localCursor.getCount();
	    localCursor.close();
	    closeDatabases();
	    return i;

	}

	/**
	 * Takes the first row with selected=1; with several such rows the others are ignored, and with
	 * none a default MapCenter is returned.
	 */
	public MapCenter querySelectedMap() {
		MapCenter localMapCenter = new MapCenter();
	    database = dbHelper.getReadableDatabase();
	    Cursor localCursor = database.rawQuery("SELECT * FROM mapdb WHERE selected=1", null);
	    if (localCursor.moveToFirst()) {
	        localMapCenter.setId(localCursor.getInt(localCursor.getColumnIndexOrThrow("ID")));
	        localMapCenter.setMapName(localCursor.getString(localCursor.getColumnIndexOrThrow("mapName")));
	        localMapCenter.setMapType(localCursor.getString(localCursor.getColumnIndexOrThrow("mapType")));
	        localMapCenter.setEnabled(localCursor.getInt(localCursor.getColumnIndexOrThrow("enabled")));
	        localMapCenter.setSelected(localCursor.getInt(localCursor.getColumnIndexOrThrow("selected")));
	    }
	    localCursor.close();
	    closeDatabases();
	    return localMapCenter;
	}

	public void clearSelection() {
		// All rows are read and the cursor and database are closed before any update, because each
		// save call opens and closes the database itself.
		List localList = new ArrayList();
	    this.database = this.dbHelper.getReadableDatabase();
	    Cursor localCursor1 = this.database.rawQuery("SELECT * FROM mapdb", null);
	    localCursor1.moveToFirst();
	    while (!localCursor1.isAfterLast())
	    {
	        MapCenter localMapCenter = new MapCenter();
	        localMapCenter.setId(localCursor1.getInt(localCursor1
	                .getColumnIndexOrThrow("ID")));
	        localMapCenter.setMapName(localCursor1.getString(localCursor1
	                .getColumnIndexOrThrow("mapName")));
	        localMapCenter.setMapType(localCursor1.getString(localCursor1
	                .getColumnIndexOrThrow("mapType")));
	        localMapCenter.setEnabled(localCursor1.getInt(localCursor1
	                .getColumnIndexOrThrow("enabled")));
	        localMapCenter.setSelected(localCursor1.getInt(localCursor1
	                .getColumnIndexOrThrow("selected")));
	        localList.add(localMapCenter);
	        localCursor1.moveToNext();
	    }
	    localCursor1.close();
	    closeDatabases();
	    // Each save reopens and closes the database, so the six seeded rows cost six separate
	    // open, update and close cycles, and every row is written even if it was already
	    // unselected.
	    Iterator localIterator = localList.iterator();
	    while (localIterator.hasNext()) {
	        MapCenter localMapCenter2 = (MapCenter)localIterator.next();
	        localMapCenter2.setSelected(0);
	        save(localMapCenter2);
	    }
	}
}
