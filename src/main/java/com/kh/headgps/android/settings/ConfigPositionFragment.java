/*
 * Settings screen with two rows of three accuracy buttons and two seek bars, one row and bar for
 * channel position and one for navigation. onCreateView builds the views and wires one listener
 * class per button. onResume opens the database, sets the has-record flags and loads stored values
 * into the buttons and bars. The button listeners, the reset listener and onStopTrackingTouch then
 * write through the package-visible fields, each choosing update or insert. onPause closes the
 * database, so those writes depend on onCreateView and onResume having run first.
 */
package com.kh.headgps.android.settings;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.kh.headgps.android.BaseFragment;
import com.kh.headgps.android.HeadGpsApplication;
import com.kh.headgps.android.HeadGpsService;
import com.kh.headgps.android.R;
import com.kh.headgps.android.View.TopBar;
import com.kh.headgps.android.db.HeadgpsDatabase;
import com.kh.headgps.android.export.DensityUtil;

import java.util.ArrayList;

public final class ConfigPositionFragment extends BaseFragment
        implements SeekBar.OnSeekBarChangeListener {

    private View rootView = null;

    /**
     * Package-visible so the listeners can call getFirstPendingDownload before notifying the
     * service.
     */
    HeadGpsApplication app;
    private int screenWidth;

    /**
     * One of the three channel accuracy strings, or null until onResume reads a stored non-null
     * value or a button is tapped; shared with the listeners.
     */
    String channelAccuracy = null;
    /**
     * Navigation counterpart of channelAccuracy; updateNaviButtons treats null or an unknown value
     * as the first button.
     */
    String naviAccuracy = null;

    private LinearLayout headLayout = null;
    private TopBar titleBar = null;

    private LinearLayout channelAccuracyLayout = null;
    private LinearLayout channelBtn1 = null;
    private LinearLayout channelBtn2 = null;
    private LinearLayout channelBtn3 = null;

    private LinearLayout naviAccuracyLayout = null;
    private LinearLayout naviBtn1 = null;
    private LinearLayout naviBtn2 = null;
    private LinearLayout naviBtn3 = null;

    private TextView channelDesc = null;
    private TextView naviDesc = null;

    /**
     * Created and opened in onResume and closed and cleared in onPause; the listeners reach it
     * directly, so it is only usable in between.
     */
    HeadgpsDatabase database = null;
    SeekBar channelSeekBar = null;
    SeekBar naviSeekBar = null;
    /**
     * These decide whether writes use update or insert. They are set in onResume, from
     * whether the config query returns any rows, and after an insert.
     */
    boolean hasChannelRecord = false;
    boolean hasNaviRecord = false;

    /**
     * Offset between the stored seek bar progress and the distance shown and sent. If min were 10
     * and progress 40, the text shows 50 and the service gets "50", but the database keeps "40".
     */
    private int channelMin = 0;
    private int channelMax = 0;
    private int channelDefault = 0;

    private boolean hasChannelPosition = false;

    // Highlights the selected channel accuracy button; the third one is the fallback.
    final void updateChannelButtons() {
        // With a null or empty value only button 3 is changed, and buttons 1 and 2 keep whatever
        // backgrounds they had.
        if (!TextUtils.isEmpty(channelAccuracy)) {
            // All three are reset to their base drawable first, so the one set below ends up the
            // only checked button.
            channelBtn1.setBackgroundResource(R.drawable.rcorleft_selected_z);
            channelBtn2.setBackgroundResource(R.drawable.rcorcenter_selected_z);
            channelBtn3.setBackgroundResource(R.drawable.rcorright_selected_z);

            if (channelAccuracy.equals(getString(R.string.config_channel_accuracy_value1))) {
                channelBtn1.setBackgroundResource(R.drawable.rcorleft_checked_z);
            } else if (channelAccuracy.equals(getString(R.string.config_channel_accuracy_value2))) {
                channelBtn2.setBackgroundResource(R.drawable.rcorcenter_checked_z);
            } else if (channelAccuracy.equals(getString(R.string.config_channel_accuracy_value3))) {
                channelBtn3.setBackgroundResource(R.drawable.rcorright_checked_z);
            } else {
                // A stored string that matches none of the three values is shown as the third
                // button.
                channelBtn3.setBackgroundResource(R.drawable.rcorright_checked_z);
            }
        } else {
            channelBtn3.setBackgroundResource(R.drawable.rcorright_checked_z);
        }
    }

    // Highlights the selected navigation accuracy button; the first one is the fallback.
    final void updateNaviButtons() {
        // Same scheme as the channel row, except the first button is checked for null, empty or
        // unknown values.
        if (!TextUtils.isEmpty(naviAccuracy)) {
            naviBtn1.setBackgroundResource(R.drawable.rcorleft_selected_z);
            naviBtn2.setBackgroundResource(R.drawable.rcorcenter_selected_z);
            naviBtn3.setBackgroundResource(R.drawable.rcorright_selected_z);

            if (naviAccuracy.equals(getString(R.string.config_navi_accuracy_value1))) {
                naviBtn1.setBackgroundResource(R.drawable.rcorleft_checked_z);
            } else if (naviAccuracy.equals(getString(R.string.config_navi_accuracy_value2))) {
                naviBtn2.setBackgroundResource(R.drawable.rcorcenter_checked_z);
            } else if (naviAccuracy.equals(getString(R.string.config_navi_accuracy_value3))) {
                naviBtn3.setBackgroundResource(R.drawable.rcorright_checked_z);
            } else {
                naviBtn1.setBackgroundResource(R.drawable.rcorleft_checked_z);
            }
        } else {
            naviBtn1.setBackgroundResource(R.drawable.rcorleft_checked_z);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.config_position_z, container, false);
        // The cast requires the application object to be a HeadGpsApplication.
        app = (HeadGpsApplication) getActivity().getApplication();
        screenWidth = app.getScreenWidthPixels();

        // Row width: screen width less DensityUtil.dipToPx(32), the same function that gives the
        // 16 left margin below. Each button takes a third of it with integer division, so a row of
        // 1000 gives 333 per button.
        int actualScreenWidth = screenWidth - DensityUtil.dipToPx(getActivity(), 32);

        titleBar = new TopBar(getActivity());
        titleBar.setShowRight(true);
        titleBar.setTitle(getString(R.string.config_position_title));
        titleBar.setLeftText(getString(R.string.Return));
        titleBar.setRightText(getString(R.string.configure_default_value));
        titleBar.buildLayout();

        titleBar.getLeftButton().setOnClickListener(new ReturnClickListener(this));

        // The right title button is labelled with the default-value string and resets every
        // setting through ResetClickListener.
        titleBar.getRightButton().setOnClickListener(new ResetClickListener(this));

        headLayout = (LinearLayout) rootView.findViewById(R.id.LayoutHead);
        headLayout.addView(titleBar);

        channelAccuracyLayout = (LinearLayout) rootView.findViewById(R.id.config_channel_accuracy_linear);
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) channelAccuracyLayout.getLayoutParams();
        params2.width = actualScreenWidth;
        params2.leftMargin = DensityUtil.dipToPx(getActivity(), 16);
        params2.topMargin = DensityUtil.dipToPx(getActivity(), 32);
        channelAccuracyLayout.setLayoutParams(params2);

        channelBtn1 = (LinearLayout) rootView.findViewById(R.id.accuracyBtn01);
        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) channelBtn1.getLayoutParams();
        params3.width = actualScreenWidth / 3;
        params3.height = DensityUtil.dipToPx(getActivity(), 95);
        channelBtn1.setLayoutParams(params3);
        // Each button has its own listener class that sets its value, saves it and redraws the
        // row.
        channelBtn1.setOnClickListener(new ChannelAccuracy1ClickListener(this));

        channelBtn2 = (LinearLayout) rootView.findViewById(R.id.accuracyBtn02);
        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) channelBtn2.getLayoutParams();
        params4.width = actualScreenWidth / 3;
        params4.height = DensityUtil.dipToPx(getActivity(), 95);
        channelBtn2.setLayoutParams(params4);
        channelBtn2.setOnClickListener(new ChannelAccuracy2ClickListener(this));

        channelBtn3 = (LinearLayout) rootView.findViewById(R.id.accuracyBtn03);
        LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) channelBtn3.getLayoutParams();
        params5.width = actualScreenWidth / 3;
        params5.height = DensityUtil.dipToPx(getActivity(), 95);
        channelBtn3.setLayoutParams(params5);
        channelBtn3.setOnClickListener(new ChannelAccuracy3ClickListener(this));

        naviAccuracyLayout = (LinearLayout) rootView.findViewById(R.id.config_navi_accuracy_linear);
        LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) naviAccuracyLayout.getLayoutParams();
        params6.width = actualScreenWidth;
        params6.leftMargin = DensityUtil.dipToPx(getActivity(), 16);
        params6.topMargin = DensityUtil.dipToPx(getActivity(), 32);
        naviAccuracyLayout.setLayoutParams(params6);

        naviBtn1 = (LinearLayout) rootView.findViewById(R.id.naviAccuracyBtn01);
        LinearLayout.LayoutParams params7 = (LinearLayout.LayoutParams) naviBtn1.getLayoutParams();
        params7.width = actualScreenWidth / 3;
        params7.height = DensityUtil.dipToPx(getActivity(), 95);
        naviBtn1.setLayoutParams(params7);
        naviBtn1.setOnClickListener(new NaviAccuracy1ClickListener(this));

        naviBtn2 = (LinearLayout) rootView.findViewById(R.id.naviAccuracyBtn02);
        LinearLayout.LayoutParams params8 = (LinearLayout.LayoutParams) naviBtn2.getLayoutParams();
        params8.width = actualScreenWidth / 3;
        params8.height = DensityUtil.dipToPx(getActivity(), 95);
        naviBtn2.setLayoutParams(params8);
        naviBtn2.setOnClickListener(new NaviAccuracy2ClickListener(this));

        naviBtn3 = (LinearLayout) rootView.findViewById(R.id.naviAccuracyBtn03);
        LinearLayout.LayoutParams params9 = (LinearLayout.LayoutParams) naviBtn3.getLayoutParams();
        params9.width = actualScreenWidth / 3;
        params9.height = DensityUtil.dipToPx(getActivity(), 95);
        naviBtn3.setLayoutParams(params9);
        naviBtn3.setOnClickListener(new NaviAccuracy3ClickListener(this));

        // These resource strings must parse as integers; Integer.parseInt throws
        // NumberFormatException otherwise.
        channelMin = Integer.parseInt(getString(R.string.config_position_min));

        channelMax = Integer.parseInt(getString(R.string.config_position_max));

        channelDefault = Integer.parseInt(getString(R.string.config_position_default));

        channelDesc = (TextView) rootView.findViewById(R.id.config_position_desc2);
        // Initial text shows channelDefault plus channelMin; onResume replaces it if a distance is
        // stored.
        channelDesc.setText(new StringBuilder(String.valueOf(getString(R.string.config_position_desc2))).append(Integer.toString(channelDefault
                + channelMin)).toString());

        channelSeekBar = (SeekBar) rootView.findViewById(R.id.seekbar_channel_position);
        // The listener is registered before setProgress, so whenever the value actually changes
        // here, in onResume or in the reset, onProgressChanged also refreshes the text.
        channelSeekBar.setOnSeekBarChangeListener(this);
        channelSeekBar.setProgress(channelDefault);

        naviDesc = (TextView) rootView.findViewById(R.id.config_position_desc4);
        // The navigation text starts from the config_navi_default string with no offset.
        naviDesc.setText(new StringBuilder(String.valueOf(getString(R.string.config_position_desc4))).append(getString(R.string.config_navi_default)).toString());

        naviSeekBar = (SeekBar) rootView.findViewById(R.id.seekbar_navi);
        naviSeekBar.setOnSeekBarChangeListener(this);

        return rootView;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Nothing extra is saved; every onResume reloads the values from the database.
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // A new database object is opened on each resume, and the listeners use it until onPause
        // closes it.
        database = new HeadgpsDatabase(getActivity());
        database.open();

        Cursor channelCursor = database.queryConfigChannel();
        // Only the row count matters here; it decides whether later writes update or insert.
        if (channelCursor.getCount() == 0) {
            channelCursor.close();
            hasChannelRecord = false;
        } else {
            channelCursor.close();
            hasChannelRecord = true;
        }

        Cursor naviCursor = database.queryNaviConfig();
        if (naviCursor.getCount() == 0) {
            naviCursor.close();
            hasNaviRecord = false;
        } else {
            naviCursor.close();
            hasNaviRecord = true;
        }

        Cursor cursorAccuracy = database.queryPosAccuary();
        // moveToFirst followed by isAfterLast handles an empty cursor, so with no row the current
        // value is kept.
        cursorAccuracy.moveToFirst();
        if (!cursorAccuracy.isAfterLast()) {
            String accuaryString = cursorAccuracy.getString(0);
            // A null column leaves channelAccuracy unchanged, so updateChannelButtons still falls
            // back to button 3.
            if (accuaryString != null) {
                channelAccuracy = accuaryString;
            }
        }
        cursorAccuracy.close();
        updateChannelButtons();

        Cursor channelPositionCursor = database.queryPosDistance();
        channelPositionCursor.moveToFirst();
        if (!channelPositionCursor.isAfterLast()) {
            hasChannelPosition = true;
            // The stored value is the raw progress; the displayed distance adds channelMin.
            int distance = channelPositionCursor.getInt(0);
            channelSeekBar.setProgress(distance);
            channelDesc.setText(new StringBuilder(String.valueOf(getString(R.string.config_position_desc2))).append(Integer.toString(distance
                    + channelMin)).toString());
        }
        channelPositionCursor.close();

        Cursor naviAccuracyCursor = database.queryNaviAccuary();
        naviAccuracyCursor.moveToFirst();
        if (!naviAccuracyCursor.isAfterLast()) {

            String accuaryString = naviAccuracyCursor.getString(0);

            if (accuaryString != null) {
                naviAccuracy = accuaryString;
            }
        }
        naviAccuracyCursor.close();
        updateNaviButtons();

        Cursor naviPositionCursor = database.queryNaviDistance();
        naviPositionCursor.moveToFirst();
        // Only the bar is set; naviDesc follows through onProgressChanged when the progress
        // changes.
        if (!naviPositionCursor.isAfterLast()) {
            int distance = naviPositionCursor.getInt(0);
            naviSeekBar.setProgress(distance);
        }
        naviPositionCursor.close();
    }

    @Override
    public final void onPause() {
        super.onPause();

        // The null check and reset mean a second pause without a resume does nothing.
        if (database != null) {
            database.close();
            database = null;
        }
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for drags and for programmatic setProgress calls. The channel text adds channelMin,
        // while the navigation text shows the progress as is.
        if (seekBar.equals(channelSeekBar)) {
            channelDesc.setText(new StringBuilder(String.valueOf(getString(R.string.config_position_desc2))).append(Integer.toString(channelMin + progress)).toString());
        }
        if (seekBar.equals(naviSeekBar)) {
            naviDesc.setText(new StringBuilder(String.valueOf(getString(R.string.config_position_desc4))).append(Integer.toString(progress)).toString());
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Saving happens when the finger lifts, not on every step of the drag.
        if (seekBar.equals(channelSeekBar)) {
            int progress = channelSeekBar.getProgress();
            if (hasChannelRecord) {
                // The distance fills the last argument with the others empty, the reverse of the
                // accuracy listeners.
                database.updateChannelConfig("", "", "", "", Integer.toString(progress));
            } else {
                database.insertChannelConfig("", "", "", "", Integer.toString(progress));
                hasChannelRecord = true;
            }

            // Tell the running service about the new distance.
            if (app.getFirstPendingDownload().equals("")) {
            } else {
                Intent myIntent = new Intent(getActivity(), HeadGpsService.class);
                Bundle myBundle = new Bundle();
                ArrayList<String> params = new ArrayList<String>();
                params.add("PositionService");
                params.add(Boolean.toString(true));
                myBundle.putStringArrayList("Request", params);
                // Unlike the Int Accuracy extra, Distance is sent as a string and includes the
                // channelMin offset.
                myBundle.putString("Distance", Integer.toString(channelMin + progress));
                myIntent.putExtras(myBundle);
                getActivity().startService(myIntent);
            }
        }
        if (seekBar.equals(naviSeekBar)) {
            int progress = naviSeekBar.getProgress();
            if (hasNaviRecord) {
                // The distance goes in the second argument with the first empty; the navigation
                // accuracy listeners fill the first and leave the second empty.
                database.updateNaviConfig("", Integer.toString(progress));
            } else {
                database.insertNaviConfig("", Integer.toString(progress));
                hasNaviRecord = true;
            }
        }
    }

}
