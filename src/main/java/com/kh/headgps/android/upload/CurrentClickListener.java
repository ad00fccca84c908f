/*
 * Starts locating a waypoint from the upload screen. On each tap it asks
 * AppUtils.checkLoginOrPrompt about the fragment's activity, and only when that returns true does
 * it hand that activity to a new WayPointActivity and call startLocating.
 */
package com.kh.headgps.android.upload;

import android.view.View;

import com.kh.headgps.android.export.AppUtils;
import com.kh.headgps.android.waypoint.WayPointActivity;

final class CurrentClickListener implements View.OnClickListener
{
  CurrentClickListener(UploadFragment uploadfragment)
  {
    this.fragment = uploadfragment;
  }

  public void onClick(View view)
  {
    if (AppUtils.checkLoginOrPrompt(this.fragment.getActivity()))
    {
      WayPointActivity waypoint = new WayPointActivity(this.fragment.getActivity());
      waypoint.startLocating();
    }
  }

  final UploadFragment fragment;
}
