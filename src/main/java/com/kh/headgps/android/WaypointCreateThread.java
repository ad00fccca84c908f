/*
 * Background thread that builds a waypoint at the fragment's start location, exports it through
 * WaypointFileManager, then sends message 1 to the fragment's uiHandler. It writes searchKeyword
 * and selectedIndex on the fragment from this thread, not the main thread.
 */
package com.kh.headgps.android;

import com.kh.headgps.android.waypoint.WaypointFileManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 类说明：WayPoint创建任务
 */
final class WaypointCreateThread extends Thread{
	final HeadGpsHomeFragment owner;
	
	WaypointCreateThread(HeadGpsHomeFragment owner){
		this.owner=owner;
	}
	//创建WayPoint线程
    public final void run(){
		try{
			//取得时间
	    	SimpleDateFormat sdFormatter = new SimpleDateFormat("yyyyMMddHHmmssSSS",Locale.getDefault());
	        // Formatting in UTC to millisecond precision gives a 17-digit name suffix that does
	        // not depend on the device time zone.
	        sdFormatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
	    	Date curDate = new Date(System.currentTimeMillis());//获取当前时间     	 
	    	String subTime  = sdFormatter.format(curDate);
	    	//WayPoint名字
	    	owner.searchKeyword="WayPoint"+subTime;
			
			//WayPoint备注
			String subTitle="WayPoint"+String.valueOf(owner.prefs.getInt("WayPointNumber", 0));
			//照片集合
			ArrayList<String> images = new ArrayList<String>();
			//导出WayPoint
			owner.selectedIndex=WaypointFileManager.
			exportWaypoint(owner.getActivity(),owner.searchKeyword,subTitle,owner.getResources().getString(R.string.CurrentLocation),
					String.valueOf(owner.prefs.getInt("WayPointSettingValue", 1)), "",
					owner.trackName, owner.trackPath, owner.trackTime,
					owner.wayPointName,"0", owner.wayPointPath, owner.wayPointTime,
					images, owner.searchKeyword,true, String.valueOf(owner.startLatitude)+","+String.valueOf(owner.startLongitude),"0");
			// If the export throws, the exception is swallowed and this message is skipped, so the
			// UI receives no signal for that attempt.
			owner.uiHandler.sendEmptyMessage(1);
		}
		catch (Exception e) {
		}
    }
}
