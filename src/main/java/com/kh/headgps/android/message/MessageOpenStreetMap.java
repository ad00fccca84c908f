/*
 * Shows the map for one channel: it fetches the channel's online users and their positions from
 * the server and puts a marker with each user's avatar on an osmdroid map. onResume starts a
 * repeating timer when a channel id, GPS and a network are all present, and onPause cancels it.
 * Server replies come back through onResult, which chains the online-user request into a position
 * request; updateOverlays then draws the markers, fetching uncached avatars one by one. Separate
 * broadcast receivers handle GPS fixes, incoming chat messages and a finish request, and the
 * header can stack the user's other channels as tabs.
 */
package com.kh.headgps.android.message;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kh.headgps.android.FragmentMain;
import com.kh.headgps.android.HeadGpsService;
import com.kh.headgps.android.QuitDialog;
import com.kh.headgps.android.R;
import com.kh.headgps.android.View.TopBar;
import com.kh.headgps.android.db.HeadgpsDatabase;
import com.kh.headgps.android.network.NetworkTask;
import com.kh.headgps.android.network.HttpResult;
import com.kh.headgps.android.network.MessageTask;
import com.kh.headgps.android.network.RequestSpec;
import com.kh.headgps.android.network.ResultCallback;
import com.kh.headgps.android.map.MapMarkerOverlay;
import com.kh.headgps.android.map.OpenStreetMap;
import com.kh.headgps.android.map.ItemizedFocusOverlay;
import com.kh.headgps.android.channel.ChannelRecord;
import com.kh.headgps.android.export.CipherUtil;
import com.kh.headgps.android.export.DateUtils;
import com.kh.headgps.android.export.DensityUtil;
import com.kh.headgps.android.export.ImageUtil;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;

public class MessageOpenStreetMap extends OpenStreetMap implements ResultCallback{
	/**
	 * ChannelRecord entries of type "0" filled by loadMessages; refreshMessageList lays them out
	 * as stacked tabs.
	 */
	ArrayList messages = new ArrayList();
	boolean isUpdating = false;
	MessageOpenStreetMap activity = this;
	private HeadgpsDatabase dbHelper = null;
	String channelId = "";
	private Timer updateTimer = null;
	private int topBarHeight;
	
	/**
	 * Items from the last successful online-user reply; only checked for null before the position
	 * request is sent.
	 */
	private List onlineUsers = null;
	/**
	 * Members from the last successful position reply; updateOverlays rebuilds every marker from
	 * it, including when user markers are shown again.
	 */
	private List positionList = null;
	/**
	 * True while user markers are on the map; toggleShowUsers flips it.
	 */
	private boolean overlaysShown = true;
	
	public final int messageRequestCode = 10001;
	public final int mapRequestCode = 10002;
	
	/**
	 * Registered once in onCreate for the MESSAGE and FINISH actions and unregistered in
	 * onDestroy.
	 */
	private StatisticsLoadThread messageReceiver = null;
	
	/**
	 * Non-null only between onHeadCreated and stopGpsService, so onDestroy uses it to tell whether
	 * the GPS request is still open.
	 */
	private MyLocationReceiver gpsReceiver = null;
	
	public GeoPoint lastPoint;
	/**
	 * Last own fix to show; showMyPosition draws it and then resets it to null.
	 */
	GeoPoint myPosition = null;
	/**
	 * The single own-position marker, kept so showMyPosition can remove the old one before adding
	 * a new one.
	 */
	MapMarkerOverlay overlay;
	boolean gpsRequested = false;
	/**
	 * Refresh period in minutes. It is read from the database in onCreate, and 0 means the default
	 * from configure_default_map_update.
	 */
	private int updateInterval = 1;
	
	private TimerTask updateTask = null;
	MapController mapController3;
	View userPhotoView;
	/**
	 * True from requestOnlineUsers until the reply chain ends, either in updateOverlays or on any
	 * failed step in onResult; onHeadCreated skips the GPS request while it is set.
	 */
	boolean loadingPositions = false;
	
	/**
	 * The max values start at the lowest possible coordinate and the min values at the highest, so
	 * the first parsed point sets both ends of each range.
	 */
	private int maxLatitudeE6=-90000000;
	private int minLatitudeE6=90000000;
	private int maxLongitudeE6=-180000000;
	private int minLongitudeE6=180000000;
	ProgressDialog progressDialog = null;
	/**
	 * Refreshed on every onResume from the active network info; no network counts as unavailable.
	 */
	private boolean networkAvailable = false;
	boolean gpsEnabled = false;
	boolean refreshing = false;
	/**
	 * Registered in onStart and unregistered in onStop, so it only listens while the activity is
	 * visible.
	 */
	private TargetLocationReceiver gpsStatusReceiver = null;
	Handler handler = new RefreshHandler(this);

