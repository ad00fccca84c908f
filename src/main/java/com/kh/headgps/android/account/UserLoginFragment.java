/*
 * Shows a login screen whose button handlers check the entered name and password, post them as a
 * multipart form through a MessageTask, and handle the reply in onResult, since this fragment is
 * passed to the task as its ResultCallback. The send step stores the trimmed name in loginName so
 * that onResult can save it once the server accepts the login. onResult writes to the database
 * helper that l opens and p closes. c reads the returnType argument, which decides where the title
 * bar's left button leads.
 */
package com.kh.headgps.android.account;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.kh.headgps.android.BaseFragment;
import com.kh.headgps.android.HeadGpsApplication;
import com.kh.headgps.android.HeadGpsHomeFragment;
import com.kh.headgps.android.R;
import com.kh.headgps.android.SecondFragment;
import com.kh.headgps.android.View.TopBar;
import com.kh.headgps.android.db.HeadgpsDatabase;
import com.kh.headgps.android.export.DensityUtil;
import com.kh.headgps.android.export.DesUtils;
import com.kh.headgps.android.export.PageNavigator;
import com.kh.headgps.android.g.DialogDismissListener;
import com.kh.headgps.android.network.HttpResult;
import com.kh.headgps.android.network.MessageTask;
import com.kh.headgps.android.network.RequestSpec;
import com.kh.headgps.android.network.ResultCallback;
import com.kh.headgps.android.settings.ConfigFragment;

import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

