/*
 * Password-reset screen. a() inflates the layout and builds a TopBar whose left button pops the
 * back stack and whose right button sends the reset request. It also keeps the email field and the
 * application object for that send listener to read. The server's reply comes back through
 * onResult, which shows a confirmation dialog only for an error-free msg_resetpass reply with
 * status 0 and result "1". p() hides the soft keyboard.
 */
package com.kh.headgps.android.account;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kh.headgps.android.BaseFragment;
import com.kh.headgps.android.HeadGpsApplication;
import com.kh.headgps.android.R;
import com.kh.headgps.android.View.TopBar;
import com.kh.headgps.android.g.DialogDismissListener;
import com.kh.headgps.android.network.HttpResult;
import com.kh.headgps.android.network.ResultCallback;

import java.util.Map;

public final class ResetPassFragment extends BaseFragment implements ResultCallback {
	
	private View view = null;
	private LinearLayout headLayout = null;
	private TopBar header = null;
	
	/**
	 * Package-visible so ResetPassSendClickListener can read the typed email; assigned in a(), so
	 * it is null until a() has run.
	 */
	EditText emailEdit = null;
	
	/**
	 * Read by ResetPassSendClickListener for the locale code sent with the request; assigned in
	 * a().
	 */
	HeadGpsApplication app = null;

	@Override
	public View a(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.reset_pass_z, container, false);
		
		app = (HeadGpsApplication) this.getActivity().getApplicationContext();

		// Header
		header = new TopBar(this.getActivity());
		header.setShowRight(true);
		header.setTitle(getString(R.string.reset_pass_title));
		header.setLeftText(getString( R.string.user ));
		header.setRightText(getString( R.string.reset_pass_reset ));
		header.buildLayout();
		header.getLeftButton().setOnClickListener(new ResetPassBackClickListener(this));
		header.getRightButton().setOnClickListener(new ResetPassSendClickListener(this));
		headLayout = (LinearLayout) view.findViewById(R.id.LayoutHead);
		headLayout.addView(header);
		
		// Get reference to Text View
		emailEdit = (EditText) view.findViewById(R.id.email_edittext);
		
		// Set Content
		TextView descTextView = (TextView) view.findViewById(R.id.reset_pass_desc);
		String text = this.getResources().getString( R.string.reset_pass_desc );
		// The resource string is parsed as HTML, so its markup renders as styled text instead of
		// literal tags.
		descTextView.setText(Html.fromHtml(text));
		
		return view;
	}

	@Override
	public void onResult(HttpResult result) {
		// Only an exactly empty error string lets handling continue; any other value, null
		// included, returns without showing anything.
		if (!"".equals( result.getError() )) return;
		
		String action = result.getAction();
		
		// The status code is checked first, and the action must match the tag set by
		// ResetPassSendClickListener, so replies to other requests are ignored.
		if (result.getStatusCode() == 0 
			&& action.equals( "msg_resetpass" )) 
		{
			// Check result
			@SuppressWarnings("unchecked")
			Map<Object, Object> map = (Map<Object, Object>) result.getData();
			
			// The data map's "result" entry must equal "1"; a null map, a missing key or any other
			// value shows no dialog.
			if (map != null && "1".equals( (String) map.get("result") ))
			{
				AlertDialog dialog = new AlertDialog.Builder(this.getActivity())
				.setTitle(R.string.Reset)
				.setMessage(getString(R.string.alert_reset_password))
				.setPositiveButton(getString(R.string.alert_ok), new DialogDismissListener())
				.create();
				dialog.show();
			}
		}
	}
	
	@Override
	public void d( Bundle b ) {
		super.d(b);
	}
	
	@Override
	public void p() {
		super.p();
		
		// Hide keyboard
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// Uses the email field's window token to close the keyboard opened for it, so emailEdit
		// must already have been set by a().
		imm.hideSoftInputFromWindow(emailEdit.getWindowToken(), 
				InputMethodManager.RESULT_UNCHANGED_SHOWN);
	}
}
