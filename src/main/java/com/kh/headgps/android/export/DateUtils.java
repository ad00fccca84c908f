package com.kh.headgps.android.export;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date utilities.
 */
public class DateUtils {
	
	/**
	 * Class tag.
	 */
	private static final String TAG = DateUtils.class.getSimpleName();
	
	/**
	 * Standard time format.
	 */
	private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * Time format with an underscore between date and time.
	 */
	private static final SimpleDateFormat underscoreFormat = new SimpleDateFormat ("yyyy-MM-dd_HH:mm:ss");
	
	/**
	 * ISO time format.
	 */
	private static final SimpleDateFormat isoFormat = new SimpleDateFormat ("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
	
	/**
	 * Format the seconds to standard format like 00 - 59.
	 * @param seconds	seconds
	 * @return			formated seconds
	 */
	public static CharSequence formatSeconds(long seconds) {
		// E.g. 3725 seconds gives "05".
		long s = seconds % 60;
		return s < 10 ? "0" + s : String.valueOf(s);
	}
	
	/**
	 * Format the minute part of the seconds to standard format like 00 - 59.
	 * @param seconds	seconds
	 * @return			formated minutes
	 */
	public static CharSequence formatMinutes(long seconds) {
		// E.g. 3725 seconds: 62 minutes, mod 60, gives "02".
		long m = (seconds / 60) % 60;
		return m < 10 ? "0" + m : String.valueOf(m);
	}
	
	/**
	 * Format the whole hours of the seconds with at least two digits.
	 * @param seconds	seconds
	 * @return			formated hours
	 */
	public static CharSequence formatHours(long seconds) {
		// Hours do not wrap at 24: 3725 gives "01", 90000 gives "25".
		long h = seconds / 3600;
		return h < 10 ? "0" + h : String.valueOf(h);
	}
	 
	/**
	 * Change local time to UTC time
	 * @param localTime	local time
	 * @return 			UTC time
	 */
	public static String toUtcTime(String localTime) {
		// If parsing fails, the calendar keeps the current time, and that is what gets shifted.
		Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(dateTimeFormat.parse(localTime));
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}

		// Offsets are taken at the parsed instant, so DST applies. In a UTC+8 zone, "12:00:00"
		// becomes "04:00:00".
		int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
        int dstOffset = cal.get(Calendar.DST_OFFSET);  
        cal.add(Calendar.MILLISECOND, -(zoneOffset + dstOffset));
        
        return dateTimeFormat.format(cal.getTime());
	}
	
	/**
	 * Change UTC time to local time.
	 * @param utcTime	UTC time
	 * @return 			Local time
	 */
	public static String toLocalTime(String utcTime) {
		Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(dateTimeFormat.parse(utcTime));
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}

		int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
        int dstOffset = cal.get(Calendar.DST_OFFSET);  
        cal.add(Calendar.MILLISECOND, (zoneOffset + dstOffset));
        
        return dateTimeFormat.format(cal.getTime());
	}
	
	/**
	 * Get current UTC time.
	 * @return	current UTC time
	 */
	public static String currentTimeString() {
		// The formatter still uses the default zone, so shifting back by the offsets makes it
		// print UTC wall-clock time.
		Calendar cal = Calendar.getInstance();
		
		int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
        int dstOffset = cal.get(Calendar.DST_OFFSET);  
        
        cal.add(Calendar.MILLISECOND, -(zoneOffset + dstOffset));

		return dateTimeFormat.format(cal.getTime());
	}
	
	/**
	 * Get current UTC time in ISO format.
	 * @return	current ISO time
	 */
	public static String currentIsoTimeString() {
		Calendar cal = Calendar.getInstance();
		
		int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
        int dstOffset = cal.get(Calendar.DST_OFFSET);  
        
        cal.add(Calendar.MILLISECOND, -(zoneOffset + dstOffset));

		// 'Z' is a literal in the pattern. The shift above makes the digits match it.
		return isoFormat.format(cal.getTime());
	}
	
	/**
	 * Normalize the time to normal format(yyyy-MM-dd HH:mm:ss)
	 * @param time		the time value need to be formated
	 * @return			formated time value
	 */
	public static String normalizeTime(String time) {
		
		// Tries the ISO, underscore and plain formats in turn. If all three fail, the current time
		// is returned.
		Calendar cal = Calendar.getInstance();
		
		try {
			
			cal.setTime(isoFormat.parse(time));
			
		} catch (Exception ex) {
			
			try {
				cal.setTime(underscoreFormat.parse(time));
			} catch (Exception exc) {
				
				try {
					cal.setTime(dateTimeFormat.parse(time));
				} catch (Exception excep1) {
					Log.e("", "Parse error!");
				}
			}
		}
		
		
		return dateTimeFormat.format(cal.getTime());
	}
	
	/**
	 * Normalize the time to normal format(yyyy-MM-dd HH:mm:ss) and convert it to local time.
	 * @param time		the time value need to be formated
	 * @return			formated time value, or an empty string if it can't be parsed
	 */
	public static String normalizeToLocal(String time) {
		
		// Unlike normalizeTime, a failed parse returns "" here.
		Calendar cal = Calendar.getInstance();
		
		try {
			
			cal.setTime(isoFormat.parse(time));
			
		} catch (Exception ex) {
			
			try {
				cal.setTime(underscoreFormat.parse(time));
			} catch (Exception exc) {
				
				try {
					cal.setTime(dateTimeFormat.parse(time));
				} catch (Exception excep1) {
					Log.e("", "Parse error!");
					
					return "";
				}
			}
		}
		
		int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
        int dstOffset = cal.get(Calendar.DST_OFFSET);  
        // Adds the zone and DST offsets, e.g. "04:00:00" becomes "12:00:00" in UTC+8.
        cal.add(Calendar.MILLISECOND, (zoneOffset + dstOffset));
		
		return dateTimeFormat.format(cal.getTime());
	}
	
	/**
	 * Convert a time string of format yyyy-MM-dd HH:mm:ss to ISO format yyyy-MM-dd'T'HH:mm:ss.SSS'Z' in GMT.
	 * 
	 * @param time	time string
	 * @return		formated ISO time string
	 */
public static String toIsoUtc(String time) {
		
		// time must match yyyy-MM-dd HH:mm:ss, because d stays null otherwise.
		Date d = null;
		
		SimpleDateFormat sdil = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
		
		SimpleDateFormat sdfISO = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		// Parsed in the default zone and printed in GMT, e.g. "12:00:00" in UTC+8 gives
		// "04:00:00.000Z".
		sdfISO.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		
		try {
			d = sdil.parse(time);
		} catch (Exception ex) {
			
		}
		
		return sdfISO.format(d);
	}
}
