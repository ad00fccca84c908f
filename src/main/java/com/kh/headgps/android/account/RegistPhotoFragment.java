/*
 * Runs the last step of account registration, where the user sets a photo and then submits.
 * onCreateView reads the name, password and email from the fragment arguments, sizes the layout
 * and gives this fragment to every button listener. submitRegistration turns the photo into
 * encrypted bytes through encodePhotoStream, builds a multipart POST and hands it to MessageTask
 * with this fragment as the callback. onResult then reads the reply map: on success it stores the
 * session and user ids and shows a dialog, and for result codes 7 and 8 it shows a failure dialog.
 */
package com.kh.headgps.android.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.kh.headgps.android.BaseFragment;
import com.kh.headgps.android.HeadGpsApplication;
import com.kh.headgps.android.R;
import com.kh.headgps.android.View.TopBar;
import com.kh.headgps.android.db.HeadgpsDatabase;
import com.kh.headgps.android.g.DialogDismissListener;
import com.kh.headgps.android.export.DensityUtil;
import com.kh.headgps.android.export.DesUtils;
import com.kh.headgps.android.network.HttpResult;
import com.kh.headgps.android.network.MessageTask;
import com.kh.headgps.android.network.RequestSpec;
import com.kh.headgps.android.network.ResultCallback;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 *拍照页面 
 */
