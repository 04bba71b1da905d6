/*
 * Registers the four DAO classes for schema version 20 and creates, drops and opens the database
 * for them. createAllTables and dropAllTables run each DAO's DDL in a fixed order. The constructor
 * registers each DAO class so that newSession can pass their configs to a DaoSession. On first
 * creation the open helpers call createAllTables, and DevOpenHelper answers an upgrade by dropping
 * every table and recreating it, which discards the stored rows.
 */
package com.jalriza.quting.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * The number 20 is also written literally in the DaoMaster constructor, the OpenHelper
     * constructors and the log text, so raising the version means changing every one of them.
     */
    public static final int SCHEMA_VERSION = 20;
    public static void createAllTables(Database db, boolean ifNotExists) {
        DetailBeanDao.createTable(db, ifNotExists);
        HisToryItemDao.createTable(db, ifNotExists);
        LocalAudioBeanDao.createTable(db, ifNotExists);
        ChapterListBeanDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        DetailBeanDao.dropTable(db, ifExists);
        HisToryItemDao.dropTable(db, ifExists);
        LocalAudioBeanDao.dropTable(db, ifExists);
        ChapterListBeanDao.dropTable(db, ifExists);
    }

    /**
     * Opens or creates the named database for writing through DevOpenHelper and returns a session
     * with a session identity scope. Opening a database stored at a lower version wipes its
     * tables.
     */
    public static DaoSession newDevSession(Context context, String name) {
        Database db = new DaoMaster.DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, 20);
        this.registerDaoClass(DetailBeanDao.class);
        this.registerDaoClass(HisToryItemDao.class);
        this.registerDaoClass(LocalAudioBeanDao.class);
        this.registerDaoClass(ChapterListBeanDao.class);
    }

    public DaoSession newSession() {
        // In the default session scope, loading the same key twice returns the same object until
        // the session is cleared.
        return new DaoSession(this.db, IdentityScopeType.Session, this.daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(this.db, type, this.daoConfigMap);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, 20);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, 20);
        }

        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version 20");
            DaoMaster.createAllTables(db, false);
        }
    }

    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            DaoMaster.dropAllTables(db, true);
            // Recreating right after the drop leaves empty tables at the new version; no rows are
            // migrated.
            this.onCreate(db);
        }
    }
}
