/*
 * Click handler that closes its owning TimePickerFragment by popping the top entry off the
 * activity's fragment back stack.
 */
package com.kh.headgps.android.export;

import android.view.View;

final class TimePickerCancelListener implements View.OnClickListener{
	
	final TimePickerFragment owner;

	TimePickerCancelListener(TimePickerFragment maincf) {
		owner = maincf;
	}
	
	@Override
	public final void onClick(View v) {
		owner.getActivity().getSupportFragmentManager().popBackStack();
	}

}
