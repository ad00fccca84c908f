/*
 * Loads a waypoint or track file and hands parsing to background threads. ParseThread, SaveThread
 * and CountThread read and write this class's fields directly. c copies the arguments, l starts a
 * load, and n clears resumed, so running threads stop building points and send no progress or done
 * messages. A path argument is parsed as it is. A content type instead makes SaveThread write the
 * static fileStream to storage and then parse that copy.
 */
package com.kh.headgps.android.waypoint;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kh.headgps.android.BaseFragment;
import com.kh.headgps.android.HeadGpsApplication;
import com.kh.headgps.android.HeadGpsHomeFragment;
import com.kh.headgps.android.R;
import com.kh.headgps.android.data.Document;
import com.kh.headgps.android.export.PageNavigator;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

public final class ReadFileFragment extends BaseFragment {
	String contentType = null;
	/**
	 * The field is static, so SaveThread reads it without an instance, and each creation that
	 * carries "fis" bytes replaces the stream for all instances.
	 */
	public static InputStream fileStream = null;
	String streamType = null;
	String filePath = null;
	String typeInt = null;
	Boolean firstTimeLoad = false;
	boolean mapBoolean = false;
	String navigationString = null;
	HeadGpsApplication app;
	WaypointFileManager fileLoader;
	File file = null;
	String fileContent = null;
	Document document = null;
	boolean parsing = true;
	/**
	 * Reset to zero in l and raised by each CountThread as points are built.
	 */
	int sentCount = 0;
	int lineCount;
	boolean resumed = true;
	TextView textView;
	private View rootView;
	boolean loadFromFile = true;
	WayPointLoadHandler handler = new WayPointLoadHandler(this);

	final void loadFile() {
		new ParseThread(this).start();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.read_the_file_layout, container, false);
		textView = (TextView) rootView.findViewById(R.id.tvRead);
		return rootView;
	}

	@Override
	public final void c(Bundle savedInstanceState) {
		super.c(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			if (bundle.getString("strFilePath") != null) {
				filePath = bundle.getString("strFilePath");
			}
			firstTimeLoad = bundle.getBoolean("bFirstTimeLoad", false);
			mapBoolean = bundle.getBoolean("mapBoolean", false);
			if (bundle.getString("navigationString") != null) {
				navigationString = bundle.getString("navigationString");
			}
			if (bundle.getString("contentType") != null) {
				contentType = bundle.getString("contentType");
			}
			if ((bundle.getByteArray("fis")) != null) {
				fileStream = new ByteArrayInputStream(bundle.getByteArray("fis"));
			}
			if (bundle.getString("streamType") != null) {
				streamType = bundle.getString("streamType");
			}
			if (bundle.getString("strTypeInt") != null) {
				typeInt = bundle.getString("strTypeInt");
			}
		}
		app = (HeadGpsApplication) getActivity().getApplication();
		this.fileLoader = new WaypointFileManager(getActivity());
	}

	@Override
	public final void l() {
		resumed = true;
		sentCount = 0;
		// When loadFromFile is false, nothing is loaded and the home fragment is shown instead.
		if (loadFromFile) {
			if (filePath != null) {
				file = new File(filePath);
				loadFile();
			}
			if (typeInt != null) {
				firstTimeLoad = false;
			}
			// With both a path and a content type set, the path is parsed and SaveThread also
			// saves and parses the stream.
			if (contentType != null) {
				new SaveThread(this).start();
				firstTimeLoad = true;
			}
		} else {
			PageNavigator.addFragment(getActivity(), new HeadGpsHomeFragment(), false);
		}
		super.l();
	}

	@Override
	public final void n() {
		resumed = false;
		super.n();
	}
}
