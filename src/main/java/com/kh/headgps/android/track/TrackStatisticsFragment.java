/*
 * Shows statistics for one recorded track: start and stop times, distance, durations, speeds, and
 * elevation gain and loss with their times and rates, plus containers for two charts. c takes the
 * track path from the label argument, creates the header bar and a cancelable spinner dialog,
 * shows the dialog, and starts a TrackStatsThread that is given this fragment. a then inflates the
 * layout and looks up the text views and chart containers, relying on the header bar made in c.
 * The static helpers turn parallel arrays into an AChartEngine dataset and a matching renderer,
 * and apply shared axis styling.
 */
package com.kh.headgps.android.track;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kh.headgps.android.BaseFragment;
import com.kh.headgps.android.HeadGpsApplication;
import com.kh.headgps.android.R;
import com.kh.headgps.android.View.TopBar;
import com.kh.headgps.android.data.Document;
import com.kh.headgps.android.data.GeoPoint2;
import com.kh.headgps.android.data.Placemark;

import java.util.List;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 轨迹统计
 */
public final class TrackStatisticsFragment extends BaseFragment {

	private View rootView;
	private LinearLayout headContainer = null;
	private TopBar headerBar = null;
	/**
	 * This field and the ones below are package-private, so other classes in this package that
	 * receive this fragment, such as TrackStatsThread and TrackUiHandler, can reach them; this
	 * class itself only looks up the two chart containers.
	 */
	LinearLayout chartLayout;
	LinearLayout chartHeightLayout;
	View speedChartView;
	View elevationChartView;
	XYMultipleSeriesRenderer speedRenderer;
	XYMultipleSeriesRenderer elevationRenderer;

	XYMultipleSeriesDataset speedDataset;
	XYMultipleSeriesDataset elevationDataset;

	Document trackRecord;
	Placemark trackSummary;
	List<GeoPoint2> PointList;

	HeadGpsApplication app;
	ProgressDialog loadingDialog;

	/**
	 * The track file path copied from the label argument. It stays null when no label was given,
	 * and StatisticsClickListener passes it back unchanged.
	 */
	String filePath;
	String startTime;
	String stopTime;

	TextView startTimeView;
	TextView stopTimeView;
	TextView distanceView;
	TextView durationView;
	TextView movementTimeView;
	TextView maxSpeedView;
	TextView averageSpeedView;
	TextView averageMovingSpeedView;

	TextView elevationRiseView;
	TextView maxElevationView;
	TextView riseRateView;
	TextView riseTimeView;
	TextView elevationDropView;
	TextView minElevationView;
	TextView fallRateView;
	TextView fallTimeView;

	double[] speeds;
	double[] distances;
	double[] elevations;

	Double distanceValue;
	Double movementTimeValue;
	Double maxSpeedValue;
	Double averageSpeedValue;
	Double averageMovingSpeedValue;

	Double riseRateValue;
	Double fallRateValue;
	Double elevationRiseValue;
	long riseMillis = 0;
	long fallMillis = 0;
	long durationMillis = 0;
	long movementMillis = 0;
	long stopMillis = 0;
	long startMillis;
	double riseDistance = 0;
	double fallDistance = 0;
	double maxElevationValue = 0;
	double minElevationValue = 0;
	double elevationDropValue = 0;
	Double averageSpeedTotal;
	/**
	 * Built with this fragment when the instance is constructed, before c or a run.
	 */
	TrackUiHandler updateHandler = new TrackUiHandler(this);

	public TrackStatisticsFragment() {
	}

	@Override
	public View a(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.track_statistice_z, container,
				false);
		// headerBar is created in c, so a must not run before c or it fails on null here.
		headerBar.setShowRight(false);
		headerBar.setTitle(getString(R.string.TrackStatistice));
		headerBar.setLeftText(getString(R.string.Return));
		headerBar.buildLayout();
		headerBar.getLeftButton().setOnClickListener(
				new StatisticsClickListener(this));

		headContainer = (LinearLayout) rootView.findViewById(R.id.LayoutHead);
		headContainer.addView(headerBar);

		startTimeView = (TextView) rootView.findViewById(R.id.tvStartTime);
		stopTimeView = (TextView) rootView.findViewById(R.id.tvStopTime);
		distanceView = (TextView) rootView.findViewById(R.id.tvDistance);
		durationView = (TextView) rootView.findViewById(R.id.tvDuration);
		movementTimeView = (TextView) rootView.findViewById(R.id.tvMovementTime);
		maxSpeedView = (TextView) rootView.findViewById(R.id.tvMaximumSpeed);
		averageSpeedView = (TextView) rootView.findViewById(R.id.tvAverageSpeed);
		averageMovingSpeedView = (TextView) rootView.findViewById(R.id.tvAverageMovingSpeed);
		chartLayout = (LinearLayout) rootView.findViewById(R.id.chartLinear);

