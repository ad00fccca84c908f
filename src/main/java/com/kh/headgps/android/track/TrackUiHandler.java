/*
 * Applies the statistics computed by TrackStatsThread to a TrackStatisticsFragment on the thread
 * that owns this Handler. Only a message with what 0 does anything: it closes the loading dialog,
 * writes each figure into its text view, and builds the speed and altitude line charts from the
 * datasets and renderers the thread left in the fragment's fields. The fragment is held weakly, so
 * a message arriving after the fragment is gone is dropped.
 */
package com.kh.headgps.android.track;

import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import com.kh.headgps.android.export.DateUtils;

import java.lang.ref.WeakReference;

import org.achartengine.ChartFactory;

final class TrackUiHandler extends Handler
{

	/**
	 * Weak so a queued message does not keep a discarded fragment in memory.
	 */
	WeakReference<TrackStatisticsFragment> fragmentReference;

	TrackUiHandler(final TrackStatisticsFragment paramModelProvider)
	{
		this.fragmentReference = new WeakReference<TrackStatisticsFragment>(paramModelProvider);
	}

	@Override
	public void handleMessage(final Message msg)
	{
		final TrackStatisticsFragment trackDetail = this.fragmentReference.get();
		if(trackDetail == null)
		{
			return;
		}
		switch(msg.what)
		{
		case 0:
			if(trackDetail.loadingDialog != null)
			{
				if(trackDetail.loadingDialog.isShowing())
				{
					trackDetail.loadingDialog.dismiss();
				}
			}

			trackDetail.startTimeView.setText(trackDetail.startTime);
			trackDetail.stopTimeView.setText(trackDetail.stopTime);
			trackDetail.distanceView.setText(String.valueOf(trackDetail.elevationRiseValue));
			// startMillis already holds seconds and is formatted as is; the other durations below
			// are milliseconds and are divided by 1000 first.
			if(trackDetail.startMillis == 0)
			{
				trackDetail.durationView.setText("00:00:00");
			}
			else
			{
				trackDetail.durationView.setText(DateUtils.formatHours(trackDetail.startMillis) + ":" + DateUtils.formatMinutes(trackDetail.startMillis) + ":" + DateUtils.formatSeconds(trackDetail.startMillis));
			}
			// averageSpeedView shows distance over the whole duration, while
			// averageMovingSpeedView shows distance over moving time only.
			trackDetail.averageSpeedView.setText(String.valueOf(trackDetail.averageMovingSpeedValue));
			trackDetail.averageMovingSpeedView.setText(String.valueOf(trackDetail.averageSpeedTotal));
			if(trackDetail.fallMillis == 0)
			{
				trackDetail.movementTimeView.setText("00:00:00");
			}
			else
			{
				trackDetail.movementTimeView.setText(DateUtils.formatHours(trackDetail.fallMillis / 1000) + ":" + DateUtils.formatMinutes(trackDetail.fallMillis / 1000) + ":" + DateUtils.formatSeconds(trackDetail.fallMillis / 1000));
			}
			// movementTimeValue holds the highest speed, not a time.
			trackDetail.maxSpeedView.setText(String.valueOf(trackDetail.movementTimeValue));

			// Each what-0 message adds a fresh chart view to both layouts, 300 pixels high.
			trackDetail.speedChartView = ChartFactory.getLineChartView(trackDetail.getActivity(), trackDetail.speedDataset, trackDetail.speedRenderer);
			trackDetail.chartLayout.addView(trackDetail.speedChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 300));

			trackDetail.elevationChartView = ChartFactory.getLineChartView(trackDetail.getActivity(), trackDetail.elevationDataset, trackDetail.elevationRenderer);
			trackDetail.chartHeightLayout.addView(trackDetail.elevationChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 300));

			trackDetail.elevationRiseView.setText(String.valueOf(trackDetail.riseDistance));
			// -10000 and 10000 are the starting values TrackStatsThread gives highest and lowest
			// altitude; seeing them still, as with an empty point list, means no altitude replaced
			// them, so the view is cleared.
			if(trackDetail.riseRateValue == -10000.0)
			{
				trackDetail.maxElevationView.setText(null);
			}
			else
			{
				trackDetail.maxElevationView.setText(String.valueOf(trackDetail.riseRateValue));
			}
			if(trackDetail.stopMillis == 0)
			{
				trackDetail.riseTimeView.setText("00:00:00");
			}
			else
			{
				trackDetail.riseTimeView.setText(DateUtils.formatHours(trackDetail.stopMillis / 1000) + ":" + DateUtils.formatMinutes(trackDetail.stopMillis / 1000) + ":" + DateUtils.formatSeconds(trackDetail.stopMillis / 1000));
			}
			trackDetail.riseRateView.setText(String.valueOf(trackDetail.minElevationValue));

			trackDetail.elevationDropView.setText(String.valueOf(trackDetail.fallDistance));
			if(trackDetail.fallRateValue == 10000.0)
			{
				trackDetail.minElevationView.setText(null);
			}
			else
			{
				trackDetail.minElevationView.setText(String.valueOf(trackDetail.fallRateValue));
			}
			if(trackDetail.durationMillis == 0)
			{
				trackDetail.fallTimeView.setText("00:00:00");
			}
			else
			{
				trackDetail.fallTimeView.setText(DateUtils.formatHours(trackDetail.durationMillis / 1000) + ":" + DateUtils.formatMinutes(trackDetail.durationMillis / 1000) + ":" + DateUtils.formatSeconds(trackDetail.durationMillis / 1000));
			}
			trackDetail.fallRateView.setText(String.valueOf(trackDetail.elevationDropValue));

			break;
		default:
			break;
		}
	}
}
