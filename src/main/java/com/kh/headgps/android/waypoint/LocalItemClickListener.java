/*
 * Opens a tapped local waypoint by reading the file path from the row's mPath text view and
 * showing ReadFileFragment for it. This happens only if external storage is mounted and the file
 * exists; otherwise a toast names the check that failed.
 */
package com.kh.headgps.android.waypoint;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.kh.headgps.android.R;
import com.kh.headgps.android.export.ChgExporter2;
import com.kh.headgps.android.export.PageNavigator;
import com.kh.headgps.android.export.ToastUtil;

import java.io.File;

final class LocalItemClickListener implements AdapterView.OnItemClickListener {

    LocalItemClickListener(WayPointLocalFragment owner) {
        super();
        fragment = owner;
    }

    @Override
    public final void onItemClick(AdapterView spinner, View v, int z,
                                  long id) {
        // Storage is checked before the file, so with no mounted storage the SD error toast
        // appears even when the path itself would exist.
        if (ChgExporter2.isExternalStorageMounted()) {
            TextView textView = (TextView) v.findViewById(R.id.mPath);
            String textUrl = textView.getText().toString().trim();
            File file = new File(textUrl);
            if (file.exists()) {
                Bundle bundle = new Bundle();
                // The path goes in under strFilePath, the same key WayPointMainHandler uses when
                // it opens a freshly saved file; here mapBoolean is added as well.
                bundle.putString("strFilePath", textUrl);
                bundle.putBoolean("bFirstTimeLoad", false);
                bundle.putBoolean("mapBoolean", true);
                PageNavigator.addFragment(fragment.getActivity(), new ReadFileFragment(), bundle, false);
            } else {
                ToastUtil.showToast(fragment.getActivity(), fragment.getString(R.string.notFileLoadError));
            }
        } else {
            ToastUtil.showToast(fragment.getActivity(), fragment.getString(R.string.SDError));
        }
    }

    final WayPointLocalFragment fragment;
}
