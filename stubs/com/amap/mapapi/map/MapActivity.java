/*
 * Stand-in for the AMap SDK's MapActivity: the Activity that hosts an AMap MapView.
 */
package com.amap.mapapi.map;

import android.app.Activity;

public class MapActivity extends Activity {
}
