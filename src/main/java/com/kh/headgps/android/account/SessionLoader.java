package com.kh.headgps.android.account;

import android.content.Context;
import android.database.Cursor;

import com.kh.headgps.android.db.HeadgpsDatabase;

import java.util.HashMap;
import java.util.Map;

public final class SessionLoader {
	
	/**
	 * Each row overwrites the same three keys, so only the last row's values remain. With no rows
	 * the map is empty.
	 */
	public static Map load( Context context ) {
		Map<String, String> map = new HashMap<String, String>();
		
		// Try to load session from database
		HeadgpsDatabase db = new HeadgpsDatabase( context );
		
		// Opened here and closed before returning, so callers never see the database open.
		db.open();
		
		Cursor cursor = db.queryLoginUsers();
		
		cursor.moveToFirst();
        
		while ( !cursor.isAfterLast() ) {
			
        	// get user ID
        	map.put( "userid", cursor.getString(0) );
        	
        	// Get user name
        	map.put( "username", cursor.getString(1) );
        	
        	// Get session ID
        	map.put( "sessionid", cursor.getString(2) );
        	
    		// Move to the next element
			cursor.moveToNext();
		}
		
		cursor.close();
		
		db.close();
		
		return map;
	}
}
