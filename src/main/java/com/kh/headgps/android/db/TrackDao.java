/*
 * Stores, lists, looks up, updates and deletes recorded-track rows, converting between the track
 * table's columns and ChgRecord objects. getInstance hands out one shared instance that owns a
 * single DatabaseHelper. Each public method asks the helper for a database, runs one query or
 * statement, closes its cursor and then calls close, so no connection is kept between calls.
 * Lookups return a blank ChgRecord when nothing matches. Updates report failure with a false flag,
 * an insert that throws returns 0, and deletes swallow every error.
 */
package com.kh.headgps.android.db;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.kh.headgps.android.model.ChgRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * TrackDao操作
 * @ClassName:TrackDao
 *
 */
public class TrackDao
{
	/**
	 * Built from the Activity of the first getInstance call and reused for every call after that.
	 */
	private DatabaseHelper helper;
	
	/**
	 * Each method sets this before use and close() shuts it; only the most recent handle is
	 * tracked.
	 */
	private SQLiteDatabase database = null;
	
	/** 单例 */
	private static TrackDao instance;
	
	/** Activity */
	private static Activity activity;
	
	/**
     * 构造函数
     * @param activity   activity
     */
    private TrackDao(Activity activity)
    {
        this.helper = new DatabaseHelper(activity);
    }
    
    /**
	 * 获取他的实例
	 * @param activity
	 * @return TrackDao  instance
	 */
	public static TrackDao getInstance(Activity activity)
	{
		// Double-checked locking, so only the first caller builds the instance; later Activities
		// never reach the constructor.
		if (instance == null)
		{
            synchronized (TrackDao.class)
            {
                if (instance == null)
                   instance = new TrackDao(activity);
            }
        }
		
		// Overwritten on every call, so this field names the latest caller even though the helper
		// stays tied to the first one.
		TrackDao.activity = activity;
		return instance;
	}
	
	/**
     * 关闭数据库连接
     */
    private void close() 
    {
        // database is null until some method has run, while helper is set in the constructor.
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
		// Counts by fetching every row and reading the cursor's size; the ORDER BY has no effect
		// on the count.
		database = helper.getReadableDatabase();
		 
		String sql = "SELECT * FROM track ORDER BY ID DESC";
       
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
		// A raw list of ChgRecord, filled in descending ID order.
		List List = new ArrayList();
		database = helper.getReadableDatabase();
		 
		String sql = "SELECT * FROM track ORDER BY ID DESC";
       
		Cursor cursor = database.rawQuery(sql, null);
		// On an empty table isAfterLast is already true here, so the loop is skipped and an empty
		// list is returned.
		cursor.moveToFirst();
		 
		while (!cursor.isAfterLast())
		{	
			ChgRecord changfileRecord = new ChgRecord();				 
			// Columns are found by name with getColumnIndexOrThrow, so a column missing from the
			// table throws IllegalArgumentException out of the method.
			changfileRecord.setId(cursor.getInt(cursor.getColumnIndexOrThrow("ID")));
			changfileRecord.setFileName(cursor.getString(cursor.getColumnIndexOrThrow("fileName")));
			changfileRecord.setFilePath(cursor.getString(cursor.getColumnIndexOrThrow("filePath")));
			changfileRecord.setLastModified(cursor.getString(cursor.getColumnIndexOrThrow("lastModified")));
			changfileRecord.setTrackName(cursor.getString(cursor.getColumnIndexOrThrow("trackName")));
			changfileRecord.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));
			changfileRecord.setDistance(cursor.getString(cursor.getColumnIndexOrThrow("distance")));
			changfileRecord.setRecordTime(cursor.getString(cursor.getColumnIndexOrThrow("recordTime")));
			changfileRecord.setStartTime(cursor.getString(cursor.getColumnIndexOrThrow("startTime")));
			changfileRecord.setBooleanPhoto(cursor.getString(cursor.getColumnIndexOrThrow("booleanPhoto")));
			changfileRecord.setStatus(cursor.getString(cursor.getColumnIndexOrThrow("status")));
			changfileRecord.setMessage(cursor.getString(cursor.getColumnIndexOrThrow("message")));

