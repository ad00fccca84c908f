/*
 * Broadcast receiver bound to one OpenStreetMap that finishes it when an incoming intent carries a
 * true "finish" extra, and ignores every other intent.
 */
package com.kh.headgps.android.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

final class MapFinishReceiver extends BroadcastReceiver {

    private MapFinishReceiver(OpenStreetMap pro) {
        map = pro;
    }

    MapFinishReceiver(OpenStreetMap pro, byte unused) {
        this(pro);
    }

    final OpenStreetMap map;

    @Override
    public final void onReceive(Context context, Intent intent) {

            Bundle bundle = intent.getExtras();

            // getExtras returns null for an intent without extras, which this check skips.
            if (bundle != null) {
                // getBoolean returns false for an absent key, so a missing flag does nothing.
                if(bundle.getBoolean("finish"))
                map.finish();
            }

    }

}
