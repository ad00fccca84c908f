/*
 * Handles a tap on the channel join button by building a UTF-8 multipart POST that asks the server
 * to join a channel, then hands it to a background message task. The user and session IDs come
 * from the owning fragment, and the typed password is DES-encrypted to hex before it is sent. The
 * button stays unclickable until something re-enables it; in this code only the failure path does
 * so.
 */
package com.kh.headgps.android.channel;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

import java.nio.charset.Charset;

import android.telephony.TelephonyManager;

import com.kh.headgps.android.R;
import com.kh.headgps.android.export.DesUtils;
import com.kh.headgps.android.g.DialogDismissListener;
import com.kh.headgps.android.network.MessageTask;
import com.kh.headgps.android.network.RequestSpec;

final class ChannelLoginJoinClickListener implements android.view.View.OnClickListener {
	final ChannelLoginFragment outer;
	ChannelLoginJoinClickListener(ChannelLoginFragment h){
		outer = h;
	}
	@Override
	public final void onClick(View v) {
		// Disabling the button first keeps repeated taps from sending duplicate join requests
		// while one is running.
		outer.joinButton.setClickable(false);

		String _channelId = outer.channelIdEdit.getText().toString().trim();
		String _channelPass = outer.channelPassEdit.getText().toString().trim();
		MultipartEntity entity = new MultipartEntity(HttpMultipartMode.STRICT, null, Charset.forName("UTF-8"));
	  	try {
	  		HttpPost request = new HttpPost("http://203.0.113.10/api/channel");
  			entity.addPart("message", new StringBody("msg_inquitchnl", Charset.forName("UTF-8")));
  			entity.addPart("userid", new StringBody(outer.userId, Charset.forName("UTF-8")));
  			entity.addPart("sessionid", new StringBody(outer.sessionId, Charset.forName("UTF-8")));
  			// The trimmed channel ID is stored on the fragment before any later step can throw, so
  			// it stays set even when the request is never sent.
  			outer.channelId = _channelId;
  			entity.addPart("channelid", new StringBody(_channelId, Charset.forName("UTF-8")));
  			//password
            String desPass = DesUtils.desEncryptToHex(_channelPass, "DES_KEY_PLACEHOLDER");
            
  			// This field carries only the hex DES ciphertext of the trimmed password, not the
  			// plain text.
  			entity.addPart("password", new StringBody(desPass, Charset.forName("UTF-8")));
  			entity.addPart("type", new StringBody("1", Charset.forName("UTF-8")));
  			
  			TelephonyManager tm = (TelephonyManager) outer.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
      		String androidId = tm.getDeviceId();
  			
  			// The telephony device ID is sent as the token field.
  			entity.addPart("token", new StringBody(androidId, Charset.forName("UTF-8")));
  			entity.addPart("os", new StringBody("2", Charset.forName("UTF-8")));
  			entity.addPart("ver", new StringBody("2.5", Charset.forName("UTF-8")));
  			MessageTask task = new MessageTask(outer.getActivity(), outer, outer.getString(R.string.loading_join_channel));
  			request.setEntity(entity);
  			RequestSpec spec = new RequestSpec();
  			spec.setRequest(request);
  			// The action is the same string as the message field.
  			spec.setAction("msg_inquitchnl");
  			task.execute(spec);
	  	}catch(Exception e){
	  		Log.e("ChannelLoginFragment", e.toString());
	  		outer.joinButton.setClickable(true);
	  		AlertDialog.Builder builder = new AlertDialog.Builder(outer.getActivity());
	  		builder.setTitle(R.string.login_channel_title);
	  		builder.setMessage(R.string.alert_request_failed);
	  		builder.setPositiveButton(R.string.alert_ok, new DialogDismissListener());
	  		builder.create().show();
	  	}
	}
}
