package com.kh.headgps.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

/**
 * Wraps one writable SQLiteDatabase for the chat, channel, user and config tables. open() must run
 * before any other method, because every call goes through the database field, which stays null
 * until then. Query methods hand back open cursors that the caller must close.
 */
public class HeadgpsDatabase {
	
	private static final String TAG = HeadgpsDatabase.class.getSimpleName();

	private DatabaseHelper dbHelper;

	private SQLiteDatabase database;

	private Context context;

	/**
	 * Only keeps the context; no database is opened here.
	 */
	public HeadgpsDatabase(Context context) {
		this.context = context;
	}



	/**
	 * insert the agreement
	 * @param flag
	 * @return the row id
	 */
	public long saveAgreementState(String flag) {

		ContentValues initialValues = new ContentValues();
		initialValues.put("flag", flag);

		// SQLiteDatabase.insert returns -1 instead of throwing when the row cannot be written, and
		// every insert method here passes that value on.
		return database.insert("Table_agreement", null, initialValues);

	}
	
	/**
	 * insert the channelinfo
	 * @param channel_id
	 * @param password
	 * @return the row id
	 */
	public long insertChannelInfo(String channel_id, String password) {

		ContentValues initialValues = new ContentValues();
		initialValues.put("channel_id", channel_id);
		initialValues.put("password", password);

		return database.insert("Table_channel_info", null, initialValues);

	}

	/**
	 * insert login users
	 * 
	 * @param user_id
	 * @param user_name
	 * @param session_id
	 * @return the row id
	 */
	public long insertLoginUser(String user_id, String user_name,
			String session_id) {

		ContentValues initialValues = new ContentValues();
		initialValues.put("user_id", user_id);
		initialValues.put("user_name", user_name);
		initialValues.put("session_id", session_id);

		return database.insert("Table_login_user", null, initialValues);

	}

	/**
	 * insert user
	 * 
	 * @param user_id
	 * @param user_name
	 * @param login_time
	 * @param channel_id
	 * @return the row id
	 */
	public long insertUser(String user_id, String user_name, String login_time,
			String channel_id) {

		ContentValues initialValues = new ContentValues();
		initialValues.put("user_id", user_id);
		initialValues.put("user_name", user_name);
		initialValues.put("login_time", login_time);
		initialValues.put("channel_id", channel_id);

		return database.insert("Table_user", null, initialValues);

	}

	/**
	 * insert config_channel, skipping empty values
	 * 
	 * @return the row id
	 * */
	public long insertChannelConfig(String pos_update, String map_update,
			String search_range, String pos_accuary, String pos_distance) {
		// "".equals lets null through, so a null argument stores NULL while "" leaves the column
		// out. If all five are "", nothing is put, and with no nullColumnHack the insert fails and
		// returns -1.
		ContentValues initialValues = new ContentValues();
		if (!"".equals(pos_update))
			initialValues.put("pos_update", pos_update);
		if (!"".equals(map_update))
			initialValues.put("map_update", map_update);
		if (!"".equals(search_range))
			initialValues.put("search_range", search_range);
		if (!"".equals(pos_accuary))
			initialValues.put("pos_accuary", pos_accuary);
		if (!"".equals(pos_distance))
			initialValues.put("pos_distance", pos_distance);

		return database.insert("Table_config_channel", null, initialValues);

	}
	/**
	 * insert user_channels channel
	 * 
	 * @param channel_id
	 * @param user_id
	 * @param channel_name
	 * @param login_date
	 * @param channel_type
	 * @param if_owner
	 * @return the row id
	 */
	public long insertUserChannel(String channel_id, String user_id,
			String channel_name, String login_date, String channel_type,
			String if_owner) {

		ContentValues initialValues = new ContentValues();
		initialValues.put("channel_id", channel_id);
		initialValues.put("user_id", user_id);
		initialValues.put("channel_name", channel_name);
		initialValues.put("login_date", login_date);
		initialValues.put("channel_type", channel_type);
		initialValues.put("if_owner", if_owner);
		return database.insert("Table_user_channels", null, initialValues);

	}

