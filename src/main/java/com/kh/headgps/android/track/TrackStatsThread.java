/*
 * Computes track statistics off the UI thread and leaves every result in fields of the
 * TrackStatisticsFragment it was given. run first reads start and stop times, distance and
 * duration from the summary placemarks of the waypoint document. It then walks the track points
 * once for chart arrays, altitude and speed extremes, moving time and climb and descent totals,
 * and derives rates, averages and the two chart datasets and renderers. It finishes by sending
 * what 0 to the fragment's updateHandler, the message TrackUiHandler handles by reading these
 * fields; an exception escaping the inner catches ends run before that message.
 */
package com.kh.headgps.android.track;

import android.graphics.Color;

import com.kh.headgps.android.R;
import com.kh.headgps.android.export.DateUtils;
import com.kh.headgps.android.export.NumberUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.achartengine.chart.PointStyle;

final class TrackStatsThread extends Thread
{

	final TrackStatisticsFragment trackDetail;

	TrackStatsThread(final TrackStatisticsFragment paramModelProvider)
	{
		this.trackDetail = paramModelProvider;
	}

	@Override
	public void run()
	{
		try
		{
			// load track record and point data
			trackDetail.trackRecord = trackDetail.app.getWayPointDocument();

			trackDetail.PointList = trackDetail.app.getTrackPoints();

			// With no document, the summary fields keep whatever values they already had and only
			// the point statistics below are computed.
			if(this.trackDetail.trackRecord != null)
			{
				// load waypoints data
				for(int i = 0; i < this.trackDetail.trackRecord.getItems().size(); i++)
				{
					for(int j = 0; j < this.trackDetail.trackRecord.getItems().get(i).getPlacemarks().size(); j++)
					{
						// Every placemark with a non-null summary overwrites the same fields, so
						// the last one in folder order wins.
						this.trackDetail.trackSummary = this.trackDetail.trackRecord.getItems().get(i).getPlacemarks().get(j).getPlacemark();
						if(this.trackDetail.trackSummary != null)
						{
							// load summary data
							try
							{
								this.trackDetail.startTime = DateUtils.normalizeToLocal(this.trackDetail.trackSummary.getSpeed());
								this.trackDetail.stopTime = DateUtils.normalizeToLocal(this.trackDetail.trackSummary.getDistance());
							}
							catch(Exception e)
							{
								e.printStackTrace();
								// Both times fall back together, even when only the stop time
								// failed.
								this.trackDetail.startTime = "0000-00-00 00:00:00";
								this.trackDetail.stopTime = "0000-00-00 00:00:00";
							}
							try
							{
								// The parsed number stays unscaled in distanceValue for the speed
								// averages below and is divided by 1000 for the distance view:
								// 12345 becomes 12.345 before rounding. A non-numeric string
								// leaves distanceValue as it was and shows 0.0.
								this.trackDetail.distanceValue = Double.valueOf(this.trackDetail.trackSummary.getDuration());
								this.trackDetail.elevationRiseValue = this.trackDetail.distanceValue / 1000;
								this.trackDetail.elevationRiseValue = NumberUtil.roundDouble(2, this.trackDetail.elevationRiseValue);
							}
							catch(Exception e)
							{
								this.trackDetail.elevationRiseValue = 0.0;
							}

							// startMillis ends up as a duration in seconds: the ISO form with
							// milliseconds and a literal Z is tried first, then a space-separated
							// form, and anything unparseable gives 0. Two stamps 90 seconds apart
							// give 90.
							SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
							try
							{
								final long lDate1 = formatter.parse(this.trackDetail.trackSummary.getSpeed()).getTime();
								final long lDate2 = formatter.parse(this.trackDetail.trackSummary.getDistance()).getTime();

								this.trackDetail.startMillis = (lDate2 - lDate1) / 1000;
							}
							catch(final Exception e)
							{
								formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
								try
								{
									final long lDate1 = formatter.parse(this.trackDetail.trackSummary.getSpeed()).getTime();
									final long lDate2 = formatter.parse(this.trackDetail.trackSummary.getDistance()).getTime();
									this.trackDetail.startMillis = (lDate2 - lDate1) / 1000;
								}
								catch(final Exception e2)
								{
									this.trackDetail.startMillis = 0;
								}
							}

							// A stop before the start is clamped to zero so the duration view
							// shows 00:00:00.
							if(this.trackDetail.startMillis < 0)
							{
								this.trackDetail.startMillis = 0;
							}
						}
					}
				}
			}

			// initialisation
			this.trackDetail.riseRateValue = -10000.0;
			// Highest altitude starts at -10000 and lowest at 10000 so the first real altitude
			// replaces both, and TrackUiHandler treats these exact values as no data.
			// movementTimeValue collects the highest speed and maxSpeedValue the lowest
			// non-negative one.
			this.trackDetail.fallRateValue = 10000.0;
			this.trackDetail.movementTimeValue = 0.0;
			this.trackDetail.maxSpeedValue = 10000.0;
			this.trackDetail.averageSpeedValue = 0.0;
			this.trackDetail.averageMovingSpeedValue = 0.0;

			// The arrays are filled only at indexes whose speed is non-negative; other indexes
			// stay 0, so such a point plots at x 0, y 0 in both charts.
			this.trackDetail.distances = new double[this.trackDetail.PointList.size()]; // speed values
			this.trackDetail.elevations = new double[this.trackDetail.PointList.size()]; // point indexes
			this.trackDetail.speeds = new double[this.trackDetail.PointList.size()]; // altitude values

			for(int x = 0; x < this.trackDetail.PointList.size(); x++)
			{
				// for speed
				if(this.trackDetail.PointList.get(x).getBearing() >= 0.0)
				{
					double doubleVal = this.trackDetail.PointList.get(x).getBearing();
					// The same 3.6 factor is applied to every speed in this method, so charted
					// speeds match the averages and extremes shown.
					doubleVal = NumberUtil.roundDouble(2, doubleVal * 3.6);
					this.trackDetail.distances[x] = doubleVal;
					this.trackDetail.elevations[x] = x;

					// for altitude
					this.trackDetail.speeds[x] = this.trackDetail.PointList.get(x).getAltitude();
				}

				// Each label is tried as a timestamp in three formats in turn; if all fail,
				// movementMillis keeps the last parsed time, so that interval adds 0 to every time
				// total below.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
				try
				{
					final long lDate1 = formatter.parse(this.trackDetail.PointList.get(x).getLabel()).getTime();
					this.trackDetail.movementMillis = lDate1;
				}
				catch(final Exception exception)
				{
					formatter = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.getDefault());
					try
					{
						final long lDate1 = formatter.parse(this.trackDetail.PointList.get(x).getLabel()).getTime();
						this.trackDetail.movementMillis = lDate1;
					}
					catch(final Exception exception2)
					{
						formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());

						try
						{
							final long lDate1 = formatter.parse(this.trackDetail.PointList.get(x).getLabel()).getTime();
							this.trackDetail.movementMillis = lDate1;
						}
						catch(final Exception exception3)
						{
							// no exception handling
						}
					}
				}

				// highest altitude
				if(this.trackDetail.PointList.get(x).getAltitude() > this.trackDetail.riseRateValue)
				{
					this.trackDetail.riseRateValue = this.trackDetail.PointList.get(x).getAltitude();
					this.trackDetail.riseRateValue = NumberUtil.roundDouble(2, this.trackDetail.riseRateValue);
				}

				// lowest altitude
				if(this.trackDetail.PointList.get(x).getAltitude() < this.trackDetail.fallRateValue)
				{
					this.trackDetail.fallRateValue = this.trackDetail.PointList.get(x).getAltitude();
					this.trackDetail.fallRateValue = NumberUtil.roundDouble(2, this.trackDetail.fallRateValue);
				}

				// highest speed
				if(this.trackDetail.PointList.get(x).getBearing() > this.trackDetail.movementTimeValue)
				{
					this.trackDetail.movementTimeValue = this.trackDetail.PointList.get(x).getBearing();
				}

				// lowest non-negative speed
				if(this.trackDetail.PointList.get(x).getBearing() < this.trackDetail.maxSpeedValue && this.trackDetail.PointList.get(x).getBearing() >= 0.0)
				{
					this.trackDetail.maxSpeedValue = this.trackDetail.PointList.get(x).getBearing();
				}

				// sum of speeds
				if(this.trackDetail.PointList.get(x).getBearing() >= 0.0)
				{
					this.trackDetail.averageSpeedValue = this.trackDetail.averageSpeedValue + this.trackDetail.PointList.get(x).getBearing();
				}

				// The first point has no predecessor, so its interval is skipped; riseMillis and
				// maxElevationValue hold the previous point's time and altitude, set at the bottom
				// of each pass.
				if(x > 0)
				{
					// time spent moving
					if(this.trackDetail.PointList.get(x).getBearing() > 0.2)
					{
						// The whole interval counts as moving when this point's raw speed exceeds
						// 0.2, before any 3.6 scaling.
						this.trackDetail.fallMillis += (this.trackDetail.movementMillis - this.trackDetail.riseMillis);
					}

					// riseTime
					if(this.trackDetail.PointList.get(x).getAltitude() > this.trackDetail.maxElevationValue)
					{
						// stopMillis sums the time of intervals ending higher than they began and
						// riseDistance the altitude gained; an unchanged altitude counts toward
						// neither climb nor descent.
						this.trackDetail.stopMillis += (this.trackDetail.movementMillis - this.trackDetail.riseMillis);
						this.trackDetail.riseDistance += (this.trackDetail.PointList.get(x).getAltitude() - this.trackDetail.maxElevationValue);
					}

					// fallTime
					if(this.trackDetail.PointList.get(x).getAltitude() < this.trackDetail.maxElevationValue)
					{
						this.trackDetail.durationMillis += (this.trackDetail.movementMillis - this.trackDetail.riseMillis);
						this.trackDetail.fallDistance += (this.trackDetail.maxElevationValue - this.trackDetail.PointList.get(x).getAltitude());
					}
				}

				// Updated after the interval sums so the next pass measures against this point.
				this.trackDetail.riseMillis = this.trackDetail.movementMillis;
				this.trackDetail.maxElevationValue = this.trackDetail.PointList.get(x).getAltitude();
			}
			// Climb per hour is gain over climbing seconds times 3600: 120 over 600000 ms is 120 /
			// 600 * 3600 = 720. Zero climbing time gives 0 rather than dividing.
			if(this.trackDetail.stopMillis != 0.0)
			{
				this.trackDetail.minElevationValue = (this.trackDetail.riseDistance / (this.trackDetail.stopMillis / 1000)) * 3600;
				this.trackDetail.minElevationValue = NumberUtil.roundDouble(2, this.trackDetail.minElevationValue);
			}
			else
			{
				this.trackDetail.minElevationValue = 0.0;
			}
			// The descent rate mirrors the climb rate using fallDistance and durationMillis.
			if(this.trackDetail.durationMillis != 0.0)
			{
				this.trackDetail.elevationDropValue = (this.trackDetail.fallDistance / (this.trackDetail.durationMillis / 1000)) * 3600;
				this.trackDetail.elevationDropValue = NumberUtil.roundDouble(2, this.trackDetail.elevationDropValue);
			}
			else
			{
				this.trackDetail.elevationDropValue = 0.0;
			}

