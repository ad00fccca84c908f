/*
 * Lets a signed-in user set a new password. The session id, user id and login name are read from
 * the application object once, when the view is created; the login name is shown in a disabled
 * field. The right title button checks that both entries match and are 6 to 16 characters, then
 * posts a multipart "msg_edituser" request through a MessageTask whose reply comes back to
 * onResult, which shows a success or failure alert.
 */
package com.kh.headgps.android.account;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.kh.headgps.android.BaseFragment;
import com.kh.headgps.android.HeadGpsApplication;
import com.kh.headgps.android.R;
import com.kh.headgps.android.View.TopBar;
import com.kh.headgps.android.export.DensityUtil;
import com.kh.headgps.android.export.DesUtils;
import com.kh.headgps.android.g.DialogDismissListener;
import com.kh.headgps.android.network.HttpResult;
import com.kh.headgps.android.network.MessageTask;
import com.kh.headgps.android.network.RequestSpec;
import com.kh.headgps.android.network.ResultCallback;

import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

public final class UserPasswordFragment extends BaseFragment implements
		ResultCallback {
	private View rootView = null;
	private LinearLayout headLayout = null;
	private TopBar titleBar = null;
	private LinearLayout inputLayout = null;
	HeadGpsApplication app = null;
	EditText passwordField = null;
	EditText confirmField = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.password_modify_z, container,
				false);
		// Captured as finals for the click listener, so values changed in the application after
		// the view is built are not seen by this screen.
		app = (HeadGpsApplication) getActivity().getApplication();
		final String searchtext = app.getSearchText();
		final String searchhint = app.getSearchHint();
		final String searchsource = app.getSearchSource();

		titleBar = new TopBar(getActivity());
		titleBar.setShowRight(true);
		titleBar.setTitle(getString(R.string.modify_password));
		titleBar.setLeftText(getString(R.string.user));
		titleBar.setRightText(getString(R.string.modify_info));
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
				// Both entries are compared after trimming; a mismatch skips the length check and
				// shows the mismatch alert.
				if (passwordField.getText().toString().trim()
						.equals(confirmField.getText().toString().trim())) {
					// The trimmed password must be 6 to 16 characters, so "abc12" (5) is rejected
					// while "abc123" is accepted.
					if (passwordField.getText().toString().trim() != null
							&& (passwordField.getText().toString().trim()
									.length() > 16 || passwordField.getText()
									.toString().trim().length() < 6)) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								getActivity());
						builder.setTitle(R.string.modify_password);
						builder.setMessage(R.string.modify_user_pass_desc);
						builder.setPositiveButton(R.string.alert_ok,
								new DialogDismissListener());
						builder.create().show();
					} else {
						// ServerResponse serves as a holder: the token field carries the session
						// id, statusCode the user id and message the new password.
						ServerResponse sresp = new ServerResponse();
						sresp.setToken(searchtext);
						// searchhint must be a decimal integer string; it is parsed before the try
						// block below, so a non-numeric value is not caught there.
						sresp.setStatusCode(Integer.parseInt(searchhint));
						sresp.setMessage(passwordField.getText().toString()
								.trim());
						MultipartEntity multipartContent = new MultipartEntity(
								HttpMultipartMode.STRICT, null,
								Charset.forName("UTF-8"));
						try {
							HttpPost httpPost = new HttpPost(
									"http://203.0.113.10/app/registration");
							StringBody message = new StringBody(
									"msg_edituser", Charset.forName("UTF-8"));
							multipartContent.addPart("message", message);
							// The user id goes through int and back to a string, so a stored value
							// of "042" is sent as "42".
							StringBody userid = new StringBody(Integer
									.toString(sresp.getStatusCode()),
									Charset.forName("UTF-8"));
							multipartContent.addPart("userid", userid);
							StringBody sessionid = new StringBody(sresp
									.getToken(), Charset.forName("UTF-8"));
							multipartContent.addPart("sessionid", sessionid);
							// The new password is DES-encrypted to hex with the same call and key
							// used at login.
							StringBody password = new StringBody(
									DesUtils.desEncryptToHex(
											sresp.getMessage(),
											"DES_KEY_PLACEHOLDER"),
									Charset.forName("UTF-8"));
							multipartContent.addPart("password", password);
							StringBody os = new StringBody("2",
									Charset.forName("UTF-8"));
							multipartContent.addPart("os", os);
							StringBody ver = new StringBody("2.5",
									Charset.forName("UTF-8"));
							multipartContent.addPart("ver", ver);

							httpPost.setEntity(multipartContent);

							RequestSpec spec = new RequestSpec();
							spec.setRequest(httpPost);
							spec.setAction("msg_edituser");
							// The action matches the "message" part so onResult can tell this
							// reply apart from others.
							new MessageTask(getActivity(), UserPasswordFragment.this,
									getString(R.string.loading_modify_user_pass))
									.execute(spec);
						} catch (Exception ex) {
							// Any exception while building or starting the request is only logged,
							// and no request is sent.
							Log.e("UserPasswordFragment", ex.toString());
						}
					}
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(R.string.modify_password);
					builder.setMessage(R.string.alert_password_notmatch);
					builder.setPositiveButton(R.string.alert_ok,
							new DialogDismissListener());
					builder.create().show();
				}
			}
		});

		headLayout = (LinearLayout) rootView.findViewById(R.id.LayoutHead);
		headLayout.addView(titleBar);

		inputLayout = (LinearLayout) rootView.findViewById(R.id.inputLinear);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) inputLayout
				.getLayoutParams();
		lp.width = DensityUtil.scaleToScreen(getActivity(), 678);
		lp.height = DensityUtil.scaleToScreen(getActivity(), 410);
		inputLayout.setLayoutParams(lp);

		EditText username = (EditText) rootView
				.findViewById(R.id.password_modify_username);
		// Shows the login name stored at sign-in; the field is disabled so it cannot be edited.
		username.setText(searchsource);
		username.setEnabled(false);
		passwordField = (EditText) rootView
				.findViewById(R.id.password_modify_password);
		confirmField = (EditText) rootView
				.findViewById(R.id.password_modify_confirm);
		return rootView;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResult(HttpResult result) {
		// Alerts appear only when there is no error, status is 0, data is present and the message
		// is "msg_edituser"; every other reply is ignored silently.
		if ("".equals(result.getError())) {
			if (result.getStatusCode() == 0) {
				Map<String, String> data = result.getData();
				if (data != null) {
					String message = data.get("message");
					String code = data.get("result");
					if ("msg_edituser".equals(message)) {
						// A "result" of "1" shows the success title; any other value, including a
						// missing one, shows the failure title.
						if ("1".equals(code)) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									getActivity());
							builder.setTitle(R.string.alert_password_modify_success);
							builder.setPositiveButton(R.string.alert_ok,
									new DialogDismissListener());
							builder.create().show();
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									getActivity());
							builder.setTitle(R.string.alert_password_modify_failed);
							builder.setPositiveButton(R.string.alert_ok,
									new DialogDismissListener());
							builder.create().show();
						}
					}
				}
			}
		}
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
		// Hides the soft keyboard using the password field's window token; it needs onCreateView
		// to have assigned passwordField.
		imm.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);
	}
}
