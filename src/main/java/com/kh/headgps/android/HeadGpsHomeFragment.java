/*
 * Builds and drives the home screen: it inflates one layout, sizes every panel, tile, image and
 * label from fixed design numbers through DensityUtil.scale, and attaches click and touch
 * listeners that are each constructed with this fragment. The overridden lifecycle-style methods
 * share state held on the HeadGpsApplication object: a() must run first because it sets app, which
 * k(), l() and the static helpers all read. l() refreshes tile images, animations and some touch
 * listeners from that application state. c() registers a broadcast receiver that q() unregisters,
 * and n() stops the two AnimationDrawables before calling super. The static helpers take the
 * fragment as an argument and open other pages, toggle the overlay panel, or start the threads
 * behind the current-location flow that handleOuterClick begins.
 */
package com.kh.headgps.android;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kh.headgps.android.channel.ChannelFragment;
import com.kh.headgps.android.db.HeadgpsDatabase;
import com.kh.headgps.android.export.DensityUtil;
import com.kh.headgps.android.export.GpsUtil;
import com.kh.headgps.android.export.MapUtil;
import com.kh.headgps.android.export.PageNavigator;
import com.kh.headgps.android.search.SearchFragment;
import com.kh.headgps.android.track.TrackNew;
import com.kh.headgps.android.track.TrackNewMapAbc;
import com.kh.headgps.android.track.TrackNewOpenStreetMap;
import com.kh.headgps.android.waypoint.ReadFileFragment;
import com.kh.headgps.android.waypoint.WayPointResultNavigationMapAbc;
import com.kh.headgps.android.waypoint.WayPointResultNavigationMyMap;
import com.kh.headgps.android.waypoint.WayPointResultNavigationOpenStreetMap;
import com.kh.headgps.android.waypoint.WayPointActivity;
import com.kh.headgps.android.waypoint.WaypointFileManager;

import java.util.ArrayList;

/**
 * 首页
 * 
 */
public final class HeadGpsHomeFragment extends BaseFragment {

    /**
     * Receiver for "com.kh.headgps.android.service.gps" broadcasts; handleOuterClick builds a new
     * one on each call, sets its owner to this fragment and registers it, overwriting any earlier
     * reference.
     */
    GpsDataReceiver pageFragment;
    private View rootView;

    /**
     * 标记符
     */
    CharSequence label;

    /**
     * Sent to HeadGpsService as the "Distance" extra in handleOuterClick.
     */
    String lastStatus = "0";

    /**
     * Sent to HeadGpsService as the "Accuracy" extra in handleOuterClick.
     */
    int state = 0;

    String trackName, trackPath, trackTime, wayPointName, wayPointPath, wayPointTime;

    /**
     * 第一个面板
     */
    private RelativeLayout mainLayout = null;
    /**
     * Four quadrant tiles of the main panel, each with an image and a label; l() and
     * updateCompassState swap the images and some of the touch listeners at runtime.
     */
    private RelativeLayout leftUpLayout = null;
    ImageView leftUpImage = null;
    private TextView leftUpText = null;
    private RelativeLayout rightUpLayout = null;
    ImageView rightUpImage = null;
    private TextView rightUpText = null;
    private RelativeLayout leftDownLayout = null;
    ImageView leftDownImage = null;
    private TextView leftDownText = null;
    private RelativeLayout rightDownLayout = null;
    ImageView rightDownImage = null;
    private TextView rightDownText = null;
    private RelativeLayout centerLayout = null;
    ImageView centerImage = null;
    private TextView centerText = null;
    private Button centerBottomButton = null;

    /**
     * 第二个面板
     */
    private LinearLayout firstTopLayout = null;
    private ImageButton firstTopButton = null;
    /**
     * Read from firstTopButton's background in a(), so that background must be an
     * AnimationDrawable or the cast fails.
     */
    AnimationDrawable firstTopAnimation = null;
    /**
     * Stays null until l() sees a non-null device OS value, which is why l() and n() check it for
     * null before stopping it.
     */
    AnimationDrawable newTrackAnimation = null;
    private ImageView firstTopImage = null;

