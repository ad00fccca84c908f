/*
 * Click handler that closes the screen by finishing the activity held by the given
 * MessageOpenStreetMap.
 */
package com.kh.headgps.android.message;

import android.view.View;

final class FinishClickListener2 implements View.OnClickListener {

    final MessageOpenStreetMap map;

    FinishClickListener2(MessageOpenStreetMap messageOpenStreetMap) {
        map = messageOpenStreetMap;
    }

    @Override
    public final void onClick(View view) {
        map.activity.finish();
    }
}
