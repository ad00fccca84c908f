/*
 * Click listener that finishes the activity held by the given AgreementDetail when its view is
 * tapped.
 */
package com.kh.headgps.android;

import android.view.View;

final class AgreementCloseListener implements View.OnClickListener {
	final AgreementDetail activity;

	AgreementCloseListener(AgreementDetail activity) {
		this.activity = activity;
	}

	@Override
    public final void onClick(View view) {
		activity.activity.finish();
	}

}
