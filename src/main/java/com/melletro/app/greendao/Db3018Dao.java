/*
 * Maps Db3018 entities to and from rows of the SQLite table "3018" through greenDAO, keyed by a
 * nullable Long id. The Properties ordinals, the column order in createTable, the 1-based
 * positions in both bindValues overloads and the cursor offsets in readEntity all describe the
 * same 24-column layout, so a column at ordinal n is read at offset + n and bound at position n +
 * 1. A write binds the entity's non-null fields into a statement and leaves null fields unbound.
 * When the id was null, updateKeyAfterInsert copies the rowid SQLite assigned back into the
 * entity.
 */
package com.melletro.app.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.melletro.app.bean.Db3018;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Fixes the key type to Long, which matches the single INTEGER primary key column "_id" that
 * readKey, getKey and updateKeyAfterInsert all work with.
 */
public class Db3018Dao extends AbstractDao<Db3018, Long> {

    /**
     * The table name is all digits, so every SQL string here wraps it in double quotes; unquoted,
     * SQLite would not read it as a table name. createTable and dropTable repeat the quoted
     * literal instead of using this constant, so a rename must change all three places.
     */
    public static final String TABLENAME = "3018";

    /**
     * Each Property's first argument is its ordinal, which is the column's offset in a row read by
     * readEntity; the statement parameter is one higher. For example, SearchKey has ordinal 15, so
     * it is read from cursor column offset + 15 and bound at position 16.
     */
    public static class Properties {
        /**
         * Id is the only property flagged as primary key, and it maps to the column "_id" rather
         * than an upper-cased field name like the others.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IconH = new Property(1, String.class, "iconH", false, "ICON_H");
        public final static Property IconM = new Property(2, String.class, "iconM", false, "ICON_M");
        public final static Property IconS = new Property(3, String.class, "iconS", false, "ICON_S");
        public final static Property ImageH = new Property(4, String.class, "imageH", false, "IMAGE_H");
        public final static Property ImageM = new Property(5, String.class, "imageM", false, "IMAGE_M");
        public final static Property ImageS = new Property(6, String.class, "imageS", false, "IMAGE_S");
        public final static Property IndexCode = new Property(7, String.class, "indexCode", false, "INDEX_CODE");
        public final static Property IndexName = new Property(8, String.class, "indexName", false, "INDEX_NAME");
        public final static Property LicenceNums = new Property(9, String.class, "licenceNums", false, "LICENCE_NUMS");
        public final static Property MockAlias = new Property(10, String.class, "mockAlias", false, "MOCK_ALIAS");
        public final static Property MockAttr = new Property(11, String.class, "mockAttr", false, "MOCK_ATTR");
        public final static Property MockCode = new Property(12, String.class, "mockCode", false, "MOCK_CODE");
        public final static Property MockDesc = new Property(13, String.class, "mockDesc", false, "MOCK_DESC");
        public final static Property MockName = new Property(14, String.class, "mockName", false, "MOCK_NAME");
        public final static Property SearchKey = new Property(15, String.class, "searchKey", false, "SEARCH_KEY");
        public final static Property ThumbH = new Property(16, String.class, "thumbH", false, "THUMB_H");
        public final static Property ThumbM = new Property(17, String.class, "thumbM", false, "THUMB_M");
        public final static Property ThumbS = new Property(18, String.class, "thumbS", false, "THUMB_S");
        public final static Property CategoryCd = new Property(19, String.class, "categoryCd", false, "CATEGORY_CD");
        public final static Property ProFlag = new Property(20, String.class, "proFlag", false, "PRO_FLAG");
        public final static Property GivenFlag = new Property(21, String.class, "givenFlag", false, "GIVEN_FLAG");
        public final static Property GrantFlag = new Property(22, String.class, "grantFlag", false, "GRANT_FLAG");
        public final static Property HistoryFlag = new Property(23, String.class, "historyFlag", false, "HISTORY_FLAG");
    }


    /**
     * Builds the DAO without a session, so it is given only the table configuration.
     */
    public Db3018Dao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Session-aware variant, passing the DaoSession that owns this DAO on to AbstractDao together
     * with the configuration.
     */
    public Db3018Dao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists is a no-op; with false,
        // SQLite reports an error for an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals exactly, since reads go by
        // position. The id column uses AUTOINCREMENT, so SQLite never hands out an id again once
        // it has been used, even after that row is deleted. Every other column is
        // untyped-constraint TEXT and may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"3018\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE ," + // 0: id
                "\"ICON_H\" TEXT," + // 1: iconH
                "\"ICON_M\" TEXT," + // 2: iconM
                "\"ICON_S\" TEXT," + // 3: iconS
                "\"IMAGE_H\" TEXT," + // 4: imageH
                "\"IMAGE_M\" TEXT," + // 5: imageM
                "\"IMAGE_S\" TEXT," + // 6: imageS
                "\"INDEX_CODE\" TEXT," + // 7: indexCode
                "\"INDEX_NAME\" TEXT," + // 8: indexName
                "\"LICENCE_NUMS\" TEXT," + // 9: licenceNums
                "\"MOCK_ALIAS\" TEXT," + // 10: mockAlias
                "\"MOCK_ATTR\" TEXT," + // 11: mockAttr
                "\"MOCK_CODE\" TEXT," + // 12: mockCode
                "\"MOCK_DESC\" TEXT," + // 13: mockDesc
                "\"MOCK_NAME\" TEXT," + // 14: mockName
                "\"SEARCH_KEY\" TEXT," + // 15: searchKey
                "\"THUMB_H\" TEXT," + // 16: thumbH
                "\"THUMB_M\" TEXT," + // 17: thumbM
                "\"THUMB_S\" TEXT," + // 18: thumbS
                "\"CATEGORY_CD\" TEXT," + // 19: categoryCd
                "\"PRO_FLAG\" TEXT," + // 20: proFlag
                "\"GIVEN_FLAG\" TEXT," + // 21: givenFlag
                "\"GRANT_FLAG\" TEXT," + // 22: grantFlag
                "\"HISTORY_FLAG\" TEXT);"); // 23: historyFlag
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table fails instead of being ignored. Like
        // createTable, this uses the quoted literal name.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"3018\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Db3018 entity) {
        // Statements can be reused across entities, so old bindings are cleared first. Without
        // this, a null field would not be bound and would keep the previous entity's value instead
        // of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound and is written as NULL. On insert, SQLite then picks a new
        // rowid, which updateKeyAfterInsert later copies into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String iconH = entity.getIconH();
        if (iconH != null) {
            // Each string follows the same pattern: bind at ordinal + 1 when non-null and skip it
            // otherwise. iconH has ordinal 1, so it goes to position 2.
            stmt.bindString(2, iconH);
        }
 