	/**
	 * insert a text message into the message table
	 * 
	 * @param msg_id
	 * @param user_name
	 * @param msg_time
	 * @param user_id
	 * @param channel_id
	 * @param type
	 * @param msg_txt
	 * @return the row id
	 */
	public long insertMessage(String msg_id, String user_name, String msg_time, String user_id,
			String channel_id, String type, String msg_txt) {

		ContentValues initialValues = new ContentValues();
		initialValues.put("msg_id", msg_id);
		initialValues.put("msg_time", msg_time);
		initialValues.put("user_id", user_id);
		initialValues.put("channel_id", channel_id);
		initialValues.put("type", type);
		initialValues.put("msg_txt", msg_txt);
		initialValues.put("user_name", user_name);
		// msg_id is INTEGER PRIMARY KEY, so an existing msg_id makes the insert fail with -1, and
		// a null one gets the next rowid.
		return database.insert("Table_message", null, initialValues);

	}

	/**
	 * insert channel table
	 * 
	 * @return the row id
	 */
	public long insertChannel(String channel_id, String channel_name,
			String type, String maxlimit, String status, String auto_open,
			String open_time, String close_time, String password) {

		ContentValues initialValues = new ContentValues();
		initialValues.put("channel_id", channel_id);
		initialValues.put("channel_name", channel_name);
		initialValues.put("type", type);
		initialValues.put("maxlimit", maxlimit);
		initialValues.put("status", status);
		initialValues.put("auto_open", auto_open);
		initialValues.put("open_time", open_time);
		initialValues.put("close_time", close_time);
		initialValues.put("password", password);

		return database.insert("Table_channel", null, initialValues);

	}



	/**
	 * insert a blob message into the message table
	 * 
	 * @param msg_id
	 * @param user_name
	 * @param msg_time
	 * @param user_id
	 * @param channel_id
	 * @param type
	 * @param msg_blob
	 * @return the row id
	 */
	public long insertMessageWithBlob(String msg_id, String user_name, String msg_time,
			String user_id, String channel_id, String type, byte[] msg_blob) {

		ContentValues initialValues = new ContentValues();
		initialValues.put("msg_id", msg_id);
		initialValues.put("msg_time", msg_time);
		initialValues.put("user_id", user_id);
		initialValues.put("channel_id", channel_id);
		initialValues.put("type", type);
		initialValues.put("msg_blob", msg_blob);
		initialValues.put("user_name", user_name);
		// Same table and key rule as insertMessage; msg_txt stays NULL for these rows.
		return database.insert("Table_message", null, initialValues);

	}

	/**
	 * insert a user with a photo into the user table
	 * 
	 * @param user_id
	 * @param user_photo
	 * @return the row id
	 */
	public long insertUserWithPhoto(String user_id, byte[] user_photo) {

		ContentValues initialValues = new ContentValues();
		initialValues.put("user_id", user_id);
		// The other columns get "" rather than NULL; a null photo leaves user_photo NULL.
		initialValues.put("user_name", "");
		initialValues.put("login_time", "");
		initialValues.put("channel_id", "");
		if (user_photo != null)
			initialValues.put("user_photo", user_photo);
		return database.insert("Table_user", null, initialValues);

	}

	/**
	 * open the database
	 * 
	 * **/
	public HeadgpsDatabase open() {
		dbHelper = new DatabaseHelper(context);
		// The first open runs DatabaseHelper.onCreate or onUpgrade when the file is new or its
		// version is older.
		database = dbHelper.getWritableDatabase();

		return this;
	}

	/**
	 * delete the messages according to the channel_id
	 * 
	 * @param channel_id
	 * **/
	public int deleteMessagesByChannel(String channel_id) {
		return database.delete("Table_message", "channel_id=?",
				new String[] { channel_id });
	}

