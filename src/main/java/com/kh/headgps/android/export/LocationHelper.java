/*
 * Looks up a corrected coordinate pair for a position in HeadGpsFileDao's offset data and wraps it
 * in a CoordinateOffset. Both findPosition variants cut the inputs to one decimal place and check
 * them against the DAO's offsetA to offsetD bounds. They query only when the point lies inside
 * those bounds; anywhere else the result carries 0.0 for both coordinates. The instance variant
 * uses the Activity given at construction, and the static one takes any Context.
 */
package com.kh.headgps.android.export;

import android.app.Activity;
import android.content.Context;

import com.kh.headgps.android.db.HeadGpsFileDao;
import com.kh.headgps.android.geo.CoordinateOffset;

import java.math.BigDecimal;

final public class LocationHelper {
	
	private Activity activity;

	public LocationHelper(Activity activity) {
		super();
		this.activity = activity;
	}
	
	final public CoordinateOffset findPosition(String longitude,String latitude){
		CoordinateOffset offset = new CoordinateOffset();
		HeadGpsFileDao xmlFileDao = HeadGpsFileDao.getInstance(activity);
		// query position of netlocation offset
		double mlatitude = 0;
		double mlongitude = 0;
		// low_lon is parsed from the latitude argument and low_lat from longitude, and queryFile
		// receives them in that order. An unparsable string throws NumberFormatException to the
		// caller.
		double low_lon = Double.valueOf(latitude);// latitude
		double low_lat = Double.valueOf(longitude);// longitude
		// ROUND_DOWN cuts toward zero, so 39.987 becomes 39.9 and -116.35 becomes -116.3.
		low_lon = new BigDecimal(low_lon).setScale(1, BigDecimal.ROUND_DOWN).doubleValue();
		low_lat = new BigDecimal(low_lat).setScale(1, BigDecimal.ROUND_DOWN).doubleValue();
		if (xmlFileDao.offsetA >= low_lon && xmlFileDao.offsetC <= low_lon&&xmlFileDao.offsetB>=low_lat&&xmlFileDao.offsetD<=low_lat) {
			CoordinateOffset found = xmlFileDao.queryFile(low_lon, low_lat);
			Double foundLatitude = 0.0;
			Double foundLongitude = 0.0;
			// A null query result or an unparsable field is caught here and leaves the 0.0
			// defaults.
			try {
				foundLatitude = Double.valueOf(found.getLatitude());
				foundLongitude = Double.valueOf(found.getLongitude());
			} catch (Exception e) {

			}
			// Rounds to six places, half down; the static variant below skips this rounding.
			mlatitude=new BigDecimal(foundLatitude).setScale(6, BigDecimal.ROUND_HALF_DOWN).doubleValue();
			mlongitude=new BigDecimal(foundLongitude).setScale(6, BigDecimal.ROUND_HALF_DOWN).doubleValue();
		}
		// This instance variant fills the numeric values; the static one fills them and the string fields.
		offset.setLongitudeValue(Double.valueOf(mlongitude));
		offset.setLatitudeValue(Double.valueOf(mlatitude));
		return offset;
	}

	final public static CoordinateOffset findPosition(Context context,String longitude,String latitude){
		CoordinateOffset offset = new CoordinateOffset();
		HeadGpsFileDao xmlFileDao = HeadGpsFileDao.getInstance(context);
		// query position of netlocation offset
		double mlatitude = 0;
		double mlongitude = 0;
		double low_lon = Double.valueOf(latitude);// latitude
		double low_lat = Double.valueOf(longitude);// longitude
		low_lon = new BigDecimal(low_lon).setScale(1, BigDecimal.ROUND_DOWN).doubleValue();
		low_lat = new BigDecimal(low_lat).setScale(1, BigDecimal.ROUND_DOWN).doubleValue();
		if (xmlFileDao.offsetA >= low_lon && xmlFileDao.offsetC <= low_lon&&xmlFileDao.offsetB>=low_lat&&xmlFileDao.offsetD<=low_lat) {
			CoordinateOffset found = xmlFileDao.queryFile(low_lon, low_lat);
			try {
				mlatitude = Double.valueOf(found.getLatitude());
				mlongitude = Double.valueOf(found.getLongitude());
			} catch (Exception e) {

			}
		}
		offset.setLongitude(String.valueOf(mlongitude));
		offset.setLatitude(String.valueOf(mlatitude));
		offset.setLongitudeValue(Double.valueOf(mlongitude));
		offset.setLatitudeValue(Double.valueOf(mlatitude));
		return offset;
	}

}
