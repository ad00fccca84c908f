package com.kh.headgps.server;

/*
 * STAND-IN for the state and the exchanges of the app's backend at 203.0.113.10 (see HeadGpsServer).
 * Requests are routed on their "message" part, whatever the path (/khl/, /api/, /app/, /service/);
 * users, sessions, channels, messages, positions and shared waypoints/tracks live in memory, and every
 * reply is computed from them and from the request. Replies are flat XML under <headgps> (read by
 * export/ResponseParser), or DES-encrypted bytes for the NetworkTask downloads.
 * Result codes: 1 ok, 0 refused/unknown, 4 not logged in (session unknown), 6 kicked from the channel,
 * 7 user name taken, 8 e-mail taken, 10 not in the channel (msg_datamsg).
 */

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

final class Backend {

	/** export/CipherUtil: message text, photos, voice, positions, uploads, downloads, heartbeat id, channel password change. */
	static final String KEY = "CHANGEME";
	/** account/UserLoginFragment, account/UserPasswordFragment, channel/ChannelLoginJoinClickListener. */
	static final String LOGIN_KEY = "DES_KEY_PLACEHOLDER";
	/** account/RegistPhotoFragment (password, token, photo). */
	static final String REGIST_KEY = "YOUR_DES_KEY";
	/** account/UserInfoFragment (photo of msg_edituser). */
	static final String PHOTO_KEY = "YOUR_KEY";
	static final int PARTICIPANT_LIMIT = 50;
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final Pattern JSON_USERID = Pattern.compile("\"userid\"\\s*:\\s*\"([^\"]*)\"");

	static final class User {
		String id, name, email, password, displayname = "", niche = "", notes = "", region = "", country = "", gender = "0", birthtime = "";
		byte[] photo;
		String position;
	}

	static final class Member {
		final String loginTime;
		final int firstMessageId;

		Member(String loginTime, int firstMessageId) {
			this.loginTime = loginTime;
			this.firstMessageId = firstMessageId;
		}
	}

	static final class Channel {
		String id, name, owner, kind, password = "", clientType = "", note = "", status = "1", autoOpen = "0", openTime = "", closeTime = "", created;
		final Map<String, Member> members = new LinkedHashMap<>();
		final List<String> kicked = new ArrayList<>();
	}

	static final class Message {
		int id;
		String channel, user, type, time, text;
		byte[] data;
	}

	/** An uploaded waypoint ("wp") or track ("rt"): its parts as sent, its file and its owner. */
	static final class Shared {
		String id, kind, owner, editTime;
		Map<String, String> fields;
		byte[] data;
	}

	private final HeadGpsServer server;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, User> users = new LinkedHashMap<>();
	private final Map<String, String> sessions = new HashMap<>();
	private final Map<String, Channel> channels = new LinkedHashMap<>();
	private final TreeMap<Integer, Message> messages = new TreeMap<>();
	private final Map<String, Shared> shared = new LinkedHashMap<>();
	/** device id (the IMEI, or the token as sent when it can't be decrypted) -> user id */
	private final Map<String, String> deviceUser = new HashMap<>();
	private final Map<String, InetSocketAddress> deviceAddress = new HashMap<>();
	/** "userid|channelid" -> highest message id the user fetched, and the highest it was told of */
	private final Map<String, Integer> seen = new HashMap<>();
	private final Map<String, Integer> told = new HashMap<>();
	private int nextUser = 1001, nextChannel = 10001, nextMessage = 1, nextShared = 1;

	Backend(HeadGpsServer server) {
		this.server = server;
	}

	static String str(Map<String, byte[]> p, String name) {
		byte[] b = p.get(name);
		return b == null ? "" : new String(b, StandardCharsets.UTF_8);
	}

	private static String now() {
		return ZonedDateTime.now(ZoneOffset.UTC).format(TIME);
	}

	/** The plain text of a field encrypted with key, or the field as sent when it does not decrypt. */
	private static String secret(String hex, String key) {
		String plain = HeadGpsServer.openHex(hex, key);
		return plain != null ? plain : hex;
	}

