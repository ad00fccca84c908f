/*
 * Handles the save button of ModifyChannelPassFragment. It checks that the two password fields
 * match and, if they do, posts msg_editchannel with the encrypted password and the fragment's
 * channel id. The fragment is the MessageTask callback, so the reply reaches its onResult.
 */
package com.kh.headgps.android.channel;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;

import com.kh.headgps.android.R;
import com.kh.headgps.android.g.DialogDismissListener;
import com.kh.headgps.android.export.DesUtils;
import com.kh.headgps.android.network.MessageTask;
import com.kh.headgps.android.network.RequestSpec;

import java.nio.charset.Charset;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

final class SaveClickListener implements View.OnClickListener {
	final ModifyChannelPassFragment fragment;
	SaveClickListener(ModifyChannelPassFragment parent) {
		this.fragment = parent;
	}
	
	@Override
	public void onClick(View v) {
		String password = fragment.passwordEdit.getText().toString(); 
		String confirmpassword = fragment.confirmEdit.getText().toString();
		// The fields are compared exactly, case and spaces included; two empty fields count as a
		// match and are sent.
		if (!password.equals(confirmpassword)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
			builder.setTitle(R.string.modify_channel_pass_button);
			builder.setMessage(R.string.alert_password_notmatch);
			builder.setPositiveButton(R.string.alert_ok, new DialogDismissListener());
			builder.create().show();
		}
		else 
		{
			// Built in STRICT mode, unlike the BROWSER_COMPATIBLE entities of the other channel
			// requests.
			MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.STRICT, null, Charset.forName("UTF-8"));
			
			try {				
				
				HttpPost httppost = new HttpPost("http://203.0.113.10/khl/channel");
				
				reqEntity.addPart("message", new StringBody("msg_editchannel", Charset.forName("UTF-8")));
				reqEntity.addPart("userid", new StringBody(fragment.app.getSearchHint(), Charset.forName("UTF-8")));
				reqEntity.addPart("sessionid", new StringBody(fragment.app.getSearchText(), Charset.forName("UTF-8")));
				// The password is sent only as the hex output of DesUtils.desEncryptToHex, never
				// as plain text; the channel name field is not sent at all.
				reqEntity.addPart("password", new StringBody(DesUtils.desEncryptToHex(password, "CHANGEME"), Charset.forName("UTF-8")));
				
				reqEntity.addPart("channelid", new StringBody(fragment.channelId, Charset.forName("UTF-8")));
				reqEntity.addPart("os", new StringBody("2", Charset.forName("UTF-8")));
				reqEntity.addPart("ver", new StringBody("2.5", Charset.forName("UTF-8")));

				
				MessageTask task = new MessageTask(fragment.getActivity(), fragment, fragment.getString(R.string.loading_modify_pass));
				httppost.setEntity(reqEntity);
				
				RequestSpec spec = new RequestSpec();
				spec.setRequest(httppost);
				spec.setAction("msg_editchannel");

				task.execute(spec);
				
			} catch (Exception e) {
				// Any exception while building the request is only logged; no task runs and the
				// user sees no message.
				Log.e("ModifyChannelPass", e.toString());
			}		
		}
	}
}
