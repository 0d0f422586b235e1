/*
 * Lets the user change the account's name. The field is prefilled from accountInfo.accountCd, and
 * the save button validates the text. It then posts RL03081000 with the text as accountCd. Only a
 * successful reply opens a one-button dialog, whose confirm clears the stored account and opens
 * login.
 */
package com.melletro.app.module.account.view

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.melletro.app.R
import com.melletro.app.base.BaseAcitvity
import com.melletro.app.manager.AccountManagerInstance
import com.melletro.app.network.CommonBaseResp
import com.melletro.app.network.HttpRequestUtil
import com.melletro.app.network.IResponseListener
import com.melletro.app.server.RL03081000
import com.melletro.app.utils.ActivityUtils
import com.melletro.app.utils.ClickUtils
import com.melletro.app.utils.StringUtils
import com.melletro.app.widget.dialog.CustomerDialog

class EditNickNameActivity : BaseAcitvity() {
    override fun getLayoutResId(): Int {
        return R.layout.activity_edit_nick_name
    }

    override fun initData() {

    }


    override fun initParmas(bundle: Bundle?) {

    }



    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "更改名字"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view : View) {
                finish()
            }
        })


        findViewById<TextView>(R.id.tv_righttips).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_righttips).text = "保存"
        // The field is prefilled only when accountCd is non-empty; otherwise the layout's default
        // text stays.
        if(!TextUtils.isEmpty(AccountManagerInstance.getInstance().accountInfo.accountCd)){
            findViewById<TextInputEditText>(R.id.edt_nickname).setText(AccountManagerInstance.getInstance().accountInfo.accountCd)
        }

        findViewById<TextView>(R.id.tv_righttips).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view : View) {
                if (!ClickUtils.isFastClick()){
                    return
                }
                updateUserInfo()
            }
        })
    }


    /**
     * 修改用户名
     */
    fun updateUserInfo() {
        val nickName = findViewById<TextInputEditText>(R.id.edt_nickname).text.toString()
        // An empty field stops here with a toast, and no request is sent.
        if (TextUtils.isEmpty(nickName)) {
            showToast("请填写昵称")
            return
        }
        // Text for which StringUtils.isNumeric returns true is rejected before any request.
        if (StringUtils.isNumeric(nickName)) {
            showToast("昵称不能为纯数字")
            return
        }
        // Each of the three callbacks calls dismissLoading, so the spinner is cleared on every
        // outcome.
        showLoading()
        val req = RL03081000.Req()
        // Re-reads the field; it holds the same text as nickName, since nothing runs in between.
        req.accountCd = findViewById<TextInputEditText>(R.id.edt_nickname).text.toString()
        // The device fields are sent as empty strings.
        req.macType = ""
        req.operationVer = ""
        req.macModel = ""
        HttpRequestUtil.doPost(RL03081000(req), RL03081000.Res::class.java, object : IResponseListener<RL03081000.Res> {
            override fun onError() {
                dismissLoading()
            }

            override fun onNetworkSuccess(response: RL03081000.Res?) {
                dismissLoading()
                // Only success opens the dialog; on error or a response error the user stays on
                // this screen with the text intact.
                showDialogWithSignalButtonFor("名字修改成功")
            }

            override fun onResponseError(head: CommonBaseResp<*>.Head?) {
                dismissLoading()
            }
        })
    }


    fun  showDialogWithSignalButtonFor(text:String) {
        val dialog = CustomerDialog(this)
        dialog.contentView.setText(text)
        // Only the confirm button remains, so confirming is the one way the dialog closes this
        // screen.
        dialog.cancelView.setVisibility(View.GONE)
        dialog.sureView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view : View) {
                // Closes the dialog and screen first, then clears the cached account info and
                // opens login from this activity.
                dialog.cancel()
                finish()
                AccountManagerInstance.getInstance().setAccountInfo(null)
                ActivityUtils.goLogin(this@EditNickNameActivity)
            }
        })

         dialog.show()
    }





}
