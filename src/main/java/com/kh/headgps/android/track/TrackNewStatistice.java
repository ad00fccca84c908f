/*
 * Computes and displays statistics for one recorded track. onCreate binds the header, fourteen
 * text views and two chart containers from the layout, shows a non-cancelable loading dialog, and
 * hands the activity to StatisticsThread. The package-visible fields act as shared state. Running
 * totals, extremes, per-point arrays and the two chart datasets and renderers all live on the one
 * activity instance that both the thread and resultHandler receive. The three static helpers turn
 * parallel arrays into an achartengine dataset, build one coloured renderer per series, and apply
 * common axis settings.
 */
package com.kh.headgps.android.track;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kh.headgps.android.HeadGpsApplication;
import com.kh.headgps.android.R;
import com.kh.headgps.android.View.TopBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Shows the statistics for one track. The loading dialog stays up until StatisticsThread finishes,
 * and results are posted back through resultHandler.
 */
public class TrackNewStatistice extends Activity {

    private LinearLayout mHead = null; // 头部布局

    private TopBar mTopBar = null; // 标题栏

    HeadGpsApplication hga = null; // 全局方法类

    File gpsCacheFile = null; // 文件

    StringBuilder gpsData = new StringBuilder(); // 缓存

    String gpsText = null;

    XYMultipleSeriesDataset speedDataset;

    XYMultipleSeriesDataset altitudeDataset;

    XYMultipleSeriesRenderer speedRenderer;

    XYMultipleSeriesRenderer altitudeRenderer;

    View speedChartView;

    View altitudeChartView;

    double[] pointIndexes;

    float totalDistance = 0;

    float totalDistanceKm = 0;

    List trackPoints = new ArrayList<>(); // 点数据列表

    TextView startTimeView = null; // 轨迹开始时间

    TextView distanceView = null; // 距离

    TextView averageSpeedView = null; // 平均航速

    TextView maxSpeedView = null; // 最大航速

    TextView durationView = null; // 移动时间

    TextView meanSpeedView = null; // 平均移动航速

    TextView maxAltitudeView = null; // 最大海拔

    TextView minAltitudeView = null; // 最小海拔

    TextView climbView = null; // 累计上升海拔

    TextView descentView = null; // 累计下降海拔

    TextView climbTimeView = null; // 累计上升时间

    TextView descentTimeView = null; // 累计下降时间

    TextView climbRateView = null; // 平均上升速率

    TextView descentRateView = null; // 平均下降速率

    LinearLayout altitudeChartLayout = null;

    LinearLayout speedChartLayout = null;

    String distanceKmText = null;

    String startTime = null;

    double averageSpeed = 0; // 平均航速

    long pointTime = 0; // 点的时间

    /**
     * -10000.0 is below any altitude a GPS fix can report on Earth, so a running maximum seeded
     * with it is replaced by the first real reading; minAltitude mirrors this from above with
     * 10000.0.
     */
    double maxAltitude = -10000.0; // 初始化最大海拔高度

    double minAltitude = 10000.0; // 初始化最小海拔高度

    double totalClimb = 0; // 上升高度

    int lastPointIndex = 0; // 临时变量

    double totalDescent = 0; // 下降高度

    /**
     * Seeded like the altitude extremes, -10000.0 and 10000.0, so the first speed compared against
     * either one takes its place.
     */
    double maxSpeed = -10000.0; // 初始化最大速度

    double minSpeed = 10000.0; // 初始化最小速度

    double meanSpeed = 0; // 平均移动航速

    double speedSum = 0; // 总速度

    double previousAltitude = 0; // 上一点海拔

    long duration = 0; // 移动时间

    long descentTime = 0; // 下降时间

    long previousPointTime = 0; // 上一点时间

    long climbTime = 0; // 上升时间

    double climbRate = 0; // 平均上升速率

    double descentRate = 0; // 平均下降速率

    double[] speedsKmh;

    double[] speeds;

    double[] altitudes;

    List pointTimes = new ArrayList<>();

    ProgressDialog progressDialog = null; // 加载中对话框

    /**
     * Created during field initialization with this activity, so it already exists when onCreate
     * starts StatisticsThread.
     */
    StatisticsHandler resultHandler = new StatisticsHandler(this);

    /**
     * Builds one XYSeries per title, pairing titles[i] with xValues.get(i) and yValues.get(i), so
     * both lists need at least titles.length entries. For example, titles {"Speed"}, x {0, 1, 2}
     * and y {5, 7, 6} yield one series with the points (0,5), (1,7) and (2,6). An empty titles
     * array gives an empty dataset.
     */
    protected static XYMultipleSeriesDataset buildDataset(String[] titles, List<double[]> xValues,
            List<double[]> yValues) {

        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();

        int length = titles.length;

        for (int i = 0; i < length; i++) {

            XYSeries series = new XYSeries(titles[i]);

            double[] xV = xValues.get(i);

            double[] yV = yValues.get(i);

            // The x array sets the point count: surplus y values are ignored, while a shorter y
            // array throws ArrayIndexOutOfBoundsException.
            int seriesLength = xV.length;

            for (int k = 0; k < seriesLength; k++) {

                series.add(xV[k], yV[k]);
            }

            // Series are added in title order, and achartengine pairs the i-th series with the
            // i-th series renderer, so this order must match the colours passed to buildRenderer.
            dataset.addSeries(series);
        }

        return dataset;
    }

