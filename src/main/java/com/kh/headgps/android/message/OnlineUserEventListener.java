/*
 * Network callback that copies online-user results into ContactCache. It uses only replies with an
 * empty error string and status code 0. For the actions msg_onlineuser and msg_onlineuser_all, it
 * saves each user of the returned list under the request's channelid extra, and only when the
 * list's subtitle is "1". The public context field is passed to every save, so it is set before
 * results arrive.
 */
package com.kh.headgps.android.message;

import android.content.Context;

import com.kh.headgps.android.channel.ListHolder;
import com.kh.headgps.android.channel.UserInfo;
import com.kh.headgps.android.network.HttpResult;
import com.kh.headgps.android.network.ResultCallback;

import java.util.List;
import java.util.Map;

public final class OnlineUserEventListener implements ResultCallback {

    public Context context;

    public OnlineUserEventListener() {
    }

    @Override
    public final void onResult(HttpResult httpResult) {
        if ("".equals(httpResult.getError())) {
            String action = httpResult.getAction();
            Map extras = httpResult.getExtras();
            if (httpResult.getStatusCode() == 0) {
                if (action.equals("msg_onlineuser")) {
                    ListHolder listholder = httpResult.getOnlineUsers();
                    if ("1".equals(listholder.getSubtitle()) && extras != null) {
                        String channelId = extras.get("channelid").toString();
                        for (UserInfo userInfo : (List<UserInfo>) listholder.getItems()) {
                            ContactCache.saveContact(context, channelId, userInfo.getDisplayName(), userInfo.getAddress(), userInfo.getDescription());
                        }
                    }
                } else if (action.equals("msg_onlineuser_all")) {
                    ListHolder listholder1 = httpResult.getOnlineUsers();
                    // The list is null-checked here, so a msg_onlineuser_all reply with no user
                    // list is ignored.
                    if (listholder1 != null && "1".equals(listholder1.getSubtitle()) && extras != null) {
                        String channelId = extras.get("channelid").toString();
                        for (UserInfo userInfo : (List<UserInfo>) listholder1.getItems()) {
                            ContactCache.saveContact(context, channelId, userInfo.getDisplayName(), userInfo.getAddress(), userInfo.getDescription());
                        }
                    }
                }
            }
        }
    }
}
