/*
 * Builds a certificate summary screen with up to three summary tabs, three tags that page a
 * ViewPager of list pages, and a banner carousel filled by an RL03127000 request. The chosen tab
 * is kept in current and the chosen tag in currentIndex, and reloads go through
 * mViewModel.onClickItem with the tab index as the first argument. Resuming or unhiding calls
 * updateUi, which reloads once and then waits for the certSummaryDate observer to clear isUpdated.
 * The observer rebuilds the three pages from CertSummaryDataV2 and refreshes the banner. Taps on a
 * card group go through showListOrInfo, which writes the choice to CardInfoManager before it opens
 * a list or a detail screen.
 */
package com.melletro.app.module.cert

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lwj.widget.viewpagerindicator.ViewPagerIndicator
import com.melletro.app.R
import com.melletro.app.SanxinConstant
import com.melletro.app.base.BackFragment
import com.melletro.app.bean.Db3018
import com.melletro.app.manager.CardInfoManager
import com.melletro.app.module.cert.model.CertSummaryDataV2
import com.melletro.app.module.cert.model.CertSummaryViewModelV2
import com.melletro.app.network.CommonBaseResp
import com.melletro.app.network.HttpRequestUtil
import com.melletro.app.network.IResponseListener
import com.melletro.app.server.RL03017000
import com.melletro.app.server.RL03127000
import com.melletro.app.utils.StringUtils
import com.melletro.common.ext.dp2px

class CertSummaryFragment : BackFragment<CertSummaryViewModelV2>() {
    /**
     * Chosen summary tab, 0 to 2. chooseSummary also copies it to SanxinConstant.currentTab, and
     * get3127 derives the category code from it.
     */
    private var current = 0
    /**
     * The list pages in tab order: person, legal, card. The same list object is handed to
     * MyPagerAdapter, so clearing it also changes what that adapter serves.
     */
    internal val mFragments = ArrayList<Fragment>()
    /**
     * Time in milliseconds of the last RL03127000 request actually sent. get3127 uses it to drop
     * requests that come less than a second apart.
     */
    private var lastTime: Long = 0
    /**
     * Chosen tag, which is also the page of the vp pager. It is put back onto the pager after the
     * pages are rebuilt.
     */
    private var currentIndex = 0
    /**
     * Set when updateUi starts a reload and cleared when new summary data arrives, so repeated
     * resume and unhide events cause one reload per data update.
     */
    private var isUpdated = false

    fun getCurrent(): Int {
        return current
    }

    fun setCurrent(current: Int) {
        this.current = current
    }

    fun getCurrentIndex(): Int {
        return currentIndex
    }

    fun setCurrentIndex(currentIndex: Int) {
        this.currentIndex = currentIndex
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_certsummary
    }

    override fun initData() {

    }

    override fun providerVMClass(): Class<CertSummaryViewModelV2>? {
        return CertSummaryViewModelV2::class.java
    }

