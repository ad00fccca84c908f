/*
 * Shows the waypoints stored on the device as a list under a header with a Return button. onCreate
 * reads the optional returnType argument, gets the DAO and creates the header view that
 * onCreateView expects ready, and each onResume reloads the list. Loading and deleting follow one
 * pattern: show a modal progress dialog, work on a thread, then let WayPointLocalHandler finish on
 * the UI thread through the package-visible fields.
 */
package com.kh.headgps.android.waypoint;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.kh.headgps.android.BaseFragment;
import com.kh.headgps.android.R;
import com.kh.headgps.android.View.TopBar;

public final class WayPointLocalFragment extends BaseFragment {

    private View rootView;
    ListView listView;
    String returnType = null;
    com.kh.headgps.android.db.WaypointDao wayPointManager;
    com.kh.headgps.android.View.WayPointAdapter listAdapter;
    ProgressDialog progressDialog;
    /**
     * Created with the fragment and holding it only weakly, so worker-thread messages are dropped
     * once the fragment is gone or detached.
     */
    WayPointLocalHandler handler = new WayPointLocalHandler(this);
    private LinearLayout headLayout = null;
    private TopBar headView = null;

    @Override
    public final View onCreateView(final LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.way_point_local_z, container, false);

        // headView is created in onCreate, which runs before onCreateView, so it is non-null here.
        headView.setShowRight(false);
        headView.setTitle(getString(R.string.LocalWayPoint));
        headView.setLeftText(getString(R.string.Return));
        headView.buildLayout();

        headView.getLeftButton().setOnClickListener(new BackClickListener(this));

        headLayout = (LinearLayout) rootView.findViewById(R.id.LayoutHead);
        headLayout.addView(headView);

        listView = (ListView) rootView.findViewById(R.id.mListView);
        listView.setOnItemClickListener(new LocalItemClickListener(this));
        listView.setOnItemLongClickListener(new LocalItemLongClickListener(this));
        return rootView;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.getString("returnType") != null) {
            returnType = bundle.getString("returnType");
        }
        wayPointManager = com.kh.headgps.android.db.WaypointDao.getInstance(getActivity());
        headView = new TopBar(getActivity());
    }

    @Override
    public final void onResume() {
        super.onResume();
        loadLocalWayPoints();
    }

    @Override
    public final void onPause() {
        // Dismissing here keeps the dialog from outliving the visible page; onResume shows a new
        // one when it reloads.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onPause();
    }

    final void loadLocalWayPoints() {
        String title = getResources().getString(R.string.LoadWayPointLocal);
        String message = getResources().getString(R.string.HeadGpsLoading);
        // The dialog is indeterminate and not cancelable, so the user waits until handler message
        // 0 or 1 dismisses it.
        progressDialog = ProgressDialog.show(getActivity(), title, message, true, false);
        new LoadListThread(this).start();
    }
}
