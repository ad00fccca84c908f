/*
 * Reads and writes cached contacts (name and avatar) in HeadgpsDatabase, keyed by user id. Each
 * method builds and opens its own database instance and closes it before returning, so calls share
 * no connection. Both saves act as upserts: hasContact checks the row count first, then the method
 * updates an existing row or inserts a new one.
 */
package com.kh.headgps.android.message;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.kh.headgps.android.db.HeadgpsDatabase;
import com.kh.headgps.android.export.ImageUtil;

public final class ContactCache
{
  public static Bitmap loadAvatar(Context context, String userId)
  {
    Bitmap avatar = null;
    HeadgpsDatabase read = new HeadgpsDatabase(context);
    read.open();
    Cursor cursor = read.queryUserPhoto(userId);
    // moveToFirst followed by the isAfterLast check covers an empty cursor. With no row for the
    // user, the method returns null.
    cursor.moveToFirst();
    if (!cursor.isAfterLast()) {
      // Column 0 holds the bytes saveAvatar stored; a null blob also yields a null avatar.
      byte[] photoData = cursor.getBlob(0);
      if (photoData != null) {
        avatar = BitmapFactory.decodeByteArray(photoData, 0, photoData.length, null);
      }
    }
    cursor.close();
    read.close();
    return avatar;
  }
  
  public static void saveAvatar(Context context, String userId, Bitmap avatar)
  {
    HeadgpsDatabase save = new HeadgpsDatabase(context);
    byte[] avatarData = ImageUtil.toPngBytes(avatar);
    // hasContact opens and closes its own instance, so it runs before this one is opened.
    boolean userExists = hasContact(context, userId);
    save.open();
    if (userExists) {
      save.updateUserPhoto(userId, avatarData);
    }
    else {
      save.insertUserWithPhoto(userId, avatarData);
    }
    save.close();
  }

  public static void saveContact(Context context, String channelId, String userId, String userName, String imageUrl)
  {
    boolean userExists = hasContact(context, userId);
    HeadgpsDatabase save = new HeadgpsDatabase(context);
    save.open();
    if (userExists) {
      save.updateUserName(userId, userName);
    }
    else {
      // A new user gets the image URL and channel id. For an existing user only the name is
      // updated, so its first image URL and channel stay.
      save.insertUser(userId, userName, imageUrl, channelId);
    }
    save.close();
  }
  
  public static String loadNickname(Context context, String userId)
  {
    // An empty string is returned when no row exists for the user.
    String nickname = "";
    HeadgpsDatabase read = new HeadgpsDatabase(context);
    read.open();
    Cursor cursor = read.queryUserName(userId);
    cursor.moveToFirst();
    if (!cursor.isAfterLast()) {
      nickname = cursor.getString(0);
    }
    cursor.close();
    read.close();
    return nickname;
  }
  
  private static boolean hasContact(Context context, String userId)
  {
    boolean userExists = false;
    HeadgpsDatabase read = new HeadgpsDatabase(context);
    read.open();
    Cursor cursor = read.countUser(userId);
    cursor.moveToFirst();
    // A user exists only when the count row is present and holds a value above zero.
    if ((!cursor.isAfterLast()) && 
      (cursor.getInt(0) > 0)) {
      userExists = true;
    }
    cursor.close();
    read.close();
    return userExists;
  }
}