    /**
     * 第三个面板
     */
    RelativeLayout converLayout = null;
    private RelativeLayout converMainLayout = null;
    private RelativeLayout convertMiddleLayout = null;
    private Button localWpButton = null;
    private TextView localWpText = null;
    private Button localTrButton = null;
    private TextView localTrText = null;
    private Button searchButton = null;
    private TextView searchText = null;

    Double startLatitude, startLongitude;
    Double lastLatitude, lastLongitude;
    String searchKeyword;
    Integer selectedIndex;
    Double targetLatitude, targetLongitude;

    /**
     * Listens for "com.kh.headgps.android.service.gps.onoff"; c() registers it at most once per
     * fragment instance and q() unregisters it.
     */
    private NetworkChangeReceiver gpsReceiver = null;

    /**
     * 数据库
     */
    private HeadgpsDatabase dbHelper = null;

    /**
     * Private preferences file named "HeadGps", opened in c().
     */
    SharedPreferences prefs;

    /**
     * Set in a() from the application context; k(), l() and every static helper that reads it
     * assume a() has already run.
     */
    HeadGpsApplication app = null;
    Intent launchIntent;
    /**
     * Recreated on each handleOuterClick and made non-cancelable, so the back key cannot close it
     * and code must dismiss it.
     */
    ProgressDialog progressDialog;
    WaypointFileManager waypointManager;

    /**
     * Reset to zero at the start of each current-location attempt in handleOuterClick.
     */
    int retryCount = 0;
    // seconds waited for the first fix, counted by HomeWorkerThread
    int waitSeconds = 0;

    /**
     * Created together with the fragment and holding a reference to it, so the worker threads
     * started below have a handler to send messages to before any view exists.
     */
    FirstFragmentHandler uiHandler = new FirstFragmentHandler(this);

    /**
     * Inflates the layout without attaching it to container, loads the stored search settings once
     * per application, then resizes each view and wires its listeners before returning the root
     * view.
     */
    @Override
    public final View a(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.firstfragment_layou_z, container, false);

