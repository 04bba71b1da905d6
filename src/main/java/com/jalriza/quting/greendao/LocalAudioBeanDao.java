/*
 * greenDAO access object that maps LocalAudioBean to a twelve-column SQLite table keyed by an
 * auto-incremented Long _id. createTable and dropTable manage the schema. Both bindValues methods
 * write an entity into a prepared insert or update statement, and the two readEntity methods
 * rebuild one from a cursor row starting at a given column offset. Five things must stay in step:
 * the column order in createTable, the Properties ordinals, the bind indexes (ordinal + 1), the
 * cursor offsets and the constructor argument order. A new column therefore goes in at the same
 * position in all of them. After an insert, updateKeyAfterInsert writes the new row id back into
 * the entity.
 */
package com.jalriza.quting.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.jalriza.quting.bean.LocalAudioBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "LOCAL_AUDIO_BEAN".
*/
public class LocalAudioBeanDao extends AbstractDao<LocalAudioBean, Long> {

    public static final String TABLENAME = "LOCAL_AUDIO_BEAN";

    /**
     * Properties of entity LocalAudioBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column's ordinal, which the cursor reads use as offset; true
         * marks Id as the primary key, and the last argument is the SQL column name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Duration = new Property(2, int.class, "duration", false, "DURATION");
        public final static Property Path = new Property(3, String.class, "path", false, "PATH");
        public final static Property DownLoadPath = new Property(4, String.class, "downLoadPath", false, "DOWN_LOAD_PATH");
        public final static Property ResId = new Property(5, int.class, "resId", false, "RES_ID");
        public final static Property MimeType = new Property(6, String.class, "mimeType", false, "MIME_TYPE");
        public final static Property Size = new Property(7, String.class, "size", false, "SIZE");
        public final static Property Time = new Property(8, long.class, "time", false, "TIME");
        public final static Property IsStorage = new Property(9, boolean.class, "isStorage", false, "IS_STORAGE");
        public final static Property IsPlay = new Property(10, boolean.class, "isPlay", false, "IS_PLAY");
        public final static Property Last_read_time = new Property(11, long.class, "last_read_time", false, "LAST_READ_TIME");
    }

    public LocalAudioBeanDao(DaoConfig config) {
        super(config);
    }
    
    public LocalAudioBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this again on an existing database does nothing instead
        // of failing with an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns for primitive fields are NOT NULL, since their getters can never give null;
        // String columns and the id stay nullable, and booleans are stored as INTEGER 0 or 1.
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_AUDIO_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"DURATION\" INTEGER NOT NULL ," + // 2: duration
                "\"PATH\" TEXT," + // 3: path
                "\"DOWN_LOAD_PATH\" TEXT," + // 4: downLoadPath
                "\"RES_ID\" INTEGER NOT NULL ," + // 5: resId
                "\"MIME_TYPE\" TEXT," + // 6: mimeType
                "\"SIZE\" TEXT," + // 7: size
                "\"TIME\" INTEGER NOT NULL ," + // 8: time
                "\"IS_STORAGE\" INTEGER NOT NULL ," + // 9: isStorage
                "\"IS_PLAY\" INTEGER NOT NULL ," + // 10: isPlay
                "\"LAST_READ_TIME\" INTEGER NOT NULL );"); // 11: last_read_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL_AUDIO_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LocalAudioBean entity) {
        // The statement is reused, and null fields are skipped rather than bound, so without
        // clearing they would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so on insert the AUTOINCREMENT key gives the row a
        // fresh id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getDuration());
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(4, path);
        }
 
        String downLoadPath = entity.getDownLoadPath();
        if (downLoadPath != null) {
            stmt.bindString(5, downLoadPath);
        }
        stmt.bindLong(6, entity.getResId());
 
        String mimeType = entity.getMimeType();
        if (mimeType != null) {
            stmt.bindString(7, mimeType);
        }
 
        String size = entity.getSize();
        if (size != null) {
            stmt.bindString(8, size);
        }
        stmt.bindLong(9, entity.getTime());
        // Stored as 1 or 0 to fit the INTEGER column; the reads turn any non-zero value back into
        // true.
        stmt.bindLong(10, entity.getIsStorage() ? 1L: 0L);
        stmt.bindLong(11, entity.getIsPlay() ? 1L: 0L);
        stmt.bindLong(12, entity.getLast_read_time());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LocalAudioBean entity) {
        // Same bindings as the DatabaseStatement overload, for the SQLiteStatement type; a change
        // to one must be made in both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getDuration());
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(4, path);
        }
 
        String downLoadPath = entity.getDownLoadPath();
        if (downLoadPath != null) {
            stmt.bindString(5, downLoadPath);
        }
        stmt.bindLong(6, entity.getResId());
 
        String mimeType = entity.getMimeType();
        if (mimeType != null) {
            stmt.bindString(7, mimeType);
        }
 
        String size = entity.getSize();
        if (size != null) {
            stmt.bindString(8, size);
        }
        stmt.bindLong(9, entity.getTime());
        stmt.bindLong(10, entity.getIsStorage() ? 1L: 0L);
        stmt.bindLong(11, entity.getIsPlay() ? 1L: 0L);
        stmt.bindLong(12, entity.getLast_read_time());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset; a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public LocalAudioBean readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row, so entity column n is read at
        // offset + n, in the order of LocalAudioBean's constructor.
        LocalAudioBean entity = new LocalAudioBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.getInt(offset + 2), // duration
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // path
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // downLoadPath
            cursor.getInt(offset + 5), // resId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // mimeType
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // size
            cursor.getLong(offset + 8), // time
            cursor.getShort(offset + 9) != 0, // isStorage
            cursor.getShort(offset + 10) != 0, // isPlay
            cursor.getLong(offset + 11) // last_read_time
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LocalAudioBean entity, int offset) {
        // Fills an existing entity instead of creating one; its reads must mirror the constructor
        // version column for column.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDuration(cursor.getInt(offset + 2));
        entity.setPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDownLoadPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setResId(cursor.getInt(offset + 5));
        entity.setMimeType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSize(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTime(cursor.getLong(offset + 8));
        entity.setIsStorage(cursor.getShort(offset + 9) != 0);
        entity.setIsPlay(cursor.getShort(offset + 10) != 0);
        entity.setLast_read_time(cursor.getLong(offset + 11));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(LocalAudioBean entity, long rowId) {
        // The id SQLite assigned becomes the entity's id, so hasKey turns true afterward and later
        // updates address this row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(LocalAudioBean entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(LocalAudioBean entity) {
        // Needs a non-null entity, unlike getKey; an entity counts as stored once its id is set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows existing rows to be updated through this DAO.
        return true;
    }

}