	/** Flat XML under <headgps>, without whitespace between elements (ResponseParser.parseKeyValues keeps stray text). */
	static final class Xml {
		private final StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><headgps>");

		Xml el(String name, Object value) {
			String v = value == null ? "" : value.toString();
			sb.append('<').append(name).append('>').append(v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
					.append("</").append(name).append('>');
			return this;
		}

		Xml open(String name) {
			sb.append('<').append(name).append('>');
			return this;
		}

		Xml close(String name) {
			sb.append("</").append(name).append('>');
			return this;
		}

		HeadGpsServer.Reply reply() {
			return new HeadGpsServer.Reply(200, "text/xml; charset=UTF-8", (sb + "</headgps>").getBytes(StandardCharsets.UTF_8));
		}
	}

	private static HeadGpsServer.Reply result(String message, String result) {
		return new Xml().el("message", message).el("result", result).reply();
	}

	/** A NetworkTask reply: the bytes DES-encrypted as CipherUtil.decryptStream expects, or 404 (the client then has no stream). */
	private static HeadGpsServer.Reply binary(String type, byte[] data) {
		if (data == null) {
			return new HeadGpsServer.Reply(404, type + "; charset=UTF-8", new byte[0]);
		}
		return new HeadGpsServer.Reply(200, type + "; charset=UTF-8", HeadGpsServer.des(Cipher.ENCRYPT_MODE, data, KEY));
	}

	/** The user of the request's userid/sessionid pair, or null. */
	private User auth(Map<String, byte[]> p) {
		String uid = sessions.get(str(p, "sessionid"));
		return uid != null && uid.equals(str(p, "userid")) ? users.get(uid) : null;
	}

	private String newSession(User u) {
		String sid = String.format("%032x", new java.math.BigInteger(128, random));
		sessions.put(sid, u.id);
		return sid;
	}

	synchronized HeadGpsServer.Reply handle(Map<String, byte[]> p, String host) {
		String m = str(p, "message");
		switch (m) {
			case "msg_clientversion":
				return new Xml().el("message", m).el("result", "1").el("clientver", server.clientVersion())
						.el("clienturl", server.clientUrl(host)).el("forceupgrade", server.forceUpgrade() ? "1" : "0").reply();
			case "msg_newuser":
				return register(p);
			case "msg_userloginsta":
				return login(p);
			case "msg_userlogoutsta": {
				User u = auth(p);
				if (u != null) {
					sessions.remove(str(p, "sessionid"));
				}
				// UserInfoFragment acts on a reply without <message> whose result is 1 or 4
				return new Xml().el("result", u != null ? "1" : "4").reply();
			}
			case "msg_resetpass":
				return resetPassword(p);
			case "msg_queryuser":
				return queryUser(p);
			case "msg_edituser":
				return editUser(p);
			case "msg_newchannel":
			case "msg_chanlsearch":
			case "msg_chanlinfo":
			case "msg_inquitchnl":
			case "msg_onlineuser":
			case "msg_kickchannel":
			case "msg_editchannel":
			case "msg_chgchnlsta":
			case "msg_delchannel":
				return channel(m, p);
			case "msg_datamsg":
			case "msg_latestmessg":
			case "msg_askmessg":
				return message(m, p);
			case "msg_posupdate": {
				User u = auth(p);
				if (u == null) {
					return result(m, "4");
				}
				String pos = HeadGpsServer.openHex(str(p, "posinfo"), KEY);
				if (pos == null) {
					return result(m, "0");
				}
				u.position = pos;
				return result(m, "1");
			}
			case "msg_posinfo":
				return positions(p);
			case "msg_uploadwp":
			case "msg_editwp":
				return upload(m, p, "wp");
			case "msg_uploadrt":
			case "msg_editrt":
				return upload(m, p, "rt");
			case "msg_usrupdata": {
				User u = auth(p);
				if (u == null) {
					return result(m, "4");
				}
				List<Shared> list = new ArrayList<>();
				String kind = "1".equals(str(p, "type")) ? "rt" : "wp";
				for (Shared s : shared.values()) {
					if (s.owner.equals(u.id) && s.kind.equals(kind)) {
						list.add(s);
					}
				}
				return sharedList(m, list);
			}
			case "msg_search":
				return search(p);
			case "msg_gpsdownload": {
				Shared s = findShared(p);
				if (auth(p) == null || s == null) {
					return binary("application/chg", null);
				}
				return binary(s.fields.getOrDefault("datatype", "application/chg"), s.data);
			}
			case "msg_gpsdelete": {
				User u = auth(p);
				Shared s = findShared(p);
				if (u == null) {
					return result(m, "4");
				}
				if (s == null || !s.owner.equals(u.id)) {
					return result(m, "0");
				}
				shared.remove(s.id);
				return result(m, "1");
			}
			default:
				return HeadGpsServer.text(400, "unknown message \"" + m + "\"");
		}
	}

