/*
 * Maps UnreadMessageCountBean to rows. bindValues writes userId, count and selfUserId to statement
 * slots 1 to 3, and readEntity reads them back from offset to offset + 2 in the same order. Every
 * key method reports that there is no key (null or false), so the base class treats each bean as
 * keyless. Rows are found by querying the Properties columns.
 */
package com.norvevio.blackdating.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.norvevio.blackdating.bean.UnreadMessageCountBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Stores unread message counts in table UNREAD_MESSAGE_COUNT_BEAN, one row per chat partner
 * (userId) and signed-in user (selfUserId), the same pair UnreadMessageCountBean.equals compares.
 * That pair is the table's key, so insertOrReplace overwrites the pair's earlier count. With two
 * key columns there is no single key: load and update by key are not available.
 */
public class UnreadMessageCountBeanDao extends AbstractDao<UnreadMessageCountBean, Void> {

    public static final String TABLENAME = "UNREAD_MESSAGE_COUNT_BEAN";

    public static class Properties {
        /**
         * UserId and SelfUserId are both flagged as key properties, matching the two columns of
         * the composite PRIMARY KEY.
         */
        public final static Property UserId = new Property(0, String.class, "userId", true, "USER_ID");
        public final static Property Count = new Property(1, int.class, "count", false, "COUNT");
        public final static Property SelfUserId = new Property(2, String.class, "selfUserId", true, "SELF_USER_ID");
    }

    public UnreadMessageCountBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Run by DevOpenHelper.onCreate together with the message table. The composite key is a unique
     * index over the pair, so a plain insert of a pair that is already stored fails with a
     * constraint error.
     */
    static void createTable(Database db) {
        db.execSQL("CREATE TABLE \"UNREAD_MESSAGE_COUNT_BEAN\" (" +
                "\"USER_ID\" TEXT," +
                "\"COUNT\" INTEGER NOT NULL," +
                "\"SELF_USER_ID\" TEXT," +
                "PRIMARY KEY (\"USER_ID\", \"SELF_USER_ID\"))");
    }

    /**
     * Binds the columns in Properties order; a null id binds as NULL.
     */
    @Override
    protected void bindValues(DatabaseStatement stmt, UnreadMessageCountBean entity) {
        // The null branches below bind nothing. Without this clear, a null id would keep the id
        // bound for the previous bean.
        stmt.clearBindings();
        if (entity.getUserId() != null) {
            stmt.bindString(1, entity.getUserId());
        }
        // count is an int, so it is always bound and the NOT NULL COUNT column is always filled.
        stmt.bindLong(2, entity.getCount());
        if (entity.getSelfUserId() != null) {
            stmt.bindString(3, entity.getSelfUserId());
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, UnreadMessageCountBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected Void readKey(Cursor cursor, int offset) {
        // No single column is the key, so there is nothing to read.
        return null;
    }

    @Override
    protected UnreadMessageCountBean readEntity(Cursor cursor, int offset) {
        // Builds an empty bean and fills it through the refill method below, so both read paths
        // share one column mapping.
        UnreadMessageCountBean entity = new UnreadMessageCountBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, UnreadMessageCountBean entity, int offset) {
        entity.setUserId(cursor.isNull(offset) ? null : cursor.getString(offset));
        entity.setCount(cursor.getInt(offset + 1));
        entity.setSelfUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected Void updateKeyAfterInsert(UnreadMessageCountBean entity, long rowId) {
        // rowId is dropped, and the bean has no key after insert.
        return null;
    }

    @Override
    protected Void getKey(UnreadMessageCountBean entity) {
        return null;
    }

    @Override
    protected boolean hasKey(UnreadMessageCountBean entity) {
        // Because this is false, the base class's save always takes the insert path for these
        // beans and never the update path.
        return false;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
