/*
 * Sends two kinds of multipart POST queries for one chat channel and handles their replies as the
 * ResultCallback. sendOnlineUserQuery posts "msg_onlineuser" through a MessageTask, and
 * sendUserQuery posts "msg_queryuser" through a NetworkTask. Both attach the caller's "index" and
 * "userid", so onResult can find the list row to update. Online-user replies are cached through
 * ContactCache and refresh that row's time; user-query replies carry an image that is cached and
 * shown as the row's avatar. onResult casts the activity to MessageActivity, so only a
 * MessageActivity may be passed in.
 */
package com.kh.headgps.android.message;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.kh.headgps.android.HeadGpsApplication;
import com.kh.headgps.android.channel.ListHolder;
import com.kh.headgps.android.channel.UserInfo;
import com.kh.headgps.android.db.HeadgpsDatabase;
import com.kh.headgps.android.export.ImageUtil;
import com.kh.headgps.android.network.HttpResult;
import com.kh.headgps.android.network.MessageTask;
import com.kh.headgps.android.network.NetworkTask;
import com.kh.headgps.android.network.RequestSpec;
import com.kh.headgps.android.network.ResultCallback;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

public class ChatManager implements ResultCallback
{
  private static final String tag = ChatManager.class.getSimpleName();
  private Activity activity = null;
  private HeadGpsApplication app = null;
  HeadgpsDatabase database = null;
  private String channelId = "";
  
  public ChatManager(Activity activity, String channelId) {
    this.activity = null;
    this.app = null;
    database = null;
    this.channelId = "";
    this.activity = activity;
    this.channelId = channelId;
    // The cast requires the application object to be a HeadGpsApplication; it supplies the session
    // and user ids for every request.
    app = (HeadGpsApplication)activity.getApplication();
    database = new HeadgpsDatabase(activity);
  }
  
  @Override
  public final void onResult(HttpResult result) {
    // Any result with a non-empty error string is dropped here, and the caller gets no other
    // signal.
    if ("".equals(result.getError())) {
        String msg = result.getAction();
        Map params = result.getExtras();
        // Status 0 is handled as an online-user list reply, and status 1 as a binary stream reply.
        if (result.getStatusCode() == 0) {
            if (msg.equals("msg_onlineuser")) {
              ListHolder onlineUsers = result.getOnlineUsers();
              String subTitle = onlineUsers.getSubtitle();
              // A subtitle of "1" and the request's params are both required; without either, the
              // reply changes nothing.
              if (("1".equals(subTitle)) && (params != null)) {
                String userId = params.get("userid").toString();
                String index = params.get("index").toString();
                Iterator<UserInfo> itr = ((List<UserInfo>) onlineUsers.getItems()).iterator();
                while (itr.hasNext()) {
                  UserInfo userInfo = itr.next();
                  String strAddress = userInfo.getAddress();
                  // saveContact takes (context, channelId, userId, userName, imageUrl). Here it
                  // receives the display name as the id, the address as the name and the
                  // description as the image URL, so cache rows are keyed by display name.
                  ContactCache.saveContact(this.activity, this.channelId, userInfo.getDisplayName(), strAddress, userInfo.getDescription());
                  // The queried user is matched against the display name. For example, userId "u7"
                  // updates the row at the stored index only when an item's display name is "u7".
                  if (userId.equals(userInfo.getDisplayName())) {
                    ((MessageActivity)this.activity).updateItemTime(strAddress, index);
                  }
                }
              }
            }
          }
          else if (result.getStatusCode() == 1) {
              if (msg.equals("msg_queryuser")) {
                Map map = result.getExtras();
                if (params != null) {
                  String userId = params.get("userid").toString();
                  // The row index comes back from the reply's extras, the same map whose "userid"
                  // was read above.
                  String index = map.get("index").toString();
                  // decodeStream yields null for a stream it cannot decode, and then nothing is
                  // cached or shown.
                  Bitmap bitmap = android.graphics.BitmapFactory.decodeStream(result.getStream());
                  if (bitmap != null) {
                    ContactCache.saveAvatar(this.activity, userId, bitmap);
                    // The full-size bitmap is cached, while the list row gets a 45 x 45 scaled
                    // copy.
                    Bitmap avatar = ImageUtil.scaleBitmap(bitmap, 45, 45);
                    ((MessageActivity)this.activity).updateItemAvatar(avatar, index);
                  }
                }
              }
            }
        
    }
  }
  