	// ---- account ----

	private HeadGpsServer.Reply register(Map<String, byte[]> p) {
		String name = str(p, "name").trim(), email = str(p, "email").trim();
		if (name.isEmpty() || email.isEmpty()) {
			return result("msg_newuser", "0");
		}
		for (User o : users.values()) {
			if (o.name.equalsIgnoreCase(name)) {
				return result("msg_newuser", "7");
			}
			if (o.email.equalsIgnoreCase(email)) {
				return result("msg_newuser", "8");
			}
		}
		User u = new User();
		u.id = Integer.toString(nextUser++);
		u.name = name;
		u.email = email;
		u.password = secret(str(p, "password"), REGIST_KEY);
		u.photo = HeadGpsServer.des(Cipher.DECRYPT_MODE, p.get("photo"), REGIST_KEY);
		users.put(u.id, u);
		bindDevice(secret(str(p, "token"), REGIST_KEY), u.id);
		return new Xml().el("message", "msg_newuser").el("result", "1").el("sessionid", newSession(u)).el("userid", u.id).reply();
	}

	private HeadGpsServer.Reply login(Map<String, byte[]> p) {
		String name = str(p, "name").trim(), password = secret(str(p, "password"), LOGIN_KEY);
		for (User u : users.values()) {
			if (u.name.equalsIgnoreCase(name) && u.password.equals(password)) {
				bindDevice(secret(str(p, "token"), LOGIN_KEY), u.id);
				return new Xml().el("message", "msg_userloginsta").el("result", "1").el("sessionid", newSession(u)).el("userid", u.id).reply();
			}
		}
		return result("msg_userloginsta", "0");
	}

	private HeadGpsServer.Reply resetPassword(Map<String, byte[]> p) {
		for (User u : users.values()) {
			if (u.email.equalsIgnoreCase(str(p, "email").trim())) {
				u.password = Integer.toString(10000000 + random.nextInt(90000000));
				// there is no mail here: the new password goes to the server's log
				System.out.println("password of " + u.name + " <" + u.email + "> reset to " + u.password);
				return result("msg_resetpass", "1");
			}
		}
		return result("msg_resetpass", "0");
	}

	private HeadGpsServer.Reply queryUser(Map<String, byte[]> p) {
		User me = auth(p);
		String target = str(p, "puserid").isEmpty() ? str(p, "userid") : str(p, "puserid");
		User u = me == null ? null : users.get(target);
		if ("0".equals(str(p, "photo"))) {
			if (me == null) {
				return result("msg_queryuser", "4");
			}
			if (u == null) {
				return result("msg_queryuser", "0");
			}
			return new Xml().el("message", "msg_queryuser").el("result", "1").el("userid", u.id).el("name", u.name).el("email", u.email)
					.el("displayname", u.displayname).el("niche", u.niche).el("notes", u.notes).el("region", u.region)
					.el("country", u.country).el("gender", u.gender).el("birthtime", u.birthtime).reply();
		}
		// photo 1 (own, UserInfoFragment) or 2 (puserid's, member lists and maps): the image through NetworkTask
		return binary(imageType(u == null ? null : u.photo), u == null ? null : u.photo);
	}