public final class RegistPhotoFragment extends BaseFragment implements
		ResultCallback {
	private View rootView = null;
	private LinearLayout headLayout = null;
	private TopBar topBar = null;

	private LinearLayout inputLayout = null;

	private RelativeLayout buttonLayout = null;

	final int chooseOption = 1;
	final int takeOption = 2;
	/**
	 * These start empty and are overwritten in onCreateView from the arguments Bundle; a missing
	 * key leaves the field null. submitRegistration and onResult read them.
	 */
	String userName = "";
	String userEmail = "";
	String userPassword = "";
	/**
	 * The drawable shown in this view is what encodePhotoStream sends as the photo.
	 */
	ImageView photoView = null;

	private HeadGpsApplication app = null;

	/**
	 * Returns null in three cases: the view has no drawable, compression yields zero bytes, or
	 * encryption throws. submitRegistration treats null as "no photo" and asks the user for one.
	 */
	private static InputStream encodePhotoStream(ImageView imageView) {
		// scale, compress and encrypt the photo into an inputstream
		ByteArrayInputStream bais = null;
		Drawable drawable = imageView.getDrawable();
		if (drawable != null) {
			Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
			// Each side is scaled to 40% and truncated by the int cast: 1000x800 becomes 400x320,
			// and 999 wide becomes 399. Passing false turns off filtering.
			bmp = Bitmap.createScaledBitmap(bmp, (int) (bmp.getWidth() * 0.4),
					(int) (bmp.getHeight() * 0.4), false);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byte[] datas = baos.toByteArray();
			if (datas.length > 0) {
				byte[] encryptedBytes = null;
				try {
					// If encryption throws, the error is only logged and encryptedBytes stays
					// null, so the method returns null.
					encryptedBytes = DesUtils.desEncryptBytes(datas,
							"YOUR_DES_KEY");
				} catch (Exception e) {
					Log.e("UserRegistPhotoFragment", e.toString());
				}
				if (encryptedBytes != null)
					bais = new ByteArrayInputStream(encryptedBytes);
			}
		}
		return bais;
	}

	/**
	 * Sends the registration request with the encrypted photo; asks for a
	 * photo when none is set.
	 */
	static void submitRegistration(RegistPhotoFragment fragment) {
		RegistInfo info = new RegistInfo();
		info.setUserName(fragment.userName);
		info.setEmail(fragment.userEmail);
		info.setPassword(fragment.userPassword);
		InputStream photoStream = encodePhotoStream(fragment.photoView);
		// A null stream takes the else branch, which shows the photo-required dialog and sends no
		// request.
		if (photoStream != null) {
			info.setPhoto(photoStream);
			try {
				HttpPost post = new HttpPost(
						"http://203.0.113.10/khl/registration");
				// A null boundary lets the library generate one; UTF-8 is the charset for the part
				// headers.
				MultipartEntity entity = new MultipartEntity(
						HttpMultipartMode.STRICT, null, Charset.forName("UTF-8"));
				entity.addPart("message", new StringBody("msg_newuser",
						Charset.forName("UTF-8")));
				entity.addPart("name", new StringBody(info.getUserName(),
						Charset.forName("UTF-8")));
				entity.addPart("email", new StringBody(info.getEmail(),
						Charset.forName("UTF-8")));
				// Name and email are sent as plain text, but the password is DES-encrypted and
				// hex-encoded first.
				entity.addPart("password", new StringBody(DesUtils.desEncryptToHex(
						info.getPassword(), "YOUR_DES_KEY"),
						Charset.forName("UTF-8")));
				// "phone" is the telephony system service name; the device id from it is encrypted
				// the same way and sent as the token.
				entity.addPart("token", new StringBody(DesUtils.desEncryptToHex(
						((TelephonyManager) fragment.getActivity()
								.getSystemService("phone")).getDeviceId(),
						"YOUR_DES_KEY"), Charset.forName("UTF-8")));
				entity.addPart("os",
						new StringBody("2", Charset.forName("UTF-8")));
				entity.addPart("ver",
						new StringBody("2.5", Charset.forName("UTF-8")));
				if (info.getPhoto() != null) {
					entity.addPart("photo", new InputStreamBody(
							info.getPhoto(), "photo"));
				}
				entity.addPart("language", new StringBody(Locale.getDefault()
						.getLanguage(), Charset.forName("UTF-8")));
				post.setEntity(entity);
				RequestSpec requestSpec = new RequestSpec();
				requestSpec.setRequest(post);
				// The action and the "message" part both use msg_newuser, the same value onResult
				// checks in the reply.
				requestSpec.setAction("msg_newuser");
				// MessageTask shows the loading_regist text while the request runs, then reports
				// back through this fragment's onResult.
				new MessageTask(fragment.getActivity(), fragment,
						fragment.getString(R.string.loading_regist))
						.execute(new RequestSpec[] { requestSpec });
			} catch (Exception e) {
				// Any exception while building the request is logged and shown as a request-failed
				// dialog, and nothing is executed.
				Log.e("UserRegistPhotoFragment", e.toString());
				AlertDialog.Builder localBuilder = new AlertDialog.Builder(
						fragment.getActivity());
				localBuilder.setTitle(R.string.regist);
				localBuilder.setMessage(R.string.alert_request_failed);
				localBuilder.setPositiveButton(R.string.alert_ok,
						new DialogDismissListener());
				localBuilder.create().show();
			}
		} else {
			AlertDialog.Builder localBuilder = new AlertDialog.Builder(
					fragment.getActivity());
			localBuilder.setTitle(R.string.regist);
			localBuilder.setMessage(R.string.alert_photo_required);
			localBuilder.setPositiveButton(R.string.alert_ok,
					new DialogDismissListener());
			localBuilder.create().show();
		}
	}

	@Override
	public final View onCreateView(LayoutInflater paramLayoutInflater,
			ViewGroup paramViewGroup, Bundle paramBundle) {
		// attachToRoot is false, so the container only supplies layout parameters.
		rootView = paramLayoutInflater.inflate(R.layout.regist_photo_z,
				paramViewGroup, false);
		// The application object is kept so onResult can store the session values on it.
		app = (HeadGpsApplication) getActivity().getApplicationContext();

		// The fragment must be created with an arguments Bundle; with none, getArguments() returns
		// null and these calls throw.
		userName = getArguments().getString("username");
		userPassword = getArguments().getString("userpass");
		userEmail = getArguments().getString("email");

		topBar = new TopBar(getActivity());
		topBar.setShowRight(true);
		topBar.setTitle(getString(R.string.regist));
		topBar.setLeftText(getString(R.string.before_step));
		topBar.setRightText(getString(R.string.registuser));
		topBar.buildLayout();

		// The back and register buttons each get a listener holding this fragment.
		ParentBackClickListener goMapRouteListener = new ParentBackClickListener(
				this);
		topBar.getLeftButton().setOnClickListener(goMapRouteListener);
		ParentResetClickListener parentResetClickListener = new ParentResetClickListener(
				this);
		topBar.getRightButton().setOnClickListener(parentResetClickListener);

		headLayout = (LinearLayout) rootView.findViewById(R.id.LayoutHead);
		headLayout.addView(topBar);

		inputLayout = (LinearLayout) rootView.findViewById(R.id.inputLinear);

		// These casts need the views' parents in R.layout.regist_photo_z to be LinearLayouts. Each
		// size here goes through DensityUtil.scale from a fixed figure, such as 678 by 410 for
		// this panel.
		LinearLayout.LayoutParams paramsShadow = (LinearLayout.LayoutParams) inputLayout
				.getLayoutParams();
		paramsShadow.width = DensityUtil.scale(getActivity(), 678);
		paramsShadow.height = DensityUtil.scale(getActivity(), 410);
		inputLayout.setLayoutParams(paramsShadow);

		buttonLayout = (RelativeLayout) rootView.findViewById(R.id.btnRelative);
		LinearLayout.LayoutParams paramsButton = (LinearLayout.LayoutParams) buttonLayout
				.getLayoutParams();
		paramsButton.height = DensityUtil.scale(getActivity(), 246);
		paramsButton.leftMargin = DensityUtil.scale(getActivity(), 40);
		buttonLayout.setLayoutParams(paramsButton);

		photoView = (ImageView) rootView.findViewById(R.id.regist_photo);
		LinearLayout.LayoutParams paramsImg = (LinearLayout.LayoutParams) photoView
				.getLayoutParams();
		paramsImg.width = DensityUtil.scale(getActivity(), 206);
		paramsImg.height = DensityUtil.scale(getActivity(), 206);
		paramsImg.leftMargin = DensityUtil.scale(getActivity(), 40);
		photoView.setLayoutParams(paramsImg);

		Button btnChoose = (Button) rootView
				.findViewById(R.id.regist_choose_photo);
		Button btnTake = (Button) rootView.findViewById(R.id.regist_take_photo);

		// The choose and take listeners also receive this fragment.
		btnChoose.setOnClickListener(new ChoosePhotoClickListener(this));
		btnTake.setOnClickListener(new TakePhotoClickListener(this));

		return rootView;
	}

	@Override
	public final void onResult(HttpResult paramHttpResult) {
		// The reply is handled only when the error text is empty and the status code is 0; any
		// other reply returns without showing anything.
		if (("".equals(paramHttpResult.getError()))
				&& ((paramHttpResult.getStatusCode() == 0))) {
			Map localMap = paramHttpResult.getData();
			if (localMap != null) {
				// Reply values are cast straight to String, so a non-string value under these keys
				// would throw.
				String message = (String) localMap.get("message");
				String result = (String) localMap.get("result");
				// 注册返回
				if ("msg_newuser".equals(message) == true) {
					// 注册成功
					if ("1".equals(result) == true) {
						// 保存到数据库
						String sid = (String) localMap.get("sessionid");
						// The session id, user id and the name typed earlier are stored on the
						// application object through its setSearchText, setSearchHint and
						// setSearchSource setters.
						String uid = (String) localMap.get("userid");
						String uname = userName;
						app.setSearchText(sid);
						app.setSearchHint(uid);
						app.setSearchSource(uname);

						// The database is opened just for this insert and closed right after.
						HeadgpsDatabase db = new HeadgpsDatabase(getActivity());
						db.open();
						db.insertLoginUser(uid, userName, sid);
						db.close();

						AlertDialog.Builder localBuilder = new AlertDialog.Builder(
								this.getActivity());
						localBuilder.setTitle(R.string.regist);
						localBuilder.setMessage(R.string.alert_regist_success);

						// The OK button uses the account package's NavigateOkClickListener, which
						// is given this fragment.
						localBuilder.setPositiveButton(R.string.alert_ok,
								new com.kh.headgps.android.account.NavigateOkClickListener(this));
						localBuilder.create().show();
					} else if ("7".equals(result) == true) {
						AlertDialog.Builder localBuilder = new AlertDialog.Builder(
								this.getActivity());
						localBuilder.setTitle(R.string.regist);
						localBuilder.setMessage(R.string.alert_regist_failed_7);

						localBuilder.setPositiveButton(R.string.alert_ok,
								new DialogDismissListener());
						localBuilder.create().show();
					} else if ("8".equals(result) == true) {
						AlertDialog.Builder localBuilder = new AlertDialog.Builder(
								this.getActivity());
						localBuilder.setTitle(R.string.regist);
						localBuilder.setMessage(R.string.alert_regist_failed_8);

						localBuilder.setPositiveButton(R.string.alert_ok,
								new DialogDismissListener());
						localBuilder.create().show();
					}
				}
			}
		}

	}

	/**
	 * Only delegates to the superclass, so the user fields are not saved here; onCreateView reads
	 * them from the arguments again.
	 */
	@Override
	public final void onSaveInstanceState(Bundle paramBundle) {
		super.onSaveInstanceState(paramBundle);
	}

	/**
	 * Inner listener that finishes the host activity when the dialog's button is clicked.
	 */
	private class NavigateOkClickListener implements OnClickListener {
		/**
		 * Callback when the dialog is okayed.<br/>
		 */
		public final void onClick(DialogInterface dialog, int which) {
			RegistPhotoFragment.this.getActivity().finish();
		}
	}
}
