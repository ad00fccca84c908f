/*
 * Stores, lists, looks up, updates and deletes waypoint rows, converting between the waypoint
 * table's columns and GpxRecord objects. getInstance hands out one shared instance that owns a
 * single DatabaseHelper. Every public method fetches a database from it, runs one query or
 * statement, closes its cursor and calls close, so no connection stays open between calls. Lookups
 * return a blank GpxRecord when nothing matches, and deletes swallow any error.
 */
package com.kh.headgps.android.db;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.kh.headgps.android.model.GpxRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Waypoint paths are kept in the filePath column, which GpxRecord reads and writes through getPath
 * and setPath.
 */
public class WaypointDao 
{
	/**
	 * Created from the Activity of the first getInstance caller and kept for all later calls.
	 */
	private DatabaseHelper helper;
	
	/**
	 * The last handle any method obtained; close() releases it.
	 */
	private SQLiteDatabase database = null;
	
	/** 单例 */
	private static WaypointDao instance;
	
	/** Activity */
	private static Activity activity;
	
	/**
     * 构造函数
     * @param activity   activity
     */
    private WaypointDao(Activity activity)
    {
        this.helper = new DatabaseHelper(activity);
    }
    
    /**
	 * 获取他的实例
	 * @param activity  activity
	 * @return WaypointDao  instance
	 */
	public static WaypointDao getInstance(Activity activity)
	{
		// Double-checked locking, so only one instance is ever built, from the first Activity
		// passed in.
		if (instance == null)
		{
            synchronized (WaypointDao.class)
            {
                if (instance == null)
                   instance = new WaypointDao(activity);
            }
        }
		
		// Replaced on each call by the newest caller, while the helper stays tied to the first
		// one.
		WaypointDao.activity = activity;
		return instance;
	}
	
	/**
     * 关闭数据库连接
     */
    private void close() 
    {
        if (database != null) 
        	database.close();
        
        if (helper != null) 
        	helper.close();
    }
    
    /**
	 * 查询数量
	 * @return int 
	 */
	public final int count()
	{
		// Counts by loading all rows and reading the cursor's size.
		database = helper.getReadableDatabase();
		 
		String sql = "SELECT * FROM waypoint ORDER BY ID DESC";
       
		Cursor tCursor = database.rawQuery(sql, null);
		int n = tCursor.getCount();
		tCursor.close();
		
		this.close();
		return n;
	}
	
	/**
	 * 查询数据
	 * @return List
	 */
	public final List queryAll() 
	{		
		List List = new ArrayList();
		database = helper.getReadableDatabase();
		 
		String sql = "SELECT * FROM waypoint ORDER BY ID DESC";
       
		Cursor cursor = database.rawQuery(sql, null);
		// For an empty table the cursor is already after the last row, so the list comes back
		// empty.
		cursor.moveToFirst();
		 
		while (!cursor.isAfterLast())
		{	
			GpxRecord record = new GpxRecord();
			record.setId(cursor.getInt(cursor.getColumnIndexOrThrow("ID")));
			record.setFileName(cursor.getString(cursor.getColumnIndexOrThrow("fileName")));
			// The filePath column maps to GpxRecord's path, here and in every write below.
			record.setPath(cursor.getString(cursor.getColumnIndexOrThrow("filePath")));
			record.setLastModified(cursor.getString(cursor.getColumnIndexOrThrow("lastModified")));
			record.setWayPointName(cursor.getString(cursor.getColumnIndexOrThrow("wayPointName")));
			record.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));
			record.setTimestamp(cursor.getString(cursor.getColumnIndexOrThrow("timestamp")));
			record.setLongitude(cursor.getString(cursor.getColumnIndexOrThrow("longitude")));
			record.setLatitude(cursor.getString(cursor.getColumnIndexOrThrow("latitude")));
			record.setAltitude(cursor.getString(cursor.getColumnIndexOrThrow("altitude")));
			record.setStatus(cursor.getString(cursor.getColumnIndexOrThrow("status")));
			record.setMessage(cursor.getString(cursor.getColumnIndexOrThrow("message")));
			