        String iconM = entity.getIconM();
        if (iconM != null) {
            stmt.bindString(3, iconM);
        }
 
        String iconS = entity.getIconS();
        if (iconS != null) {
            stmt.bindString(4, iconS);
        }
 
        String imageH = entity.getImageH();
        if (imageH != null) {
            stmt.bindString(5, imageH);
        }
 
        String imageM = entity.getImageM();
        if (imageM != null) {
            stmt.bindString(6, imageM);
        }
 
        String imageS = entity.getImageS();
        if (imageS != null) {
            stmt.bindString(7, imageS);
        }
 
        String indexCode = entity.getIndexCode();
        if (indexCode != null) {
            stmt.bindString(8, indexCode);
        }
 
        String indexName = entity.getIndexName();
        if (indexName != null) {
            stmt.bindString(9, indexName);
        }
 
        String licenceNums = entity.getLicenceNums();
        if (licenceNums != null) {
            stmt.bindString(10, licenceNums);
        }
 
        String mockAlias = entity.getMockAlias();
        if (mockAlias != null) {
            stmt.bindString(11, mockAlias);
        }
 
        String mockAttr = entity.getMockAttr();
        if (mockAttr != null) {
            stmt.bindString(12, mockAttr);
        }
 
        String mockCode = entity.getMockCode();
        if (mockCode != null) {
            stmt.bindString(13, mockCode);
        }
 
        String mockDesc = entity.getMockDesc();
        if (mockDesc != null) {
            stmt.bindString(14, mockDesc);
        }
 
        String mockName = entity.getMockName();
        if (mockName != null) {
            stmt.bindString(15, mockName);
        }
 
        // searchKey, ordinal 15, binds at position 16. This position must stay in step with the
        // SEARCH_KEY column in createTable.
        String searchKey = entity.getSearchKey();
        if (searchKey != null) {
            stmt.bindString(16, searchKey);
        }
 
        String thumbH = entity.getThumbH();
        if (thumbH != null) {
            stmt.bindString(17, thumbH);
        }
 
        String thumbM = entity.getThumbM();
        if (thumbM != null) {
            stmt.bindString(18, thumbM);
        }
 
        String thumbS = entity.getThumbS();
        if (thumbS != null) {
            stmt.bindString(19, thumbS);
        }
 
        String categoryCd = entity.getCategoryCd();
        if (categoryCd != null) {
            stmt.bindString(20, categoryCd);
        }
 
        String proFlag = entity.getProFlag();
        if (proFlag != null) {
            stmt.bindString(21, proFlag);
        }
 
        String givenFlag = entity.getGivenFlag();
        if (givenFlag != null) {
            stmt.bindString(22, givenFlag);
        }
 
        String grantFlag = entity.getGrantFlag();
        if (grantFlag != null) {
            stmt.bindString(23, grantFlag);
        }
 