	/**
	 * Opens the database, reads the refresh interval from column 0 of the first map-update row (0
	 * when there are no rows) and reads the channel id from the extras. It then sets up the header
	 * and the hidden photo view, and registers the message receiver.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progressDialog = new ProgressDialog(activity);
		dbHelper = new HeadgpsDatabase(this);
		dbHelper.open();
		Cursor c = dbHelper.queryMapUpdate();
		c.moveToFirst();
		int updateInterval = 0;
		if(!c.isAfterLast())
		{
			updateInterval = c.getInt(0);
		}
		c.close();
		this.updateInterval = updateInterval;
		Bundle b = this.getIntent().getExtras();
		if(b != null)
		{
			channelId = b.getString("channelid");
		}
		// An empty channel id means no channel is open: the title falls back to the generic map
		// string and the options button and user layouts are hidden.
		if(!channelId.equals(""))
		{
			headView.getTitleView().setText(channelId);
			headView.getRightButton().setVisibility(View.VISIBLE);
			noShowUserLayout.setVisibility(View.VISIBLE);
			loadUserLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			headView.getTitleView().setText(getString(R.string.BottomMap));
			headView.getRightButton().setVisibility(View.GONE);
			noShowUserLayout.setVisibility(View.GONE);
			loadUserLayout.setVisibility(View.GONE);
		}
		mapController3 = mapView.getController();	
		userPhotoView = View.inflate(this, R.layout.userpositionphoto, null);
		// The photo view is anchored at the bottom centre of the map with a vertical offset of -50
		// and starts hidden; the overlay rebuilds hide it again.
		mapView.addView(userPhotoView, new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, null, MapView.LayoutParams.BOTTOM_CENTER, 0, -50));
		userPhotoView.setVisibility(View.GONE);
		if(messageReceiver == null)
		{
			messageReceiver = new StatisticsLoadThread();
			IntentFilter newFilter = new IntentFilter();
			newFilter.addAction("com.kh.headgps.android.action.MESSAGE");
			newFilter.addAction("com.kh.headgps.android.action.FINISH");
			registerReceiver(messageReceiver, newFilter);
		}
		mapView.setBuiltInZoomControls(false);
	}
	
	/**
	 * Closes the database and unregisters the message receiver. The GPS service is told to stop
	 * only if the GPS request is still open.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(dbHelper != null)
		{
			dbHelper.close();
			dbHelper = null;
		}
		if(messageReceiver != null)
		{
			unregisterReceiver(messageReceiver);
		}
		if(gpsReceiver != null)
		{
			stopGpsService();
		}
		mapView = null;
	}

	@Override
	public void onStart() {
		super.onStart();
		gpsStatusReceiver = new TargetLocationReceiver(this, (byte) 0);
		IntentFilter locationFilter = new IntentFilter();
		locationFilter.addAction("com.kh.headgps.android.service.gps");
		activity.registerReceiver(gpsStatusReceiver, locationFilter);
	}

	@Override
	public void onStop() {
		super.onStop();
		if(gpsStatusReceiver != null)
		{
			activity.unregisterReceiver(gpsStatusReceiver);
		}
	}

	/**
	 * A java.util.TimerTask cannot be scheduled again once cancelled, so both the timer and the
	 * task are dropped here and onResume builds fresh ones.
	 */
	@Override 
	public void onPause(){
		super.onPause();
		if(updateTimer != null)
		{
			updateTimer.cancel();
			updateTask.cancel();
			updateTimer = null;
			updateTask = null;
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		ConnectivityManager mConnectivityManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		// A missing NetworkInfo means there is no active network, so no refresh is scheduled.
		if (mNetworkInfo != null){
			networkAvailable = mNetworkInfo.isAvailable();
		}
		else
		{
			networkAvailable = false;
		}
		updateMessageIcon();
		LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE); 
		gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// With GPS off, all map overlays are removed and the settings dialog is shown; no refresh
		// is scheduled below.
		if(!gpsEnabled)
		{
			if(mapView != null)
			{
				userPhotoView.setVisibility(View.GONE);
				mapView.getOverlays().clear();
				mapView.invalidate();	
			}
			showGpsDialog();
		}
		// Periodic refresh only runs for an open channel with GPS on and a network up; otherwise
		// any timer stays cancelled from onPause.
		if(channelId.equals("") || !gpsEnabled || !networkAvailable)
	   {
		   return;
	   }
	   if(updateTask == null) {
		   updateTask = new RefreshTimerTask3(this);
	   }
	   if(updateTimer == null) {
		   updateTimer = new Timer();
		   // Example: a stored interval of 0 takes the resource default; an interval of 5 gives a
		   // period of 5*60*1000 = 300000 ms, with the first run after 1000 ms.
		   if(updateInterval == 0){
			   updateInterval = Integer.parseInt(getString(R.string.configure_default_map_update));
		   }
		   updateTimer.schedule(updateTask, 1000, updateInterval*60*1000);
	   }
   }