		elevationRiseView = (TextView) rootView
				.findViewById(R.id.tvElevationRise);
		maxElevationView = (TextView) rootView.findViewById(R.id.tvMaximumElevation);
		riseTimeView = (TextView) rootView.findViewById(R.id.tvRiseTime);
		riseRateView = (TextView) rootView.findViewById(R.id.tvRateOfIncrease);
		elevationDropView = (TextView) rootView.findViewById(R.id.tvElevationDrop);
		minElevationView = (TextView) rootView.findViewById(R.id.tvMinimumElevation);
		fallTimeView = (TextView) rootView.findViewById(R.id.tvFallTime);
		fallRateView = (TextView) rootView.findViewById(R.id.tvRateOfDecline);

		chartHeightLayout = (LinearLayout) rootView
				.findViewById(R.id.chartLinear_Height);
		return rootView;
	}

	/**
	 * Packs text under the label key, which c reads back into filePath, and hands the bundle to
	 * a(Bundle).
	 */
	public static TrackStatisticsFragment newInstance(String text) {
		TrackStatisticsFragment fragment = new TrackStatisticsFragment();
		Bundle bundle = new Bundle();
		bundle.putString("label", text);
		fragment.a(bundle);
		return fragment;
	}

	@Override
	public void c(Bundle savedInstanceState) {
		super.c(savedInstanceState);

		Bundle bundle = getArguments();
		// Without arguments or a label, filePath keeps its null default.
		if (bundle != null) {
			String label = bundle.getString("label");
			if (label != null) {
				filePath = label;
			}
		}

		app = (HeadGpsApplication) getActivity().getApplication();

		headerBar = new TopBar(getActivity());
		loadingDialog = new ProgressDialog(getActivity());
		loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingDialog.setTitle(getString(R.string.Load));
		loadingDialog.setMessage(getString(R.string.HeadGpsLoading));
		loadingDialog.setIndeterminate(false);
		loadingDialog.setCancelable(true);
		// The dialog is shown before the thread starts; because it is cancelable, the user can
		// also dismiss it.
		loadingDialog.show();
		TrackStatsThread thread = new TrackStatsThread(this);
		thread.start();
	}

	/**
	 * Builds one XYSeries per title, pairing the i-th title with the i-th entries of xValues and
	 * yValues, which must be double arrays. The point count comes from the x array, so each y
	 * array needs at least as many entries. For example, title {"a"} with x {0,1,2} and y {5,6,7}
	 * gives one series with points (0,5), (1,6) and (2,7). An empty titles array yields an empty
	 * dataset.
	 */
	protected static XYMultipleSeriesDataset buildDataset(String[] titles,
			List xValues, List yValues) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();

		int length = titles.length;
		for (int i = 0; i < length; i++) {
			XYSeries series = new XYSeries(titles[i]);
			double[] xV = (double[]) xValues.get(i);
			double[] yV = (double[]) yValues.get(i);
			int seriesLength = xV.length;
			for (int k = 0; k < seriesLength; k++) {
				series.add(xV[k], yV[k]);
			}
			dataset.addSeries(series);
		}

		return dataset;
	}

	/**
	 * Makes one filled-point series renderer per color, taking the style at the same index, so
	 * styles needs at least as many entries as colors. Renderers are added in order and match the
	 * dataset's series by position.
	 */
	protected static XYMultipleSeriesRenderer buildRenderer(int[] colors,
			PointStyle[] styles) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		int length = colors.length;
		for (int i = 0; i < length; i++) {
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(colors[i]);
			r.setPointStyle(styles[i]);
			r.setFillPoints(true);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

	/**
	 * Sets shared styling: X runs from 0 to x_maxX and Y from minY to maxY, and zoom and pan are
	 * off, so the view stays fixed. Because the X minimum is pinned at 0, points with negative x
	 * fall outside the visible range.
	 */
	protected static void styleRenderer(XYMultipleSeriesRenderer renderer,
			String chartTitle, String xTitle, String yTitle, double x_maxX,
			double minY, double maxY) {
		renderer.setChartTitle(chartTitle);
		renderer.setChartTitleTextSize((float) 20);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		renderer.setXAxisMin(0);
		renderer.setXAxisMax(x_maxX);
		renderer.setYAxisMin(minY);
		renderer.setYAxisMax(maxY);
		renderer.setAxesColor(Color.WHITE);
		renderer.setLabelsColor(Color.WHITE);
		renderer.setZoomEnabled(false, false);
		renderer.setPanEnabled(false, false);
		renderer.setInScroll(true);
		// Point size 0 draws the series as bare lines; one X label and ten right-aligned Y labels
		// keep the axes sparse, and the legend is hidden.
		renderer.setPointSize((float) 0);
		renderer.setShowAxes(true);
		renderer.setShowLabels(true);
		renderer.setXLabels(1);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.setYLabels(10);
		renderer.setShowLegend(false);
	}

}
