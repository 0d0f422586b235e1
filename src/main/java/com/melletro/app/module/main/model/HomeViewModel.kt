/*
 * Builds the home screen's three summary entries for one of two licence types and publishes them
 * through LiveData. getHomeDate moves the work to Dispatchers.IO under a class lock. getData then
 * walks a fixed series of (pos, type, state) combinations and calls setupRequestType before each
 * CardInfoManager query, so each query runs with the SanxinConstant fields that setup just wrote.
 * For each state it sums licenceNums across the rows found, counts the Db3025 records, and packs
 * both numbers into a HomeUiData. The order of setup and query calls matters, because each query
 * sees whatever the last setup left in the shared fields.
 */
package com.melletro.app.module.main.model

import androidx.lifecycle.MutableLiveData
import com.melletro.app.R
import com.melletro.app.SanxinConstant
import com.melletro.app.base.BaseViewModel
import com.melletro.app.bean.Db3025
import com.melletro.app.manager.CardInfoManager
import com.melletro.app.model.executeResponse
import com.melletro.common.ext.SanResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HomeViewModel : BaseViewModel() {
    private val repository by lazy { HomeRepository() }
    /**
     * Holds the latest list from getData, which always has three entries, at indexes 0, 1 and 2
     * for states 0, 1 and 2 of the requested type.
     */
    val mHomeList = MutableLiveData<MutableList<HomeUiData>>()

    /**
     * The counts are built on Dispatchers.IO, one run at a time (each run rewrites the shared
     * SanxinConstant filter), and only the LiveData assignment runs back in the launch scope.
     */
    fun getHomeDate(type: Int = 1) {
        launch {
            val response = withContext(Dispatchers.IO) {
                synchronized(SanxinConstant::class.java) { getData(type) }
            }
            // Only the success lambda does any work. The failure lambda is empty, so nothing in
            // this class changes mHomeList when the response is not a success.
            executeResponse(response, {
                mHomeList.value = response.data
            }, {

            })
        }
    }

    /**
     * Maps (type, state, pos) onto the shared SanxinConstant query fields. Type 1 sets licenceKind
     * "1" and type 2 sets "3"; state picks the category group, and pos picks the variant within
     * it. Each handled branch gets its own currentType from 1 to 14. For example, type 2, state 1,
     * pos 2 gives currentType 11 and replaces the group's CAT0000004 with CAT0000010.
     */
    private fun setupRequestType(pos: Int, type: Int, state: Int) {
        // Only the four flags are cleared up front. categoryCd, licenceKind and currentType keep
        // their previous values for any combination that does not set them, such as type 1, state
        // 1, pos 1.
        SanxinConstant.proFlag = ""
        SanxinConstant.givenFlag = ""
        SanxinConstant.grantFlag = ""
        SanxinConstant.historyFlag = ""
        // For a type other than 1 or 2, the call only clears the four flags.
        when (type) {
            1 -> {
                SanxinConstant.licenceKind = "1"
                when (state) {
                    0 -> {
                        SanxinConstant.categoryCd = "CAT0000001"
                        when (pos) {
                            0 -> {
                                SanxinConstant.grantFlag = "N"
                                SanxinConstant.givenFlag = "N"
                                SanxinConstant.historyFlag = "N"

                                SanxinConstant.currentType = 1
                            }
                            1 -> {
                                SanxinConstant.grantFlag = "Y"
                                SanxinConstant.historyFlag = "N"

                                SanxinConstant.currentType = 2
                            }

                        }
                    }
                    1 -> {
                        when (pos) {
                            0 -> {
                                SanxinConstant.categoryCd = "CAT0000003"
                                SanxinConstant.historyFlag = "N"

                                SanxinConstant.currentType = 3
                            }
                        }
                    }
                    2 -> {
                        when (pos) {
                            0 -> {
                                SanxinConstant.categoryCd = "CAT0000005"
                                SanxinConstant.historyFlag = "Y"

                                SanxinConstant.currentType = 4
                            }
                            1 -> {
                                SanxinConstant.categoryCd = "CAT0000007"
                                SanxinConstant.historyFlag = "Y"

                                SanxinConstant.grantFlag = "Y"

                                SanxinConstant.currentType = 5
                            }
                        }
                    }
                }
            }
            2 -> {
                SanxinConstant.licenceKind = "3"
                when (state) {
                    0 -> {
                        SanxinConstant.categoryCd = "CAT0000002"
                        when (pos) {
                            0 -> {
                                SanxinConstant.grantFlag = "N"
                                SanxinConstant.givenFlag = "N"
                                SanxinConstant.historyFlag = "N"

                                SanxinConstant.currentType = 6

                            }
                            1 -> {
                                SanxinConstant.currentType = 7
                                SanxinConstant.grantFlag = "Y"
                                SanxinConstant.historyFlag = "N"

                            }
                            2 -> {
                                SanxinConstant.currentType = 8
                                SanxinConstant.givenFlag = "Y"
                                SanxinConstant.historyFlag = "N"

                            }
                        }

                    }
                    1 -> {
                        SanxinConstant.categoryCd = "CAT0000004"
                        when (pos) {
                            0 -> {
                                SanxinConstant.currentType = 9
                                SanxinConstant.grantFlag = "Y"
                                SanxinConstant.historyFlag = "N"
                            }
                            1 -> {
                                SanxinConstant.currentType = 10
                                SanxinConstant.givenFlag = "Y"
                                SanxinConstant.historyFlag = "N"
                            }
                            2 -> {
                                SanxinConstant.currentType = 11
                                SanxinConstant.grantFlag = "N"

                                SanxinConstant.givenFlag = "N"

                                SanxinConstant.historyFlag = "N"

                                SanxinConstant.categoryCd = "CAT0000010"
                            }
                        }

                    }
                    2 -> {
                        when (pos) {
                            0 -> {
                                SanxinConstant.givenFlag = "N"
                                SanxinConstant.historyFlag = "Y"

                                SanxinConstant.currentType = 12

                                SanxinConstant.categoryCd = "CAT0000006"

                            }
                            1 -> {
                                SanxinConstant.grantFlag = "Y"
                                SanxinConstant.historyFlag = "Y"

                                SanxinConstant.currentType = 13

                                SanxinConstant.categoryCd = "CAT0000008"

                            }
                            2 -> {
                                SanxinConstant.grantFlag = "Y"
                                SanxinConstant.historyFlag = "Y"

                                SanxinConstant.currentType = 14

                                SanxinConstant.categoryCd = "CAT0000006"

                            }
                        }
                    }
                }

            }
        }


    }

    /**
     * type 1: 证照, otherwise: 加注本.
     * Each entry holds the total licence count and that count minus the 3025 records (not below 0).
     */
    fun getData(type: Int): SanResponse<MutableList<HomeUiData>> {
        // getData writes the shared SanxinConstant fields between queries but does not lock
        // anything itself. Callers other than getHomeDate need the same class lock, or another run
        // could change the fields partway through the sequence.
        val uiList = mutableListOf<HomeUiData>()

        val numList = mutableListOf<Int>()
        val _3025List = mutableListOf<Db3025>()
        if (type == 1) {
            // The first entry sums two findAll results, pos 0 and pos 1 of state 0. Both pos
            // branches share categoryCd CAT0000001, so the single find3025Exact call after them
            // uses that code.
            setupRequestType(0, type, 0)
            val list = CardInfoManager.instance().findAll()
            setupRequestType(1, type, 0)
            val list1 = CardInfoManager.instance().findAll()
            list.addAll(list1)
            val list3025 = CardInfoManager.instance().find3025Exact(SanxinConstant.categoryCd)
            var num = 0
            _3025List.addAll(list3025)
            list.forEach {
                num += it.licenceNums.toInt()
            }
            // _3025List is reused across all three sections, so it is cleared right after each
            // size is read. Without a clear, the previous section's records would be added to the
            // next count.
            val value2 = _3025List?.size ?: 0
            _3025List?.clear()

            list.clear()
            setupRequestType(0, type, 1)
            val list2 = CardInfoManager.instance().findAll()
            // State 1 of type 1 handles only pos 0, so this section makes one findAll call and one
            // find3025Exact call, both with categoryCd CAT0000003.
            val list3025t = CardInfoManager.instance().find3025Exact(SanxinConstant.categoryCd)
            var numt = 0
            _3025List.addAll(list3025t)
            val value2t = _3025List?.size ?: 0

            _3025List?.clear()
            list2.forEach {
                numt += it.licenceNums.toInt()
            }
            list2.clear()

            // The history section runs find3025Exact after each setup, first with CAT0000005 and
            // then with CAT0000007. Both result sets add up into value2s.
            setupRequestType(0, type, 2)
            val list20 = CardInfoManager.instance().findAll()
            val list30250 = CardInfoManager.instance().find3025Exact(SanxinConstant.categoryCd)

            _3025List.addAll(list30250)

            setupRequestType(1, type, 2)
            val list32 = CardInfoManager.instance().findAll()

            list20.addAll(list32)
            val list3025s = CardInfoManager.instance().find3025Exact(SanxinConstant.categoryCd)
            _3025List.addAll(list3025s)
            var nums = 0
            list20.forEach {
                nums += it.licenceNums.toInt()
            }
            list20.clear()
            val value2s = _3025List?.size ?: 0
            _3025List?.clear()
            // The remaining count is floored at zero: num 5 with value2 7 shows 0, and num 5 with
            // value2 2 shows 3. The last argument is the state's group code, written out here
            // rather than read back from SanxinConstant, which by this point holds CAT0000007.
            uiList.add(
                HomeUiData(
                    type,
                    0,
                    "自有证照（凭证）",
                    "",
                    R.drawable.home_place_1,
                    if (num - value2 > 0) num - value2 else 0,
                        num,"","CAT0000001"
                )
            )
            uiList.add(
                HomeUiData(
                    type,
                    1,
                    "外来证照（凭证）",
                    "",
                    R.drawable.home_place_2,
                    if (numt - value2t > 0) numt - value2t else 0,
                        numt,"","CAT0000003"
                )
            )
            uiList.add(
                HomeUiData(
                    type,
                    2,
                    "历史证照（凭证）",
                    "",
                    R.drawable.home_place_3,
                    if (nums - value2s > 0) nums - value2s else 0,
                        nums,"","CAT0000005"
                )
            )
        } else {
            // The first entry merges pos 0, 1 and 2 of state 0. All three set CAT0000002, so the
            // single find3025Exact call after the third setup covers that code.
            setupRequestType(0, type, 0)
            val list = CardInfoManager.instance().findAll()

            setupRequestType(1, type, 0)
            val list1 = CardInfoManager.instance().findAll()
            list.addAll(list1)
            setupRequestType(2, type, 0)
            val list2 = CardInfoManager.instance().findAll()

            list.addAll(list2)

            val list3025 = CardInfoManager.instance().find3025Exact(SanxinConstant.categoryCd)
            var num = 0
            _3025List.addAll(list3025)
            list.forEach {
                num += it.licenceNums.toInt()
            }

            val value2 = _3025List?.size ?: 0
            list.clear()
            _3025List?.clear()
            setupRequestType(0, type, 1)
            val list20 = CardInfoManager.instance().findAll()

            list.addAll(list20)
            setupRequestType(1, type, 1)
            val list21 = CardInfoManager.instance().findAll()
            list.addAll(list21)
            // find3025Exact runs here with CAT0000004 and again after the pos 2 setup, which
            // switches categoryCd to CAT0000010. value2t therefore counts the records for both
            // codes.
            val list3025t = CardInfoManager.instance().find3025Exact(SanxinConstant.categoryCd)
            var numt = 0
            _3025List.addAll(list3025t)

            setupRequestType(2, type, 1)
            val list22 = CardInfoManager.instance().findAll()
            list.addAll(list22)
            val list3025t2 = CardInfoManager.instance().find3025Exact(SanxinConstant.categoryCd)
            _3025List.addAll(list3025t2)
            list.forEach {
                numt += it.licenceNums.toInt()
            }
            val value2t = _3025List?.size ?: 0
            list.clear()
            _3025List?.clear()
            setupRequestType(0, type, 2)

            val list3 = CardInfoManager.instance().findAll()
            // The history section queries find3025Exact after pos 0 (CAT0000006) and after pos 1
            // (CAT0000008). The pos 2 setup, which goes back to CAT0000006, is followed only by
            // findAll.
            val list30250 = CardInfoManager.instance().find3025Exact(SanxinConstant.categoryCd)
            _3025List.addAll(list30250)
            setupRequestType(1, type, 2)
            val list31 = CardInfoManager.instance().findAll()
            list3.addAll(list31)
            val list3025s = CardInfoManager.instance().find3025Exact(SanxinConstant.categoryCd)

            _3025List.addAll(list3025s)
            setupRequestType(2, type, 2)
            val list32 = CardInfoManager.instance().findAll()
            list3.addAll(list32)
            var nums = 0
            list3.forEach {
                nums += it.licenceNums.toInt()
            }

            list3.clear()

            val value2s = _3025List?.size ?: 0

            _3025List?.clear()

            // The same zero floor applies here. The three entries are added in index order 0, 1,
            // 2, so their positions in mHomeList match the states.
            uiList.add(
                HomeUiData(
                    type,
                    0,
                    "自有加注本（凭证）",
                    "",
                    R.drawable.home_place_4,
                    if (num - value2 > 0) num - value2 else 0,
                        num,"","CAT0000002"
                )
            )
            uiList.add(
                HomeUiData(
                    type,
                    1,
                    "外来加注本（凭证）",
                    "",
                    R.drawable.home_place_5,
                    if (numt - value2t > 0) numt - value2t else 0,
                        numt,"","CAT0000004"
                )
            )
            uiList.add(
                HomeUiData(
                    type,
                    2,
                    "历史加注本（凭证）",
                    "",
                    R.drawable.home_place_6,
                    if (nums - value2s > 0) nums - value2s else 0,
                        nums,"","CAT0000006"
                )
            )
        }

        // The response always has code 0 and an empty message. The method has no failure path of
        // its own, so any exception from the queries or from toInt reaches the caller.
        return SanResponse(0, "", uiList)
    }
}
