/*
 * Builds the database for schema version 1, which holds four tables: CardInfoBean, Db3017, Db3018
 * and Db3025. createAllTables and dropAllTables run each DAO's static DDL in the same order.
 * OpenHelper creates every table when the database is first made. DevOpenHelper handles a version
 * change by dropping and recreating all tables, so stored rows are lost. A DaoMaster registers the
 * four DAO classes and hands their configs to each new DaoSession.
 */
package com.melletro.app.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * The open helpers pass this to Android, which calls onCreate for a new database and onUpgrade
     * when the stored version is lower.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        CardInfoBeanDao.createTable(db, ifNotExists);
        Db3017Dao.createTable(db, ifNotExists);
        Db3018Dao.createTable(db, ifNotExists);
        Db3025Dao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        CardInfoBeanDao.dropTable(db, ifExists);
        Db3017Dao.dropTable(db, ifExists);
        Db3018Dao.dropTable(db, ifExists);
        Db3025Dao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists is false because onCreate runs only on a database with no tables yet.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all tables on upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Drops with ifExists true so a partly built schema does not fail, then recreates
            // every table empty; all data in the four tables is discarded.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * Registering each DAO class fills daoConfigMap, which newSession relies on to hold configs
     * for all four DAOs.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(CardInfoBeanDao.class);
        registerDaoClass(Db3017Dao.class);
        registerDaoClass(Db3018Dao.class);
        registerDaoClass(Db3025Dao.class);
    }

    public DaoSession newSession() {
        // The default Session scope caches loaded entities by key for this session only.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * 获取 可读可写的DaoSesstion
     * 可对数据进行增改查等操作
     */
    public static DaoSession newDevSession(Context context, String name){
        // Each call makes a new helper and a new writable connection, so callers should keep the
        // returned session instead of calling this repeatedly.
        DaoMaster.DevOpenHelper devOpenHelper=new DaoMaster.DevOpenHelper(context,name);//数据库名称
        Database db=devOpenHelper.getWritableDb();
        DaoSession daoSession= new DaoMaster(db).newSession();
        return daoSession;
    }
}
