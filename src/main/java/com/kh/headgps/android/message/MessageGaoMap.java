/*
 * Shows the members of a chat channel on a map and marks the device's own position. On map-ready
 * it registers for GPS broadcasts and asks HeadGpsService for a fix, which showMyPosition marks
 * before stopping the request. A timer started in onResume drives a chain of server requests:
 * online users first, then their positions. Each reply lands in onResult, which sends the next
 * request or hands the positions to showOverlays. Avatars missing from ContactCache are fetched
 * with a further request whose reply also comes back through onResult. A strip of the user's other
 * channels is built from the local database, and several host hooks relaunch the map as another
 * activity carrying the same channel id.
 */
package com.kh.headgps.android.message;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.OverlayItem;
import com.amap.mapapi.map.MapView;
import com.kh.headgps.android.FragmentMain;
import com.kh.headgps.android.HeadGpsService;
import com.kh.headgps.android.QuitDialog;
import com.kh.headgps.android.R;
import com.kh.headgps.android.View.TopBar;
import com.kh.headgps.android.db.HeadgpsDatabase;
import com.kh.headgps.android.channel.ChannelRecord;
import com.kh.headgps.android.export.CipherUtil;
import com.kh.headgps.android.export.DateUtils;
import com.kh.headgps.android.export.DensityUtil;
import com.kh.headgps.android.export.GpsUtil;
import com.kh.headgps.android.export.ImageUtil;
import com.kh.headgps.android.export.LocationHelper;
import com.kh.headgps.android.geo.CoordinateOffset;
import com.kh.headgps.android.network.HttpResult;
import com.kh.headgps.android.network.MessageTask;
import com.kh.headgps.android.network.NetworkTask;
import com.kh.headgps.android.network.RequestSpec;
import com.kh.headgps.android.network.ResultCallback;
import com.kh.headgps.android.map.AmapMarkerOverlay;
import com.kh.headgps.android.map.MapAbc;
import com.kh.headgps.android.map.MarkerOverlay;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

/**
 * 
 * 讯息地图
 */
public class MessageGaoMap extends MapAbc implements ResultCallback {
	
	com.amap.mapapi.map.e mapController;
	/**
	 * Inflated in onCreate and added to the map view; hidden every time the overlays are cleared.
	 */
	View userPhotoView;
	
	public  final int requestCodeFirst = 10001;
	public  final int requestCodeSecond = 10002;
	
	public GeoPoint centerPoint;
	
	private int mapWidth;
	
	/**
	 * Holds ChannelRecord entries, rebuilt on each loadChannelUsers call and read by
	 * refreshUserList.
	 */
	ArrayList userItems = new ArrayList();
	boolean loaded = false;
	MessageGaoMap self = this;
	private HeadgpsDatabase dbHelper = null;
	
	String channelId = "";
	private Timer refreshTimer = null;
	
	/**
	 * Holds the item list of the last successful msg_onlineuser reply; it decides whether the
	 * msg_posinfo request is sent.
	 */
	private List onlineUsers = null;
	/**
	 * Holds the members of the last non-empty msg_posinfo reply, so toggleNoShowUser can redraw
	 * them without a new request.
	 */
	private List posInfoList = null;
	/**
	 * When true, the next toggle clears the map; when false, the next toggle redraws posInfoList.
	 * It starts true, so the first toggle hides the markers.
	 */
	private boolean overlaysHidden = true;

	private LocationHelper converter = null;
	
	private MessageActionReceiver channelReceiver = null;
	private GpsLocationReceiver gpsReceiver = null;
	
	GeoPoint myPoint = null;
	MarkerOverlay myPositionOverlay = null;
	boolean isLoading = false;
	
	/**
	 * Interval in minutes. onCreate overwrites it with the stored setting; if that is 0, onResume
	 * replaces it with the default from resources.
	 */
	private int refreshInterval = 1; // 自动刷新地图，默认是1分钟
	private TimerTask refreshTask = null;
	boolean isRefreshing = false;
	/**
	 * Bounds are kept in microdegrees (degrees times 1E6) and start at the opposite extremes, so
	 * the first point sets both min and max; showOverlays resets them on every call.
	 */
	private int maxLatitude = -90000000;
	private int minLatitude = 90000000;
	private int maxLongitude = -180000000;
	private int minLongitude = 180000000;
	
