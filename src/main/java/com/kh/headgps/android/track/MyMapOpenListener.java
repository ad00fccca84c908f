/*
 * On click, finishes the current TrackResultNavigationMyMap and restarts FragmentMain with index
 * "TrackResultNavigationMyMap" and the same file name.
 */
package com.kh.headgps.android.track;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.kh.headgps.android.FragmentMain;

final class MyMapOpenListener implements View.OnClickListener {
    final TrackResultNavigationMyMap activity;

    MyMapOpenListener(TrackResultNavigationMyMap main) {
        this.activity = main;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(this.activity.activity, FragmentMain.class);
        Bundle bundle = new Bundle();
        bundle.putString("index", "TrackResultNavigationMyMap");
        bundle.putString("fileName", this.activity.fileName);
        intent.putExtras(bundle);
        // CLEAR_TOP closes any activities above an existing FragmentMain rather than stacking
        // another.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.activity.finish();
        this.activity.startActivity(intent);
    }
}
