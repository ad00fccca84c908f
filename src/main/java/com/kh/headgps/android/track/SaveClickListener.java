/*
 * Handles the Return button of the track setting screen. If a wheel scroll has finished
 * (pendingValue is not -1), it stores that 1-based track type under TrackSettingValue in the
 * HeadGps preferences. It then opens TrackMainFragment when the fragment's whetherValue is true,
 * and ConfigFragment otherwise.
 */
package com.kh.headgps.android.track;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.kh.headgps.android.export.PageNavigator;
import com.kh.headgps.android.settings.ConfigFragment;

//设置布局内返回按钮监听
	final class SaveClickListener implements View.OnClickListener {
		final TrackSettingFragment fragment;

		SaveClickListener(TrackSettingFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public final void onClick(View view) {
			if (fragment.pendingValue != -1) {
				SharedPreferences shareprefs = fragment.getActivity()
						.getSharedPreferences("HeadGps", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = shareprefs.edit();
				editor.putInt("TrackSettingValue", fragment.pendingValue);
				editor.commit();
			}
			if (fragment.whetherValue) {
				PageNavigator.addFragment(fragment.getActivity(),
						new TrackMainFragment(), false);
			} else {
				 PageNavigator.addFragment(fragment.getActivity(),
				 new ConfigFragment(), false);
			}
		}
	}
