package com.kh.headgps.android.track;

import android.os.Bundle;
import android.view.View;

import com.kh.headgps.android.export.PageNavigator;
import com.kh.headgps.android.waypoint.ReadFileFragment;

//统计布局内返回按钮监听
	final class StatisticsClickListener implements View.OnClickListener {
		final TrackStatisticsFragment fragment;

		StatisticsClickListener(TrackStatisticsFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View view) {
			// Returns to ReadFileFragment with the same file path, which is null if no label
			// was given, and bFirstTimeLoad set to false.
			Bundle bundle = new Bundle();
			bundle.putString("strFilePath", fragment.filePath);
			bundle.putBoolean("bFirstTimeLoad", false);
			PageNavigator.addFragment(fragment.getActivity(),
					new ReadFileFragment(), bundle, false);
		}

	}