	private static String imageType(byte[] img) {
		return img != null && img.length > 1 && (img[0] & 0xff) == 0xff && (img[1] & 0xff) == 0xd8 ? "image/jpeg" : "image/png";
	}

	private HeadGpsServer.Reply editUser(Map<String, byte[]> p) {
		User u = auth(p);
		if (u == null) {
			return result("msg_edituser", "4");
		}
		if (p.containsKey("password")) {
			u.password = secret(str(p, "password"), LOGIN_KEY);
			return result("msg_edituser", "1");
		}
		if (p.containsKey("email")) {
			for (User o : users.values()) {
				if (o != u && o.email.equalsIgnoreCase(str(p, "email").trim())) {
					return result("msg_edituser", "8");
				}
			}
			u.email = str(p, "email").trim();
		}
		u.displayname = p.containsKey("displayname") ? str(p, "displayname") : u.displayname;
		u.niche = p.containsKey("niche") ? str(p, "niche") : u.niche;
		u.notes = p.containsKey("notes") ? str(p, "notes") : u.notes;
		u.region = p.containsKey("region") ? str(p, "region") : u.region;
		u.country = p.containsKey("country") ? str(p, "country") : u.country;
		u.gender = p.containsKey("gender") ? str(p, "gender") : u.gender;
		u.birthtime = p.containsKey("birthtime") ? str(p, "birthtime") : u.birthtime;
		byte[] photo = HeadGpsServer.des(Cipher.DECRYPT_MODE, p.get("photo"), PHOTO_KEY);
		if (photo != null && photo.length > 0) {
			u.photo = photo;
		}
		return result("msg_edituser", "1");
	}

	// ---- channels ----