			List.add(changfileRecord);
			// This step is what ends the loop once the last row has been passed.
			cursor.moveToNext();
		}
		  
		cursor.close();
		this.close();
		
		return List;
	}
	
	/**
	 * 创建记录
	 * @return long
	 */
	public final long insertTrack(ChgRecord record)
	{
		// Stays 0 only if insert throws; otherwise it holds the new row ID, or -1 when insert
		// fails without throwing.
		long id = 0;
		database = helper.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		// The ID is not put, so the record's own ID plays no part in an insert.
		values.put("fileName", record.getFileName());
		values.put("filePath", record.getFilePath());
		values.put("lastModified", record.getLastModified());
		values.put("trackName", record.getTrackName());
		values.put("description", record.getDescription());
		values.put("distance", record.getDistance());
		values.put("recordTime", record.getRecordTime());
		values.put("startTime", record.getStartTime());
		values.put("booleanPhoto", record.getBooleanPhoto());
		values.put("status", record.getStatus());
		values.put("message", record.getMessage());
			 
		try 
		{
			id = database.insert("track", null, values);
			
		} catch (Exception e) {
		}
		
		// Because close comes after the try, the connection is released whether or not insert
		// threw.
		this.close();
		
		return id;
	}
	
	/**
	 * 删除数据
	 * @param ids   ids 多个ID,用逗号分隔
	 */
	public final void deleteByIds(String ids)
	{
		// ids is inserted into the IN list unchanged, so it must be a comma-separated list of
		// numbers: for "3,7" the statement becomes DELETE FROM track WHERE id in (3,7).
		String sql = "DELETE FROM track WHERE id in (" + ids + ")";
       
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
			// Runs even when execSQL throws, although that error is otherwise dropped without any
			// trace.
			this.close();
		}
	}
	
	/**
	 * 根据ID查询数据
	 * @param id   id
	 * @return ChgRecord  record
	 */
	public final ChgRecord queryById(String id)
	{
		ChgRecord record = new ChgRecord();
		// Because id goes into an IN list, several IDs may be given: with "2,5" both rows match,
		// descending order puts row 5 first, and only that row is read.
		String sql = "SELECT * FROM track WHERE id in (" + id + ") ORDER BY ID DESC";
		
		database = helper.getReadableDatabase();
		Cursor cursor = database.rawQuery(sql, null);
		
		// With no match the record comes back with nothing set, and callers can only tell from its
		// fields.
		if (cursor.moveToFirst())
		{	
			record.setId(cursor.getInt(cursor.getColumnIndexOrThrow("ID")));
			record.setFileName(cursor.getString(cursor.getColumnIndexOrThrow("fileName")));
			record.setFilePath(cursor.getString(cursor.getColumnIndexOrThrow("filePath")));
			record.setLastModified(cursor.getString(cursor.getColumnIndexOrThrow("lastModified")));
			record.setTrackName(cursor.getString(cursor.getColumnIndexOrThrow("trackName")));
			record.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));
			record.setDistance(cursor.getString(cursor.getColumnIndexOrThrow("distance")));
			record.setRecordTime(cursor.getString(cursor.getColumnIndexOrThrow("recordTime")));
			record.setStartTime(cursor.getString(cursor.getColumnIndexOrThrow("startTime")));
			record.setBooleanPhoto(cursor.getString(cursor.getColumnIndexOrThrow("booleanPhoto")));
			record.setStatus(cursor.getString(cursor.getColumnIndexOrThrow("status")));
			record.setMessage(cursor.getString(cursor.getColumnIndexOrThrow("message")));
		}
		  
		cursor.close();
		this.close();
		
		return record;
	}
	
	/**
	 *  根据路径查询数据
	 * @param path   path
	 * @return ChgRecord  record
	 */
	public final ChgRecord queryByPath(String path)
	{
		ChgRecord record = new ChgRecord();
		// Several rows may share a path; descending ID order makes the newest one win.
		String sql = "SELECT * FROM track WHERE filePath=? ORDER BY ID DESC";
		
		database = helper.getReadableDatabase();
		// String.valueOf turns a null path into the text "null", which is then searched for
		// literally.
		Cursor cursor = database.rawQuery(sql, new String[] {String.valueOf(path)});
		
		if (cursor.moveToFirst())
	    {
			record.setId(cursor.getInt(cursor.getColumnIndexOrThrow("ID")));
			record.setFileName(cursor.getString(cursor.getColumnIndexOrThrow("fileName")));
			record.setFilePath(cursor.getString(cursor.getColumnIndexOrThrow("filePath")));
			record.setLastModified(cursor.getString(cursor.getColumnIndexOrThrow("lastModified")));
			record.setTrackName(cursor.getString(cursor.getColumnIndexOrThrow("trackName")));
			record.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));
			record.setDistance(cursor.getString(cursor.getColumnIndexOrThrow("distance")));
			record.setRecordTime(cursor.getString(cursor.getColumnIndexOrThrow("recordTime")));
			record.setStartTime(cursor.getString(cursor.getColumnIndexOrThrow("startTime")));
			record.setBooleanPhoto(cursor.getString(cursor.getColumnIndexOrThrow("booleanPhoto")));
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
		// The path is bound as a parameter, so any text in it is compared literally rather than
		// run as SQL.
		String sql = "DELETE FROM track WHERE filePath=?";
       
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
	public final boolean updateTrack(ChgRecord record)
	{
		// Turns false only when update throws; an update that matches zero rows still reports
		// true.
		boolean b = true;
		database = helper.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put("fileName", record.getFileName());
		values.put("filePath", record.getFilePath());
		values.put("lastModified", record.getLastModified());
		values.put("trackName", record.getTrackName());
		values.put("description", record.getDescription());
		values.put("distance", record.getDistance());
		values.put("recordTime", record.getRecordTime());
		values.put("startTime", record.getStartTime());
		values.put("booleanPhoto", record.getBooleanPhoto());
		values.put("status", record.getStatus());
		values.put("message", record.getMessage());
		
		// Only the row whose ID equals record.getId() changes, and all eleven other columns are
		// overwritten from the record.
		String[] args = {String.valueOf(record.getId())};
		
        try 
        {
        	database.update("track", values, "ID=?", args);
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
