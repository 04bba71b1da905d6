/*
 * Maps HisToryItem objects to rows of the HIS_TORY_ITEM SQLite table for the greenDAO AbstractDao
 * base class, which calls these bind and read methods for inserts, updates and queries. The 13
 * columns each keep one position shared by Properties, createTable, both bindValues overloads
 * (index = position + 1) and both readEntity overloads (offset + position). The id is a nullable
 * Long. A null id is left unbound so SQLite picks the row id, which updateKeyAfterInsert then
 * writes back into the entity. The boolean isUpLoad flag is stored as the integer 1 or 0.
 */
package com.jalriza.quting.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.jalriza.quting.bean.HisToryItem;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "HIS_TORY_ITEM".
*/
public class HisToryItemDao extends AbstractDao<HisToryItem, Long> {

    /**
     * Matches the table name written out in createTable and dropTable, so a rename must change all
     * three.
     */
    public static final String TABLENAME = "HIS_TORY_ITEM";

    /**
     * Properties of entity HisToryItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Id is a boxed Long, so an entity can exist with no id before its row is inserted.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Book_id = new Property(1, int.class, "book_id", false, "BOOK_ID");
        public final static Property Chapter_id = new Property(2, int.class, "chapter_id", false, "CHAPTER_ID");
        public final static Property Chapter_sort = new Property(3, int.class, "chapter_sort", false, "CHAPTER_SORT");
        public final static Property Channel_type = new Property(4, String.class, "channel_type", false, "CHANNEL_TYPE");
        /**
         * Time is the only non-key field typed long, and it is read back with getLong rather than
         * getInt.
         */
        public final static Property Time = new Property(5, long.class, "time", false, "TIME");
        public final static Property Duration = new Property(6, int.class, "duration", false, "DURATION");
        public final static Property Real_duration = new Property(7, int.class, "real_duration", false, "REAL_DURATION");
        public final static Property Book_name = new Property(8, String.class, "book_name", false, "BOOK_NAME");
        public final static Property Book_status = new Property(9, int.class, "book_status", false, "BOOK_STATUS");
        public final static Property Book_image = new Property(10, String.class, "book_image", false, "BOOK_IMAGE");
        public final static Property Chapter_name = new Property(11, String.class, "chapter_name", false, "CHAPTER_NAME");
        /**
         * The boolean field maps to IS_UP_LOAD, an INTEGER column holding 1 or 0.
         */
        public final static Property IsUpLoad = new Property(12, boolean.class, "isUpLoad", false, "IS_UP_LOAD");
    }

    public HisToryItemDao(DaoConfig config) {
        super(config);
    }
    
    public HisToryItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is not declared NOT NULL here, so an insert with the id left unbound lets
        // AUTOINCREMENT assign a new row id.
        db.execSQL("CREATE TABLE " + constraint + "\"HIS_TORY_ITEM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BOOK_ID\" INTEGER NOT NULL ," + // 1: book_id
                "\"CHAPTER_ID\" INTEGER NOT NULL ," + // 2: chapter_id
                "\"CHAPTER_SORT\" INTEGER NOT NULL ," + // 3: chapter_sort
                "\"CHANNEL_TYPE\" TEXT," + // 4: channel_type
                "\"TIME\" INTEGER NOT NULL ," + // 5: time
                "\"DURATION\" INTEGER NOT NULL ," + // 6: duration
                "\"REAL_DURATION\" INTEGER NOT NULL ," + // 7: real_duration
                "\"BOOK_NAME\" TEXT," + // 8: book_name
                "\"BOOK_STATUS\" INTEGER NOT NULL ," + // 9: book_status
                "\"BOOK_IMAGE\" TEXT," + // 10: book_image
                "\"CHAPTER_NAME\" TEXT," + // 11: chapter_name
                "\"IS_UP_LOAD\" INTEGER NOT NULL );"); // 12: isUpLoad
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HIS_TORY_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HisToryItem entity) {
        // Clearing first matters because the statement is reused. Any parameter not bound below,
        // such as a null id or null string, is then NULL instead of the previous row's value.
        stmt.clearBindings();
 
        // A null id stays unbound and so NULL, and on insert SQLite assigns the next row id. A set
        // id is bound and used as it is.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getBook_id());
        stmt.bindLong(3, entity.getChapter_id());
        stmt.bindLong(4, entity.getChapter_sort());
 
        // Null strings are skipped, leaving NULL in their nullable TEXT column.
        String channel_type = entity.getChannel_type();
        if (channel_type != null) {
            stmt.bindString(5, channel_type);
        }
        // time is a long and binds without narrowing; the int fields beside it widen to long.
        stmt.bindLong(6, entity.getTime());
        stmt.bindLong(7, entity.getDuration());
        stmt.bindLong(8, entity.getReal_duration());
 
        String book_name = entity.getBook_name();
        if (book_name != null) {
            stmt.bindString(9, book_name);
        }
        stmt.bindLong(10, entity.getBook_status());
 
        String book_image = entity.getBook_image();
        if (book_image != null) {
            stmt.bindString(11, book_image);
        }
 
        String chapter_name = entity.getChapter_name();
        if (chapter_name != null) {
            stmt.bindString(12, chapter_name);
        }
        // true is stored as 1 and false as 0 in the NOT NULL column.
        stmt.bindLong(13, entity.getIsUpLoad() ? 1L: 0L);
    }

    /**
     * Makes the same bindings as the DatabaseStatement overload, for a raw Android
     * SQLiteStatement. The indices and order of the two must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, HisToryItem entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getBook_id());
        stmt.bindLong(3, entity.getChapter_id());
        stmt.bindLong(4, entity.getChapter_sort());
 
        String channel_type = entity.getChannel_type();
        if (channel_type != null) {
            stmt.bindString(5, channel_type);
        }
        stmt.bindLong(6, entity.getTime());
        stmt.bindLong(7, entity.getDuration());
        stmt.bindLong(8, entity.getReal_duration());
 
        String book_name = entity.getBook_name();
        if (book_name != null) {
            stmt.bindString(9, book_name);
        }
        stmt.bindLong(10, entity.getBook_status());
 
        String book_image = entity.getBook_image();
        if (book_image != null) {
            stmt.bindString(11, book_image);
        }
 
        String chapter_name = entity.getChapter_name();
        if (chapter_name != null) {
            stmt.bindString(12, chapter_name);
        }
        stmt.bindLong(13, entity.getIsUpLoad() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the _id column is NULL, otherwise the boxed value. offset is the first
        // cursor column belonging to this entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public HisToryItem readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order, and the id and TEXT columns turn SQL NULL
        // into Java null. isUpLoad is true for any nonzero stored value, so 1 gives true and 0
        // gives false.
        HisToryItem entity = new HisToryItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // book_id
            cursor.getInt(offset + 2), // chapter_id
            cursor.getInt(offset + 3), // chapter_sort
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // channel_type
            cursor.getLong(offset + 5), // time
            cursor.getInt(offset + 6), // duration
            cursor.getInt(offset + 7), // real_duration
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // book_name
            cursor.getInt(offset + 9), // book_status
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // book_image
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // chapter_name
            cursor.getShort(offset + 12) != 0 // isUpLoad
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HisToryItem entity, int offset) {
        // Refreshes an existing entity in place, in the same column order. A NULL _id sets the
        // entity's id back to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBook_id(cursor.getInt(offset + 1));
        entity.setChapter_id(cursor.getInt(offset + 2));
        entity.setChapter_sort(cursor.getInt(offset + 3));
        entity.setChannel_type(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTime(cursor.getLong(offset + 5));
        entity.setDuration(cursor.getInt(offset + 6));
        entity.setReal_duration(cursor.getInt(offset + 7));
        entity.setBook_name(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setBook_status(cursor.getInt(offset + 9));
        entity.setBook_image(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setChapter_name(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setIsUpLoad(cursor.getShort(offset + 12) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(HisToryItem entity, long rowId) {
        // Writes the row id from the insert back into the entity. An item inserted with a null id
        // afterwards carries its database id, and hasKey then returns true.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(HisToryItem entity) {
        // A null entity gives a null key. A real entity can also give null if it has not been
        // inserted and no id was set.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(HisToryItem entity) {
        // Returns true only once an id is set, either by the caller or by updateKeyAfterInsert. A
        // null entity makes the getId call throw NullPointerException.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Always true, matching the setters used by the in-place readEntity overload and
        // updateKeyAfterInsert.
        return true;
    }

}
