/*
 * Stores login records in one SQLite table, UserLoginInfoTb, with rows found by openid.
 * saveLoginInfo inserts a row built from SessionInfo getters, or updates the existing one when
 * hasLoginInfo finds the openid. queryLoginInfo copies the first matching row into the shared
 * SessionInfo instance. All methods share one lazily opened database handle, which close releases.
 */
package com.zenroro.club.sv.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenroro.club.sv.common.session.SessionInfo;
import com.zenroro.club.sv.common.utils.AppLogger;

public class UserLoginDbHelper extends SQLiteOpenHelper {

	private static final int DB_VERSION = 3;
    // 数据库版本，v2版本用户登陆信息表加上了imei号，v3版本删除了ThirdInfoTb表
	private static final String DB_NAME = "love_club.db";
	private AppLogger logger = AppLogger.getInstance();
	/**
	 * Set in onCreate or on the first call needing it. Whichever readable or writable handle is
	 * opened first is cached and reused by every later method.
	 */
	private SQLiteDatabase database;
	public static String loginColumns[] = { "uid", "token", "openid" };

	public UserLoginDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		database = db;
		// openid is NOT NULL but not unique, so one row per openid depends on saveLoginInfo
		// checking hasLoginInfo before inserting.
		String USER_LOGIN_TB = " create table UserLoginInfoTb( uid integer,"
				+ " token text," + " imei text," + " macaddress text,"
				+ " openid text not null," + " nickname text," + " appface text"
				+ " ,sex integer);";
		db.execSQL(USER_LOGIN_TB);
		logger.info("CREATE_USER_LOGIN_TB " + USER_LOGIN_TB);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The steps are cumulative: upgrading from 1 to 3 adds both columns and drops ThirdInfoTb,
        // while upgrading from 2 to 3 only drops the table.
        if(newVersion >= 2 && oldVersion < 2) {
            // 旧版本是1，升级到2及以上版本时直接加上两列
            String addImei = "AlTER TABLE UserLoginInfoTb ADD imei text";
            String addMacAddress = "AlTER TABLE UserLoginInfoTb ADD macaddress text";
            db.execSQL(addImei);
            db.execSQL(addMacAddress);
        }
        if (newVersion >= 3 && oldVersion < 3) {
        	String removeThirdInfoTb = "DROP TABLE IF EXISTS ThirdInfoTb";
        	db.execSQL(removeThirdInfoTb);
        }
	}

	public void saveLoginInfo(SessionInfo userInfo, String openid) {
		if (database == null) {
			database = getWritableDatabase();
		}

		// An existing openid is routed to updateLoginInfo, so saving twice for the same openid
		// updates the row instead of adding a second one.
		if (!hasLoginInfo(openid)) {
			ContentValues values = new ContentValues();
			values.put("uid", userInfo.getLevel());
			values.put("token", userInfo.getCity());
			values.put("openid", openid);
			values.put("nickname", userInfo.getNickname());
			values.put("appface", userInfo.getToken());
			values.put("sex", userInfo.getCoins());
			values.put("imei", userInfo.getPhone());
            values.put("macaddress", userInfo.getEmail());
			database.insert("UserLoginInfoTb", null, values);
		} else {
			updateLoginInfo(userInfo, openid);
		}
	}
	public void updateLoginInfo(SessionInfo userInfo, String openid) {
		if (database == null) {
			database = getWritableDatabase();
		}
		ContentValues values = new ContentValues();
		values.put("uid", userInfo.getLevel());
		values.put("token", userInfo.getCity());
		values.put("openid", openid);
		values.put("nickname", userInfo.getNickname());
		values.put("appface", userInfo.getToken());
        values.put("imei", userInfo.getPhone());
        values.put("macaddress", userInfo.getEmail());
        // The sex column is written only when getCoins is positive. A value of 0 or less leaves
        // the stored value as it was, unlike the unconditional insert in saveLoginInfo.
        if(userInfo.getCoins() > 0) {
            values.put("sex", userInfo.getCoins());
        }
		// Updates every row with this openid. No matching row means nothing is written.
		database.update("UserLoginInfoTb", values, "openid = ?",
				new String[] { openid });
	}

	public SessionInfo queryLoginInfo(String openid) {
		if (database == null) {
			database = getReadableDatabase();
		}
		Cursor cursor = database.rawQuery(
				"select * from UserLoginInfoTb where openid= ?",
				new String[] { openid });
		SessionInfo userInfo = null;
		// Only the first matching row is read, and null is returned when none matches. The result
		// is the shared SessionInfo.getInstance object, so its fields change for every holder of
		// that instance.
		if (cursor.moveToNext()) {
			int uid = cursor.getInt(cursor.getColumnIndex("uid"));
			userInfo = SessionInfo.getInstance();
			userInfo.setLevel(uid);
			userInfo.setCity(cursor.getString(cursor.getColumnIndex("token")));
			userInfo.setAvatarUrl(cursor.getString(cursor.getColumnIndex("openid")));
			userInfo.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
			userInfo.setToken(cursor.getString(cursor.getColumnIndex("appface")));
			userInfo.setCoins(cursor.getInt(cursor.getColumnIndex("sex")));
			userInfo.setPhone(cursor.getString(cursor.getColumnIndex("imei")));
            userInfo.setEmail(cursor.getString(cursor.getColumnIndex("macaddress")));
		}
		cursor.close();
		return userInfo;
	}

	public boolean hasLoginInfo(String openid) {
		if (database == null) {
			database = getReadableDatabase();
		}
		Cursor cursor = database.rawQuery(
				"select * from UserLoginInfoTb where openid= ?",
				new String[] { openid });
		// True as soon as one row exists for the openid. The cursor is closed on both paths.
		if (cursor.moveToNext()) {
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}

	/**
	 * Closes the cached handle if one was ever opened. The field itself is left set.
	 */
	public void close() {
		if (database != null) {
			database.close();
		}
	}
}
