package com.norvevio.blackdating.db;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.norvevio.blackdating.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class LocationHelper {

    private SQLiteDatabase mDatabase;
    private Context mContext;

    public static final String DB_FILE_NAME = "location.db";

    public LocationHelper(Context context) {
        this.mContext = context;
    }

    /**
     * 打开数据库
     */
    private SQLiteDatabase openDatabase(String dbFile) {
        try {
            if (!(new File(dbFile)).exists()) {
                // The copy is written beside the database and renamed only once complete, so an
                // interrupted copy never passes for the database.
                try (InputStream is = this.mContext.getResources().openRawResource(R.raw.location);
                     FileOutputStream fos = new FileOutputStream(dbFile + ".tmp")) {
                    byte[] buff = new byte[1048576];
                    int len = 0;
                    while ((len = is.read(buff)) > 0) {
                        fos.write(buff, 0, len);
                    }
                }
                new File(dbFile + ".tmp").renameTo(new File(dbFile));
            }
            return SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 获取数据库的路径
     */
    private String getDBPath() {
        String dbPath = "";
        try {
            dbPath = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + this.mContext.getPackageManager().getPackageInfo(this.mContext.getPackageName(), 0).packageName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return dbPath;
    }


    public synchronized SQLiteDatabase getReadableDatabase() {
        if (null == mDatabase || !mDatabase.isOpen()) {
            mDatabase = openDatabase(getDBPath() + "/" + DB_FILE_NAME);
        } else {
            // Every load closes the database when done, so each one takes its own reference and
            // a load that ends first does not close it under another that is still reading.
            mDatabase.acquireReference();
        }
        return mDatabase;
    }

}
