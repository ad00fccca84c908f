/*
 * Handles a tap on the second navigation accuracy button by storing the second value in the
 * fragment, redrawing the row and writing it to the navigation config.
 */
package com.kh.headgps.android.settings;

import android.view.View;

import com.kh.headgps.android.R;

final class NaviAccuracy2ClickListener implements View.OnClickListener {
    final ConfigPositionFragment owner;

    NaviAccuracy2ClickListener(ConfigPositionFragment fragment) {
        owner = fragment;
    }

    public final void onClick(View view) {
        owner.naviAccuracy = owner.getString(R.string.config_navi_accuracy_value2);
        owner.updateNaviButtons();
        String naviAccuracy = owner.naviAccuracy;
        // After the first insert hasNaviRecord stays true, so later taps update that record.
        if (owner.hasNaviRecord)
            owner.database.updateNaviConfig(naviAccuracy, "");
        else {
            owner.database.insertNaviConfig(naviAccuracy, "");
            owner.hasNaviRecord = true;
        }
    }
}