        String historyFlag = entity.getHistoryFlag();
        if (historyFlag != null) {
            // historyFlag is the last column, so position 24 is the highest parameter, matching
            // the 24 columns created.
            stmt.bindString(24, historyFlag);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, written against Android's SQLiteStatement
     * directly. The two must be kept identical, or writes would differ depending on which
     * statement type is used.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Db3018 entity) {
        // Cleared for the same reason as in the other overload: a reused statement would otherwise
        // carry stale values into unbound null fields.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String iconH = entity.getIconH();
        if (iconH != null) {
            stmt.bindString(2, iconH);
        }
 
        String iconM = entity.getIconM();
        if (iconM != null) {
            stmt.bindString(3, iconM);
        }
 
        String iconS = entity.getIconS();
        if (iconS != null) {
            stmt.bindString(4, iconS);
        }
 
        String imageH = entity.getImageH();
        if (imageH != null) {
            stmt.bindString(5, imageH);
        }
 
        String imageM = entity.getImageM();
        if (imageM != null) {
            stmt.bindString(6, imageM);
        }
 
        String imageS = entity.getImageS();
        if (imageS != null) {
            stmt.bindString(7, imageS);
        }
 
        String indexCode = entity.getIndexCode();
        if (indexCode != null) {
            stmt.bindString(8, indexCode);
        }
 
        String indexName = entity.getIndexName();
        if (indexName != null) {
            stmt.bindString(9, indexName);
        }
 
        String licenceNums = entity.getLicenceNums();
        if (licenceNums != null) {
            stmt.bindString(10, licenceNums);
        }
 
        String mockAlias = entity.getMockAlias();
        if (mockAlias != null) {
            stmt.bindString(11, mockAlias);
        }
 
        String mockAttr = entity.getMockAttr();
        if (mockAttr != null) {
            stmt.bindString(12, mockAttr);
        }
 
        String mockCode = entity.getMockCode();
        if (mockCode != null) {
            stmt.bindString(13, mockCode);
        }
 
        String mockDesc = entity.getMockDesc();
        if (mockDesc != null) {
            stmt.bindString(14, mockDesc);
        }
 
        String mockName = entity.getMockName();
        if (mockName != null) {
            stmt.bindString(15, mockName);
        }
 
        String searchKey = entity.getSearchKey();
        if (searchKey != null) {
            stmt.bindString(16, searchKey);
        }
 
        String thumbH = entity.getThumbH();
        if (thumbH != null) {
            stmt.bindString(17, thumbH);
        }
 
        String thumbM = entity.getThumbM();
        if (thumbM != null) {
            stmt.bindString(18, thumbM);
        }
 
        String thumbS = entity.getThumbS();
        if (thumbS != null) {
            stmt.bindString(19, thumbS);
        }
 
        String categoryCd = entity.getCategoryCd();
        if (categoryCd != null) {
            stmt.bindString(20, categoryCd);
        }
 
        String proFlag = entity.getProFlag();
        if (proFlag != null) {
            stmt.bindString(21, proFlag);
        }
 
        String givenFlag = entity.getGivenFlag();
        if (givenFlag != null) {
            stmt.bindString(22, givenFlag);
        }
 
        String grantFlag = entity.getGrantFlag();
        if (grantFlag != null) {
            stmt.bindString(23, grantFlag);
        }
 
        String historyFlag = entity.getHistoryFlag();
        if (historyFlag != null) {
            stmt.bindString(24, historyFlag);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first column of this entity's block in the row, so it is read at
        // offset + 0. Checking isNull first returns null for a missing id instead of relying on
        // getLong's result for a NULL column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Db3018 readEntity(Cursor cursor, int offset) {
        // The offset lets this entity's columns start partway through a wider result row. Every
        // column is checked with isNull before it is read, so NULL columns become null fields
        // rather than getLong or getString results. The constructor arguments must follow the
        // Property ordinal order.
        Db3018 entity = new Db3018(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // iconH
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // iconM
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // iconS
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // imageH
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // imageM
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // imageS
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // indexCode
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // indexName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // licenceNums
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // mockAlias
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // mockAttr
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // mockCode
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // mockDesc
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // mockName
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // searchKey
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // thumbH
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // thumbM
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // thumbS
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // categoryCd
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // proFlag
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // givenFlag
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // grantFlag
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23) // historyFlag
        );
        // The returned entity is a new instance built only from the cursor. Rows that are NULL in
        // every column produce an entity whose fields are all null.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Db3018 entity, int offset) {
        // Overwrites every field of an existing entity from the row, including setting fields to
        // null where the column is NULL. Fields that are not reread therefore never keep old
        // values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIconH(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIconM(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIconS(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImageH(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImageM(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImageS(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIndexCode(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIndexName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLicenceNums(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMockAlias(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMockAttr(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMockCode(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setMockDesc(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setMockName(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setSearchKey(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setThumbH(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setThumbM(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setThumbS(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setCategoryCd(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setProFlag(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setGivenFlag(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setGrantFlag(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        // historyFlag at offset + 23 is the last column of the block, so the block spans offsets
        // offset to offset + 23.
        entity.setHistoryFlag(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Db3018 entity, long rowId) {
        // rowId is the value SQLite produced for the insert. Storing it makes later getKey and
        // hasKey calls on the same instance see the new id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Db3018 entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Db3018 entity) {
        // Unlike getKey, this reads entity.getId() directly, so the entity must be non-null. The
        // result is true once an id was supplied or set by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets this DAO change existing rows in place, reusing bindValues for the
        // column values.
        return true;
    }
    
}
