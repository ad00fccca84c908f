/*
 * Runs the save for the Abc map-select screen. It names the waypoint with a UTC timestamp and the
 * stored counter. It exports the picked point's text coordinates with ChgExporter, keeps the
 * returned file name in selectedName, and then posts message 1 to the screen's handler.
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

final class AbcSelectWayPointSaveThread extends Thread
{
	final WayPointMapAbcSelect select;
	
	AbcSelectWayPointSaveThread(WayPointMapAbcSelect select)
	{
		this.select=select;
	}
	
	public final void run()
	{
		try
		{	
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
			simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
			
			Date nowTime = new Date(System.currentTimeMillis());
			String nowTimeToString = simpleDateFormat.format(nowTime);
			
			// pointName is "WayPoint" plus 17 timestamp digits and is passed twice to the
			// exporter.
			select.pointName = "WayPoint"+nowTimeToString;
			// With a stored counter of 5 the name is the WayPointNew string followed by "5".
			String wayPointName = select.getString(R.string.WayPointNew) + String.valueOf(select.preferences3.getInt("WayPointNumber", 0));
				ArrayList<String> wayPointList = new ArrayList<String>();
				// The coordinates come from summary and title set on message 0. The time comes
				// from DateUtils, and the offset pair is the fixed "0,0".
				select.selectedName = ChgExporter.exportDocument
							(select.activity,
							select.pointName,
	            wayPointName,
	            select.getResources().getString(R.string.MapSelect),
	            String.valueOf(select.preferences3.getInt("WayPointSettingValue", 1)),
	            "",
	            select.summary,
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
		// Posted after the catch so the handler always learns the outcome of a completed try,
		// success or Exception.
		select.selectListener.sendEmptyMessage(1);
	}
	
}
