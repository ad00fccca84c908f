package com.kh.headgps.android.track;

import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import com.kh.headgps.android.R;
import com.kh.headgps.android.export.DateUtils;
import com.kh.headgps.android.export.ToastUtil;

import java.lang.ref.WeakReference;

import org.achartengine.ChartFactory;

/**
 * Handles statistics UI updates.
 */
final class StatisticsHandler extends Handler {
    /**
     * Held weakly so a message still queued after the worker finishes does not keep the activity
     * reachable.
     */
    WeakReference statisticsRef;

    StatisticsHandler(TrackNewStatistice statistics) {
        this.statisticsRef = new WeakReference(statistics);
    }

    @Override
    public final void handleMessage(Message msg) {
        TrackNewStatistice statistics = (TrackNewStatistice) this.statisticsRef.get();
        switch (msg.what) {
            case 0:
                // The progress dialog is dismissed first for both success and failure.
                if (statistics.loadingDialog != null && statistics.loadingDialog.isShowing()) {
                    statistics.loadingDialog.dismiss();
                }
                statistics.startTimeTextView.setText(statistics.timeString);
                statistics.distanceTextView.setText(statistics.rangeString);
                statistics.averageSpeedTextView.setText(String.valueOf(statistics.averageSpeed));
                statistics.maximumSpeedTextView.setText(String.valueOf(statistics.maxSpeed2));
                // duration comes straight from trackRecorder.getDuration(). DateUtils splits it
                // into hours, minutes and seconds, shown as h:m:s.
                CharSequence hours = DateUtils.formatHours(statistics.moveTime);
                CharSequence minutes = DateUtils.formatMinutes(statistics.moveTime);
                CharSequence seconds = DateUtils.formatSeconds(statistics.moveTime);
                statistics.movementTimeTextView.setText(hours + ":" + minutes + ":" + seconds);
                statistics.averageMovingSpeedTextView.setText(String.valueOf(statistics.meanSpeed));
                statistics.maximumElevationTextView.setText(String.valueOf(statistics.maxAltitude));
                statistics.minimumElevationTextView.setText(String.valueOf(statistics.minAltitude));
                // climbTime and descentTime were already converted to seconds by StatisticsThread
                // before they reach this formatting.
                hours = DateUtils.formatHours(statistics.climbTime2);
                minutes = DateUtils.formatMinutes(statistics.climbTime2);
                seconds = DateUtils.formatSeconds(statistics.climbTime2);
                statistics.riseTimeTextView.setText(hours + ":" + minutes + ":" + seconds);
                hours = DateUtils.formatHours(statistics.descentTime);
                minutes = DateUtils.formatMinutes(statistics.descentTime);
                seconds = DateUtils.formatSeconds(statistics.descentTime);
                statistics.fallTimeTextView.setText(hours + ":" + minutes + ":" + seconds);
                statistics.elevationRiseTextView.setText(String.valueOf(statistics.climbHeight));
                statistics.elevationDropTextView.setText(String.valueOf(statistics.dropHeight));
                statistics.rateOfIncreaseTextView.setText(String.valueOf(statistics.climbRate));
                statistics.rateOfDeclineTextView.setText(String.valueOf(statistics.descentRate));
                // Chart views are built here, on the handler's thread, from the dataset and
                // renderer the worker prepared. Each is 300 pixels high.
                statistics.chartView = ChartFactory.getLineChartView(statistics, statistics.dataset, statistics.mRenderer);
                statistics.chartLayout.addView(statistics.chartView, new ViewGroup.LayoutParams(-1, 300));
                statistics.heightChartView = ChartFactory.getLineChartView(statistics, statistics.heightDataset, statistics.heightRenderer);
                statistics.chartLayout_Height.addView(statistics.heightChartView, new ViewGroup.LayoutParams(-1, 300));
                break;
            case 1:
                if (statistics.loadingDialog != null && statistics.loadingDialog.isShowing()) {
                    statistics.loadingDialog.dismiss();
                }
                // The worker failed, so only a toast is shown and the views keep their previous
                // text.
                ToastUtil.showToast(statistics, statistics.getResources().getString(R.string.RunTimeError));
                break;
        }
    }
}