	private HeadGpsServer.Reply channel(String m, Map<String, byte[]> p) {
		User u = auth(p);
		if (u == null) {
			return result(m, "4");
		}
		if (m.equals("msg_newchannel")) {
			return createChannel(u, p);
		}
		if (m.equals("msg_chanlsearch")) {
			Xml x = new Xml().el("message", m).el("result", "1");
			for (Channel c : channels.values()) {
				if (c.owner.equals(u.id)) {
					channelElement(x, c, "1", c.created);
				}
				if (c.members.containsKey(u.id)) {
					channelElement(x, c, "0", c.members.get(u.id).loginTime);
				}
			}
			return x.reply();
		}
		// OnlineUserAdapter.kickUser sends the channel id in the part "channelid"
		Channel c = channels.get(str(p, "channelid"));
		if (c == null) {
			return result(m, "0");
		}
		boolean owner = c.owner.equals(u.id), member = c.members.containsKey(u.id);
		switch (m) {
			case "msg_chanlinfo":
				if (c.kicked.contains(u.id)) {
					return result(m, "6");
				}
				return new Xml().el("message", m).el("result", "1").el("channelid", c.id).el("channelname", c.name).el("channel2user", c.owner)
						.el("type", c.kind).el("onlineusers", c.members.size()).el("participantlimit", PARTICIPANT_LIMIT)
						.el("status", c.status).el("ifautoopen", c.autoOpen).el("popentime", c.openTime).el("pclosetime", c.closeTime).reply();
			case "msg_inquitchnl":
				if ("2".equals(str(p, "type"))) {
					if (member) {
						c.members.remove(u.id);
						post(c, u.id, "260", null, null);
					}
					return result(m, "1");
				}
				if (c.kicked.contains(u.id)) {
					return result(m, "6");
				}
				if (!"1".equals(c.status) || (!c.password.isEmpty() && !c.password.equals(secret(str(p, "password"), LOGIN_KEY)))
						|| (!member && c.members.size() >= PARTICIPANT_LIMIT)) {
					return result(m, "0");
				}
				// ChannelLoginJoinClickListener sends the device id as it is
				bindDevice(str(p, "token"), u.id);
				if (!member) {
					c.members.put(u.id, new Member(now(), nextMessage - 1));
					post(c, u.id, "259", null, null);
				}
				return new Xml().el("message", m).el("result", "1").el("channelid", c.id).el("logintime", c.members.get(u.id).loginTime).reply();
			case "msg_onlineuser": {
				if (!member && !owner) {
					return result(m, c.kicked.contains(u.id) ? "6" : "0");
				}
				Xml x = new Xml().el("message", m).el("result", "1");
				for (Map.Entry<String, Member> e : c.members.entrySet()) {
					x.open("user").el("userid", e.getKey()).el("name", users.get(e.getKey()).name).el("logintime", e.getValue().loginTime).close("user");
				}
				return x.reply();
			}
			case "msg_kickchannel": {
				String kicked = str(p, "kickuser");
				if (!owner || !c.members.containsKey(kicked)) {
					return result(m, "0");
				}
				c.members.remove(kicked);
				c.kicked.add(kicked);
				// only the kicked member hears of it at once: k.MessageHandler drops the channel on any 261
				Message msg = post(c, kicked, "261", null, null);
				push(msg, kicked);
				return result(m, "1");
			}
			case "msg_editchannel":
				if (!owner) {
					return result(m, "0");
				}
				if (p.containsKey("password")) {
					c.password = secret(str(p, "password"), KEY);
				} else {
					c.name = str(p, "channelname").trim().isEmpty() ? c.name : str(p, "channelname").trim();
					c.kind = "2".equals(str(p, "type")) ? "2" : "1".equals(str(p, "type")) ? "1" : c.kind;
					c.autoOpen = p.containsKey("ifautoopen") ? str(p, "ifautoopen") : c.autoOpen;
					c.openTime = p.containsKey("popentime") ? str(p, "popentime") : c.openTime;
					c.closeTime = p.containsKey("pclosetime") ? str(p, "pclosetime") : c.closeTime;
				}
				return new Xml().el("message", m).el("result", "1").el("channelid", c.id).reply();
			case "msg_chgchnlsta":
				if (!owner || !("1".equals(str(p, "status")) || "0".equals(str(p, "status")))) {
					return result(m, "0");
				}
				c.status = str(p, "status");
				return new Xml().el("message", m).el("result", "1").el("channelid", c.id).el("status", c.status).reply();
			default: // msg_delchannel
				if (!owner) {
					return result(m, "0");
				}
				channels.remove(c.id);
				Message gone = new Message();
				gone.id = nextMessage++;
				gone.channel = c.id;
				gone.user = u.id;
				gone.type = "258";
				gone.time = now();
				for (String member2 : c.members.keySet()) {
					push(gone, member2);
				}
				return result(m, "1");
		}
	}

	private HeadGpsServer.Reply createChannel(User u, Map<String, byte[]> p) {
		String kind = str(p, "type"), name = str(p, "channelname").trim();
		if (name.isEmpty() || !(kind.equals("1") || kind.equals("2"))) {
			return result("msg_newchannel", "0");
		}
		for (Channel o : channels.values()) {
			// ChannelFragment shows at most two own channels, one of each kind
			if (o.owner.equals(u.id) && o.kind.equals(kind)) {
				return result("msg_newchannel", "0");
			}
		}
		Channel c = new Channel();
		c.id = Integer.toString(nextChannel++);
		c.name = name;
		c.owner = u.id;
		c.kind = kind;
		c.password = p.containsKey("password") ? secret(str(p, "password"), KEY) : "";
		c.clientType = str(p, "clienttype");
		c.note = str(p, "note");
		c.created = now();
		channels.put(c.id, c);
		return new Xml().el("message", "msg_newchannel").el("result", "1").el("channelid", c.id).el("channelname", c.name)
				.el("type", c.kind).el("logintime", c.created).reply();
	}

	/** One <channel> of msg_chanlsearch. <status> carries the kind (1 standard, 2 encrypted), <type> 1 own / 0 joined. */
	private static void channelElement(Xml x, Channel c, String own, String loginTime) {
		x.open("channel").el("channelid", c.id).el("channelname", c.name).el("owner", c.owner).el("status", c.kind).el("type", own)
				.el("onlineusers", c.members.size()).el("logintime", loginTime).close("channel");
	}

