/*
 * Loads card records from CardInfoManager and publishes them, sorted into display groups, through
 * certSummaryDate. getCertSummary first sets the shared SanxinConstant query fields, then queries
 * with them, stores the result as the index-0 source list and builds the page data from it. Each
 * chooseSummary call posts a fresh CertSummaryDataV2 to the same MutableLiveData.
 */
package com.melletro.app.module.cert.model

import androidx.lifecycle.MutableLiveData
import com.melletro.app.SanxinConstant
import com.melletro.app.base.BaseViewModel
import com.melletro.app.bean.Db3018
import com.melletro.app.manager.CardInfoManager
import com.melletro.app.server.RL03018000

/**
 * @description: document summary
 */

class CertSummaryViewModel :BaseViewModel(){
    val certSummaryDate = MutableLiveData<CertSummaryDataV2>()//用于刷新页面

    private var cardinfoList1: List<Db3018> = mutableListOf()
    private val cardinfoList2: List<Db3018> = mutableListOf()
    private val cardinfoList3: List<Db3018> = mutableListOf()

    private var summary1: String =""
    private var summary2: String =""
    private var summary3: String =""

    fun getCertSummary(){
            getData()
    }

    /**
     * getReqBytype must run before findAll, because findAll reads SanxinConstant.categoryCd and
     * proFlag, which that call sets; the Req it returns is not used here.
     */
    private fun getData() {
        getReqBytype()
        //以下是根据数据库的顺序 来对 数据进行的 归类
        val list = CardInfoManager.instance().findAll(
            SanxinConstant.categoryCd, SanxinConstant.proFlag, "N", "N", "N"
        )
        cardinfoList1 = list
        chooseSummary(0)
    }

    fun getReqBytype(): RL03018000.Req {

        val req = RL03018000.Req()

        SanxinConstant.proFlag = ""
        SanxinConstant.givenFlag = ""
        SanxinConstant.grantFlag = ""
        SanxinConstant.historyFlag = ""
        SanxinConstant.licenceKind = "1"
        SanxinConstant.categoryCd = "CAT0000001"

        return req
    }
    /**
     * Index 0, 1 or 2 picks the source list; any other value publishes all-empty lists alongside
     * the current summaries.
     */
    fun chooseSummary(summary: Int) {
        //用于更新的数据  根据输入条件 过滤的
        val bannerDateList = mutableListOf<Db3018>()
        // 根据"Mock属性"字段筛选
        val personList = mutableListOf<Db3018>()
        val legalList = mutableListOf<Db3018>()
        val cerdList = mutableListOf<Db3018>()

        if (summary == 0) {
            addTagData(cardinfoList1,bannerDateList,personList,legalList,cerdList)

        } else if (summary == 1) {
            addTagData(cardinfoList2,bannerDateList,personList,legalList,cerdList)

        } else if (summary == 2) {
            addTagData(cardinfoList3,bannerDateList,personList,legalList,cerdList)
        }
        // Assigning value follows LiveData's rule that setValue is called on the main thread.
        certSummaryDate.value = CertSummaryDataV2(
            summary1,
            summary2,
            summary3,
            bannerDateList,
            personList,
            legalList,
            cerdList,
        )
    }
    /**
     * The first three items become banners whatever their mockAttr, and each item also joins at
     * most one group by mockAttr; e.g. attrs 01,03,02,04,01 give three banners, two person, one
     * legal and one card entry, with the 03 item appearing only as a banner.
     */
    private fun addTagData(cardinfoList: List<Db3018>, bannerDateList: MutableList<Db3018>, personList: MutableList<Db3018>, legalList: MutableList<Db3018>, cerdList: MutableList<Db3018>){
        cardinfoList.forEach { item ->
            if (bannerDateList.size < 3) {
                bannerDateList.add(item)
            }
            when (item.mockAttr) {
                "01" -> personList.add(item)
                "02" -> legalList.add(item)
                "04" -> cerdList.add(item)
            }
        }
    }





    fun moveCert(cerdList: List<Db3018>, tag: Int) {

    }

    fun topCard(card: Db3018, top: Boolean) {

    }

}
