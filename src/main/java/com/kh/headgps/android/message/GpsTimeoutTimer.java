package com.kh.headgps.android.message;

import android.os.CountDownTimer;
import android.widget.Toast;

import com.kh.headgps.android.R;

/**
 * <li>Countdown for the location timeout</li>
 * 
 */
final class GpsTimeoutTimer extends CountDownTimer {
	GpsTimeoutTimer(final MessageGaoMap gaoMap) {
		super(90000, 1000);
		this.gaoMap = gaoMap;
	}

	@Override
	public final void onFinish() {

		if (this.gaoMap.progressDialog.isShowing()) {
			this.gaoMap.progressDialog.dismiss();
		}
		if (this.gaoMap.isLoading) {
			// stop locating
			this.gaoMap.stopGpsService();

			// show the timeout notice
			if (!this.gaoMap.self.isFinishing()) {
				Toast.makeText(this.gaoMap.self,
						this.gaoMap.getString(R.string.GpsTimeoutError),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public final void onTick(long millisUntilFinished) {
	}

	final MessageGaoMap gaoMap;
}