	// ---- messages ----

	/** Stores a message of channel c and tells the other members over UDP (a 261 only to its subject, see kick). */
	private Message post(Channel c, String user, String type, String text, byte[] data) {
		Message msg = new Message();
		msg.id = nextMessage++;
		msg.channel = c.id;
		msg.user = user;
		msg.type = type;
		msg.time = now();
		msg.text = text;
		msg.data = data;
		messages.put(msg.id, msg);
		if (!type.equals("261")) {
			for (String member : c.members.keySet()) {
				if (!member.equals(user)) {
					push(msg, member);
				}
			}
		}
		return msg;
	}

	private HeadGpsServer.Reply message(String m, Map<String, byte[]> p) {
		User u = auth(p);
		if (m.equals("msg_datamsg")) {
			if (u == null) {
				return result(m, "4");
			}
			Channel c = channels.get(str(p, "channelid"));
			if (c == null || !c.members.containsKey(u.id)) {
				return result(m, "10");
			}
			String type = str(p, "type");
			String text = null;
			byte[] data = null;
			if (type.equals("4")) {
				text = HeadGpsServer.openHex(str(p, "txtmsg"), KEY);
			} else if (type.equals("8") || type.equals("2")) {
				data = HeadGpsServer.des(Cipher.DECRYPT_MODE, p.get(type.equals("8") ? "msgpicture" : "msgvoice"), KEY);
			}
			if (text == null && data == null) {
				return result(m, "0");
			}
			Message msg = post(c, u.id, type, text, data);
			seen.merge(u.id + "|" + c.id, msg.id, Math::max);
			return new Xml().el("message", m).el("result", "1").el("channelid", c.id).el("messageid", msg.id).el("msgtime", msg.time).reply();
		}
		if (m.equals("msg_latestmessg")) {
			if (u == null) {
				return result(m, "4");
			}
			int after;
			try {
				after = Integer.parseInt(str(p, "messageid").trim());
			} catch (NumberFormatException e) {
				return result(m, "0");
			}
			Xml x = new Xml().el("message", m).el("result", "1");
			for (Message msg : messages.tailMap(after, false).values()) {
				if (visible(u.id, msg) && !msg.user.equals(u.id)) {
					x.open("messageids").el("channelid", msg.channel).el("messageid", msg.id).el("msgtype", msg.type).el("userid", msg.user)
							.el("msgtime", msg.time).close("messageids");
					seen.merge(u.id + "|" + msg.channel, msg.id, Math::max);
				}
			}
			return x.reply();
		}
		// msg_askmessg: text and notices as key/values (MessageTask), photo and voice as bytes (NetworkTask)
		Message msg = null;
		try {
			msg = messages.get(Integer.parseInt(str(p, "messageid").trim()));
		} catch (NumberFormatException e) {
		}
		boolean binary = "8".equals(str(p, "type")) || "2".equals(str(p, "type"));
		if (u == null || msg == null || !visible(u.id, msg)) {
			return binary ? binary("application/octet-stream", null) : result(m, u == null ? "4" : "0");
		}
		seen.merge(u.id + "|" + msg.channel, msg.id, Math::max);
		if (binary) {
			return binary(msg.type.equals("8") ? imageType(msg.data) : "audio/aac", msg.data);
		}
		// a notice (259 joined, 260 left, 261 kicked) carries the name of the member it is about
		String content = msg.text != null ? msg.text : users.get(msg.user).name;
		return new Xml().el("message", m).el("result", "1").el("messageid", msg.id).el("msgtype", msg.type)
				.el("content", HeadGpsServer.sealHex(content, KEY)).reply();
	}

	/** A message is the user's to read when it is in a channel the user is in and came after the user joined. */
	private boolean visible(String userId, Message msg) {
		Channel c = channels.get(msg.channel);
		Member me = c == null ? null : c.members.get(userId);
		return me != null && msg.id > me.firstMessageId;
	}