    override fun initView() {

        requireView().findViewById<TextView>(R.id.layoutTitle).setText(CardInfoManager.instance().title)

        // The offline button is set up only for state 0 with type 2. In every other case it keeps
        // the visibility and label from the layout.
        if (CardInfoManager.instance().state == 0){
            if (CardInfoManager.instance().type == 2) {
                requireView().findViewById<TextView>(R.id.layoutBtn).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.layoutBtn).text = "离线加注本"
                requireView().findViewById<TextView>(R.id.layoutBtn).setOnClickListener {
                    val defaultAdapter = BluetoothAdapter.getDefaultAdapter()
                    if (defaultAdapter == null){
                        showToast("本机不支持蓝牙文件传输！")
                        return@setOnClickListener
                    }
                    // enable() only asks for the radio to turn on. The code goes on without
                    // waiting for it.
                    if (!defaultAdapter.isEnabled) {
                        defaultAdapter.enable()
                    }
                    // The permission is only checked here, never requested. When coarse location
                    // is not granted, a toast is shown and the offline screen is not opened.
                    if (ActivityCompat.checkSelfPermission(context!!, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        showToast("蓝牙权限未开启！")
                        return@setOnClickListener
                    }
                    start(UnlineCertSummaryFragment())
                }
            }
        }

        // The banner starts in its empty state until get3127 returns rows.
        updateBanner(ArrayList<RL03127000.ResEntity>())

        //返回
        requireView().findViewById<ImageView>(R.id.layoutBack).setOnClickListener { pop() }

        //个人，法人，我的证照
        requireView().findViewById<TextView>(R.id.summary_one).setOnClickListener {
            // Each tab click first resets the tag to the first page, then asks the view model for
            // tab i, passing that index as both arguments.
            chooseSummary(0)
            mViewModel.onClickItem(current, 0)
        }
        requireView().findViewById<TextView>(R.id.summary_two).setOnClickListener {
            chooseSummary(1)
            mViewModel.onClickItem(current, 1)
        }
        requireView().findViewById<TextView>(R.id.summary_three).setOnClickListener {
            chooseSummary(2)
            mViewModel.onClickItem(current, 2)
        }

        // When another screen posts db3025Success, this screen reloads the current tab.
        // chooseSummary runs first, so the reload follows the tag reset that it makes.
        LiveEventBus.get<Any>("db3025Success").observe(this, Observer<Any> {
            chooseSummary(current)
            mViewModel.onClickItem(current, currentIndex)
        })

        //3个标签
        requireView().findViewById<TextView>(R.id.tagOne).setOnClickListener {
            // Tag clicks only move the pager and restyle the tags. They do not call the view
            // model.
            currentIndex = 0
            chooseTag(0)
        }
        requireView().findViewById<TextView>(R.id.tagTwo).setOnClickListener {
            currentIndex = 1
            chooseTag(1)
        }
        requireView().findViewById<TextView>(R.id.tagThree).setOnClickListener {
            currentIndex = 2
            chooseTag(2)
        }

        // This first selection runs before the page listener below is added, so it does not change
        // currentIndex.
        chooseSummary(0)
        chooseTag(0)

        // The result arrives through certSummaryDate and is handled in startObserve.
        mViewModel.getCertSummary()

        requireView().findViewById<ViewPager>(R.id.vp).addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // A swipe, or the return to the first tag, changes the tag the reloads are for.
                currentIndex = position
                chooseTag(position)
            }

        })
    }

    /**
     * Reloads on every resume, but updateUi drops the call while an earlier reload is still
     * waiting for data.
     */
    override fun onResume() {
        super.onResume()
        updateUi()
    }

    /**
     * A fragment switched with hide and show gets no onResume, so becoming visible reloads here as
     * well.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden){
            updateUi()
        }
    }

    fun isUpdated(): Boolean {
        return isUpdated
    }

    fun setUpdated(isUpdated: Boolean) {
        this.isUpdated = isUpdated
    }

    /**
     * Example: onResume followed by onHiddenChanged(false) before data arrives. The first call
     * sends get3127 and onClickItem, and the second returns at once. The next call goes through
     * only after the observer clears isUpdated.
     */
    fun updateUi (){
        if (isUpdated){
            return
        }
        isUpdated = true
        get3127()
        mViewModel.onClickItem(current, currentIndex)
    }

    override fun startObserve() {
        super.startObserve()
        // A null value is ignored and leaves isUpdated set, so updateUi stays blocked until a
        // non-null value arrives.
        mViewModel.certSummaryDate.observe(this, Observer<CertSummaryDataV2> {
            if (it != null) {
                isUpdated = false

                // The summary row is hidden when the second label is empty. Each of the second and
                // third tabs is also hidden on its own when its label is empty.
                if (it.summary_two.isNullOrEmpty()) {
                    requireView().findViewById<LinearLayout>(R.id.ll_summary).visibility = View.GONE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.ll_summary).visibility = View.VISIBLE
                }

                requireView().findViewById<TextView>(R.id.summary_one).text = it.summary_one
                requireView().findViewById<TextView>(R.id.summary_two).text = it.summary_two
                requireView().findViewById<TextView>(R.id.summary_three).text = it.summary_three

                requireView().findViewById<TextView>(R.id.summary_two).visibility = if (it.summary_two.isNullOrEmpty()) View.GONE else View.VISIBLE
                requireView().findViewById<TextView>(R.id.summary_three).visibility = if (it.summary_three.isNullOrEmpty()) View.GONE else View.VISIBLE

                // The pages are rebuilt on every update. Each gets its list, its index, the
                // topCard and showListOrInfo lambdas, and a callback that sends that list and
                // index to moveCert.
                mFragments.clear()
                mFragments.add(MyFragment.getInstance(it.personList, 0, topCard, showListOrInfo) {
                    mViewModel.moveCert(it.personList, 0)
                })
                mFragments.add(MyFragment.getInstance(it.legalList, 1, topCard, showListOrInfo) {
                    mViewModel.moveCert(it.legalList, 1)
                })
                mFragments.add(MyFragment.getInstance(it.cardList, 2, topCard, showListOrInfo) {
                    mViewModel.moveCert(it.cardList, 2)
                })

                // A new adapter replaces the old pages. Setting currentItem to currentIndex
                // afterwards keeps the user on the same tag.
                requireView().findViewById<ViewPager>(R.id.vp).adapter = MyPagerAdapter(childFragmentManager, mFragments)
                requireView().findViewById<ViewPager>(R.id.vp).currentItem = currentIndex

                // Refreshes the banner again. If a request was sent less than a second ago,
                // get3127 drops this call.
                get3127()
            }
        })
    }

    /**
     * Lets other code switch the summary tab in the same way a tab click does.
     */
    fun selectTab(i: Int){
        chooseSummary(i)
        mViewModel.onClickItem(current, i)
    }

    //3个标签
    private fun chooseTag(i: Int) {
        // The chosen tag gets white text on cert_summary_tag_bg2. The others get grey text on
        // cert_summary_tag_bg.
        requireView().findViewById<TextView>(R.id.tagOne).setTextColor(if (i == 0) Color.parseColor("#FFFFFF") else Color.parseColor("#666666"))
        requireView().findViewById<TextView>(R.id.tagTwo).setTextColor(if (i == 1) Color.parseColor("#FFFFFF") else Color.parseColor("#666666"))
        requireView().findViewById<TextView>(R.id.tagThree).setTextColor(if (i == 2) Color.parseColor("#FFFFFF") else Color.parseColor("#666666"))

        requireView().findViewById<TextView>(R.id.tagOne).setBackgroundResource(if (i == 0) R.drawable.cert_summary_tag_bg2 else R.drawable.cert_summary_tag_bg)
        requireView().findViewById<TextView>(R.id.tagTwo).setBackgroundResource(if (i == 1) R.drawable.cert_summary_tag_bg2 else R.drawable.cert_summary_tag_bg)
        requireView().findViewById<TextView>(R.id.tagThree).setBackgroundResource(if (i == 2) R.drawable.cert_summary_tag_bg2 else R.drawable.cert_summary_tag_bg)

        // When the page changes, the pager listener calls chooseTag again with the same page.
        // Setting the page it already shows fires no selection, so this does not loop.
        requireView().findViewById<ViewPager>(R.id.vp).currentItem = i
    }

    //个人，法人，我的证照
    private fun chooseSummary(i: Int) {
        requireView().findViewById<TextView>(R.id.summary_one).setTextColor(if (i == 0) Color.parseColor("#0397D5") else Color.parseColor("#999999"))
        requireView().findViewById<TextView>(R.id.summary_two).setTextColor(if (i == 1) Color.parseColor("#0397D5") else Color.parseColor("#999999"))
        requireView().findViewById<TextView>(R.id.summary_three).setTextColor(if (i == 2) Color.parseColor("#0397D5") else Color.parseColor("#999999"))

        // One drawable instance serves as the underline. Only the chosen tab shows it, and the
        // other tabs have all compound drawables cleared.
        val drawable = resources.getDrawable(R.drawable.cert_summary_title_choose)
        requireView().findViewById<TextView>(R.id.summary_one).setCompoundDrawablesWithIntrinsicBounds(null, null, null, if (i == 0) drawable else null)
        requireView().findViewById<TextView>(R.id.summary_two).setCompoundDrawablesWithIntrinsicBounds(null, null, null, if (i == 1) drawable else null)
        requireView().findViewById<TextView>(R.id.summary_three).setCompoundDrawablesWithIntrinsicBounds(null, null, null, if (i == 2) drawable else null)

        current = i
        // Published for other screens. updateCategoryCd is also called so the shared category
        // follows the tab, and its return value is not used here.
        SanxinConstant.currentTab = i

        SanxinConstant.updateCategoryCd(current)
        // chooseTag moves the pager, and through the pager listener that normally sets
        // currentIndex too.
        chooseTag(0)//切换后，初始化为第一个标签
    }

    /**
     * Handed to every list page. Pinning or unpinning a card goes straight to the view model with
     * the card and the flag.
     */
    internal var topCard = {cardListData: Db3018, isTop: Boolean ->
        mViewModel.topCard(cardListData, isTop)
    }

    /**
     * Handles a tap on a card group. licenceNums is parsed with toInt, so a non-numeric value
     * throws, and a count of 0 or less opens nothing.
     */
    internal var showListOrInfo = {it: Db3018 ->
        CardInfoManager.instance().choose3018 = it

        if (SanxinConstant.currentType == 11){
            if (it.licenceNums.toInt() > 1){
                startNewTaskFragment(CertListFragment())
            }else if (it.licenceNums.toInt() == 1){
                CardInfoManager.instance().choose3017 = CardInfoManager.instance().find3017ByMockCode(it.mockCode)
                CardInfoManager.instance().choose3025 = CardInfoManager.instance().find3025ById(CardInfoManager.instance().choose3017.licenceCode)
                startNewTaskFragment(CertInfoFragment())
            }
        }else{
            if (it.licenceNums.toInt() > 1){
                startNewTaskFragment(CertListFragment())
            }else if (it.licenceNums.toInt() == 1){
                get3017()
            }
        }
    }

    /**
     * Shows at most the last three rows. Each view lookup is null-checked, so a layout that lacks
     * a banner view just skips it.
     */
    private fun updateBanner(data: List<RL03127000.ResEntity>) {
        if (data == null || data.isEmpty()) {
            if (requireView().findViewById<TextView>(R.id.bannerEmpty) != null) {
                requireView().findViewById<TextView>(R.id.bannerEmpty).visibility = View.VISIBLE
            }
            if (requireView().findViewById<ViewPager>(R.id.mViewpager) != null) {
                requireView().findViewById<ViewPager>(R.id.mViewpager).visibility = View.GONE
            }
            if (requireView().findViewById<ViewPagerIndicator>(R.id.mIndicatorLine) != null) {
                requireView().findViewById<ViewPagerIndicator>(R.id.mIndicatorLine).visibility = View.GONE
            }
            return
        }

        // Example: 5 rows give subList(2, 5), which is rows 2, 3 and 4.
        val list = if (data.size > 3){
            data.subList(data.size - 3, data.size)
        }else{
            data
        }

        if (requireView().findViewById<ViewPager>(R.id.mViewpager) == null) {
            return
        }

        // A click maps the pager position back into the list with modulo (position 4 over 3 rows
        // is row 1). It stores that row's codes and name in SanxinConstant for CertInfoFragment,
        // and opens nothing when licenceCode is null.
        val centerImageAdapter = BannerAdapter(context!!, requireView().findViewById(R.id.mViewpager), list, object : BannerAdapter.ItemClickListener {
            override fun onItemClick(index: Int) {
                SanxinConstant.licenceSumCode = list[index % list.size].licenceCode
                SanxinConstant.mockSumCode = list[index % list.size].mockCode
                SanxinConstant.indexName = list[index % list.size].indexName
                if (SanxinConstant.licenceSumCode != null) {
                    startNewTaskFragment(CertInfoFragment())
                }
            }
        })

        requireView().findViewById<ViewPager>(R.id.mViewpager).adapter = centerImageAdapter // 设置PagerAdapter
        // Keeps three pages cached on each side of the current one and leaves 15 dp between pages.
        requireView().findViewById<ViewPager>(R.id.mViewpager).offscreenPageLimit = 3 // 设置缓存数
        requireView().findViewById<ViewPager>(R.id.mViewpager).pageMargin = dp2px(requireView().findViewById(R.id.mViewpager), 15)
        requireView().findViewById<ViewPager>(R.id.mViewpager).setClipChildren(false)

        if (list.size == 3) {//三条数据时默认选中中间一条
            requireView().findViewById<ViewPager>(R.id.mViewpager).currentItem = 1
        } else {
            requireView().findViewById<ViewPager>(R.id.mViewpager).currentItem = 0
        }

        if (requireView().findViewById<ViewPagerIndicator>(R.id.mIndicatorLine) != null) {
            //设定ViewPagerIndicator与ViewPager关联
            requireView().findViewById<ViewPagerIndicator>(R.id.mIndicatorLine).setViewPager(requireView().findViewById(R.id.mViewpager), list.size)
            requireView().findViewById<ViewPagerIndicator>(R.id.mIndicatorLine).visibility = View.VISIBLE
        }

        if (requireView().findViewById<TextView>(R.id.bannerEmpty) != null) {
            requireView().findViewById<TextView>(R.id.bannerEmpty).visibility = View.GONE
        }

        if (requireView().findViewById<ViewPager>(R.id.mViewpager) != null) {
            requireView().findViewById<ViewPager>(R.id.mViewpager).visibility = View.VISIBLE
        }
    }

    /**
     * Fetches the single licence of the chosen card group, stores it through CardInfoManager and
     * opens its detail screen. Request errors and server errors are ignored and leave the screen
     * unchanged.
     */
    private fun get3017() {
        val req = RL03017000.Req(1)
        req.mockCode = CardInfoManager.instance().choose3018.mockCode

        HttpRequestUtil.doPost(RL03017000(req), RL03017000.Res::class.java, object : IResponseListener<RL03017000.Res> {

            override fun onError() {}

            override fun onResponseError(head: CommonBaseResp<*>.Head?) {}

            override fun onNetworkSuccess(res: RL03017000.Res?) {
                // A missing or empty answer only shows a toast and stays on this screen.
                if (res == null || res.dataRows == null || res.dataRows.size == 0 ) {
                    showToast("暂无证照")
                } else {
                    //如果3017数据库中存在对应的数据就找出来，然后更新
                    val db3017 = CardInfoManager.instance().find3017ById(res.dataRows[0].licenceCode)
                    // Only the first row is used. When a stored record has the same licenceCode,
                    // its id is copied onto the row before updateCard, so the row carries the
                    // stored id.
                    if (db3017 == null){
                        CardInfoManager.instance().updateCard(res.dataRows[0])
                    }else{
                        res.dataRows[0].id = db3017.id
                        CardInfoManager.instance().updateCard(res.dataRows[0])
                    }
                    CardInfoManager.instance().choose3017 = res.dataRows[0]
                    startNewTaskFragment(CertInfoFragment())
                }
            }
        })
    }

    /**
     * Requests banner rows for the current tab's category. It returns quietly when no card group
     * is chosen, when the category code is null, or within 1000 ms of the last sent request.
     * Example: calls at 5000 and 5600 ms send once, and a call at 6100 ms sends again.
     */
    internal fun get3127() {
        CardInfoManager.instance().choose3018 ?: return

        val code = SanxinConstant.updateCategoryCd(current)
        val req = RL03127000.Req()
        req.categoryCd = code

        if (req.categoryCd == null){
            return
        }
        if (System.currentTimeMillis() - lastTime < 1000) return
        lastTime = System.currentTimeMillis()

        HttpRequestUtil.doPost(RL03127000(req), RL03127000.Res ::class.java, object : IResponseListener<RL03127000.Res> {

            override fun onError() {

            }

            override fun onResponseError(head: CommonBaseResp<*>.Head?) {

            }

            override fun onNetworkSuccess(res: RL03127000.Res?) {
                // the answer can come after the screen has gone (a return pops it on the way to the main screen)
                if (view != null && res != null) updateBanner(res.dataRows)
            }
        })
    }

    /**
     * Serves the pages straight from the shared list. getItem returns the instances already in the
     * list rather than building new ones.
     */
    class MyPagerAdapter(fm: FragmentManager, private val fragments: ArrayList<Fragment>) : FragmentStatePagerAdapter(fm) {

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

    }

    class ItemDragAdapter(data: List<Db3018>) : BaseItemDraggableAdapter<Db3018, BaseViewHolder>(R.layout.item_cert_summary_list, data) {

        var topCard:((Db3018, Boolean) -> Unit)? = null
        /**
         * Binds one card group row: the icon, the unread badge, the name and the licence count.
         */
        override fun convert(helper: BaseViewHolder, item: Db3018) {
            // An empty icon name falls back to the launcher icon. Otherwise the name is appended
            // to the server's static path.
            Glide.with(mContext).load(if (item.iconS.isNullOrEmpty()) R.drawable.ic_launcher else SanxinConstant.HOST_res + item.iconS).into(helper.getView(R.id.list_icon))

            // The badge text is always set, but setGone keeps the badge visible only when the
            // unread count is above zero.
            val unc = SanxinConstant.mCardReadStatusMan.getMockeUnReadCount(item.mockCode)
            helper.setText(R.id.noReadNum,unc.toString()).setGone(R.id.noReadNum,unc>0)
                .setText(R.id.listName, item.mockName)
                .setText(R.id.listNum, item.licenceNums)
        }
    }

    /**
     * Each page is its inflated view. getCount is Int.MAX_VALUE and positions wrap with modulo
     * over the rows, so the same rows repeat as the user swipes.
     */
    class BannerAdapter(var mContext: Context, var viewPager: ViewPager, var cardInfoDataList: List<RL03127000.ResEntity>, var itemClickListener: ItemClickListener) : PagerAdapter(), View.OnClickListener, ViewPager.OnPageChangeListener {

        /**
         * Last page reported by onPageSelected. onClick reports this value rather than the tapped
         * view's own position.
         */
        var currentPosition = 0

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val inflater = LayoutInflater.from(mContext)

            // The view is inflated without a parent and then added to the container by hand below.
            val itemView = inflater.inflate(R.layout.item_cert_summary_banner, null)

            itemView.setOnClickListener(this)

            val certBannerType = itemView.findViewById<TextView>(R.id.certBannerType)
            val certBannerDepartment = itemView.findViewById<TextView>(R.id.certBannerDepartment)
            val certBannerTime = itemView.findViewById<TextView>(R.id.certBannerTime)
            val certBannerPro = itemView.findViewById<TextView>(R.id.certBannerPro)
            val certBannerNum = itemView.findViewById<TextView>(R.id.certBannerNum)
            val banner_bg =  itemView.findViewById<ImageView>(R.id.banner_bg)

            // Example: position 5 over 3 rows gives index 2.
            val index = position % cardInfoDataList.size
            val resEntity = cardInfoDataList[index]

            certBannerType.text = resEntity.mockName
            certBannerDepartment.text = "颁证单位：${resEntity.issueDept}"
            certBannerTime.text = "有效日期：${StringUtils.left(resEntity.endDate, 10)}"

            certBannerNum.visibility = View.VISIBLE
            certBannerNum.text = StringUtils.fotmatString(resEntity.licenceNum)

            container.addView(itemView)
            return itemView
        }

        interface ItemClickListener {
            fun onItemClick(index: Int)
        }

        init {
            // This removes every other page listener on that pager, so each new adapter replaces
            // the listener of the one before it.
            viewPager.clearOnPageChangeListeners()
            viewPager.addOnPageChangeListener(this)
        }

        override fun onClick(v: View) {
            itemClickListener.onItemClick(currentPosition)
        }

        override fun onPageScrollStateChanged(arg0: Int) {

        }

        override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {

        }

        override fun onPageSelected(arg0: Int) {

            currentPosition = arg0
        }

        /**
         * True only when the page object is the view itself, which is what instantiateItem
         * returns.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        override fun getCount(): Int {
            return Int.MAX_VALUE
        }

    }
}
