/*
 * Runs the save for the map-select screen. It names the waypoint with a UTC timestamp and the
 * stored counter. It exports the selected point's text coordinates through ChgExporter, keeps the
 * returned file name in selectedPoint, and posts message 1 to selectHandler.
 */
package com.kh.headgps.android.waypoint;

import com.kh.headgps.android.R;
import com.kh.headgps.android.export.ChgExporter;
import com.kh.headgps.android.export.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

final class SelectWayPointSaveThread extends Thread
{
	final WayPointMapSelect select;
	
	SelectWayPointSaveThread(WayPointMapSelect select)
	{
		this.select=select;
	}
	
	public final void run()
	{
		try
		{	
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
			// UTC makes the 17-digit stamp the same on any device zone.
			simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
			
			Date nowTime = new Date(System.currentTimeMillis());
			String nowTimeToString = simpleDateFormat.format(nowTime);
			
			// pointName is "WayPoint" plus the stamp and is passed twice to the exporter.
			select.pointName = "WayPoint"+nowTimeToString;
			// A stored counter of 7 yields the WayPointNew string followed by "7".
			String wayPointName = select.getString(R.string.WayPointNew) + String.valueOf(select.preferences.getInt("WayPointNumber", 0));
				ArrayList<String> wayPointList = new ArrayList<String>();
				// Coordinates come from subtitle and title set on message 10001. The time comes
				// from DateUtils, and the offset pair is the fixed "0,0".
				select.selectedPoint = ChgExporter.exportDocument
							(select.activity,
							select.pointName,
	            wayPointName,
	            select.getResources().getString(R.string.MapSelect),
	            String.valueOf(select.preferences.getInt("WayPointSettingValue", 1)),
	            "",
	            select.subtitle,
	            select.title,
	            "0",
	            "0",
	            "0",
	            "0",
	            DateUtils.currentIsoTimeString(),
	            wayPointList,
	            select.pointName,
	            "0,0",
	            "0"
	            );
		}
		catch (Exception e) 
		{
		}
		// Posted after the catch so the handler runs whether the export returned or threw an
		// Exception.
		select.selectHandler.sendEmptyMessage(1);
	}
	
}
