/*
 * Shows the account screen: the signed-in user's name, account number and avatar, plus entries
 * that each open another screen. Each time the fragment resumes or is shown again, initData sets
 * the real-name entry from the cached account's authFlag, fetches the question page link and
 * requests fresh account info. That fresh info replaces the account held by AccountManagerInstance
 * and then redraws the header. The url and title fields are shared: getUrl fills them
 * asynchronously, and the click handler reads them to open the web page or to fetch first.
 */
package com.melletro.app.module.account

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.melletro.app.R
import com.melletro.app.base.BaseVMFragment
import com.melletro.app.bean.AccountInfo
import com.melletro.app.hybrid.WebViewActivity
import com.melletro.app.manager.AccountManagerInstance
import com.melletro.app.module.account.view.AboutUsActivity
import com.melletro.app.module.account.view.DataAsyncActivity
import com.melletro.app.module.account.view.FileListActivity
import com.melletro.app.module.account.view.LicenseHasDepositActivity
import com.melletro.app.module.account.view.OrderListActivity
import com.melletro.app.module.account.view.SettingActivity
import com.melletro.app.module.account.view.SignListActivity
import com.melletro.app.module.account.view.TransDataFirstActivity
import com.melletro.app.module.account.view.UserInfoActivity
import com.melletro.app.module.account.widget.AccountItemView
import com.melletro.app.module.main.model.HomeViewModel
import com.melletro.app.module.realname.RealNameActivity
import com.melletro.app.module.realname.RealNameStatusActivity
import com.melletro.app.network.CommonBaseResp
import com.melletro.app.network.HttpRequestUtil
import com.melletro.app.network.IResponseListener
import com.melletro.app.server.RL03050000
import com.melletro.app.server.RL03062000
import com.melletro.app.utils.ClickUtils
import com.melletro.app.utils.GlideUtils
import de.hdodenhof.circleimageview.CircleImageView

class AccountFragment : BaseVMFragment<HomeViewModel>(), View.OnClickListener {
    /**
     * Set only by a successful getUrl response and empty until then; onClick uses that emptiness
     * to decide whether to fetch before opening the page.
     */
    private var url:String=""
    private var title:String=""

    override fun providerVMClass(): Class<HomeViewModel>? {
        return HomeViewModel::class.java
    }
    /**
     * Every entry gets this fragment as its one listener, so onClick tells them apart by view id.
     */
    override fun initView() {
        requireView().findViewById<RelativeLayout>(R.id.rv_usercard)?.setOnClickListener(this)
        requireView().findViewById<AccountItemView>(R.id.item_sign)?.setOnClickListener(this)
        requireView().findViewById<AccountItemView>(R.id.item_order)?.setOnClickListener(this)
        requireView().findViewById<AccountItemView>(R.id.item_realname)?.setOnClickListener(this)
        requireView().findViewById<AccountItemView>(R.id.item_tuoguan)?.setOnClickListener(this)
        requireView().findViewById<AccountItemView>(R.id.item_file)?.setOnClickListener(this)
        requireView().findViewById<AccountItemView>(R.id.item_about)?.setOnClickListener(this)
        requireView().findViewById<AccountItemView>(R.id.item_setting)?.setOnClickListener(this)
        requireView().findViewById<AccountItemView>(R.id.item_move)?.setOnClickListener(this)
        requireView().findViewById<AccountItemView>(R.id.item_sync)?.setOnClickListener(this)
        requireView().findViewById<AccountItemView>(R.id.item_qusetion)?.setOnClickListener(this)
    }

    /**
     * Reloading on each resume shows changes made on a screen opened from here once the user comes
     * back.
     */
    override fun onResume() {
        super.onResume()
        initData()
    }

    /**
     * Takes no parameters and reads everything from AccountManagerInstance, so it must run after
     * the manager holds the account to show; each view is looked up and checked first, and a
     * missing id is skipped.
     */
    private fun refreshView(){
        if (requireView().findViewById<TextView>(R.id.user_info_name)!=null) {
            requireView().findViewById<TextView>(R.id.user_info_name).text =
                AccountManagerInstance.getInstance().accountInfo.userNameCn

        }
        if (requireView().findViewById<TextView>(R.id.user_info_tel)!=null) {
            requireView().findViewById<TextView>(R.id.user_info_tel).text =
                "账号："+AccountManagerInstance.getInstance().accountInfo.accountCd
        }
        if (requireView().findViewById<CircleImageView>(R.id.user_info_avatar)!=null) {
            // The image is loaded with the options GlideUtils builds from the default avatar
            // drawable, and the request is tied to this fragment's lifecycle.
            Glide.with(this)
                .load(AccountManagerInstance.getInstance().accountInfo.thumb).
                apply(GlideUtils.getOption(R.drawable.account_avator_default))
                .into(requireView().findViewById<CircleImageView>(R.id.user_info_avatar))
        }
    }
    override fun initData() {
        val account = AccountManagerInstance.getInstance().accountInfo
        // Only the exact string "0" takes this branch; any other value, including null, shows the
        // second label and the icon.
        if ("0" == account.authFlag) {
            requireView().findViewById<AccountItemView>(R.id.item_realname).setStatus("未认证")
            requireView().findViewById<ImageView>(R.id.ic_realname).visibility = View.GONE
        } else {
            requireView().findViewById<ImageView>(R.id.ic_realname).visibility = View.VISIBLE
            requireView().findViewById<AccountItemView>(R.id.item_realname).setStatus("已认证")
        }

        // With false, the response only fills url and title and does not open the page.
        getUrl(false)

        updateUserInfo()

    }

