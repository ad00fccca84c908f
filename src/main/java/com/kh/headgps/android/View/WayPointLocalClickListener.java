/*
 * Opens the ChgRecord file behind a local list row in ReadFileFragment when its open button is
 * clicked. It requires mounted external storage and an existing file at the record's file path,
 * and shows the SDError or notFileLoadError toast otherwise. The Bundle carries the path with
 * bFirstTimeLoad = true, unlike WayPointClickListener, which passes false. The adapter's context
 * must be a FragmentActivity.
 */
package com.kh.headgps.android.View;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.kh.headgps.android.R;
import com.kh.headgps.android.export.ChgExporter2;
import com.kh.headgps.android.export.PageNavigator;
import com.kh.headgps.android.export.ToastUtil;
import com.kh.headgps.android.model.ChgRecord;
import com.kh.headgps.android.waypoint.ReadFileFragment;

import java.io.File;

final class WayPointLocalClickListener implements android.view.View.OnClickListener {

    final WayPointLocalAdapter adapter;
    private final ChgRecord rowData;

    WayPointLocalClickListener(WayPointLocalAdapter waypointlocaladapter, ChgRecord rowdata) {
        adapter = waypointlocaladapter;
        rowData = rowdata;
    }

    @Override
    public final void onClick(View view) {
        if (ChgExporter2.isExternalStorageMounted()) {

            File fileTmp = new File(rowData.getFilePath());
            if (fileTmp.exists()) {
                Bundle bundle = new Bundle();
                bundle.putString("strFilePath", rowData.getFilePath());
                bundle.putBoolean("bFirstTimeLoad", true);
                PageNavigator.addFragment((FragmentActivity) adapter.context, new ReadFileFragment(), bundle, false);
            } else {
                ToastUtil.showToast(adapter.context, adapter.context.getString(R.string.notFileLoadError));
            }
        } else {
            ToastUtil.showToast(adapter.context, adapter.context.getString(R.string.SDError));
        }
    }
}
