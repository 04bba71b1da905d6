/*
 * Maps DetailBean objects to rows of the DETAIL_BEAN SQLite table for the greenDAO AbstractDao
 * base class, which calls the bind and read methods here during inserts, updates and queries. Each
 * of the 18 columns has one fixed position that is shared by the Properties list, the CREATE TABLE
 * statement, both bindValues overloads (parameter index = position + 1) and both readEntity
 * overloads (cursor column = offset + position). The key is a primitive long id, so every insert
 * binds the entity's own id. The row id reported back is then written into the entity. createTable
 * and dropTable are static and must run before any DAO instance reads or writes the table.
 */
package com.jalriza.quting.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.jalriza.quting.bean.DetailBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DETAIL_BEAN".
*/
public class DetailBeanDao extends AbstractDao<DetailBean, Long> {

    /**
     * Matches the table name written out in createTable and dropTable, so a rename has to change
     * all three together.
     */
    public static final String TABLENAME = "DETAIL_BEAN";

    /**
     * Properties of entity DetailBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property holds ordinal, Java type, field name, key flag and column name. The
         * ordinal must equal the column's position in createTable and the cursor offset used in
         * readEntity. Id is the only key column, and because it is a primitive long it can never
         * be null.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Book_id = new Property(1, int.class, "book_id", false, "BOOK_ID");
        public final static Property Book_title = new Property(2, String.class, "book_title", false, "BOOK_TITLE");
        public final static Property Book_intro = new Property(3, String.class, "book_intro", false, "BOOK_INTRO");
        public final static Property Book_status = new Property(4, int.class, "book_status", false, "BOOK_STATUS");
        public final static Property Book_image = new Property(5, String.class, "book_image", false, "BOOK_IMAGE");
        public final static Property Share_img = new Property(6, String.class, "share_img", false, "SHARE_IMG");
        public final static Property Original_name = new Property(7, String.class, "original_name", false, "ORIGINAL_NAME");
        public final static Property Announcer = new Property(8, String.class, "announcer", false, "ANNOUNCER");
        public final static Property Announcer_id = new Property(9, int.class, "announcer_id", false, "ANNOUNCER_ID");
        public final static Property Announcer_avatar = new Property(10, String.class, "announcer_avatar", false, "ANNOUNCER_AVATAR");
        public final static Property Play_num = new Property(11, int.class, "play_num", false, "PLAY_NUM");
        public final static Property Before_time = new Property(12, int.class, "before_time", false, "BEFORE_TIME");
        public final static Property After_time = new Property(13, int.class, "after_time", false, "AFTER_TIME");
        /**
         * The four totals are float fields stored in REAL columns. They are bound with bindDouble
         * and read back with getFloat, so a value is widened to double on the way in and narrowed
         * to float on the way out.
         */
        public final static Property Total_price = new Property(14, float.class, "total_price", false, "TOTAL_PRICE");
        public final static Property Total_chapter = new Property(15, float.class, "total_chapter", false, "TOTAL_CHAPTER");
        public final static Property Total_down_size = new Property(16, float.class, "total_down_size", false, "TOTAL_DOWN_SIZE");
        public final static Property Total_down_chapter = new Property(17, float.class, "total_down_chapter", false, "TOTAL_DOWN_CHAPTER");
    }

    public DetailBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Hands both the table config and the owning session to the AbstractDao base.
     */
    public DetailBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this on a database that already has the table does
        // nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here fixes the positions that bindValues and readEntity use. Primitive
        // fields get NOT NULL columns, while String fields get nullable TEXT columns.
        db.execSQL("CREATE TABLE " + constraint + "\"DETAIL_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 0: id
                "\"BOOK_ID\" INTEGER NOT NULL ," + // 1: book_id
                "\"BOOK_TITLE\" TEXT," + // 2: book_title
                "\"BOOK_INTRO\" TEXT," + // 3: book_intro
                "\"BOOK_STATUS\" INTEGER NOT NULL ," + // 4: book_status
                "\"BOOK_IMAGE\" TEXT," + // 5: book_image
                "\"SHARE_IMG\" TEXT," + // 6: share_img
                "\"ORIGINAL_NAME\" TEXT," + // 7: original_name
                "\"ANNOUNCER\" TEXT," + // 8: announcer
                "\"ANNOUNCER_ID\" INTEGER NOT NULL ," + // 9: announcer_id
                "\"ANNOUNCER_AVATAR\" TEXT," + // 10: announcer_avatar
                "\"PLAY_NUM\" INTEGER NOT NULL ," + // 11: play_num
                "\"BEFORE_TIME\" INTEGER NOT NULL ," + // 12: before_time
                "\"AFTER_TIME\" INTEGER NOT NULL ," + // 13: after_time
                "\"TOTAL_PRICE\" REAL NOT NULL ," + // 14: total_price
                "\"TOTAL_CHAPTER\" REAL NOT NULL ," + // 15: total_chapter
                "\"TOTAL_DOWN_SIZE\" REAL NOT NULL ," + // 16: total_down_size
                "\"TOTAL_DOWN_CHAPTER\" REAL NOT NULL );"); // 17: total_down_chapter
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL raise an SQL
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DETAIL_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DetailBean entity) {
        // The statement can be reused for many rows, so earlier bindings are cleared first. Any
        // parameter then left unbound, such as a null string, goes to SQLite as NULL instead of
        // keeping the previous row's value.
        stmt.clearBindings();
        // The primitive id is always bound. On insert the row takes the entity's own id instead of
        // one picked by AUTOINCREMENT, and two entities with the same id clash on the primary key.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getBook_id());
 
        String book_title = entity.getBook_title();
        // Null strings are skipped rather than bound, which leaves the cleared parameter NULL in
        // the nullable TEXT column.
        if (book_title != null) {
            stmt.bindString(3, book_title);
        }
 
        String book_intro = entity.getBook_intro();
        if (book_intro != null) {
            stmt.bindString(4, book_intro);
        }
        // Parameter indices are one greater than the Property ordinal. For example, book_status
        // has ordinal 4 and binds at index 5.
        stmt.bindLong(5, entity.getBook_status());
 
        String book_image = entity.getBook_image();
        if (book_image != null) {
            stmt.bindString(6, book_image);
        }
 
        String share_img = entity.getShare_img();
        if (share_img != null) {
            stmt.bindString(7, share_img);
        }
 
        String original_name = entity.getOriginal_name();
        if (original_name != null) {
            stmt.bindString(8, original_name);
        }
 
        String announcer = entity.getAnnouncer();
        if (announcer != null) {
            stmt.bindString(9, announcer);
        }
        stmt.bindLong(10, entity.getAnnouncer_id());
 
        String announcer_avatar = entity.getAnnouncer_avatar();
        if (announcer_avatar != null) {
            stmt.bindString(11, announcer_avatar);
        }
        stmt.bindLong(12, entity.getPlay_num());
        stmt.bindLong(13, entity.getBefore_time());
        stmt.bindLong(14, entity.getAfter_time());
        // Each float widens to double for binding. The REAL columns are NOT NULL, so these four
        // are bound on every call.
        stmt.bindDouble(15, entity.getTotal_price());
        stmt.bindDouble(16, entity.getTotal_chapter());
        stmt.bindDouble(17, entity.getTotal_down_size());
        stmt.bindDouble(18, entity.getTotal_down_chapter());
    }

    /**
     * Makes the same bindings as the DatabaseStatement overload, but for a raw Android
     * SQLiteStatement. The two must keep the same indices and order, or rows written through one
     * path would read back wrong.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DetailBean entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getBook_id());
 
        String book_title = entity.getBook_title();
        if (book_title != null) {
            stmt.bindString(3, book_title);
        }
 
        String book_intro = entity.getBook_intro();
        if (book_intro != null) {
            stmt.bindString(4, book_intro);
        }
        stmt.bindLong(5, entity.getBook_status());
 
        String book_image = entity.getBook_image();
        if (book_image != null) {
            stmt.bindString(6, book_image);
        }
 
        String share_img = entity.getShare_img();
        if (share_img != null) {
            stmt.bindString(7, share_img);
        }
 
        String original_name = entity.getOriginal_name();
        if (original_name != null) {
            stmt.bindString(8, original_name);
        }
 
        String announcer = entity.getAnnouncer();
        if (announcer != null) {
            stmt.bindString(9, announcer);
        }
        stmt.bindLong(10, entity.getAnnouncer_id());
 
        String announcer_avatar = entity.getAnnouncer_avatar();
        if (announcer_avatar != null) {
            stmt.bindString(11, announcer_avatar);
        }
        stmt.bindLong(12, entity.getPlay_num());
        stmt.bindLong(13, entity.getBefore_time());
        stmt.bindLong(14, entity.getAfter_time());
        stmt.bindDouble(15, entity.getTotal_price());
        stmt.bindDouble(16, entity.getTotal_chapter());
        stmt.bindDouble(17, entity.getTotal_down_size());
        stmt.bindDouble(18, entity.getTotal_down_chapter());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, so with offset 3 the id
        // is read from column 3. The _id column is NOT NULL, so no null check is made.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DetailBean readEntity(Cursor cursor, int offset) {
        // Builds a new entity through the all-arguments constructor, whose parameter order must
        // match the column order. TEXT columns are checked with isNull so that SQL NULL becomes
        // Java null, while NOT NULL numeric columns are read directly. For example, with offset 0,
        // total_price comes from column 14.
        DetailBean entity = new DetailBean( //
            cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // book_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // book_title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // book_intro
            cursor.getInt(offset + 4), // book_status
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // book_image
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // share_img
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // original_name
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // announcer
            cursor.getInt(offset + 9), // announcer_id
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // announcer_avatar
            cursor.getInt(offset + 11), // play_num
            cursor.getInt(offset + 12), // before_time
            cursor.getInt(offset + 13), // after_time
            cursor.getFloat(offset + 14), // total_price
            cursor.getFloat(offset + 15), // total_chapter
            cursor.getFloat(offset + 16), // total_down_size
            cursor.getFloat(offset + 17) // total_down_chapter
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DetailBean entity, int offset) {
        // Overwrites every field of an existing entity from the current row, in the same column
        // order as the constructor overload. This lets an object already held by the caller be
        // refreshed in place.
        entity.setId(cursor.getLong(offset + 0));
        entity.setBook_id(cursor.getInt(offset + 1));
        entity.setBook_title(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBook_intro(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBook_status(cursor.getInt(offset + 4));
        entity.setBook_image(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setShare_img(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOriginal_name(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAnnouncer(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAnnouncer_id(cursor.getInt(offset + 9));
        entity.setAnnouncer_avatar(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPlay_num(cursor.getInt(offset + 11));
        entity.setBefore_time(cursor.getInt(offset + 12));
        entity.setAfter_time(cursor.getInt(offset + 13));
        entity.setTotal_price(cursor.getFloat(offset + 14));
        entity.setTotal_chapter(cursor.getFloat(offset + 15));
        entity.setTotal_down_size(cursor.getFloat(offset + 16));
        entity.setTotal_down_chapter(cursor.getFloat(offset + 17));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DetailBean entity, long rowId) {
        // Copies the row id that SQLite reported for the insert into the entity and returns it as
        // the key. Because _id is an INTEGER PRIMARY KEY bound explicitly, this equals the id the
        // entity already had.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DetailBean entity) {
        // A null entity yields a null key. Otherwise the primitive id is boxed, so the result is
        // never null for a real entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(DetailBean entity) {
        // Throws on every call, whatever the entity holds, so callers must read the id through
        // getKey instead.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Always true, matching the setters that the in-place readEntity overload and
        // updateKeyAfterInsert call.
        return true;
    }

}
