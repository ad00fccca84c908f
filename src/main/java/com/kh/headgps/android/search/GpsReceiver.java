/*
 * Turns one location broadcast into a bounding-box search. When SearchFragment is waiting for a
 * fix, it reads the coordinates from the "gps" extra, adds the offset found by LocationHelper and
 * builds a box from the radius in searchValue. It then posts a multipart msg_search request
 * through MessageTask, and the result returns to SearchFragment.onResult.
 */
package com.kh.headgps.android.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.kh.headgps.android.export.LocationHelper;
import com.kh.headgps.android.geo.CoordinateOffset;
import com.kh.headgps.android.network.MessageTask;
import com.kh.headgps.android.network.RequestSpec;

import java.nio.charset.Charset;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

final class GpsReceiver
  extends BroadcastReceiver
{
  final SearchFragment fragment;

  GpsReceiver(SearchFragment searchFragment) {
	  fragment = searchFragment;
  }
  
  public void onReceive(Context paramAnonymousContext, Intent paramAnonymousIntent)
  {
    ArrayList<String> localArrayList = paramAnonymousIntent.getStringArrayListExtra("gps");
    // Broadcasts that arrive while no current-location search is pending, or that lack the list,
    // are dropped without touching the dialog.
    if ((!fragment.awaitingGps) || (localArrayList == null))
      return;
    
    LocationHelper localLocationHelper = new LocationHelper(fragment.getActivity());
    CoordinateOffset localOffset = localLocationHelper.findPosition(localArrayList.get(2), localArrayList.get(1));
    Double localDouble1 = Double.valueOf(0.0D);
    Double localDouble2 = Double.valueOf(0.0D);

    // A value that fails to parse stays 0.0; the stack trace is printed and processing continues
    // with the offset still added.
    try
    {
      localDouble1 = Double.valueOf(Double.parseDouble(localArrayList.get(1)));
      localDouble2 = Double.valueOf(Double.parseDouble(localArrayList.get(2)));
    }
    catch (Exception localException) {
        localException.printStackTrace();
    }
      
    double realLat = localDouble1.doubleValue() + localOffset.getLatitudeOffset();
    double realLng = localDouble2.doubleValue() + localOffset.getLongitudeOffset();
    
    // The progress dialog shown by CurrentLocationClickListener is dismissed once a usable fix
    // arrives, before the request is built.
    if (fragment.progressDialog.isShowing()) {
    	fragment.progressDialog.dismiss();
      }
    
    // searchValue must start with an integer followed by "km": "5km" gives km = 1, substring "5",
    // and riadus = 5000 meters.
    int km = fragment.searchValue.indexOf("km");
    int riadus =  Integer.parseInt(fragment.searchValue.substring(0, km));
    riadus = riadus * 1000;
   
    double[] arrayOfDouble1 = calculateBounds(realLat, realLng, riadus);
    String queryTypeValue = fragment.queryType;
    String limitValue = "50";
    String languageValue = fragment.app.getLocaleCode();
    
    String osValue = "2";
    String verValue = "2.5";

    String baseUrlValue = "http://203.0.113.10/khl/query";
    MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.STRICT, null, Charset.forName("UTF-8"));
  
    try
    {
      String cmd = "msg_search";
      HttpPost post = new HttpPost(baseUrlValue);
      reqEntity.addPart("message", new StringBody(cmd, Charset.forName("UTF-8")));
      reqEntity.addPart("querytype", new StringBody(queryTypeValue, Charset.forName("UTF-8")));
      // Coordinates are sent as degrees times 1,000,000 cast to int, which truncates: 31.2345678
      // becomes 31234567.
      reqEntity.addPart("longitude1", new StringBody(Integer.toString((int)(arrayOfDouble1[0] * 1000000)), Charset.forName("UTF-8")));
      reqEntity.addPart("latitude1", new StringBody(Integer.toString((int)(arrayOfDouble1[3] * 1000000)), Charset.forName("UTF-8")));
      reqEntity.addPart("longitude2", new StringBody(Integer.toString((int)(arrayOfDouble1[2] * 1000000)), Charset.forName("UTF-8")));
      reqEntity.addPart("latitude2", new StringBody(Integer.toString((int)(arrayOfDouble1[1] * 1000000)), Charset.forName("UTF-8")));
      reqEntity.addPart("limit", new StringBody(limitValue, Charset.forName("UTF-8")));
      reqEntity.addPart("language", new StringBody(languageValue, Charset.forName("UTF-8")));
      reqEntity.addPart("os", new StringBody(osValue, Charset.forName("UTF-8")));
      reqEntity.addPart("ver", new StringBody(verValue, Charset.forName("UTF-8")));

      post.setEntity(reqEntity);
      RequestSpec spec = new RequestSpec();
                                            
      spec.setRequest(post);
      spec.setAction("msg_search");
      
      new MessageTask(fragment.getActivity(), fragment, "").execute(new RequestSpec[] { spec });
    } catch (Exception localException1) {
      Log.e("SearchFragment", localException1.toString());
    }
    
    // Cleared even if building the request threw, so each click leads to at most one handled
    // broadcast.
    fragment.awaitingGps = false;
  }

  // 按距离（米）计算范围，返回 {lat - d, lng - d, lat + d, lng + d}
  private static double[] calculateBounds(double lat, double lng, int distance)
  {
    // A degree of latitude spans a fixed distance, so latDelta is distance / metersPerDegree; a
    // degree of longitude shrinks with cos(lat), so lngDelta grows toward the poles. For 5000 m,
    // latDelta is about 0.0449; at lat 60, cos is 0.5 and lngDelta is about 0.0899.
    double metersPerDegree = 111293.63611111112D;
    double latDelta = 1.0D / metersPerDegree * distance;
    // The factor converts lat from degrees to radians, as Math.cos expects.
    double lngDelta = 1.0D / (metersPerDegree * Math.cos(lat * 0.017453292500000002D)) * distance;
    return new double[] { lat - latDelta, lng - lngDelta, lat + latDelta, lngDelta + lng };
  }
}
