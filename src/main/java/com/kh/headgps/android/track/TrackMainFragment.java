/*
 * Builds the track home screen. Method a inflates the layout and adds a TopBar whose left button
 * is labelled with the management string. It then labels five tiles from string resources, sizes
 * and places each tile and the line layer in scaled units, and gives each tile its own click
 * listener. The tiles lead to track settings, the local track list, a new track, shared tracks and
 * search, and the left bar button adds SecondFragment. Method c calls the superclass hook and then
 * checks for optional arguments.
 */
package com.kh.headgps.android.track;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kh.headgps.android.BaseFragment;
import com.kh.headgps.android.R;
import com.kh.headgps.android.View.TopBar;
import com.kh.headgps.android.export.DensityUtil;

/**
 * 轨迹主界面Fragment
 * 显示轨迹相关功能入口，包括本地轨迹、新建轨迹、分享轨迹等
 */
public class TrackMainFragment extends BaseFragment {
    /** 顶部布局 */
    private LinearLayout headLayout = null;

    /** 根视图 */
    private View rootView;

    /** 顶部标题栏 */
    private TopBar titleBar = null;

    /** 线条布局 */
    private LinearLayout lineLayout = null;

    /** 设置布局 */
    private LinearLayout settingLayout = null;

    /** 本地轨迹布局 */
    private LinearLayout localLayout = null;

    /** 新建轨迹布局 */
    private LinearLayout newLayout = null;

    /** 分享轨迹布局 */
    private LinearLayout shareLayout = null;

    /** 搜索布局 */
    private LinearLayout searchLayout = null;

    /** 各布局对应的文本视图 */
    private TextView settingText = null;
    private TextView localText = null;
    private TextView newText = null;
    private TextView shareText = null;
    private TextView searchText = null;

    // 创建视图
    @Override
    public final View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 加载布局
        rootView = inflater.inflate(R.layout.way_point_main_z, container, false);

        // 初始化顶部栏
        titleBar = new TopBar(this.getActivity());
        // Show-right, title and left text are all set before buildLayout, and the left button is
        // fetched only after that call, so the listener goes onto the built button.
        titleBar.setShowRight(false);
        titleBar.setTitle(getString(R.string.Track));
        titleBar.setLeftText(getString(R.string.management));
        titleBar.buildLayout();

        // 设置左键点击监听器
        titleBar.getLeftButton().setOnClickListener(new MapManageClickListener(this));

        // 将顶部栏添加到布局
        headLayout = (LinearLayout) rootView.findViewById(R.id.LayoutHead);
        // The bar is created in code and placed inside the LayoutHead container of the inflated
        // view.
        headLayout.addView(titleBar);

        // 初始化各布局对应的文本视图并设置文本
        settingText = (TextView) rootView.findViewById(R.id.settingwpTv);
        localText = (TextView) rootView.findViewById(R.id.localwpTv);
        newText = (TextView) rootView.findViewById(R.id.newwpTv);
        shareText = (TextView) rootView.findViewById(R.id.sharewpTv);
        searchText = (TextView) rootView.findViewById(R.id.searchwpTv);
        settingText.setText(getString(R.string.SettingsTrackNew));
        localText.setText(getString(R.string.LocalTrackNew));
        newText.setText(getString(R.string.recordTrackNew));
        shareText.setText(getString(R.string.ShareTrackNew));
        searchText.setText(getString(R.string.SearchTrackNew));

        // 设置线条布局尺寸
        lineLayout = (LinearLayout) rootView.findViewById(R.id.lineLinear);
        // This cast, like each one for the tiles below, expects the view's parent to be a
        // RelativeLayout; with any other parent it throws ClassCastException and the screen is not
        // built.
        RelativeLayout.LayoutParams lineParams = (RelativeLayout.LayoutParams) lineLayout.getLayoutParams();
        // alignWithParent makes a relative rule fall back to the parent edge when the anchor view
        // it names is missing.
        lineParams.alignWithParent = true;
        // Every size and margin goes through DensityUtil.scaleSize with a raw number and the
        // activity, so the pixel result depends on the device; the line layer uses 528 by 624.
        lineParams.width = DensityUtil.scaleSize(this.getActivity(), 528);
        lineParams.height = DensityUtil.scaleSize(this.getActivity(), 624);
        lineLayout.setLayoutParams(lineParams);

