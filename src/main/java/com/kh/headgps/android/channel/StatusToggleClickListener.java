/*
 * Handles a tap on the channel status toggle: it flips statusFlag between "0" and "1" and then
 * always sends the new state to the server.
 */
package com.kh.headgps.android.channel;

import android.view.View;
import android.widget.ToggleButton;

/**
 * "頻道狀態" ToggleButton點擊事件
 */
final class StatusToggleClickListener implements View.OnClickListener {
	final ModifyChannelFragment fragment;
	
	/**
	 * 建構子
	 * @param fragment ModifyChannelFragment
	 */
	StatusToggleClickListener(ModifyChannelFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(View v) {
		// 開啟頻道
		if (((ToggleButton) v).isChecked()) {
           if(fragment.statusFlag.equals("0")) {
        	   fragment.statusFlag = "1";
           }
                    	
		// 關閉頻道    
		} else {
           if(fragment.statusFlag.equals("1")) {
        	   fragment.statusFlag = "0";
        	}
		}
                    	
		// This is sent on every tap, whatever statusFlag held.
		fragment.submitStatusChange();
	}
}
