/*
 * Reads and writes CardInfoBean rows through the shared greenDAO session, filtered on type, state,
 * tag and tag child. The single lazily created instance carries public type and state fields,
 * which findCardListByTag, findCard and getHistoryCard read as filters. Callers therefore set
 * those fields before querying. The other finders take their filters as arguments.
 */
package com.melletro.app.manager;

import android.util.Log;

import com.melletro.app.App;
import com.melletro.app.bean.CardInfoBean;
import com.melletro.app.greendao.CardInfoBeanDao;
import com.melletro.app.greendao.DaoSession;

import java.util.List;

public class CardInfoManagerV2 {

    private static CardInfoManagerV2 mInstance = null;
    //  类别(0=行政许可/无感;1=个人/社会;2=企业/法人）
    public int type = 1;
    //    状态(0=在办;1=证照列表;2=证照归集）tab
    public int state = 0;
    private final DaoSession mDaoSession = App.Companion.getDaoSession();

    private CardInfoManagerV2() {

    }

    public static CardInfoManagerV2 getInstance() {

        if (mInstance == null) {
            mInstance = new CardInfoManagerV2();
        }
        return mInstance;
    }

    public synchronized <T> long updateCard(T card) {
        // A row whose key already exists is replaced, as in CardInfoManager.updateCard.
        long index = mDaoSession.insertOrReplace(card);
        return index;
    }

    public synchronized long insertCard(CardInfoBean card) {
        // Plain insert: unlike updateCard it does not replace, so a card whose key is already
        // stored fails instead of overwriting the row.
        long index = mDaoSession.insert(card);
        return index;
    }

    public synchronized void deletedCard(CardInfoBean card) {
        mDaoSession.delete(card);
    }

    /**
     * 通过标签查询卡片条目--tag 从前台，后台，句柄三个方向
     */
    public List<CardInfoBean> findCardListByTag(int tag, int tagChild) {
        // Type and state come from the instance fields, while tag and tagChild come from the
        // arguments; all four must match.
        List<CardInfoBean> list = mDaoSession.getCardInfoBeanDao()
                .queryBuilder()
                .where(CardInfoBeanDao.Properties.Type.eq(type))
                .where(CardInfoBeanDao.Properties.State.eq(state))
                .where(CardInfoBeanDao.Properties.Tag.eq(tag))
                .where(CardInfoBeanDao.Properties.TagChild.eq(tagChild))
                .list();
        return list;
    }
    /**
     * 不持有证照且在办的三盾列表
     *
     * @param type 0=行政许可;1=个人;2=企业
     */
    public List<CardInfoBean> findCardBytype(int type) {
        // The parameter type shadows the field, so the argument is used instead of the stored
        // type, and state is not filtered.
        Log.d("@@@@", "findCardBytype: " + (type));
        Log.d("@@@@", "findCardBytype: " + (mDaoSession.getCardInfoBeanDao()
                .queryBuilder()
                .list().size()));
        return mDaoSession.getCardInfoBeanDao()
                .queryBuilder()
                .where(CardInfoBeanDao.Properties.Type.eq(type))
                .list();
    }

    /**
     * 通过标签查询单条数据--tag 从前台，后台，句柄三个方向
     */
    public CardInfoBean findCardExact(int tag, String tagChild,String tagChildName ) {
        // unique() gives null when no row matches all three values and throws when several do.
        return mDaoSession.getCardInfoBeanDao()
                .queryBuilder()
                .where(CardInfoBeanDao.Properties.Tag.eq(tag))
                .where(CardInfoBeanDao.Properties.TagChild.eq(tagChild))
                .where(CardInfoBeanDao.Properties.TagChildName.eq(tagChildName))
                .unique();
    }

    /**
     * 分类列表条目
     *
     * @param type  行政、个人、企业
     * @param state 在办、证照列表、证照归集
     */
    public List<CardInfoBean> findCardsByTypeState(int type, int state) {
        // Same filter as findCard, but taking explicit arguments instead of the instance fields.
        return mDaoSession.getCardInfoBeanDao()
                .queryBuilder()
                .where(CardInfoBeanDao.Properties.Type.eq(type))
                .where(CardInfoBeanDao.Properties.State.eq(state))
                .list();
    }

    public List<CardInfoBean> findAllCard() {
        return mDaoSession.getCardInfoBeanDao()
                .queryBuilder()
                .list();
    }

    /**
     * 列表
     */
    public List<CardInfoBean> findCard() {
        List<CardInfoBean> list = mDaoSession.getCardInfoBeanDao()
                .queryBuilder()
                .where(CardInfoBeanDao.Properties.Type.eq(type))
                .where(CardInfoBeanDao.Properties.State.eq(state))
                .list();
        return list;
    }

    /**
     * 历史事项
     */
    public List<CardInfoBean> getHistoryCard() {
        // State is fixed at 3, outside the 0 to 2 tab values, while type still comes from the
        // instance field.
        return mDaoSession.getCardInfoBeanDao()
                .queryBuilder()
                .where(CardInfoBeanDao.Properties.Type.eq(type))
                .where(CardInfoBeanDao.Properties.State.eq(3))
                .list();
    }

    /**
     * 证照详情
     */
    public CardInfoBean findCardBylicenceCode(String licenceCode) {
        // Looks up by licence code alone, returning null when absent and throwing if the code is
        // stored twice.
        return mDaoSession.getCardInfoBeanDao()
                .queryBuilder()
                .where(CardInfoBeanDao.Properties.LicenceCode.eq(licenceCode))
                .unique();
    }
}
