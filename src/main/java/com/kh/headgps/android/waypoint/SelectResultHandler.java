/*
 * Handles two messages for the map-select screen. Message 10001 redraws the selected point and
 * converts the centre point's E6 values to degrees. It stores them as text for the save thread and
 * reveals the user panel's right button. Message 1 follows the save thread: it dismisses the
 * dialog. On a returned file name, it bumps the waypoint counter and reopens FragmentMain on it.
 * Otherwise it shows an I/O error toast.
 */
package com.kh.headgps.android.waypoint;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.kh.headgps.android.FragmentMain;
import com.kh.headgps.android.R;
import com.kh.headgps.android.export.ToastUtil;

import java.lang.ref.WeakReference;

final class SelectResultHandler extends Handler
{
	 /**
	  * Weak so a queued message cannot keep a closed screen in memory.
	  */
	 WeakReference selectRef;

	 SelectResultHandler(WayPointMapSelect select)
   {
		 selectRef = new WeakReference(select);
	 }

	 public final void handleMessage(Message message)
	 {
	 	 WayPointMapSelect select = (WayPointMapSelect) selectRef.get();
	 	 // The screen is gone; nothing to update.
	 	 if (select == null) {
	 	 	return;
	 	 }
		 switch (message.what)
		 {
		 	case 10001:
			 	{
			 	    WayPointMapSelect.showSelectedPoint(select);
			 	    // Each E6 value is divided by 1E6, so 39904200 becomes 39.9042.
			 	    select.currentLongitude = (Double.valueOf(select.centerGeoPoint.getLatitudeE6()) / 1E6);
					select.currentLatitude = (Double.valueOf(select.centerGeoPoint.getLongitudeE6()) / 1E6);
					// The save thread passes subtitle, then title, to the exporter as the
					// coordinates.
					select.title = String.valueOf(select.currentLongitude);
					select.subtitle = String.valueOf(select.currentLatitude);
					// Shown only after a point has been converted on message 10001.
					select.userPanel.getRightButton().setVisibility(View.VISIBLE);
					break;
			 	}
			 case 1:
			 	{
				 	if (select.progressDialog!= null && select.progressDialog.isShowing())
					{
						select.progressDialog.dismiss();
					}
					// selectedPoint is assigned only from the exporter's return value; null means
					// no file name.
					if(select.selectedPoint != null)
					{
						SharedPreferences.Editor editor = select.preferences.edit();
						// Raised only on a named result, so a failed save keeps the same number
						// for the next attempt.
						editor.putInt("WayPointNumber", select.preferences.getInt("WayPointNumber", 0) + 1);
						editor.commit();
						Intent saveOrLocateActivity = new Intent(select, FragmentMain.class);
						Bundle currentLocationOrMapSelect = new Bundle();
						currentLocationOrMapSelect.putString("index","WayPointMapSelect");
						currentLocationOrMapSelect.putString("fileName",select.selectedPoint);
						saveOrLocateActivity.putExtras(currentLocationOrMapSelect);
						saveOrLocateActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						select.finish();
						select.startActivity(saveOrLocateActivity);
					}
					else
					{
					    ToastUtil.showToast(select,select.getResources().getString(R.string.IOError));
					}
					break;
			 	}
		 }
	 }
}
