/*
 * Drives a certificate summary screen that shows up to three tabs of Db3018 rows, first from the
 * local store and then from an RL03018000 server request. getReqBytype maps the CardInfoManager
 * type and state plus a tab position onto shared SanxinConstant filter fields. getNativeParam and
 * get3018Data both call it before they query, so it runs ahead of every query. refresh puts the
 * rows into the one list named by the index and sets the tab labels, and chooseSummary splits that
 * list into banner and category lists and publishes them through certSummaryDate. Server rows are
 * shown first and then written back to the local store on a separate thread.
 */
package com.melletro.app.module.cert.model

import androidx.lifecycle.MutableLiveData
import com.melletro.app.SanxinConstant
import com.melletro.app.base.BaseViewModel
import com.melletro.app.bean.Db3018
import com.melletro.app.manager.CardInfoManager
import com.melletro.app.network.CommonBaseResp
import com.melletro.app.network.HttpRequestUtil
import com.melletro.app.network.IResponseListener
import com.melletro.app.server.RL03018000
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CertSummaryViewModelV2 (
) : BaseViewModel() {

    /**
     * Receives a new CertSummaryDataV2 on each chooseSummary call, and observers read both labels
     * and lists from it.
     */
    val certSummaryDate = MutableLiveData<CertSummaryDataV2>()
    /**
     * One backing list per summary tab. refresh clears all three and fills only the one at the
     * given position, so at most one holds rows at a time.
     */
    private val cardinfoList1: MutableList<Db3018> = ArrayList()
    private val cardinfoList2: MutableList<Db3018> = ArrayList()
    private val cardinfoList3: MutableList<Db3018> = ArrayList()



    /**
     * Built once at construction with tab 0, which also overwrites the shared SanxinConstant
     * filter fields. getNativeParam and get3018Data use their own local req instead of this field.
     */
    var req = getReqBytype(0)
    /**
     * Tab labels set by refresh from the type and state. A label that a branch leaves untouched
     * keeps its earlier value, which starts as empty.
     */
    private var summary1: String = ""
    private var summary2: String = ""
    private var summary3: String = ""

    /**
     * 获取摘要信息
     */
    fun getCertSummary() {
        // The local read runs on Dispatchers.IO, but onClickItem is called after withContext
        // returns, because chooseSummary sets LiveData.value, which must be called on the main
        // thread. refresh and chooseSummary hold the model's lock, so the main thread never reads
        // the lists while this read refills them.
        launch {
            withContext(Dispatchers.IO) {
                getNativeParam(0, 0)
            }
            // Called with tab 0 and index 0, so the first summary is shown from local rows and
            // then the server is asked for the same category.
            onClickItem(0, 0)

        }
    }

    /**
     * 摘要点击
     */
    fun onClickItem(tab: Int, index: Int) {
        // The local rows are shown first, so the screen has data while the request for the same
        // tab is in flight. tab picks the query filters through getReqBytype, while index picks
        // which of the three lists receives the rows and which list is shown.
        getNativeParam(tab, index)
        chooseSummary(index)
        // currentType is the value getReqBytype just set for this tab. It is 11 only for type 2,
        // state 1, tab 2, and in that case only the locally stored rows are shown and no request
        // is sent.
        if(SanxinConstant.currentType == 11){
            return
        }
        //获取数据
        get3018Data(tab, index)
    }

    /**
     * 从本地库获取数据
     * @param tab
     * @param index
     */
    fun getNativeParam(tab: Int, index: Int){
        // This local shadows the req field. getReqBytype is called here for its side effect on
        // SanxinConstant as well as for the request object.
        var req = getReqBytype(tab)
        val findAll = CardInfoManager.instance().findAll(
            req.categoryCd,
            req.proFlag,
            req.givenFlag,
            req.grantFlag,
            req.historyFlag
        )
        // findAll is filtered by the category and flags read from req. Its result replaces the
        // lists even when it is empty, and an empty result leaves choose3018 unchanged.
        refresh(findAll, index)
    }
    /**
     * 二级摘要内容
     * @param summary Int
     */
    @Synchronized
    fun chooseSummary(summary: Int) {
        // Fresh lists on every call, so each posted CertSummaryDataV2 holds its own lists and
        // never shares them with an earlier value.
        var bannerDateList = mutableListOf<Db3018>()
        var personList = mutableListOf<Db3018>()
        var legalList = mutableListOf<Db3018>()
        var cerdList = mutableListOf<Db3018>()
        // A summary other than 0, 1 or 2 matches no branch, and a value with all four lists empty
        // is still posted.
        when (summary) {
            0 -> {
                addTagData(
                    cardinfoList1, bannerDateList, personList, legalList, cerdList,
                )
            }

            1 -> {
                addTagData(
                    cardinfoList2, bannerDateList, personList, legalList, cerdList,
                )
            }

            2 -> {
                addTagData(
                    cardinfoList3, bannerDateList, personList, legalList, cerdList,
                )
            }
        }

        // Labels are posted together with the lists, so they reflect the last refresh call.
        certSummaryDate.value =
            (CertSummaryDataV2(
                summary1,
                summary2,
                summary3,
                bannerDateList,
                personList,
                legalList,
                cerdList,
            ))

    }

    fun topCard(card: Db3018, top:Boolean){
    }

    fun moveCert(cerdList: List<Db3018>, tag: Int) {
    }


    /**
     * 刷新界面数据
     * 顶部摘要条数
     * @param cardinfoList List<Db3018>
     */
    @Synchronized
    internal fun refresh(cardinfoList: List<Db3018>, pos: Int) {
        // Clearing all three lists first means the tabs not named by pos come out empty rather
        // than keeping rows from before.
        cardinfoList1.clear()
        cardinfoList2.clear()
        cardinfoList3.clear()
        // The first row becomes the card chosen in CardInfoManager. An empty result leaves the
        // earlier choice in place.
        if(cardinfoList.size >0){
            CardInfoManager.instance().choose3018 = cardinfoList.get(0)
        }
        // A pos outside 0..2 matches none of these checks, which leaves all three lists empty.
        if (pos == 0) {
            cardinfoList1.addAll(cardinfoList)
        }
        if (pos == 1) {
            cardinfoList2.addAll(cardinfoList)
        }
        if (pos == 2) {
            cardinfoList3.addAll(cardinfoList)
        }
        // For type 1 at most two labels are set, and state 1 sets only summary1. Any other type
        // gets two-line texts in all three labels. Example: type 1 with state 1 leaves summary2
        // and summary3 holding what an earlier call set, or empty on first use.
        if(CardInfoManager.instance().type == 1){
            when (CardInfoManager.instance().state) {
                0 -> {
                    summary1 = "自有正本"
                    summary2 = "已授权正本"
                }
                1 -> {
                    summary1 = "外来证照"
                }
                2 -> {
                    summary1 = "过期自有正本"
                    summary2 = "过期被授权正本"
                }
            }
        }else{
            when(CardInfoManager.instance().state){
                0->{
                    summary1 = "自有\n加注本"
                    summary3 = "已递交\n加注本"
                    summary2 = "已授权\n加注本"
                }
                1->{
                    summary3 = "接收离线\n加注本"
                    summary2 = "接收递交\n加注本"
                    summary1 = "接收授权\n加注本"
                }

                2->{
                    summary3 = "过期已授权\n加注本"
                    summary1 = "过期自有\n加注本"
                    summary2 = "过期被授权\n加注本"
                }
            }
        }

    }

    /**
     * 更新状态
     * 分类摘要
     */
    fun getReqBytype(pos: Int): RL03018000.Req {
        // Resetting these four first keeps a flag from a previous tab out of the current one.
        // proFlag is not set again below, so it is always empty after this call.
        SanxinConstant.proFlag = ""
        SanxinConstant.givenFlag = ""
        SanxinConstant.grantFlag = ""
        SanxinConstant.historyFlag = ""
        // Combinations without a branch set nothing more. For example, type 1, state 1, pos 1
        // leaves categoryCd, licenceAttr, orderKey and currentType at their previous values and
        // the four flags empty. A type other than 1 or 2 also leaves licenceKind unchanged.
        when (CardInfoManager.instance().type) {
            1 -> { //证照
                SanxinConstant.licenceKind = "1"
                when (CardInfoManager.instance().state) {
                    0 -> {
                        SanxinConstant.categoryCd = "CAT0000001"
                        when (pos) {
                            0 -> {
                                SanxinConstant.licenceAttr = ""
                                SanxinConstant.orderKey = ""
                                SanxinConstant.grantFlag = "N"
                                SanxinConstant.givenFlag = "N"
                                SanxinConstant.historyFlag = "N"
                                SanxinConstant.currentType = 1
                            }

                            1 -> {
                                SanxinConstant.licenceAttr = ""
                                SanxinConstant.orderKey = ""
                                SanxinConstant.grantFlag = "Y"
                                SanxinConstant.givenFlag = ""
                                SanxinConstant.historyFlag = "N"
                                SanxinConstant.currentType = 2
                            }
                        }
                    }

                    1 -> {
                        SanxinConstant.categoryCd = "CAT0000003"
                        when(pos){
                            0->{
                                SanxinConstant.licenceAttr = ""
                                SanxinConstant.orderKey = ""
                                SanxinConstant.grantFlag = ""
                                SanxinConstant.givenFlag = ""
                                SanxinConstant.historyFlag = "N"
                                SanxinConstant.currentType = 3
                            }
                        }
                    }

                    2 -> {
                        // In this state categoryCd is set inside each pos branch, so a pos other
                        // than 0 or 1 keeps the previous category.
                        when(pos){
                            0->{
                                SanxinConstant.categoryCd = "CAT0000005"
                                SanxinConstant.licenceAttr = ""
                                SanxinConstant.orderKey = ""
                                SanxinConstant.grantFlag = ""
                                SanxinConstant.givenFlag = ""
                                SanxinConstant.historyFlag = "Y"
                                SanxinConstant.currentType = 4
                            }
                            1->{
                                SanxinConstant.categoryCd = "CAT0000007"
                                SanxinConstant.licenceAttr = ""
                                SanxinConstant.orderKey = ""
                                SanxinConstant.grantFlag = "Y"
                                SanxinConstant.givenFlag = ""
                                SanxinConstant.historyFlag = "Y"
                                SanxinConstant.currentType = 5
                            }
                        }
                    }
                }
            }

            2 -> { //卡包
                SanxinConstant.licenceKind = "3"
                when (CardInfoManager.instance().state) {
                    0 -> {
                        SanxinConstant.categoryCd = "CAT0000002"
                        when (pos) {
                            0 -> {
                                SanxinConstant.licenceAttr = ""
                                SanxinConstant.orderKey = ""
                                SanxinConstant.grantFlag = "N"
                                SanxinConstant.givenFlag = "N"
                                SanxinConstant.historyFlag = "N"
                                SanxinConstant.currentType = 6
                            }

                            1 -> {
                                SanxinConstant.licenceAttr = ""
                                SanxinConstant.orderKey = ""
                                SanxinConstant.grantFlag = "Y"
                                SanxinConstant.givenFlag = ""
                                SanxinConstant.historyFlag = "N"
                                SanxinConstant.currentType = 7
                            }

                            2 -> {
                                SanxinConstant.licenceAttr = ""
                                SanxinConstant.orderKey = ""
                                SanxinConstant.grantFlag = ""
                                SanxinConstant.givenFlag = "Y"
                                SanxinConstant.historyFlag = "N"
                                SanxinConstant.currentType = 8
                            }
                        }
                    }

                    1 -> {
                        SanxinConstant.categoryCd = "CAT0000004"
                        when(pos){
                            0->{
                                SanxinConstant.licenceAttr = ""
                                SanxinConstant.orderKey = ""
                                SanxinConstant.grantFlag = "Y"
                                SanxinConstant.givenFlag = ""
                                SanxinConstant.historyFlag = "N"
                                SanxinConstant.currentType = 9
                            }
                            1->{
                                SanxinConstant.licenceAttr = ""
                                SanxinConstant.orderKey = ""
                                SanxinConstant.grantFlag = ""
                                SanxinConstant.givenFlag = "Y"
                                SanxinConstant.historyFlag = "N"
                                SanxinConstant.currentType = 10
                            }
                            2->{
                                // This branch sets neither licenceAttr nor orderKey, so both keep
                                // whatever a previous call stored. currentType 11 is what makes
                                // onClickItem skip the request.
                                SanxinConstant.currentType = 11
                                SanxinConstant.grantFlag = "N"
                                SanxinConstant.givenFlag = "N"
                                SanxinConstant.historyFlag = "N"
                                SanxinConstant.categoryCd = "CAT0000010"
                            }
                        }
                    }

                    2 -> { //过期卡包
                        when(pos){
                            0 -> {
                                SanxinConstant.categoryCd = "CAT0000006"
                                SanxinConstant.licenceAttr = ""
                                SanxinConstant.orderKey = ""
                                SanxinConstant.grantFlag = ""
                                SanxinConstant.givenFlag = "N"
                                SanxinConstant.historyFlag = "Y"
                                SanxinConstant.currentType = 12
                            }
                            1->{
                                SanxinConstant.categoryCd = "CAT0000008"
                                SanxinConstant.licenceAttr = ""
                                SanxinConstant.orderKey = ""
                                SanxinConstant.grantFlag = "Y"
                                SanxinConstant.givenFlag = ""
                                SanxinConstant.historyFlag = "Y"
                                SanxinConstant.currentType = 13
                            }
                            2 -> {
                                // Tab 2 uses the same category as tab 0, but with grantFlag "Y"
                                // and givenFlag "", which are the flags of tab 1.
                                SanxinConstant.categoryCd = "CAT0000006"
                                SanxinConstant.licenceAttr = ""
                                SanxinConstant.orderKey = ""
                                SanxinConstant.grantFlag = "Y"
                                SanxinConstant.givenFlag = ""
                                SanxinConstant.historyFlag = "Y"
                                SanxinConstant.currentType = 14
                            }
                        }
                    }
                }
            }
        }
        // The request object is created after the shared fields above have been set for this tab.
        return RL03018000.Req()
    }



    /**
     * Sends the server request for tab and, on success, shows the returned rows in the list named
     * by index before storing them. The background thread below reads its category and flags from
     * the req built here.
     */
    fun get3018Data(tab: Int, index: Int) {
        var req = getReqBytype(tab)
        HttpRequestUtil.doPost(RL03018000(req), RL03018000.Res::class.java,
            object : IResponseListener<RL03018000.Res> {
                override fun onNetworkSuccess(response: RL03018000.Res?) {
                    //更新数据库
                    // refresh must fill the lists before chooseSummary reads them.
                    refresh(response!!.dataRows, index)
                    chooseSummary(index)
                    //fixme 长度不一样时，该如何更新
                    Thread(Runnable {
                        // The whole row list is handed to mCardReadStatusMan before the rows are
                        // stored one by one.
                        SanxinConstant.mCardReadStatusMan.addMockList(response.dataRows)

                        for (db in response.dataRows) {
                            // An existing stored row is looked up by mockCode under the same
                            // category and flags that getNativeParam queries with.
                            val db3018db = CardInfoManager.instance().find3018ById(
                                db.mockCode, req.categoryCd, req.proFlag,
                                req.givenFlag, req.grantFlag, req.historyFlag
                            )

                            // The request's category and flags are stamped onto each row. These
                            // are the same fields getNativeParam passes to findAll, so a later
                            // local read of this tab can match them.
                            db.categoryCd = req.categoryCd
                            db.proFlag = req.proFlag
                            db.givenFlag = req.givenFlag
                            db.grantFlag = req.grantFlag
                            db.historyFlag = req.historyFlag

                            // When a stored row exists, its id is copied onto the new row before
                            // updateCard is called. When none exists, the row goes to updateCard
                            // with its own id.
                            if (db3018db == null) {
                                CardInfoManager.instance().updateCard(db)
                            } else {
                                db.id = db3018db.id
                                CardInfoManager.instance().updateCard(db)
                            }
                            CardInfoManager.instance().updateCard(db)


                        }

                    }).start()

                }

                // On failure nothing is refreshed, so the screen keeps the rows already shown from
                // the local store.
                override fun onError() {

                }

                override fun onResponseError(head: CommonBaseResp<*>.Head) {

                }
            })

    }

    /**
     * rows is the list of the chosen summary.
     */
    private fun addTagData(
        rows: List<Db3018>,
        bannerDateList: MutableList<Db3018>,
        personList: MutableList<Db3018>,
        legalList: MutableList<Db3018>,
        cerdList: MutableList<Db3018>,
    ) {
        for (db in rows) {
            // The first three rows of the chosen list form the banner, whatever their mockAttr.
            // Example: rows with mockAttr 01, 04, 03, 02 give a banner of the first three rows,
            // one row each in personList, cerdList and legalList, and the 03 row in no category
            // list.
            if (bannerDateList.size < 3) {
                bannerDateList.add(db)
            }
            // Only the codes 01, 02 and 04 are sorted. A row with any other mockAttr goes into no
            // category list.
            when (db.mockAttr) {
                "01" -> {
                    personList.add(db)
                }
                "02" -> {
                    legalList.add(db)
                }
                "04" -> {
                    cerdList.add(db)
                }
            }
        }
    }
}
