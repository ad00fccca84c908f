/*
 * Looks up one row of an SQLite table on external storage by DES-encrypting two timestamp keys,
 * then decrypts two columns of the matching row into a CoordinateOffset. getInstance hands out one
 * shared instance. Each queryFile call opens its own database handle instead of going through the
 * helper, and calls close in its finally block, so no handle outlives the call. Any failure along
 * the way is swallowed, and the caller gets an empty CoordinateOffset.
 */
package com.kh.headgps.android.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.kh.headgps.android.geo.CoordinateOffset;
import com.kh.headgps.android.export.DesUtils;

/**
 * @category 操作headgps内置SQLiteData一些基本信息
 * @ClassName:HeadGpsFileDao
 *
 */
public class HeadGpsFileDao {
    /** 加密密码 */
    private static final String PASSWORD = "CHANGEME";
	
    /**
     * Built once in the constructor from the Context of the first getInstance call, and closed by
     * close() together with the database.
     */
    private DatabaseHelper helper = null;
	
    /**
     * Holds the handle opened by the latest queryFile call so that close() can release it; it
     * stays null until a query has run.
     */
    private SQLiteDatabase database = null;
    
	/** 单例 */
	private static HeadGpsFileDao instance;
	
	/**
	 * Bounds in degrees: longitude offsetC 73.5 to offsetA 134.7, latitude offsetD 18.0 to offsetB 53.5.
	 */
	public static final Double offsetA = 134.7, offsetB = 53.5, offsetC = 73.5, offsetD = 18.0;
	
    /**
     * 构造函数
     * @param mContext     mContext
     */
    private HeadGpsFileDao(Context mContext) 
    {
        helper = new DatabaseHelper(mContext);
    }
	
	/**
	 * 获取他的实例
	 * @param mContext  mContext
	 * @return HeadGpsFileDao  instance
	 */
	public static HeadGpsFileDao getInstance(Context mContext)
	{
		// Double-checked locking: the outer test skips the lock once the instance exists, and the
		// inner test stops two racing callers from each building one. Contexts passed after the
		// first call never reach the constructor.
		if (instance == null) 
		{
            synchronized (HeadGpsFileDao.class) 
            {
                if (instance == null)  
                    instance = new HeadGpsFileDao(mContext);
            }
        }
		
		return instance;
	}
	
	/**
	 * 关闭数据库连接
	 */
    public final void close() 
    {
        if (database != null) 
        	database.close();
        
        if (helper != null) 
        	helper.close();
    }
    
    /**
	 * 获取数据
	 * @param startTimeStamp    startTimeStamp
	 * @param endTimeStamp      endTimeStamp
	 */
	public final CoordinateOffset queryFile(Double startTimeStamp, Double endTimeStamp) 
	{
		// Returned as is, with nothing set on it, when no row matches or any step throws.
		CoordinateOffset coordinateOffset = new CoordinateOffset();
		Cursor cursor = null;
		
		try
		{
			// This variable holds the encrypted end timestamp, and the query matches it against
			// the name column; the encrypted start timestamp is matched against family. Both
			// values go through String.valueOf first, so 1.5 is encrypted as the text "1.5", and
			// stored keys only match if they were encrypted from that same text form.
			String startTimeStampEncrypt = DesUtils.desEncryptToHex(String.valueOf(endTimeStamp), PASSWORD);
			String sqlString = "SELECT * FROM headgpsfile WHERE family='"
								      + DesUtils.desEncryptToHex(String.valueOf(startTimeStamp), PASSWORD)
								+ "' and name='" + startTimeStampEncrypt + "'"; 
			// Opens the database file in the HeadGps folder of external storage directly, creating
			// it if it is absent.
			database = SQLiteDatabase.openOrCreateDatabase(Environment.getExternalStorageDirectory() 
					+ "/HeadGps/headgpsdata.db", null);
			
			cursor = database.rawQuery(sqlString, null);
			
			if (cursor.moveToFirst())
			{
				// The timestamps are copied into the result only when a row is found.
				coordinateOffset.setStartTimeStamp(startTimeStamp);
				coordinateOffset.setEndTimeStamp(endTimeStamp);
				String message = DesUtils.desDecryptFromHex(cursor.getString(cursor.getColumnIndexOrThrow("message")), PASSWORD);
				String time = DesUtils.desDecryptFromHex(cursor.getString(cursor.getColumnIndexOrThrow("time")), PASSWORD);
				
				// The decrypted message column becomes the latitude and the decrypted time column
				// becomes the longitude.
				coordinateOffset.setLatitude(message);
				coordinateOffset.setLongitude(time);
			}
		}
		catch (Exception e) 
		{
		}
		finally 
		{
			if (cursor != null)
			{
				// The cursor is closed before close() shuts down the database it reads from.
				cursor.close();;
			}
			
		    // Runs on success and on failure alike, so each call releases both the opened handle
		    // and the helper.
		    close();
		}

		return coordinateOffset;
	}
}
