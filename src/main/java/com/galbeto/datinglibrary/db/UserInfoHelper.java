/*
 * Gives the process one shared SQLiteOpenHelper for "cfaith.db", created on first use. When the
 * database is first created it gets a user table keyed by integer pid with a text data column.
 */
package com.galbeto.datinglibrary.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserInfoHelper extends SQLiteOpenHelper {
    private static final int VERSION = 1;
    private static final String DBNAME = "cfaith.db";
    private static volatile UserInfoHelper helper;
    public static UserInfoHelper getInstance(Context c){
        // The outer check skips locking once the helper exists. The volatile field plus the inner
        // check make sure that only one thread constructs it.
        if(helper==null){
            synchronized (UserInfoHelper.class){
                if(helper==null){
                    // The helper lives for the whole process, so it keeps the application context
                    // rather than the caller's activity.
                    helper=new UserInfoHelper(c.getApplicationContext());
                }
            }
        }
        return helper;
    }
    private UserInfoHelper(Context context) {
        super(context, DBNAME, null, VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table user (pid integer primary key,data text)");
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
