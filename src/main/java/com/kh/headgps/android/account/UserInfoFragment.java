/*
 * Shows and edits a user's profile. onCreateView builds the screen, binds every field and sends
 * two user-query requests, and onResult fills the fields from a reply map or shows the returned
 * photo stream. The title bar's right button checks the email, gathers every field plus the
 * encrypted photo and posts an edit request. The exit button posts a logout after the user
 * confirms it, and a reply without a message field clears the stored session and navigates back.
 * Session and user ids come from the shared HeadGpsApplication, while the return target and a
 * picked birthday come from the arguments read in c.
 */
package com.kh.headgps.android.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.kh.headgps.android.BaseFragment;
import com.kh.headgps.android.HeadGpsApplication;
import com.kh.headgps.android.R;
import com.kh.headgps.android.SecondFragment;
import com.kh.headgps.android.StoragePaths;
import com.kh.headgps.android.View.TopBar;
import com.kh.headgps.android.db.HeadgpsDatabase;
import com.kh.headgps.android.g.DialogDismissListener;
import com.kh.headgps.android.export.BirthdayFragment;
import com.kh.headgps.android.export.CipherUtil;
import com.kh.headgps.android.export.DensityUtil;
import com.kh.headgps.android.export.DesUtils;
import com.kh.headgps.android.export.ImageUtil;
import com.kh.headgps.android.export.PageNavigator;
import com.kh.headgps.android.network.HttpResult;
import com.kh.headgps.android.network.MessageTask;
import com.kh.headgps.android.network.NetworkTask;
import com.kh.headgps.android.network.RequestSpec;
import com.kh.headgps.android.network.ResultCallback;
import com.kh.headgps.android.settings.ConfigFragment;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * Every request this fragment starts names it as the callback, so all replies (query, edit and
 * logout) arrive in the single onResult method and are told apart by status code and message
 * field.
 */
public final class UserInfoFragment extends BaseFragment implements ResultCallback {

	private View rootView=null;

	private LinearLayout headLayout=null;

	private TopBar titleBarView = null;

	private LinearLayout imgLayout=null;

	private RelativeLayout btnLayout=null;

	private Button exitButton = null;

	private Button modifyPasswordButton = null;

	AlertDialog.Builder alertBuilder = null;

	ImageView photoView = null;

	/**
	 * Opened in onCreateView and closed in p; onResult uses it to clear stored data when a
	 * session-ending reply arrives.
	 */
	private HeadgpsDatabase userDbHelper = null;

	private Button choosePhotoButton = null;

	private Button takePhotoButton = null;

	private TextView idValue = null;

	private TextView nameValue = null;

	EditText emailEdit = null;

	EditText displayNameEdit = null;

	EditText nicheEdit = null;

	EditText notesEdit = null;

	EditText regionEdit = null;

	EditText countryEdit = null;

	TextView birthtimeView = null;

	ToggleButton genderToggle = null;

	/**
	 * These eight strings are filled only when the edit button passes the email checks; they hold
	 * the trimmed form values for the edit request.
	 */
	String email = "";

	String displayName = "";

	String niche = "";

	String notes = "";

	String region = "";

	String country = "";

	String gender = "";

	String birthtime = "";

	HeadGpsApplication application = null;

	/**
	 * Empty unless the arguments carry a newBirthday; when set, it overrides the birthtime sent by
	 * the server in the query reply.
	 */
	private String newBirthday = "";

	/**
	 * Starts false and becomes true only after a successful query reply fills the form, so the
	 * edit button sends nothing before that.
	 */
	boolean userLoaded = false;

	/**
	 * Read from the "returnType" argument in c and used only by goBack to pick the page to return
	 * to.
	 */
	private String returnType = null;

	/**
	 * Chooses the page to return to: "secondFragment" opens SecondFragment, and every other value,
	 * including "ConfigFragment", unknown strings and null, opens ConfigFragment. For example, a
	 * returnType of "other" goes to ConfigFragment.
	 */
	final void goBack() {
		if (returnType != null) {
			if (returnType.equals("ConfigFragment")) {
				PageNavigator.addFragment(getActivity(), new ConfigFragment(),
						true);
			} else if (returnType.equals("secondFragment")) {
				PageNavigator.addFragment(getActivity(), new SecondFragment(),
						true);
			} else {
				PageNavigator.addFragment(getActivity(), new ConfigFragment(),
						true);
			}
		} else {
			PageNavigator.addFragment(getActivity(), new ConfigFragment(), true);
		}
	}

