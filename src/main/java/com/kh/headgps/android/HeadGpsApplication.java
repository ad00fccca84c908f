/*
 * Holds process-wide state that the app's activities and services share through the single
 * Application object: screen metrics, user and session strings, search state, download bookkeeping
 * and several track and waypoint lists. Most members are one-field accessors, but many accessor
 * names do not match the field they touch, so getters and setters pair up by field (getAltitude
 * returns what setUserToken stored). Three stores carry logic: favorites, a list that addFavorite
 * keeps free of duplicates; keyValuePairs, UserListHolder entries that each map a title to a
 * growing list of texts; and pendingDownloads, a set of ids. onCreate installs CrashHandler before
 * any activity starts.
 */
package com.kh.headgps.android;

import android.app.Application;

import com.kh.headgps.android.data.Document;
import com.kh.headgps.android.export.LocationHelper;
import com.kh.headgps.android.message.UserListHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Headgps application
 * 
 */
public class HeadGpsApplication extends Application {
	
	// 位置帮助类
	private LocationHelper location = null;
	private int screenWidthPixels = 0;
	private int screenHeightPixels = 0;
	private int screenDensityDpi;
	private double displayDensity;
	private int statusBarHeight;
	private double splashScale;
	private double widthScale;
	private double splashWidth;
	// 第一次运行app
	private boolean firstRun = true;
	private String toSubmit = null;
	private String searchText = "";
	private String searchHint = "";
	private String myHeadGps = "";
	private int count = 0;
	private String deviceBrand = "";
	/**
	 * UserListHolder entries; putKeyedValue normally keeps one per title, each holding every text
	 * added under that title.
	 */
	private List keyValuePairs = new ArrayList();
	private List cachedItems = new ArrayList();
	private List queuedItems = new LinkedList();
	private List areaList = new ArrayList();
	private boolean busy = false;
	private String apiKey;
	private String serverUrl;
	private int versionCode;
	private String appTitle;
	private List trackRecords = new ArrayList();
	// 用户id
	private String userId;
	// 用户名称
	private String userName;
	// 用户token码
	private String userToken;
	// 用户头像
	private String userAvatar;
	// 用户昵称
	private String userNick;
	private boolean offlineMode = false;
	private int pageSize = 0;
	private int gridSize = 0;
	private String languageCode;
	private String countryCode;
	private String searchCity;
	private String dataVersion;
	private int downloadState;
	private List trackNames = new ArrayList();
	private String updateUrl;
	private String appVersion;
	private String cityName;
	private String districtName;
	private String streetName;
	private String address;
	private String searchKeyword;
	private List tileList = new ArrayList();
	private List selectedItems = new ArrayList();
	// 是否显示地图
	private boolean writeFinished = true;
	private boolean initialized = false;
	/**
	 * Search keywords in insertion order; addFavorite skips duplicates, but getFavorites hands out
	 * this same list, so adds made directly to it bypass that check.
	 */
	private List favorites = new ArrayList();
	private boolean needsRefresh = false;
	// 所在的语言和地区
	private String device_lang = Locale.getDefault().getLanguage() + "_"
			+ Locale.getDefault().getCountry();
	/**
	 * Download ids with no order; the HashSet drops duplicates, so adding the same id twice counts
	 * once in getPendingDownloadCount.
	 */
	private Set pendingDownloads = new HashSet();
	private Set selectedCodes = new HashSet();
	private Map userProperties = new HashMap();
	private List cityList;
	private Document dataManager;
	private List overlayList = new ArrayList();
	private String deviceId;
	private String deviceModel;
	private String deviceOs;
	// The shown track's line colour, "#AARRGGBB"; null draws the track red.
	private String trackColor;
	private long lastUpdateTime = 0;
	private long lastDownloadTime = 0;
	private int retryCount = 0;
	private String channel;
	private String lastVersion;
	private String syncToken;
	private boolean locationEnabled;
	private boolean loggedIn;
	private long lastSaveTime;
	private String lastMessage = "";
	private boolean running = false;

