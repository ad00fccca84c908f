/*
 * Runs the save for the Abc my-location screen. It builds a timestamped title, and a display name
 * from the stored counter. It passes both, with the last GPS fields, to ChgExporter.exportDocument
 * and stores the returned file name on the screen. It posts message 1 to the result handler after
 * the try, even when the export threw an Exception.
 */
package com.kh.headgps.android.waypoint;

import com.kh.headgps.android.R;
import com.kh.headgps.android.export.ChgExporter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

final class AbcMyLocationWayPointSaveThread extends Thread
{
	final WayPointMapAbcMyLocation location;
	
	AbcMyLocationWayPointSaveThread(WayPointMapAbcMyLocation location)
	{
		this.location=location;
	}
	
	public final void run()
	{
		try
		{	
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
			// The stamp is formatted in UTC, giving the same 17 digits whatever the device zone.
			simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
			
			Date nowTime = new Date(System.currentTimeMillis());
			String nowTimeToString = simpleDateFormat.format(nowTime);
			
			location.title = "WayPoint"+nowTimeToString;
			// Display name: the WayPointNew string plus the stored counter, which the result
			// handler raises only after a named result.
			String wayPointName = location.getString(R.string.WayPointNew) + String.valueOf(location.preferences.getInt("WayPointNumber", 0));
				ArrayList<String> wayPointList = new ArrayList<String>();
				// pointList is the last list received by AmapLocationReceiver, whose fields 1 and
				// 2 are the raw longitude and latitude. The correction offset is saved as the text
				// "longitude,latitude".
				location.savedFileName = ChgExporter.exportDocument
							(location.activity,
							location.title,
	            wayPointName,
	            location.getResources().getString(R.string.CurrentLocation),
	            String.valueOf(location.preferences.getInt("WayPointSettingValue", 1)),
	            "",
	            location.pointList.get(1),
	            location.pointList.get(2),
	            location.pointList.get(3),
	            location.pointList.get(7),
	            "0",
	            location.pointList.get(5),
	            location.pointList.get(6),
	            wayPointList,
	            location.title,
	            String.valueOf(location.currentLongitude) + "," + String.valueOf(location.currentLatitude),
	            "0"
	            );
		}
		catch (Exception e) 
		{
		}
		// Outside the try, so the dialog is still dismissed and the error toast shown after a
		// failed export.
		location.resultHandler.sendEmptyMessage(1);
	}
	
}
