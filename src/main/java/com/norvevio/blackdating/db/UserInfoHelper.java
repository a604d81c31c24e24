package com.norvevio.blackdating.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserInfoHelper extends SQLiteOpenHelper {

    private static final String DBNAME = "tger.db";
    private static final int VERSION = 1;

    private static volatile UserInfoHelper helper;

    private UserInfoHelper(Context context) {
        super(context, DBNAME, null, VERSION);
    }

    public static UserInfoHelper getInstance(Context context) {
        if (helper == null) {
            synchronized (UserInfoHelper.class) {
                if (helper == null) {
                    helper = new UserInfoHelper(context.getApplicationContext());
                }
            }
        }
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table userInfo (pid integer primary key,data text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
