/*
 * Opens the GpxRecord file behind a list row in ReadFileFragment when its open button is clicked.
 * It first checks that external storage is mounted, then that a file exists at the record's path.
 * If either check fails, it shows the SDError or notFileLoadError toast instead. The path and
 * bFirstTimeLoad = false go to the fragment in a Bundle, and the adapter's context is cast to
 * FragmentActivity for PageNavigator.addFragment.
 */
package com.kh.headgps.android.View;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.kh.headgps.android.R;
import com.kh.headgps.android.export.ChgExporter2;
import com.kh.headgps.android.export.PageNavigator;
import com.kh.headgps.android.export.ToastUtil;
import com.kh.headgps.android.model.GpxRecord;
import com.kh.headgps.android.waypoint.ReadFileFragment;

import java.io.File;

final class WayPointClickListener implements android.view.View.OnClickListener {

    final WayPointAdapter adapter;
    private final GpxRecord rowData;

    WayPointClickListener(WayPointAdapter waypointadapter, GpxRecord gpxrecord) {
        adapter = waypointadapter;
        rowData = gpxrecord;
    }

    @Override
    public final void onClick(View view) {
        if (ChgExporter2.isExternalStorageMounted()) {
            File fileTemp = new File(rowData.getPath());
            if (fileTemp.exists()) {
                Bundle bundle = new Bundle();
                bundle.putString("strFilePath", rowData.getPath());
                bundle.putBoolean("bFirstTimeLoad", false);
                PageNavigator.addFragment((FragmentActivity) adapter.context, new ReadFileFragment(), bundle, false);
            } else {
                ToastUtil.showToast(adapter.context, adapter.context.getString(R.string.notFileLoadError));
            }
        } else {
            ToastUtil.showToast(adapter.context, adapter.context.getString(R.string.SDError));
        }
    }
}