	/**
	 * Turns the photo shown in the ImageView into an encrypted upload stream. The view must hold a
	 * BitmapDrawable, or the cast on the next line throws.
	 */
	private static InputStream loadPhotoStream(ImageView tv) {
		Bitmap bitmap = ((BitmapDrawable) tv.getDrawable()).getBitmap();
		// The bitmap is encoded as PNG before encryption, so the upload is an encrypted PNG and
		// never the raw pixel data.
		byte[] data = ImageUtil.toPngBytes(bitmap);
		InputStream is = null;
		// If the PNG is empty or encryption throws, the method returns null. The caller then
		// leaves the photo stream unset.
		if (data.length > 0) {
			byte[] imageBytes = null;
			try {
				// The PNG bytes are DES-encrypted through DesUtils under a fixed key. Any
				// exception is only logged, so imageBytes stays null.
				imageBytes = DesUtils.desEncryptBytes(data, "YOUR_KEY");
			} catch (Exception e) {
				Log.e("UserInfoFragment", e.toString());
			}
			if (imageBytes != null) {
				is = new ByteArrayInputStream(imageBytes);
			}
		}
		return is;
	}

	/**
	 * queryUser
	 * 
	 * @param sessionid
	 *            sessionid
	 * @param userid
	 *            userid
	 * @param lazy
	 *            "0" or "1", sent as the photo field; each value runs its own task
	 */
	private void queryUser(String sessionid, String userid, String lazy) {
		// The parts are encoded as UTF-8 strings in strict multipart mode, matching the edit and
		// logout requests built later.
		MultipartEntity reqEntity = new MultipartEntity(
				HttpMultipartMode.STRICT, null, Charset.forName("UTF-8"));

		try {
			HttpPost httpPost = new HttpPost("http://203.0.113.10/api/userquery");
			StringBody sb1 = new StringBody("msg_queryuser", Charset
					.forName("UTF-8"));
			StringBody sb2 = new StringBody(userid, Charset.forName("UTF-8"));
			StringBody sb3 = new StringBody(sessionid, Charset.forName("UTF-8"));
			// The lazy flag is sent as the "photo" part. The same value also decides below which
			// task type carries the request.
			StringBody sb4 = new StringBody(lazy, Charset.forName("UTF-8"));
			StringBody sb5 = new StringBody("2", Charset
					.forName("UTF-8"));
			StringBody sb6 = new StringBody("2.5",
					Charset.forName("UTF-8"));

			reqEntity.addPart("message", sb1);
			reqEntity.addPart("userid", sb2);
			reqEntity.addPart("sessionid", sb3);
			reqEntity.addPart("photo", sb4);
			reqEntity.addPart("os", sb5);
			reqEntity.addPart("ver", sb6);

			httpPost.setEntity(reqEntity);

			// "0" sends the request through MessageTask and "1" through NetworkTask. Any other
			// value builds the request but never sends it.
			if (lazy.equals("0")) {
				RequestSpec spec = new RequestSpec();
				spec.setRequest(httpPost);
				spec.setAction("msg_queryuser");
				MessageTask task = new MessageTask(getActivity(), this,
						getString(R.string.loading_search_user_info));
				task.execute(spec);
			} else if (lazy.equals("1")) {
				RequestSpec spec = new RequestSpec();
				spec.setRequest(httpPost);
				spec.setAction("msg_queryuser");
				NetworkTask task = new NetworkTask(getActivity(), this,
						getString(R.string.loading_search_user_info));
				task.execute(spec);
			}
		} catch (Exception e) {
			Log.e("UserInfoFragment", e.toString());
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.user_information_z, container,
				false);

		// The session id and user id used by every request here come from the application object,
		// through its getSearchText and getSearchHint methods.
		application = (HeadGpsApplication) getActivity().getApplication();
		userDbHelper = new HeadgpsDatabase(this.getActivity());
		// The database stays open for the fragment's whole life, because onResult may call
		// clearAll on it; p closes it.
		userDbHelper.open();

		// Both ids are final locals because the edit-button listener below captures them at
		// creation time, not at click time.
		final String sessionid = application.getSearchText();
		final String userid = application.getSearchHint();

		titleBarView = new TopBar(getActivity());
		titleBarView.setShowRight(true);
		titleBarView.setTitle(getString(R.string.user));
		titleBarView.setLeftText(getString(R.string.Return));
		titleBarView.setRightText(getString(R.string.modify_info));
		titleBarView.buildLayout();

		titleBarView.getLeftButton().setOnClickListener(
				new Button.OnClickListener() {
					@Override
					public void onClick(View v) {
						goBack();
					}
				});
		titleBarView.getRightButton().setOnClickListener(
				new Button.OnClickListener() {
					@Override
					public void onClick(View v) {
						// editing is only possible once the user data has been loaded
						if (!userLoaded) {
							return;
						}

						// Example: "a.b@c-d.com" matches. "a" fits \w+, ".b" fits the optional-dot
						// group, "c" and "-d" form the domain and ".com" ends it. "a@b" fails
						// because no dot-suffix follows the domain.
						String check = "^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$";
						Pattern regex = Pattern.compile(check);
						Matcher matcher = regex.matcher(emailEdit.getText()
								.toString().trim());
						// The empty check runs before the regex result is used, so an empty field
						// shows the empty-email alert and not the invalid-email alert.
						if (emailEdit.getText().toString().trim().equals("")) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									UserInfoFragment.this.getActivity());
							builder.setTitle(R.string.regist);
							builder.setMessage(R.string.alert_regist_email_empty);
							builder.setPositiveButton(
									R.string.alert_ok,
									new DialogDismissListener());
							builder.create().show();
						} else if (!matcher.matches()) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									UserInfoFragment.this.getActivity());
							builder.setTitle(R.string.regist);
							builder.setMessage(R.string.alert_regist_email_invalid);
							builder.setPositiveButton(
									R.string.alert_ok,
									new DialogDismissListener());
							builder.create().show();
						} else {
							email = emailEdit.getText().toString().trim();
							displayName = displayNameEdit.getText().toString()
									.trim();
							niche = nicheEdit.getText().toString().trim();
							notes = notesEdit.getText().toString().trim();
							region = regionEdit.getText().toString().trim();
							country = countryEdit.getText().toString().trim();
							// The gender is taken from the toggle's visible text. Further down it
							// is compared with the gender_male string to choose the code sent.
							gender = genderToggle.getText().toString().trim();
							birthtime = birthtimeView.getText().toString()
									.trim();
							// The form values are parked in a ServerResponse whose setter names do
							// not match the values (token holds the session id, statusCode the
							// user id, url the email and so on). The part-building code reads them
							// back through the same getters, so both sides must change together.
							ServerResponse holder = null;
							holder = new ServerResponse();
							holder.setToken(sessionid);
							// The user id is parsed as an int here, so it must be a decimal number
							// for the edit to proceed.
							holder.setStatusCode(Integer.parseInt(userid));
							holder.setUrl(email);
							holder.setVersion(displayName);
							holder.setSessionId(niche);
							holder.setResponse(notes);
							holder.setError(region);
							holder.setResult(country);
							holder.setContentType(gender);
							holder.setUserId(birthtime);
							// The photo currently shown is re-encrypted and uploaded on every
							// edit, whether or not it changed.
							InputStream is = loadPhotoStream(photoView);
							if (is != null) {
								holder.setStream(is);
							}

							MultipartEntity reqEntity = new MultipartEntity(
									HttpMultipartMode.STRICT, null, Charset
											.forName("UTF-8"));

							try {
								HttpPost httpPost = new HttpPost(
										"http://203.0.113.10/api/registration");
								StringBody sb0 = new StringBody("msg_edituser",
										Charset.forName("UTF-8"));
								StringBody sb1 = new StringBody(Integer
										.toString(holder.getStatusCode()),
										Charset.forName("UTF-8"));
								StringBody sb2 = new StringBody(holder
										.getToken(), Charset.forName("UTF-8"));
								StringBody sb3 = new StringBody(holder.getUrl(),
										Charset.forName("UTF-8"));
								StringBody sb4 = new StringBody(holder
										.getVersion(), Charset.forName("UTF-8"));
								StringBody sb51 = new StringBody(holder
										.getSessionId(), Charset
										.forName("UTF-8"));
								StringBody sb52 = new StringBody(holder
										.getResponse(), Charset
										.forName("UTF-8"));
								StringBody sb53 = new StringBody(holder
										.getError(), Charset
										.forName("UTF-8"));
								StringBody sb54 = new StringBody(holder
										.getResult(), Charset
										.forName("UTF-8"));
								StringBody sb55;
								// The server receives "0" when the toggle text equals the
								// gender_male string and "1" for any other text. This mirrors how
								// onResult turns "0" and "1" back into toggle text.
								if (holder.getContentType().equals(
										getString(R.string.gender_male))) {
									sb55 = new StringBody("0", Charset
											.forName("UTF-8"));
								} else {
									sb55 = new StringBody("1", Charset
											.forName("UTF-8"));
								}
								StringBody sb56 = new StringBody(holder.getUserId(), Charset
										.forName("UTF-8"));
								// The photo is sent as a stream part named "photo" and read from
								// the holder's stream, which was set above only when
								// loadPhotoStream returned data.
								InputStreamBody isb = new InputStreamBody(
										holder.getStream(), "photo");

								StringBody sb6 = new StringBody(
										"2", Charset
												.forName("UTF-8"));
								StringBody sb7 = new StringBody(
										"2.5", Charset
												.forName("UTF-8"));

								reqEntity.addPart("message", sb0);
								reqEntity.addPart("userid", sb1);
								reqEntity.addPart("sessionid", sb2);
								reqEntity.addPart("email", sb3);
								reqEntity.addPart("displayname", sb4);
								reqEntity.addPart("niche", sb51);
								reqEntity.addPart("notes", sb52);
								reqEntity.addPart("region", sb53);
								reqEntity.addPart("country", sb54);
								reqEntity.addPart("gender", sb55);
								reqEntity.addPart("birthtime", sb56);
								reqEntity.addPart("photo", isb);
								reqEntity.addPart("os", sb6);
								reqEntity.addPart("ver", sb7);

								httpPost.setEntity(reqEntity);
								RequestSpec spec = new RequestSpec();
								spec.setRequest(httpPost);
								spec.setAction("msg_edituser");
								MessageTask task = new MessageTask(
										getActivity(),
										UserInfoFragment.this,
										getString(R.string.loading_modify_user_info));
								// The reply comes back to onResult with message "msg_edituser".
								// Only a result of "1" shows the success dialog.
								task.execute(spec);
							} catch (Exception e) {
								Log.e("UserInfoFragment", e.toString());
							}

						}

					}
				});

		headLayout = (LinearLayout) rootView
				.findViewById(R.id.LayoutHead);
		headLayout.addView(titleBarView);
		imgLayout = (LinearLayout) rootView.findViewById(R.id.imgLinear);
		LinearLayout.LayoutParams paramsImg = (LinearLayout.LayoutParams) imgLayout
				.getLayoutParams();
		// The widths, heights and margins below are fixed values converted through
		// DensityUtil.toPixels, so the layout scales with screen density.
		paramsImg.width = DensityUtil.toPixels(getActivity(), 678);
		imgLayout.setLayoutParams(paramsImg);

		btnLayout = (RelativeLayout) rootView
				.findViewById(R.id.btnRelative);
		LinearLayout.LayoutParams paramsBtnLayout = (LinearLayout.LayoutParams) btnLayout
				.getLayoutParams();
		paramsBtnLayout.height = DensityUtil.toPixels(getActivity(), 246);
		paramsBtnLayout.leftMargin = DensityUtil.toPixels(getActivity(), 40);
		btnLayout.setLayoutParams(paramsBtnLayout);

		photoView = (ImageView) rootView.findViewById(R.id.user_info_photo);
		LinearLayout.LayoutParams paramsPhoto = (LinearLayout.LayoutParams) photoView
				.getLayoutParams();
		paramsPhoto.width = DensityUtil.toPixels(getActivity(), 206);
		paramsPhoto.height = DensityUtil.toPixels(getActivity(), 206);
		paramsPhoto.leftMargin = DensityUtil.toPixels(getActivity(), 40);
		photoView.setLayoutParams(paramsPhoto);

		takePhotoButton = (Button) rootView
				.findViewById(R.id.user_info_take_photo);
		choosePhotoButton = (Button) rootView
				.findViewById(R.id.user_info_choose_photo);

		exitButton = (Button) rootView.findViewById(R.id.user_info_exit);
		modifyPasswordButton = (Button) rootView
				.findViewById(R.id.user_info_modify_password);
		idValue = (TextView) rootView.findViewById(R.id.userinfo_id_value);
		nameValue = (TextView) rootView.findViewById(R.id.userinfo_name_value);
		emailEdit = (EditText) rootView.findViewById(R.id.userinfo_email_value);
		displayNameEdit = (EditText) rootView
				.findViewById(R.id.userinfo_displayname_value);
		nicheEdit = (EditText) rootView.findViewById(R.id.userinfo_niche_value);
		notesEdit = (EditText) rootView.findViewById(R.id.userinfo_notes_value);
		regionEdit = (EditText) rootView
				.findViewById(R.id.userinfo_region_value);
		countryEdit = (EditText) rootView
				.findViewById(R.id.userinfo_country_value);
		genderToggle = (ToggleButton) rootView
				.findViewById(R.id.userinfo_gender_value);
		birthtimeView = (TextView) rootView
				.findViewById(R.id.userinfo_birthtime_value);

		// Both queries are sent only when both ids exist, and only after every view is bound,
		// since onResult writes into these views. The two replies are told apart in onResult by
		// status code: 0 carries the field map and 1 carries a photo stream.
		if (sessionid != null && userid != null) {
			queryUser(sessionid, userid, "0");
			queryUser(sessionid, userid, "1");
		}

		takePhotoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes its output to StoragePaths.thumbnailPhotoDir. The capture time
				// is stored in the application before the camera starts.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
						.fromFile(new java.io.File(
								StoragePaths.thumbnailPhotoDir)));
				application.setCaptureTime(System
						.currentTimeMillis());
				// The request is started on the activity and not the fragment, so the result for
				// code 3 (and code 4 for the gallery below) is delivered to the activity's
				// onActivityResult.
				UserInfoFragment.this.getActivity()
						.startActivityForResult(intent,
								3);
			}
		});

		choosePhotoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				UserInfoFragment.this
						.getActivity()
						.startActivityForResult(
								intent,
								4);
			}
		});

		modifyPasswordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageNavigator.addFragment(getActivity(), new UserPasswordFragment(), true);
			}
		});

		exitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While the application reports pending downloads, the user only sees an
				// information dialog and no logout request is sent.
				if (application.getPendingDownloadCount() > 0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(R.string.modify_info_title);
					builder
							.setMessage(getString(R.string.alert_logout_user_with_channel));
					builder.setPositiveButton(getString(R.string.alert_ok),
							new DialogDismissListener());
					builder.create().show();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(R.string.modify_info_title);
					builder.setMessage(getString(R.string.alert_logout_user));
					// The logout request is built only when the user confirms. It reads the ids
					// from the application at that moment, not from the values captured when the
					// view was created.
					builder.setPositiveButton(getString(R.string.alert_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									MultipartEntity reqEntity = new MultipartEntity(
											HttpMultipartMode.STRICT, null,
											Charset.forName("UTF-8"));

									try {
										HttpPost httpPost = new HttpPost(
												"http://203.0.113.10/api/logout");
										StringBody sb1 = new StringBody(
												"msg_userlogoutsta", Charset
														.forName("UTF-8"));
										StringBody sb2 = new StringBody(
												application.getSearchHint(),
												Charset.forName("UTF-8"));
										StringBody sb3 = new StringBody(
												application.getSearchText(),
												Charset.forName("UTF-8"));
										StringBody sb55 = new StringBody(
												"2", Charset
														.forName("UTF-8"));
										StringBody sb56 = new StringBody(
												"2.5",
												Charset.forName("UTF-8"));

										reqEntity.addPart("message", sb1);
										reqEntity.addPart("userid", sb2);
										reqEntity.addPart("sessionid", sb3);
										reqEntity.addPart("os", sb55);
										reqEntity.addPart("ver", sb56);

										httpPost.setEntity(reqEntity);
										RequestSpec spec = new RequestSpec();
										spec.setRequest(httpPost);
										spec.setAction("msg_userloginsta");
										MessageTask task = new MessageTask(
												getActivity(),
												UserInfoFragment.this,
												getString(R.string.loading_logout_user));
										task.execute(spec);
									} catch (Exception e) {
										Log.e("UserInfoFragment", e.toString());
									}

								}
							});
					builder.setNegativeButton(getString(R.string.alert_cancel),
							new DialogDismissListener());
					builder.create().show();
				}
			}
		});

		birthtimeView.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The birthday picker gets the text currently shown in the birth-time field under
				// the key "birthday".
				BirthdayFragment ef = new BirthdayFragment();
				Bundle data = new Bundle();
				data.putString("birthday", birthtimeView.getText().toString());
				// hands the current birthday to the picker
				ef.a(data);
				PageNavigator.addFragment(getActivity(), ef, true);
			}
		});

		return rootView;
	}

	@Override
	public final void onResult(HttpResult result) {
		// Replies are handled only when the error string is exactly empty. Any other error is
		// ignored silently.
		if ("".equals(result.getError())) {
			// Status code 0 carries a parsed map whose "message" and "result" entries select the
			// branch below.
			if (result.getStatusCode() == 0) {
				Map<String, String> data = result.getData();
				if (data != null) {
					String action = (String) data.get("message");
					String ret = (String) data.get("result");
					// A reply with no message field and a result of "1" or "4" ends the session.
					// It clears the database, blanks the ids and source stored in the application,
					// drops pending downloads and navigates back through goBack.
					if (action == null) {
						if ("1".equals(ret) || "4".equals(ret)) {
							userDbHelper.clearAll();
							application.setSearchHint("");
							application.setSearchSource("");
							application.setSearchText("");
							application.clearPendingDownloads();
							goBack();
						}
					} else if ("msg_queryuser".equals(action)) {
						if ("1".equals(ret)) {
							// The returned name is stored in the application through
							// setSearchSource and is also shown in nameValue.
							application.setSearchSource((String) data
									.get("name"));
							idValue.setText((String) data.get("userid"));
							nameValue.setText((String) data.get("name"));
							emailEdit.setText((String) data.get("email"));
							displayNameEdit.setText((String) data
									.get("displayname"));
							nicheEdit.setText((String) data.get("niche"));
							notesEdit.setText((String) data.get("notes"));
							regionEdit.setText((String) data.get("region"));
							countryEdit.setText((String) data.get("country"));
							// The gender value "0" shows the male label and "1" shows the female
							// label. Any other value leaves the toggle text as it was.
							if (((String) data.get("gender")).equals("0")) {
								genderToggle
										.setText(getString(R.string.gender_male));
							} else if (((String) data.get("gender"))
									.equals("1")) {
								genderToggle
										.setText(getString(R.string.gender_female));
							}
							birthtimeView.setText((String) data
									.get("birthtime"));
							// A birthday passed in the arguments replaces the server value, so a
							// date picked earlier is not overwritten when the query reply arrives.
							if (!newBirthday.equals("")) {
								birthtimeView.setText(newBirthday);
							}
							userLoaded = true;
						}
					} else if ("msg_edituser".equals(action)) {
						if ("1".equals(ret)) {
							alertBuilder = new AlertDialog.Builder(
									this
											.getActivity());
							alertBuilder
									.setTitle(getString(R.string.modify_user_info_success));
							alertBuilder.setPositiveButton(
									getString(R.string.alert_ok),
									new DialogDismissListener());
							AlertDialog alert = alertBuilder.create();
							alert.show();
						}
					}
				}
			} else if (result.getStatusCode() == 1) {
				// Status code 1 is handled only for msg_queryuser. It carries the photo as a
				// stream that is read fully into memory and then decoded.
				if ("msg_queryuser".equals(result.getAction())) {
					InputStream imageStream = result.getStream();
					if (imageStream != null) {
						byte[] imageBytes = CipherUtil.readAll(imageStream);
						Bitmap thumbnail = BitmapFactory
								.decodeStream(new ByteArrayInputStream(imageBytes));
						// If the bytes do not decode to a bitmap, the ImageView keeps its current
						// image.
						if (thumbnail != null) {
							BitmapDrawable thumbnailDrawable = new BitmapDrawable(
									getResources(), thumbnail);
							photoView.setPadding(10, 10, 10, 10);
							photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
							photoView.setImageDrawable(thumbnailDrawable);
						}
					}
				}
			}
		}
	}

	// reads the new birthday and the return target from the arguments
	@Override
	public final void c(Bundle savedInstanceState) {
		super.c(savedInstanceState);

		// Each argument is copied only when present, so a missing key keeps the field's default
		// (an empty birthday or a null return type).
		Bundle data = getArguments();
		if (data != null) {
			if (data.getString("newBirthday") != null) {
				newBirthday = data.getString("newBirthday");
			}
			if (data.getString("returnType") != null) {
				returnType = data.getString("returnType");
			}
		}
	}

	@Override
	public final void d(Bundle outState) {
		super.d(outState);
	}

	// closes the database and hides the soft keyboard
	@Override
	public final void p() {
		super.p();
		// This closes the database opened in onCreateView, so the two calls must stay paired.
		userDbHelper.close();
		InputMethodManager imm = (InputMethodManager) this.getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Any view attached to the window supplies a valid token; displayNameEdit is used for that
		// purpose only.
		imm
				.hideSoftInputFromWindow(displayNameEdit.getWindowToken(), 0); // 强制隐藏键盘
	}
}
