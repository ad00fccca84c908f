/*
 * Plain holder pairing a title with a list of users; the list is stored and returned as given,
 * with no copy.
 */
package com.kh.headgps.android.message;

import java.util.List;

public final class UserListHolder {

    private String title;
    private List users;

    public UserListHolder() {
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String str) {
        title = str;
    }

    public final void setUsers(List list) {
        users = list;
    }

    public final List getUsers() {
        return users;
    }
}