	/**
	 * 添加到favorites中，已存在则不添加
	 * 
	 * @param searchkeywords
	 *            搜索关键字
	 */
	public final void addFavorite(String searchkeywords) {

		// The whole list is scanned with equals and the keyword is appended only when nothing
		// matched, so addFavorite("a") called twice leaves one "a".
		boolean flag = false;
		for (String str : (List<String>) favorites) {
			if (str.equals(searchkeywords)) {
				flag = true;
			}
		}
		if (!flag) {
			favorites.add(searchkeywords);
		}
	}

	/**
	 * Returns the value stored by setUserToken, or null before that.
	 */
	public final String getAltitude() {
		return this.userToken;
	}

	/**
	 * Returns the value stored by setUserAvatar.
	 */
	public final String getTime() {
		return this.userAvatar;
	}

	public final void removeFavorite(String searchkeywords) {
		this.favorites.remove(searchkeywords);
	}

	/**
	 * Returns the trackRecords list, filled by addRecord or replaced by setPhotoPaths; callers get
	 * the live list, not a copy.
	 */
	public final List getPhotoPaths() {
		return this.trackRecords;
	}

	public final void addPendingDownload(String targetId) {
		pendingDownloads.add(targetId);
	}

	/**
	 * Returns the int stored by setWayPointType, 0 by default.
	 */
	public final int getWayPointType() {
		return this.versionCode;
	}

	public final void removePendingDownload(String targetId) {
		pendingDownloads.remove(targetId);
	}

	/**
	 * Returns what setWayPointRegion stored.
	 */
	public final String getWayPointRegion() {
		return this.appTitle;
	}

	public final void setSearchText(String searchKeyword) {
		this.searchText = searchKeyword;
	}

	/**
	 * Returns what setWayPointAddress stored.
	 */
	public final String getWayPointAddress() {
		return this.serverUrl;
	}

	public final void setSearchHint(String uid) {
		this.searchHint = uid;
	}

	/**
	 * Returns what setWayPointName stored.
	 */
	public final String getWayPointName() {
		return this.apiKey;
	}

	public final void setSearchSource(String userName) {
		this.myHeadGps = userName;
	}

	public final List getAreaList() {
		return this.areaList;
	}

	public final void setDeviceBrand(String brand) {
		this.deviceBrand = brand;
	}

	/**
	 * Returns the first text under the first holder whose title equals key. It returns "" when no
	 * holder matches or the holder's list is null, and putKeyedValue reads that "" as not yet
	 * added.
	 */
	public final String getValuesFor(String key) {
		String value = "";
		for (Iterator it = keyValuePairs.iterator(); it.hasNext();) {
			UserListHolder holder = (UserListHolder) it.next();
			if (holder.getTitle().equals(key)
					&& holder.getUsers() != null) {
				// get(0) would throw on an empty list; holders built by putKeyedValue always start
				// with one text.
				value = (String) holder.getUsers().get(0);
				break;
			}

		}
		return value;
	}

	public final boolean isInitialized() {
		return this.initialized;
	}

	public final void markInitialized() {
		this.initialized = true;
	}

	public final void removeKeyedValue(String searchkeywords) {
		// 移出用户请求的关键字
		for (int i = 0; i < keyValuePairs.size(); i++) {
			if (((UserListHolder) keyValuePairs.get(i)).getTitle()
					.equals(searchkeywords)) {
				keyValuePairs.remove(i);
				break;
			}
		}
	}

	public final Set getSelectedCodes() {
		return this.selectedCodes;
	}

	public final void setLastVersion(String lastVersion) {
		this.lastVersion = lastVersion;
	}

	/**
	 * Returns what setTrackEndTime stored.
	 */
	public final String getTrackEndTime() {
		return this.deviceModel;
	}

	public final void setSyncToken(String path) {
		this.syncToken = path;
	}

	public final int getRetryCount() {
		return this.retryCount;
	}

	public final long getLastDownloadTime() {
		return this.lastDownloadTime;
	}

	public final long getLastUpdateTime() {
		return this.lastUpdateTime;
	}

	/**
	 * Returns what setTrackStartTime stored.
	 */
	public final String getTrackStartTime() {
		return this.deviceId;
	}

	public final String getTrackColor() {
		return this.trackColor;
	}

