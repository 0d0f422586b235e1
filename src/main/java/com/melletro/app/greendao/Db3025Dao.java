/*
 * Maps Db3025 entities to and from rows of the SQLite table "3025" through greenDAO's AbstractDao,
 * keyed by a Long row id. createTable and dropTable manage the schema. The two bindValues
 * overloads write an entity's fields into a prepared statement, and the two readEntity methods
 * rebuild fields from a cursor row. Nested beans and lists are stored as TEXT by the converter
 * fields, which encode on write and decode on read. Column order is shared by the Properties
 * ordinals, the CREATE TABLE statement, the bind indexes (ordinal plus one) and the cursor
 * offsets, so all four must change together.
 */
package com.melletro.app.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.melletro.app.bean.Db3025;
import com.melletro.app.bean.converter.AccountBean_Converter;
import com.melletro.app.bean.converter.AreaBean_Converter;
import com.melletro.app.bean.converter.AttributeBean_Converter;
import com.melletro.app.bean.converter.CopyBean_Converter;
import com.melletro.app.bean.converter.FileBean_Converter;
import com.melletro.app.bean.converter.GivenBean_Converter;
import com.melletro.app.bean.converter.GrantBean_Converter;
import com.melletro.app.bean.converter.HolderBean_Converter;
import com.melletro.app.bean.converter.IssueDeptBean_Converter;
import com.melletro.app.bean.converter.MembersBean_Converter;
import com.melletro.app.bean.converter.MockBean_Converter;
import com.melletro.app.bean.converter.StringConverter;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "3025".
 */
public class Db3025Dao extends AbstractDao<Db3025, Long> {

    /**
     * The name starts with a digit, so both createTable and dropTable wrap it in double quotes,
     * because an unquoted SQL identifier may not begin with a digit.
     */
    public static final String TABLENAME = "3025";

