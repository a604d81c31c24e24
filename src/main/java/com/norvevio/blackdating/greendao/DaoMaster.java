package com.norvevio.blackdating.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Entry point of the message database: registers the message and unread-count DAOs on an open
 * database and hands out sessions that hold them.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Version of the tables below; the database has had only this one.
     */
    public static final int SCHEMA_VERSION = 1;

    public DaoMaster(SQLiteDatabase db) {
        super(new StandardDatabase(db), SCHEMA_VERSION);
        registerDaoClass(ChatMessageBeanDao.class);
        registerDaoClass(UnreadMessageCountBeanDao.class);
    }

    /**
     * A session caches each message it loads or stores under its history id, so loading the same
     * message again gives the same instance while it is still in use.
     */
    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Opens the database file by name and creates both tables when the file is new.
     */
    public static class DevOpenHelper extends DatabaseOpenHelper {

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            ChatMessageBeanDao.createTable(db);
            UnreadMessageCountBeanDao.createTable(db);
        }
    }
}