	public final String getDeviceOs() {
		return this.deviceOs;
	}

	/**
	 * Returns overlayList, which addTrackPoint appends to and setOverlayList replaces.
	 */
	public final List getRecordedPoints() {
		return this.overlayList;
	}

	/**
	 * Returns the Document passed to setRoute, or null before that.
	 */
	public final Document getWayPointDocument() {
		return this.dataManager;
	}

	/**
	 * Returns the list passed to setCityList; it stays null until that call, unlike the lists
	 * built at construction.
	 */
	public final List getTrackPoints() {
		return this.cityList;
	}

	public final void clearPendingDownloads() {
		// Replaces the set with a new empty HashSet instead of clearing it in place.
		pendingDownloads = new HashSet();
		pendingDownloads = new HashSet();
	}

	public final String getFirstPendingDownload() {
		// The id returned is arbitrary because HashSet iteration order is unspecified; an empty
		// set gives "".
		String str = "";
		for (Iterator it = pendingDownloads.iterator(); it.hasNext();) {
			str = (String) it.next();
			break;
		}
		return str;
	}

	public final int getPendingDownloadCount() {
		return pendingDownloads.size();
	}

	public final String getSearchText() {
		return this.searchText;
	}

	public final String getSearchHint() {
		return this.searchHint;
	}

	public final String getSearchSource() {
		return this.myHeadGps;
	}

	public final void setDisplayDensity(double density) {
		this.displayDensity = density;
	}

	public final void setScreenDensityDpi(int densityDpi) {
		this.screenDensityDpi = densityDpi;
	}

	public final void setLastDownloadTime(long lastDownloadTime) {
		this.lastDownloadTime = lastDownloadTime;
	}

	public final void setLocation(LocationHelper location1) {
		this.location = location1;
	}

	public final void setRoute(Document dataManager1) {
		this.dataManager = dataManager1;
	}

	public final void setSearchCategory(String key) {
		this.toSubmit = key;
	}

	public final void putKeyedValue(String searchkeywords, String text) {

		// 该词是否添加过，添加过一次，不再添加，前端label只显示一次
		if (getValuesFor(searchkeywords).equals("")) {
			// Example: putKeyedValue("k","a") creates holder k→[a], then putKeyedValue("k","b")
			// finds "a" through getValuesFor and appends, giving k→[a,b]. If the first text for a
			// key was "", the lookup still reports "", so the next put adds a second holder with
			// the same title.
			List ua = new ArrayList();
			ua.add(text);
			UserListHolder userListHolder = new UserListHolder();
			userListHolder.setTitle(searchkeywords);
			userListHolder.setUsers(ua);
			keyValuePairs.add(userListHolder);
		} else {
			// 添加过，再次搜索同样的
			for (Iterator it = keyValuePairs.iterator(); it
					.hasNext();) {
				UserListHolder u = (UserListHolder) it.next();
				// Every holder with this title gets the text, and its list is changed in place.
				if (u.getTitle().equals(searchkeywords)) {
					List listUsers = u.getUsers();
					listUsers.add(text);
				}
			}
		}
	}

	/**
	 * Replaces selectedItems with the caller's list rather than adding to it; getTrackInfo returns
	 * that same list.
	 */
	public final void addLocationPoint(List selectedItems1) {
		this.selectedItems = selectedItems1;
	}

	public final void addTrackPoint(Map map) {
		// After setOverlayList, this appends to the caller's list itself.
		this.overlayList.add(map);
	}

	public final void setRunning(boolean flag) {
		this.running = flag;
	}

	public final boolean isRunning() {
		return this.running;
	}

	public final String getLocaleCode() {
		// device_lang was fixed when the application object was built, so a later locale change is
		// not seen. Any language starting with "zh" gives "zh_CN" and every other gives "en_US":
		// "zh_TW" maps to "zh_CN" and "fr_FR" to "en_US".
		String lc;
		lc = this.device_lang.substring(0, 2).equals("zh") ? "zh_CN"
				: "en_US";
		return lc;
	}

	public final boolean hasFavorites() {
		return this.favorites.size() != 0;
	}

	public final List getFavorites() {
		return this.favorites;
	}

