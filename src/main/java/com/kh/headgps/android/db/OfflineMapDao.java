/*
 * Reads, inserts and updates rows of the offline-map table that describe downloaded map files,
 * mapping each row to and from a DownloadRecord. This DAO is created with new rather than shared,
 * and each instance owns its own DatabaseHelper. Every public method gets a database from the
 * helper, runs one statement and then calls close, so no handle is kept between calls.
 */
package com.kh.headgps.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.kh.headgps.android.model.DownloadRecord;

/**
 * 离线地图文件操作
 * @ClassName:OfflineMapDao
 *
 */
public final class OfflineMapDao
{	
	private DatabaseHelper helper;
	
	private SQLiteDatabase database = null;

	 /**
     * 构造函数
     * @param mContext   context
     */
    public OfflineMapDao(Context mContext) {
        // The helper lives as long as this object; after close() has shut it, each later method
        // asks it for a database again.
        this.helper = new DatabaseHelper(mContext);
    }
    
    /**
     * 关闭数据库连接
     */
    private void close() {
        // Closes the handle from the last method first and then the helper itself.
        if (database != null) database.close();
        if (helper != null) helper.close();
    }
	
	/**
	 * 根据路径查询离线地图记录
	 * @param path  path
	 * @return DownloadRecord  record
	 */
	public final DownloadRecord queryMapByPath(String path)
	{
		// Returned with nothing set on it when no row has this path.
		DownloadRecord record = new DownloadRecord();
		// Ascending ID order makes the oldest row win when several rows share the path.
		String sql = "SELECT * FROM mapoffline_table WHERE mappath=? ORDER BY ID ASC";
		
		database = helper.getReadableDatabase();
		// String.valueOf turns a null path into the text "null", so a null argument searches for
		// that literal value.
		Cursor cursor = database.rawQuery(sql, new String[] {String.valueOf(path)});
		
		if (cursor.moveToFirst())
		{
			record.setId(cursor.getInt(cursor.getColumnIndexOrThrow("ID")));
			record.setMapType(cursor.getString(cursor.getColumnIndexOrThrow("maptype")));
			record.setMapName(cursor.getString(cursor.getColumnIndexOrThrow("mapname")));
			record.setMapPath(cursor.getString(cursor.getColumnIndexOrThrow("mappath")));
			record.setMapStatus(cursor.getInt(cursor.getColumnIndexOrThrow("mapstatus")));
		}
		cursor.close();
		
		close();
		return record;
	}
	
	/**
	 * 插入离线地图记录
	 * @param record  record
	 * @return long
	 */
	public final long insertMap(DownloadRecord record)
	{
		// Stays 0 only if insert throws; otherwise it holds what insert returns, which is the new
		// row ID, or -1 when insert fails without throwing.
		long id = 0;
		
		database = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("maptype", record.getMapType());
		values.put("mapname", record.getMapName());
		values.put("mappath", record.getMapPath());
		// The record's ID is not put, so insert never writes it from the record.
		values.put("mapstatus", record.getMapStatus());
		
		try 
		{
			id = database.insert("mapoffline_table", null, values);
		} catch (Exception e) {
		}
		
        close();
        return id;
	}
	
	/**
	 * 更新离线地图记录
	 * @return boolean
	 */
	public final boolean updateMap(DownloadRecord record)
	{
		// Becomes false only when update throws; an update that matches no row still reports true.
		boolean b = true;
		
		database = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("maptype", record.getMapType());
		values.put("mapname", record.getMapName());
		values.put("mappath", record.getMapPath());
		values.put("mapstatus", record.getMapStatus());
	        
		// The record's ID selects the row, and all four other columns are overwritten, including
		// with any null values the record holds.
		String[] args = {String.valueOf(record.getId())};
		
        try 
        {
        	database.update("mapoffline_table", values, "ID=?", args);
		} 
        catch (Exception e)
		{
        	e.printStackTrace();
        	b = false;
		}
        
        // close runs after the catch, so the connection is released even when the update failed.
        close();
        return b;
	}
}
