/*
 * Switches the share screen to SMS mode: setting smsMode makes sendShare build text links instead
 * of files, and the SMS background is shown.
 */
package com.kh.headgps.android.waypoint;

import android.view.View;

import com.kh.headgps.android.R;

final class ShareMailSmsClickListener implements View.OnClickListener{

final WayPointShareFragment host;

ShareMailSmsClickListener(WayPointShareFragment fragment) {
    host = fragment;
}

@Override
public final void onClick(View v) {
    host.smsMode = true;
    host.mailSmsLayout.setBackgroundResource(R.drawable.share_sms_background);
    }
}
