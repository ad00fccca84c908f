/*
 * On click, clears the owner's map-type selection and marks the openstreetMap/cycle entry
 * selected. It saves that entry, closes the dialog and then calls onStopHook.
 */
package com.kh.headgps.android.map;

import android.view.View;

import com.kh.headgps.android.View.MapTypeDialog;
import com.kh.headgps.android.geo.MapCenter;

/**
 * 选择 OpenStreetMap 的 cycle 地图并关闭对话框
 */
final class CycleMapClickListener implements View.OnClickListener {
	private final MapTypeDialog dialog;
	final MapAbc owner;

	CycleMapClickListener(MapAbc owner, MapTypeDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View paramView) {
		this.owner.mapConfig.clearSelection();
		// The result is used without a null check, so mapConfig must contain this entry.
		MapCenter localMapCenter = this.owner.mapConfig.findMapType("openstreetMap", "cycle");
		localMapCenter.setSelected(1);
		this.owner.mapConfig.save(localMapCenter);
		this.dialog.dismiss();
		this.owner.onStopHook();
	}
}