	public final boolean isNeedsRefresh() {
		return this.needsRefresh;
	}

	public final String ae() {
		return this.channel;
	}

	public final LocationHelper getLocationHelper() {
		return this.location;
	}

	public final int getScreenWidthPixels() {
		return this.screenWidthPixels;
	}

	public final int getScreenHeightPixels() {
		return this.screenHeightPixels;
	}

	public final boolean isBusy() {
		return this.busy;
	}

	public final boolean isLocationEnabled() {
		return this.locationEnabled;
	}

	public final void setSplashScale(double scale) {
		this.splashScale = scale;
	}

	public final void setStatusBarHeight(int statusBarHeight1) {
		this.statusBarHeight = statusBarHeight1;
	}

	public final void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public final void setSearchKeyword(String searchKeyword1) {
		this.searchKeyword = searchKeyword1;
	}

	public final void setTileList(List list) {
		this.tileList = list;
	}

	public final void setFirstRun(boolean flag) {
		this.firstRun = flag;
	}

	public final boolean isNotificationSoundEnabled() {
		// Returns firstRun, which starts true and changes only through setFirstRun.
		return this.firstRun;
	}

	public final int getScreenDensityDpi() {
		return this.screenDensityDpi;
	}

	public final void setWidthScale(double widthScale1) {
		this.widthScale = widthScale1;
	}

	public final void setDownloadState(int downloadState1) {
		this.downloadState = downloadState1;
	}

	public final void setCaptureTime(long lastSaveTime1) {
		this.lastSaveTime = lastSaveTime1;
	}

	public final void setCityName(String cityName1) {
		this.cityName = cityName1;
	}

	public final void setTrackNames(List trackNames1) {
		this.trackNames = trackNames1;
	}

	public final void setWriteFinished(boolean writeFinished1) {
		this.writeFinished = writeFinished1;
	}

	public final int getStatusBarHeight() {
		return this.statusBarHeight;
	}

	public final void setSplashWidth(double splashWidth1) {
		this.splashWidth = splashWidth1;
	}

	public final void setGridSize(int gridSize1) {
		this.gridSize = gridSize1;
	}

	public final void setDistrictName(String districtName1) {
		this.districtName = districtName1;
	}

	public final void setPhotoPaths(List trackRecords1) {
		this.trackRecords = trackRecords1;
	}

	public final void setOfflineMode(boolean offlineMode1) {
		this.offlineMode = offlineMode1;
	}

	public final double getSplashWidth() {
		return this.splashWidth;
	}

	public final void setPageSize(int pageSize1) {
		this.pageSize = pageSize1;
	}

	public final void setStreetName(String streetName1) {
		this.streetName = streetName1;
	}

	public final void setAreaList(List srcList) {
		this.areaList = srcList;
	}

	public final void setNeedsRefresh(boolean needsRefresh1) {
		this.needsRefresh = needsRefresh1;
	}

	public final void setWayPointType(int versionCode1) {
		this.versionCode = versionCode1;
	}

	public final void setAddress(String address1) {
		this.address = address1;
	}

	public final void setOverlayList(List overlays) {
		this.overlayList = overlays;
	}

	public final void setLoggedIn(boolean loggedIn1) {
		this.loggedIn = loggedIn1;
	}

	public final boolean isWriteFinished() {
		return this.writeFinished;
	}

	/**
	 * Returns the list last passed to addLocationPoint.
	 */
	public final List getTrackInfo() {
		return this.selectedItems;
	}

	public final void setRetryCount(int retryCount1) {
		this.retryCount = retryCount1;
	}

	public final void setSearchCity(String searchCity1) {
		this.searchCity = searchCity1;
	}

	public final void setCityList(List cityList1) {
		this.cityList = cityList1;
	}

	public final void setLocationEnabled(boolean locationEnabled1) {
		this.locationEnabled = locationEnabled1;
	}

	/**
	 * Returns the list passed to setTileList, or the empty list created with the object.
	 */
	public final List getCurrentLocation() {
		return this.tileList;
	}

	public final void setScreenWidthPixels(int widthPixels) {
		this.screenWidthPixels = widthPixels;
	}

