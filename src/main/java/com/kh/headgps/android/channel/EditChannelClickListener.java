/*
 * Sends the edited channel to the server as a multipart POST with the msg_editchannel message. The
 * type code is derived from the type label, and for a standard channel the auto-open flag and
 * times are too; the times are converted to UTC first. The request runs through MessageTask with
 * the fragment as callback, so the reply reaches ModifyChannelFragment.onResult under the
 * msg_editchannel action. The success dialog and the local database changes happen there.
 */
package com.kh.headgps.android.channel;

import android.util.Log;
import android.view.View;

import java.nio.charset.Charset;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.protocol.HTTP;

import com.kh.headgps.android.R;
import com.kh.headgps.android.export.DateUtils;
import com.kh.headgps.android.network.MessageTask;
import com.kh.headgps.android.network.RequestSpec;

/**
 * "修改" 按鈕點擊事件
 */
final class EditChannelClickListener implements View.OnClickListener {
	final ModifyChannelFragment fragment;
	
	/**
	 * 建構子
	 * @param fragment ModifyChannelFragment
	 */
	EditChannelClickListener(ModifyChannelFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(View v) {
		// 頻道類型
		String channelType = "";
		String autoClose = "";
		String openTime = "";
		String closeTime = "";
		
		// endsWith, not equals, decides the type: any label ending in the standard string yields
		// "1" and fills the auto-open fields; every other label yields "2" and leaves autoClose
		// empty.
		if(fragment.typeView.getText().toString().endsWith(fragment.getString(R.string.active_channel_channel_type_standard_default))) {
			channelType = "1";
			
			// 自動開啟頻道
			if(fragment.autoOpenToggle.getText().equals(fragment.getString(R.string.modify_channel_auto_open_yes))) {
				autoClose = "1";
				// Times are sent in UTC through DateUtils; onResult turns server times back with
				// toLocalTime.
				openTime = DateUtils.toUtcTime(fragment.openTimeView.getText().toString());
				closeTime = DateUtils.toUtcTime(fragment.closeTimeView.getText().toString());
			} else {
				autoClose = "0";
			}
		} else {
			channelType = "2";
		}
		
		MultipartEntity multipartEntity = new MultipartEntity(
				HttpMultipartMode.STRICT, null, Charset.forName(HTTP.UTF_8));
		try {
			HttpPost httppost = new HttpPost("http://203.0.113.10/api/channel");
			multipartEntity.addPart("message", new StringBody("msg_editchannel",Charset.forName(HTTP.UTF_8)));
			multipartEntity.addPart("userid",new StringBody(fragment.userId, Charset.forName(HTTP.UTF_8)));
			multipartEntity.addPart("sessionid", new StringBody(fragment.sessionId, Charset.forName(HTTP.UTF_8)));
			multipartEntity.addPart("channelid", new StringBody(fragment.channelId, Charset.forName(HTTP.UTF_8)));
			multipartEntity.addPart("channelname", new StringBody(fragment.nameInput.getText().toString(), Charset.forName(HTTP.UTF_8)));
			multipartEntity.addPart("type", new StringBody(channelType, Charset.forName(HTTP.UTF_8)));
			
			// 標準頻道
			if(!autoClose.equals("")) {
				// The auto-open parts are added only when autoClose was set, that is for type "1".
				// A "0" flag still sends empty open and close times.
				multipartEntity.addPart("ifautoopen", new StringBody(autoClose, Charset.forName(HTTP.UTF_8)));
				multipartEntity.addPart("popentime", new StringBody(openTime, Charset.forName(HTTP.UTF_8)));
				multipartEntity.addPart("pclosetime", new StringBody(closeTime, Charset.forName(HTTP.UTF_8)));
			}
			
			multipartEntity.addPart("os",new StringBody("2",Charset.forName(HTTP.UTF_8)));
			multipartEntity.addPart("ver",new StringBody("2.5", Charset.forName(HTTP.UTF_8)));

			// The fragment serves both as context owner and as the ResultCallback for the reply.
			MessageTask task = new MessageTask(fragment.getActivity(), fragment, fragment.getString(R.string.loading_modify_channel));
			httppost.setEntity(multipartEntity);
			RequestSpec requestSpec = new RequestSpec();
			requestSpec.setRequest(httppost);
			requestSpec.setAction("msg_editchannel");
			task.execute(requestSpec);
		} catch (Exception uee) {
			// A failure while building or starting the request is only logged; no request goes out
			// and the user sees no message.
			Log.e("ModifyChannelFragment",uee.toString());
		}
	}
}