			this.trackDetail.riseDistance = NumberUtil.roundDouble(2, this.trackDetail.riseDistance);
			this.trackDetail.fallDistance = NumberUtil.roundDouble(2, this.trackDetail.fallDistance);

			// Distance over moving seconds, scaled by 3.6: 5000 over 1000000 ms of moving time is
			// 5000 / 1000 * 3.6 = 18.
			if(this.trackDetail.fallMillis != 0)
			{
				// calculate average speed while moving
				this.trackDetail.averageSpeedTotal = this.trackDetail.distanceValue / (this.trackDetail.fallMillis / 1000);
				this.trackDetail.averageSpeedTotal = this.trackDetail.averageSpeedTotal * 3.6;
				this.trackDetail.averageSpeedTotal = NumberUtil.roundDouble(2, this.trackDetail.averageSpeedTotal);
			}
			else
			{
				this.trackDetail.averageSpeedTotal = 0.0;
			}

			try
			{
				// Same formula over the whole summary duration instead of moving time.
				this.trackDetail.averageMovingSpeedValue = this.trackDetail.distanceValue / this.trackDetail.startMillis;
				this.trackDetail.averageMovingSpeedValue = this.trackDetail.averageMovingSpeedValue * 3.6;
				this.trackDetail.averageMovingSpeedValue = NumberUtil.roundDouble(2, this.trackDetail.averageMovingSpeedValue);
			}
			catch(final Exception e)
			{
				this.trackDetail.averageMovingSpeedValue = 0.0;
			}

