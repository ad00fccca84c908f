/*
 * Handles a tap on the first channel accuracy button. It stores the first accuracy string in the
 * fragment, refreshes the button highlights and saves the string to the channel config. The save
 * is an update if a record exists and an insert otherwise. It may then send the matching index to
 * HeadGpsService.
 */
package com.kh.headgps.android.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.kh.headgps.android.HeadGpsService;
import com.kh.headgps.android.R;

import java.util.ArrayList;

final class ChannelAccuracy1ClickListener implements View.OnClickListener {
    final ConfigPositionFragment owner;

    ChannelAccuracy1ClickListener(ConfigPositionFragment fragment) {
        owner = fragment;
    }

    public final void onClick(View view) {
        owner.channelAccuracy = owner.getString(R.string.config_channel_accuracy_value1);
        owner.updateChannelButtons();
        String accuracy = owner.channelAccuracy;
        // hasChannelRecord chooses update or insert; after the first insert it is set, so later
        // writes from any listener update instead.
        if (owner.hasChannelRecord) {
            owner.database.updateChannelConfig("", "", "", accuracy, "");
        } else {
            owner.database.insertChannelConfig("", "", "", accuracy, "");
            owner.hasChannelRecord = true;
        }

        // Turns the string into the int the service receives: value1 gives 0, value2 gives 1, and
        // anything else keeps the starting 0.
        int accuracyVal = 0;
        if (accuracy.equals(owner.getString(R.string.config_channel_accuracy_value1))) {
            accuracyVal = 0;
        } else if (accuracy.equals(owner.getString(R.string.config_channel_accuracy_value2))) {
            accuracyVal = 1;
        }

        if (owner.app.getFirstPendingDownload().equals("")) {
        } else {
            // Runs only when getFirstPendingDownload returns a non-empty string. The Request list
            // holds "PositionService" and "true", and Accuracy carries the int.
            Intent intent = new Intent(owner.getActivity(), HeadGpsService.class);
            Bundle bundle = new Bundle();
            ArrayList<String> params = new ArrayList<String>();
            params.add("PositionService");
            params.add(Boolean.toString(true));
            bundle.putStringArrayList("Request", params);
            bundle.putInt("Accuracy", accuracyVal);
            intent.putExtras(bundle);
            owner.getActivity().startService(intent);
        }

    }
}
