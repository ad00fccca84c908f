/*
 * Holds a channel group's title, name and member list as plain mutable fields. All of them start
 * null, and each setter stores the reference it is given.
 */
package com.kh.headgps.android.message;

import java.util.List;

public final class ChannelGroup
{
  private String title = null;
  private List members = null;
  private String name = null;
  
  public final String getTitle() {
    return title;
  }

  public final void setName(String name) {
    this.name = name;
  }

  public final void setMembers(List members) {
    this.members = members;
  }

  public final List getMembers() {
    return members;
  }

  public final void setTitle(String title) {
    this.title = title;
  }
  
}
