package com.kh.headgps.android.search;

import java.util.List;

public final class SearchResult
{
  private String message = "";
  private String status = "";
  private String note = "";
  private List waypoints;
  private List tracks;
  
 public SearchResult() {
 
  }
  
  public String getStatus()
  {
    return this.status;
  }
  
  public void setNote(String paramString)
  {
    this.note = paramString;
  }
  
  public void setWaypoints(List paramList)
  {
    this.waypoints = paramList;
  }
  
  public List getWaypoints()
  {
    return this.waypoints;
  }
  
  public void setMessage(String paramString)
  {
    this.message = paramString;
  }
  
  public void setTracks(List paramList)
  {
    this.tracks = paramList;
  }
  
  public List getTracks()
  {
    return this.tracks;
  }

  public void setStatus(String paramString) {
    this.status = paramString;
  }
}