	public final void setDataVersion(String dataVersion1) {
		this.dataVersion = dataVersion1;
	}

	/**
	 * Returns what setSearchKeyword stored.
	 */
	public final String getUuid() {
		return this.searchKeyword;
	}

	public final void setScreenHeightPixels(int heightPixels) {
		this.screenHeightPixels = heightPixels;
	}

	public final void addTrackName(String ua) {
		// Appends to whatever list setTrackNames last supplied, so the caller's list changes too.
		this.trackNames.add(ua);
	}

	/**
	 * Returns what setCityName stored.
	 */
	public final String getDuration() {
		return this.cityName;
	}

	public final void setUpdateUrl(String updateUrl1) {
		this.updateUrl = updateUrl1;
	}

	/**
	 * Returns what setDistrictName stored.
	 */
	public final String getTotalDistance() {
		return this.districtName;
	}

	public final void setAppVersion(String appVersion1) {
		this.appVersion = appVersion1;
	}

	/**
	 * Returns what setStreetName stored.
	 */
	public final String getStartTime() {
		return this.streetName;
	}

	public final void setNavigationFile(String languageCode1) {
		this.languageCode = languageCode1;
	}

	/**
	 * Returns what setAddress stored.
	 */
	public final String getEndTime() {
		return this.address;
	}

	public final void setNavigationFileName(String countryCode1) {
		this.countryCode = countryCode1;
	}

	/**
	 * Returns what setSearchCity stored.
	 */
	public final String getName() {
		return this.searchCity;
	}

	public final void setUserNick(String userNick1) {
		this.userNick = userNick1;
	}

	public final String getDataVersion() {
		return this.dataVersion;
	}

	public final void setUserId(String userId1) {
		this.userId = userId1;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Installed in Application.onCreate, so the handler is in place before any activity or
		// service of the process is created.
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	/**
	 * Returns the int stored by setDownloadState.
	 */
	public final int getTrackType() {
		return this.downloadState;
	}

	public final void setUserName(String userName1) {
		this.userName = userName1;
	}

	public final List getTrackNames() {
		return this.trackNames;
	}

	public final void setUserToken(String userToken1) {
		this.userToken = userToken1;
	}

	/**
	 * Returns what setUpdateUrl stored.
	 */
	public final String getStartPoint() {
		return this.updateUrl;
	}

	public final void setUserAvatar(String userAvatar1) {
		this.userAvatar = userAvatar1;
	}

	/**
	 * Returns what setAppVersion stored.
	 */
	public final String getEndPoint() {
		return this.appVersion;
	}

	public final void addRecord(String paramString) {
		this.trackRecords.add(paramString);
	}

	/**
	 * Returns what setNavigationFile stored.
	 */
	public final String getWaypointNavigationFile() {
		return this.languageCode;
	}

	public final void setWayPointRegion(String appTitle1) {
		this.appTitle = appTitle1;
	}

	/**
	 * Returns what setNavigationFileName stored.
	 */
	public final String getTrackNavigationPath() {
		return this.countryCode;
	}

	public final void setWayPointAddress(String serverUrl1) {
		this.serverUrl = serverUrl1;
	}

	public final int getGridSize() {
		return this.gridSize;
	}

	public final void setWayPointName(String apiKey1) {
		this.apiKey = apiKey1;
	}

	public final int getPageSize() {
		return this.pageSize;
	}

	public final void addSelectedCode(String code) {
		this.selectedCodes.add(code);
	}

	/**
	 * Returns what setUserNick stored.
	 */
	public final String getEncodedGps() {
		return this.userNick;
	}

	public final void setTrackEndTime(String deviceModel1) {
		this.deviceModel = deviceModel1;
	}

	/**
	 * Returns what setUserId stored.
	 */
	public final String getLongitudeOffset() {
		return this.userId;
	}

	public final void setTrackStartTime(String deviceId1) {
		this.deviceId = deviceId1;
	}

	/**
	 * Returns what setUserName stored.
	 */
	public final String getLatitudeOffset() {
		return this.userName;
	}

	public final void setDeviceOs(String deviceOs1) {
		this.deviceOs = deviceOs1;
	}
}