    /**
     * Properties of entity Db3025.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, entity field name, primary-key flag and
         * column name. The ordinal is the cursor offset used by readEntity and one less than the
         * bind index used by bindValues; for example, Id is ordinal 0, read at offset + 0 and
         * bound at index 1. Only Id is flagged as primary key, and it maps to "_id" rather than an
         * upper-cased name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Converted fields such as account are declared with String.class because the Property
         * describes the stored TEXT value, not the bean it decodes into, so values in query
         * conditions on these columns are matched against the stored string.
         */
        public final static Property Account = new Property(1, String.class, "account", false, "ACCOUNT");
        public final static Property Area = new Property(2, String.class, "area", false, "AREA");
        public final static Property Attribute = new Property(3, String.class, "attribute", false, "ATTRIBUTE");
        /**
         * dumpFiles and the other fields whose entity type is String are stored as-is with no
         * converter.
         */
        public final static Property DumpFiles = new Property(4, String.class, "dumpFiles", false, "DUMP_FILES");
        public final static Property StartDate = new Property(5, String.class, "startDate", false, "START_DATE");
        public final static Property EndDate = new Property(6, String.class, "endDate", false, "END_DATE");
        public final static Property File = new Property(7, String.class, "file", false, "FILE");
        public final static Property Given = new Property(8, String.class, "given", false, "GIVEN");
        public final static Property Grant = new Property(9, String.class, "grant", false, "GRANT");
        public final static Property Holder = new Property(10, String.class, "holder", false, "HOLDER");
        public final static Property IssueDate = new Property(11, String.class, "issueDate", false, "ISSUE_DATE");
        public final static Property IssueDept = new Property(12, String.class, "issueDept", false, "ISSUE_DEPT");
        public final static Property LicenceAlias = new Property(13, String.class, "licenceAlias", false, "LICENCE_ALIAS");
        public final static Property LicenceCode = new Property(14, String.class, "licenceCode", false, "LICENCE_CODE");
        public final static Property LicenceNumber = new Property(15, String.class, "licenceNumber", false, "LICENCE_NUMBER");
        public final static Property LicenceTitle = new Property(16, String.class, "licenceTitle", false, "LICENCE_TITLE");
        public final static Property Mock = new Property(17, String.class, "mock", false, "MOCK");
        public final static Property Members = new Property(18, String.class, "members", false, "MEMBERS");
        /**
         * pictures is a List<String> in the entity but, like the bean columns, occupies a single
         * TEXT column.
         */
        public final static Property Pictures = new Property(19, String.class, "pictures", false, "PICTURES");
        public final static Property Copy = new Property(20, String.class, "copy", false, "COPY");
        public final static Property CategoryCd = new Property(21, String.class, "categoryCd", false, "CATEGORY_CD");
        public final static Property ProFlag = new Property(22, String.class, "proFlag", false, "PRO_FLAG");
        public final static Property GivenFlag = new Property(23, String.class, "givenFlag", false, "GIVEN_FLAG");
        public final static Property GrantFlag = new Property(24, String.class, "grantFlag", false, "GRANT_FLAG");
        public final static Property HistoryFlag = new Property(25, String.class, "historyFlag", false, "HISTORY_FLAG");
        /**
         * licenceKind is the only primitive field, and its column is INTEGER NOT NULL, which is
         * why bindValues always binds it and readEntity reads it without a null check.
         */
        public final static Property LicenceKind = new Property(26, int.class, "licenceKind", false, "LICENCE_KIND");
    }

    /**
     * There is one converter per structured column, created with the DAO and used in both
     * directions: convertToDatabaseValue in bindValues and convertToEntityProperty in readEntity.
     * A value read back equals the one written only if each converter's two methods are inverses.
     */
    private final AccountBean_Converter accountConverter = new AccountBean_Converter();
    private final AreaBean_Converter areaConverter = new AreaBean_Converter();
    private final AttributeBean_Converter attributeConverter = new AttributeBean_Converter();
    private final FileBean_Converter fileConverter = new FileBean_Converter();
    private final GivenBean_Converter givenConverter = new GivenBean_Converter();
    private final GrantBean_Converter grantConverter = new GrantBean_Converter();
    private final HolderBean_Converter holderConverter = new HolderBean_Converter();
    private final IssueDeptBean_Converter issueDeptConverter = new IssueDeptBean_Converter();
    private final MockBean_Converter mockConverter = new MockBean_Converter();
    private final MembersBean_Converter membersConverter = new MembersBean_Converter();
    /**
     * pictures uses the general StringConverter because the field is a plain List<String>, not one
     * of Db3025's nested bean types.
     */
    private final StringConverter picturesConverter = new StringConverter();
    private final CopyBean_Converter copyConverter = new CopyBean_Converter();

    /**
     * Builds the DAO from a DaoConfig alone, passing no DaoSession to the base class.
     */
    public Db3025Dao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Variant that also hands the owning DaoSession to AbstractDao.
     */
    public Db3025Dao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // a database that already has the table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so it aliases SQLite's rowid, and AUTOINCREMENT keeps SQLite
        // from reusing ids of deleted rows. Every other column except LICENCE_KIND is nullable
        // TEXT, so a null entity field is stored as SQL NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"3025\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE ," + // 0: id
                "\"ACCOUNT\" TEXT," + // 1: account
                "\"AREA\" TEXT," + // 2: area
                "\"ATTRIBUTE\" TEXT," + // 3: attribute
                "\"DUMP_FILES\" TEXT," + // 4: dumpFiles
                "\"START_DATE\" TEXT," + // 5: startDate
                "\"END_DATE\" TEXT," + // 6: endDate
                "\"FILE\" TEXT," + // 7: file
                "\"GIVEN\" TEXT," + // 8: given
                "\"GRANT\" TEXT," + // 9: grant
                "\"HOLDER\" TEXT," + // 10: holder
                "\"ISSUE_DATE\" TEXT," + // 11: issueDate
                "\"ISSUE_DEPT\" TEXT," + // 12: issueDept
                "\"LICENCE_ALIAS\" TEXT," + // 13: licenceAlias
                "\"LICENCE_CODE\" TEXT," + // 14: licenceCode
                "\"LICENCE_NUMBER\" TEXT," + // 15: licenceNumber
                "\"LICENCE_TITLE\" TEXT," + // 16: licenceTitle
                "\"MOCK\" TEXT," + // 17: mock
                "\"MEMBERS\" TEXT," + // 18: members
                "\"PICTURES\" TEXT," + // 19: pictures
                "\"COPY\" TEXT," + // 20: copy
                "\"CATEGORY_CD\" TEXT," + // 21: categoryCd
                "\"PRO_FLAG\" TEXT," + // 22: proFlag
                "\"GIVEN_FLAG\" TEXT," + // 23: givenFlag
                "\"GRANT_FLAG\" TEXT," + // 24: grantFlag
                "\"HISTORY_FLAG\" TEXT," + // 25: historyFlag
                "\"LICENCE_KIND\" INTEGER NOT NULL );"); // 26: licenceKind
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error; with true, the call
        // does nothing in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"3025\"";
        db.execSQL(sql);
    }

    /**
     * Fills a greenDAO DatabaseStatement for insert and update. The body matches the
     * SQLiteStatement overload below, and both must be edited together. Bind indexes are
     * one-based, so each field goes to its Property ordinal plus one; for example, account
     * (ordinal 1) goes to index 2 and licenceKind (ordinal 26) to index 27.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Db3025 entity) {
        // A skipped null field must end up as NULL, so any value left bound from an earlier use of
        // the statement is cleared before binding.
        stmt.clearBindings();
 
        // A null id is left unbound, so the insert stores NULL into _id and SQLite assigns the
        // next rowid, which updateKeyAfterInsert then copies back into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Bean-valued fields are encoded to a string by their converter and bound as TEXT. A null
        // bean skips the converter and leaves the parameter NULL.
        Db3025.AccountBean account = entity.getAccount();
        if (account != null) {
            stmt.bindString(2, accountConverter.convertToDatabaseValue(account));
        }
 
        Db3025.AreaBean area = entity.getArea();
        if (area != null) {
            stmt.bindString(3, areaConverter.convertToDatabaseValue(area));
        }
 
        Db3025.AttributeBean attribute = entity.getAttribute();
        if (attribute != null) {
            stmt.bindString(4, attributeConverter.convertToDatabaseValue(attribute));
        }
 
        // Plain String fields are bound unchanged when non-null.
        String dumpFiles = entity.getDumpFiles();
        if (dumpFiles != null) {
            stmt.bindString(5, dumpFiles);
        }
 
        String startDate = entity.getStartDate();
        if (startDate != null) {
            stmt.bindString(6, startDate);
        }
 
        String endDate = entity.getEndDate();
        if (endDate != null) {
            stmt.bindString(7, endDate);
        }
 
        Db3025.FileBean file = entity.getFile();
        if (file != null) {
            stmt.bindString(8, fileConverter.convertToDatabaseValue(file));
        }
 
        Db3025.GivenBean given = entity.getGiven();
        if (given != null) {
            stmt.bindString(9, givenConverter.convertToDatabaseValue(given));
        }
 
        Db3025.GrantBean grant = entity.getGrant();
        if (grant != null) {
            stmt.bindString(10, grantConverter.convertToDatabaseValue(grant));
        }
 
        Db3025.HolderBean holder = entity.getHolder();
        if (holder != null) {
            stmt.bindString(11, holderConverter.convertToDatabaseValue(holder));
        }
 
        String issueDate = entity.getIssueDate();
        if (issueDate != null) {
            stmt.bindString(12, issueDate);
        }
 
        Db3025.IssueDeptBean issueDept = entity.getIssueDept();
        if (issueDept != null) {
            stmt.bindString(13, issueDeptConverter.convertToDatabaseValue(issueDept));
        }
 
        String licenceAlias = entity.getLicenceAlias();
        if (licenceAlias != null) {
            stmt.bindString(14, licenceAlias);
        }
 
        String licenceCode = entity.getLicenceCode();
        if (licenceCode != null) {
            stmt.bindString(15, licenceCode);
        }
 
        String licenceNumber = entity.getLicenceNumber();
        if (licenceNumber != null) {
            stmt.bindString(16, licenceNumber);
        }
 
        String licenceTitle = entity.getLicenceTitle();
        if (licenceTitle != null) {
            stmt.bindString(17, licenceTitle);
        }
 
        Db3025.MockBean mock = entity.getMock();
        if (mock != null) {
            stmt.bindString(18, mockConverter.convertToDatabaseValue(mock));
        }
 
        // An empty members list is still non-null and passes through the converter, so only a null
        // list leaves the column NULL.
        List<Db3025.MembersBean> members = entity.getMembers();
        if (members != null) {
            stmt.bindString(19, membersConverter.convertToDatabaseValue(members));
        }
 
        // pictures follows the same rule: any non-null list, empty or not, is encoded by
        // StringConverter into one string.
        List<String> pictures = entity.getPictures();
        if (pictures != null) {
            stmt.bindString(20, picturesConverter.convertToDatabaseValue(pictures));
        }
 
        Db3025.CopyBean copy = entity.getCopy();
        if (copy != null) {
            stmt.bindString(21, copyConverter.convertToDatabaseValue(copy));
        }
 
        String categoryCd = entity.getCategoryCd();
        if (categoryCd != null) {
            stmt.bindString(22, categoryCd);
        }
 
        String proFlag = entity.getProFlag();
        if (proFlag != null) {
            stmt.bindString(23, proFlag);
        }
 
        String givenFlag = entity.getGivenFlag();
        if (givenFlag != null) {
            stmt.bindString(24, givenFlag);
        }
 
        String grantFlag = entity.getGrantFlag();
        if (grantFlag != null) {
            stmt.bindString(25, grantFlag);
        }
 
        String historyFlag = entity.getHistoryFlag();
        if (historyFlag != null) {
            stmt.bindString(26, historyFlag);
        }
        // licenceKind is a primitive int with no null case, so it is always bound, widened to long
        // for bindLong.
        stmt.bindLong(27, entity.getLicenceKind());
    }

    /**
     * Same binding for Android's SQLiteStatement type, with identical indexes and null handling to
     * the DatabaseStatement overload.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Db3025 entity) {
        // Cleared for the same reason as in the other overload, so that skipped null fields become
        // NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Db3025.AccountBean account = entity.getAccount();
        if (account != null) {
            stmt.bindString(2, accountConverter.convertToDatabaseValue(account));
        }
 
        Db3025.AreaBean area = entity.getArea();
        if (area != null) {
            stmt.bindString(3, areaConverter.convertToDatabaseValue(area));
        }
 
        Db3025.AttributeBean attribute = entity.getAttribute();
        if (attribute != null) {
            stmt.bindString(4, attributeConverter.convertToDatabaseValue(attribute));
        }
 
        String dumpFiles = entity.getDumpFiles();
        if (dumpFiles != null) {
            stmt.bindString(5, dumpFiles);
        }
 
        String startDate = entity.getStartDate();
        if (startDate != null) {
            stmt.bindString(6, startDate);
        }
 
        String endDate = entity.getEndDate();
        if (endDate != null) {
            stmt.bindString(7, endDate);
        }
 
        Db3025.FileBean file = entity.getFile();
        if (file != null) {
            stmt.bindString(8, fileConverter.convertToDatabaseValue(file));
        }
 
        Db3025.GivenBean given = entity.getGiven();
        if (given != null) {
            stmt.bindString(9, givenConverter.convertToDatabaseValue(given));
        }
 
        Db3025.GrantBean grant = entity.getGrant();
        if (grant != null) {
            stmt.bindString(10, grantConverter.convertToDatabaseValue(grant));
        }
 
        Db3025.HolderBean holder = entity.getHolder();
        if (holder != null) {
            stmt.bindString(11, holderConverter.convertToDatabaseValue(holder));
        }
 
        String issueDate = entity.getIssueDate();
        if (issueDate != null) {
            stmt.bindString(12, issueDate);
        }
 
        Db3025.IssueDeptBean issueDept = entity.getIssueDept();
        if (issueDept != null) {
            stmt.bindString(13, issueDeptConverter.convertToDatabaseValue(issueDept));
        }
 
        String licenceAlias = entity.getLicenceAlias();
        if (licenceAlias != null) {
            stmt.bindString(14, licenceAlias);
        }
 
        String licenceCode = entity.getLicenceCode();
        if (licenceCode != null) {
            stmt.bindString(15, licenceCode);
        }
 
        String licenceNumber = entity.getLicenceNumber();
        if (licenceNumber != null) {
            stmt.bindString(16, licenceNumber);
        }
 
        String licenceTitle = entity.getLicenceTitle();
        if (licenceTitle != null) {
            stmt.bindString(17, licenceTitle);
        }
 
        Db3025.MockBean mock = entity.getMock();
        if (mock != null) {
            stmt.bindString(18, mockConverter.convertToDatabaseValue(mock));
        }
 
        List<Db3025.MembersBean> members = entity.getMembers();
        if (members != null) {
            stmt.bindString(19, membersConverter.convertToDatabaseValue(members));
        }
 
        List<String> pictures = entity.getPictures();
        if (pictures != null) {
            stmt.bindString(20, picturesConverter.convertToDatabaseValue(pictures));
        }
 
        Db3025.CopyBean copy = entity.getCopy();
        if (copy != null) {
            stmt.bindString(21, copyConverter.convertToDatabaseValue(copy));
        }
 
        String categoryCd = entity.getCategoryCd();
        if (categoryCd != null) {
            stmt.bindString(22, categoryCd);
        }
 
        String proFlag = entity.getProFlag();
        if (proFlag != null) {
            stmt.bindString(23, proFlag);
        }
 
        String givenFlag = entity.getGivenFlag();
        if (givenFlag != null) {
            stmt.bindString(24, givenFlag);
        }
 
        String grantFlag = entity.getGrantFlag();
        if (grantFlag != null) {
            stmt.bindString(25, grantFlag);
        }
 
        String historyFlag = entity.getHistoryFlag();
        if (historyFlag != null) {
            stmt.bindString(26, historyFlag);
        }
        // Always bound, matching the NOT NULL column.
        stmt.bindLong(27, entity.getLicenceKind());
    }

    /**
     * Reads the primary key from the first column of this entity's block in the cursor. The offset
     * lets that block start later in a wider row; with offset 5, for example, the id is read from
     * column 5.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // isNull is checked first because Android's Cursor leaves getLong's result for a NULL
        // column to the implementation, and a missing key must come back as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Db3025 readEntity(Cursor cursor, int offset) {
        // Builds a new entity through the all-fields constructor, so the argument order must match
        // that constructor's parameter order, which is the column order. Column offset + n
        // corresponds to Property ordinal n. Each nullable column is tested with isNull first, so
        // converters only ever receive a non-null string.
        Db3025 entity = new Db3025(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : accountConverter.convertToEntityProperty(cursor.getString(offset + 1)), // account
            cursor.isNull(offset + 2) ? null : areaConverter.convertToEntityProperty(cursor.getString(offset + 2)), // area
            cursor.isNull(offset + 3) ? null : attributeConverter.convertToEntityProperty(cursor.getString(offset + 3)), // attribute
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // dumpFiles
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // startDate
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // endDate
            cursor.isNull(offset + 7) ? null : fileConverter.convertToEntityProperty(cursor.getString(offset + 7)), // file
            cursor.isNull(offset + 8) ? null : givenConverter.convertToEntityProperty(cursor.getString(offset + 8)), // given
            cursor.isNull(offset + 9) ? null : grantConverter.convertToEntityProperty(cursor.getString(offset + 9)), // grant
            cursor.isNull(offset + 10) ? null : holderConverter.convertToEntityProperty(cursor.getString(offset + 10)), // holder
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // issueDate
            cursor.isNull(offset + 12) ? null : issueDeptConverter.convertToEntityProperty(cursor.getString(offset + 12)), // issueDept
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // licenceAlias
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // licenceCode
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // licenceNumber
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // licenceTitle
            cursor.isNull(offset + 17) ? null : mockConverter.convertToEntityProperty(cursor.getString(offset + 17)), // mock
            cursor.isNull(offset + 18) ? null : membersConverter.convertToEntityProperty(cursor.getString(offset + 18)), // members
            cursor.isNull(offset + 19) ? null : picturesConverter.convertToEntityProperty(cursor.getString(offset + 19)), // pictures
            cursor.isNull(offset + 20) ? null : copyConverter.convertToEntityProperty(cursor.getString(offset + 20)), // copy
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // categoryCd
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // proFlag
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // givenFlag
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // grantFlag
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // historyFlag
            cursor.getInt(offset + 26) // licenceKind
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Db3025 entity, int offset) {
        // Overwrites every field of an existing entity from the cursor row, setting a field to
        // null where its column is NULL, so no earlier value survives this call.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // As in the constructor variant, the converter runs only on non-null text, and a NULL
        // column sets the bean to null directly.
        entity.setAccount(cursor.isNull(offset + 1) ? null : accountConverter.convertToEntityProperty(cursor.getString(offset + 1)));
        entity.setArea(cursor.isNull(offset + 2) ? null : areaConverter.convertToEntityProperty(cursor.getString(offset + 2)));
        entity.setAttribute(cursor.isNull(offset + 3) ? null : attributeConverter.convertToEntityProperty(cursor.getString(offset + 3)));
        entity.setDumpFiles(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStartDate(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEndDate(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFile(cursor.isNull(offset + 7) ? null : fileConverter.convertToEntityProperty(cursor.getString(offset + 7)));
        entity.setGiven(cursor.isNull(offset + 8) ? null : givenConverter.convertToEntityProperty(cursor.getString(offset + 8)));
        entity.setGrant(cursor.isNull(offset + 9) ? null : grantConverter.convertToEntityProperty(cursor.getString(offset + 9)));
        entity.setHolder(cursor.isNull(offset + 10) ? null : holderConverter.convertToEntityProperty(cursor.getString(offset + 10)));
        entity.setIssueDate(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setIssueDept(cursor.isNull(offset + 12) ? null : issueDeptConverter.convertToEntityProperty(cursor.getString(offset + 12)));
        entity.setLicenceAlias(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setLicenceCode(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setLicenceNumber(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setLicenceTitle(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setMock(cursor.isNull(offset + 17) ? null : mockConverter.convertToEntityProperty(cursor.getString(offset + 17)));
        // members and pictures come back as lists decoded from one TEXT column each; a NULL column
        // yields a null list, not an empty one.
        entity.setMembers(cursor.isNull(offset + 18) ? null : membersConverter.convertToEntityProperty(cursor.getString(offset + 18)));
        entity.setPictures(cursor.isNull(offset + 19) ? null : picturesConverter.convertToEntityProperty(cursor.getString(offset + 19)));
        entity.setCopy(cursor.isNull(offset + 20) ? null : copyConverter.convertToEntityProperty(cursor.getString(offset + 20)));
        entity.setCategoryCd(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setProFlag(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setGivenFlag(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setGrantFlag(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setHistoryFlag(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        // No isNull check is made here because the column is NOT NULL, so every stored row has a
        // value.
        entity.setLicenceKind(cursor.getInt(offset + 26));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Db3025 entity, long rowId) {
        // rowId is the SQLite rowid produced by the insert. Because _id aliases rowid, that number
        // is the new primary key, and it is written into the entity so that getKey and hasKey
        // report it afterwards.
        entity.setId(rowId);
        // Returned as the key the base class associates with this entity.
        return rowId;
    }
    
    /**
     * Returns the entity's id, or null when the entity itself is null or has no id set yet.
     */
    @Override
    public Long getKey(Db3025 entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this dereferences entity directly, so callers must pass a non-null entity. A
     * false result means the entity has no id yet.
     */
    @Override
    public boolean hasKey(Db3025 entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true marks Db3025 entities as mutable, consistent with updateKeyAfterInsert and
     * the second readEntity both writing into an existing entity.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
