/*
 * Holds one DAO per table for a single unit of work. The constructor clones each DAO config from
 * the master's map and gives the clone its own identity scope. Sessions therefore never share an
 * entity cache. Registering each entity class with its DAO lets the base session's generic insert,
 * load and delete calls pick the right DAO. clear empties all four caches.
 */
package com.melletro.app.greendao;

import com.melletro.app.bean.CardInfoBean;
import com.melletro.app.bean.Db3017;
import com.melletro.app.bean.Db3018;
import com.melletro.app.bean.Db3025;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs; each owns this session's identity scope for one
     * table.
     */
    private final DaoConfig cardInfoBeanDaoConfig;
    private final DaoConfig db3017DaoConfig;
    private final DaoConfig db3018DaoConfig;
    private final DaoConfig db3025DaoConfig;

    private final CardInfoBeanDao cardInfoBeanDao;
    private final Db3017Dao db3017Dao;
    private final Db3018Dao db3018Dao;
    private final Db3025Dao db3025Dao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope from living in the master's shared config; the map must
        // contain all four DAO classes, or get returns null and the session fails to build.
        cardInfoBeanDaoConfig = daoConfigMap.get(CardInfoBeanDao.class).clone();
        cardInfoBeanDaoConfig.initIdentityScope(type);

        db3017DaoConfig = daoConfigMap.get(Db3017Dao.class).clone();
        db3017DaoConfig.initIdentityScope(type);

        db3018DaoConfig = daoConfigMap.get(Db3018Dao.class).clone();
        db3018DaoConfig.initIdentityScope(type);

        db3025DaoConfig = daoConfigMap.get(Db3025Dao.class).clone();
        db3025DaoConfig.initIdentityScope(type);

        // Each DAO gets its session-specific config and a back reference to this session.
        cardInfoBeanDao = new CardInfoBeanDao(cardInfoBeanDaoConfig, this);
        db3017Dao = new Db3017Dao(db3017DaoConfig, this);
        db3018Dao = new Db3018Dao(db3018DaoConfig, this);
        db3025Dao = new Db3025Dao(db3025DaoConfig, this);

        // Maps each entity class to its DAO for the base class's generic methods.
        registerDao(CardInfoBean.class, cardInfoBeanDao);
        registerDao(Db3017.class, db3017Dao);
        registerDao(Db3018.class, db3018Dao);
        registerDao(Db3025.class, db3025Dao);
    }
    
    /**
     * Drops every cached entity, so later loads read current rows from the database instead of
     * returning cached objects.
     */
    public void clear() {
        cardInfoBeanDaoConfig.clearIdentityScope();
        db3017DaoConfig.clearIdentityScope();
        db3018DaoConfig.clearIdentityScope();
        db3025DaoConfig.clearIdentityScope();
    }

    public CardInfoBeanDao getCardInfoBeanDao() {
        return cardInfoBeanDao;
    }

    public Db3017Dao getDb3017Dao() {
        return db3017Dao;
    }

    public Db3018Dao getDb3018Dao() {
        return db3018Dao;
    }

    public Db3025Dao getDb3025Dao() {
        return db3025Dao;
    }

}
