/*
 * Gathers the channel currently shown by ModifyChannelFragment into a Bundle and opens
 * WayPointShareFragment with it. The password comes from the local database and the type code is
 * derived from the type label. The name and times are read straight from the fragment's views at
 * click time, so unsaved edits are included.
 */
package com.kh.headgps.android.channel;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.kh.headgps.android.R;
import com.kh.headgps.android.export.PageNavigator;
import com.kh.headgps.android.waypoint.WayPointShareFragment;

/**
 * 分享按鈕點擊事件
 */
final class ChannelInfoClickListener implements View.OnClickListener {
	/**
	 * Owning fragment; its database, views and channelId are read anew on every click.
	 */
	final ModifyChannelFragment fragment;
	
	/**
	 * 建構子
	 * @param fragment ModifyChannelFragment
	 */
	ChannelInfoClickListener(ModifyChannelFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		// 頻道密碼
		String channelpass = "";
		
		// 頻道類型
		String type = "";

		// 查詢頻道密碼是否存在
		Cursor cursor = fragment.database.queryChannelPassword();
		cursor.moveToFirst();
		// Only the first row is used; an empty cursor leaves the password as an empty string.
		if (!cursor.isAfterLast()) {
			channelpass = cursor.getString(0);
		}
		cursor.close();
		
		// 頻道類型
		if(fragment.typeView.getText().toString().equals(fragment.getString(R.string.active_channel_channel_type_fix_default))) {
			// 加密頻道
			type = "1";
		} else {
			// 標準頻道
			type = "2";
		}
		
		// The type is "1" only when the label equals the fix_default string exactly; any other
		// text, including an empty label, gives "2".
		Bundle bundle = new Bundle();
		bundle.putString("mType", "channel");
		bundle.putString("mChannelid",fragment.channelId);
		bundle.putString("mChannelname",fragment.nameInput.getText().toString());
		bundle.putString("mChannelpass",channelpass);
		bundle.putString("mChannelType",type);
		bundle.putString("mChannelOpenTime",fragment.openTimeView.getText().toString());
		bundle.putString("mChannelCloseTime",fragment.closeTimeView.getText().toString());
		// Passing true is the same flag every listener here gives PageNavigator.addFragment.
		PageNavigator.addFragment(fragment.getActivity(),new WayPointShareFragment(),bundle,true);
	}
}
