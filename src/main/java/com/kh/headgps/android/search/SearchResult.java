/*
 * Holds one parsed msg_search response; onResult reads its status and its waypoint and track
 * lists.
 */
package com.kh.headgps.android.search;

import java.util.List;

public final class SearchResult
{
  private String message = "";
  private String status = "";
  private String hits = "";
  /**
   * These are raw lists; they stay null until set, and onResult casts their elements to Waypoint
   * and Track.
   */
  private List waypoints;
  private List tracks;
  
 public SearchResult() {
 
  }
  
  public String getStatus()
  {
    return this.status;
  }
  
  public void setHits(String paramString)
  {
    this.hits = paramString;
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

  /**
   * Stores the value that getStatus returns; onResult treats "1" as a usable result.
   */
  public void setResult(String paramString) {
    this.status = paramString;
  }
}
