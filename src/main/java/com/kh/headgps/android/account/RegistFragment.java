/*
 * Collects a new account's username, email and password, checks them in a fixed order and, when
 * every check passes, opens RegistPhotoFragment with the entered values in a Bundle. The title
 * bar's left button pops the back stack and its right button runs the checks. Each failed check
 * shows one alert with the registration title and stops there. The EditText fields are looked up
 * at the end of onCreateView but read only at click time, so the listeners can be attached before
 * the fields are assigned.
 */
package com.kh.headgps.android.account;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.kh.headgps.android.BaseFragment;
import com.kh.headgps.android.R;
import com.kh.headgps.android.View.TopBar;
import com.kh.headgps.android.export.DensityUtil;
import com.kh.headgps.android.export.PageNavigator;
import com.kh.headgps.android.g.DialogDismissListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RegistFragment extends BaseFragment {
	private View rootView = null;
	private LinearLayout headLayout = null;
	private TopBar titleBar = null;
	private LinearLayout inputLayout = null;
	/**
	 * Package-visible input fields, assigned near the end of onCreateView and read later by the
	 * next-step listener and by p, so neither may run before onCreateView has returned.
	 */
	EditText usernameField = null;
	EditText emailField = null;
	EditText passwordField = null;
	EditText confirmField = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {

		// Inflated with attachToRoot false because the caller adds the returned view to the
		// container; the same view is returned at the end of this method.
		rootView = inflater.inflate(R.layout.regist_z, container, false);
		titleBar = new TopBar(getActivity());
		titleBar.setShowRight(true);
		titleBar.setTitle(getString(R.string.regist));
		titleBar.setLeftText(getString(R.string.user));
		titleBar.setRightText(getString(R.string.next_step));
		titleBar.buildLayout();
		titleBar.getLeftButton().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// back to the previous page
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
		titleBar.getRightButton().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Validate your email here
				Pattern emailPattern = Pattern
						.compile("^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$");
				Matcher emailMatcher = emailPattern.matcher(emailField.getText()
						.toString());

				// The checks run as an else-if chain in this order: empty username, empty email,
				// email format, password mismatch, then password length. Only the first failure is
				// reported, so a user with several errors sees them one at a time.
				if (usernameField.getText().toString().trim().equals("")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(R.string.regist);
					builder.setMessage(R.string.alert_regist_name_empty);
					builder.setPositiveButton(R.string.alert_ok,
							new DialogDismissListener());
					builder.create().show();
				} else if (emailField.getText().toString().trim().equals("")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(R.string.regist);
					builder.setMessage(R.string.alert_regist_email_empty);
					builder.setPositiveButton(R.string.alert_ok,
							new DialogDismissListener());
					builder.create().show();
				} else if (!emailMatcher.matches()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(R.string.regist);
					builder.setMessage(R.string.alert_regist_email_invalid);
					builder.setPositiveButton(R.string.alert_ok,
							new DialogDismissListener());
					builder.create().show();
				} else if (!passwordField.getText().toString().trim()
						.equals(confirmField.getText().toString())) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(R.string.regist);
					builder.setMessage(R.string.alert_password_notmatch);
					builder.setPositiveButton(R.string.alert_ok,
							new DialogDismissListener());
					builder.create().show();
				} else if (passwordField.getText().toString().trim().length() < 6
						|| confirmField.getText().toString().trim().length() < 6) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(R.string.regist);
					builder.setMessage(R.string.alert_password_length);
					builder.setPositiveButton(R.string.alert_ok,
							new DialogDismissListener());
					builder.create().show();
				} else {
					RegistPhotoFragment registPhotoFragment = new RegistPhotoFragment();
					// hand the entered data on to the next registration step
					Bundle bdl = new Bundle();
					// The values are stored as typed, without the trimming used by the checks
					// above, so surrounding whitespace is passed on to the next step.
					bdl.putString("username", usernameField.getText().toString());
					bdl.putString("userpass", passwordField.getText().toString());
					bdl.putString("email", emailField.getText().toString());
					registPhotoFragment.a(bdl);
					PageNavigator.addFragment(getActivity(), registPhotoFragment, true);
				}
			}
		});

		headLayout = (LinearLayout) rootView.findViewById(R.id.LayoutHead);
		headLayout.addView(titleBar);

		inputLayout = (LinearLayout) rootView.findViewById(R.id.inputLinear);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) inputLayout
				.getLayoutParams();
		// The input box is sized from base values 678 by 410, converted for the current screen by
		// DensityUtil.scaleToScreen, and the changed params must be set back for the layout to
		// apply them.
		lp.width = DensityUtil.scaleToScreen(getActivity(), 678);
		lp.height = DensityUtil.scaleToScreen(getActivity(), 410);
		inputLayout.setLayoutParams(lp);

		usernameField = (EditText) rootView.findViewById(R.id.usernameEt);
		emailField = (EditText) rootView.findViewById(R.id.emailEt);
		passwordField = (EditText) rootView.findViewById(R.id.passEt);
		confirmField = (EditText) rootView.findViewById(R.id.passConfirmEt);
		return rootView;
	}

	@Override
	public void d(Bundle outState) {
		super.d(outState);
	}

	@Override
	public void p() {
		super.p();
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard using the username field's window token; the field must already
		// be assigned by onCreateView or this call fails.
		imm.hideSoftInputFromWindow(usernameField.getWindowToken(), 0);
	}
}
