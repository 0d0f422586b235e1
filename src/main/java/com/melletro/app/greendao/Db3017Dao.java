/*
 * Maps Db3017 objects to and from the SQLite table "3017" through greenDAO's AbstractDao.
 * Properties gives each column's ordinal and name, and createTable and dropTable manage the
 * schema. bindValues writes an entity into statement parameters 1 to 21, while readKey and
 * readEntity read cursor columns offset+0 to offset+20 back into objects, and updateKeyAfterInsert
 * copies the generated row id into the entity. The CREATE TABLE column order, the Property
 * ordinals, the bind indices (ordinal + 1) and the cursor offsets must all agree, so adding,
 * removing or reordering a column means editing every one of them together. Apart from the Long
 * id, every field is a nullable String stored as TEXT, and a null travels both ways as SQL NULL.
 */
package com.melletro.app.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.melletro.app.bean.Db3017;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
* DAO for table "3017".
*/
public class Db3017Dao extends AbstractDao<Db3017, Long> {

    /**
     * The name starts with a digit, so the SQL strings below always wrap it in double quotes;
     * unquoted, SQLite would parse 3017 as a numeric literal rather than a table name.
     */
    public static final String TABLENAME = "3017";

    /**
     * Properties of entity Db3017.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The Property arguments are ordinal, Java type, property name, primary-key flag and
         * column name; Id is the only one flagged as key and maps to column "_id", read at cursor
         * offset+0 and bound to parameter 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Ordinals 1 to 20 follow the CREATE TABLE column order; ordinal n is read from cursor
         * column offset+n and bound to parameter n+1, so for example LicenceCode, ordinal 12,
         * binds at parameter 13.
         */
        public final static Property CategoryCd = new Property(1, String.class, "categoryCd", false, "CATEGORY_CD");
        public final static Property EndDate = new Property(2, String.class, "endDate", false, "END_DATE");
        public final static Property GrantFlag = new Property(3, String.class, "grantFlag", false, "GRANT_FLAG");
        public final static Property IndexCode = new Property(4, String.class, "indexCode", false, "INDEX_CODE");
        public final static Property IndexName = new Property(5, String.class, "indexName", false, "INDEX_NAME");
        public final static Property IssueDate = new Property(6, String.class, "issueDate", false, "ISSUE_DATE");
        public final static Property IssueDept = new Property(7, String.class, "issueDept", false, "ISSUE_DEPT");
        public final static Property LicenceAlias = new Property(8, String.class, "licenceAlias", false, "LICENCE_ALIAS");
        public final static Property LicenceArea = new Property(9, String.class, "licenceArea", false, "LICENCE_AREA");
        public final static Property LicenceAreaName = new Property(10, String.class, "licenceAreaName", false, "LICENCE_AREA_NAME");
        public final static Property LicenceAttr = new Property(11, String.class, "licenceAttr", false, "LICENCE_ATTR");
        public final static Property LicenceCode = new Property(12, String.class, "licenceCode", false, "LICENCE_CODE");
        public final static Property LicenceKind = new Property(13, String.class, "licenceKind", false, "LICENCE_KIND");
        public final static Property LicenceNumber = new Property(14, String.class, "licenceNumber", false, "LICENCE_NUMBER");
        public final static Property LicenceTitle = new Property(15, String.class, "licenceTitle", false, "LICENCE_TITLE");
        public final static Property MockCode = new Property(16, String.class, "mockCode", false, "MOCK_CODE");
        public final static Property MockName = new Property(17, String.class, "mockName", false, "MOCK_NAME");
        public final static Property ProFlag = new Property(18, String.class, "proFlag", false, "PRO_FLAG");
        /**
         * The column name SNAPHOT_FLAG must match the createTable text letter for letter, or
         * queries built from this Property would name a column that does not exist.
         */
        public final static Property SnaphotFlag = new Property(19, String.class, "snaphotFlag", false, "SNAPHOT_FLAG");
        public final static Property StartDate = new Property(20, String.class, "startDate", false, "START_DATE");
    };


    /**
     * Passes the config straight to AbstractDao without a session.
     */
    public Db3017Dao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the single-argument constructor, but also hands the DaoSession to AbstractDao.
     */
    public Db3017Dao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this against an existing table does nothing; with false,
        // SQLite raises an error if the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring _id as INTEGER PRIMARY KEY makes it an alias of SQLite's rowid, and
        // AUTOINCREMENT stops ids of deleted rows from being handed out again; every other column
        // is TEXT without NOT NULL, so each accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"3017\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE ," + // 0: id
                "\"CATEGORY_CD\" TEXT," + // 1: categoryCd
                "\"END_DATE\" TEXT," + // 2: endDate
                "\"GRANT_FLAG\" TEXT," + // 3: grantFlag
                "\"INDEX_CODE\" TEXT," + // 4: indexCode
                "\"INDEX_NAME\" TEXT," + // 5: indexName
                "\"ISSUE_DATE\" TEXT," + // 6: issueDate
                "\"ISSUE_DEPT\" TEXT," + // 7: issueDept
                "\"LICENCE_ALIAS\" TEXT," + // 8: licenceAlias
                "\"LICENCE_AREA\" TEXT," + // 9: licenceArea
                "\"LICENCE_AREA_NAME\" TEXT," + // 10: licenceAreaName
                "\"LICENCE_ATTR\" TEXT," + // 11: licenceAttr
                "\"LICENCE_CODE\" TEXT," + // 12: licenceCode
                "\"LICENCE_KIND\" TEXT," + // 13: licenceKind
                "\"LICENCE_NUMBER\" TEXT," + // 14: licenceNumber
                "\"LICENCE_TITLE\" TEXT," + // 15: licenceTitle
                "\"MOCK_CODE\" TEXT," + // 16: mockCode
                "\"MOCK_NAME\" TEXT," + // 17: mockName
                "\"PRO_FLAG\" TEXT," + // 18: proFlag
                "\"SNAPHOT_FLAG\" TEXT," + // 19: snaphotFlag
                "\"START_DATE\" TEXT);"); // 20: startDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table is a SQLite error; dropTable(db, true)
        // runs DROP TABLE IF EXISTS "3017" and succeeds either way.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"3017\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Db3017 entity) {
        // The statement may be reused for many entities, and a null field skips its bind below, so
        // without clearing first a slot would keep the previous entity's value instead of becoming
        // NULL.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 as NULL; binding NULL to an INTEGER PRIMARY KEY column on
        // insert makes SQLite choose the next row id itself.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Each field follows the same pattern: a non-null value is bound at its ordinal + 1, and a
        // null one is left unbound, so the clear above turns it into NULL; a null categoryCd, for
        // example, stores NULL in CATEGORY_CD.
        String categoryCd = entity.getCategoryCd();
        if (categoryCd != null) {
            stmt.bindString(2, categoryCd);
        }
 
        String endDate = entity.getEndDate();
        if (endDate != null) {
            stmt.bindString(3, endDate);
        }
 
        String grantFlag = entity.getGrantFlag();
        if (grantFlag != null) {
            stmt.bindString(4, grantFlag);
        }
 
        String indexCode = entity.getIndexCode();
        if (indexCode != null) {
            stmt.bindString(5, indexCode);
        }
 
        String indexName = entity.getIndexName();
        if (indexName != null) {
            stmt.bindString(6, indexName);
        }
 
        String issueDate = entity.getIssueDate();
        if (issueDate != null) {
            stmt.bindString(7, issueDate);
        }
 
        String issueDept = entity.getIssueDept();
        if (issueDept != null) {
            stmt.bindString(8, issueDept);
        }
 
        String licenceAlias = entity.getLicenceAlias();
        if (licenceAlias != null) {
            stmt.bindString(9, licenceAlias);
        }
 
        String licenceArea = entity.getLicenceArea();
        if (licenceArea != null) {
            stmt.bindString(10, licenceArea);
        }
 
        String licenceAreaName = entity.getLicenceAreaName();
        if (licenceAreaName != null) {
            stmt.bindString(11, licenceAreaName);
        }
 
        String licenceAttr = entity.getLicenceAttr();
        if (licenceAttr != null) {
            stmt.bindString(12, licenceAttr);
        }
 
        String licenceCode = entity.getLicenceCode();
        if (licenceCode != null) {
            stmt.bindString(13, licenceCode);
        }
 
        String licenceKind = entity.getLicenceKind();
        if (licenceKind != null) {
            stmt.bindString(14, licenceKind);
        }
 
        String licenceNumber = entity.getLicenceNumber();
        if (licenceNumber != null) {
            stmt.bindString(15, licenceNumber);
        }
 
        String licenceTitle = entity.getLicenceTitle();
        if (licenceTitle != null) {
            stmt.bindString(16, licenceTitle);
        }
 
        String mockCode = entity.getMockCode();
        if (mockCode != null) {
            stmt.bindString(17, mockCode);
        }
 
        String mockName = entity.getMockName();
        if (mockName != null) {
            stmt.bindString(18, mockName);
        }
 
        String proFlag = entity.getProFlag();
        if (proFlag != null) {
            stmt.bindString(19, proFlag);
        }
 
        String snaphotFlag = entity.getSnaphotFlag();
        if (snaphotFlag != null) {
            stmt.bindString(20, snaphotFlag);
        }
 
        String startDate = entity.getStartDate();
        if (startDate != null) {
            // Parameter 21 is the last one, matching startDate's ordinal 20 and the twenty-first
            // column in createTable.
            stmt.bindString(21, startDate);
        }
    }

    /**
     * Performs the same binding as the DatabaseStatement overload, but on Android's
     * SQLiteStatement; the two bodies must be changed in step when columns change, or the two
     * statement paths would write different rows.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Db3017 entity) {
        // Cleared for the same reason as the other overload: a skipped null must not inherit an
        // earlier entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String categoryCd = entity.getCategoryCd();
        if (categoryCd != null) {
            stmt.bindString(2, categoryCd);
        }
 
        String endDate = entity.getEndDate();
        if (endDate != null) {
            stmt.bindString(3, endDate);
        }
 
        String grantFlag = entity.getGrantFlag();
        if (grantFlag != null) {
            stmt.bindString(4, grantFlag);
        }
 
        String indexCode = entity.getIndexCode();
        if (indexCode != null) {
            stmt.bindString(5, indexCode);
        }
 
        String indexName = entity.getIndexName();
        if (indexName != null) {
            stmt.bindString(6, indexName);
        }
 
        String issueDate = entity.getIssueDate();
        if (issueDate != null) {
            stmt.bindString(7, issueDate);
        }
 
        String issueDept = entity.getIssueDept();
        if (issueDept != null) {
            stmt.bindString(8, issueDept);
        }
 
        String licenceAlias = entity.getLicenceAlias();
        if (licenceAlias != null) {
            stmt.bindString(9, licenceAlias);
        }
 
        String licenceArea = entity.getLicenceArea();
        if (licenceArea != null) {
            stmt.bindString(10, licenceArea);
        }
 
        String licenceAreaName = entity.getLicenceAreaName();
        if (licenceAreaName != null) {
            stmt.bindString(11, licenceAreaName);
        }
 
        String licenceAttr = entity.getLicenceAttr();
        if (licenceAttr != null) {
            stmt.bindString(12, licenceAttr);
        }
 
        String licenceCode = entity.getLicenceCode();
        if (licenceCode != null) {
            stmt.bindString(13, licenceCode);
        }
 
        String licenceKind = entity.getLicenceKind();
        if (licenceKind != null) {
            stmt.bindString(14, licenceKind);
        }
 
        String licenceNumber = entity.getLicenceNumber();
        if (licenceNumber != null) {
            stmt.bindString(15, licenceNumber);
        }
 
        String licenceTitle = entity.getLicenceTitle();
        if (licenceTitle != null) {
            stmt.bindString(16, licenceTitle);
        }
 
        String mockCode = entity.getMockCode();
        if (mockCode != null) {
            stmt.bindString(17, mockCode);
        }
 
        String mockName = entity.getMockName();
        if (mockName != null) {
            stmt.bindString(18, mockName);
        }
 
        String proFlag = entity.getProFlag();
        if (proFlag != null) {
            stmt.bindString(19, proFlag);
        }
 
        String snaphotFlag = entity.getSnaphotFlag();
        if (snaphotFlag != null) {
            stmt.bindString(20, snaphotFlag);
        }
 
        String startDate = entity.getStartDate();
        if (startDate != null) {
            stmt.bindString(21, startDate);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this table's columns begin, and the id sits at its
        // start; checking isNull first keeps a NULL key as null rather than relying on what
        // getLong returns for a NULL column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Db3017 readEntity(Cursor cursor, int offset) {
        // The arguments are passed in ordinal order, each shifted by offset; with offset 5, for
        // example, id comes from column 5 and startDate from column 25.
        Db3017 entity = new Db3017(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // categoryCd
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // endDate
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // grantFlag
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // indexCode
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // indexName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // issueDate
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // issueDept
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // licenceAlias
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // licenceArea
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // licenceAreaName
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // licenceAttr
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // licenceCode
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // licenceKind
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // licenceNumber
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // licenceTitle
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // mockCode
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // mockName
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // proFlag
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // snaphotFlag
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20) // startDate
        );
        // Each field is null exactly where its column held SQL NULL, so the object mirrors the
        // stored row.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Db3017 entity, int offset) {
        // Overwrites every field of an existing object, including setting a field to null when its
        // column is NULL, so no value from the object's earlier state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCategoryCd(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEndDate(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGrantFlag(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIndexCode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIndexName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIssueDate(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIssueDept(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLicenceAlias(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLicenceArea(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLicenceAreaName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLicenceAttr(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLicenceCode(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setLicenceKind(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setLicenceNumber(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setLicenceTitle(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setMockCode(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setMockName(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setProFlag(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setSnaphotFlag(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setStartDate(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Db3017 entity, long rowId) {
        // rowId is the row id SQLite assigned on insert; because _id aliases the row id, it equals
        // the stored key, so an insert returning 42 leaves the entity's id at 42 and returns 42 as
        // its key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Db3017 entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Db3017 entity) {
        // An entity whose id was never set, such as one not yet inserted, reports false; once
        // inserted, updateKeyAfterInsert has set the id, so it reports true.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true marks rows of this table as updatable through AbstractDao's update
        // operations, which rely on the bindValues methods above.
        return true;
    }
    
}
