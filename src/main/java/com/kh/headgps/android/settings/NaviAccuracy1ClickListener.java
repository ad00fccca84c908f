/*
 * Handles a tap on the first navigation accuracy button: it stores the first value, redraws the
 * row and saves it to the navigation config by update or insert.
 */
package com.kh.headgps.android.settings;

import android.view.View;

import com.kh.headgps.android.R;

final class NaviAccuracy1ClickListener implements View.OnClickListener {
    final ConfigPositionFragment owner;

    NaviAccuracy1ClickListener(ConfigPositionFragment fragment) {
        owner = fragment;
    }

    public final void onClick(View view) {
        owner.naviAccuracy = owner.getString(R.string.config_navi_accuracy_value1);
        owner.updateNaviButtons();
        String naviAccuracy = owner.naviAccuracy;
        // The accuracy goes in the first argument and the distance slot is left empty.
        if (owner.hasNaviRecord)
            owner.database.updateNaviConfig(naviAccuracy, "");
        else {
            owner.database.insertNaviConfig(naviAccuracy, "");
            owner.hasNaviRecord = true;
        }
    }
}