	ProgressDialog progressDialog = null;
	
	private boolean networkAvailable = false; // 网络状态
	/**
	 * Holds the result of GpsUtil.isGpsEnabled, read in onCreate and onResume; the refresh timer
	 * only starts while it is true.
	 */
	boolean loggedIn = false;
	boolean pending = false;
	
	private GpsPositionReceiver mapReceiver = null;
	
	Handler handler = new MessageMapHandler2(this);

	/**
	 * Tells HeadGpsService to stop the map GPS request by sending the same "MessageMapGps" key
	 * that onMapReadyHook sends with "true", here with "false".
	 */
	final void stopGpsService() {
		Intent intent = new Intent(self, HeadGpsService.class);
		Bundle bundle = new Bundle();
		ArrayList<String> messages = new ArrayList();
		messages.add("MessageMapGps");
		messages.add("false");
		bundle.putStringArrayList("Request", messages);
		intent.putExtras(bundle);
		self.startService(intent);
		
		// Nulling the receiver after unregistering keeps a second call from unregistering it
		// again, which Android rejects. It also tells onDestroy that GPS was already stopped.
		if (gpsReceiver != null) {
			unregisterReceiver(gpsReceiver);
			gpsReceiver = null;
		}
	}
	
	/**
	 * Reads every channel row from the database and keeps only the qualifying ones in userItems.
	 * Returns 1 when the query produced at least one row, otherwise 0.
	 */
	final int loadChannelUsers() {
		
		userItems = new ArrayList();
		
		int userCount = 0;
		
		Cursor channels = dbHelper.queryUserChannels();
		channels.moveToFirst();
		while (!channels.isAfterLast()) {
			ChannelRecord channel = new ChannelRecord();

			channel.setId(channels.getString(0));
			channel.setOwner(channels.getString(1));
			channel.setName(channels.getString(2));
			channel.setTime(channels.getString(3));
			channel.setKind(channels.getString(4));
			channel.setType(channels.getString(5));
			// Only rows whose type is "0" are kept for the strip.
			if(!"1".equals(channel.getType()) && "0".equals(channel.getType())) {
				userItems.add(channel);
			}
			// Every row is counted, kept or not, so the result is 1 even when no row qualified and
			// userItems is empty.
			userCount++;

			channels.moveToNext();
		}
		channels.close();
		if(userCount > 0) {
			return 1;
		}
		return 0;
	}
	
	/**
	 * Rebuilds the header strip with one TopBar per channel in userItems, except the channel shown
	 * on this map, then appends headView last.
	 */
	final void refreshUserList() {
		
		RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) headLayout
				.getLayoutParams();
		titleLayoutParams.alignWithParent = true;
		titleLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		headLayout.setLayoutParams(titleLayoutParams);
		
		headLayout.removeAllViews();
		
		LinearLayout firstLayout = null;
		TopBar topBar = null;
		ViewGroup.LayoutParams bigLayoutParams = null;
		
		int length1 = userItems.size();
		int count = length1;
		// Walks from the last item to the first. count starts at the list size and drops once per
		// shown channel, so earlier bars get narrower and shorter. With three channels and none of
		// them current, the bars are drawn with count 2, 1 and 0: screen width minus 160dp, 80dp
		// and 0dp, and mapWidth minus 16dp, 8dp and 0dp.
		for(int i = userItems.size() - 1;i >= 0;i--) {
			ChannelRecord channel = (ChannelRecord) userItems.get(i);
			if(channelId.equals(channel.getId())) {
				continue;
			}
			count--;
			
			firstLayout = new LinearLayout(self);
			firstLayout.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			firstLayout.setGravity(Gravity.CENTER);
			firstLayout.setBackgroundColor(getResources().getColor(
					com.kh.headgps.android.R.color.hg_bg));
			topBar = new TopBar(self);
			
			topBar.useAltBackground();
			topBar.setShowRight(false);
			topBar.hideLeftButton();
			topBar.setTitle(channel.getId());
			topBar.setScreenWidth(app.getScreenWidthPixels() - DensityUtil.dpToPx(self, (count) * 80));
			topBar.setTopHeight(mapWidth - DensityUtil.dpToPx(self, (count) * 8));
			topBar.buildLayout();
			
			topBar.setOnClickListener(new ChannelMapOnClickListener(this, channel));
			bigLayoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			topBar.setLayoutParams(bigLayoutParams);
			firstLayout.addView(topBar);
			
			headLayout.addView(firstLayout);
		}
		
