package com.netease.nim.uikit.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenroro.club.sv.bean.MatchMessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat kit's own database: the match messages ("恋爱对对碰") kept on the device, newest first.
 * Logout empties it.
 */
public class KitDBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "nim_kit.db";
    private static final int DB_VERSION = 1;
    private static final String MATCH_TB = "MatchMessageTb";

    public KitDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table " + MATCH_TB + "(uid integer, nickname text, appface text, age integer,"
                + " sex integer, level integer, timeline integer, content text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<MatchMessageBean> queryMatchMessageAll() {
        List<MatchMessageBean> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(MATCH_TB, null, null, null, null, null, "timeline desc");
        try {
            while (cursor.moveToNext()) {
                MatchMessageBean bean = new MatchMessageBean();
                bean.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
                bean.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
                bean.setAppface(cursor.getString(cursor.getColumnIndex("appface")));
                bean.setAge(cursor.getInt(cursor.getColumnIndex("age")));
                bean.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
                bean.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
                bean.setTimeline(cursor.getLong(cursor.getColumnIndex("timeline")));
                bean.setContent(cursor.getString(cursor.getColumnIndex("content")));
                list.add(bean);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public void deleteAll() {
        getWritableDatabase().delete(MATCH_TB, null, null);
    }
}