public final class UserLoginFragment extends BaseFragment implements ResultCallback {
	private View rootView = null;
	private LinearLayout headLayout = null;
	private TopBar titleBar = null;
	private LinearLayout inputLayout = null;
	private LinearLayout buttonLayout = null;
	private HeadGpsApplication app = null;
	EditText usernameField = null;
	EditText passwordField = null;
	private HeadgpsDatabase sessionManager = null;
	/**
	 * Trimmed user name from the last request that was built. onResult reads it because it only
	 * takes userid and sessionid from the reply map.
	 */
	String loginName = "";
	/**
	 * Set from the returnType argument in c. It stays null when no such argument is given.
	 */
	String returnType = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.user_login_z, container, false);
		app = (HeadGpsApplication) this.getActivity().getApplicationContext();

		titleBar = new TopBar(this.getActivity());
		titleBar.setShowRight(false);
		titleBar.setTitle(this.getString(R.string.user));
		titleBar.setLeftText(this.getString(R.string.userlogin_configure));
		titleBar.buildLayout();
		titleBar.getLeftButton().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only "secondFragment" leads to SecondFragment. Null, "ConfigFragment" and any
				// other value all open ConfigFragment.
				if (returnType != null) {
					if (returnType.equals("ConfigFragment")) {
						PageNavigator.addFragment(getActivity(),
								new ConfigFragment(), false);
					} else if (returnType.equals("secondFragment")) {
						PageNavigator.addFragment(getActivity(),
								new SecondFragment(), false);
					} else {
						PageNavigator.addFragment(getActivity(), new ConfigFragment(),
								false);
					}
				} else {
					PageNavigator.addFragment(getActivity(), new ConfigFragment(), false);
				}
			}
		});

		headLayout = (LinearLayout) rootView.findViewById(R.id.LayoutHead);
		headLayout.addView(titleBar);

		inputLayout = (LinearLayout) rootView.findViewById(R.id.inputLinear);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) inputLayout
				.getLayoutParams();
		// The design sizes 678 and 410 pass through DensityUtil.scaleToScreen before they are
		// applied. The button block below gets the same scaled width, so the two blocks match in
		// width.
		lp.width = DensityUtil.scaleToScreen(getActivity(), 678);
		lp.height = DensityUtil.scaleToScreen(getActivity(), 410);
		inputLayout.setLayoutParams(lp);

		buttonLayout = (LinearLayout) rootView.findViewById(R.id.btnLinear);
		LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) buttonLayout
				.getLayoutParams();
		lp1.width = DensityUtil.scaleToScreen(getActivity(), 678);
		buttonLayout.setLayoutParams(lp1);

		final Button registButton = (Button) rootView
				.findViewById(R.id.registbutton);
		final Button loginButton = (Button) rootView
				.findViewById(R.id.loginBtn);
		final Button resetPassButton = (Button) rootView
				.findViewById(R.id.resetpassbutton);
		usernameField = (EditText) rootView.findViewById(R.id.usernameEt);
		passwordField = (EditText) rootView.findViewById(R.id.passwordEt);

		registButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PageNavigator.addFragment(getActivity(), new RegistFragment(), true);
			}
		});

		loginButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order and stop at the first failure: empty name, then empty
				// password, then a trimmed password outside 6 to 16 characters. For example,
				// "abc12" (5 characters) is rejected and "abc123" (6) passes. The empty-password
				// and bad-length cases show the same message.
				if (usernameField.getText().toString().trim().equals("")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(R.string.regist);
					builder.setMessage(R.string.alert_regist_name_empty);
					builder.setPositiveButton(R.string.alert_ok,
							new DialogDismissListener());
					builder.create().show();
				} else if (passwordField.getText().toString().trim()
						.equals("")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(R.string.regist);
					builder.setMessage(R.string.alert_password_length);
					builder.setPositiveButton(R.string.alert_ok,
							new DialogDismissListener());
					builder.create().show();
				} else if (passwordField.getText().toString().trim().length() < 6
						|| passwordField.getText().toString().trim().length() > 16) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(R.string.regist);
					builder.setMessage(R.string.alert_password_length);
					builder.setPositiveButton(R.string.alert_ok,
							new DialogDismissListener());
					builder.create().show();
				} else {
					// ServerResponse only holds values here. setLanguage keeps the trimmed name
					// and setMessage the trimmed password, and both are read back with the
					// matching getters while the form is built.
					ServerResponse sresp = new ServerResponse();
					sresp.setLanguage(usernameField.getText().toString().trim());
					sresp.setMessage(passwordField.getText().toString().trim());

					MultipartEntity multipartContent = new MultipartEntity(
							HttpMultipartMode.STRICT, null,
							Charset.forName("UTF-8"));
					try {
						HttpPost httpPost = new HttpPost(
								"http://203.0.113.10/app/login");
						// The message part carries the same action string that onResult later
						// compares with the reply's message field.
						StringBody message = new StringBody("msg_userloginsta",
								Charset.forName("UTF-8"));
						multipartContent.addPart("message", message);
						StringBody name = new StringBody(
								sresp.getLanguage(), Charset.forName("UTF-8"));
						multipartContent.addPart("name", name);
						// password and device id are sent encrypted
						StringBody password = new StringBody(
								DesUtils.desEncryptToHex(sresp.getMessage(),
										"DES_KEY_PLACEHOLDER"),
								Charset.forName("UTF-8"));
						multipartContent.addPart("password", password);
						// The token part is the device id from TelephonyManager, passed through
						// the same desEncryptToHex call and key as the password.
						StringBody token = new StringBody(
								DesUtils.desEncryptToHex(
										((TelephonyManager) getActivity()
												.getSystemService(getActivity().TELEPHONY_SERVICE))
												.getDeviceId(),
										"DES_KEY_PLACEHOLDER"),
								Charset.forName("UTF-8"));
						multipartContent.addPart("token", token);
						StringBody os = new StringBody("2",
								Charset.forName("UTF-8"));
						multipartContent.addPart("os", os);
						StringBody ver = new StringBody("2.5",
								Charset.forName("UTF-8"));
						multipartContent.addPart("ver", ver);

						httpPost.setEntity(multipartContent);
						// loginName changes only after every part has been added, so an exception
						// while building leaves the name from the previous attempt.
						loginName = sresp.getLanguage();

						RequestSpec spec = new RequestSpec();
						spec.setRequest(httpPost);
						spec.setAction("msg_userloginsta");
						// The task shows the loading_login text and reports back through onResult
						// on this fragment, with the action set to the same string as the message
						// part.
						new MessageTask(getActivity(), UserLoginFragment.this, getString(
								R.string.loading_login)).execute(spec);
					} catch (Exception ex) {
						// Any exception while building or starting the request is logged and shown
						// as a request-failed dialog.
						Log.e("UserLoginFragment", ex.toString());
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setTitle(R.string.userlogin_user_management);
						builder.setMessage(R.string.alert_request_failed);
						builder.setPositiveButton(R.string.alert_ok,
								new DialogDismissListener());
						builder.create().show();
					}
				}
			}
		});

		resetPassButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PageNavigator.addFragment(getActivity(), new ResetPassFragment(), true);
			}
		});
		return rootView;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResult(HttpResult result) {
		// A reply is acted on only when its error string is empty and its status code is 0; other
		// replies show nothing. Within that, a null data map shows the login-failed dialog, and a
		// message other than "msg_userloginsta" leads to no action.
		if ("".equals(result.getError())) {
			if (result.getStatusCode() == 0) {
				Map<String, String> data = result.getData();
				if (data != null) {
					String message = data.get("message");
					String code = data.get("result");
					if ("msg_userloginsta".equals(message)) {
						// Only a result of "1" counts as success. Any other code, including a
						// missing one, shows the login-failed dialog.
						if ("1".equals(code)) {
							String sessionid = data.get("sessionid");
							// The session id and user id go to the application object only when a
							// non-empty session id came back. The name and the database row are
							// written in either case.
							if (sessionid != null && sessionid.length() > 0) {
								app.setSearchText(sessionid);
								app.setSearchHint(data.get("userid"));
							}
							app.setSearchSource(loginName);
							sessionManager
									.insertLoginUser(data.get("userid"),
											loginName, data.get("sessionid"));
							// replace removes whatever sits in FragmentMainContent before adding
							// the home fragment. No back-stack entry is added here.
							HeadGpsHomeFragment fragment = new HeadGpsHomeFragment();
							FragmentTransaction transaction = this.getActivity()
									.getSupportFragmentManager().beginTransaction();
							transaction.replace(R.id.FragmentMainContent, fragment);
							transaction.commit();
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									this.getActivity());
							builder.setTitle(R.string.userlogin_user_management);
							builder.setMessage(R.string.alert_login_failed);
							builder.setPositiveButton(
									this.getString(R.string.alert_ok),
									new DialogDismissListener());
							builder.create().show();
						}
					}
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							this.getActivity());
					builder.setTitle(R.string.userlogin_user_management);
					builder.setMessage(R.string.alert_login_failed);
					builder.setPositiveButton(this.getString(R.string.alert_ok),
							new DialogDismissListener());
					builder.create().show();
				}
			}
		}
	}

	/**
	 * Copies returnType only when the bundle exists and holds that key. Otherwise the field keeps
	 * its earlier value, which starts as null.
	 */
	@Override
	public void c(Bundle bundle) {
		super.c(bundle);
		final Bundle args = this.getArguments();
		if (args != null) {
			if (args.getString("returnType") != null) {
				returnType = args.getString("returnType");
			}
		}
	}

	@Override
	public void d(Bundle outState) {
		super.d(outState);
	}

	@Override
	public void l() {
		// A new helper is created and opened each time l runs, before the superclass call.
		// onResult depends on it being open.
		sessionManager = new HeadgpsDatabase(getActivity());
		sessionManager.open();
		super.l();
	}

	@Override
	public void p() {
		super.p();
		// This close pairs with the open in l. The keyboard is then hidden using the password
		// field's window token.
		sessionManager.close();
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);
	}
}
