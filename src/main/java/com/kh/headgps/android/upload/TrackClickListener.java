/*
 * Opens the track list from the upload screen, but only after AppUtils confirms the user is logged
 * in. It passes a returnType of UploadFragment in the new fragment's arguments.
 */
package com.kh.headgps.android.upload;

import android.os.Bundle;
import android.view.View;

import com.kh.headgps.android.export.AppUtils;
import com.kh.headgps.android.export.PageNavigator;
import com.kh.headgps.android.track.TrackListFragment;

final class TrackClickListener implements View.OnClickListener
{
  TrackClickListener(UploadFragment uploadfragment)
  {
    this.fragment = uploadfragment;
  }

  public void onClick(View view)
  {
    if (AppUtils.checkLoginOrPrompt(this.fragment.getActivity()))
    {
      Bundle bundle = new Bundle();
      bundle.putString("returnType", "UploadFragment");
      // This listener passes false as PageNavigator's last argument, while the waypoint and home
      // listeners pass true.
      PageNavigator.addFragment(fragment.getActivity(), new TrackListFragment(), bundle, false);
    }
  }


  final UploadFragment fragment;
}
