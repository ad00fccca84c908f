/*
 * Plain holder for a channel name, a status string and a list of users; status can be set but has
 * no getter here.
 */
package com.kh.headgps.android.message;

import java.util.List;

public final class OnlineUserStatus {

    private List users;
    private String status;
    private String channel;

    public OnlineUserStatus() {
    }

    public final List getUsers() {
        return users;
    }

    public final void setStatus(String str) {
        status = str;
    }

    public final void setUsers(List list) {
        users = list;
    }

    public final String getChannel() {
        return channel;
    }

    public final void setChannel(String str) {
        channel = str;
    }
}
