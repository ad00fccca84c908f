/*
 * Handles messages for the waypoint detail page through a weakly held fragment and drops any
 * message once that fragment is gone. Code 0 fills the form fields, type icon, gallery,
 * coordinates and time from the placemark. Code 100 shows the empty-name dialog, and code 1
 * finishes a save posted by TrackSaveTask. Each of these three branches first dismisses the
 * progress dialog, and any other code is ignored.
 */
package com.kh.headgps.android.track;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.kh.headgps.android.R;
import com.kh.headgps.android.g.DialogDismissListener;
import com.kh.headgps.android.export.DateUtils;
import com.kh.headgps.android.export.NumberUtil;
import com.kh.headgps.android.export.ToastUtil;

import java.lang.ref.WeakReference;

/**
 * 轨迹编辑消息处理器
 * 处理轨迹相关的UI消息
 */
final class TrackEditHandler extends Handler {
    /**
     * The reference is weak so that a queued message does not keep a closed fragment reachable.
     */
    WeakReference fragmentRef;

    TrackEditHandler(WayPointDetailFragment fragment) {
        this.fragmentRef = new WeakReference(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        WayPointDetailFragment fragment = (WayPointDetailFragment) fragmentRef.get();
        if (fragment == null) {
            return;
        }
        if (msg.what == 0) {
            WayPointDetailFragment.dismissProgressDialog(fragment);

            // 显示轨迹信息
            WayPointDetailFragment.nameEdit.setText(fragment.placemark.getName());
            WayPointDetailFragment.addressEdit.setText(fragment.placemark.getDescription());
            // The waypoint's index selects which type icon is shown.
            WayPointDetailFragment.showTypeIcon(fragment, fragment.placemark.getWayPoint().getIndex());
            WayPointDetailFragment.refreshPhotoGallery(fragment);

            // 格式化显示坐标
            fragment.latitudeText.setText(String.valueOf(NumberUtil.roundString(6,
                    fragment.placemark.getWayPoint().getRegion())));
            // Latitude text above comes from getRegion; longitude and altitude use getCity and
            // getCountry, and each passes through NumberUtil.roundString with 6.
            fragment.longitudeText.setText(String.valueOf(NumberUtil.roundString(6,
                    fragment.placemark.getWayPoint().getCity())));
            fragment.altitudeText.setText(String.valueOf(NumberUtil.roundString(6,
                    fragment.placemark.getWayPoint().getCountry())));

            // 显示时间
            String normalizedTime = DateUtils.normalizeToLocal(fragment.placemark.getWayPoint().getWebsite());
            // Concatenating with an empty string shows a null time as the text null instead of
            // throwing.
            fragment.timeText.setText("" + normalizedTime);

            // 显示轨迹地址
            WayPointDetailFragment.regionEdit.setText(fragment.placemark.getWayPoint().getAddress());

        } else if (msg.what == 100) {
            // 轨迹名称为空
            WayPointDetailFragment.dismissProgressDialog(fragment);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(fragment.getActivity());
            dialogBuilder.setMessage(R.string.trackNameIsNull);
            dialogBuilder.setPositiveButton(R.string.alert_ok, new DialogDismissListener());
            dialogBuilder.create().show();

        } else if (msg.what == 1) {
            // 保存轨迹完成
            WayPointDetailFragment.dismissProgressDialog(fragment);
            // savedName is null when the export returned null or the save task threw, and that
            // case leads to the SD error toast.
            if (fragment.savedName != null) {
                // On success the document becomes the application's route and fileName moves to
                // the saved file, which later photo views pass along.
                fragment.application.setRoute(fragment.document);
                fragment.fileName = fragment.savedName;

                // Only the value return leaves the page; SaveTrackClickListener sets save, so its
                // saves stay here.
                if (fragment.exitAction.equals("return")) {
                    WayPointDetailFragment.handleReturn(fragment);
                }
            } else {
                ToastUtil.showToast(fragment.getActivity(), fragment.getResources().getString(R.string.SDError));
            }
        }
    }
}