	/**
	 * update the channel_config info, skipping empty values
	 * 
	 * @param pos_update
	 * @param map_update
	 * @param search_range
	 * 
	 * @return upated rows
	 */
	public int updateChannelConfig(String pos_update, String map_update,
			String search_range, String pos_accuary, String pos_distance) {
		ContentValues values = new ContentValues();

		if (!"".equals(pos_update))
			values.put("pos_update", pos_update);
		if (!"".equals(map_update))
			values.put("map_update", map_update);
		if (!"".equals(search_range))
			values.put("search_range", search_range);
		if (!"".equals(pos_accuary))
			values.put("pos_accuary", pos_accuary);
		if (!"".equals(pos_distance))
			values.put("pos_distance", pos_distance);
		// An empty where clause makes update touch every row of the table. If all five arguments
		// are "", values is empty and update throws IllegalArgumentException.
		return database.update("Table_config_channel", values,
				"", new String[] {});

	}

	/**
	 * update the user channel's info, skipping empty values
	 * 
	 * @param channel_id
	 * @param channel_name
	 * @param type
	 * @param maxlimit
	 * @param status
	 * @param auto_open
	 * @param open_time
	 * @param close_time
	 * 
	 * @return upated rows
	 */
	public int updateUserChannel(String channel_id, String channel_name,
			String type, String maxlimit, String status, String auto_open,
			String open_time, String close_time, String password) {
		ContentValues values = new ContentValues();

		// These calls use equals on the argument itself, so none of these arguments may be null.
		// channel_id is never skipped and selects the rows.
		if (!channel_name.equals(""))
			values.put("channel_name", channel_name);
		if (!type.equals(""))
			values.put("type", type);
		if (!maxlimit.equals(""))
			values.put("maxlimit", maxlimit);
		if (!status.equals(""))
			values.put("status", status);
		if (!auto_open.equals(""))
			values.put("auto_open", auto_open);
		if (!open_time.equals(""))
			values.put("open_time", open_time);
		if (!close_time.equals(""))
			values.put("close_time", close_time);
		if (!password.equals(""))
			values.put("password", password);
		return database.update("Table_user_channels", values,
				"channel_id=?", new String[] { channel_id });

	}

	/**
	 * update the user's photo
	 * 
	 * @param user_id
	 * @param user_photo
	 * 
	 * @return upated rows
	 */
	public int updateUserPhoto(String user_id, byte[] user_photo) {
		ContentValues values = new ContentValues();
		// A null photo stores NULL and clears the old one.
		values.put("user_photo", user_photo);
		return database.update("Table_user", values, "user_id=?",
				new String[] { user_id });

	}

	/**
	 * insert navi_config, skipping empty values
	 * 
	 * @return the row id
	 * */
	public long insertNaviConfig(String navi_accuary, String navi_distance) {
		ContentValues initialValues = new ContentValues();
		// Same skipping rules as insertChannelConfig: null passes the check, and all-empty input
		// makes the insert return -1.
		if (!"".equals(navi_accuary))
			initialValues.put("navi_accuary", navi_accuary);
		if (!"".equals(navi_distance))
			initialValues.put("navi_distance", navi_distance);

		return database.insert("Table_config_navi", null, initialValues);

	}

	/**
	 * close the database
	 * **/
	public void close() {
		// The null checks let close() be called before open() without error.
		if (database != null) {
			database.close();
		}
		if (dbHelper != null) {
			dbHelper.close();
		}
	}

	/**
	 * delete all the user channels
	 * **/
	public int deleteAllUserChannels() {
		// An empty where clause deletes every row.
		return database.delete("Table_user_channels", "", null);
	}

	/**
	 * delete the guest channels according to the channel_id
	 * @param channel_id
	 * **/
	public int deleteGuestChannel(String channel_id) {
		// Only rows with if_owner 0 are removed; the owner's rows for the channel stay.
		return database.delete("Table_user_channels",
				"channel_id=? and if_owner=?", new String[] { channel_id, "0" });

	}

	/**
	 * update the user's name according to the user_id
	 * @param user_id
	 * @param user_name
	 * @return  the number of rows updated
	 * **/
	public int updateUserName(String user_id, String user_name) {
		ContentValues values = new ContentValues();
		values.put("user_name", user_name);
		return database.update("Table_user", values, "user_id=?",
				new String[] { user_id });

	}

