/*
 * Button listener that cancels the dialog it is attached to, whatever the button index passed in.
 */
package com.kh.headgps.android;

import android.content.DialogInterface;

/**
 * 类说明：对话框取消监听
 */
final class DialogCancelListener implements DialogInterface.OnClickListener{
	final HeadGpsHomeFragment owner;
	
	DialogCancelListener(HeadGpsHomeFragment owner){
		this.owner=owner;
	}
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
