/*
 * Shows the title and content of one operation message from the bundle and lets the user confirm
 * or decline it with two buttons. The choice is sent through do3142. On success it posts the row
 * position on "setMsgRed", hides the buttons, shows a single-button dialog whose button closes the
 * screen, and then calls setMsgHasRead.
 */
package com.melletro.app.module.message

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer

import com.jeremyliao.liveeventbus.LiveEventBus
import com.melletro.app.R
import com.melletro.app.base.BaseAcitvity
import com.melletro.app.network.CommonBaseResp
import com.melletro.app.network.HttpRequestUtil
import com.melletro.app.network.IResponseListener
import com.melletro.app.server.RL03020000
import com.melletro.app.server.RL03117000
import com.melletro.app.server.RL03142000

class OperateMsgDetailsActivity : BaseAcitvity() {
    private var res: RL03020000.Res? = null
    private var openFlag = ""
    private var pos = 0

    /**
     * The keys and types match the bundle built in OperateMessageFragment.getMsgContent. A null
     * bundle throws here.
     */
    override fun initParmas(bundle: Bundle?) {
        res = bundle!!.getSerializable("object") as RL03020000.Res?
        openFlag = bundle.getString("openFlag")
        pos = bundle.getInt("pos")
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_operate_msg_details
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = res?.title
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {finish()}
        findViewById<TextView>(R.id.tv_content).text = res?.content
        // Any post on the "finish" channel closes this screen while it is alive.
        LiveEventBus.get<Any>("finish").observe(this, Observer {
            finish()
        })
        // The buttons are hidden when the row's openFlag is "1", which the list sets after a
        // successful do3142.
        if (("1" == openFlag)) {
            findViewById<Button>(R.id.btn_OK).visibility = View.GONE
            findViewById<Button>(R.id.btn_cancel).visibility = View.GONE
        }
        findViewById<Button>(R.id.btn_OK).setOnClickListener { view ->
            do3142("1")
        }
        findViewById<Button>(R.id.btn_cancel).setOnClickListener { view ->
            do3142("0")
        }

        }

    override fun initData() {
    }

    /**
     * type is "1" from the OK button and "0" from the cancel button. licenceCode and accountCd1
     * come from the detail reply and may be null.
     */
    fun do3142(type:String){
        val req = RL03142000.Req()
        req.licenceCode = res?.licenceCode
        req.accountCd = res?.accountCd1
        req.confirmType = type

        HttpRequestUtil.doPost(RL03142000(req),RL03142000.Res::class.java,object : IResponseListener<RL03142000.Res>{
            override fun onNetworkSuccess(response: RL03142000.Res?) {
                // pos is the index that the list passed in, so the list sets openFlag "1" on that
                // row.
                LiveEventBus.get<Any>("setMsgRed").post(pos)

                findViewById<Button>(R.id.btn_OK).visibility = View.GONE
                findViewById<Button>(R.id.btn_cancel).visibility = View.GONE
                showDialogWithSignalButton("操作成功",object : BaseAcitvity.OnOkClick{
                    override fun onClick() {
                        finish()
                    }
                })
                setMsgHasRead()
            }

            override fun onError() {
            }

            override fun onResponseError(head: CommonBaseResp<*>.Head) {
            }

        })
    }

    fun setMsgHasRead(){

        // Sends the messageId from the detail reply. All three callbacks are empty, so nothing
        // here uses the result.
        HttpRequestUtil.doPost(RL03117000(RL03117000.Req(res?.messageId)),RL03117000.Res::class.java,object : IResponseListener<RL03117000.Res>{
            override fun onError() {
            }

            override fun onResponseError(head: CommonBaseResp<*>.Head) {
            }

            override fun onNetworkSuccess(response: RL03117000.Res?) {
            }

        })
    }
}
