/*
 * Fetches chat messages for one peer over multipart HTTP posts and hands them to a
 * MessageActivity. loadLatestMessages asks for the latest messages, and onResult keeps those on
 * the peer's channel. It then requests the body of types 4, 8 and 2 through sendMessage and shows
 * types 259 to 261 directly. The body replies come back through onResult as well and are decrypted
 * or decoded before being shown. The requests run on MessageTask or NetworkTask, which call
 * onResult when they complete.
 */
package com.kh.headgps.android.message;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.kh.headgps.android.HeadGpsApplication;
import com.kh.headgps.android.export.CipherUtil;
import com.kh.headgps.android.export.DateUtils;
import com.kh.headgps.android.network.HttpResult;
import com.kh.headgps.android.network.MessageTask;
import com.kh.headgps.android.network.NetworkTask;
import com.kh.headgps.android.network.RequestSpec;
import com.kh.headgps.android.network.ResultCallback;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

public class MessageSender
implements ResultCallback {
	
	private Activity activity = null;
	private HeadGpsApplication app = null;
	private boolean busy = false;
	private String peerId = "";
	/**
	 * Messages accepted for the current peer in this round; replaced by a new list whenever
	 * loadLatestMessages or sendNewMessage starts.
	 */
	private List messages = new ArrayList();
	private static final String logTag = MessageSender.class.getSimpleName();
	/**
	 * Counts messages whose type sendMessage has no request for; reset together with the list.
	 */
	private int skippedCount = 0;
	
	public MessageSender(Activity activity) {
		this.activity = activity;
		this.app = (HeadGpsApplication)activity.getApplication();
	}

	private void sendMessage(MessageItem message) {
		// The type is compared as its decimal string, e.g. type 8 becomes "8", while 259, 260 and
		// 261 are parsed back to int.
		String msgType = Integer.toString(message.getType());
		String msgid = message.getMsgId();
		
		MultipartEntity entity = new MultipartEntity(HttpMultipartMode.STRICT, null,
				Charset.forName("UTF-8"));
		try
		{
			HttpPost request = new HttpPost("http://203.0.113.10/khl/message");

			entity.addPart("message", new StringBody("msg_askmessg", Charset.forName("UTF-8")));
			entity.addPart("userid", new StringBody(app.getSearchHint(), Charset.forName("UTF-8")));
			entity.addPart("sessionid", new StringBody(app.getSearchText(), Charset.forName("UTF-8")));
			entity.addPart("messageid", new StringBody(msgid, Charset.forName("UTF-8")));
			entity.addPart("type", new StringBody(msgType, Charset.forName("UTF-8")));
			entity.addPart("os", new StringBody("2", Charset.forName("UTF-8")));
			entity.addPart("ver", new StringBody("2.5", Charset.forName("UTF-8")));

			// setSearchCategory is called before the type check, so it also runs for types that
			// are then skipped.
			app.setSearchCategory("receiveMsgId");
			
			// The message object and its id travel with the request so onResult can tell which
			// item a reply belongs to.
			Map params = new HashMap();
			params.put("msgid", msgid);
			params.put("obj", message);
			
			if (msgType.equals("4")) {
				MessageTask task = new MessageTask(this.activity, this, "");
				task.disableDialog();
				
				request.setEntity(entity);

				RequestSpec rs = new RequestSpec();
				rs.setAction("msg_askmessg");
				rs.setRequest(request);
				rs.setParams(params);
				task.execute(new RequestSpec[] {rs});
			}
			else if (msgType.equals("8") || msgType.equals("2")) {
				// Types 8 and 2 use NetworkTask and only 8 hides the dialog; the extra type entry
				// lets onResult decode the stream as a bitmap for 8 or read it as bytes for 2.
				NetworkTask task = new NetworkTask(this.activity, this, "");
				if (msgType.equals("8")) {
					task.disableDialog();
				}
				
				request.setEntity(entity);

				RequestSpec rs = new RequestSpec();
				rs.setAction("msg_askmessg");
				rs.setRequest(request);
				
				params.put("type", msgType);
				rs.setParams(params);
				task.execute(new RequestSpec[] {rs});			
			}
			else if ((Integer.parseInt(msgType) == 259) || (Integer.parseInt(msgType) == 260) || 
					(Integer.parseInt(msgType) == 261)) {
				MessageTask task = new MessageTask(this.activity, this, "");
				task.disableDialog();
				
				request.setEntity(entity);

				RequestSpec rs = new RequestSpec();
				rs.setAction("msg_askmessg");
				rs.setRequest(request);
				rs.setParams(params);
				task.execute(new RequestSpec[] {rs});
			}
			else {
				// Any other type sends nothing and is only counted.
				this.skippedCount++;
			}
		}  
		catch (Exception ex) {
			// A failure while building the request is logged and nothing is sent, so no onResult
			// follows for this message.
			Log.e(MessageSender.logTag, ex.toString());
		}		
	}
	
	/**
	 * Wraps one message in a list because saveMessages takes a list; the activity is cast to
	 * MessageActivity, so any other Activity throws ClassCastException here.
	 */
	private void showMessage(MessageItem message) {
		List messages = new ArrayList();
		messages.add(message);
		((MessageActivity)this.activity).saveMessages(messages);
	}
	
	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public final void onResult(HttpResult result) {
		// Only results with an empty error string are handled; status code 0 is read through
		// getMessageList or getData, status code 1 through getStream.
		if ("".equals(result.getError())) {
			String action = result.getAction();
			
			if (result.getStatusCode() == 0) {
				if (action.equals("msg_latestmessg")) {
					OnlineUserStatus status = result.getMessageList();
					// The list is used only when the channel is "1", and each message's time is
					// converted to local time before it is filtered by peer.
					if ("1".equals(status.getChannel())) {
						List messages = status.getUsers();
						if (messages != null) {
							for (int i = 0; i < messages.size(); i++) {
								MessageItem message = (MessageItem)messages.get(i);
								message.setTime(DateUtils.toLocalTime(message.getTime()));
								
								if (message.getChannelId().equals(this.peerId)) {
									String msgType = Integer.toString(message.getType());
									
									// Every message of this peer is added to the list, even one
									// whose type is then neither fetched nor shown.
									this.messages.add(message);
	
									if (msgType.equals("4") || msgType.equals("8") || msgType.equals("2")) {
										this.sendMessage(message);
									}
									else if ((Integer.parseInt(msgType) == 259) || (Integer.parseInt(msgType) == 260) || 
											(Integer.parseInt(msgType) == 261)) {
										this.showMessage(message);
									}
								}
							}
						}
						
					}
				}
				else if (action.equals("msg_askmessg")) {
					Map data = result.getData();
			
					String success = (String)data.get("result");
					// Only when the reply's result is "1" is the content decrypted with CipherUtil
					// and set as the payload of the item that was sent with the request.
					if ("1".equals(success)) {
						Map extras = result.getExtras();
						if (extras != null) {
							MessageItem item = (MessageItem)extras.get("obj");
							String msgid = extras.get("msgid").toString();
							String content = (String)data.get("content");
							content = CipherUtil.decrypt(content);
							item.setPayload(content);
							this.showMessage(item);
						}
					}
				}
		    }
			else if (result.getStatusCode() == 1) {
				if (action.equals("msg_askmessg")) {
					Map extras = result.getExtras();
					if (extras != null) {
						MessageItem item = (MessageItem)extras.get("obj");
						String msgid = extras.get("msgid").toString();
						String msgType = extras.get("type").toString();
						// A type 8 stream is decoded into a BitmapDrawable and a type 2 stream is
						// read fully into a byte array; any other type is shown with its payload
						// unchanged.
						if (msgType.equals("8")) {
							Bitmap content = BitmapFactory.decodeStream(result.getStream());
							item.setPayload(new BitmapDrawable(content));
						}
						
						if (msgType.equals("2")) {
							byte[] content = CipherUtil.readAll(result.getStream());
							item.setPayload(content);
						}
						
						this.showMessage(item);
					}
				}
			}
		}
	}
	
	/**
	 * The timestamp is sent in the messageid field, and peerId is stored so onResult can filter
	 * the reply by channel.
	 */
	public final void loadLatestMessages(String timestamp, String peerId) {
		this.messages = new ArrayList();
		this.skippedCount = 0;
		
		this.peerId = peerId;
		
		MultipartEntity entity = new MultipartEntity(HttpMultipartMode.STRICT, null,
				Charset.forName("UTF-8"));
		try
		{
			HttpPost request = new HttpPost("http://203.0.113.10/khl/message");

			entity.addPart("message", new StringBody("msg_latestmessg", Charset.forName("UTF-8")));
			entity.addPart("userid", new StringBody(app.getSearchHint(), Charset.forName("UTF-8")));
			entity.addPart("sessionid", new StringBody(app.getSearchText(), Charset.forName("UTF-8")));
			entity.addPart("messageid", new StringBody(timestamp, Charset.forName("UTF-8")));
			entity.addPart("os", new StringBody("2", Charset.forName("UTF-8")));
			entity.addPart("ver", new StringBody("2.5", Charset.forName("UTF-8")));

			MessageTask task = new MessageTask(this.activity, this, "");
			task.disableDialog();
			
			request.setEntity(entity);

			RequestSpec rs = new RequestSpec();
			rs.setAction("msg_latestmessg");
			rs.setRequest(request);
			task.execute(new RequestSpec[] { rs });
		}  
		catch (Exception ex) {
			Log.e(MessageSender.logTag, ex.toString());
		}
	}
	
	/**
	 * Builds a MessageItem from the given strings and fetches its body at once, without the
	 * listing step; messageType must be a decimal integer or parseInt throws
	 * NumberFormatException.
	 */
	public final void sendNewMessage(String peerId, String messageId, 
			String textMessage, String messageType, String messageTime) {
		this.messages = new ArrayList();
		this.skippedCount = 0;
		
		MessageItem item = new MessageItem();
		item.setChannelId(peerId);
		item.setMsgId(messageId);
		item.setType(Integer.parseInt(messageType));
		item.setTime(messageTime);
		item.setUserId(textMessage);
		item.setMine(false);
		
		this.messages.add(item);
		
		this.sendMessage(item);
	}
}