    /**
     * When fragments are switched by hiding and showing, onResume does not run on showing again,
     * so the data is reloaded here instead.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden){
            initData()
        }
    }

    override fun onClick(v: View?) {
        // Ignores the click whenever ClickUtils.isFastClick returns false.
        if(!ClickUtils.isFastClick()) return
        when (v?.id) {
            R.id.rv_usercard -> goActivity(UserInfoActivity::class.java)
            R.id.item_sign -> goActivity(SignListActivity::class.java)
            R.id.item_order -> goActivity(OrderListActivity::class.java)
            R.id.item_realname -> {
                if ("0" == AccountManagerInstance.getInstance().accountInfo.authFlag) {
                    goActivity(RealNameActivity::class.java)
                }else{
                    goActivity(RealNameStatusActivity::class.java)
                }
            }
            // This entry, the one below for item_move and the one for item_sync share one gate:
            // with authFlag "0" they open RealNameActivity and return without reaching their own
            // screen.
            R.id.item_tuoguan -> {
                if ("0" == AccountManagerInstance.getInstance().accountInfo.authFlag) {
                    goActivity(RealNameActivity::class.java)
                    return
                }

                goActivity(LicenseHasDepositActivity::class.java)
            }
            R.id.item_file -> goActivity(FileListActivity::class.java)
            R.id.item_about -> goActivity(AboutUsActivity::class.java)
            R.id.item_setting -> goActivity(SettingActivity::class.java)
            R.id.item_move -> {
                if ("0" == AccountManagerInstance.getInstance().accountInfo.authFlag) {
                    goActivity(RealNameActivity::class.java)
                    return
                }
                goActivity(TransDataFirstActivity::class.java)
            }
            R.id.item_sync -> {
                if ("0" == AccountManagerInstance.getInstance().accountInfo.authFlag) {
                    goActivity(RealNameActivity::class.java)
                    return
                }
                goActivity(DataAsyncActivity::class.java)
            }
            // An empty url means the first fetch has not answered yet or has failed. In that case
            // it fetches again with goNext true, so the page opens when the answer arrives;
            // otherwise it opens at once.
            R.id.item_qusetion -> if (TextUtils.isEmpty(url)){ getUrl(true) } else goQuestion()
        }
    }


    fun updateUserInfo(){
        // The request is sent with a Req built without arguments.
        val request = RL03062000(RL03062000.Req())
        HttpRequestUtil.doPost(request,AccountInfo::class.java,object :IResponseListener<AccountInfo>{
            override fun onNetworkSuccess(response: AccountInfo?) {
                // keep the locally held token and key data, which the response doesn't carry
                response!!.token=AccountManagerInstance.getInstance().token
                response.accountHash=AccountManagerInstance.getInstance().accountInfo.accountHash
                response.keyip=AccountManagerInstance.getInstance().accountInfo.keyip
                response.signip=AccountManagerInstance.getInstance().accountInfo.signip

                AccountManagerInstance.getInstance().accountInfo=response
                // refreshView reads everything from the manager, so it shows the new data only
                // after the assignment above; the answer can come after the view has gone.
                if (view != null) refreshView()
            }
            // Both failure callbacks do nothing, so the cached account and the header stay as they
            // were.
            override fun onResponseError(head: CommonBaseResp<*>.Head?) {
            }
            override fun onError() {
            }
        })
    }

    /**
     * Passes the current url and title to WebViewActivity under the extras keys "url" and "title".
     */
    fun goQuestion(){
        val intent=Intent(context,WebViewActivity::class.java)
        val bundle=Bundle()
        bundle.putString("url",url)
        bundle.putString("title",title)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * Called with false from initData and with true from a question click. In both cases it
     * overwrites url and title from the response.
     */
    fun getUrl(goNext:Boolean)
    {
        // The request is sent with the key constant RL03050000.key_H000203.
        val req = RL03050000.Req(RL03050000.key_H000203)
        val request = RL03050000(req)
        HttpRequestUtil.doPost(request,RL03050000.Res::class.java,object :
            IResponseListener<RL03050000.Res> {
            override fun onNetworkSuccess(response: RL03050000.Res?) {
                url=response!!.url
                title=response.title
                // Only a click-triggered fetch opens the page, so the background fetch in initData
                // never starts an activity.
                if (goNext) {
                    goQuestion()
                }
            }

            // On any failure url keeps its previous value; if it is still empty, the next question
            // click will fetch again.
            override fun onResponseError(head: CommonBaseResp<*>.Head?) {
            }

            override fun onError() {
            }
        })
    }

    /**
     * Supplies the layout for BaseVMFragment to inflate, and all the view ids looked up above must
     * exist in it.
     */
    override fun getLayoutResId(): Int {
        return R.layout.fragment_account
    }
}
