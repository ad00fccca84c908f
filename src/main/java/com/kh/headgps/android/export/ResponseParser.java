/*
 * Turns the XML bodies of HTTP responses into model objects, using an XmlPull parser that reads
 * the entity as UTF-8. Each method walks the event stream once: a START_TAG of a record element
 * creates a fresh object, the START_TAGs of its child elements copy their text into setters
 * through nextText, and the record's END_TAG adds it to a list. The message and result elements go
 * to the container object wherever they appear. XmlPullParserException is logged and whatever was
 * built so far is returned, while IOException and unchecked exceptions reach the caller.
 */
package com.kh.headgps.android.export;

import android.util.Log;

import com.kh.headgps.android.channel.ChannelListResponse;
import com.kh.headgps.android.channel.ChannelRecord;
import com.kh.headgps.android.channel.ListHolder;
import com.kh.headgps.android.channel.UserInfo;
import com.kh.headgps.android.message.ChannelGroup;
import com.kh.headgps.android.message.MessageItem;
import com.kh.headgps.android.message.OnlineUserStatus;
import com.kh.headgps.android.message.ChatUser;
import com.kh.headgps.android.search.SearchResult;
import com.kh.headgps.android.upload.Track;
import com.kh.headgps.android.upload.Waypoint;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Response parser for HTTP response input stream.
 */
final public class ResponseParser {
	
