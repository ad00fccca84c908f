/*
 * Button click listener with an empty body, so the click itself changes nothing and the dialog's
 * own handling decides what happens.
 */
package com.kh.headgps.android.g;

import android.content.DialogInterface;

public final class DialogDismissListener implements
		android.content.DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// 不做任何处理，对话框自行关闭。
	}
}
