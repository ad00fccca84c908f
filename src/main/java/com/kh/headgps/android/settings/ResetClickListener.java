/*
 * Resets every position setting when the title bar's right button is tapped. Channel accuracy
 * becomes value3 and navigation accuracy becomes value1, the same buttons the redraw methods fall
 * back to. Both seek bars return to their resource defaults. Each change is written through the
 * fragment's database by update or insert, and the service receives only the channel accuracy
 * index.
 */
package com.kh.headgps.android.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.kh.headgps.android.HeadGpsService;
import com.kh.headgps.android.R;

import java.util.ArrayList;

final class ResetClickListener implements View.OnClickListener {
    final ConfigPositionFragment owner;

    ResetClickListener(ConfigPositionFragment fragment) {
        owner = fragment;
    }

    public final void onClick(View view) {
        // Value3 matches the button updateChannelButtons shows for a missing value.
        owner.channelAccuracy = owner.getString(R.string.config_channel_accuracy_value3);
        owner.updateChannelButtons();
        String accuracy = owner.channelAccuracy;
        if (owner.hasChannelRecord) {
            owner.database.updateChannelConfig("", "", "", accuracy, "");
        } else {
            owner.database.insertChannelConfig("", "", "", accuracy, "");
            owner.hasChannelRecord = true;
        }

        // Accuracy index sent to the service: 1 for the second value, 0 otherwise.
        int i = 0;
        if (accuracy.equals(owner.getString(R.string.config_channel_accuracy_value1))) {
            i = 0;
        } else if (accuracy.equals(owner.getString(R.string.config_channel_accuracy_value2))) {
            i = 1;
        }

        // Only the accuracy is sent to the service; the reset channel distance below is stored but
        // not sent.
        if (owner.app.getFirstPendingDownload().equals("")) {
        } else {
            Intent intent = new Intent(owner.getActivity(), HeadGpsService.class);
            Bundle bundle = new Bundle();
            ArrayList<String> params = new ArrayList<String>();
            params.add("PositionService");
            params.add(Boolean.toString(true));
            bundle.putStringArrayList("Request", params);
            bundle.putInt("Accuracy", i);
            intent.putExtras(bundle);
            owner.getActivity().startService(intent);
        }

        // setProgress also runs onProgressChanged when the value changes, so the channel text
        // updates without extra code.
        owner.channelSeekBar.setProgress(Integer.parseInt(owner.getString(R.string.config_position_default)));

        if (owner.hasChannelRecord) {
            // The raw default is stored without channelMin, matching what onStopTrackingTouch
            // stores for a drag.
            owner.database.updateChannelConfig("", "", "", "", Integer.toString(Integer.parseInt(owner.getString(R.string.config_position_default))));
        } else {
            owner.database.insertChannelConfig("", "", "", "", Integer.toString(Integer.parseInt(owner.getString(R.string.config_position_default))));
            owner.hasChannelRecord = true;
        }

        owner.naviSeekBar.setProgress(Integer.parseInt(owner.getString(R.string.config_navi_default)));

        // The navigation distance is saved before the navigation accuracy, each in its own call.
        if (owner.hasNaviRecord) {
            owner.database.updateNaviConfig("", owner.getString(R.string.config_navi_default));
        } else {
            owner.database.insertNaviConfig("", owner.getString(R.string.config_navi_default));
            owner.hasNaviRecord = true;
        }

        owner.naviAccuracy = owner.getString(R.string.config_navi_accuracy_value1);
        owner.updateNaviButtons();
        String naviAccuracy = owner.naviAccuracy;
        // The block above has just set hasNaviRecord, so this check always takes the update
        // branch.
        if (owner.hasNaviRecord) {
            owner.database.updateNaviConfig(naviAccuracy, "");
        } else {
            owner.database.insertNaviConfig(naviAccuracy, "");
            owner.hasNaviRecord = true;
        }
    }
}
