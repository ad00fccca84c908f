/*
 * Lists the online users of a channel in online_user_item rows and lets the channel owner kick one
 * through a msg_kickchannel POST. The constructor copies the given users into a private list.
 * getCount, getItem and getView read that copy, so removeUser and setUserPhoto change what is
 * shown without touching the caller's list. kickUser sends its request through a MessageTask with
 * this adapter as the callback and the row index in the params, and onResult reports the outcome
 * in a dialog.
 */
package com.kh.headgps.android.channel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.kh.headgps.android.R;
import com.kh.headgps.android.g.DialogDismissListener;
import com.kh.headgps.android.export.DateUtils;
import com.kh.headgps.android.network.HttpResult;
import com.kh.headgps.android.network.MessageTask;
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

public final class OnlineUserAdapter extends ArrayAdapter implements ResultCallback {	
	private OnlineUserAdapter self = this;
	private List users = new ArrayList(); 
	/**
	 * Sent as the sessionid field of the kick request; the fragment passes the value of
	 * app.getSearchText().
	 */
	private String sessionId = "";
	/**
	 * Id of the current user. It is compared with each row's display name so the user can neither
	 * kick nor remove their own row.
	 */
	private String userId = "";	
	private boolean owner = false;
	private String channelName = "";
	private List pendingUsers = new ArrayList();
	private Context context;	
	
	public OnlineUserAdapter(Activity activity, List users, String sessionId, String userId, boolean owner, String channel) {
		super(activity, R.layout.online_user_item, users);
		this.context = activity;
		// The copy is separate from the list handed to super, so after removeUser the two differ;
		// this is why the counting and lookup methods below are overridden.
		this.users.clear();
		this.users.addAll(users);
		this.sessionId = sessionId;
		this.userId = userId;			
		this.owner = owner;
		this.channelName = channel;
	}
	
	public void kickUser(int index) {
		String user = ((UserInfo)users.get(index)).getDisplayName();	
		String strIndex = Integer.toString(index);							
		
		// Kicking yourself is refused locally with a dialog, and no request is sent.
		if (user.equals(userId)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder = new AlertDialog.Builder(context);
			builder.setTitle(channelName);
			builder.setMessage(context.getString(R.string.alert_kick_self));
			builder.setPositiveButton(context.getString(R.string.alert_ok), new DialogDismissListener());
			builder.create().show();		
		}
		else {
			try {
				HttpPost httppost = new HttpPost("http://203.0.113.10/khl/channel");
				
				MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));				
				
				reqEntity.addPart("message", new StringBody("msg_kickchannel", Charset.forName("UTF-8")));
				reqEntity.addPart("sessionid", new StringBody(sessionId, Charset.forName("UTF-8")));
				reqEntity.addPart("userid", new StringBody(userId, Charset.forName("UTF-8")));
				// The channelid field is filled from channelName, which the fragment sets to its
				// channel id.
				reqEntity.addPart("channelid", new StringBody(channelName, Charset.forName("UTF-8")));
				reqEntity.addPart("kickuser", new StringBody(user, Charset.forName("UTF-8")));
				
				reqEntity.addPart("type", new StringBody("1", Charset.forName("UTF-8")));

				httppost.setEntity(reqEntity);
				
				Map<String, String> extras = new HashMap<String, String>();
				// The row index travels with the request so onResult can read it back from the
				// result's extras.
				extras.put("index", strIndex);
				
				RequestSpec spec = new RequestSpec();
				spec.setAction("msg_kickchannel");
				spec.setRequest(httppost);
				spec.setParams(extras);
		    			    		
		    	MessageTask task = new MessageTask((Activity)context, this, "");			    	
		    	task.execute(spec);
					
			} catch (Exception e) {
				Log.e("OnlineUserAdaper", e.toString());
			}
		}		
	}

	@Override
	public void onResult(HttpResult result) {
		// A non-empty error shows the kick-off alert with no message text; status code 0 is
		// handled below, and any other status code shows nothing.
		if (!"".equals(result.getError())) 
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(context);			
			builder.setTitle(context.getString(R.string.alert_kick_off));
			builder.setPositiveButton(context.getString(R.string.alert_ok), new DialogDismissListener());
			builder.create().show();
			
		} else if (result.getStatusCode() == 0) {
			
			String action = result.getAction();
			
			Map<String, String> data = result.getData();			
			Map<String, String> extras = result.getExtras();
			
			if ("msg_kickchannel".equals(action)) {
				// Here extras must hold "index" and data must hold "result"; a missing key makes
				// toString throw.
				int index = Integer.parseInt(extras.get("index").toString());
				
				String successFlag = data.get("result").toString();
								
				if ("1".equals(successFlag)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder = new AlertDialog.Builder(context);
					builder.setTitle(channelName);
					builder.setMessage(context.getString(R.string.alert_kick_success));
					builder.setPositiveButton(context.getString(R.string.alert_ok), new DialogDismissListener());
					builder.create().show();								
				}
			}
		}
	}
	
	public void setUserPhoto(String userid, Bitmap photo) {		
		// Every row whose display name matches gets the photo, so a repeated user id updates all
		// of its rows; with no match the list is still refreshed.
		for (int i = 0; i < users.size(); i++) {
			if (((UserInfo)users.get(i)).getDisplayName().equals(userid)) {
				((UserInfo)users.get(i)).setIcon(photo);
			}
		}	
		self.notifyDataSetChanged();
	}
	
	public void removeUser(int index) {
		// The current user's own row is never removed; for any other index the row is taken from
		// the private copy and the list redraws. An index out of range throws from users.get.
		if (!((UserInfo)users.get(index)).getDisplayName().equals(userId)) {
			users.remove(index);		
			self.notifyDataSetChanged();			
		}
	}

	public int getCount() {
		// Counts the private copy, not the list held by the ArrayAdapter base, so removals show up
		// in the row count.
		return (users != null) ? users.size() : 0;
	}

	public Object getItem(int position) {
		return (UserInfo)users.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.online_user_item, null);
			OnlineUserViewHolder holder = new OnlineUserViewHolder();
			holder.photoView = (TextView)convertView.findViewById(R.id.online_user_item_photo);
			holder.nameView = (TextView)convertView.findViewById(R.id.online_user_item_name);
			holder.dateView = (TextView)convertView.findViewById(R.id.online_user_item_date);
			holder.timeView = (TextView)convertView.findViewById(R.id.online_user_item_time);
			convertView.setTag(holder);
		}
		OnlineUserViewHolder holder = (OnlineUserViewHolder)convertView.getTag();						
		
		// Uses the icon that setUserPhoto has set, if any; otherwise it decodes the bundled
		// user_photo_2x drawable again on each bind.
		if (((UserInfo)users.get(position)).getIcon() != null) {
			holder.photoView.setBackgroundDrawable(new BitmapDrawable(context.getResources(), ((UserInfo)users.get(position)).getIcon()));
		}
		else {
			holder.photoView.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), R.drawable.user_photo_2x)));
		}
		
		holder.nameView.setText(((UserInfo)users.get(position)).getAddress());
		// The description must have at least 10 characters for the date, and its
		// DateUtils.toLocalTime form at least 19 for the time. The date is cut from the raw value
		// and the time, characters 11 to 18, from the converted one.
		holder.dateView.setText(((UserInfo)users.get(position)).getDescription().substring(0, 10));
		String time = ((UserInfo)users.get(position)).getDescription();
		holder.timeView.setText(DateUtils.toLocalTime(time).substring(11, 19));
		
		return convertView;
	}
}
