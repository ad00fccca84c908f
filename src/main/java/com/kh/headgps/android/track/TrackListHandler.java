/*
 * Handles track-list messages through a weakly held fragment. Code 0 attaches the adapter built by
 * LoadTrackListThread to the list view. Code 1 shows the delete notice and calls loadTracks. Other
 * codes, and any message after the fragment is gone, are ignored.
 */
package com.kh.headgps.android.track;

import android.os.Handler;
import android.os.Message;

import com.kh.headgps.android.R;
import com.kh.headgps.android.export.ToastUtil;

import java.lang.ref.WeakReference;

// 轨迹列表消息处理器
final class TrackListHandler extends Handler {
    WeakReference fragmentRef;

    TrackListHandler(TrackListFragment listFragment) {
        this.fragmentRef = new WeakReference(listFragment);
    }

    @Override
    public void handleMessage(Message msg) {
        TrackListFragment listFragment = (TrackListFragment) fragmentRef.get();
        if (listFragment == null) {
            return;
        }
        switch (msg.what) {
            case 0:
                // 加载完成，显示列表
                if (listFragment.progressDialog != null && listFragment.progressDialog.isShowing()) {
                    // The null and isShowing checks let either code arrive safely even when no
                    // progress dialog was opened.
                    listFragment.progressDialog.dismiss();
                }
                // LoadTrackListThread builds the adapter on its own thread, and it is attached to
                // the view only here.
                listFragment.listView.setAdapter(listFragment.localAdapter);
                break;
            case 1:
                // 删除完成
                if (listFragment.progressDialog != null && listFragment.progressDialog.isShowing()) {
                    listFragment.progressDialog.dismiss();
                }
                ToastUtil.showToast(listFragment.getActivity(), listFragment.getResources().getString(R.string.DeleteNotice));
                listFragment.loadTracks();
                break;
        }
    }
}
