/*
 * Shows the offline city maps with their download states, lets the user pick one by typing or
 * tapping, and starts its download through a background service. onActivityCreated loads the city
 * arrays and the DAO. onResume rebuilds the list on a worker thread, syncs serviceRunning with the
 * system and registers the progress receiver, which onPause unregisters. The package-private
 * fields are state shared with the listener, loader, handler and receiver classes that hold this
 * fragment as owner.
 */
package com.kh.headgps.android.settings;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kh.headgps.android.BaseFragment;
import com.kh.headgps.android.R;
import com.kh.headgps.android.View.OfflineMapAdapter;
import com.kh.headgps.android.View.TopBar;
import com.kh.headgps.android.db.OfflineMapDao;
import com.kh.headgps.android.export.GpsUtil;

import java.util.List;
import java.util.Map;

public final class OfflineMapFragment extends BaseFragment {
	private TopBar adBanner = null;
	OfflineMapDao offlineMapManager = null;
	/**
	 * cityNames from the city resource and cityPaths from cityAdV2 are matched by index.
	 */
	String[] cityNames = null;
	String[] cityPaths = null;
	/**
	 * Set by the search and list click listeners and by the start button; cleared when a start
	 * finds no match.
	 */
	Map selectedMap = null;
	String downloadUrl = null;
	String mapPath = null;
	String mapDisplayName = null;
	int downloadId = 0;
	/**
	 * Set on confirm; cleared by cancel and by success or error broadcasts; read back from the
	 * system in onResume.
	 */
	boolean serviceRunning = false;
	private DownloadProgressReceiver downloadReceiver = null;
	List mapList;
	/**
	 * A scratch entry that the loader reuses for each city before adding it to mapList.
	 */
	Map mapEntry;
	ListView offlineList = null;
	/**
	 * Gates the handler's map-type prompt. Only onActivityCreated sets it true and onPause clears
	 * it, so after a pause the prompt is not offered again.
	 */
	boolean active = true;
	ProgressDialog progressDialog = null;
	/**
	 * The handler is created with the fragment, so it runs on the looper of the thread that
	 * constructs the fragment.
	 */
	Handler handler = new OfflineMapHandler(this);
	private View rootView = null;
	private LinearLayout headLayout = null;

	AutoCompleteTextView citySearchInput = null;
	Button startButton = null;
	ProgressBar downloadBar = null;
	TextView titleText = null;
	TextView statusText = null;
	OfflineMapAdapter mapAdapter = null;

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.offlinemap_layout, container, false);

		adBanner = new TopBar(getActivity());
		adBanner.setTitle(getString(R.string.amapVDown));
		adBanner.setLeftText(getString(R.string.agree_back));
		adBanner.buildLayout();
		adBanner.getLeftButton().setOnClickListener(new OnBackClickListener(this));

		headLayout = (LinearLayout) rootView.findViewById(R.id.LayoutHead);
		headLayout.addView(adBanner);

		offlineList = (ListView) rootView.findViewById(R.id.offlineList);
		citySearchInput = (AutoCompleteTextView) rootView.findViewById(R.id.findCity);
		startButton = (Button) rootView.findViewById(R.id.btnStart);
		titleText = (TextView) rootView.findViewById(R.id.tv);
		downloadBar = (ProgressBar) rootView.findViewById(R.id.downloadbar);
		// The maximum is 100 because the receiver writes updateCount straight in as the bar
		// position.
		downloadBar.setMax(100);
		statusText = (TextView) rootView.findViewById(R.id.tvStatus);
		cityNames = getActivity().getResources().getStringArray(R.array.city);
		ArrayAdapter listAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_dropdown_item_1line, cityNames);
		citySearchInput.setAdapter(listAdapter);
		citySearchInput.setThreshold(1);
		citySearchInput.setOnItemClickListener(new OnCitySearchItemClickListener(this));
		offlineList.setOnItemClickListener(new OnMapListItemClickListener(this));
		startButton.setOnClickListener(new OnStartDownloadClickListener(this));
		
		return rootView;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		offlineMapManager = new OfflineMapDao(getActivity());
		cityNames = getActivity().getResources().getStringArray(R.array.city);
		cityPaths = getActivity().getResources().getStringArray(R.array.cityAdV2);
		active = true;
	}

	@Override
	public final void onResume() {
		loadMapList();
		ActivityManager manager = (ActivityManager) getActivity()
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Searches up to 200 running services for the download service by class name, so the
		// button state survives leaving and returning mid-download.
		serviceRunning = GpsUtil
				.isServiceRunning(
						manager.getRunningServices(200),
						"com.kh.headgps.android.HeadGpsDownLoadService");
		if (serviceRunning) {
			startButton.setEnabled(false);
		} else {
			startButton.setEnabled(true);
		}
		downloadReceiver = new DownloadProgressReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.kh.headgps.android.service.download");
		// Paired with the unregister in onPause, so progress reaches the views only while the
		// fragment is resumed.
		getActivity().registerReceiver(downloadReceiver, filter);

		super.onResume();
	}

	@Override
	public final void onPause() {
		getActivity().unregisterReceiver(downloadReceiver);
		super.onPause();
		active = false;
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();

	}

	// Builds the city list on a worker thread; the handler installs the adapter when done.
	final void loadMapList() {
		// A new cancelable dialog is made on each call (from onResume and the receiver), and the
		// handler's message 0 dismisses it.
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getString(R.string.HeadGpsLoading));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.show();
		new Thread(new MapListLoader(this)).start();

	}

	
}