        // 设置设置布局
        settingLayout = (LinearLayout) rootView.findViewById(R.id.settingwpLinear);
        // Settings tile is 210 by 210 with right margin 135 and top margin 90, all scaled; a click
        // opens TrackSettingFragment.
        settingLayout.setBackgroundResource(R.drawable.trackmain_setting_selected_z);
        RelativeLayout.LayoutParams settingParams = (RelativeLayout.LayoutParams) settingLayout.getLayoutParams();
        settingParams.alignWithParent = true;
        settingParams.width = DensityUtil.scaleSize(this.getActivity(), 210);
        settingParams.height = DensityUtil.scaleSize(this.getActivity(), 210);
        settingParams.rightMargin = DensityUtil.scaleSize(this.getActivity(), 135);
        settingParams.topMargin = DensityUtil.scaleSize(this.getActivity(), 90);
        settingLayout.setLayoutParams(settingParams);
        settingLayout.setOnClickListener(new SettingsClickListener(this));

        // 设置本地轨迹布局
        localLayout = (LinearLayout) rootView.findViewById(R.id.localwpLinear);
        // Local tile is 260 by 260 with left margin 130 and top margin 315; a click opens
        // TrackListFragment with returnType TrackMain.
        localLayout.setBackgroundResource(R.drawable.trackmain_local_selected_z);
        RelativeLayout.LayoutParams localParams = (RelativeLayout.LayoutParams) localLayout.getLayoutParams();
        localParams.alignWithParent = true;
        localParams.width = DensityUtil.scaleSize(this.getActivity(), 260);
        localParams.height = DensityUtil.scaleSize(this.getActivity(), 260);
        localParams.leftMargin = DensityUtil.scaleSize(this.getActivity(), 130);
        localParams.topMargin = DensityUtil.scaleSize(this.getActivity(), 315);
        localLayout.setLayoutParams(localParams);
        localLayout.setOnClickListener(new TrackListClickListener(this));

        // 设置新建轨迹布局
        newLayout = (LinearLayout) rootView.findViewById(R.id.newwpLinear);
        // New-track tile is 270 by 270, the largest of the five, with right margin 30 and top
        // margin 415; a click starts a map activity chosen by whether maps exist.
        newLayout.setBackgroundResource(R.drawable.trackmain_new_selected_z);
        RelativeLayout.LayoutParams newParams = (RelativeLayout.LayoutParams) newLayout.getLayoutParams();
        newParams.alignWithParent = true;
        newParams.width = DensityUtil.scaleSize(this.getActivity(), 270);
        newParams.height = DensityUtil.scaleSize(this.getActivity(), 270);
        newParams.rightMargin = DensityUtil.scaleSize(this.getActivity(), 30);
        newParams.topMargin = DensityUtil.scaleSize(this.getActivity(), 415);
        newLayout.setLayoutParams(newParams);
        newLayout.setOnClickListener(new NewTrackClickListener(this));

        // 设置分享轨迹布局
        shareLayout = (LinearLayout) rootView.findViewById(R.id.sharewpLinear);
        // Share tile is 260 by 260 with left margin 35 and bottom margin 130; its listener, named
        // LocalTrackClickListener, opens SharedTrackFragment after the login check.
        shareLayout.setBackgroundResource(R.drawable.trackmain_share_selected_z);
        RelativeLayout.LayoutParams shareParams = (RelativeLayout.LayoutParams) shareLayout.getLayoutParams();
        shareParams.alignWithParent = true;
        shareParams.width = DensityUtil.scaleSize(this.getActivity(), 260);
        shareParams.height = DensityUtil.scaleSize(this.getActivity(), 260);
        shareParams.leftMargin = DensityUtil.scaleSize(this.getActivity(), 35);
        shareParams.bottomMargin = DensityUtil.scaleSize(this.getActivity(), 130);
        shareLayout.setLayoutParams(shareParams);
        shareLayout.setOnClickListener(new LocalTrackClickListener(this));

        // 设置搜索布局
        searchLayout = (LinearLayout) rootView.findViewById(R.id.searchwpLinear);
        // Search tile is 230 by 230 with right margin 30 and bottom margin 50; a click opens
        // SearchFragment.
        searchLayout.setBackgroundResource(R.drawable.trackmain_search_selected_z);
        RelativeLayout.LayoutParams searchParams = (RelativeLayout.LayoutParams) searchLayout.getLayoutParams();
        searchParams.alignWithParent = true;
        searchParams.width = DensityUtil.scaleSize(this.getActivity(), 230);
        searchParams.height = DensityUtil.scaleSize(this.getActivity(), 230);
        searchParams.rightMargin = DensityUtil.scaleSize(this.getActivity(), 30);
        searchParams.bottomMargin = DensityUtil.scaleSize(this.getActivity(), 50);
        searchLayout.setLayoutParams(searchParams);
        searchLayout.setOnClickListener(new SearchTrackClickListener(this));

        return rootView;
    }

    @Override
    public final void c(Bundle savedInstanceState) {
        // The BaseFragment version of c runs before this class checks its arguments.
        super.c(savedInstanceState);
        Bundle args = getArguments();
        // Arguments are optional, and with none passed c does nothing more.
        if (args != null) {
            args.getString("label");
        }
    }
}
