/*
 * Builds every figure of the statistics screen in the background. Point lines are gathered into
 * statistics.gpsData: first the raw text of GpsCache.txt, then one line per recorded point from
 * hga. Each line is split on commas, with index 0 longitude, 1 latitude, 2 altitude, 6 speed in
 * m/s and 7 time. One pass accumulates distance, speed and altitude extremes, and climb and
 * descent. A second stage derives totals, rates and chart data. The outcome goes to
 * statistics.resultHandler as message 0, or as 1 when an exception is thrown anywhere on the way.
 */
package com.kh.headgps.android.track;

import android.location.Location;

import com.kh.headgps.android.R;
import com.kh.headgps.android.StoragePaths;
import com.kh.headgps.android.export.DateUtils;
import com.kh.headgps.android.export.NumberUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.achartengine.chart.PointStyle;

/**
 * Loads track statistics in the background.
 */
final class StatisticsThread extends Thread {
    final TrackNewStatistice statistics;

    StatisticsThread(TrackNewStatistice statistics) {
        this.statistics = statistics;
    }

    @Override
    public final void run() {
        String line;
        String[] values;
        int i;
        try {
            // Points cached in GpsCache.txt go into gpsData first. Points from hga are
            // appended after them.
            statistics.gpsCacheFile = new File(StoragePaths.cacheImageBaseDir.getPath() + File.separator + "GpsCache.txt");
            if (statistics.gpsCacheFile.exists()) {
                FileInputStream input = null;
                try {
                    input = new FileInputStream(statistics.gpsCacheFile);
                    byte[] data = new byte[input.available()];
                    // The length check matters. Reading into a zero-length array returns 0, never
                    // -1, so an empty cache file would otherwise loop without end.
                    while (data.length > 0 && input.read(data) != -1) {
                        // Read until end of file
                    }
                    line = new String(data);
                    // Cache text is appended unchanged, so it must already use the same comma
                    // layout as the lines built below, one point per line.
                    statistics.gpsData.append(line);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                } finally {
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Each point is a map of strings, and every key read below must be present. A missing
            // key makes the equals or Integer.valueOf call throw, and the whole run ends with
            // message 1.
            if (statistics.hga.getRecordedPoints().size() > 0) {
                statistics.trackPoints = statistics.hga.getRecordedPoints();
                new HashMap<>();
                i = 0;
                while (i < statistics.trackPoints.size()) {
                    Map<String, String> entry = (Map) statistics.trackPoints.get(i);
                    // A paused point gets a "P" in front of its line. The marker is stripped again
                    // before parsing, so it changes none of the figures computed here.
                    if (((String) entry.get("pause")).equals("P")) {
                        statistics.gpsData.append("P");
                    }
                    // Points with a negative LocateCount are left out entirely.
                    if (Integer.valueOf(entry.get("LocateCount")).intValue() >= 0) {
                        // Writes longitude, latitude, altitude, accuracy, accuracy, count, speed
                        // and time in that order. Accuracy appears twice, which puts speed at
                        // index 6 and time at index 7.
                        statistics.gpsData.append((String) entry.get("longitude"));
                        statistics.gpsData.append(",");
                        statistics.gpsData.append((String) entry.get("latitude"));
                        statistics.gpsData.append(",");
                        statistics.gpsData.append((String) entry.get("altitude"));
                        statistics.gpsData.append(",");
                        statistics.gpsData.append((String) entry.get("accuracy"));
                        statistics.gpsData.append(",");
                        statistics.gpsData.append((String) entry.get("accuracy"));
                        statistics.gpsData.append(",");
                        statistics.gpsData.append((String) entry.get("count"));
                        statistics.gpsData.append(",");
                        statistics.gpsData.append((String) entry.get("speed"));
                        statistics.gpsData.append(",");
                        statistics.gpsData.append((String) entry.get("time"));
                        // Lines end in "\r\n" but are split on "\n" only, so the time field keeps
                        // a trailing "\r". SimpleDateFormat.parse(String) stops after its pattern
                        // and ignores it.
                        statistics.gpsData.append("\r\n");
                    }
                    i++;
                }
            }

            // replace removes every "P" character anywhere in the text, not only the pause
            // markers.
            statistics.gpsText = statistics.gpsData.toString().replace("P", "");
            // Empty text still splits into one empty element, so points.length is never 0 here.
            // That lone empty line has no field 1, so it throws and leads to message 1.
            String[] points = statistics.gpsText.split("\n");
            i = 0;
            // These start values are never used for distance, because the first point (i == 0)
            // skips the distance step.
            double lastLatitude = 10000.0D;
            double lastLongitude = 10000.0D;
            if (points.length > 0) {
                float[] results = new float[1];
                statistics.speeds = new double[points.length];
                statistics.speedsKmh = new double[points.length];
                statistics.altitudes = new double[points.length];
                statistics.pointIndexes = new double[points.length];
                while (i < points.length) {
                    values = points[i].split(",");
                    double latitude = Double.valueOf(values[1]);
                    double longitude = Double.valueOf(values[0]);
                    statistics.lastPointIndex = i;
                    if (i != 0) {
                        // distanceBetween writes the metres between this point and the previous
                        // one into results[0]. The value is passed through NumberUtil.roundString
                        // with 2 before it is added to the running total.
                        Location.distanceBetween(latitude, longitude, lastLatitude, lastLongitude, results);
                        double segmentDistance = NumberUtil.roundString(2, String.valueOf(results[0]));
                        statistics.totalDistance = (float) (segmentDistance + statistics.totalDistance);
                    }
                    // Three time layouts are tried in turn: ISO with milliseconds and a literal Z,
                    // then space-separated, then underscore-separated. The quoted Z is matched as
                    // text, so all three read the time in the device's default time zone. If none
                    // parses, pointTime keeps the previous point's value, and this step adds 0 to
                    // climb or descent time.
                    SimpleDateFormat formatIso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                            Locale.getDefault());
                    try {
                        statistics.pointTime = formatIso.parse(values[7]).getTime();
                    } catch (Exception e4) {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                        try {
                            statistics.pointTime = format.parse(values[7]).getTime();
                        } catch (Exception e5) {
                            SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.getDefault());
                            try {
                                statistics.pointTime = format2.parse(values[7]).getTime();
                            } catch (Exception e6) {
                            }
                        }
                    }
                    // Speeds stay in m/s through the loop. The maximum and minimum are turned into
                    // km/h only after it.
                    if (Double.valueOf(values[6]) > statistics.maxSpeed) {
                        statistics.maxSpeed = Double.valueOf(values[6]);
                    }
                    if (Double.valueOf(values[6]) < statistics.minSpeed) {
                        statistics.minSpeed = Double.valueOf(values[6]);
                    }
                    statistics.speedSum = statistics.speedSum + Double.valueOf(values[6]);
                    if (Double.valueOf(values[2]) > statistics.maxAltitude) {
                        statistics.maxAltitude = Double.valueOf(values[2]);
                    }
                    if (statistics.minAltitude > Double.valueOf(values[2])) {
                        statistics.minAltitude = Double.valueOf(values[2]);
                    }
                    // Altitude changes count only from the second point on. A rise from 100 to 120
                    // adds 20 to totalClimb and the time between the two points to climbTime. A
                    // drop from 120 to 100 adds -20 to totalDescent, so descent totals are zero or
                    // negative. Equal altitudes add to neither.
                    if (i != 0) {
                        if (Double.valueOf(values[2]) > statistics.previousAltitude) {
                            statistics.climbTime = statistics.climbTime + (statistics.pointTime - statistics.previousPointTime);
                            statistics.totalClimb = statistics.totalClimb + (Double.valueOf(values[2]) - statistics.previousAltitude);
                        }
                        if (Double.valueOf(values[2]) < statistics.previousAltitude) {
                            statistics.descentTime = statistics.descentTime + (statistics.pointTime - statistics.previousPointTime);
                            statistics.totalDescent = statistics.totalDescent + (Double.valueOf(values[2]) - statistics.previousAltitude);
                        }
                    }
                    statistics.speeds[i] = Double.valueOf(values[6]);
                    // Chart values are in km/h: 5 m/s becomes 18.0.
                    statistics.speedsKmh[i] = NumberUtil.roundDouble(2, Double.valueOf(values[6]) * 3.6D);
                    statistics.altitudes[i] = Double.valueOf(values[2]);
                    // The chart's x axis is each point's position in the list, not its time.
                    statistics.pointIndexes[i] = i;
                    // pointTimes grows by one entry per point and holds epoch milliseconds as a
                    // string.
                    statistics.pointTimes.add(String.valueOf(statistics.pointTime));
                    // previousAltitude and previousPointTime carry this point's values into the
                    // next iteration's climb and descent step.
                    statistics.previousAltitude = Double.valueOf(values[2]);
                    statistics.previousPointTime = statistics.pointTime;
                    i++;
                    lastLongitude = longitude;
                    lastLatitude = latitude;
                }
            }
            // Converts metres to kilometres, shown with two decimals: 1500 m gives 1.5 and the
            // text "1.50".
            statistics.totalDistanceKm = statistics.totalDistance / 1000.0F;
            DecimalFormat format = new DecimalFormat("0.00");
            statistics.distanceKmText = format.format(statistics.totalDistanceKm);
            statistics.duration = statistics.hga.getLastUpdateTime();
            if (statistics.duration != 0) {
                // Distance in metres is divided by duration and multiplied by 3.6: 1500 over 600
                // gives 2.5 × 3.6 = 9.0. A zero duration leaves the average at 0 instead of
                // dividing by zero.
                statistics.averageSpeed = (statistics.totalDistance / statistics.duration * 3.6D);
                statistics.averageSpeed = NumberUtil.roundDouble(2, statistics.averageSpeed);
            } else {
                statistics.averageSpeed = 0.0D;
            }
            // Converted after the loop, so the comparisons above stay in m/s. A top speed of 5 m/s
            // becomes 18.0.
            statistics.maxSpeed *= 3.6D;
            statistics.maxSpeed = NumberUtil.roundDouble(2, statistics.maxSpeed);
            statistics.minSpeed *= 3.6D;
            statistics.minSpeed = NumberUtil.roundDouble(2, statistics.minSpeed);
            // The divisor is the number of points, lastPointIndex + 1. For speeds 1, 2 and 3 m/s
            // this gives 6 / 3 × 3.6 = 7.2. A single point leaves the mean at 0.
            if (statistics.lastPointIndex != 0) {
                statistics.meanSpeed = (statistics.speedSum / (statistics.lastPointIndex + 1) * 3.6D);
                statistics.meanSpeed = NumberUtil.roundDouble(2, statistics.meanSpeed);
            } else {
                statistics.meanSpeed = 0.0D;
            }
            statistics.maxAltitude = NumberUtil.roundDouble(2, statistics.maxAltitude);
            statistics.minAltitude = NumberUtil.roundDouble(2, statistics.minAltitude);
            statistics.totalClimb = NumberUtil.roundDouble(2, statistics.totalClimb);
            statistics.totalDescent = NumberUtil.roundDouble(2, statistics.totalDescent);
            // pointTime values are in milliseconds, so climb and descent times become whole
            // seconds here, truncated: 45900 ms becomes 45.
            statistics.climbTime /= 1000L;
            statistics.descentTime /= 1000L;
            // Rates are metres per hour, as on the saved track's statistics: 33 m over 45 s gives
            // 33 / 45 × 3600 = 2640. A zero climb or descent time gives a rate of 0 instead of
            // dividing by zero.
            if (statistics.climbTime != 0) {
                statistics.climbRate = statistics.totalClimb / statistics.climbTime * 3600L;
                statistics.climbRate = NumberUtil.roundDouble(2, statistics.climbRate);
            } else {
                statistics.climbRate = 0.0D;
            }
            if (statistics.descentTime != 0) {
                statistics.descentRate = statistics.totalDescent / statistics.descentTime * 3600L;
                statistics.descentRate = NumberUtil.roundDouble(2, statistics.descentRate);
            } else {
                statistics.descentRate = 0.0D;
            }
            // The start time comes from hga and is passed through DateUtils.normalizeToLocal
            // before display.
            statistics.startTime = statistics.hga.getTrackStartTime();
            statistics.startTime = DateUtils.normalizeToLocal(statistics.startTime);
            // values is reused as the one-element series title array for the dataset builder.
            values = new String[]{"Speed"};
            ArrayList<double[]> speedX = new ArrayList();
            ArrayList<double[]> speedY = new ArrayList();
            speedX.add(statistics.pointIndexes);
            speedY.add(statistics.speedsKmh);
            statistics.speedDataset = TrackNewStatistice.buildDataset(values, speedX, speedY);
            // -65536 is the ARGB value 0xFFFF0000, opaque red, used with circle markers for the
            // single series.
            int[] colors = new int[]{-65536};
            PointStyle[] styles = new PointStyle[]{org.achartengine.chart.PointStyle.CIRCLE};
            statistics.speedRenderer = TrackNewStatistice.buildRenderer(colors, styles);
            // The x range allows 20 more than the number of points. The y range runs from 10 below
            // the minimum to 10 above the maximum speed in km/h.
            TrackNewStatistice.setChartSettings(statistics.speedRenderer,
                    statistics.getResources().getString(R.string.TrackCharts),
                    statistics.getResources().getString(R.string.Time), statistics.getResources().getString(R.string.Speed),
                    statistics.pointIndexes.length + 20, statistics.minSpeed - 10.0D, statistics.maxSpeed + 10.0D);

            values = new String[]{"altitude"};
            ArrayList<double[]> altitudeX = new ArrayList();
            ArrayList<double[]> altitudeY = new ArrayList();
            altitudeX.add(statistics.pointIndexes);
            altitudeY.add(statistics.altitudes);
            statistics.altitudeDataset = TrackNewStatistice.buildDataset(values, altitudeX, altitudeY);
            int[] altitudeColors = new int[]{-65536};
            PointStyle[] altitudeStyles = new PointStyle[]{org.achartengine.chart.PointStyle.CIRCLE};
            statistics.altitudeRenderer = TrackNewStatistice.buildRenderer(altitudeColors, altitudeStyles);
            // The altitude chart gets an empty title and the same padding, 10 below the lowest and
            // 10 above the highest altitude.
            TrackNewStatistice.setChartSettings(statistics.altitudeRenderer, "",
                    statistics.getResources().getString(R.string.Time),
                    statistics.getResources().getString(R.string.Altitude), statistics.pointIndexes.length + 20,
                    statistics.minAltitude - 10.0D, statistics.maxAltitude + 10.0D);
            // Sent only after every value and both chart setups are ready, because
            // StatisticsHandler reads all of them on message 0.
            statistics.resultHandler.sendEmptyMessage(0);
        } catch (Exception e8) {
            // Any exception, such as a line with fewer than eight fields or a non-numeric value,
            // skips the rest and posts 1. The screen then shows an error toast and none of the
            // figures.
            statistics.resultHandler.sendEmptyMessage(1);
        }
    }
}
