/*
 * Handles two messages for the Abc map-select screen. Message 0 refreshes the point overlays and
 * converts currentPoint to degrees, which are kept as text for the save thread. It also reveals
 * the header's right button. Message 1 follows the save thread: it dismisses the dialog. On a
 * returned file name, it bumps the waypoint counter and reopens FragmentMain on that file.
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

final class AbcSelectResultHandler extends Handler
{
	 /**
	  * Weak so pending messages cannot hold a closed screen in memory.
	  */
	 WeakReference selectRef;

	 AbcSelectResultHandler(WayPointMapAbcSelect select)
   {
		 selectRef = new WeakReference(select);
	 }

	 public final void handleMessage(Message message)
	 {
	 	 WayPointMapAbcSelect select = (WayPointMapAbcSelect) selectRef.get();
	 	 // The screen is gone, so nothing is updated.
	 	 if (select == null) {
	 	 	return;
	 	 }
		 switch (message.what)
		 {
			 case 0:
			 	{
			 	    WayPointMapAbcSelect.refreshPointOverlays(select);
			 	    // The two values read from currentPoint are divided by 1E6; for example
			 	    // 39904200 becomes 39.9042.
			 	    select.lastLatitude = (Double.valueOf(select.currentPoint.b()) / 1E6);
					select.lastLongitude = (Double.valueOf(select.currentPoint.a()) / 1E6);
					select.title = String.valueOf(select.lastLatitude);
					// title and summary hold the degrees as text; the save thread passes summary,
					// then title, to the exporter.
					select.summary = String.valueOf(select.lastLongitude);
					// This handler reveals the right button only on message 0.
					select.headView.getRightButton().setVisibility(View.VISIBLE);
					break;
			 	}
			 case 1:
			 	{
				 	if (select.progressDialog!= null && select.progressDialog.isShowing())
					{
						select.progressDialog.dismiss();
					}
					// selectedName is set only from the exporter's return value, so null means
					// nothing was saved.
					if(select.selectedName != null)
					{
						SharedPreferences.Editor editor = select.preferences3.edit();
						// Raised only on success, so a failed save reuses the same display number.
						editor.putInt("WayPointNumber", select.preferences3.getInt("WayPointNumber", 0) + 1);
						editor.commit();
						Intent saveOrLocateActivity = new Intent(select, FragmentMain.class);
						Bundle currentLocationOrMapSelect = new Bundle();
						currentLocationOrMapSelect.putString("index","WayPointMapSelect");
						currentLocationOrMapSelect.putString("fileName",select.selectedName);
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