  public final void sendOnlineUserQuery(String userId, String index) {
    try {
      HttpPost request = new HttpPost("http://203.0.113.10/app/channel");
      // This query uses BROWSER_COMPATIBLE multipart mode; sendUserQuery uses STRICT.
      MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));
      entity.addPart("message", new StringBody("msg_onlineuser", Charset.forName("UTF-8")));
      // The session id and the caller's own user id come from the application's getSearchText and
      // getSearchHint values.
      entity.addPart("sessionid", new StringBody(app.getSearchText(), Charset.forName("UTF-8")));
      entity.addPart("userid", new StringBody(app.getSearchHint(), Charset.forName("UTF-8")));
      entity.addPart("channelid", new StringBody(channelId, Charset.forName("UTF-8")));
      entity.addPart("os", new StringBody("2", Charset.forName("UTF-8")));
      entity.addPart("ver", new StringBody("2.5", Charset.forName("UTF-8")));
      MessageTask task = new MessageTask(activity, this, "");
      request.setEntity(entity);
      RequestSpec spec = new RequestSpec();
      spec.setAction("msg_onlineuser");
      spec.setRequest(request);
      // onResult expects exactly these two keys, "index" and "userid", in the result's extras.
      HashMap<String,String> params = new HashMap<String, String>();
      params.put("index", index);
      params.put("userid", userId);
      spec.setParams(params);
      task.execute(spec);
    }
    catch (Exception e) {
      // A failure while building or starting the request is only logged, so the caller is not
      // told.
      Log.e(tag, e.toString());
    }
  }
  
  public final void sendUserQuery(String userId, String index) {
    try {
      HttpPost request = new HttpPost("http://203.0.113.10/app/userquery");
      MultipartEntity entity = new MultipartEntity(HttpMultipartMode.STRICT, null, Charset.forName("UTF-8"));
      entity.addPart("message", new StringBody("msg_queryuser", Charset.forName("UTF-8")));
      entity.addPart("userid", new StringBody(app.getSearchHint(), Charset.forName("UTF-8")));
      entity.addPart("sessionid", new StringBody(app.getSearchText(), Charset.forName("UTF-8")));
      entity.addPart("photo", new StringBody("2", Charset.forName("UTF-8")));
      // "puserid" names the user being looked up, while "userid" is the caller.
      entity.addPart("puserid", new StringBody(userId, Charset.forName("UTF-8")));
      entity.addPart("os", new StringBody("2", Charset.forName("UTF-8")));
      entity.addPart("ver", new StringBody("2.5", Charset.forName("UTF-8")));
      NetworkTask task = new NetworkTask(activity, this, "");
      request.setEntity(entity);
      RequestSpec spec = new RequestSpec();
      spec.setAction("msg_queryuser");
      HashMap<String,String> extra = new HashMap<String,String>();
      extra.put("index", index);
      extra.put("userid", userId);
      spec.setParams(extra);
      spec.setRequest(request);
      task.execute(spec);
    }
    catch (Exception e) {
      Log.e(tag, e.toString());
    }
  }

  public final void saveUserInfo(String userId, String userName)
  {
    try {
      // Each call opens and closes the shared database field around a single update.
      database.open();
      database.updateMessageUserName(userId, userName);
      database.close();
    }
    catch (Exception e) {
      // Failures are printed and swallowed, so the caller cannot tell whether the name was saved.
      e.printStackTrace();
    }
  }
}
