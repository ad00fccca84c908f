/*
 * Plain holder for a chat participant's user id, display name and avatar URL. Every field starts
 * null, and each setter just replaces the stored string.
 */
package com.kh.headgps.android.message;

public final class ChatUser
{
  private String userName = null;
  private String avatarUrl = null;
  private String userId = null;
  
  public final String getUserId() {
    return userId;
  }

  public final void setUserId(String userId) {
    this.userId = userId;
  }

  public final String getUserName() {
    return userName;
  }
  
  public final void setUserName(String name) {
    userName = name;
  }

  public final String getAvatarUrl() {
    return avatarUrl;
  }
  
  public final void setAvatarUrl(String avtarURL) {
    avatarUrl = avtarURL;
  }
  
}