	/**
	 * Builds a flat map from element name to element text, keeping only elements with no child
	 * elements. For <r><a>1</a><b/></r> the map is {a=1, b=""}: the end of a resets key to "", so
	 * the end of r finds an empty key and is skipped. A repeated name keeps its last value.
	 */
	public static Map parseKeyValues(HttpEntity entity) throws IllegalStateException, IOException {
		InputStream ins;
		InputStreamReader reader;
		Map entryMap = new HashMap();
		ins = entity.getContent();
		reader = new InputStreamReader(ins, "UTF-8");
		try {
			XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory
					.newInstance();
			xmlPullParserFactory.setNamespaceAware(false);
			XmlPullParser xmlPullParser = xmlPullParserFactory
					.newPullParser();
			xmlPullParser.setInput(reader);
			int event = xmlPullParser.getEventType();
			String key = "";
			String value = "";
			// A malformed body ends this loop early through the exception handler below, leaving a
			// partial map.
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					key = xmlPullParser.getName();
					// Clearing here keeps an empty element such as <b/> from inheriting whitespace
					// text read before it.
					value = "";
					break;
				case XmlPullParser.END_TAG:
					if (!key.equals("")) {
						entryMap.put(key, value);
					}
					key = "";
					value = "";
					break;
				case XmlPullParser.TEXT:
					value = xmlPullParser.getText();
					break;
				}
				event = xmlPullParser.next();
			}
		} catch (XmlPullParserException ex) {
			Log.e("Response Prase",ex.toString());
		}
		return entryMap;
	}
	
	/**
	 * Collects one ChannelRecord per channel element. setChannels is called again with the same
	 * list at each channel end, so it is never called for a response without any channel element.
	 * The child elements map as follows: onlineusers to setExtra, status to setKind and logintime
	 * to setTime.
	 */
	public static ChannelListResponse parseChannels(HttpEntity entity) throws IllegalStateException, IOException {
		InputStream ins;
		InputStreamReader reader;
		ChannelRecord chr = null;
		ChannelListResponse channellist = new ChannelListResponse();
		List<ChannelRecord> chanllist = new ArrayList<ChannelRecord>();
		ins = entity.getContent();
		reader = new InputStreamReader(ins, "UTF-8");
		try {
			XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory
					.newInstance();
			xmlPullParserFactory.setNamespaceAware(false);
			XmlPullParser xmlPullParser = xmlPullParserFactory
					.newPullParser();
			xmlPullParser.setInput(reader);
			int event = xmlPullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				// getName returns null for text and document events, so the equals checks below
				// simply fail for them.
				String tag = xmlPullParser.getName();
				switch (event) {
				case XmlPullParser.END_TAG:
					if ("channel".equals(tag)) {
						// A new ChannelRecord is created only at the next channel start, so each
						// added record keeps its own fields.
						chanllist.add(chr);
						channellist.setChannels(chanllist);
					}
					break;
				case XmlPullParser.START_TAG:
					// nextText leaves the parser on this element's END_TAG, and the loop's next()
					// steps past it. END_TAG handling therefore sees only elements that were not
					// read with nextText.
					if ("message".equals(tag)) {
						channellist.setMessage(xmlPullParser.nextText());
					}
					if ("result".equals(tag)) {
						channellist.setResult(xmlPullParser.nextText());
					}
					if ("channel".equals(tag)) {
						chr= new ChannelRecord();
					}
					// The chr!=null checks ignore record fields that appear before the first
					// channel element.
					if ("owner".equals(tag)&&chr!=null) {
						chr.setOwner(xmlPullParser.nextText());
					}
					if ("channelid".equals(tag)&&chr!=null) {
						chr.setId(xmlPullParser.nextText());
					}
					if ("channelname".equals(tag)&&chr!=null) {
						chr.setName(xmlPullParser.nextText());
					}
					if ("onlineusers".equals(tag)&&chr!=null) {
						chr.setExtra(xmlPullParser.nextText());
					}
					if ("status".equals(tag)&&chr!=null) {
						chr.setKind(xmlPullParser.nextText());
					}
					if ("type".equals(tag)&&chr!=null) {
						chr.setType(xmlPullParser.nextText());
					}
					if ("logintime".equals(tag)&&chr!=null) {
						chr.setTime(xmlPullParser.nextText());
					}
					break;
				}
				event = xmlPullParser.next();
			}
		} catch (XmlPullParserException ex) {
			Log.e("Response Prase Channel",ex.toString());
		}
		return channellist;
	}
	
	/**
	 * Does the same walk as parseChannels, with user as the record element. message goes to
	 * setTitle and result to setSubtitle. A user's userid, name and logintime go to
	 * setDisplayName, setAddress and setDescription.
	 */
	public static ListHolder parseChannelUsers(HttpEntity entity) throws IllegalStateException, IOException {
		InputStream ins;
		InputStreamReader reader;
		UserInfo uif = null;
		ListHolder channellist = new ListHolder();
		List<UserInfo> userlist= new ArrayList<UserInfo>();
		ins = entity.getContent();
		reader = new InputStreamReader(ins, "UTF-8");
		try {
			XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory
					.newInstance();
			xmlPullParserFactory.setNamespaceAware(false);
			XmlPullParser xmlPullParser = xmlPullParserFactory
					.newPullParser();
			xmlPullParser.setInput(reader);
			int event = xmlPullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				String tag = xmlPullParser.getName();
				switch (event) {
				case XmlPullParser.END_TAG:
					if ("user".equals(tag)) {
						userlist.add(uif);
						channellist.setItems(userlist);
					}
					break;
				case XmlPullParser.START_TAG:
					if ("message".equals(tag)) {
						channellist.setTitle(xmlPullParser.nextText());
					}
					if ("result".equals(tag)) {
						channellist.setSubtitle(xmlPullParser.nextText());
					}
					if ("user".equals(tag)) {
						uif= new UserInfo();
					}
					if ("userid".equals(tag)&&uif!=null) {
						uif.setDisplayName(xmlPullParser.nextText());
					}
					if ("name".equals(tag)&&uif!=null) {
						uif.setAddress(xmlPullParser.nextText());
					}
					if ("logintime".equals(tag)&&uif!=null) {
						uif.setDescription(xmlPullParser.nextText());
					}
					break;
				}
				event = xmlPullParser.next();
			}
		} catch (XmlPullParserException ex) {
			Log.e("Response Prase Channel",ex.toString());
		}
		return channellist;
	}
	
	/**
	 * One ChatUser per positioninfo element, added at its end tag.
	 */
	public static ChannelGroup parseUserPositions(HttpEntity entity) throws IllegalStateException, IOException {
		InputStream ins;
		InputStreamReader reader;
		ChatUser uif = null;
		ChannelGroup channellist = new ChannelGroup();
		List<ChatUser> userlist= new ArrayList<ChatUser>();
		ins = entity.getContent();
		reader = new InputStreamReader(ins, "UTF-8");
		try {
			XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory
					.newInstance();
			xmlPullParserFactory.setNamespaceAware(false);
			XmlPullParser xmlPullParser = xmlPullParserFactory
					.newPullParser();
			xmlPullParser.setInput(reader);
			int event = xmlPullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				String tag = xmlPullParser.getName();
				switch (event) {
				case XmlPullParser.END_TAG:
					if ("positioninfo".equals(tag)) {
						userlist.add(uif);
						channellist.setMembers(userlist);
					}
					break;
				case XmlPullParser.START_TAG:
					// message and result fill the group's name and title. Inside a positioninfo
					// element, userid, name and posinfo go to setUserId, setUserName and
					// setAvatarUrl.
					if ("message".equals(tag)) {
						channellist.setName(xmlPullParser.nextText());
					}
					if ("result".equals(tag)) {
						channellist.setTitle(xmlPullParser.nextText());
					}
					if ("positioninfo".equals(tag)) {
						uif= new ChatUser();
					}
					if ("userid".equals(tag)&&uif!=null) {
						uif.setUserId(xmlPullParser.nextText());
					}
					if ("name".equals(tag)&&uif!=null) {
						uif.setUserName(xmlPullParser.nextText());
					}
					if ("posinfo".equals(tag)&&uif!=null) {
						uif.setAvatarUrl(xmlPullParser.nextText());
					}
					break;
				}
				event = xmlPullParser.next();
			}
		} catch (XmlPullParserException ex) {
			Log.e("Response Prase User Position",ex.toString());
		}
		return channellist;
	}
	
	/**
	 * Builds one MessageItem per messageids element. message and result go to setStatus and
	 * setChannel of the returned OnlineUserStatus, and the item list goes to setUsers.
	 */
	public static OnlineUserStatus parseMessageIds(HttpEntity entity) throws IllegalStateException, IOException {
		InputStream ins;
		InputStreamReader reader;
		MessageItem item = null;
		OnlineUserStatus channellist = new OnlineUserStatus();
		List<MessageItem> itemlist= new ArrayList<MessageItem>();
		ins = entity.getContent();
		reader = new InputStreamReader(ins, "UTF-8");
		try {
			XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory
					.newInstance();
			xmlPullParserFactory.setNamespaceAware(false);
			XmlPullParser xmlPullParser = xmlPullParserFactory
					.newPullParser();
			xmlPullParser.setInput(reader);
			int event = xmlPullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				String tag = xmlPullParser.getName();
				switch (event) {
				case XmlPullParser.END_TAG:
					if ("messageids".equals(tag)) {
						itemlist.add(item);
						channellist.setUsers(itemlist);
					}
					break;
				case XmlPullParser.START_TAG:
					if ("message".equals(tag)) {
						channellist.setStatus(xmlPullParser.nextText());
					}
					if ("result".equals(tag)) {
						channellist.setChannel(xmlPullParser.nextText());
					}
					if ("messageids".equals(tag)) {
						item= new MessageItem();
					}
					if ("channelid".equals(tag)&&item!=null) {
						item.setChannelId(xmlPullParser.nextText());
					}
					if ("messageid".equals(tag)&&item!=null) {
						item.setMsgId(xmlPullParser.nextText());
					}
					if ("msgtype".equals(tag)&&item!=null) {
						// A msgtype that is not an integer throws NumberFormatException, which the
						// XmlPullParserException handler does not catch, so the whole call fails.
						item.setType(Integer.parseInt(xmlPullParser.nextText()));
					}
					if ("userid".equals(tag)&&item!=null) {
						item.setUserId(xmlPullParser.nextText());
					}
					if ("msgtime".equals(tag)&&item!=null) {
						item.setTime(xmlPullParser.nextText());
					}
					break;
				}
				event = xmlPullParser.next();
			}
		} catch (XmlPullParserException ex) {
			Log.e("Response Prase Channel",ex.toString());
		}
		return channellist;
	}
	
	/**
	 * Reads waypoint and track records in one pass and attaches both lists only at the headgps end
	 * tag, so a body without that element returns a SearchResult whose lists were never set. Both
	 * record kinds share the child tags userid, username, type, region and edittime. Each of these
	 * is routed to whichever of wp and tp is currently non-null.
	 */
	public static SearchResult parseWaypoints(HttpEntity entity) throws IllegalStateException, IOException {
		InputStream ins;
		InputStreamReader reader;
		Waypoint wp = null;
		Track tp = null;
		List<Waypoint> wplist = new ArrayList<Waypoint>();
		List<Track> tplist= new ArrayList<Track>();
		SearchResult result = new SearchResult();
		ins = entity.getContent();
		reader = new InputStreamReader(ins, "UTF-8");
		try {
			XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory
					.newInstance();
			xmlPullParserFactory.setNamespaceAware(false);
			XmlPullParser xmlPullParser = xmlPullParserFactory
					.newPullParser();
			xmlPullParser.setInput(reader);
			int event = xmlPullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				String tag = xmlPullParser.getName();
				switch (event) {
				case XmlPullParser.END_TAG:
					if ("waypoint".equals(tag)) {
						wplist.add(wp);
						// Resetting to null after each record keeps shared tags that follow it
						// outside any record from being written into the finished one.
						wp = null;
					}
					if ("track".equals(tag)) {
						tplist.add(tp);
						tp = null;
					}
					if ("headgps".equals(tag)) {
						result.setWaypoints(wplist);
						result.setTracks(tplist);
					}
					break;
				case XmlPullParser.START_TAG:
					if ("message".equals(tag)) {
						result.setMessage(xmlPullParser.nextText());
					}
					if ("result".equals(tag)) {
						result.setResult(xmlPullParser.nextText());
					}
					if ("hits".equals(tag)) {
						result.setHits(xmlPullParser.nextText());
					}
					if ("waypoint".equals(tag)) {
						wp= new Waypoint();
					}
					if ("wpid".equals(tag)&&wp!=null) {
						wp.setTrackId(xmlPullParser.nextText());
					}
					if ("userid".equals(tag)&&wp!=null) {
						wp.setUserId(xmlPullParser.nextText());
					}
					if ("username".equals(tag)&&wp!=null) {
						// For waypoints, username goes to setEndTime and edittime to
						// setWaypointName; tracks send edittime to setEditTime.
						wp.setEndTime(xmlPullParser.nextText());
					}
					if ("type".equals(tag)&&wp!=null) {
						wp.setType(xmlPullParser.nextText());
					}
					if ("region".equals(tag)&&wp!=null) {
						wp.setRegion(xmlPullParser.nextText());
					}
					if ("wpname".equals(tag)&&wp!=null) {
						wp.setName(xmlPullParser.nextText());
					}
					if ("wpdesc".equals(tag)&&wp!=null) {
						wp.setAddress(xmlPullParser.nextText());
					}
					// Tag names such as wplongtitude, stplongtitude and eptlongtitude must match
					// the element names in the response exactly.
					if ("wplongtitude".equals(tag)&&wp!=null) {
						wp.setLongitude(xmlPullParser.nextText());
					}
					if ("wplatitude".equals(tag)&&wp!=null) {
						wp.setLatitude(xmlPullParser.nextText());
					}
					if ("wpaltitude".equals(tag)&&wp!=null) {
						wp.setAltitude(xmlPullParser.nextText());
					}
					if ("edittime".equals(tag)&&wp!=null) {
						wp.setWaypointName(xmlPullParser.nextText());
					}
					if ("track".equals(tag)) {
						tp= new Track();
					}
					if ("trackid".equals(tag)&&tp!=null) {
						tp.setTrackId(xmlPullParser.nextText());
					}
					if ("userid".equals(tag)&&tp!=null) {
						tp.setUserId(xmlPullParser.nextText());
					}
					if ("username".equals(tag)&&tp!=null) {
						tp.setEndTime(xmlPullParser.nextText());
					}
					if ("type".equals(tag)&&tp!=null) {
						tp.setTrackType(xmlPullParser.nextText());
					}
					if ("region".equals(tag)&&tp!=null) {
						tp.setRegion(xmlPullParser.nextText());
					}
					if ("rtname".equals(tag)&&tp!=null) {
						tp.setName(xmlPullParser.nextText());
					}
					if ("rtdesc".equals(tag)&&tp!=null) {
						tp.setDescription(xmlPullParser.nextText());
					}
					if ("rtstpoint".equals(tag)&&tp!=null) {
						tp.setStartPoint(xmlPullParser.nextText());
					}
					if ("rtendpoint".equals(tag)&&tp!=null) {
						tp.setEndPoint(xmlPullParser.nextText());
					}
					if ("stplongtitude".equals(tag)&&tp!=null) {
						tp.setStartLongitude(xmlPullParser.nextText());
					}
					if ("stplatitude".equals(tag)&&tp!=null) {
						tp.setStartLatitude(xmlPullParser.nextText());
					}
					if ("stpaltitude".equals(tag)&&tp!=null) {
						tp.setStartAltitude(xmlPullParser.nextText());
					}
					if ("eptlongtitude".equals(tag)&&tp!=null) {
						tp.setEndLongitude(xmlPullParser.nextText());
					}
					if ("eptlatitude".equals(tag)&&tp!=null) {
						tp.setEndLatitude(xmlPullParser.nextText());
					}
					if ("eptaltitude".equals(tag)&&tp!=null) {
						tp.setEndAltitude(xmlPullParser.nextText());
					}
					if ("edittime".equals(tag)&&tp!=null) {
						tp.setEditTime(xmlPullParser.nextText());
					}
					break;
				}
				event = xmlPullParser.next();
			}
		} catch (XmlPullParserException ex) {
			Log.e("Response Prase Channel",ex.toString());
		}
		return result;
	}
}