	private HeadGpsServer.Reply positions(Map<String, byte[]> p) {
		User u = auth(p);
		Channel c = channels.get(str(p, "channelid"));
		if (u == null || c == null || !(c.members.containsKey(u.id) || c.owner.equals(u.id))) {
			return result("msg_posinfo", u == null ? "4" : "0");
		}
		Xml x = new Xml().el("message", "msg_posinfo").el("result", "1");
		for (String id : c.members.keySet()) {
			User o = users.get(id);
			if (o.position != null) {
				x.open("positioninfo").el("userid", o.id).el("name", o.name).el("posinfo", HeadGpsServer.sealHex(o.position, KEY)).close("positioninfo");
			}
		}
		return x.reply();
	}

	// ---- shared waypoints and tracks ----

	private HeadGpsServer.Reply upload(String m, Map<String, byte[]> p, String kind) {
		User u = auth(p);
		if (u == null) {
			return result(m, "4");
		}
		Shared s;
		if (m.startsWith("msg_edit")) {
			s = shared.get(str(p, kind.equals("wp") ? "wpid" : "trackid"));
			if (s == null || !s.owner.equals(u.id) || !s.kind.equals(kind)) {
				return result(m, "0");
			}
		} else {
			s = new Shared();
			s.id = Integer.toString(nextShared++);
			s.kind = kind;
			s.owner = u.id;
		}
		byte[] data = HeadGpsServer.des(Cipher.DECRYPT_MODE, p.get(kind + "data"), KEY);
		if (data == null) {
			return result(m, "0");
		}
		s.data = data;
		s.fields = new HashMap<>();
		for (String name : p.keySet()) {
			if (!name.equals(kind + "data")) {
				s.fields.put(name.replace("longtitude", "longitude"), str(p, name));
			}
		}
		s.editTime = now();
		shared.put(s.id, s);
		return new Xml().el("message", m).el("result", "1").el(kind.equals("wp") ? "wpid" : "trackid", s.id).reply();
	}

	private Shared findShared(Map<String, byte[]> p) {
		String kind = p.containsKey("wpid") ? "wp" : "rt";
		Shared s = shared.get(str(p, kind.equals("wp") ? "wpid" : "trackid"));
		return s != null && s.kind.equals(kind) ? s : null;
	}

	private static final String[] WP = { "region", "type", "wpname", "wpdesc", "wplongitude", "wplatitude", "wpaltitude" };
	private static final String[] RT = { "region", "type", "rtname", "rtdesc", "rtstpoint", "rtendpoint", "stplongitude", "stplatitude",
			"stpaltitude", "eptlongitude", "eptlatitude", "eptaltitude" };

	/** The reply of msg_search and msg_usrupdata (ResponseParser.parseWaypoints; "longtitude" as the parser spells it). */
	private HeadGpsServer.Reply sharedList(String m, List<Shared> list) {
		Xml x = new Xml().el("message", m).el("result", "1").el("hits", list.size());
		for (Shared s : list) {
			String tag = s.kind.equals("wp") ? "waypoint" : "track";
			x.open(tag).el(s.kind.equals("wp") ? "wpid" : "trackid", s.id).el("userid", s.owner).el("username", users.get(s.owner).name);
			for (String f : s.kind.equals("wp") ? WP : RT) {
				x.el(f.replace("longitude", "longtitude"), s.fields.get(f));
			}
			x.el("edittime", s.editTime).close(tag);
		}
		return x.reply();
	}

