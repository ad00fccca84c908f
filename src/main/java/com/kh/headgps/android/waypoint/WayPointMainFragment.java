/*
 * Builds the waypoint main page: a header whose left button opens SecondFragment while no user
 * name is set, and five tiles wired to their own navigating click listeners. The tiles are
 * settings, local list, new, share and search. Each tile's size and margins are set in code from
 * dp values, overriding what the layout file gives.
 */
package com.kh.headgps.android.waypoint;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.kh.headgps.android.BaseFragment;
import com.kh.headgps.android.R;
import com.kh.headgps.android.View.TopBar;
import com.kh.headgps.android.export.DensityUtil;

public final class WayPointMainFragment extends BaseFragment {

    private View rootView;
    private LinearLayout headLayout = null;
    private TopBar headView = null;
    private LinearLayout lineLayout = null;
    private LinearLayout settingLayout = null;
    private LinearLayout localLayout = null;
    private LinearLayout newLayout = null;
    private LinearLayout shareLayout = null;
    private LinearLayout searchLayout = null;
    /**
     * Package-visible so HeaderClickListener can read it; while it is null the header button opens
     * SecondFragment.
     */
    String userName = null;

    @Override
    public final View onCreateView(final LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.way_point_main_z, container, false);

        // Unlike in WayPointLocalFragment, the header is built here in onCreateView, so each
        // recreated view gets a fresh TopBar.
        headView = new TopBar(getActivity());
        headView.setShowRight(false);
        headView.setTitle(getString(R.string.WayPoint));
        headView.setLeftText(getString(R.string.management));
        headView.buildLayout();

        headView.getLeftButton().setOnClickListener(new HeaderClickListener(this));

        headLayout = (LinearLayout) rootView.findViewById(R.id.LayoutHead);
        headLayout.addView(headView);

        lineLayout = (LinearLayout) rootView.findViewById(R.id.lineLinear);
        // The cast requires each tile's parent in the layout to be a RelativeLayout; any other
        // parent type makes this throw ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lineLayout.getLayoutParams();
        // alignWithParent makes a relative rule fall back to the parent's edge when its anchor
        // view is missing or gone.
        params.alignWithParent = true;
        // Sizes are given in dp for DensityUtil.dpToPx. If it scales by display density, 528 dp
        // becomes 1056 px on a density-2.0 screen.
        params.width = DensityUtil.dpToPx(getActivity(), 528);
        params.height = DensityUtil.dpToPx(getActivity(), 624);
        // Setting the params back requests a new layout, so the changed values take effect;
        // changing the object alone does not.
        lineLayout.setLayoutParams(params);

        settingLayout = (LinearLayout) rootView.findViewById(R.id.settingwpLinear);
        params = (RelativeLayout.LayoutParams) settingLayout.getLayoutParams();
        params.alignWithParent = true;
        params.width = DensityUtil.dpToPx(getActivity(), 210);
        params.height = DensityUtil.dpToPx(getActivity(), 210);
        // Each tile sets only the margins for the sides it is placed against, such as right and
        // top here or left and top for the local tile.
        params.rightMargin = DensityUtil.dpToPx(getActivity(), 135);
        params.topMargin = DensityUtil.dpToPx(getActivity(), 90);
        settingLayout.setLayoutParams(params);
        settingLayout.setOnClickListener(new SettingClickListener(this));

        localLayout = (LinearLayout) rootView.findViewById(R.id.localwpLinear);
        params = (RelativeLayout.LayoutParams) localLayout.getLayoutParams();
        params.alignWithParent = true;
        params.width = DensityUtil.dpToPx(getActivity(), 276);
        params.height = DensityUtil.dpToPx(getActivity(), 276);
        params.leftMargin = DensityUtil.dpToPx(getActivity(), 130);
        params.topMargin = DensityUtil.dpToPx(getActivity(), 315);
        localLayout.setLayoutParams(params);
        // The local list is the only tile opened with false as PageNavigator's last flag, and it
        // passes returnType so that list can come back here.
        localLayout.setOnClickListener(new LocalClickListener(this));

        newLayout = (LinearLayout) rootView.findViewById(R.id.newwpLinear);
        params = (RelativeLayout.LayoutParams) newLayout.getLayoutParams();
        params.alignWithParent = true;
        params.width = DensityUtil.dpToPx(getActivity(), 280);
        params.height = DensityUtil.dpToPx(getActivity(), 280);
        params.rightMargin = DensityUtil.dpToPx(getActivity(), 30);
        params.topMargin = DensityUtil.dpToPx(getActivity(), 415);
        newLayout.setLayoutParams(params);
        newLayout.setOnClickListener(new NewClickListener(this));

        shareLayout = (LinearLayout) rootView.findViewById(R.id.sharewpLinear);
        params = (RelativeLayout.LayoutParams) shareLayout.getLayoutParams();
        params.alignWithParent = true;
        params.width = DensityUtil.dpToPx(getActivity(), 250);
        params.height = DensityUtil.dpToPx(getActivity(), 250);
        params.leftMargin = DensityUtil.dpToPx(getActivity(), 35);
        params.bottomMargin = DensityUtil.dpToPx(getActivity(), 130);
        shareLayout.setLayoutParams(params);
        // Navigation to the share page also depends on a login check inside ShareClickListener.
        shareLayout.setOnClickListener(new ShareClickListener(this));

        searchLayout = (LinearLayout) rootView.findViewById(R.id.searchwpLinear);
        params = (RelativeLayout.LayoutParams) searchLayout.getLayoutParams();
        params.alignWithParent = true;
        params.width = DensityUtil.dpToPx(getActivity(), 216);
        params.height = DensityUtil.dpToPx(getActivity(), 216);
        params.rightMargin = DensityUtil.dpToPx(getActivity(), 30);
        params.bottomMargin = DensityUtil.dpToPx(getActivity(), 50);
        searchLayout.setLayoutParams(params);
        searchLayout.setOnClickListener(new SearchClickListener(this));
        return rootView;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            bundle.getString("label");
        }
    }
}