	/**
	 * delete the channel information according to the channel_id
	 * @param channel_id
	 * **/
	public int deleteChannel(String channel_id) {
		return database.delete("Table_channel", "channel_id=?",
				new String[] { channel_id });

	}

	/**
	 * update the channel name according to the channel_id
	 * @param channel_id
	 * @param channel_name
	 * @return the upated rows
	 * **/
	public int updateChannelName(String channel_id, String channel_name) {
		ContentValues values = new ContentValues();
		values.put("channel_name", channel_name);
		return database.update("Table_user_channels", values, "channel_id=?",
				new String[] { channel_id });

	}

	/**
	 * delete the 26 oldest messages
	 * **/
	public void trimMessages() {
		// Removes the 26 rows with the smallest msg_id. With 40 messages, 14 remain; with 26 or
		// fewer, the table ends up empty.
		database.execSQL("delete from Table_message where msg_id "
				+ "in (select msg_id from Table_message order by msg_id limit 26)");

	}

	/**
	 * update the navi_config, skipping empty values
	 * 
	 * @return upated rows
	 * */
	public int updateNaviConfig(String navi_accuary, String navi_distance) {
		ContentValues values = new ContentValues();

		if (!"".equals(navi_accuary))
			values.put("navi_accuary", navi_accuary);
		if (!"".equals(navi_distance))
			values.put("navi_distance", navi_distance);
		// Same empty-where and empty-values rules as updateChannelConfig. SQLite table names
		// ignore case, so this names Table_config_navi.
		return database.update("TABLE_CONFIG_NAVI", values, "",
				new String[] {});

	}

	
	/**
	 * clear all the database
	 * 
	 * **/
	public void clearAll() {
		// Table_agreement is not cleared, so the agreement flag survives.
		deleteAllUserChannels();
		this.database.delete("Table_channel", "", null);

		this.database.delete("Table_user", "", null);

		this.database.delete("Table_message", "", null);

		this.database.delete("Table_login_user", "", null);

		this.database.delete("Table_config_channel", "", null);

		this.database.delete("Table_config_navi", "", null);
		
		this.database.delete("Table_channel_info", "", null);
	}

	/**
	 * @param msgId
	 * @return
	 */
	public Cursor queryMessageBlob(String msgId) {
		// String.valueOf turns a null id into the text "null" instead of binding null; the other
		// lookups by id do the same.
		return database.rawQuery("select msg_blob from Table_message where msg_id=?", new String[] { String.valueOf(msgId) });
	}

	/**
	 * @param userId
	 * @return
	 */
	public Cursor queryUserPhoto(String userId) {
		return database.rawQuery("select user_photo from Table_user where user_id=?", new String[] { String.valueOf(userId) });
	}

	/**
	 * @param userId
	 * @return
	 */
	public Cursor queryUserName(String userId) {
		return database.rawQuery("select user_name from Table_user where user_id=?", new String[] { String.valueOf(userId) });
	}

	/**
	 * query the channel id of the latest message
	 */
	public Cursor queryLatestChannelId() {
		Cursor cursor = null;
		try {
			// An empty message table gives a null max and an empty cursor. On SQLiteException this
			// returns null, so callers must check for null before using the cursor.
			cursor = database.rawQuery("select channel_id from TABLE_MESSAGE where msg_id = (select max(msg_id) from Table_message)", null);
		} catch (SQLiteException e) {

		}
		return cursor;
	}

	/**
	 * delete the guest channels, channel, users and messages of a channel
	 * @param cid
	 */
	public void deleteChannelData(String cid) {
		// The four deletes run without a transaction, so if one throws, the earlier ones stay
		// done. Owner rows in Table_user_channels are kept.
		deleteGuestChannel(cid);
		deleteChannel(cid);
		// Table_user.channel_id is TEXT and is compared with cid as given.
		this.database.delete("Table_user", "channel_id=?", new String[]{cid});
		deleteMessagesByChannel(cid);
		
	}

	/**
	 * update the user name in the messages of a user
	 * @param userId
	 * @param userName
	 */
	public int updateMessageUserName(String userId, String userName) {
		ContentValues values = new ContentValues();
		values.put("user_name", userName);
		return database.update("Table_message", values, "user_id=?", new String[]{userId});
	}