    /**
     * 绘制方法
     */
    protected static XYMultipleSeriesRenderer buildRenderer(int[] colors, PointStyle[] styles) {
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();

        // The colour array decides how many renderers are made, so styles must be at least as long
        // as colors; each renderer fills its points with its own colour.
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
     * 设置绘制属性
     */
    protected static void setChartSettings(XYMultipleSeriesRenderer renderer, String title,
            String xTitle, String yTitle, double xMax, double yMin, double yMax) {
        // Fixes the visible window to x from 0 to xMax and y from yMin to yMax. With zoom and pan
        // disabled below, touch cannot move that window, so callers must pass ranges that cover
        // their data.
        renderer.setChartTitle(title); // 设置图表标题

        renderer.setChartTitleTextSize(20); // 设置图表标题字体大小

        renderer.setXTitle(xTitle); // 设置X轴名称

        renderer.setYTitle(yTitle); // 设置Y轴名称

        renderer.setXAxisMin(0); // 设置X轴最小值

        renderer.setXAxisMax(xMax); // 设置X轴最大值

        renderer.setYAxisMin(yMin); // 设置Y轴最小值

        renderer.setYAxisMax(yMax); // 设置Y轴最大值

        renderer.setAxesColor(Color.WHITE); // 设置绘图轴颜色

        renderer.setLabelsColor(Color.WHITE); // 设置绘图标签颜色

        renderer.setZoomEnabled(false, false); // 设置放大缩小功能是否可用

        renderer.setPanEnabled(false, false); // 设置拖动功能是否可用

        renderer.setInScroll(true); // 设置是否可以滚动

        // A size of 0 means the filled points requested in buildRenderer are drawn with no visible
        // size.
        renderer.setPointSize(0.0f); // 设置画点点的大小

        renderer.setShowAxes(true); // 设置是否显示轴线

        renderer.setShowLabels(true); // 设置是否显示标签

        renderer.setXLabels(10); // 设置主要刻度个数

        renderer.setYLabelsAlign(Paint.Align.RIGHT); // 设置左标签与左端点的对齐方式

        renderer.setYLabels(10); // 设置主要刻度个数

        renderer.setShowLegend(false); // 设置是否显示区域图标

    }

    @Override
    public void onCreate(Bundle icicle) {

        super.onCreate(icicle);
        // The application object must be a HeadGpsApplication, otherwise this cast throws
        // ClassCastException.
        hga = (HeadGpsApplication) getApplication();

        // Must be requested before setContentView, because Android rejects window features once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.track_statistice_z);

        // The title bar is built in code and appended to the LayoutHead container; its right
        // button is hidden and its left button gets FinishClickListener.
        mTopBar = new TopBar(this);
        mTopBar.setShowRight(false);
        mTopBar.setTitle(getString(R.string.TrackStatistice));
        mTopBar.setLeftText(getString(R.string.Return));
        mTopBar.buildLayout();
        mTopBar.getLeftButton().setOnClickListener(new FinishClickListener(this));

        mHead = (LinearLayout) findViewById(R.id.LayoutHead);

        mHead.addView(mTopBar);

        // These lookups depend on setContentView having run; before that, findViewById returns
        // null.
        startTimeView = (TextView) findViewById(R.id.tvStartTime);

        distanceView = (TextView) findViewById(R.id.tvDistance);

        averageSpeedView = (TextView) findViewById(R.id.tvAverageSpeed);

        maxSpeedView = (TextView) findViewById(R.id.tvMaximumSpeed);

        durationView = (TextView) findViewById(R.id.tvMovementTime);

        meanSpeedView = (TextView) findViewById(R.id.tvAverageMovingSpeed);

        maxAltitudeView = (TextView) findViewById(R.id.tvMaximumElevation);

        minAltitudeView = (TextView) findViewById(R.id.tvMinimumElevation);

        climbView = (TextView) findViewById(R.id.tvElevationRise);

        descentView = (TextView) findViewById(R.id.tvElevationDrop);

        climbTimeView = (TextView) findViewById(R.id.tvRiseTime);

        descentTimeView = (TextView) findViewById(R.id.tvFallTime);

        climbRateView = (TextView) findViewById(R.id.tvRateOfIncrease);

        descentRateView = (TextView) findViewById(R.id.tvRateOfDecline);

        // Containers for the speed and altitude charts; nothing is drawn into them here.
        speedChartLayout = (LinearLayout) findViewById(R.id.chartLinear);

        altitudeChartLayout = (LinearLayout) findViewById(R.id.chartLinear_Height);

        progressDialog = new ProgressDialog(this);

        progressDialog.setMessage(getResources().getString(R.string.HeadGpsLoading));

        progressDialog.setIndeterminate(false);

        // Not cancelable, so neither Back nor a touch outside can dismiss it; it stays until code
        // closes it.
        progressDialog.setCancelable(false);

        progressDialog.show();

        // Started last so that every view reference and the dialog are assigned before the thread,
        // which receives this activity, can run.
        new StatisticsThread(this).start();
    }
}
