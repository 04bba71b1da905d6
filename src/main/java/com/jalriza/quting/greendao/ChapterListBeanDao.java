/*
 * Maps ChapterListBean objects to rows of the CHAPTER_LIST_BEAN SQLite table for greenDAO's
 * AbstractDao, which calls these methods during inserts, updates and loads. createTable and
 * dropTable issue the table DDL. bindValues writes an entity's twenty fields into a prepared
 * statement using 1-based parameters, and the readEntity methods read them back from a cursor
 * using 0-based column offsets. Both sides must follow the column order defined in Properties.
 * After an insert, updateKeyAfterInsert copies the new SQLite row id into the entity.
 */
package com.jalriza.quting.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.jalriza.quting.bean.response.ChapterListBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The key type is Long, read from the _id column, which createTable declares as the table's
 * primary key.
 */
public class ChapterListBeanDao extends AbstractDao<ChapterListBean, Long> {

    /**
     * createTable and dropTable write this table name literally in their SQL, so a rename must
     * change all three places.
     */
    public static final String TABLENAME = "CHAPTER_LIST_BEAN";
    /**
     * Properties of entity ChapterListBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds its ordinal, Java type, field name, whether it is the primary key,
         * and column name. The ordinal equals the cursor offset used by readEntity and is one less
         * than the bind index in bindValues. Only Id is marked as the key, mapped to the _id
         * column.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Chapter_id = new Property(1, long.class, "chapter_id", false, "CHAPTER_ID");
        public final static Property Book_id = new Property(2, long.class, "book_id", false, "BOOK_ID");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Duration = new Property(4, int.class, "duration", false, "DURATION");
        public final static Property Read_duration = new Property(5, int.class, "read_duration", false, "READ_DURATION");
        public final static Property Play_num = new Property(6, int.class, "play_num", false, "PLAY_NUM");
        public final static Property Edit_time = new Property(7, long.class, "edit_time", false, "EDIT_TIME");
        public final static Property Is_vip = new Property(8, int.class, "is_vip", false, "IS_VIP");
        public final static Property Price = new Property(9, float.class, "price", false, "PRICE");
        public final static Property File_size = new Property(10, float.class, "file_size", false, "FILE_SIZE");
        /**
         * Boolean fields such as this one are stored in INTEGER columns as 1 or 0.
         */
        public final static Property Is_play = new Property(11, boolean.class, "is_play", false, "IS_PLAY");
        public final static Property Is_pay = new Property(12, int.class, "is_pay", false, "IS_PAY");
        public final static Property Is_check = new Property(13, boolean.class, "is_check", false, "IS_CHECK");
        /**
         * The field is_downLoad maps to the column IS_DOWN_LOAD, so queries must use the column
         * name from this Property rather than the field name.
         */
        public final static Property Is_downLoad = new Property(14, boolean.class, "is_downLoad", false, "IS_DOWN_LOAD");
        public final static Property Url = new Property(15, String.class, "url", false, "URL");
        public final static Property Sort = new Property(16, int.class, "sort", false, "SORT");
        public final static Property Path = new Property(17, String.class, "path", false, "PATH");
        /**
         * CURRENT_TIME is also an SQL keyword; createTable quotes every column name, which lets it
         * serve as a column here.
         */
        public final static Property CurrentTime = new Property(18, long.class, "currentTime", false, "CURRENT_TIME");
        public final static Property Is_new = new Property(19, int.class, "is_new", false, "IS_NEW");
    }


    public ChapterListBeanDao(DaoConfig config) {
        super(config);
    }

    /**
     * DaoSession calls this constructor, passing its own cloned config and itself as the session.
     */
    public ChapterListBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * 建表
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // Columns for primitive fields are NOT NULL, while only TITLE, URL and PATH accept NULL.
        // With ifNotExists false, the statement fails if the table already exists. AUTOINCREMENT
        // on _id makes SQLite hand out increasing row ids that are not reused after deletes.
        String sql = "CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"CHAPTER_LIST_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 0: _id
                "\"CHAPTER_ID\" INTEGER NOT NULL ," + // 1: chapter_id
                "\"BOOK_ID\" INTEGER NOT NULL ," + // 2: book_id
                "\"TITLE\" TEXT," + // 3: title
                "\"DURATION\" INTEGER NOT NULL ," + // 4: duration
                "\"READ_DURATION\" INTEGER NOT NULL ," + // 5: read_duration
                "\"PLAY_NUM\" INTEGER NOT NULL ," + // 6: play_num
                "\"EDIT_TIME\" INTEGER NOT NULL ," + // 7: edit_time
                "\"IS_VIP\" INTEGER NOT NULL ," + // 8: is_vip
                "\"PRICE\" REAL NOT NULL ," + // 9: price
                "\"FILE_SIZE\" REAL NOT NULL ," + // 10: file_size
                "\"IS_PLAY\" INTEGER NOT NULL ," + // 11: is_play
                "\"IS_PAY\" INTEGER NOT NULL ," + // 12: is_pay
                "\"IS_CHECK\" INTEGER NOT NULL ," + // 13: is_check
                "\"IS_DOWN_LOAD\" INTEGER NOT NULL ," + // 14: is_downLoad
                "\"URL\" TEXT," + // 15: url
                "\"SORT\" INTEGER NOT NULL ," + // 16: sort
                "\"PATH\" TEXT," + // 17: path
                "\"CURRENT_TIME\" INTEGER NOT NULL ," + // 18: currentTime
                "\"IS_NEW\" INTEGER NOT NULL );"; // 19: is_new
        db.execSQL(sql);
    }

    /**
     * 删除表
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there throws instead of doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAPTER_LIST_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChapterListBean entity) {
        // Clearing first resets every parameter to NULL. A null title, url or path, which is
        // skipped below, is therefore stored as NULL rather than a value left over from the
        // statement's previous use.
        stmt.clearBindings();

        // Parameter indices are 1-based. The id binds at 1 and each later field at its Properties
        // ordinal plus one; for example, is_new, ordinal 19, binds at 20.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getChapter_id());
        stmt.bindLong(3, entity.getBook_id());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
        stmt.bindLong(5, entity.getDuration());
        stmt.bindLong(6, entity.getRead_duration());
        stmt.bindLong(7, entity.getPlay_num());
        stmt.bindLong(8, entity.getEdit_time());
        stmt.bindLong(9, entity.getIs_vip());
        // The float price and file_size are widened to double to fill the REAL columns.
        stmt.bindDouble(10, entity.getPrice());
        stmt.bindDouble(11, entity.getFile_size());
        // Booleans become 1 or 0, which the readEntity methods turn back into booleans with a
        // nonzero test.
        stmt.bindLong(12, entity.getIs_play() ? 1L : 0L);
        stmt.bindLong(13, entity.getIs_pay());
        stmt.bindLong(14, entity.getIs_check() ? 1L : 0L);
        stmt.bindLong(15, entity.getIs_downLoad() ? 1l : 0l);
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(16, url);
        }
        stmt.bindLong(17, entity.getSort());
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(18, path);
        }
        stmt.bindLong(19, entity.getCurrentTime());
        stmt.bindLong(20, entity.getIs_new());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChapterListBean entity) {
        // Same binding as the DatabaseStatement overload, but for the Android SQLiteStatement
        // type. Any column change must be made in both overloads.
        stmt.clearBindings();

        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getChapter_id());
        stmt.bindLong(3, entity.getBook_id());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
        stmt.bindLong(5, entity.getDuration());
        stmt.bindLong(6, entity.getRead_duration());
        stmt.bindLong(7, entity.getPlay_num());
        stmt.bindLong(8, entity.getEdit_time());
        stmt.bindLong(9, entity.getIs_vip());
        stmt.bindDouble(10, entity.getPrice());
        stmt.bindDouble(11, entity.getFile_size());
        stmt.bindLong(12, entity.getIs_play() ? 1L : 0L);
        stmt.bindLong(13, entity.getIs_pay());
        stmt.bindLong(14, entity.getIs_check() ? 1L : 0L);
        stmt.bindLong(15, entity.getIs_downLoad() ? 1l : 0l);
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(16, url);
        }
        stmt.bindLong(17, entity.getSort());
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(18, path);
        }
        stmt.bindLong(19, entity.getCurrentTime());
        stmt.bindLong(20, entity.getIs_new());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first column of the entity's block, at offset + 0. The offset lets
        // the block start partway into a cursor that holds other columns first; at offset 5 the
        // key comes from column 5.
        return cursor.getLong(offset + 0);
    }

    @Override
    public ChapterListBean readEntity(Cursor cursor, int offset) {
        // Builds a new entity through the all-fields constructor, whose argument order must match
        // the column order. Nullable text columns are checked with isNull, so a NULL in the
        // database gives a null field.
        ChapterListBean entity = new ChapterListBean( //
                cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // chapter_id
                cursor.getLong(offset + 2), // book_id
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
                cursor.getInt(offset + 4), // duration
                cursor.getInt(offset + 5), // read_duration
                cursor.getInt(offset + 6), // play_num
                cursor.getLong(offset + 7), // edit_time
                cursor.getInt(offset + 8), // is_vip
                cursor.getFloat(offset + 9), // price
                cursor.getFloat(offset + 10), // file_size
                cursor.getShort(offset + 11) != 0, // is_play
                cursor.getInt(offset + 12), // is_pay
                cursor.getShort(offset + 13) != 0, // is_check
                cursor.getShort(offset + 14) != 0, // is_downLoad
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // url
                cursor.getInt(offset + 16), // sort
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // path
                cursor.getLong(offset + 18), // currentTime
                cursor.getInt(offset + 19) // is_new
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ChapterListBean entity, int offset) {
        // Refills an existing entity in place from the same column layout, so callers keep their
        // object reference. Every field is overwritten, including the id.
        entity.setId(cursor.getLong(offset + 0));
        entity.setChapter_id(cursor.getLong(offset + 1));
        entity.setBook_id(cursor.getLong(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDuration(cursor.getInt(offset + 4));
        entity.setRead_duration(cursor.getInt(offset + 5));
        entity.setPlay_num(cursor.getInt(offset + 6));
        entity.setEdit_time(cursor.getLong(offset + 7));
        entity.setIs_vip(cursor.getInt(offset + 8));
        entity.setPrice(cursor.getFloat(offset + 9));
        entity.setFile_size(cursor.getFloat(offset + 10));
        // The column is read as a short and any nonzero value counts as true, so a stored 2 would
        // also read back as true.
        entity.setIs_play(cursor.getShort(offset + 11) != 0);
        entity.setIs_pay(cursor.getInt(offset + 12));
        entity.setIs_check(cursor.getShort(offset + 13) != 0);
        entity.setIs_downLoad(cursor.getShort(offset + 14) != 0);
        entity.setUrl(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setSort(cursor.getInt(offset + 16));
        entity.setPath(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setCurrentTime(cursor.getLong(offset + 18));
        entity.setIs_new(cursor.getInt(offset + 19));

    }

    @Override
    protected final Long updateKeyAfterInsert(ChapterListBean entity, long rowId) {
        // SQLite's new row id becomes the entity's id, so the object can be updated or deleted by
        // key after the insert. The same value is returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ChapterListBean entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChapterListBean entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run UPDATE statements against rows of this table.
        return true;
    }
}