	public Cursor queryUserChannels() {
		return database.rawQuery("select channel_id,user_id,channel_name,login_date,channel_type," +
				"if_owner from Table_user_channels", null);
	}

	/**
	 * @param cid
	 * @return
	 */
	public Cursor queryMessages(String cid) {
		return database.rawQuery("select " +
		"msg_id,msg_time,user_id,channel_id,msg_txt,msg_blob,type,user_name from Table_message where channel_id=?", new String[] { String.valueOf(cid) });
	}

	public Cursor queryChannelPassword() {
		return database.rawQuery("select password from Table_channel_info", null);
	}

	/**
	 * @param cid
	 * @return
	 */
	public Cursor queryChannel(String cid) {
		return database.rawQuery("select channel_id,channel_name,type,maxlimit," +
				"status,auto_open,open_time,close_time,password " +
				"from Table_channel  where channel_id=?", new String[] { String.valueOf(cid) });
	}

	public Cursor queryLoginUsers() {
		return database.rawQuery("select user_id,user_name,session_id from Table_login_user", null);
	}

	/**
	 * @param cid
	 * @return
	 */
	public Cursor queryOwnedChannels(String cid) {
		return database.rawQuery("select channel_id,user_id," +
				"channel_name,login_date,channel_type,if_owner " +
				"from Table_user_channels where channel_id=? and if_owner='1'", new String[] { String.valueOf(cid) });
	}

	public Cursor queryStoredFlag() {
		Cursor cursor = null;
		try {
			// A SQLiteException is logged and null is returned, so callers must check for null.
			cursor = database.rawQuery("select flag from Table_agreement", null);
		} catch (SQLiteException e) {
			Log.e(TAG, e.toString());
		}
		return cursor;
	}

	/**
	 * @param cid
	 * @return
	 */
	public Cursor queryGuestChannels(String cid) {
		return database.rawQuery("select channel_id,user_id," +
				"channel_name,login_date,channel_type,if_owner " +
				"from Table_user_channels where channel_id=? and if_owner='0'", new String[] { String.valueOf(cid) });
	}

	public Cursor queryPosUpdate() {
		Cursor cursor = null;
		try {
			// Like the other config queries below, this returns null on SQLiteException, and the
			// cursor has one row per stored config row.
			cursor = database.rawQuery("select pos_update from Table_config_channel", null);
		} catch (SQLiteException e) {
		}
		return cursor;
	}

	public Cursor queryMapUpdate() {
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("select map_update from Table_config_channel", null);
		} catch (SQLiteException e) {
		}
		return cursor;
	}

	public Cursor queryConfig() {
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("select search_range from Table_config_channel", null);
		} catch (SQLiteException e) {
		}
		return cursor ;
	}

	public Cursor queryPosAccuary() {
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("select pos_accuary from Table_config_channel", null);
		} catch (SQLiteException e) {
		}
		return cursor ;
	}

	/**
	 * @param userId
	 * @return
	 */
	public Cursor countUser(String userId) {
		// The cursor holds a single row with the count, 0 when no user matches.
		return database.rawQuery("select count(*) from Table_user where user_id=?", new String[] { String.valueOf(userId) });
	}

	public Cursor queryPosDistance() {
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("select pos_distance from Table_config_channel", null);
		} catch (SQLiteException e) {
		}
		return cursor ;
	}

	public Cursor queryConfigChannel() {
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("select * from Table_config_channel", null);
		} catch (SQLiteException e) {
		}
		return cursor ;
	}

	public Cursor queryNaviAccuary() {
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("select navi_accuary from Table_config_navi", null);
		} catch (SQLiteException e) {
		}
		return cursor ;
	}

	public Cursor queryNaviDistance() {
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("select navi_distance from Table_config_navi", null);
		} catch (SQLiteException e) {
		}
		return cursor ;
	}

	public Cursor queryNaviConfig() {
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("select * from Table_config_navi", null);
		} catch (SQLiteException e) {
		}
		return cursor ;
	}
}
