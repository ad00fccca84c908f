/*
 * Message handler for the map-select screen. Message 10001 stores the tapped point as latitude and
 * longitude strings and reveals the create button. Message 1, sent by
 * CreateMapSelectWayPointThread after saving, dismisses the dialog. It then either advances the
 * counter and reopens FragmentMain with the file name, or shows an IOError toast. Other codes are
 * ignored.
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

final class WayPointSelectHandler extends Handler {

    /**
     * Weak reference, so queued messages do not keep the screen alive; a cleared reference drops
     * them.
     */
    WeakReference selectRef;

    WayPointSelectHandler(final WayPointOpenStreetMapSelect wayPointOpenStreetMapSelect) {

        selectRef = new WeakReference<>(wayPointOpenStreetMapSelect);
    }

    @Override
    public final void handleMessage(final Message msg) {

        SharedPreferences.Editor editor = null;
        WayPointOpenStreetMapSelect wayPointOpenStreetMapSelect = (WayPointOpenStreetMapSelect)selectRef.get();
        if (wayPointOpenStreetMapSelect == null) {
            return;
        }

        Intent intent;
        Bundle bundle;

        switch(msg.what) {

            case 1:

                if (wayPointOpenStreetMapSelect.progressDialog != null && wayPointOpenStreetMapSelect.progressDialog.isShowing()) {
                    wayPointOpenStreetMapSelect.progressDialog.dismiss();
                }

                // selectedPoint is non-null only when exportDocument returned a value.
                if (wayPointOpenStreetMapSelect.selectedPoint != null) {
                    editor = wayPointOpenStreetMapSelect.preferences.edit();
                    // The counter is advanced only on success, so the label number is reused after
                    // a failed save.
                    editor.putInt("WayPointNumber", wayPointOpenStreetMapSelect.preferences.getInt("WayPointNumber", 0) + 1);
                    editor.commit();
                    intent = new Intent(wayPointOpenStreetMapSelect, FragmentMain.class);
                    bundle = new Bundle();
                    bundle.putString("index", "WayPointMapSelect");
                    bundle.putString("fileName", wayPointOpenStreetMapSelect.selectedPoint);
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    wayPointOpenStreetMapSelect.finish();
                    wayPointOpenStreetMapSelect.startActivity(intent);
                } else {
                    ToastUtil.showToast(wayPointOpenStreetMapSelect, wayPointOpenStreetMapSelect.getResources().getString(R.string.IOError));
                }
                break;

            // Microdegrees are converted back to degrees, for example 35123456 becomes 35.123456.
            // title holds the latitude and subtitle the longitude, which
            // CreateMapSelectWayPointThread later reads.
            case 10001: // Set this way point location.
                WayPointOpenStreetMapSelect.showSelectedPoint(wayPointOpenStreetMapSelect);
                wayPointOpenStreetMapSelect.currentLatitude = Double.valueOf(wayPointOpenStreetMapSelect.geoPoint.getLatitudeE6()) / 1000000;
                wayPointOpenStreetMapSelect.currentLongitude = Double.valueOf(wayPointOpenStreetMapSelect.geoPoint.getLongitudeE6()) / 1000000;
                wayPointOpenStreetMapSelect.title = String.valueOf(wayPointOpenStreetMapSelect.currentLatitude);
                wayPointOpenStreetMapSelect.subtitle = String.valueOf(wayPointOpenStreetMapSelect.currentLongitude);
                // The create button becomes visible only after a point has been chosen, so a save
                // never runs without coordinates.
                wayPointOpenStreetMapSelect.headView.getRightButton().setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }
}