			List.add(record);
			// Without this step isAfterLast would never turn true and the loop would not end.
			cursor.moveToNext();
		}
		  
		cursor.close();
		this.close();
		
		return List;
	}
	
	/**
	 * 创建航点记录
	 * @return long
	 */
	public final long insertWaypoint(GpxRecord record)
	{
		// Stays 0 only if insert throws; otherwise it is the new row ID, or -1 when insert fails
		// without throwing.
		long id = 0;
		database = helper.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put("fileName", record.getFileName());
		values.put("filePath", record.getPath());
		values.put("lastModified", record.getLastModified());
		values.put("wayPointName", record.getWayPointName());
		values.put("description", record.getDescription());
		values.put("timestamp", record.getTimestamp());
		values.put("longitude", record.getLongitude());
		values.put("latitude", record.getLatitude());
		values.put("altitude", record.getAltitude());
		values.put("status", record.getStatus());
		values.put("message", record.getMessage());
			 
		try 
		{
			id = database.insert("waypoint", null, values);
			
		} catch (Exception e) {
		}
		
		// Runs after the swallowed catch, so the connection is closed on both paths.
		this.close();
		
		return id;
	}
	
	/**
	 * 删除数据
	 * @param ids   ids 多个ID,用逗号分隔
	 */
	public final void deleteByIds(String ids)
	{
		// ids is inserted into the IN list unchanged, so it must be comma-separated numbers: "4,9"
		// gives DELETE FROM waypoint WHERE ID in (4,9).
		String sql = "DELETE FROM waypoint WHERE ID in (" + ids + ")";
       
		try 
		{
			database = helper.getWritableDatabase();
	        database.execSQL(sql);
		}
		catch (Exception e) 
		{
		} 
		finally
		{
			this.close();
		}
	}
	
	/**
	 *  根据路径查询数据
	 * @param path   path
	 * @return GpxRecord  record
	 */
	public final GpxRecord queryById(String path)
	{
		GpxRecord record = new GpxRecord();
		// The query matches on filePath, not on ID; among several rows with the same path,
		// descending order returns the one with the highest ID.
		String sql = "SELECT * FROM waypoint WHERE filePath=? ORDER BY ID DESC";
       
		database = helper.getReadableDatabase();
		// String.valueOf maps a null path to the literal text "null".
		Cursor cursor = database.rawQuery(sql, new String[] {String.valueOf(path)});
		
		// When nothing matches, every field of the returned record is left unset.
		if (cursor.moveToFirst())
		{
			record.setId(cursor.getInt(cursor.getColumnIndexOrThrow("ID")));
			record.setFileName(cursor.getString(cursor.getColumnIndexOrThrow("fileName")));
			record.setPath(cursor.getString(cursor.getColumnIndexOrThrow("filePath")));
			record.setLastModified(cursor.getString(cursor.getColumnIndexOrThrow("lastModified")));
			record.setWayPointName(cursor.getString(cursor.getColumnIndexOrThrow("wayPointName")));
			record.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));
			record.setTimestamp(cursor.getString(cursor.getColumnIndexOrThrow("timestamp")));
			record.setLongitude(cursor.getString(cursor.getColumnIndexOrThrow("longitude")));
			record.setLatitude(cursor.getString(cursor.getColumnIndexOrThrow("latitude")));
			record.setAltitude(cursor.getString(cursor.getColumnIndexOrThrow("altitude")));
			record.setStatus(cursor.getString(cursor.getColumnIndexOrThrow("status")));
			record.setMessage(cursor.getString(cursor.getColumnIndexOrThrow("message")));
		}
		  
		cursor.close();
		this.close();
		
		return record;
	}
	
	/**
	 * 删除数据
	 * @param path   path
	 */
	public final void deleteByPath(String path) 
	{
		// The path is bound as a parameter, so it is compared as plain text.
		String sql = "DELETE FROM waypoint WHERE filePath=?";
       
		try 
		{
		    database = helper.getWritableDatabase();
			database.execSQL(sql, new Object[] {String.valueOf(path)});
		}
		catch (Exception e)
		{
		} 
		finally
		{
			this.close();
		}
	}
	
	/**
	 * 更新数据
	 * @return boolean
	 */
	public final boolean updateWaypoint(GpxRecord record)
	{
		// Set to false only when update throws; an ID that matches no row still gives true.
		boolean b = true;
		database = helper.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put("fileName", record.getFileName());
		values.put("filePath", record.getPath());
		values.put("lastModified", record.getLastModified());
		values.put("wayPointName", record.getWayPointName());
		values.put("description", record.getDescription());
		values.put("timestamp", record.getTimestamp());
		values.put("longitude", record.getLongitude());
		values.put("latitude", record.getLatitude());
		values.put("altitude", record.getAltitude());
		values.put("status", record.getStatus());
		values.put("message", record.getMessage());
		
		// record.getId() picks the row, and all eleven other columns are rewritten from the
		// record, including any null values it holds.
		String[] args = {String.valueOf(record.getId())};
		
        try 
        {
        	database.update("waypoint", values, "ID=?", args);
		} 
        catch (Exception e)
		{
        	e.printStackTrace();
        	b = false;
		}
        
        this.close();
        
        return b;
	}
}
