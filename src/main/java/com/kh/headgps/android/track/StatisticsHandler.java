/*
 * Applies the result that StatisticsThread posts, keyed by msg.what. Message 0 copies the computed
 * figures into the statistics screen's views and attaches both line charts. Message 1 reports a
 * failure. In both cases an open progress dialog is dismissed first. The activity is held through
 * a WeakReference, so queued messages do not keep it reachable. Once it is collected, messages are
 * dropped.
 */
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
     * Weak link to the TrackNewStatistice activity. get() returns null after the activity has been
     * garbage-collected.
     */
    WeakReference statisticsRef;

    StatisticsHandler(TrackNewStatistice statistics) {
        this.statisticsRef = new WeakReference(statistics);
    }

    @Override
    public final void handleMessage(Message msg) {
        TrackNewStatistice statistics = (TrackNewStatistice) this.statisticsRef.get();
        // A collected activity has no views left to fill, so the message is ignored.
        if (statistics == null) {
            return;
        }
        switch (msg.what) {
            case 0:
                if (statistics.progressDialog != null && statistics.progressDialog.isShowing()) {
                    statistics.progressDialog.dismiss();
                }
                // Every value shown here was filled in by StatisticsThread before it sent 0. The
                // handler only formats and displays them.
                statistics.startTimeView.setText(statistics.startTime);
                statistics.distanceView.setText(statistics.distanceKmText);
                statistics.averageSpeedView.setText(String.valueOf(statistics.averageSpeed));
                statistics.maxSpeedView.setText(String.valueOf(statistics.maxSpeed));
                // duration comes straight from hga.getLastUpdateTime(). DateUtils splits it
                // into hours, minutes and seconds, shown as h:m:s.
                CharSequence hours = DateUtils.formatHours(statistics.duration);
                CharSequence minutes = DateUtils.formatMinutes(statistics.duration);
                CharSequence seconds = DateUtils.formatSeconds(statistics.duration);
                statistics.durationView.setText(hours + ":" + minutes + ":" + seconds);
                statistics.meanSpeedView.setText(String.valueOf(statistics.meanSpeed));
                statistics.maxAltitudeView.setText(String.valueOf(statistics.maxAltitude));
                statistics.minAltitudeView.setText(String.valueOf(statistics.minAltitude));
                // Climb and descent times are already in seconds here, because StatisticsThread
                // divides them by 1000 before sending 0. They get the same h:m:s formatting as the
                // duration.
                hours = DateUtils.formatHours(statistics.climbTime);
                minutes = DateUtils.formatMinutes(statistics.climbTime);
                seconds = DateUtils.formatSeconds(statistics.climbTime);
                statistics.climbTimeView.setText(hours + ":" + minutes + ":" + seconds);
                hours = DateUtils.formatHours(statistics.descentTime);
                minutes = DateUtils.formatMinutes(statistics.descentTime);
                seconds = DateUtils.formatSeconds(statistics.descentTime);
                statistics.descentTimeView.setText(hours + ":" + minutes + ":" + seconds);
                // totalDescent is summed from negative altitude differences, so it and descentRate
                // show as zero or negative numbers.
                statistics.climbView.setText(String.valueOf(statistics.totalClimb));
                statistics.descentView.setText(String.valueOf(statistics.totalDescent));
                statistics.climbRateView.setText(String.valueOf(statistics.climbRate));
                statistics.descentRateView.setText(String.valueOf(statistics.descentRate));
                // Each chart view is built from the dataset and renderer prepared by
                // StatisticsThread. It is added with width -1 (MATCH_PARENT) and a fixed height of
                // 300 pixels.
                statistics.speedChartView = ChartFactory.getLineChartView(statistics, statistics.speedDataset, statistics.speedRenderer);
                statistics.speedChartLayout.addView(statistics.speedChartView, new ViewGroup.LayoutParams(-1, 300));
                statistics.altitudeChartView = ChartFactory.getLineChartView(statistics, statistics.altitudeDataset, statistics.altitudeRenderer);
                statistics.altitudeChartLayout.addView(statistics.altitudeChartView, new ViewGroup.LayoutParams(-1, 300));
                break;
            case 1:
                if (statistics.progressDialog != null && statistics.progressDialog.isShowing()) {
                    statistics.progressDialog.dismiss();
                }
                // Shown for any exception StatisticsThread caught. No views are updated, so the
                // screen keeps what it showed before.
                ToastUtil.showToast(statistics, statistics.getResources().getString(R.string.RunTimeError));
                break;
        }
    }
}