        // The cast requires the application class to be HeadGpsApplication.
        app = (HeadGpsApplication) getActivity().getApplicationContext();
        /**数据库初始化*/
        dbHelper = new HeadgpsDatabase(getActivity());
        // The flag lives on the application, so the query runs only once even when this fragment
        // is recreated. Each row overwrites the same three values, so the last row wins. An empty
        // cursor leaves them unchanged but still marks the application initialized.
        if (!app.isInitialized()) {
            dbHelper.open();
            Cursor cursor = dbHelper.queryLoginUsers();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                app.setSearchHint(cursor.getString(0));
                app.setSearchSource(cursor.getString(1));
                app.setSearchText(cursor.getString(2));
                cursor.moveToNext();
            }
            cursor.close();
            app.markInitialized();
            dbHelper.close();
        }

        converLayout = (RelativeLayout) rootView.findViewById(R.id.converRelative);
        converMainLayout = (RelativeLayout) rootView.findViewById(R.id.converMainRelative);
        convertMiddleLayout = (RelativeLayout) rootView.findViewById(R.id.convertMiddleRelative);
        localWpButton = (Button) rootView.findViewById(R.id.localWpBtn);
        localWpText = (TextView) rootView.findViewById(R.id.localWpTv);
        localTrButton = (Button) rootView.findViewById(R.id.localTrBtn);
        localTrText = (TextView) rootView.findViewById(R.id.localTrTv);
        searchButton = (Button) rootView.findViewById(R.id.searchBtn);
        searchText = (TextView) rootView.findViewById(R.id.searchTv);
        // Each cast to RelativeLayout.LayoutParams requires that view's parent in the layout to be
        // a RelativeLayout. The single variable p is reused for every view, and each value is
        // reassigned before its setLayoutParams call.
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) converMainLayout.getLayoutParams();
        p.alignWithParent = true;
        p.width = DensityUtil.scale(getActivity(), 720);
        p.height = DensityUtil.scale(getActivity(), 190);
        p.topMargin = DensityUtil.scale(getActivity(), 752);
        converMainLayout.setLayoutParams(p);
        p = (RelativeLayout.LayoutParams) convertMiddleLayout.getLayoutParams();
        p.alignWithParent = true;
        // The middle strip is 600 design units inside the 720-wide panel. Three 150-wide buttons
        // take 450 of it, leaving 150 for spacing.
        p.width = DensityUtil.scale(getActivity(), 600);
        // Fills the 190-unit height of the overlay panel.
        p.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        convertMiddleLayout.setLayoutParams(p);
        p = (RelativeLayout.LayoutParams) localWpButton.getLayoutParams();
        p.alignWithParent = true;
        p.width = DensityUtil.scale(getActivity(), 150);
        p.height = DensityUtil.scale(getActivity(), 140);
        localWpButton.setLayoutParams(p);
        p = (RelativeLayout.LayoutParams) localWpText.getLayoutParams();
        p.alignWithParent = true;
        p.width = DensityUtil.scale(getActivity(), 150);
        // A negative top margin of -20 pulls each label up into the lower edge of its 140-high
        // button.
        p.topMargin = DensityUtil.scale(getActivity(), -20);
        localWpText.setLayoutParams(p);
        p = (RelativeLayout.LayoutParams) localTrButton.getLayoutParams();
        p.alignWithParent = true;
        p.width = DensityUtil.scale(getActivity(), 150);
        p.height = DensityUtil.scale(getActivity(), 140);
        localTrButton.setLayoutParams(p);
        p = (RelativeLayout.LayoutParams) localTrText.getLayoutParams();
        p.alignWithParent = true;
        p.width = DensityUtil.scale(getActivity(), 150);
        p.topMargin = DensityUtil.scale(getActivity(), -20);
        localTrText.setLayoutParams(p);
        p = (RelativeLayout.LayoutParams) searchButton.getLayoutParams();
        p.alignWithParent = true;
        p.width = DensityUtil.scale(getActivity(), 150);
        p.height = DensityUtil.scale(getActivity(), 140);
        searchButton.setLayoutParams(p);
        p = (RelativeLayout.LayoutParams) searchText.getLayoutParams();
        p.alignWithParent = true;
        p.width = DensityUtil.scale(getActivity(), 150);
        p.topMargin = DensityUtil.scale(getActivity(), -20);
        searchText.setLayoutParams(p);

        mainLayout = (RelativeLayout) rootView.findViewById(R.id.mainRelative);
        leftUpLayout = (RelativeLayout) rootView.findViewById(R.id.leftUpRelative);
        leftUpImage = (ImageView) rootView.findViewById(R.id.leftUpImg);
        leftUpText = (TextView) rootView.findViewById(R.id.leftUpTv);
        // The 652-square panel is tiled exactly by four 326-square quadrants, since 2 × 326 = 652.
        p = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
        p.alignWithParent = true;
        p.width = DensityUtil.scale(getActivity(), 652);
        p.height = DensityUtil.scale(getActivity(), 652);
        mainLayout.setLayoutParams(p);
        p = (RelativeLayout.LayoutParams) leftUpLayout.getLayoutParams();
        p.alignWithParent = true;
        p.width = DensityUtil.scale(getActivity(), 326);
        p.height = DensityUtil.scale(getActivity(), 326);
        leftUpLayout.setLayoutParams(p);
        // Each tile image is 160 square, sits 40 down, and keeps 30 from the outer edge: the left
        // margin on left tiles and the right margin on right tiles.
        p = (RelativeLayout.LayoutParams) leftUpImage.getLayoutParams();
        p.alignWithParent = true;
        p.width = DensityUtil.scale(getActivity(), 160);
        p.height = DensityUtil.scale(getActivity(), 160);
        p.topMargin = DensityUtil.scale(getActivity(), 40);
        p.leftMargin = DensityUtil.scale(getActivity(), 30);
        leftUpImage.setLayoutParams(p);
        p = (RelativeLayout.LayoutParams) leftUpText.getLayoutParams();
        p.alignWithParent = true;
        p.width = DensityUtil.scale(getActivity(), 160);
        p.topMargin = DensityUtil.scale(getActivity(), 5);
        leftUpText.setLayoutParams(p);
        leftUpLayout.setOnClickListener(new FragmentStartClickListener(this));
        rightUpLayout = (RelativeLayout) rootView.findViewById(R.id.rightUpRelative);
        rightUpImage = (ImageView) rootView.findViewById(R.id.rightUpImg);
        rightUpText = (TextView) rootView.findViewById(R.id.rightUpTv);
        p = (RelativeLayout.LayoutParams) rightUpLayout.getLayoutParams();
        p.alignWithParent = true;
        p.width = DensityUtil.scale(getActivity(), 326);
        p.height = DensityUtil.scale(getActivity(), 326);
        rightUpLayout.setLayoutParams(p);
        p = (RelativeLayout.LayoutParams) rightUpImage.getLayoutParams();
        p.alignWithParent = true;
        p.width = DensityUtil.scale(getActivity(), 160);
        p.height = DensityUtil.scale(getActivity(), 160);
        p.topMargin = DensityUtil.scale(getActivity(), 40);
        p.rightMargin = DensityUtil.scale(getActivity(), 30);
        rightUpImage.setLayoutParams(p);
        p = (RelativeLayout.LayoutParams) rightUpText.getLayoutParams();
        p.alignWithParent = true;
        p.width = DensityUtil.scale(getActivity(), 160);
        p.topMargin = DensityUtil.scale(getActivity(), 5);
        rightUpText.setLayoutParams(p);
        rightUpLayout.setOnClickListener(new FragmentStopClickListener(this));
        leftDownLayout = (RelativeLayout) rootView.findViewById(R.id.leftDownRelative);
        leftDownImage = (ImageView) rootView.findViewById(R.id.leftDownImg);
        leftDownText = (TextView) rootView.findViewById(R.id.leftDownTv);
        p = (RelativeLayout.LayoutParams) leftDownLayout.getLayoutParams();
        p.alignWithParent = true;
        p.width = DensityUtil.scale(getActivity(), 326);
        p.height = DensityUtil.scale(getActivity(), 326);
        leftDownLayout.setLayoutParams(p);
        p = (RelativeLayout.LayoutParams) leftDownImage.getLayoutParams();
        p.alignWithParent = true;
        p.width = DensityUtil.scale(getActivity(), 160);
        p.height = DensityUtil.scale(getActivity(), 160);
        p.topMargin = DensityUtil.scale(getActivity(), 40);
        p.leftMargin = DensityUtil.scale(getActivity(), 30);
        leftDownImage.setLayoutParams(p);
        p = (RelativeLayout.LayoutParams) leftDownText.getLayoutParams();
        p.alignWithParent = true;
        p.width = DensityUtil.scale(getActivity(), 160);
        p.topMargin = DensityUtil.scale(getActivity(), 5);
        leftDownText.setLayoutParams(p);
        leftDownLayout.setOnClickListener(new FragmentResetClickListener(this));
        // This touch listener is provisional: l() replaces it with ChannelNormalTouchListener or
        // ChannelRunningTouchListener, because setOnTouchListener keeps only the latest listener.
        leftDownLayout.setOnTouchListener(new ChannelNormalTouchListenerTwo(this));
        rightDownLayout = (RelativeLayout) rootView.findViewById(R.id.rightDownRelative);
        rightDownImage = (ImageView) rootView.findViewById(R.id.rightDownImg);
        rightDownText = (TextView) rootView.findViewById(R.id.rightDownTv);
        p = (RelativeLayout.LayoutParams) rightDownLayout.getLayoutParams();
        p.alignWithParent = true;
        p.width = DensityUtil.scale(getActivity(), 326);
        p.height = DensityUtil.scale(getActivity(), 326);
        rightDownLayout.setLayoutParams(p);
        p = (RelativeLayout.LayoutParams) rightDownImage.getLayoutParams();
        p.alignWithParent = true;
        p.width = DensityUtil.scale(getActivity(), 160);
        p.height = DensityUtil.scale(getActivity(), 160);
        p.topMargin = DensityUtil.scale(getActivity(), 40);
        p.rightMargin = DensityUtil.scale(getActivity(), 30);
        rightDownImage.setLayoutParams(p);
        p = (RelativeLayout.LayoutParams) rightDownText.getLayoutParams();
        p.alignWithParent = true;
        p.width = DensityUtil.scale(getActivity(), 160);
        p.topMargin = DensityUtil.scale(getActivity(), 5);
        rightDownText.setLayoutParams(p);
        rightDownLayout.setOnClickListener(new FragmentSaveClickListener(this));
        // l() never reassigns this touch listener, so ManagerTouchListener stays for the life of
        // the view.
        rightDownLayout.setOnTouchListener(new ManagerTouchListener(this));
        centerLayout = (RelativeLayout) rootView.findViewById(R.id.centerRelative);
        centerImage = (ImageView) rootView.findViewById(R.id.centerImg);
        centerText = (TextView) rootView.findViewById(R.id.centerTv);
        p = (RelativeLayout.LayoutParams) centerLayout.getLayoutParams();
        p.alignWithParent = true;
        // The center tile is 292 × 274. Its 200-wide label is wider than its 160 image, and its
        // zero top margin puts the label directly below the image.
        p.width = DensityUtil.scale(getActivity(), 292);
        p.height = DensityUtil.scale(getActivity(), 274);
        centerLayout.setLayoutParams(p);
        p = (RelativeLayout.LayoutParams) centerImage.getLayoutParams();
        p.alignWithParent = true;
        p.width = DensityUtil.scale(getActivity(), 160);
        p.height = DensityUtil.scale(getActivity(), 160);
        p.topMargin = DensityUtil.scale(getActivity(), 20);
        centerImage.setLayoutParams(p);
        p = (RelativeLayout.LayoutParams) centerText.getLayoutParams();
        p.alignWithParent = true;
        p.width = DensityUtil.scale(getActivity(), 200);
        p.topMargin = 0;
        centerText.setLayoutParams(p);
        centerLayout.setOnClickListener(new OuterClickListener(this));
        centerLayout.setOnTouchListener(new HighlightTouchListener(this));

        firstTopLayout = (LinearLayout) rootView.findViewById(R.id.firstTopLinear);
        firstTopButton = (ImageButton) rootView.findViewById(R.id.firstTopBtn);
        firstTopAnimation = (AnimationDrawable) firstTopButton.getBackground();
        // These views sit in a LinearLayout, so their params are LinearLayout.LayoutParams; the
        // button and the image get the same 200 × 44 size.
        LinearLayout.LayoutParams pp = (LinearLayout.LayoutParams) firstTopButton.getLayoutParams();
        pp.width = DensityUtil.scale(getActivity(), 200);
        pp.height = DensityUtil.scale(getActivity(), 44);
        firstTopButton.setLayoutParams(pp);
        firstTopImage = (ImageView) rootView.findViewById(R.id.firstTopImg);
        LinearLayout.LayoutParams pp1 = (LinearLayout.LayoutParams) firstTopImage.getLayoutParams();
        pp1.width = DensityUtil.scale(getActivity(), 200);
        pp1.height = DensityUtil.scale(getActivity(), 44);
        firstTopImage.setLayoutParams(pp1);
        firstTopLayout.setOnClickListener(new FirstClickListener(this));
        firstTopButton.setOnClickListener(new SecondClickListener(this));
        firstTopImage.setOnClickListener(new ThirdClickListener(this));

        centerBottomButton = (Button) rootView.findViewById(R.id.centerBottomBtn);
        p = (RelativeLayout.LayoutParams) centerBottomButton.getLayoutParams();
        p.alignWithParent = true;
        p.width = DensityUtil.scale(getActivity(), 100);
        p.height = DensityUtil.scale(getActivity(), 100);
        // A top margin of -50 on a 100-high button moves it up by half its own height.
        p.topMargin = DensityUtil.scale(getActivity(), -50);
        centerBottomButton.setLayoutParams(p);
        // The button toggles the overlay, and a click on the overlay itself hides it.
        centerBottomButton.setOnClickListener(new VisibilityToggleListener(this));
        converLayout.setOnClickListener(new HideIfVisibleListener(this));
        localWpButton.setOnClickListener(new WaypointOpenListener(this));
        localTrButton.setOnClickListener(new TrackOpenListener(this));
        searchButton.setOnClickListener(new OuterActionListener(this));

        return rootView;
    }

    /**
     * Keeps the previous label when the arguments or their "label" entry are missing, then sets up
     * the waypoint file manager, the preferences and the on/off receiver.
     */
    @Override
    public final void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            CharSequence newlabel = args.getCharSequence("label");
            // update the label
            if (newlabel != null) {
                label = newlabel;
            }
        }

        waypointManager = new WaypointFileManager(getActivity());
        prefs = getActivity().getSharedPreferences("HeadGps", Context.MODE_PRIVATE);
        // The null check prevents a second registration of the same receiver if this method runs
        // again on this instance.
        if (gpsReceiver == null) {
            gpsReceiver = new NetworkChangeReceiver(this, (byte) 0);
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.kh.headgps.android.service.gps.onoff");
            getActivity().registerReceiver(gpsReceiver, filter);
        }

    }

    /**
     * When a pending download value is present, scans the running services for HeadGpsService by
     * class name and starts it with Start_Position=true only if no match is found.
     */
    @Override
    public final void k() {
        super.k();
        // A null return also passes this test, since "".equals(null) is false, so null is handled
        // like a pending value here and again in l().
        if (!"".equals(app.getFirstPendingDownload())) {
            boolean isServiceRunning = false;
            ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if ("com.kh.headgps.android.HeadGpsService".equals(service.service.getClassName())) {
                    isServiceRunning = true;
                    break;
                }
            }
            if (!isServiceRunning) {
                Intent intent = new Intent(getActivity(), HeadGpsService.class);
                intent.putExtra("Start_Position", true);
                getActivity().startService(intent);
            }
        }

    }

    @Override
    public final void l() {
        super.l();
        // Compares only the first two characters of the locale code; for example, "zh_CN" gives
        // "zh" and selects the Chinese banner image.
        if (!TextUtils.isEmpty(app.getLocaleCode()) && app.getLocaleCode().substring(0, 2).equals("zh")) {

            firstTopImage.setBackgroundResource(R.drawable.first_navigation_cn_z);
        }
        // The banner shows when either size equals 1. Its animation is posted to the button's
        // message queue rather than started inline, so it begins after the current pass on the UI
        // thread.
        if (app.getPageSize() == 1 || app.getGridSize() == 1) {
            firstTopLayout.setVisibility(View.VISIBLE);
            firstTopButton.post(new StartFirstTopAnimationRunnable(this));

        } else {
            firstTopLayout.setVisibility(View.GONE);

            // The running check avoids calling stop on an animation that is not playing.
            if (firstTopAnimation.isRunning()) {
                firstTopAnimation.stop();
            }
        }

        // With GPS off, the compass tile shows the failure image and receives no new touch
        // listener in this branch. The dialog's yes and no listeners take over from there.
        if (!GpsUtil.isGpsEnabled(getActivity())) {
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                    .setTitle(getResources().getString(R.string.SetStateOfGps))
                    .setMessage(getResources().getString(R.string.GpsStatus))
                    .setPositiveButton(getResources().getString(R.string.modify_channel_auto_open_yes),
                            new LocationSettingsListener(this))
                    .setNegativeButton(getResources().getString(R.string.modify_channel_auto_open_no),
                            new DialogCancelListener(this)).create();
            alertDialog.show();
            leftUpImage.setBackgroundResource(R.drawable.first_compass_fail_z);
        } else {
            updateCompassState();
        }

        // The empty value selects the normal channel image; any other value, null included,
        // selects the running image with the matching touch listener.
        if ("".equals(app.getFirstPendingDownload())) {
            leftDownImage.setImageResource(R.drawable.first_channel_normal_z);
            leftDownLayout.setOnTouchListener(new ChannelNormalTouchListener(this));
        } else {
            leftDownImage.setImageResource(R.drawable.first_channel_running_z);
            leftDownLayout.setOnTouchListener(new ChannelRunningTouchListener(this));
        }

        // The animation is read back from the background that was just set, so it always matches
        // the running drawable. In this branch the tile's touch listener is left as it was.
        if (app.getDeviceOs() != null) {
            rightUpImage.setBackgroundResource(R.drawable.first_newtrack_running_flag_z);
            newTrackAnimation = (AnimationDrawable) rightUpImage.getBackground();
            rightUpImage.post(new StartNewTrackAnimationRunnable(this));
        } else {
            // Stops any running animation before the background is replaced with the static image.
            if (newTrackAnimation != null && newTrackAnimation.isRunning()) {
                newTrackAnimation.stop();

            }
            rightUpImage.setBackgroundResource(R.drawable.first_newtrack_normal_z);
            rightUpLayout.setOnTouchListener(new NewTrackTouchListener(this));
        }
    }

    /**
     * Picks the compass image and touch listener from app.isLocationEnabled(); l() calls it only
     * after confirming GPS is enabled.
     */
    final void updateCompassState() {
        if (app.isLocationEnabled()) {
            leftUpImage.setBackgroundResource(R.drawable.first_compass_running_z);
            leftUpLayout.setOnTouchListener(new CompassRunningTouchListener(this));
        } else {
            leftUpImage.setBackgroundResource(R.drawable.first_compass_normal_z);
            leftUpLayout.setOnTouchListener(new CompassNormalTouchListener(this));
        }
    }

    // 打开正在进行的航迹导航，否则打开航点导航
    static void openCurrentNavigation(HeadGpsHomeFragment fragment) {
        // Does nothing when both the track path and the waypoint file are empty.
        if (!TextUtils.isEmpty(fragment.app.getTrackNavigationPath())
                || !TextUtils.isEmpty(fragment.app.getWaypointNavigationFile())) {
            if (TextUtils.isEmpty(fragment.app.getTrackNavigationPath())) {
                Bundle bundle = new Bundle();
                bundle.putString("fileName", fragment.app.getWaypointNavigationFile());
                // Only the first class argument depends on MapUtil.hasNoMaps:
                // WayPointResultNavigationMyMap when it is true, and
                // WayPointResultNavigationMapAbc otherwise. The other two arguments are the same
                // in both branches.
                if (MapUtil.hasNoMaps(fragment.getActivity())) {
                    PageNavigator.startMapActivity(fragment.getActivity(), bundle, WayPointResultNavigationMyMap.class,
                            WayPointResultNavigationMapAbc.class, WayPointResultNavigationOpenStreetMap.class, false);
                } else {
                    PageNavigator.startMapActivity(fragment.getActivity(), bundle, WayPointResultNavigationMapAbc.class,
                            WayPointResultNavigationMapAbc.class, WayPointResultNavigationOpenStreetMap.class, false);
                }
            } else {
                Bundle bundle = new Bundle();
                // The track path is passed to ReadFileFragment with bFirstTimeLoad=true and
                // navigationString "track".
                bundle.putString("strFilePath", fragment.app.getTrackNavigationPath());
                bundle.putBoolean("bFirstTimeLoad", true);
                bundle.putString("navigationString", "track");
                PageNavigator.addFragment(fragment.getActivity(), new ReadFileFragment(), bundle, false);
            }
        }
    }

    static void showConverLayout(HeadGpsHomeFragment fragment) {
        fragment.converLayout.setVisibility(View.VISIBLE);
    }

    static void hideConverLayout(HeadGpsHomeFragment fragment) {
        fragment.converLayout.setVisibility(View.GONE);
    }

    static void openBrowsePage(HeadGpsHomeFragment fragment) {
        Bundle bundle = new Bundle();
        // Passes "FirstFragment" as the returnType extra to SearchFragment.
        bundle.putString("returnType", "FirstFragment");
        PageNavigator.addFragment(fragment.getActivity(), new SearchFragment(), bundle, false);
    }

    /**
     * Starts a new HomeWorkerThread on each call, so repeated calls run threads in parallel.
     */
    static void startWorkerThread(HeadGpsHomeFragment fragment) {
        new HomeWorkerThread(fragment).start();
    }

    // 当前位置: asks the service for fixes; the first one becomes a waypoint (GpsDataReceiver ->
    // onFirstFix -> WaypointCreateThread -> uiHandler 1), and HomeWorkerThread sends the timeout (2).
    final void handleOuterClick() {
        // Both counters are cleared before the new request, so the timeout counted by
        // HomeWorkerThread starts from zero for each attempt.
        retryCount = 0;
        waitSeconds = 0;
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle(getResources().getString(R.string.getCurrentLocation));
        progressDialog.setMessage(getResources().getString(R.string.HeadGpsLoading));
        progressDialog.setCancelable(false);
        progressDialog.show();
        pageFragment = new GpsDataReceiver();
        pageFragment.owner = this;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.kh.headgps.android.service.gps");
        // The receiver is registered before the service is started, so it is in place before the
        // service sends any broadcast.
        getActivity().registerReceiver(pageFragment, filter);
        Bundle bundle = new Bundle();
        // The request list is ["FirstFragment", "true"], sent as the "Request" extra together with
        // the Distance and Accuracy values.
        ArrayList<String> request = new ArrayList<String>();
        request.add("FirstFragment");
        request.add("true");
        bundle.putStringArrayList("Request", request);
        bundle.putString("Distance", lastStatus);
        bundle.putInt("Accuracy", state);
        launchIntent = new Intent(getActivity(), HeadGpsService.class);
        launchIntent.putExtras(bundle);
        getActivity().startService(launchIntent);
        startWorkerThread(this);
    }

    /**
     * Runs the waypoint creation on a new WaypointCreateThread rather than on the caller's thread.
     */
    static void onFirstFix(HeadGpsHomeFragment fragment) {
        new WaypointCreateThread(fragment).start();
    }

    static void openOptionsPage(HeadGpsHomeFragment fragment) {
        // The final argument is true here and for ChannelFragment, but false for SecondFragment
        // and SearchFragment.
        PageNavigator.addFragment(fragment.getActivity(), new CompassFragment(), true);
    }

    static void openNewTrack(HeadGpsHomeFragment fragment) {
        // Same map selection as the waypoint branch of openCurrentNavigation: TrackNew when
        // MapUtil.hasNoMaps is true, and TrackNewMapAbc otherwise. No bundle is passed.
        if (MapUtil.hasNoMaps(fragment.getActivity())) {
            PageNavigator.startMapActivity(fragment.getActivity(), null, TrackNew.class, TrackNewMapAbc.class,
                    TrackNewOpenStreetMap.class, true);
        } else {
            PageNavigator.startMapActivity(fragment.getActivity(), null, TrackNewMapAbc.class, TrackNewMapAbc.class,
                    TrackNewOpenStreetMap.class, true);
        }
    }

    static void openExtrasPage(HeadGpsHomeFragment fragment) {
        PageNavigator.addFragment(fragment.getActivity(), new ChannelFragment(), true);
    }

    static void openManagePage(HeadGpsHomeFragment fragment) {
        PageNavigator.addFragment(fragment.getActivity(), new SecondFragment(), false);
    }

    static void runWaypointAction(HeadGpsHomeFragment fragment) {
        // Constructs WayPointActivity directly with the host activity and calls startLocating on
        // it.
        new WayPointActivity(fragment.getActivity()).startLocating();
    }

    /**
     * Stops both animations before calling super. The null checks cover newTrackAnimation, which
     * is set only in one branch of l().
     */
    @Override
    public final void n() {
        if (firstTopAnimation != null && firstTopAnimation.isRunning()) {
            firstTopAnimation.stop();
        }
        if (newTrackAnimation != null && newTrackAnimation.isRunning()) {
            newTrackAnimation.stop();
        }
        super.n();
    }

    @Override
    public final void q() {
        // Unregisters the receiver that c() registered; the field keeps its reference afterwards.
        if (gpsReceiver != null) {
            getActivity().unregisterReceiver(gpsReceiver);
        }
        super.q();

    }

}
