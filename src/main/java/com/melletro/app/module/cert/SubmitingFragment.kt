/*
 * Shows a fixed verification title with back, history and face-submit controls for the card chosen
 * in the manager. Each action first passes a fast-click check, and the submit listener also needs
 * a network before it branches on the clicked view.
 */
package com.melletro.app.module.cert

import android.view.View
import com.melletro.app.R
import com.melletro.app.base.BackFragment
import com.melletro.app.base.BaseViewModel
import com.melletro.app.manager.CardInfoManager
import com.melletro.app.module.cert.model.CardInfoData
import com.melletro.app.utils.ClickUtils
import com.melletro.common.ext.toast
import kotlinx.android.synthetic.main.fragment_submiting.*
import luyao.wanandroid.util.NetWorkUtils

class SubmitingFragment : BackFragment<BaseViewModel>() {

    val cert: CardInfoData
    var type = 0

    init {
        // Taken from the manager when the fragment is constructed.
        cert = CardInfoManager.instance().chooseCard
    }

    override fun providerVMClass(): Class<BaseViewModel>? = BaseViewModel::class.java

    override fun initView() {
        layoutBtn.setOnClickListener {
            // A false result from the fast-click check drops this click.
            if (!ClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            start(ApplicationTrajectoryFragment())
        }
        val title = layoutTitle
        title.text = "验证"
        layoutBack.setOnClickListener {  pop() }
        btnFaceSubmit.setOnClickListener (  listener )
    }

    private val listener = View.OnClickListener { v ->
          if (!ClickUtils.isFastClick()) {
              return@OnClickListener
          }
          // Without a network only a toast is shown. Otherwise the view id picks the action, and
          // ids without a branch do nothing.
          if ( !NetWorkUtils.isNetworkAvailable(context!!)){
            context?.toast("无网络")
        }else{
            when(v.id){
               R.id.btnRemoteSubmit->{
                    start(RemoteSubmitFragment())
               }
            }
          }
    }

    override fun initData() {

    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_submiting
    }
}
