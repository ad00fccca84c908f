/*
 * Click listener that starts the new-track map activity through PageNavigator.startMapActivity,
 * with no extra data and true as the last flag.
 */
package com.kh.headgps.android.track;

import android.view.View;

import com.kh.headgps.android.export.MapUtil;
import com.kh.headgps.android.export.PageNavigator;

// 新建轨迹点击监听器
final class NewTrackClickListener implements View.OnClickListener {
    final TrackMainFragment fragment;

    NewTrackClickListener(TrackMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (MapUtil.hasNoMaps(fragment.getActivity())) {
            // When MapUtil.hasNoMaps is true, TrackNew goes first; otherwise TrackNewMapAbc fills
            // both of the first two slots. TrackNewOpenStreetMap stays third in both cases.
            PageNavigator.startMapActivity(fragment.getActivity(), null,
                    TrackNew.class, TrackNewMapAbc.class, TrackNewOpenStreetMap.class, true);
        } else {
            PageNavigator.startMapActivity(fragment.getActivity(), null,
                    TrackNewMapAbc.class, TrackNewMapAbc.class, TrackNewOpenStreetMap.class, true);
        }
    }
}
