/*
 * Gives central access to the licence and card tables stored through the shared greenDAO session,
 * plus screen state that callers set and read between pages. Queries build equality or LIKE
 * filters on the Db3017, Db3018, Db3025 and CardInfoBean tables. The chosen items, type, state and
 * title are plain public fields on the single lazily created instance. getCategoryCd turns the
 * current state and type into a category code, and getLicenceAttr, getLicenceKind and getYN map UI
 * indexes and flags to text codes.
 */
package com.melletro.app.manager;

import android.util.Log;

import com.melletro.app.App;
import com.melletro.app.SanxinConstant;
import com.melletro.app.bean.CardInfoBean;
import com.melletro.app.bean.Db3017;
import com.melletro.app.bean.Db3018;
import com.melletro.app.bean.Db3025;
import com.melletro.app.greendao.CardInfoBeanDao;
import com.melletro.app.greendao.DaoSession;
import com.melletro.app.greendao.Db3017Dao;
import com.melletro.app.greendao.Db3018Dao;
import com.melletro.app.greendao.Db3025Dao;
import com.melletro.app.module.cert.model.CardInfoData;
import com.melletro.app.utils.FastSharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class CardInfoManager {
    private static CardInfoManager mInstance = null;
    public CardInfoData chooseCard = null;
    public Db3018 choose3018 = null;
    public Db3017 choose3017 = null;
    /**
     * Starts as an empty record, so getChoose3025 returns non-null until a caller sets null.
     */
    private Db3025 choose3025 = new Db3025();
    //  类别(0=行政许可/无感;1=个人/社会;2=企业/法人）
    public int type = 1;
    //    状态(0=在办;1=证照列表;2=证照归集）tab
    public int state = 0;
    /**
     * 标题（type=0cn（第四大类）|type=1members中第一个member或个人）
     */
    public String title = "";
    /**
     * 标签下子类列表
     */
    public List<CardInfoData> tagChildLists = new ArrayList<>();
    /**
     * Taken from the application once, when the manager is built; every query and write below goes
     * through this session.
     */
    private final DaoSession mDaoSession = App.Companion.getDaoSession();

    private CardInfoManager() {

    }

    public static CardInfoManager instance() {
        if (mInstance == null) {
            mInstance = new CardInfoManager();
        }
        return mInstance;
    }


    public Db3025 getChoose3025() {
        return choose3025;
    }

    public void setChoose3025(Db3025 choose3025) {
        this.choose3025 = choose3025;
    }


    public synchronized void clear3025() {
        // Only overwrites the stored current-3025 preference; the choose3025 field and the Db3025
        // table are left as they are.
        FastSharedPreferencesUtils.setString(FastSharedPreferencesUtils.FSD_CURRENT_3025, "");
    }

    public synchronized <T> long updateCard(T card) {
        // Works for any entity type the session has a DAO for. An existing row with the same key
        // is replaced, and the returned long is the row id.
        long index = mDaoSession.insertOrReplace(card);
        return index;
    }


    /**
     * 查询单位证照列表
     *
     * @param mockCode    mock_code 统一代码
     */
    public List<Db3017> find3017list(String mockCode) {
        // Returns every Db3017 row with that mock code, across all categories, or an empty list
        // when none match.
        List<Db3017> list = mDaoSession.getDb3017Dao()
                .queryBuilder()
                .where(Db3017Dao.Properties.MockCode.eq(mockCode))
                .list();


        return list;
    }

    /**
     * 个人证照--n用户证照--lo用户证照--
     *
     * @param mockCode    mock_code 统一代码/代表本人的身份证号
     * @param categoryCd  CAT0000003 表示个人证照,CAT0000004表示企业证照
     */
    public List<Db3017> findUnline3017list(String mockCode, String categoryCd) {
        // Both conditions must hold, since successive where calls on a greenDAO query builder are
        // joined with AND.
        List<Db3017> list = mDaoSession.getDb3017Dao()
                .queryBuilder()
                .where(Db3017Dao.Properties.MockCode.eq(mockCode))
                .where(Db3017Dao.Properties.CategoryCd.eq(categoryCd))
                .list();
        return list;
    }


    public List<Db3018> findAll() {
        // Delegates to the filtered overload with the default filter values from SanxinConstant.
        return instance().findAll(SanxinConstant.categoryCd, SanxinConstant.proFlag, SanxinConstant.givenFlag, SanxinConstant.grantFlag, SanxinConstant.historyFlag);
    }

    public void clearAll() {
        // Empties the three licence tables, then the stored current-3025 value. CardInfoBean rows
        // and the public selection fields are not touched.
        mDaoSession.getDb3018Dao().deleteAll();
        mDaoSession.getDb3017Dao().deleteAll();
        mDaoSession.getDb3025Dao().deleteAll();

        clear3025();
    }

    public List<Db3018> findAll(String categoryCd, String proFlag, String givenFlag, String grantFlag, String historyFlag) {
        List<Db3018> list = mDaoSession.getDb3018Dao()
                .queryBuilder()
                .where(Db3018Dao.Properties.CategoryCd.eq(categoryCd))
                .where(Db3018Dao.Properties.ProFlag.eq(proFlag))
                .where(Db3018Dao.Properties.GivenFlag.eq(givenFlag))
                .where(Db3018Dao.Properties.GrantFlag.eq(grantFlag))
                .where(Db3018Dao.Properties.HistoryFlag.eq(historyFlag))
                .list();
        return list;
    }

    /**
     * 查询单位
     *
     * @param cn          统一代码
     * @param categoryCd  CAT0000001个人--CAT0000002企业
     */
    public Db3018 find3018ById(String cn, String categoryCd, String proFlag, String givenFlag, String grantFlag, String historyFlag) {
        Db3018 db3018 = null;
        try {
            // All six conditions are ANDed. unique() gives null when nothing matches.
            db3018 = mDaoSession.getDb3018Dao()
                    .queryBuilder()
                    .where(Db3018Dao.Properties.MockCode.eq(cn))
                    .where(Db3018Dao.Properties.CategoryCd.eq(categoryCd))
                    .where(Db3018Dao.Properties.ProFlag.eq(proFlag))
                    .where(Db3018Dao.Properties.GivenFlag.eq(givenFlag))
                    .where(Db3018Dao.Properties.GrantFlag.eq(grantFlag))
                    .where(Db3018Dao.Properties.HistoryFlag.eq(historyFlag))
                    .unique();
        } catch (Exception e) {
            // not unique or query failed: treat as not found
        }
        return db3018;
    }

    public List<Db3025> findAllDefault() {
        // Applies the same default filter as findAll(), here to the Db3025 table.
        List<Db3025> list = mDaoSession.getDb3025Dao()
                .queryBuilder()
                .where(Db3025Dao.Properties.CategoryCd.eq(SanxinConstant.categoryCd))
                .where(Db3025Dao.Properties.ProFlag.eq(SanxinConstant.proFlag))
                .where(Db3025Dao.Properties.GivenFlag.eq(SanxinConstant.givenFlag))
                .where(Db3025Dao.Properties.GrantFlag.eq(SanxinConstant.grantFlag))
                .where(Db3025Dao.Properties.HistoryFlag.eq(SanxinConstant.historyFlag))
                .list();

        return list;
    }
    public List<Db3025> findAllDefault(String keyword) {
        // Adds a substring match on Mock; for example, keyword abc becomes the pattern %abc%.
        // Percent or underscore characters in keyword act as LIKE wildcards.
        List<Db3025> list = mDaoSession.getDb3025Dao()
                .queryBuilder()
                .where(Db3025Dao.Properties.CategoryCd.eq(SanxinConstant.categoryCd))
                .where(Db3025Dao.Properties.ProFlag.eq(SanxinConstant.proFlag))
                .where(Db3025Dao.Properties.GivenFlag.eq(SanxinConstant.givenFlag))
                .where(Db3025Dao.Properties.GrantFlag.eq(SanxinConstant.grantFlag))
                .where(Db3025Dao.Properties.HistoryFlag.eq(SanxinConstant.historyFlag))
                .where(Db3025Dao.Properties.Mock.like("%" + keyword + "%"))
                .list();

        return list;
    }

    public synchronized void deleted3018(Db3018 card) {
        // Removes the row matching this entity's key through the shared session, under the manager
        // lock.
        mDaoSession.delete(card);
    }

    public synchronized void deleted3017(Db3017 card) {
        mDaoSession.delete(card);
    }


    public synchronized void deleted3025(Db3025 card) {
        mDaoSession.delete(card);
    }


    public Db3018 find3018ByMockCode(String mockCode, String categoryCd) {
        // Unlike find3018ById, this lets the exception from unique() escape when more than one row
        // has the same mock code and category; it returns null when none match.
        return mDaoSession.getDb3018Dao()
                .queryBuilder()
                .where(Db3018Dao.Properties.MockCode.eq(mockCode))
                .where(Db3018Dao.Properties.CategoryCd.eq(categoryCd))
                .unique();
    }

    public Db3017 find3017ByMockCode(String mockCode) {

        // The category is fixed to SanxinConstant.code rather than passed in.
        List<Db3017> listDb3017 = mDaoSession.getDb3017Dao()
                .queryBuilder()
                .where(Db3017Dao.Properties.MockCode.eq(mockCode))
                .where(Db3017Dao.Properties.CategoryCd.eq(SanxinConstant.code))
                .list();
        // Returns the first match, or an empty new Db3017 instead of null when nothing matches, so
        // callers always get an object.
        if (listDb3017 != null && listDb3017.size() > 0) {
            return listDb3017.get(0);
        } else {
            return new Db3017();
        }

    }

    public Db3017 find3017ById(String licenceCode) {

        // unique() returns null for no match and throws if two rows share the licence code.
        return mDaoSession.getDb3017Dao()
                .queryBuilder()
                .where(Db3017Dao.Properties.LicenceCode.eq(licenceCode))
                .unique();
    }

    public Db3025 find3025ById(String licenceCode) {
        return mDaoSession.getDb3025Dao()
                .queryBuilder()
                .where(Db3025Dao.Properties.LicenceCode.eq(licenceCode))
                .unique();
    }
    public Db3025 find3025ByTitle(String title) {
        // Returns the first row whose title is exactly equal, or null when there is none.
        List<Db3025> list = mDaoSession.getDb3025Dao()
                .queryBuilder()
                .where(Db3025Dao.Properties.LicenceTitle.eq(title))
                .list();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public void delete3025ById(Db3025 db) {
        // Goes through the Db3025 DAO directly, removing the row by key like deleted3025 but
        // without taking the manager lock.
        mDaoSession.getDb3025Dao().delete(db);
    }

    public List<Db3025> find3025Exact(String type, String value) {
        // Matches Attribute text that contains type, then later licenceStatus, then later value,
        // in that order. For example, type 01 and value 2 give the pattern %01%licenceStatus%2%.
        List<Db3025> list = mDaoSession.getDb3025Dao()
                .queryBuilder()
                .where(Db3025Dao.Properties.Attribute.like("%" + type + "%" + "licenceStatus%" + value + "%"))
                .list();
        return list;
    }

    public List<Db3025> find3025ByName(String value) {
        // whereOr accepts a row if either Mock or Members contains value.
        return mDaoSession.getDb3025Dao()
                .queryBuilder()
                .whereOr(Db3025Dao.Properties.Mock.like("%" + value + "%")
                        , Db3025Dao.Properties.Members.like("%" + value + "%"))
                .list();
    }  public List<Db3017> find3017ByName(String value) {
        // A row matches when any one of the three name fields contains value.
        return mDaoSession.getDb3017Dao()
                .queryBuilder()
                .whereOr(Db3017Dao.Properties.MockName.like("%" + value + "%")
                        , Db3017Dao.Properties.LicenceAlias.like("%" + value + "%")
                        , Db3017Dao.Properties.LicenceTitle.like("%" + value + "%"))
                .list();
    }
    public List<Db3025> find3025Exact(String type) {
        // Uses the same ordered pattern as the two-argument version but with nothing after
        // licenceStatus, so any status is accepted.
        List<Db3025> list = mDaoSession.getDb3025Dao()
                .queryBuilder()
                .where(Db3025Dao.Properties.Attribute.like("%" + type + "%" + "licenceStatus%"))
                .list();
        return list;
    }

    public List<Db3025> find3025ExactMock(String type, String mock) {
        // ANDs the type-and-status pattern with a substring match on Mock.
        List<Db3025> list = mDaoSession.getDb3025Dao()
                .queryBuilder()
                .where(Db3025Dao.Properties.Attribute.like("%" + type + "%" + "licenceStatus%"))
                .where(Db3025Dao.Properties.Mock.like("%" + mock + "%"))
                .list();
        return list;
    }

    public List<Db3025> find3025Exact(String type, String value, String mock) {
        // Combines the full type, status and value pattern with the Mock substring; both
        // conditions must match.
        List<Db3025> list = mDaoSession.getDb3025Dao()
                .queryBuilder()
                .where(Db3025Dao.Properties.Attribute.like("%" + type + "%" + "licenceStatus%" + value + "%"))
                .where(Db3025Dao.Properties.Mock.like("%" + mock + "%"))
                .list();
        return list;
    }


    /**
     * 我的证照添加
     * @param card
     */
    public synchronized long update3025Card(Db3025 card) {
        // Replaces a stored Db3025 with the same key or inserts a new one, and returns its row id.
        long index = mDaoSession.getDb3025Dao().insertOrReplace(card);
        return index;
    }

    /**
     * 不持有证照且在办的三盾列表
     * @param type 0=行政许可;1=个人;2=企业
     */
    public List<CardInfoBean> findCardBytype(int type) {
        // Logs the requested type and the total CardInfoBean row count. The second log runs an
        // extra unfiltered query on each call.
        Log.d("@@@@", "findCardBytype: "+ (type));
        Log.d("@@@@", "findCardBytype: "+ (mDaoSession.getCardInfoBeanDao()
                .queryBuilder()
                .list().size()));
        // Only the type filter applies here; state is not checked.
        return mDaoSession.getCardInfoBeanDao()
                .queryBuilder()
                .where(CardInfoBeanDao.Properties.Type.eq(type))
                .list();
    }

    // 机构类别(CAT0000001个人（自然人）--CAT0000002企业（法人）)
    public String getCategoryCd(boolean lo) {
//0=行政许可/无感认证;1=自然人/社会统一信用代码;2=企业/法人）
        String categoryCd = "CAT0000001";
        // The default CAT0000001 is also returned for type 0 and for any state outside 0 to 2. For
        // example, state 1 with type 2 gives CAT0000008 when lo is true and CAT0000004 when it is
        // false. In state 2, lo is ignored and type 2 gives CAT0000006.
        if (state == 0) {//0=在办;1=证照列表;2=证照归集）
            if (type == 1) {
                categoryCd = "CAT0000001";
            } else if (type == 2) {
                if (lo) {
                    categoryCd = "CAT0000007";//法人无感
                } else {
                    categoryCd = "CAT0000002";
                }
            }
        } else if (state == 1) {//0=在办;1=证照列表;2=证照归集）
            if (type == 1) {
                categoryCd = "CAT0000003";
            } else if (type == 2) {
                if (lo) {
                    categoryCd = "CAT0000008";
                } else {
                    categoryCd = "CAT0000004";
                }
            }
        } else if (state == 2) {//0=在办;1=证照列表;2=证照归集）
            if (type == 1) {
                categoryCd = "CAT0000005";
            } else if (type == 2) {
                categoryCd = "CAT0000006";
            }
        }

        return categoryCd;
    }

    //    证照类型 （01-电子证照；02-证明文件 04-数据项；03-证照材料）本地
    public String getLicenceAttr(int typeTag) {
        // Maps tab index to stored code: 0 gives 01, 1 gives 02, 2 gives 04, 3 gives 03. Any other
        // index falls back to 01, so indexes 2 and 3 do not follow numeric code order.
        switch (typeTag) {
            case 0:
                return "01";

            case 1:
                return "02";


            case 2:
                return "04";


            case 3:
                return "03";
        }
        return "01";
    }

    //    取证方式 （1纸质证照 ；2纸质证照+电子证照；3电子证照）后台
    public String getLicenceKind(int typeTag) {
        // Only index 2 maps to 3; every other index, including 0 and 1, gives 1.
        switch (typeTag) {
            case 2:
                return "3";
        }
        return "1";
    }

    public String getYN(boolean isTrue) {
        // True gives Y and false gives N, the single-letter form used for flags.
        if (isTrue) {
            return "Y";
        } else {
            return "N";
        }

    }

}
