/*
 * Start-up screen: it opens a full-screen window without a title, records the current network
 * state in the application object and launches a StartupThread. A SplashHandler bound to this
 * activity is created with the instance. isStoredFlagSet checks a flag saved in the database.
 */
package com.kh.headgps.android;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.kh.headgps.android.waypoint.WaypointFileManager;

public class MainActivity extends Activity {

	boolean wifiConnected;
	com.kh.headgps.android.db.HeadgpsDatabase database = null;
	HeadGpsApplication app = null;
	WaypointFileManager waypointManager;
	SplashHandler startupHandler = new SplashHandler(this);

	// 读取数据库中保存的标志，首列为"1"时返回true
	static boolean isStoredFlagSet(MainActivity activity)
	{
		// Only the first row is read; a null cursor or no rows gives false, and the database is
		// closed either way.
		boolean flagSet = false;
		activity.database.open();
		Cursor cursor = activity.database.queryStoredFlag();
		if (cursor != null)
		{
			cursor.moveToFirst();
			if (!cursor.isAfterLast())
			{
				if ("1".equals(cursor.getString(0)))
				{
					flagSet = true;
				}
				cursor.moveToNext();
			}
			cursor.close();
		}
		activity.database.close();
		return flagSet;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		database = new com.kh.headgps.android.db.HeadgpsDatabase(MainActivity.this);
		// Window features must be requested before setContentView, which is why these calls come
		// first.
		requestWindowFeature(1/*Window.FEATURE_NO_TITLE*/);
		getWindow().setFlags(1024/*WindowManager.LayoutParams.FLAG_FULLSCREEN*/,
				1024/*WindowManager.LayoutParams.FLAG_FULLSCREEN*/);
		setContentView(R.layout.main);
		waypointManager = new WaypointFileManager(this);
		HeadGpsApplication application = ((HeadGpsApplication)this.getApplicationContext());
		ConnectivityManager connectivityManager = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo localNetworkInfo = connectivityManager.getActiveNetworkInfo();
		if (localNetworkInfo != null)
		{
			// A network of type 1 sets the sync token to the Wi-Fi state as text, stores the type
			// name and marks the app logged in. Any other type, or no active network, clears both
			// strings and sets logged in to false.
			if (localNetworkInfo.getType() == 1)
			{
				application.setSyncToken(String.valueOf(((WifiManager)this.getSystemService(Context.WIFI_SERVICE)).getWifiState()));
				application.setLastVersion(localNetworkInfo.getTypeName());
				application.setLoggedIn(true);
			}
			else
			{
				application.setSyncToken(null);
				application.setLastVersion(null);
				application.setLoggedIn(false);
			}
		}
		else
		{
			application.setSyncToken(null);
			application.setLastVersion(null);
			application.setLoggedIn(false);
		}
		
		// The same application object as above, kept in a field.
		app = (HeadGpsApplication) this.getApplication();
		// Started last, once the database and application state are set, since it receives this
		// activity.
		StartupThread startupThread = new StartupThread(this);
		startupThread.start();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}
}