		// headView is re-added after removeAllViews so the title bar is never lost from the strip.
		headLayout.addView(headView);
	}
	
	final void showGpsDialog() {
		new AlertDialog.Builder(self)
		.setTitle(
				getResources().getString(
						com.kh.headgps.android.R.string.SetStateOfGps))
		.setMessage(
				getResources().getString(
						com.kh.headgps.android.R.string.GpsStatus))
		.setPositiveButton(
				getResources().getString(
						com.kh.headgps.android.R.string.modify_channel_auto_open_yes),
				new LocationSettingsListener(this))
		.setNegativeButton(
				getResources().getString(
						com.kh.headgps.android.R.string.modify_channel_auto_open_no),
				new CancelDialogListener2(this))
		.create().show();
	}
	
	/**
	 * Asks the server for the online users of the current channel.
	 */
	void requestOnlineUsers() {
		// Set before the request so onMapReadyHook skips its GPS request during a refresh.
		// onResult or showOverlays clears it when the chain ends.
		isRefreshing = true;
		setLoadUserLoading(true);
		try {
			HttpPost post = new HttpPost("http://203.0.113.10/khl/channel");
			MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,
					null, Charset.forName("UTF-8"));
			multipartEntity.addPart("message", new StringBody("msg_onlineuser", Charset.forName("UTF-8")));
			multipartEntity.addPart("sessionid", new StringBody(app.getSearchText(), Charset.forName("UTF-8")));
			multipartEntity.addPart("userid", new StringBody(app.getSearchHint(), Charset.forName("UTF-8")));
			multipartEntity.addPart("channelid", new StringBody(channelId, Charset.forName("UTF-8")));
			multipartEntity.addPart("os", new StringBody("2", Charset.forName("UTF-8")));
			multipartEntity.addPart("ver", new StringBody("2.5", Charset.forName("UTF-8")));
			post.setEntity(multipartEntity);
			RequestSpec spec = new RequestSpec();
			spec.setRequest(post);
			spec.setAction("msg_onlineuser");
			// The reply comes back to onResult; the action tag "msg_onlineuser" selects the branch
			// that handles it.
			MessageTask task = new MessageTask(this, this, "");
			task.disableDialog();
			task.execute(spec);
		} catch (Exception e) {
			Log.e("MessageGaoMap", e.toString());
		}
	}
	
	void clearPending() {
		pending = false;
	}
	
	void clearLoading() {
		isLoading = false;
	}
	
	/**
	 * Centers the map on the received own position, marks it and stops the GPS request.
	 */
	void showMyPosition() {
		// A fix can arrive after finish() was called; touching dialogs or the map then is skipped.
		if (!self.isFinishing()) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (myPoint != null) {
				mapController.b(myPoint);
				// The previous own-position marker is removed first, so only one is ever on the
				// map.
				if (myPositionOverlay != null) {
					mapView.h().remove(myPositionOverlay);
				}
				Drawable drawable = getResources()
						.getDrawable(com.kh.headgps.android.R.drawable.way_point_myposition_ss);
				myPositionOverlay = new MarkerOverlay(this, drawable, myPoint);
				mapView.h().add(myPositionOverlay);
				mapView.invalidate();
			}
			// After one fix the GPS request is stopped, and myPoint is cleared so a repeated call
			// does not add the marker again.
			stopGpsService();
			myPoint = null;
		}
	}
	
	/**
	 * Empties the strip back to the title bar alone.
	 */
	void clearUserList() {
		headLayout.removeAllViews();
		headLayout.addView(headView);
	}
	
	/**
	 * The strip is redrawn only when the database returned rows; otherwise the previous views
	 * stay.
	 */
	void reloadUserList() {
		userItems = new ArrayList();
		if (loadChannelUsers() == 1) {
			refreshUserList();
		}
	}
	
	/**
	 * Relaunches this same activity with the current channel id and finishes this instance, so it
	 * does not stay on the back stack.
	 */
	@Override
	protected final void onShowHook() {
		super.onShowHook();
		Intent intent = new Intent(self, MessageGaoMap.class);
		intent.putExtra("channelid", channelId);

		startActivity(intent);
		self.finish();
	}
	
	public final void drawStatusIcon(){
		
		if (Locale.getDefault().getLanguage().equals("zh")){
			if (app.hasFavorites()){
				Bitmap icon= BitmapFactory.decodeResource(getResources(), com.kh.headgps.android.R.drawable.frame_message_icon);
				Bitmap tmpIcon= icon.copy(Bitmap.Config.ARGB_8888, true);
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setColor(Color.RED);
				paint.setStyle(Paint.Style.FILL);
				Canvas canvas = new Canvas(tmpIcon);
				int circle = 10;
				canvas.drawCircle(12, 12, circle, paint);
				Paint border = new Paint();
				border.setColor(Color.WHITE);
				border.setStyle(Paint.Style.STROKE);
				
				canvas.drawCircle(12, 12, circle+2, border);
			}else{
				Bitmap tmpIcon= BitmapFactory.decodeResource(getResources(), com.kh.headgps.android.R.drawable.frame_message_icon);

			}
		}else{
			app.hasFavorites();
		}
	}
	

	/**
	 * Clears the map and draws one avatar marker per position in posInfoList. It then centres and
	 * zooms the map on the box around all drawn points and ends the refresh started by
	 * requestOnlineUsers.
	 */
	private void showOverlays() {
		if (posInfoList == null) {
			return;
		}
		// The bounds are reset so a previous refresh cannot widen the box.
		maxLatitude = -90000000;
		minLatitude = 90000000;
		maxLongitude = -180000000;
		minLongitude = 180000000;
		if(mapView!=null){
		userPhotoView.setVisibility(View.GONE);
		mapView.h().clear();
		mapView.invalidate();
		}

	
		for (Iterator it = posInfoList.iterator();it.hasNext();) {
			ChatUser item = (ChatUser) it.next();
			Map tempMap = null;
			String url = item.getAvatarUrl();
			// Items with an empty position string are skipped and do not affect the bounds.
			if("".equals(url)) {
				continue;
			}
			String latitude = "";
			String longitude = "";
			String timeStamp = "";
			int latitudeTemp = 0;
			int longitudeTemp = 0;
			// The position string is decrypted with CipherUtil and parsed into a map holding
			// latitude, longitude and timestamp.
			tempMap = JsonParser.parse(CipherUtil.decrypt(url));
			
			// Short keys first, long key names otherwise
			if((tempMap.get("a") != null) && (tempMap.get("o") != null)) {
				latitude = (String) tempMap.get("a");
				longitude = (String) tempMap.get("o");
				timeStamp = (String) tempMap.get("t");
			} else {
				latitude = (String) tempMap.get("latitude");
				longitude = (String) tempMap.get("longitude");
				timeStamp = (String) tempMap.get("timestamp");
			}
			
			converter = app.getLocationHelper();
			// When LocationHelper finds a CoordinateOffset for the point, its offsets are added in
			// degrees before scaling. Otherwise the raw values are used.
			CoordinateOffset offset = converter.findPosition(latitude, longitude);
			if(offset != null) {
				double latDobule = Double.parseDouble(latitude) + offset.getLatitudeOffset();
				double lonDouble = Double.parseDouble(longitude) + offset.getLongitudeOffset();
				
				// The scale to microdegrees truncates toward zero: 31.2324 becomes 31232400.
				latitudeTemp = (int) (latDobule * 1E6);
				longitudeTemp = (int) (lonDouble * 1E6);
			} else {
				latitudeTemp = (int) (Double.parseDouble(latitude) * 1E6);
				longitudeTemp = (int) (Double.parseDouble(longitude) * 1E6);
			}
			
			// The running min and max form the bounding box used to fit the map after the loop.
			maxLatitude = maxLatitude < latitudeTemp?latitudeTemp:maxLatitude;
			minLatitude = minLatitude > latitudeTemp?latitudeTemp:minLatitude;
			maxLongitude = maxLongitude < longitudeTemp?longitudeTemp:maxLongitude;
			minLongitude = minLongitude > longitudeTemp?longitudeTemp:minLongitude;
			
			GeoPoint geoPoint = new GeoPoint(latitudeTemp, longitudeTemp);
			timeStamp = DateUtils.toLocalTime(timeStamp);
			final OverlayItem bItem = new OverlayItem(geoPoint
					,item.getUserName(),timeStamp);
			
			
			Drawable d = null;
			// A cached avatar is scaled to 50 by 50 and drawn at once. Otherwise the marker is
			// drawn later, when the msg_queryuser reply arrives.
			Bitmap bitmap = ContactCache.loadAvatar(self, item.getUserId());
			if(bitmap != null) {
				bitmap = ImageUtil.scaleBitmap(bitmap,
						50, 50);
				d = new BitmapDrawable(self.getResources(), bitmap);
				AmapMarkerOverlay amo = new AmapMarkerOverlay(d);
				amo.a(tapListener);
				
				amo.addItem(bItem);
				if (mapView != null) {
					if (mapView.h() != null) {
						mapView.h().add(amo);
						mapView.g().a(geoPoint);
					}
					
				}
			} else {
				// Avatar not cached yet: fetch it, the overlay is added in onResult
				String userid = item.getUserId();
				String serverUrl = "http://203.0.113.10/khl/userquery";
				try {
						HttpPost post = new HttpPost(serverUrl);
						MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.STRICT, null, Charset.forName("UTF-8"));
						
						multipartEntity.addPart("message", new StringBody("msg_queryuser",Charset.forName("UTF-8")));
						multipartEntity.addPart("userid", new StringBody(app.getSearchHint(), Charset.forName("UTF-8")));
						multipartEntity.addPart("sessionid", new StringBody(app.getSearchText(), Charset.forName("UTF-8")));
						multipartEntity.addPart("photo", new StringBody("2", Charset.forName("UTF-8")));
						multipartEntity.addPart("puserid", new StringBody(userid, Charset.forName("UTF-8")));
						multipartEntity.addPart("os", new StringBody("2", Charset.forName("UTF-8")));
						multipartEntity.addPart("ver", new StringBody("2.5", Charset.forName("UTF-8")));
						
						NetworkTask task = new NetworkTask(self, this, "");
						task.disableDialog();
						
						post.setEntity(multipartEntity);
						RequestSpec spec = new RequestSpec();
						spec.setAction("msg_queryuser");
						Map params = new HashMap();
						// The overlay item and point travel with the request so onResult can build
						// the marker without re-parsing the position.
						params.put("item", bItem);
						params.put("point", geoPoint);
						params.put("userid", userid);
						spec.setParams(params);
						spec.setRequest(post);
						task.execute(spec);
				} catch (Exception e) {
					Log.e("MessageGaoMap", e.toString());
				}
			}
		}
		// Centres on the middle of the box and pads each span by 10%. Latitudes 31000000 and
		// 31200000 give centre 31100000 and span 220000. If every item was skipped, the sentinels
		// remain: centre (0,0), spans 198000000 and 396000000.
		GeoPoint geoPoint = new GeoPoint((minLatitude + maxLatitude)/2, (minLongitude + maxLongitude)/2);
		int latDifference = (int) (Math.abs(minLatitude - maxLatitude) * 1.1);
		int lonDifference = (int) (Math.abs(minLongitude - maxLongitude) * 1.1);
		if (mapView != null) {
			mapView.g().b(geoPoint);
			mapView.g().a(latDifference, lonDifference);
			
			mapView.a(true);
			mapView.invalidate();
		}
		// The refresh counts as finished here even while avatar requests sent in the loop are
		// still outstanding.
		setLoadUserLoading(false);
		isRefreshing = false;
	}

	/**
	 * Routes every network reply by its action tag. msg_onlineuser leads to msg_posinfo, which
	 * leads to showOverlays, and msg_queryuser adds one avatar marker.
	 */
	@Override
	public void onResult(HttpResult result) {

		final String error = result.getError();
		// Any non-empty error ends the refresh at once, whatever request failed.
		if (!"".equals(error)) {
			setLoadUserLoading(false);
			isRefreshing = false;
			return;
		}
		final String action = result.getAction();
		final Map params = result.getExtras();
		if(!self.isFinishing()) {
			final int statusCode = result.getStatusCode();
			if (statusCode == 0) {
				if ("msg_onlineuser".equals(action)) {

					// A subtitle of "1" marks success; only then, and only with a non-null item
					// list, is the position request sent.
					String status = result.getOnlineUsers().getSubtitle();
					if ("1".equals(status)) {
						onlineUsers = result.getOnlineUsers().getItems();
						if (onlineUsers != null) {
							String serverUrl = "http://203.0.113.10/khl/message";
							try {
								HttpPost post = new HttpPost(serverUrl);
								MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,
										null, Charset.forName("UTF-8"));
								
								multipartEntity.addPart("message", new StringBody("msg_posinfo",Charset.forName("UTF-8")));
								multipartEntity.addPart("sessionid", new StringBody(app.getSearchText(), Charset.forName("UTF-8")));
								multipartEntity.addPart("userid", new StringBody(app.getSearchHint(), Charset.forName("UTF-8")));
								multipartEntity.addPart("channelid", new StringBody(channelId, Charset.forName("UTF-8")));
								multipartEntity.addPart("os", new StringBody("2", Charset.forName("UTF-8")));
								multipartEntity.addPart("ver", new StringBody("2.5", Charset.forName("UTF-8")));
								
								
								post.setEntity(multipartEntity);
								RequestSpec spec = new RequestSpec();
								spec.setRequest(post);
								spec.setAction("msg_posinfo");
								MessageTask task = new MessageTask(this,
										this, "");
								task.disableDialog();
								task.execute(spec);
							} catch (Exception e) {
								Log.e("MessageGaoMap", e.toString());
							}
						}
					}
					// On any path that sends no position request, the chain stops here and the
					// refresh flags are cleared.
					if (!"1".equals(status) || onlineUsers == null) {
						setLoadUserLoading(false);
						isRefreshing = false;
					}
				} else if ("msg_posinfo".equals(action)) {
					ChannelGroup positionResponse = result
							.getChatInfo();
					String status = positionResponse.getTitle();
					if ("1".equals(status)) {
						List tmpInfoList = positionResponse.getMembers();
						if (tmpInfoList != null && tmpInfoList.size() > 0) {
							posInfoList = tmpInfoList;
							showOverlays();
							// Returning skips the flag reset below, because showOverlays clears
							// the flags itself.
							return;
						}
					}
					setLoadUserLoading(false);
					isRefreshing = false;
				}

			} else if (statusCode == 1) {
				// Status 1 carries the avatar image stream for a msg_queryuser request.
				if (action.equals("msg_queryuser")) {
					Map extras = result.getExtras();
					if(params == null) {
						return;
					}
					String userid = params.get("userid").toString();
					GeoPoint point = (GeoPoint) extras.get("point");
					OverlayItem bItem = (OverlayItem) extras.get("item");
					
					// The full-size image goes into ContactCache, and a 50 by 50 copy is drawn,
					// matching the size used for cached avatars in showOverlays.
					Bitmap bitmap = BitmapFactory.decodeStream(result.getStream()); 
					if(bitmap != null) {
						Bitmap scaledBitmap = ImageUtil.scaleBitmap(bitmap, 50, 50);
						
						ContactCache.saveAvatar(self, userid, bitmap);
						
						Drawable drawable = null;
						
						drawable = new BitmapDrawable(self.getResources(), scaledBitmap);
						AmapMarkerOverlay amo = new AmapMarkerOverlay(drawable);
						amo.a(tapListener);
						amo.addItem(bItem);
						
						if (mapView != null) {
							if (mapView.h() != null) {
								mapView.h().add(amo);
								mapView.g().a(point);
							}
							
						}
					}
					
				} 
			}
			
		}
	}

	@Override
	protected final void initLayout() {
		super.initLayout();
        
        setMapTopImgVisible(true);
        // Recorded after super.initLayout. refreshUserList uses it as the base height of each
        // channel bar.
        mapWidth = this.headView.getTopHeight();
        ImageView mapTopImg = new ImageView(self);
        mapTopImg.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
        mapTopImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mapTopImg.setImageResource(com.kh.headgps.android.R.drawable.msg_top_img_z);
        mapTopImg.setOnClickListener(new ToggleClickListener2(this));
		
		mapTopImgLayout.addView(mapTopImg);
		
		// show right down button
        showRightDownButton();
        
        setBottomLayoutVisible(false);
        showLocationLayout();
        showMapTypeLayout();
        showFullLayout();
        showUpLayout();
        loadUserButton.setOnClickListener(new LocateOnClickListener(this));
	}

	/**
	 * Starts the own-position lookup when the map is ready, unless a refresh is in progress. It
	 * shows the progress dialog, listens for GPS broadcasts, asks the service with zero time,
	 * accuracy and distance values, and starts a timeout timer.
	 */
	@Override
	protected final void onMapReadyHook() {
		super.onMapReadyHook();
		if(!isRefreshing) {
			isLoading = true;
			progressDialog.show();
			
			IntentFilter gpsIntentFilter = new IntentFilter();
			gpsIntentFilter.addAction("com.kh.headgps.android.service.gps");
			// The receiver is registered before the service starts, so a fix broadcast right after
			// the start is not missed.
			gpsReceiver = new GpsLocationReceiver(this, (byte) 0);
			registerReceiver(gpsReceiver, gpsIntentFilter);
			Intent gpsIntent = new Intent(self, HeadGpsService.class);
			Bundle bundle = new Bundle();
			ArrayList<String> messages = new ArrayList();
			messages.add("MessageMapGps");
			messages.add("true");
			bundle.putStringArrayList("Request", messages);
			bundle.putString("GpsTime", "0");
			bundle.putInt("Accuracy", 0);
			bundle.putString("Distance", "0");
			gpsIntent.putExtras(bundle);
			self.startService(gpsIntent);
			
			GpsTimeoutTimer timer = new GpsTimeoutTimer(this);
			timer.start();
		}
	}
	
	/**
	 * Switches to MessageActivity for the same channel and finishes the map.
	 */
	@Override
	protected final void onShowDialogRequest() {
		super.onShowDialogRequest();
		Intent intent = new Intent(self, MessageActivity.class);
		intent.putExtra("channelid", channelId);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Returns to FragmentMain on its online-users page for this channel.
	 */
	@Override
	protected final void onHideDialogRequest() {
		super.onHideDialogRequest();
		
		Intent intent = new Intent(self, FragmentMain.class);
		intent.putExtra("index", "onlineusers");
		intent.putExtra("id", channelId);
		startActivity(intent);
		finish();
	}
	/**
	 * Relaunches the map as MessageMap for the same channel and finishes this one.
	 */
	@Override
	protected final void onDestroyHook() {
		super.onDestroyHook();
		Intent intent = new Intent(self, MessageMap.class);
		intent.putExtra("channelid", channelId);
		startActivity(intent);
		self.finish();
	}
	/**
	 * Relaunches the map as MessageOpenStreetMap for the same channel and finishes this one.
	 */
	@Override
	protected final void onStopHook() {
		super.onStopHook();
		Intent intent = new Intent(self, MessageOpenStreetMap.class);
		intent.putExtra("channelid", channelId);
		startActivity(intent);
		self.finish();
	}
	
	/**
	 * Loads the refresh interval, reads the channel id from the intent, and shows or hides the
	 * channel controls. It also adds the hidden photo view to the map and registers the channel
	 * broadcast receiver.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		progressDialog = new ProgressDialog(self);
		
		dbHelper = new HeadgpsDatabase(this);
		dbHelper.open();
		// The interval stays 0 when the table has no row; onResume then replaces it with the
		// default.
		int refresh = 0;
		Cursor cursor = dbHelper.queryMapUpdate();
		cursor.moveToFirst();
		if(!cursor.isAfterLast()) {
			refresh = cursor.getInt(0);
		}
		cursor.close();
		refreshInterval = refresh; 
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			channelId = extras.getString("channelid");
		}
		
		// With no channel there is nothing to refresh, so the options button and the user layouts
		// are hidden.
		if(!channelId.equals("")) {
			headView.getTitleView().setText(channelId);
			headView.getRightButton().setVisibility(View.VISIBLE);
			noShowUserLayout.setVisibility(View.VISIBLE);
			loadUserLayout.setVisibility(View.VISIBLE);
		} else {
			headView.getTitleView().setText(getString(R.string.BottomMap));
			headView.getRightButton().setVisibility(View.GONE);
			noShowUserLayout.setVisibility(View.GONE);
			loadUserLayout.setVisibility(View.GONE);
		}
		mapController = mapView.g();
		userPhotoView = View.inflate(this, com.kh.headgps.android.R.layout.userpositionphoto, null);
		mapView.addView(userPhotoView, new MapView.LayoutParams());
		userPhotoView.setVisibility(View.GONE);
		
		// Guarded so the receiver is registered only once per instance; onDestroy unregisters it.
		if (channelReceiver == null) {
			channelReceiver = new MessageActionReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.kh.headgps.android.action.MESSAGE");
			filter.addAction("com.kh.headgps.android.action.FINISH");
			registerReceiver(channelReceiver, filter);
		}
		
		loggedIn = GpsUtil.isGpsEnabled(self);
		
		mapView.a(false);
	}
	
	/**
	 * Closes the database, unregisters the channel receiver, and stops GPS if a request is still
	 * open.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (dbHelper != null) {
			dbHelper.close();
			dbHelper = null;
		}
		if(channelReceiver != null) {
			unregisterReceiver(channelReceiver);
		}
		if(gpsReceiver != null) {
			stopGpsService();
		}
		// Later replies from running tasks see a null mapView and skip their drawing.
		mapView = null;
	}
	
	/**
	 * Back always opens the quit dialog and is consumed. Every other key returns false without
	 * passing to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			QuitDialog dialog = new QuitDialog(self);
			dialog.showQuitDialog();
			return true;
		default:
			break;
		}
		return false;
	}
	
	/**
	 * Cancels and drops both the timer and its task, because neither can be scheduled again once
	 * cancelled; onResume creates new ones.
	 */
	@Override
	public void onPause() {
		super.onPause();
		
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTask.cancel();
			refreshTimer = null;
			refreshTask = null;
		}
	}
	
	/**
	 * Samples network and GPS state, then starts periodic refreshes when a channel, GPS and a
	 * network are all present.
	 */
	@Override
	public void onResume() {
		super.onResume();

		ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		networkAvailable = networkInfo != null ? networkInfo.isAvailable()
				: false;
		


		drawStatusIcon();
		
		loggedIn = GpsUtil.isGpsEnabled(self);
		
		// With GPS off, the markers are cleared and the user is asked to turn GPS on.
		if(!loggedIn) {
			if (mapView != null) {
				userPhotoView.setVisibility(View.GONE);
				mapView.h().clear();
				mapView.invalidate();
				}
			showGpsDialog();
		}
		
		if (!channelId.equals("") && loggedIn && networkAvailable) {
			if(refreshTask == null) {
				refreshTask = new RefreshTimerTask(this);
			}
			if(refreshTimer == null) {
				refreshTimer = new Timer();
				if(refreshInterval == 0) {
					// A stored interval of 0 falls back to the default map-update setting in
					// resources.
					refreshInterval = Integer.parseInt(getString(R.string.configure_default_map_update));
				}
				// First run after one second, then every interval in minutes: 5 gives 300000 ms.
				refreshTimer.schedule(refreshTask, 1000,
						refreshInterval * 60 * 1000);
			}
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		mapReceiver = new GpsPositionReceiver(this, (byte) 0);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.kh.headgps.android.service.gps");
		self.registerReceiver(mapReceiver, intentFilter);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		if (mapReceiver != null) {
			self.unregisterReceiver(mapReceiver);
		}
	}
	
	@Override
	protected final void toggleNoShowUser() {
		super.toggleNoShowUser();
		if(!overlaysHidden) {
			showOverlays();
			overlaysHidden = true;
		} else {
			overlaysHidden = false;
			userPhotoView.setVisibility(View.GONE);
			mapView.h().clear();
			mapView.invalidate();
		}
	}
	
	@Override
	protected final void toggleHeadBottomPanels() {
		if(mapTopImgLayout.getVisibility() == View.VISIBLE) {
			setMapTopImgVisible(false);
		} else {
			setMapTopImgVisible(true);
		}
		super.toggleHeadBottomPanels();
		setBottomLayoutVisible(false);
	}
	
	@Override
	protected final void  initHeadView(){
		headView.setShowRight(true);
		headView.setTitle("");
		headView.setLeftText(getString(R.string.Return));
		headView.setRightText(getString(R.string.options));
		
		//Remember to buildLayout.
		headView.buildLayout();
		headView.getLeftButton().setOnClickListener(new GaoMapFinishOnClickListener(this));
		headView.getRightButton().setOnClickListener(new TrafficToggleOnClickListener(this));
		headView.getTitleView().setOnClickListener(new ModeToggleOnClickListener(this));
	}
	
	/**
	 * The same listener instance is attached to every avatar overlay created in showOverlays and
	 * onResult.
	 */
	private final com.amap.mapapi.map.b_2 tapListener = new BubbleClickListener(this);
	
	
}