			// The extremes are scaled only after the loop, which compares raw speeds; with no
			// points the lowest stays 10000 and becomes 36000 here.
			this.trackDetail.movementTimeValue = this.trackDetail.movementTimeValue * 3.6;
			this.trackDetail.movementTimeValue = NumberUtil.roundDouble(2, this.trackDetail.movementTimeValue);

			this.trackDetail.maxSpeedValue = this.trackDetail.maxSpeedValue * 3.6;
			this.trackDetail.maxSpeedValue = NumberUtil.roundDouble(2, this.trackDetail.maxSpeedValue);

			// Both charts use the elevations array of point indexes as x values; the speed chart
			// plots distances and the altitude chart plots speeds.
			final String[] titles = new String[] { "Speed" };
			final List<double[]> xs = new ArrayList<double[]>();
			final List<double[]> ys = new ArrayList<double[]>();

			xs.add(this.trackDetail.elevations);
			ys.add(this.trackDetail.distances);

			// speed chart
			this.trackDetail.speedDataset = TrackStatisticsFragment.buildDataset(titles, xs, ys);
			final int[] colors = new int[] { Color.RED };
			final PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE };
			this.trackDetail.speedRenderer = TrackStatisticsFragment.buildRenderer(colors, styles);
			// Besides the titles, the speed chart gets the point count plus 20 and the scaled
			// lowest and highest speeds widened by 10 on each side.
			TrackStatisticsFragment.styleRenderer(this.trackDetail.speedRenderer, this.trackDetail.getResources().getString(R.string.TrackCharts), this.trackDetail.getResources().getString(R.string.Time),
					this.trackDetail.getResources().getString(R.string.Speed), this.trackDetail.PointList.size() + 20, this.trackDetail.maxSpeedValue - 10, this.trackDetail.movementTimeValue + 10);

			final String[] elevationTitles = new String[] { "altitude" };
			final List<double[]> elevationXs = new ArrayList<double[]>();
			final List<double[]> elevationYs = new ArrayList<double[]>();

			// elevation chart
			elevationXs.add(this.trackDetail.elevations);
			elevationYs.add(this.trackDetail.speeds);

			this.trackDetail.elevationDataset = TrackStatisticsFragment.buildDataset(elevationTitles, elevationXs, elevationYs);
			final int[] elevationColors = new int[] { Color.RED };
			final PointStyle[] elevationStyles = new PointStyle[] { PointStyle.CIRCLE };
			this.trackDetail.elevationRenderer = TrackStatisticsFragment.buildRenderer(elevationColors, elevationStyles);
			// The altitude chart gets no title or y label and the lowest and highest altitude
			// widened by 10.
			TrackStatisticsFragment.styleRenderer(this.trackDetail.elevationRenderer, "", this.trackDetail.getResources().getString(R.string.Time), "", this.trackDetail.PointList.size() + 20, this.trackDetail.fallRateValue - 10,
					this.trackDetail.riseRateValue + 10);

			// Sent only after every field above is set, since the handler reads them on its own
			// thread.
			this.trackDetail.updateHandler.sendEmptyMessage(0);
		}
		catch(final Exception e)
		{
		}

	}
}
