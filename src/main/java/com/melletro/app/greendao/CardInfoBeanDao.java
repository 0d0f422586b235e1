/*
 * Maps CardInfoBean objects to and from rows of the CARD_INFO_BEAN SQLite table for greenDAO,
 * whose AbstractDao base class calls the binding, reading and key methods here. Each field's
 * ordinal in Properties is its column offset in readEntity, and that ordinal plus one is its
 * parameter index in bindValues. The column order in createTable, the bind indices and the read
 * offsets must therefore change together. Columns 1–18 are NOT NULL and written unconditionally;
 * id and the four string columns at ordinals 19–22 are nullable and null-checked on both write and
 * read. The id is the key: a null id on insert lets SQLite assign one, which updateKeyAfterInsert
 * copies back into the entity.
 */
package com.melletro.app.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.melletro.app.bean.CardInfoBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CARD_INFO_BEAN".
 */
public class CardInfoBeanDao extends AbstractDao<CardInfoBean, Long> {

    /**
     * Must match the quoted table name used literally in createTable and dropTable.
     */
    public static final String TABLENAME = "CARD_INFO_BEAN";

    /**
     * Properties of entity CardInfoBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property is built from the ordinal, the Java type, the entity field name, a
         * primary-key flag and the SQL column name; only Id has the key flag, and its column is
         * "_id" rather than "id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LicenceCode = new Property(1, String.class, "licenceCode", false, "licenceCode");
        public final static Property State = new Property(2, int.class, "state", false, "state");
        public final static Property Type = new Property(3, int.class, "type", false, "type");
        public final static Property Tag = new Property(4, int.class, "tag", false, "tag");
        public final static Property Read = new Property(5, int.class, "read", false, "read");
        public final static Property Receive = new Property(6, int.class, "receive", false, "receive");
        public final static Property OfflineSend = new Property(7, int.class, "offlineSend", false, "offlineSend");
        public final static Property TagName = new Property(8, String.class, "tagName", false, "tagName");
        public final static Property TagChild = new Property(9, String.class, "tagChild", false, "tagChild");
        public final static Property TagChildName = new Property(10, String.class, "tagChildName", false, "tagChildName");
        public final static Property TagChildIconUrl = new Property(11, String.class, "tagChildIconUrl", false, "tagChildIconUrl");
        public final static Property CardNo = new Property(12, String.class, "cardNo", false, "cardNo");
        public final static Property Name = new Property(13, String.class, "name", false, "name");
        public final static Property Department = new Property(14, String.class, "department", false, "department");
        public final static Property CreateTime = new Property(15, String.class, "createTime", false, "createTime");
        public final static Property EndTime = new Property(16, String.class, "endTime", false, "endTime");
        public final static Property ImageUrl = new Property(17, String.class, "imageUrl", false, "imageUrl");
        public final static Property Other = new Property(18, String.class, "other", false, "other");
        /**
         * From here on the field name and column name differ: the sortBeanString field is stored
         * in column "sortBean", and likewise for the next three. Queries must use these Property
         * objects, not the field names.
         */
        public final static Property SortBeanString = new Property(19, String.class, "sortBeanString", false, "sortBean");
        public final static Property CardNoteBeanString = new Property(20, String.class, "cardNoteBeanString", false, "cardNoteBean");
        public final static Property AuthInfoBeanString = new Property(21, String.class, "authInfoBeanString", false, "authInfoBean");
        public final static Property CardSendInfoBeanString = new Property(22, String.class, "cardSendInfoBeanString", false, "cardSendInfoBean");
    }


    /**
     * Used when the DAO is built without a session.
     */
    public CardInfoBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session form is what DaoSession uses, giving the DAO the session's cloned config and
     * identity scope.
     */
    public CardInfoBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has the table is a no-op
        // instead of an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" is INTEGER PRIMARY KEY, so it aliases SQLite's rowid and a NULL inserted there
        // gets a fresh value; AUTOINCREMENT keeps deleted ids from being handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"CARD_INFO_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE ," + // 0: id
                "\"licenceCode\" TEXT NOT NULL ," + // 1: licenceCode
                "\"state\" INTEGER NOT NULL ," + // 2: state
                "\"type\" INTEGER NOT NULL ," + // 3: type
                "\"tag\" INTEGER NOT NULL ," + // 4: tag
                "\"read\" INTEGER NOT NULL ," + // 5: read
                "\"receive\" INTEGER NOT NULL ," + // 6: receive
                "\"offlineSend\" INTEGER NOT NULL ," + // 7: offlineSend
                "\"tagName\" TEXT NOT NULL ," + // 8: tagName
                "\"tagChild\" TEXT NOT NULL ," + // 9: tagChild
                "\"tagChildName\" TEXT NOT NULL ," + // 10: tagChildName
                "\"tagChildIconUrl\" TEXT NOT NULL ," + // 11: tagChildIconUrl
                "\"cardNo\" TEXT NOT NULL ," + // 12: cardNo
                "\"name\" TEXT NOT NULL ," + // 13: name
                "\"department\" TEXT NOT NULL ," + // 14: department
                "\"createTime\" TEXT NOT NULL ," + // 15: createTime
                "\"endTime\" TEXT NOT NULL ," + // 16: endTime
                "\"imageUrl\" TEXT NOT NULL ," + // 17: imageUrl
                "\"other\" TEXT NOT NULL ," + // 18: other
                "\"sortBean\" TEXT," + // 19: sortBeanString
                "\"cardNoteBean\" TEXT," + // 20: cardNoteBeanString
                "\"authInfoBean\" TEXT," + // 21: authInfoBeanString
                "\"cardSendInfoBean\" TEXT);"); // 22: cardSendInfoBeanString
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that is absent raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CARD_INFO_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Writes the entity into a prepared insert or update statement through greenDAO's Database
     * wrapper; it must stay identical to the SQLiteStatement overload below.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CardInfoBean entity) {
        // Clearing first makes every slot skipped below for a null value read as SQL NULL, instead
        // of keeping a value bound for a previous entity on the same statement.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 as NULL, so on insert SQLite picks the row id; a non-null
        // id inserts or updates that exact row.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Parameters 2–19 are bound without null checks because their columns are NOT NULL, so
        // every getter from getLicenceCode to getOther must return a non-null value. The int
        // fields go through bindLong, which widens them without loss.
        stmt.bindString(2, entity.getLicenceCode());
        stmt.bindLong(3, entity.getState());
        stmt.bindLong(4, entity.getType());
        stmt.bindLong(5, entity.getTag());
        stmt.bindLong(6, entity.getRead());
        stmt.bindLong(7, entity.getReceive());
        stmt.bindLong(8, entity.getOfflineSend());
        stmt.bindString(9, entity.getTagName());
        stmt.bindString(10, entity.getTagChild());
        stmt.bindString(11, entity.getTagChildName());
        stmt.bindString(12, entity.getTagChildIconUrl());
        stmt.bindString(13, entity.getCardNo());
        stmt.bindString(14, entity.getName());
        stmt.bindString(15, entity.getDepartment());
        stmt.bindString(16, entity.getCreateTime());
        stmt.bindString(17, entity.getEndTime());
        stmt.bindString(18, entity.getImageUrl());
        stmt.bindString(19, entity.getOther());
 
        // The four trailing strings go to parameters 20–23, that is ordinal plus one; a null value
        // is simply not bound and stays NULL after clearBindings.
        String sortBeanString = entity.getSortBeanString();
        if (sortBeanString != null) {
            stmt.bindString(20, sortBeanString);
        }
 
        String cardNoteBeanString = entity.getCardNoteBeanString();
        if (cardNoteBeanString != null) {
            stmt.bindString(21, cardNoteBeanString);
        }
 
        String authInfoBeanString = entity.getAuthInfoBeanString();
        if (authInfoBeanString != null) {
            stmt.bindString(22, authInfoBeanString);
        }
 
        String cardSendInfoBeanString = entity.getCardSendInfoBeanString();
        if (cardSendInfoBeanString != null) {
            stmt.bindString(23, cardSendInfoBeanString);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, but for a raw Android SQLiteStatement; an
     * added column must be bound here too, or the two write paths will diverge.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CardInfoBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getLicenceCode());
        stmt.bindLong(3, entity.getState());
        stmt.bindLong(4, entity.getType());
        stmt.bindLong(5, entity.getTag());
        stmt.bindLong(6, entity.getRead());
        stmt.bindLong(7, entity.getReceive());
        stmt.bindLong(8, entity.getOfflineSend());
        stmt.bindString(9, entity.getTagName());
        stmt.bindString(10, entity.getTagChild());
        stmt.bindString(11, entity.getTagChildName());
        stmt.bindString(12, entity.getTagChildIconUrl());
        stmt.bindString(13, entity.getCardNo());
        stmt.bindString(14, entity.getName());
        stmt.bindString(15, entity.getDepartment());
        stmt.bindString(16, entity.getCreateTime());
        stmt.bindString(17, entity.getEndTime());
        stmt.bindString(18, entity.getImageUrl());
        stmt.bindString(19, entity.getOther());
 
        String sortBeanString = entity.getSortBeanString();
        if (sortBeanString != null) {
            stmt.bindString(20, sortBeanString);
        }
 
        String cardNoteBeanString = entity.getCardNoteBeanString();
        if (cardNoteBeanString != null) {
            stmt.bindString(21, cardNoteBeanString);
        }
 
        String authInfoBeanString = entity.getAuthInfoBeanString();
        if (authInfoBeanString != null) {
            stmt.bindString(22, authInfoBeanString);
        }
 
        String cardSendInfoBeanString = entity.getCardSendInfoBeanString();
        if (cardSendInfoBeanString != null) {
            stmt.bindString(23, cardSendInfoBeanString);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, at offset + 0; isNull is checked because
        // getLong on a NULL column gives 0, which would look like a real id.
        return cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
    }    

    /** @inheritdoc */
    @Override
    public CardInfoBean readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so each field reads
        // column offset plus its ordinal; with offset 5, licenceCode comes from column 6 and
        // cardSendInfoBeanString from column 27. The NOT NULL columns are read directly, and only
        // id and ordinals 19–22 are null-checked.
        CardInfoBean entity = new CardInfoBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // licenceCode
            cursor.getInt(offset + 2), // state
            cursor.getInt(offset + 3), // type
            cursor.getInt(offset + 4), // tag
            cursor.getInt(offset + 5), // read
            cursor.getInt(offset + 6), // receive
            cursor.getInt(offset + 7), // offlineSend
            cursor.getString(offset + 8), // tagName
            cursor.getString(offset + 9), // tagChild
            cursor.getString(offset + 10), // tagChildName
            cursor.getString(offset + 11), // tagChildIconUrl
            cursor.getString(offset + 12), // cardNo
            cursor.getString(offset + 13), // name
            cursor.getString(offset + 14), // department
            cursor.getString(offset + 15), // createTime
            cursor.getString(offset + 16), // endTime
            cursor.getString(offset + 17), // imageUrl
            cursor.getString(offset + 18), // other
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // sortBeanString
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // cardNoteBeanString
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // authInfoBeanString
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22) // cardSendInfoBeanString
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CardInfoBean entity, int offset) {
        // Refills an existing entity in place with the same column mapping as the constructing
        // readEntity above, so the two must be kept in step.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLicenceCode(cursor.getString(offset + 1));
        entity.setState(cursor.getInt(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setTag(cursor.getInt(offset + 4));
        entity.setRead(cursor.getInt(offset + 5));
        entity.setReceive(cursor.getInt(offset + 6));
        entity.setOfflineSend(cursor.getInt(offset + 7));
        entity.setTagName(cursor.getString(offset + 8));
        entity.setTagChild(cursor.getString(offset + 9));
        entity.setTagChildName(cursor.getString(offset + 10));
        entity.setTagChildIconUrl(cursor.getString(offset + 11));
        entity.setCardNo(cursor.getString(offset + 12));
        entity.setName(cursor.getString(offset + 13));
        entity.setDepartment(cursor.getString(offset + 14));
        entity.setCreateTime(cursor.getString(offset + 15));
        entity.setEndTime(cursor.getString(offset + 16));
        entity.setImageUrl(cursor.getString(offset + 17));
        entity.setOther(cursor.getString(offset + 18));
        entity.setSortBeanString(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setCardNoteBeanString(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setAuthInfoBeanString(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setCardSendInfoBeanString(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(CardInfoBean entity, long rowId) {
        // Called after an insert with SQLite's row id; since _id aliases the rowid, this makes the
        // entity's id equal to its stored key, so later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CardInfoBean entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(CardInfoBean entity) {
        // Unlike getKey, this dereferences entity, so callers must pass a non-null entity; a false
        // result means the row has not been inserted with a key yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows the base class to update rows of this entity by their key.
        return true;
    }
    

}