	public final void updateMessageIcon() {
		if(Locale.getDefault().getLanguage().equals("zh"))
		{
			if(app.hasFavorites())
			{
				Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.frame_message_icon).copy(Bitmap.Config.ARGB_8888, true);
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setColor(Color.RED);
				paint.setStyle(Paint.Style.FILL);
				Canvas canvas = new Canvas(icon);
				canvas.drawCircle(12, 12, 10, paint);
				Paint circlePaint = new Paint();
				circlePaint.setColor(Color.WHITE);
				circlePaint.setStyle(Paint.Style.STROKE);
				canvas.drawCircle(12, 12, 12, circlePaint);
			}
			else
			{
				BitmapFactory.decodeResource(getResources(), R.drawable.frame_message_icon);
			}
		}
		else
		{
			app.hasFavorites();
		}
	}

	/**
	 * Asks the user to change the GPS state; the two buttons are handled by the listener classes
	 * passed in.
	 */
	final void showGpsDialog()
	{
		new AlertDialog.Builder(activity)
		.setTitle(getResources().getString(R.string.SetStateOfGps))
		.setMessage(getResources().getString(R.string.GpsStatus))
		.setPositiveButton(getResources().getString(R.string.modify_channel_auto_open_yes), new LocationSettingsClickListener2(this))
		.setNegativeButton(getResources().getString(R.string.modify_channel_auto_open_no), new DialogCancelClickListener(this))
		.create()
		.show();
	}

	/**
	 * Handles every server reply for this screen. Any non-empty error ends the loading state. With
	 * status code 0, an online-user reply is followed by a position request, and a position reply
	 * with members is handed to updateOverlays. With status code 1, a user-query reply carries one
	 * avatar image, which becomes a single marker.
	 */
	@Override
	public final void onResult(HttpResult result){
		// Clearing both the progress state and loadingPositions here keeps onHeadCreated from
		// being blocked after a failed request.
		if(!"".equals(result.getError())){
			setLoadingState(false);
			loadingPositions = false;
			return;
		}
		String action = result.getAction();
		Map extras = result.getExtras();
		if(activity.isFinishing())
		{
			return;
		}
		if(result.getStatusCode() == 0)
		{
			if("msg_onlineuser".equals(action))
			{
				// A subtitle of "1" marks a successful online-user reply; anything else ends the
				// loading state without asking for positions.
				if("1".equals(result.getOnlineUsers().getSubtitle()))
				{
					onlineUsers = result.getOnlineUsers().getItems();
					if(onlineUsers == null)
					{
						setLoadingState(false);
						loadingPositions = false;
						return;
					}
					try
					{
						// Second step of the chain: asks for the positions of the channel's users,
						// with the same session and user fields as requestOnlineUsers and the
						// action msg_posinfo so that the reply comes back to the branch below.
						HttpPost request = new HttpPost("http://203.0.113.10/khl/message");
						MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null,Charset.forName("UTF-8"));
						StringBody body = new StringBody("msg_posinfo", Charset.forName("UTF-8"));
						entity.addPart("message", body);
						StringBody sessionidBody = new StringBody(app.getSearchText(), Charset.forName("UTF-8"));
						entity.addPart("sessionid", sessionidBody);
						StringBody usernameBody = new StringBody(app.getSearchHint(), Charset.forName("UTF-8"));
						entity.addPart("userid", usernameBody); 
						StringBody keyidBody = new StringBody(channelId, Charset.forName("UTF-8"));
						entity.addPart("channelid", keyidBody);
						StringBody osBody = new StringBody("2", Charset.forName("UTF-8"));
						entity.addPart("os", osBody);
						StringBody verBody = new StringBody("2.5", Charset.forName("UTF-8"));
						entity.addPart("ver", verBody);
						request.setEntity(entity);
						RequestSpec spec = new RequestSpec();
						spec.setRequest(request);
						spec.setAction("msg_posinfo");
						// The task is started with its dialog disabled; progress is shown through
						// setLoadingState instead.
						MessageTask task = new MessageTask(this, this,"");
						task.disableDialog();
						task.execute(spec);
						
					}
					catch(Exception e)
					{
						Log.e("MessageOpenStreetMap", e.toString());
						setLoadingState(false);
						loadingPositions = false;
					}
				}
				else
				{
					setLoadingState(false);
					loadingPositions = false;
				}
			}
			else if("msg_posinfo".equals(action))
			{
				// A title of "1" with a non-empty member list replaces positionList and redraws.
				// updateOverlays ends the loading state itself, hence the early return.
				ChannelGroup response = result.getChatInfo();
				if("1".equals(response.getTitle()))
				{
					List list = response.getMembers();
					if (list != null && list.size() > 0) {
						positionList = list;
						updateOverlays();
						return;
					}
				}
				// A failed or empty position reply still ends the loading state.
				setLoadingState(false);
				loadingPositions = false;
			}
		}
		else if(result.getStatusCode() == 1)
		{
			if(action.equals("msg_queryuser") )
			{
				// params and extras are the same map from getExtras, carrying the item, point and
				// userid that updateOverlays put into the request.
				Map params = result.getExtras();
				if(extras != null)
				{
						String userId = extras.get("userid").toString();
						GeoPoint geoPoint = (GeoPoint) params.get("point");
						OverlayItem item = (OverlayItem) params.get("item");
						// The reply body is the avatar image. The full bitmap is stored in
						// ContactCache under the user id so the next updateOverlays can skip the
						// request, while the map gets a 50x50 copy.
						Bitmap file = BitmapFactory.decodeStream(result.getStream());
						if(file != null)
						{
							Bitmap converted = ImageUtil.scaleBitmap(file, 50, 50);
							ContactCache.saveAvatar(this, userId, file);
							List list = new ArrayList();
							DefaultResourceProxyImpl resourceProxyImpl = new DefaultResourceProxyImpl(getApplicationContext());
							item.setMarker(new BitmapDrawable(activity.getResources(), converted)); 
							list.add(item);
							// Each avatar gets its own one-item overlay, added on top of the
							// markers already drawn, and the map is centred on that user.
							ItemizedFocusOverlay pos = new ItemizedFocusOverlay(list, itemGestureListener, resourceProxyImpl);
							if(mapView != null && mapView.getOverlays() != null)
							{
								mapView.getOverlays().add(pos);
								mapView.getController().setCenter(geoPoint);								
							}
						}
				}
			}
		}
	}
	
	/**
	 * Rebuilds all user markers from positionList and fits the view around them. Each member's
	 * avatar field holds encrypted JSON, which is decrypted with CipherUtil and parsed into
	 * latitude, longitude and time. A cached avatar becomes a marker at once; an uncached one is
	 * requested and drawn later in onResult.
	 */
	final void updateOverlays() {
		// Without a position reply there is nothing to draw, and the loading state is left as it
		// is.
		if(positionList == null)
		{
			return;
		}
		// Every overlay is cleared, including the own-position marker, so only the users in this
		// reply remain.
		if(mapView != null)
		{
			userPhotoView.setVisibility(View.GONE);
			 mapView.getOverlays().clear();     	
			 mapView.invalidate();	
		}
		// The bounds are reset so that each rebuild fits only the current points.
		maxLatitudeE6=-90000000;
		minLatitudeE6=90000000;
		maxLongitudeE6=-180000000;
		minLongitudeE6=180000000;
		for(int i=0; i<positionList.size(); i++){
			ChatUser item = (ChatUser)positionList.get(i);
			String content = item.getAvatarUrl();
			if(!"".equals(content)){
				// Entries with an empty value are skipped entirely and do not widen the bounds.
				String message = CipherUtil.decrypt(content);
				Map map = JsonParser.parse(message);
				String latitude = null;
				String longtitude = null;
				String time = null; 
				// Two key sets are accepted: the short keys "a", "o" and "t", or "latitude",
				// "longitude" and "timestamp" when either short key is missing.
				if(map.get("a") != null && map.get("o") != null){
					latitude = (String)map.get("a");
					longtitude = (String)map.get("o");
					time = (String)map.get("t");
				}
				else
				{
					latitude = (String)map.get("latitude");
					longtitude = (String)map.get("longitude");
					time = (String)map.get("timestamp");
				}
				double lati = Double.parseDouble(latitude);
				double logi = Double.parseDouble(longtitude);
				// Degrees are scaled to microdegrees and truncated toward zero, e.g. 31.2304
				// becomes 31230400.
				GeoPoint point = new GeoPoint((int)(lati * 1e6), (int)(logi*1e6));
				
				int newLatitude = point.getLatitudeE6();
				int newLongitude = point.getLongitudeE6();
				// Running bounds: points at latitude 10.0 and 12.0 give min 10000000 and max
				// 12000000.
				maxLatitudeE6 = Math.max(newLatitude, maxLatitudeE6);
				minLatitudeE6 = Math.min(newLatitude, minLatitudeE6);
				maxLongitudeE6 = Math.max(newLongitude, maxLongitudeE6);
				minLongitudeE6 = Math.min(newLongitude, minLongitudeE6);
				String timestamp = DateUtils.toLocalTime(time);
				String title = item.getUserName();
				OverlayItem overlayItem = new OverlayItem(title, timestamp, point);
				// A cached avatar lets the marker be drawn right away without a network call.
				Bitmap file = ContactCache.loadAvatar(activity, item.getUserId());
				if(file!= null)
				{
					// Markers use a 50x50 copy of the avatar; the map centres on each user as the
					// markers are added, until the fitting step below moves it.
					Bitmap converted = ImageUtil.scaleBitmap(file, 50, 50);
					List list = new ArrayList();
					DefaultResourceProxyImpl resourceProxyImpl = new DefaultResourceProxyImpl(getApplicationContext());
					overlayItem.setMarker(new BitmapDrawable(activity.getResources(), converted)); 
					list.add(overlayItem);
					ItemizedFocusOverlay pos = new ItemizedFocusOverlay(list, itemGestureListener, resourceProxyImpl);
					if(mapView != null && mapView.getOverlays() != null)
					{
						mapView.getOverlays().add(pos);
						mapView.getController().setCenter(point);
					}
					
				}
				else
				{
					// Asks the server for this user's photo. The overlay item, point and user id
					// go into the request params so that onResult can place the avatar when it
					// arrives.
					String username = item.getUserId();
					try
					{
						HttpPost request = new HttpPost("http://203.0.113.10/khl/userquery");
						MultipartEntity entity = new MultipartEntity(HttpMultipartMode.STRICT, null,Charset.forName("UTF-8"));
						StringBody body = new StringBody("msg_queryuser", Charset.forName("UTF-8")); 
						entity.addPart("message", body);
						StringBody usernameBody = new StringBody(app.getSearchHint(), Charset.forName("UTF-8"));
						entity.addPart("userid", usernameBody);
						StringBody sessionidBody = new StringBody(app.getSearchText(), Charset.forName("UTF-8"));
						entity.addPart("sessionid", sessionidBody);
						StringBody requestBody = new StringBody("2", Charset.forName("UTF-8"));
						entity.addPart("photo", requestBody);
						StringBody puserBody = new StringBody(username, Charset.forName("UTF-8"));
						entity.addPart("puserid", puserBody);
						StringBody osBody = new StringBody("2", Charset.forName("UTF-8"));
						entity.addPart("os", osBody);
						StringBody verBody = new StringBody("2.5", Charset.forName("UTF-8"));
						entity.addPart("ver", verBody);
						NetworkTask task = new NetworkTask(this, this,"");
						task.disableDialog();
						request.setEntity(entity);
						RequestSpec spec = new RequestSpec();
						spec.setAction("msg_queryuser");
						Map params = new HashMap();
						params.put("item", overlayItem);
						params.put("point", point);
						params.put("userid", username);
						spec.setParams(params);
						spec.setRequest(request);
						task.execute(spec);
					}
					catch(Exception e)
					{
						Log.e("MessageOpenStreetMap", e.toString());
					}
				}
			}
		}
		// Centre and span with a 10% margin: with latitudes 10000000 and 12000000 the centre
		// latitude is 11000000 and the span is 2000000*1.1 = 2200000. With no usable points the
		// sentinels stay, giving a centre of 0,0 and a latitude span of 180000000*1.1.
		GeoPoint center = new GeoPoint((maxLatitudeE6+minLatitudeE6)/2, (maxLongitudeE6+minLongitudeE6)/2);
		int latitudespan = (int)(Math.abs(maxLatitudeE6-minLatitudeE6)*1.1);
		int longitudespan = (int)(Math.abs(maxLongitudeE6-minLongitudeE6)*1.1);
		if(mapView != null)
		{
			mapView.getController().animateTo(center);
			mapView.getController().zoomToSpan(latitudespan, longitudespan);
			mapView.setBuiltInZoomControls(true);
			mapView.invalidate();
		}
	    // This is where a successful reply chain ends; avatar requests still in flight finish
	    // later in onResult.
	    setLoadingState(false);
	    loadingPositions = false;
	}

	// Asks the server for the users online in the current channel; the answer arrives in onResult
	final void requestOnlineUsers() {
		// The flag is set before the request so that onHeadCreated will not start a GPS request
		// while positions are loading.
		loadingPositions = true;
		setLoadingState(true);
		try
		{
			HttpPost request = new HttpPost("http://203.0.113.10/khl/channel");
			MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null,Charset.forName("UTF-8"));
			StringBody body = new StringBody("msg_onlineuser", Charset.forName("UTF-8"));
			entity.addPart("message", body);
			StringBody sessionidBody = new StringBody(app.getSearchText(), Charset.forName("UTF-8"));	
			entity.addPart("sessionid", sessionidBody);	
			StringBody messageBody = new StringBody(app.getSearchHint(), Charset.forName("UTF-8"));
			entity.addPart("userid", messageBody);
			StringBody keyidBody = new StringBody(channelId, Charset.forName("UTF-8"));
			entity.addPart("channelid", keyidBody);
			StringBody osBody = new StringBody("2", Charset.forName("UTF-8"));
			entity.addPart("os", osBody);
			StringBody verBody = new StringBody("2.5", Charset.forName("UTF-8"));
			entity.addPart("ver", verBody);
			request.setEntity(entity);
			RequestSpec spec = new RequestSpec();				
			spec.setRequest(request);
			spec.setAction("msg_onlineuser");
			MessageTask task = new MessageTask(this, this, "");			
			task.disableDialog();
			task.execute(spec);
		}
		catch(Exception e)
		{
			Log.e("MessageOpenStreetMap", e.toString());
		}
	}

	// Shows the received own position on the map and stops the GPS request
	final void showMyPosition() {
		if(activity.isFinishing())
		{
			return;
		}
		if(progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
		if(myPosition != null)
		{
			mapView.getController().animateTo(myPosition);
			// Only one own-position marker is kept: the previous one is removed before the new one
			// is added.
			if(overlay != null)
			{
				mapView.getOverlays().remove(overlay);
			}
			Drawable drawable = getResources().getDrawable(R.drawable.way_point_myposition_ss);
			overlay = new MapMarkerOverlay(this, drawable, resourceProxy, myPosition);
			mapView.getOverlays().add(overlay);
			mapView.invalidate();
		}
		// One fix is enough, so the GPS request is closed and the position cleared; a later call
		// without a new fix only closes the dialog.
		stopGpsService();
		myPosition = null;
	}

	/**
	 * Drops the stacked channel tabs and leaves only the normal header.
	 */
	final void hideUserPanel() {
		headLayout.removeAllViews();
		headLayout.addView(headView);
	}

	/**
	 * Reloads the channel list and draws the tabs only when the database returned any rows.
	 */
	final void showUserPanel() {
		messages = new ArrayList();
		if(loadMessages() == 1)
		{
			refreshMessageList();
		}
	}
	
	/**
	 * Adds a clickable top image to the map's top area, switches on the map's helper controls,
	 * hides the bottom bar and wires the load-user button.
	 */
	@Override
	protected final void initViews() {
		super.initViews();
		this.setMapTopImgVisible(true);
		topBarHeight = headView.getTopHeight();
		ImageView image = new ImageView(activity);
		image.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		image.setImageResource(R.drawable.msg_top_img_z);
		image.setOnClickListener(new ToggleClickListener(this));
		mapTopImgLayout.addView(image);
		showRightDown();
		setBottomVisible(false);
        showLocation();
        showMapType();
        showFull();
        showUp();
		loadUserButton.setOnClickListener(new LocationCheckClickListener(this));
	}
	
	/**
	 * Tells HeadGpsService to end this screen's GPS request with the pair "MessageMapGps",
	 * "false".
	 */
	final void stopGpsService(){
		Intent intent = new Intent(activity,HeadGpsService.class);
		Bundle bundle = new Bundle();
		ArrayList<String> request = new ArrayList<String>();
		request.add("MessageMapGps");
		request.add("false");
		bundle.putStringArrayList("Request", request);
		intent.putExtras(bundle);
		activity.startService(intent);   
		// Nulling the receiver makes this safe to reach twice: the second call still sends the
		// stop intent but does not unregister again.
		if(gpsReceiver != null)
		{
			activity.unregisterReceiver(gpsReceiver);
			gpsReceiver = null;
		}
	}
	
	/**
	 * Collects channels of type "0" into messages. It returns 1 when the cursor had any rows at
	 * all, even if none of them had type "0", and 0 for an empty table.
	 */
	final int loadMessages(){
		messages = new ArrayList();
		boolean hasData = false;
		Cursor c = dbHelper.queryUserChannels();
		c.moveToFirst();
		while(!c.isAfterLast())
		{
			ChannelRecord record = new ChannelRecord();
			record.setId(c.getString(0));
			record.setName(c.getString(1));
			record.setOwner(c.getString(2));
			record.setTime(c.getString(3));
			record.setKind(c.getString(4));
			record.setType(c.getString(5));
			// Rows of type "1" and any other type are left out; only "0" is kept.
			if(!"1".equals(record.getType()))
			{
				if("0".equals(record.getType()))
				{
					messages.add(record);
				}
			}
			c.moveToNext();
			hasData = true;
		}
		c.close();
		return hasData?1:0;
	}
	
	/**
	 * Rebuilds the header as a stack of channel tabs above headView. The list is walked from the
	 * end, and each tab's width and height shrink with its level, so the tabs draw as a narrowing
	 * pile.
	 */
	final void refreshMessageList()
	{
		RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) headLayout.getLayoutParams());
		params.alignWithParent = true;
		params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		headLayout.setLayoutParams(params);
		headLayout.removeAllViews();
		// Per-level shrink in dp: 80 of width and 8 of height.
		int heightDifference = 80;
		int heightEdge = 8;
		int heightLevel = messages.size();
		for(int i=messages.size()-1; i>=0; i--)
		{
			ChannelRecord record = (ChannelRecord) messages.get(i);
			// The channel shown now gets no tab, and it does not use up a level either.
			if(channelId.equals(record.getId()))
			{
				continue;
			}
			heightLevel--;
			LinearLayout relativeLayout = new LinearLayout(activity);	//使用为中心自适应
			relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			relativeLayout.setGravity(Gravity.CENTER);
			relativeLayout.setBackgroundColor(getResources().getColor(R.color.hg_bg));
			TopBar topBar = new TopBar(activity);
			topBar.useAltBackground();
			topBar.setShowRight(false);
			topBar.hideLeftButton();
			topBar.setTitle(record.getId());
			// Example with three records and none skipped: the first tab drawn has level 2 and is
			// 160 dp narrower and 16 dp lower than full size, the next has level 1, and the last
			// has level 0 at full size. If the last record is skipped, the remaining two use
			// levels 2 and 1.
			topBar.setScreenWidth(app.getScreenWidthPixels()-DensityUtil.dipToPx(activity, heightLevel*heightDifference));
			topBar.setTopHeight(topBarHeight-DensityUtil.dipToPx(activity, heightLevel*heightEdge));
			topBar.buildLayout();
			topBar.setOnClickListener(new ChannelClickListener(this, record));				//为顶部标签添加事件监听器
			topBar.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			relativeLayout.addView(topBar);
			headLayout.addView(relativeLayout);
		}
		// headView is added last so the normal header sits below the tabs.
		headLayout.addView(headView);
	}

	/**
	 * Switches to the chat screen for the same channel and closes this map.
	 */
	@Override
	protected final void onDialogToggle() {
		super.onDialogToggle();
		Intent intent = new Intent(activity, MessageActivity.class);
		intent.putExtra("channelid", channelId);
		startActivity(intent);
		this.finish();
	}

	/**
	 * Opens the main screen at the online-user page for this channel and closes the map.
	 */
	@Override
	protected final void onDialogDismiss() {
		super.onDialogDismiss();
		Intent intent = new Intent(activity, FragmentMain.class);
		intent.putExtra("index", "onlineusers");
		intent.putExtra("id", channelId);
		startActivity(intent);
		finish();
	}

	/**
	 * Sets the return and options buttons and the title click; the title is filled in later by
	 * onCreate.
	 */
	@Override
	protected final void initHeadView() {
		headView.setShowRight(true);
		headView.setTitle("");
		headView.setLeftText(this.getString(R.string.Return));
		headView.setRightText(this.getString(R.string.options));
		headView.buildLayout();
		headView.getLeftButton().setOnClickListener(new FinishClickListener2(this));
		headView.getRightButton().setOnClickListener(new SendClickListener(this));
		headView.getTitleView().setOnClickListener(new ToggleStateClickListener(this));
	}

	/**
	 * Unless positions are loading, asks HeadGpsService for a GPS fix for this screen, with
	 * "GpsTime" "0", "Accuracy" 0 and "Distance" "0". The progress dialog stays open until
	 * showMyPosition dismisses it.
	 */
	@Override
	protected final void onHeadCreated() {
		super.onHeadCreated();
		if(!loadingPositions)
		{
			gpsRequested = true;
			progressDialog.show();
			IntentFilter locationFilter = new IntentFilter();
			locationFilter.addAction("com.kh.headgps.android.service.gps");
			gpsReceiver = new MyLocationReceiver(this, (byte) 0);
			// The receiver is registered before the service is started.
			registerReceiver(gpsReceiver ,locationFilter);
			Intent intent = new Intent(activity,HeadGpsService.class);	//开启gps
			Bundle bundle = new Bundle();
			ArrayList<String> request = new ArrayList<String>();
			request.add("MessageMapGps");
			request.add("true");
			bundle.putStringArrayList("Request", request);
			bundle.putString("GpsTime", "0");
			bundle.putInt("Accuracy", 0);
			bundle.putString("Distance", "0");
			intent.putExtras(bundle);
			activity.startService(intent);
			// Started after every GPS request made here.
			new LocationTimeoutTimer(this).start();
		}
	}
	
	/**
	 * Showing again rebuilds from the stored positionList without asking for new positions; hiding
	 * clears every overlay, including the own-position marker.
	 */
	@Override
	protected final void toggleShowUsers() {
		super.toggleShowUsers();
		if(!overlaysShown){
			updateOverlays();
			overlaysShown = true;
		}
		else
		{
			overlaysShown = false;
			userPhotoView.setVisibility(View.GONE);
			mapView.getOverlays().clear();
			mapView.invalidate();	
		}
	}

	@Override
	protected final void toggleLayoutMode() {
		if(mapTopImgLayout.getVisibility() == View.VISIBLE)
		{
			this.setMapTopImgVisible(false);
		}
		else
		{
			this.setMapTopImgVisible(true);
		}
		super.toggleLayoutMode();
		// The bottom bar is hidden again after the parent's layout change.
		setBottomVisible(false);
	}
	
	/**
	 * Shared by every avatar overlay built in onResult and updateOverlays.
	 */
	private ItemizedIconOverlay.OnItemGestureListener<OverlayItem> itemGestureListener
    = new MarkerGestureListener(this);

	/**
	 * Listens for the MESSAGE and FINISH broadcasts: FINISH closes the activity, and any other
	 * action is shown as a toast through MessageHandler.
	 */
	private class StatisticsLoadThread extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.kh.headgps.android.action.FINISH"))
            {
            	activity.finish();
            	return;
            }
			// A new Handler is built for each broadcast. Its no-argument constructor binds it to
			// the thread running onReceive, which for a receiver registered this way is the main
			// thread.
			String name = intent.getStringExtra("SenderName");
			String content = intent.getStringExtra("MessageText");
			Handler refreshHandler = new MessageHandler(name,content);
			refreshHandler.sendMessage(refreshHandler.obtainMessage(1));
		}
	}
	
	
	

	/**
	 * Switches to MessageMap for the same channel id and closes this screen.
	 */
	@Override
	protected final void onResumeHook() {
		super.onResumeHook();
		Intent intent = new Intent(activity, com.kh.headgps.android.message.MessageMap.class);
		intent.putExtra("channelid", channelId);
		startActivity(intent);
		activity.finish();
	}

	/**
	 * Switches to MessageGaoMap for the same channel id and closes this screen.
	 */
	@Override
	protected final void onStopHook() {
		super.onStopHook();
		Intent intent = new Intent(activity, MessageGaoMap.class);
		intent.putExtra("channelid", channelId);
		startActivity(intent);
		activity.finish();
	}

	/**
	 * Restarts this same activity class with the same channel id and finishes the current
	 * instance.
	 */
	@Override
	protected final void onExtraHook() {
		super.onExtraHook();
		Intent intent = new Intent(activity, MessageOpenStreetMap.class);
		intent.putExtra("channelid", channelId);
		startActivity(intent);
		activity.finish();
	}
	
	/**
	 * Back is consumed to show the quit dialog; all other keys return false without calling the
	 * parent.
	 */
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		boolean flag = false;
		switch(keyCode){
			case KeyEvent.KEYCODE_BACK:
				QuitDialog quitDialog = new QuitDialog(this);
				quitDialog.showQuitDialog();
				flag = true;
				break;
			default:
				break;
		}
		return flag;
	}
	
	/**
	 * Holds one sender name and text and shows them as a long toast near the top of the screen, 50
	 * pixels down.
	 */
	private class MessageHandler extends Handler{
		String name;
		String content;
		MessageHandler(String n, String c){
			name = n;
			content = c;
		}
		@Override
		public void handleMessage(Message msg) {
			// A broadcast without a sender name shows nothing.
			if(name == null) return;
			
			String message = name + " : " + content ;

			Toast toast = Toast.makeText(activity, message, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.TOP, 0, 50);
			toast.show();

		}
	}
	
}
