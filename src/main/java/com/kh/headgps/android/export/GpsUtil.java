/*
 * Two location checks: isServiceRunning scans RunningServiceInfo entries and stops at the first
 * whose component class name equals className; isGpsEnabled asks the location system service
 * whether its gps provider is on.
 */
package com.kh.headgps.android.export;

import android.app.ActivityManager;
import android.content.Context;
import android.location.LocationManager;

import java.util.List;

public final class GpsUtil
{
    public static boolean isServiceRunning(List runningServices, String className)
    {
        boolean isRunning = false;
        for (int i = 0; i < runningServices.size(); i++)
        {
            // Each element is cast, so the list must hold only RunningServiceInfo objects; a null
            // className throws once the list has an entry.
            if (className.equals(((ActivityManager.RunningServiceInfo) runningServices.get(i)).service.getClassName())) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    public static boolean isGpsEnabled(Context context)
    {
        LocationManager locationManager = (LocationManager)context.getSystemService("location");
        return locationManager.isProviderEnabled("gps");
    }
}
