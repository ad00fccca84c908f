/*
 * Closes the track result map screen and starts FragmentMain with a bundle holding index
 * WayPointResultMyMap and the screen's file name. This follows MapBubbleClickListener's pattern,
 * which instead sends index TrackResultMap and waypoint coordinates.
 */
package com.kh.headgps.android.track;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.kh.headgps.android.FragmentMain;

/**
 * 图标按钮点击事件
 */
final class WayPointMapClickListener implements View.OnClickListener {
final TrackResultMapAbc activity;

WayPointMapClickListener(TrackResultMapAbc activity) {
this.activity = activity;
}

@Override
public final void onClick(View v) {
Intent intent = new Intent(this.activity.context, FragmentMain.class);
Bundle fileNameSend = new Bundle();
fileNameSend.putString("index", "WayPointResultMyMap");
fileNameSend.putString("fileName", this.activity.fileName);
intent.putExtras(fileNameSend);
intent.setFlags(67108864);
this.activity.finish();
this.activity.startActivity(intent);
}
}
