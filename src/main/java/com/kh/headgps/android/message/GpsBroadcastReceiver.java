/*
 * Turns each GPS broadcast for PositionService into a position upload. The fix arrives as a string
 * list in the "gps" extra. When the service's interval equals configure_channel_time_1, every fix
 * is uploaded. Otherwise a fix is uploaded only when isTimeUp reports that the interval has passed
 * since lastUpdateTime, which is then reset to now.
 */
package com.kh.headgps.android.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.kh.headgps.android.FragmentMain;
import com.kh.headgps.android.R;
import com.kh.headgps.android.export.DateUtils;
import com.kh.headgps.android.export.LocationHelper;
import com.kh.headgps.android.geo.CoordinateOffset;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

final class GpsBroadcastReceiver extends BroadcastReceiver
{
  final PositionService service;
  
  private GpsBroadcastReceiver(PositionService positionservice) {
    super();
    service = positionservice;
  }
  
  GpsBroadcastReceiver(PositionService positionservice, byte b) {
    this(positionservice);
  }
  
  @Override
  public final void onReceive(Context context, Intent intent) {    
    // lastUpdateTime is stamped with this pattern and later passed back to isTimeUp.
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    ArrayList<String> gpsData = new ArrayList<String>();
    // Items 1, 2, 3 and 6 are read, so the list must hold at least seven entries.
    gpsData = intent.getStringArrayListExtra("gps");

    if (gpsData != null)
    {
      // Each fix builds a new FragmentMain and a new LocationHelper, and the helper replaces
      // service.locationCalculator.
      FragmentMain fragmentMain = new FragmentMain();

      if (context.getString(R.string.configure_channel_time_1).equals(service.positionUpdateInterval))
      {
        service.locationCalculator = new LocationHelper(fragmentMain);
        // findPosition takes item 2 first and item 1 second; the returned offsets fill x and y.
        CoordinateOffset offset = service.locationCalculator.findPosition(gpsData.get(2), gpsData.get(1));
        String message = "";
        // Example: items 1..3 = "116.3", "39.9", "52" produce "o=116.3,a=39.9,h=52,t=<item 6
        // normalized>,x=<longitude offset>,y=<latitude offset>,m=0,v=1".
        message = (new StringBuilder(String.valueOf(message))).append("o=").append(gpsData.get(1)).append(",a=").append(gpsData.get(2)).append(",h=").append(gpsData.get(3)).append(",t=").append(DateUtils.normalizeTime(gpsData.get(6))).append(",x=").append(offset.getLongitudeOffset()).append(",y=").append(offset.getLatitudeOffset()).append(",m=0,v=1").toString();
        PositionService.uploadPosition(service, message);
      }
      else if (service.isTimeUp(service.lastUpdateTime, service.positionUpdateInterval))
      {
        service.locationCalculator = new LocationHelper(fragmentMain);
        CoordinateOffset offset = service.locationCalculator.findPosition(gpsData.get(2), gpsData.get(1));
        String message = "";
        message = (new StringBuilder(String.valueOf(message))).append("o=").append(gpsData.get(1)).append(",a=").append(gpsData.get(2)).append(",h=").append(gpsData.get(3)).append(",t=").append(DateUtils.normalizeTime(gpsData.get(6))).append(",x=").append(offset.getLongitudeOffset()).append(",y=").append(offset.getLatitudeOffset()).append(",m=0,v=1").toString();
        PositionService.uploadPosition(service, message);
        Date date = new Date();
        // Only this branch stamps lastUpdateTime, so the first branch never moves the interval
        // clock.
        service.lastUpdateTime = format.format(date);
      }
    }
  }
}
