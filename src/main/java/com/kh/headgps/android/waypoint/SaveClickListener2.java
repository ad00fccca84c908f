/*
 * Any click shows a "Save" toast through ToastUtil on the owner fragment's activity, and does
 * nothing else.
 */
package com.kh.headgps.android.waypoint;

import android.view.View;

import com.kh.headgps.android.export.ToastUtil;

final class SaveClickListener2 implements View.OnClickListener
{
	final WayPointShareFragment owner;

	SaveClickListener2(WayPointShareFragment fragment)
	{
		owner = fragment;
	}

	public void onClick(View view)
	{
		ToastUtil.showToast(owner.getActivity(), "Save");
	}
}
