/*
 * Builds a UTF-8 multipart POST carrying the msg_resetpass message, the email typed in
 * ResetPassFragment, the app locale code and fixed os and ver values. It then runs the request
 * through a MessageTask whose callback is the fragment, so the reply reaches
 * ResetPassFragment.onResult.
 */
package com.kh.headgps.android.account;

import android.util.Log;
import android.view.View;

import com.kh.headgps.android.network.MessageTask;
import com.kh.headgps.android.network.RequestSpec;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

import java.nio.charset.Charset;

/**
 * Send reset pass request
 */
final class ResetPassSendClickListener implements View.OnClickListener {
	
	final ResetPassFragment fragment;
	
	ResetPassSendClickListener( ResetPassFragment frag ) {
		this.fragment = frag;
	}
	
	@Override
	public void onClick( View v ) {
		HttpPost request;
		RequestSpec spec;

		MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.STRICT, null, 
				Charset.forName("UTF-8"));

		try {
			request = new HttpPost( "https://203.0.113.10/app/passchange" );
			reqEntity.addPart("message", new StringBody( "msg_resetpass", Charset.forName("UTF-8")));
			reqEntity.addPart("email", new StringBody( this.fragment.emailEdit.getText().toString(), Charset.forName("UTF-8")));
			reqEntity.addPart("language", new StringBody(this.fragment.app.getLocaleCode(), Charset.forName("UTF-8")));
			reqEntity.addPart("os", new StringBody("2", Charset.forName("UTF-8")));
			reqEntity.addPart("ver", new StringBody("2.5", Charset.forName("UTF-8")));
			
			request.setEntity( reqEntity );
			
			spec = new RequestSpec();
			spec.setRequest( request );
			// ResetPassFragment.onResult matches on this action tag to recognise the reply to this
			// request.
			spec.setAction( "msg_resetpass" );
			
			MessageTask task = new MessageTask( fragment.getActivity(), fragment, "" );
			task.execute( spec );
			
		} catch (Exception e) {
			// Any failure while building or starting the request is only logged, and the user sees
			// no message.
			Log.e( "ResetPassFragment", e.toString() );
		}
	}
};
