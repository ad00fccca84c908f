/*
 * Handles the submit button on AddressInputFragment by choosing among three paths. Blank input
 * shows an error alert. With a network, it shows a progress dialog and starts a GeocodeThread
 * whose reply reaches the fragment's handler. Without one, it clears geocodeResult and runs the
 * export thread, which then reports message 2.
 */
package com.kh.headgps.android.waypoint;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;

import com.kh.headgps.android.R;
import com.kh.headgps.android.net.HttpFetcher;

import org.apache.http.client.ResponseHandler;

final class SubmitClickListener implements View.OnClickListener {
	final AddressInputFragment owner;

	SubmitClickListener(AddressInputFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		// Input is trimmed first, so a field of only spaces counts as empty.
		this.owner.addressText = this.owner.addressEdit.getText().toString()
				.trim();
		if (this.owner.addressText.equals("")) {
			new AlertDialog.Builder(this.owner.getActivity())
					.setTitle(
							this.owner.getResources().getString(
									R.string.Error))
					.setMessage(
							this.owner.getResources().getString(
									R.string.NullError))
					.setPositiveButton(
							this.owner.getResources().getString(
									R.string.OK), new OkDialogListener(owner))
					.show();
			return;
		} else if (this.owner.networkUtil.isNetworkAvailable()) {
			String address = this.owner.addressText;
			// The dialog is kept on the fragment so code holding the fragment can later dismiss
			// it.
			this.owner.progressDialog = ProgressDialog.show(this.owner
					.getActivity(), this.owner.getResources().getString(
					R.string.WayPointCreate), this.owner.getResources()
					.getString(R.string.HeadGpsLoading));
			ResponseHandler responseHandler = HttpFetcher
					.createResponseHandler(this.owner.handler);
			GeocodeThread geocodeThread = new GeocodeThread(this.owner,
					responseHandler, address);
			geocodeThread.start();
		} else {
			this.owner.progressDialog = ProgressDialog.show(this.owner
					.getActivity(), this.owner.getResources().getString(
					R.string.WayPointCreate), this.owner.getResources()
					.getString(R.string.HeadGpsLoading));
			// Clearing the result keeps an earlier geocoding reply from being exported again; with
			// it null, CreateWayPointThread sends message 2 at once.
			this.owner.geocodeResult = null;
			this.owner.createWayPoint();
		}
	}
}
