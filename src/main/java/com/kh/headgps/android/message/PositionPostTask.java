/*
 * Posts position updates in the background and reports whether the server accepted any of them.
 * doInBackground treats its arguments as HttpPost objects and sends each in turn, using a fresh
 * DefaultHttpClient with 60-second socket and connection timeouts. A post counts only on HTTP 200
 * with message "msg_posupdate" and result "1". The resulting string is handed to onPostExecute on
 * the main thread.
 */
package com.kh.headgps.android.message;

import android.os.AsyncTask;
import android.util.Log;

import com.kh.headgps.android.export.ResponseParser;

import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

final class PositionPostTask extends AsyncTask
{
  final PositionService service;
  
  private PositionPostTask(PositionService positionservice) {
    super();
    service = positionservice;
  }
  
  /**
   * The byte argument only selects this constructor.
   */
  PositionPostTask(PositionService positionservice, byte b) {
    this(positionservice);
  }

  // Returns "msg_posupdate" once any post has been acknowledged, otherwise "0".
  private static String postPositions(HttpPost... posts) {
    // Example: with three posts where the second is accepted and the third throws, the result
    // stays "msg_posupdate", since it is never set back to "0".
    String result = "0";
    HttpPost[] postArray = posts;
    int i = postArray.length;
    // Posts go one after another; an exception in one is logged, and the loop moves on to the
    // next.
    for (int j = 0; j < i; j++) {
      HttpPost post = postArray[j];
      DefaultHttpClient httpClient = new DefaultHttpClient();
      try {
        httpClient.getParams().setParameter("http.socket.timeout", 60000);
        httpClient.getParams().setParameter("http.connection.timeout", 60000);
        // Each post goes through HostSetting.request before it is executed.
        HttpResponse response = httpClient.execute(com.kh.headgps.android.network.HostSetting.request(post));
        if (response.getStatusLine().getStatusCode() == 200) {
          Map map = ResponseParser.parseKeyValues(response.getEntity());
          String message = (String) map.get("message");
          String resultCode = (String) map.get("result");
          if (("msg_posupdate".equals(message)) && ("1".equals(resultCode))) {
            result = message;
          }
        }
      }
      catch (Exception e) {
        Log.e("Position Task", e.toString());
        e.printStackTrace();
      }
    }
    return result;
  }
  
  @Override
  protected final Object doInBackground(Object[] data) {
    HttpPost[] posts = (HttpPost[])data;
    return postPositions(posts);
  }
  
  @Override
  protected final void onPostExecute(Object data) {
    String result = (String)data;
    result.equals("msg_posupdate");
  }
}
