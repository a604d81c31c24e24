/*
 * Maps ChatMessageBean to and from rows for the greenDAO base class. bindValues fills an insert or
 * update statement with the ten columns, the two readEntity methods build or refill a bean from a
 * cursor row, and the key methods give the base class the history id. Bind indexes run 1 to 10 and
 * cursor reads run from offset to offset + 9, both in Properties order. A column that is added or
 * moved must therefore change Properties, createTable, both bind methods and both read methods
 * together. The sender is the only field passed through senderConverter, and this DAO reuses the
 * one converter for every row.
 */
package com.norvevio.blackdating.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.norvevio.blackdating.bean.ChatMessageBean;
import com.norvevio.blackdating.bean.ChatProfileInfo;
import com.norvevio.blackdating.bean.ChatProfileInfoConvert;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Stores chat messages in table CHAT_MESSAGE_BEAN, keyed by the server's history id: update finds a
 * message by it, and a message saved twice is refused the second time. The sender is kept as JSON
 * text. The display flags (loading, local data, time shown) and local_id are not stored.
 */
public class ChatMessageBeanDao extends AbstractDao<ChatMessageBean, String> {

    /**
     * Must match the table name written in createTable's SQL.
     */
    public static final String TABLENAME = "CHAT_MESSAGE_BEAN";

    /**
     * The columns, in the order of ChatMessageBean's all-properties constructor.
     */
    public static class Properties {
        /**
         * The key column is TEXT and declared NOT NULL, so a bean whose historyId is null binds
         * NULL here and the insert fails the constraint.
         */
        public final static Property HistoryId = new Property(0, String.class, "historyId", true, "HISTORY_ID");
        public final static Property ChatroomId = new Property(1, String.class, "chatroomId", false, "CHATROOM_ID");
        /**
         * Created, Type and Duration come from primitive getters, so they are always bound and
         * their columns are NOT NULL; every TEXT column may hold NULL.
         */
        public final static Property Created = new Property(2, long.class, "created", false, "CREATED");
        public final static Property Message = new Property(3, String.class, "message", false, "MESSAGE");
        public final static Property Type = new Property(4, int.class, "type", false, "TYPE");
        public final static Property Sender = new Property(5, String.class, "sender", false, "SENDER");
        public final static Property Url = new Property(6, String.class, "url", false, "URL");
        public final static Property Duration = new Property(7, long.class, "duration", false, "DURATION");
        public final static Property CurrentUserId = new Property(8, String.class, "currentUserId", false, "CURRENT_USER_ID");
        public final static Property LocalUrl = new Property(9, String.class, "localUrl", false, "LOCAL_URL");
    }

    /**
     * One converter per DAO, shared by bindValues and readSender.
     */
    private final ChatProfileInfoConvert senderConverter = new ChatProfileInfoConvert();

    public ChatMessageBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Run by DaoMaster.DevOpenHelper.onCreate when the file is new. The statement has no IF NOT
     * EXISTS, so running it again on the same database throws.
     */
    static void createTable(Database db) {
        db.execSQL("CREATE TABLE \"CHAT_MESSAGE_BEAN\" (" +
                "\"HISTORY_ID\" TEXT PRIMARY KEY NOT NULL," +
                "\"CHATROOM_ID\" TEXT," +
                "\"CREATED\" INTEGER NOT NULL," +
                "\"MESSAGE\" TEXT," +
                "\"TYPE\" INTEGER NOT NULL," +
                "\"SENDER\" TEXT," +
                "\"URL\" TEXT," +
                "\"DURATION\" INTEGER NOT NULL," +
                "\"CURRENT_USER_ID\" TEXT," +
                "\"LOCAL_URL\" TEXT)");
    }

    /**
     * Binds the columns in Properties order; a null value binds as NULL.
     */
    @Override
    protected void bindValues(DatabaseStatement stmt, ChatMessageBean entity) {
        // The statement is reused from row to row, and bindString skips nulls. Without this clear,
        // a null field would keep the value bound for the previous entity.
        stmt.clearBindings();
        bindString(stmt, 1, entity.getHistoryId());
        bindString(stmt, 2, entity.getChatroomId());
        stmt.bindLong(3, entity.getCreated());
        bindString(stmt, 4, entity.getMessage());
        stmt.bindLong(5, entity.getType());
        // The converter is called only for a non-null sender, so it never receives null.
        ChatProfileInfo sender = entity.getSender();
        bindString(stmt, 6, sender == null ? null : senderConverter.convertToDatabaseValue(sender));
        bindString(stmt, 7, entity.getUrl());
        stmt.bindLong(8, entity.getDuration());
        bindString(stmt, 9, entity.getCurrentUserId());
        bindString(stmt, 10, entity.getLocalUrl());
    }

    /**
     * Android's bindString rejects a null argument, so a null is not bound at all; the slot stays
     * NULL after clearBindings.
     */
    private static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    /**
     * Adapter for the base class's plain SQLite path; wrapping the statement lets both paths share
     * one binding method.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, ChatMessageBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        // The key is the first column at this row's offset, read as text.
        return readString(cursor, offset);
    }

    /**
     * Builds a fresh bean through the all-properties constructor, so the argument order must
     * follow Properties. offset shifts all ten reads together when this entity's columns do not
     * start at cursor column 0.
     */
    @Override
    protected ChatMessageBean readEntity(Cursor cursor, int offset) {
        return new ChatMessageBean(
                readString(cursor, offset),
                readString(cursor, offset + 1),
                cursor.getLong(offset + 2),
                readString(cursor, offset + 3),
                cursor.getInt(offset + 4),
                readSender(cursor, offset + 5),
                readString(cursor, offset + 6),
                cursor.getLong(offset + 7),
                readString(cursor, offset + 8),
                readString(cursor, offset + 9));
    }

    /**
     * Overwrites every stored field of an existing instance, nulls included; the fields that are
     * not stored keep their current values.
     */
    @Override
    protected void readEntity(Cursor cursor, ChatMessageBean entity, int offset) {
        entity.setHistoryId(readString(cursor, offset));
        entity.setChatroomId(readString(cursor, offset + 1));
        entity.setCreated(cursor.getLong(offset + 2));
        entity.setMessage(readString(cursor, offset + 3));
        entity.setType(cursor.getInt(offset + 4));
        entity.setSender(readSender(cursor, offset + 5));
        entity.setUrl(readString(cursor, offset + 6));
        entity.setDuration(cursor.getLong(offset + 7));
        entity.setCurrentUserId(readString(cursor, offset + 8));
        entity.setLocalUrl(readString(cursor, offset + 9));
    }

    /**
     * Maps SQL NULL to Java null instead of reading a NULL cell as a string.
     */
    private static String readString(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    /**
     * A NULL cell stays null without calling the converter, matching the null check in bindValues.
     */
    private ChatProfileInfo readSender(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : senderConverter.convertToEntityProperty(cursor.getString(index));
    }

    /**
     * The key is the history id the message already carries, not the row id.
     */
    @Override
    protected String updateKeyAfterInsert(ChatMessageBean entity, long rowId) {
        // rowId is ignored, and the history id bound in the insert is returned unchanged, so an
        // inserted message keeps the id it came with.
        return entity.getHistoryId();
    }

    @Override
    protected String getKey(ChatMessageBean entity) {
        // A null entity gives a null key instead of throwing.
        return entity == null ? null : entity.getHistoryId();
    }

    @Override
    protected boolean hasKey(ChatMessageBean entity) {
        // Only a non-null history id counts as a key.
        return entity.getHistoryId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
