package com.kh.headgps.android.account;

import static com.kh.headgps.android.channel.ChannelTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import com.kh.headgps.android.FragmentMain;
import com.kh.headgps.android.HeadGpsApplication;
import com.kh.headgps.android.HeadGpsHomeFragment;
import com.kh.headgps.android.R;
import com.kh.headgps.android.ReplacementServerRule;
import com.kh.headgps.android.View.TopBar;
import com.kh.headgps.android.db.HeadgpsDatabase;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Registering with a photo and logging in from the login page (FragmentMain "Bottom_Jump"), against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAccountTest {

	@Rule
	public final ReplacementServerRule server = new ReplacementServerRule();

	@Before
	public void setUp() {
		Context context = RuntimeEnvironment.getApplication();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
	}

	private static TopBar bar(FragmentMain main) {
		return (TopBar) ((ViewGroup) main.findViewById(R.id.LayoutHead)).getChildAt(0);
	}

	private static String alert() {
		android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
	}

	/** Through the register page and the photo page; the photo picked and cropped as FragmentMain does it. */
	private static FragmentMain register(String name, String email) throws Exception {
		FragmentMain main = openMain("Bottom_Jump");
		main.findViewById(R.id.registbutton).performClick();
		idle();
		RegistFragment form = (RegistFragment) page(main);
		form.usernameField.setText(name);
		form.emailField.setText(email);
		form.passwordField.setText("secret1");
		form.confirmField.setText("secret1");
		bar(main).getRightButton().performClick();
		idle();
		RegistPhotoFragment photo = (RegistPhotoFragment) page(main);
		bar(main).getRightButton().performClick();
		assertEquals(main.getString(R.string.alert_photo_required), alert());

		main.findViewById(R.id.regist_choose_photo).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
		ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(7, crop.requestCode);
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
		assertTrue(photo.photoView.getDrawable() != null);
		bar(main).getRightButton().performClick();
		return main;
	}

	@Test
	public void registersWithAPhotoThenLogsIn() throws Exception {
		FragmentMain main = register("hiker", "hiker@example.org");
		waitFor(() -> main.getString(R.string.alert_regist_success).equals(alert()));
		HeadGpsApplication app = (HeadGpsApplication) main.getApplication();
		assertEquals("hiker", app.getSearchSource());
		// OK leads to the settings page; the app stays open
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(main.isFinishing());
		assertTrue(page(main) instanceof com.kh.headgps.android.settings.ConfigFragment);

		FragmentMain login = openMain("Bottom_Jump");
		UserLoginFragment page = (UserLoginFragment) page(login);
		page.usernameField.setText("hiker");
		page.passwordField.setText("secret1");
		login.findViewById(R.id.loginBtn).performClick();
		waitFor(() -> page(login) instanceof HeadGpsHomeFragment);
		HeadgpsDatabase db = new HeadgpsDatabase(login);
		db.open();
		Cursor users = db.queryLoginUsers();
		users.moveToLast();
		assertEquals("hiker", users.getString(1));
		assertEquals(app.getSearchText(), users.getString(2));
		users.close();
		db.close();
	}

	@Test
	public void refusesATakenNameAndAWrongPassword() throws Exception {
		FragmentMain first = register("walker", "walker@example.org");
		waitFor(() -> first.getString(R.string.alert_regist_success).equals(alert()));
		FragmentMain again = register("Walker", "other@example.org");
		waitFor(() -> again.getString(R.string.alert_regist_failed_7).equals(alert()));

		FragmentMain login = openMain("Bottom_Jump");
		UserLoginFragment page = (UserLoginFragment) page(login);
		page.usernameField.setText("walker");
		page.passwordField.setText("123");
		login.findViewById(R.id.loginBtn).performClick();
		assertEquals(login.getString(R.string.alert_password_length), alert());
		page.passwordField.setText("secret2");
		login.findViewById(R.id.loginBtn).performClick();
		waitFor(() -> login.getString(R.string.alert_login_failed).equals(alert()));
		assertTrue(page(login) instanceof UserLoginFragment);
	}

	@Test
	public void saysSoWhenRegistrationOrLoginCannotBeSent() throws Exception {
		// without the phone's id the request's token cannot be made
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setReadPhoneStatePermission(false);
		FragmentMain main = register("hiker", "hiker@example.org");
		assertEquals(main.getString(R.string.alert_request_failed), alert());
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();

		FragmentMain login = openMain("Bottom_Jump");
		UserLoginFragment page = (UserLoginFragment) page(login);
		page.usernameField.setText("hiker");
		page.passwordField.setText("secret1");
		login.findViewById(R.id.loginBtn).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(login.getString(R.string.alert_request_failed), alert());
	}

	private static String title() {
		android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? "" : String.valueOf(shadowOf(dialog).getTitle());
	}

	/** The user page as the settings page opens it for a logged-in user. */
	private static UserInfoFragment openUserPage(FragmentMain main) throws Exception {
		main.findViewById(R.id.rightDownRelative).performClick();
		idle();
		main.findViewById(R.id.settingLinear).performClick();
		idle();
		main.findViewById(R.id.managerUser).performClick();
		idle();
		UserInfoFragment info = (UserInfoFragment) page(main);
		waitFor(() -> info.userLoaded);
		return info;
	}

	@Test
	public void editsTheProfileAndChangesThePassword() throws Exception {
		logIn("climber");
		FragmentMain main = openMain("first");
		UserInfoFragment info = openUserPage(main);
		assertEquals("climber@example.org", info.emailEdit.getText().toString());
		info.regionEdit.setText("Alps");
		bar(main).getRightButton().performClick();
		waitFor(() -> main.getString(R.string.modify_user_info_success).equals(title()));
		HeadGpsApplication app = (HeadGpsApplication) main.getApplication();
		assertEquals("Alps", post("message", "msg_queryuser", "userid", app.getSearchHint(), "sessionid", app.getSearchText(),
				"photo", "0").get("region"));

		main.findViewById(R.id.user_info_modify_password).performClick();
		idle();
		UserPasswordFragment password = (UserPasswordFragment) page(main);
		password.passwordField.setText("summit42");
		password.confirmField.setText("summit42");
		bar(main).getRightButton().performClick();
		waitFor(() -> main.getString(R.string.alert_password_modify_success).equals(title()));

		FragmentMain login = openMain("Bottom_Jump");
		UserLoginFragment page = (UserLoginFragment) page(login);
		page.usernameField.setText("climber");
		page.passwordField.setText("summit42");
		login.findViewById(R.id.loginBtn).performClick();
		waitFor(() -> page(login) instanceof HeadGpsHomeFragment);
	}

	@Test
	public void logsOutOnlyOutsideChannels() throws Exception {
		logIn("rover");
		FragmentMain main = openMain("first");
		openUserPage(main);
		HeadGpsApplication app = (HeadGpsApplication) main.getApplication();
		app.addPendingDownload("10001");
		main.findViewById(R.id.user_info_exit).performClick();
		assertEquals(main.getString(R.string.alert_logout_user_with_channel), alert());

		app.clearPendingDownloads();
		main.findViewById(R.id.user_info_exit).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		waitFor(() -> page(main) instanceof com.kh.headgps.android.settings.ConfigFragment);
		assertEquals("", app.getSearchHint());
		HeadgpsDatabase db = new HeadgpsDatabase(main);
		db.open();
		Cursor users = db.queryLoginUsers();
		assertEquals(0, users.getCount());
		users.close();
		db.close();
	}

	@Test
	public void sendsANewPasswordToTheEmail() throws Exception {
		// the reset goes over https: the replacement server answers plain http
		System.setProperty(com.kh.headgps.android.network.HostSetting.PREFIX + "203.0.113.10", "http://127.0.0.1:" + server.server.getHttpPort());
		logIn("forgetful");
		FragmentMain main = openMain("Bottom_Jump");
		main.findViewById(R.id.resetpassbutton).performClick();
		idle();
		((ResetPassFragment) page(main)).emailEdit.setText("forgetful@example.org");
		bar(main).getRightButton().performClick();
		waitFor(() -> main.getString(R.string.alert_reset_password).equals(alert()));
		assertEquals("0", post("message", "msg_userloginsta", "name", "forgetful", "password", "pw-forgetful").get("result"));
	}
}