	private HeadGpsServer.Reply search(Map<String, byte[]> p) {
		String type = str(p, "querytype");
		String words = (str(p, "name") + " " + str(p, "desc")).trim().toLowerCase();
		int limit = 50;
		try {
			limit = Integer.parseInt(str(p, "limit").trim());
		} catch (NumberFormatException e) {
		}
		boolean near = p.containsKey("longitude1");
		long lon1 = e6(str(p, "longitude1")), lon2 = e6(str(p, "longitude2")), lat1 = e6(str(p, "latitude1")), lat2 = e6(str(p, "latitude2"));
		List<Shared> hits = new ArrayList<>();
		for (Shared s : shared.values()) {
			if (hits.size() >= limit || (type.equals("0") && !s.kind.equals("wp")) || (type.equals("1") && !s.kind.equals("rt"))) {
				continue;
			}
			String pre = s.kind.equals("wp") ? "wp" : "stp";
			if (near) {
				long lon = e6(s.fields.get(pre + "longitude")), lat = e6(s.fields.get(pre + "latitude"));
				if (lon >= Math.min(lon1, lon2) && lon <= Math.max(lon1, lon2) && lat >= Math.min(lat1, lat2) && lat <= Math.max(lat1, lat2)) {
					hits.add(s);
				}
			} else {
				String text = (s.fields.get(s.kind + "name") + " " + s.fields.get(s.kind + "desc") + " " + s.fields.get("region")).toLowerCase();
				for (String w : words.split("\\s+")) {
					if (!w.isEmpty() && text.contains(w)) {
						hits.add(s);
						break;
					}
				}
			}
		}
		return sharedList("msg_search", hits);
	}

	/** A coordinate as the app sends it (degrees x 1E6 as an integer), or in degrees. */
	private static long e6(String v) {
		try {
			return v.contains(".") ? Math.round(Double.parseDouble(v.trim()) * 1e6) : Long.parseLong(v.trim());
		} catch (RuntimeException e) {
			return Long.MIN_VALUE;
		}
	}

	// ---- UDP heartbeat ----

	private void bindDevice(String device, String userId) {
		if (device != null && !device.isEmpty()) {
			deviceUser.put(device, userId);
		}
	}

	/**
	 * One line from a heartbeat client: its encrypted device id (UserIdSender) gets the address to talk to;
	 * {"userid":...} (sendHeartbeat) registers the address for pushes; "1" (sendPing) is answered "1".
	 * On registering and on each ping the client is told of the newest unread message of each channel it is in.
	 */
	synchronized void heartbeat(String line, InetSocketAddress from) {
		line = line.trim();
		if (line.equals("2")) {
			return;
		}
		if (line.equals("1")) {
			server.sendUdp(from, "1");
		} else if (line.startsWith("{")) {
			Matcher mm = JSON_USERID.matcher(line);
			if (!mm.find()) {
				return;
			}
			String device = secret(mm.group(1), KEY);
			deviceAddress.values().remove(from);
			deviceAddress.put(device, from);
		} else {
			// an empty id (no device id on the phone): "ip" empty, and HeartBeatHandler does nothing
			server.sendUdp(from, "{\"ip\":\"" + (line.isEmpty() ? "" : server.udpHost()) + "\",\"port\":\"" + server.getUdpPort() + "\"}");
			return;
		}
		for (Map.Entry<String, InetSocketAddress> e : deviceAddress.entrySet()) {
			String userId = deviceUser.get(e.getKey());
			if (e.getValue().equals(from) && userId != null) {
				for (Channel c : channels.values()) {
					if (c.members.containsKey(userId)) {
						Message last = null;
						for (Message msg : messages.tailMap(c.members.get(userId).firstMessageId, false).values()) {
							if (msg.channel.equals(c.id) && !msg.user.equals(userId)) {
								last = msg;
							}
						}
						String key = userId + "|" + c.id;
						if (last != null && last.id > seen.getOrDefault(key, 0) && last.id > told.getOrDefault(key, 0)) {
							push(last, userId);
						}
					}
				}
			}
		}
	}

	/** {"y":type,"c":channel,"u":user,"t":time,"m":id} to every registered device of the user (k.MessageHandler). */
	private void push(Message msg, String userId) {
		String line = "{\"y\":\"" + msg.type + "\",\"c\":\"" + msg.channel + "\",\"u\":\"" + msg.user + "\",\"t\":\"" + msg.time + "\",\"m\":\""
				+ msg.id + "\"}";
		for (Map.Entry<String, InetSocketAddress> e : deviceAddress.entrySet()) {
			if (userId.equals(deviceUser.get(e.getKey()))) {
				server.sendUdp(e.getValue(), line);
				told.merge(userId + "|" + msg.channel, msg.id, Math::max);
			}
		}
	}
}
