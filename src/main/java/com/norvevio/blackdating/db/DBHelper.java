package com.norvevio.blackdating.db;

import android.database.sqlite.SQLiteDatabase;

import com.norvevio.blackdating.app.TgerApp;
import com.norvevio.blackdating.greendao.DaoMaster;

public class DBHelper {

    private static final String dbName = "message-db";
    private DaoMaster.DevOpenHelper openHelper;

    private static volatile DBHelper mInstance;

    public static DBHelper getInstance() {
        if (mInstance == null) {
            synchronized (DBHelper.class) {
                if (mInstance == null) {
                    mInstance = new DBHelper();
                }
            }
        }
        return mInstance;
    }

    public SQLiteDatabase getReadableDatabase() {
        if (openHelper == null) {
            openHelper = new DaoMaster.DevOpenHelper(TgerApp.getInstance(), dbName, null);
        }
        return openHelper.getReadableDatabase();
    }

    public SQLiteDatabase getWritableDatabase() {
        if (openHelper == null) {
            openHelper = new DaoMaster.DevOpenHelper(TgerApp.getInstance(), dbName, null);
        }
        return openHelper.getWritableDatabase();
    }
}
