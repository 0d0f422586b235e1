/*
 * Runs one payment for a verification ("yz") or custody ("tg") service, from choosing Alipay or
 * WeChat to closing the page. Pressing the confirm button requests an order (RL03102000), and
 * requestPay hands its orderData to the chosen payment SDK. Alipay's result comes back through
 * mHandler, while the WeChat path depends on a "getOrderStatus" event. Both paths then poll
 * RL03104000 with the shared order and tmp fields. Once the server reports "true", do3144Post
 * sends RL03144000, posts "DepositSuccess" and finishes the activity.
 */
package com.melletro.app.module.account.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.widget.Toast

import com.alipay.sdk.app.PayTask
import com.android.libs.http.tool.GsonUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.melletro.app.R
import com.melletro.app.SanxinConstant
import com.melletro.app.base.BaseAcitvity
import com.melletro.app.bean.PayAliData
import com.melletro.app.bean.PayWechatData
import com.melletro.app.network.CommonBaseResp
import com.melletro.app.network.HttpRequestUtil
import com.melletro.app.network.IResponseListener
import com.melletro.app.server.RL03102000
import com.melletro.app.server.RL03104000
import com.melletro.app.server.RL03144000
import com.melletro.app.utils.ClickUtils
import com.vondear.rxfeature.module.alipay.PayResult
import kotlinx.android.synthetic.main.activity_pay.*

class PayActivity : BaseAcitvity(){

    var order ="";
    // Payment channel code sent with the order request: "2" selects Alipay (the default) and "1"
    // selects WeChat.
    private var type = "2"
    // tmp counts status queries and is raised before each check. Starting at 1 (again for each
    // order), the first reply makes it 2 and the third makes it 4, so one chain makes at most three
    // queries with two 2-second retries.
    var tmp : Int =1
    // Tags each Alipay result message; handleMessage does not read msg.what, so every message is
    // treated as a result.
    final val SDK_PAY_FLAG = 0x001;
    // Only "yz" and "tg" change the labels in initView; any other value, or null, leaves the
    // layout's own texts and an empty unit.
    var flag : String? = "";
    var gtypeNum : Int? =0;//多少次或者多少年

    // A null bundle leaves both fields null; getInt gives 0 when the "gusage" key is missing.
    override fun initParmas(bundle: Bundle?) {
        flag = bundle?.getString("flag")
        gtypeNum = bundle?.getInt("gusage")
    }
    override fun getLayoutResId(): Int {
        return R.layout.activity_pay
    }

    override fun initView() {
        tv_title.text = "支付页面"
        iv_back.setOnClickListener { finish() }

        var unit = ""
        // For example, flag "yz" with gusage 3 shows "3次" and finance code "F002".
        if(flag == "yz"){
            tv_server.text = "证照验证服务"
            tv_financeCode.text = "F002"
            unit = "次"
        }
        if(flag == "tg"){
            tv_server.text = "证照托管服务"
            tv_financeCode.text = "F001"
            unit = "年"
        }
        tv_price.text = "${gtypeNum}${unit}"
        // Only "yz" appends ".00", so a price of 50 reads "50.00元" for "yz" and "50元" otherwise.
        if(flag == "yz"){
            tv_money.text = "${SanxinConstant.price}.00元"
        }else{
            tv_money.text = "${SanxinConstant.price}元"
        }

        // Matches the initial checkmark to the default type, so the screen and the value sent
        // agree before any tap.
        type = "2"
        iv_alipay.setImageResource(R.drawable.icon_blue_right)
        iv_wechat.setImageResource(R.drawable.checkbox_normal)
        ll_alipay.setOnClickListener {
            // The handler continues only when ClickUtils.isFastClick() returns true; otherwise the
            // tap is dropped.
            if(!ClickUtils.isFastClick()){
                return@setOnClickListener
            }
            type ="2"
            iv_alipay.setImageResource(R.drawable.icon_blue_right)
            iv_wechat.setImageResource(R.drawable.checkbox_normal)


        }
        ll_wechat.setOnClickListener {
            if(!ClickUtils.isFastClick()){
                return@setOnClickListener
            }
            type ="1"
            iv_alipay.setImageResource(R.drawable.checkbox_normal)
            iv_wechat.setImageResource(R.drawable.icon_blue_right)
        }

        btn_sure.setOnClickListener {
            if(!ClickUtils.isFastClick()){
                return@setOnClickListener
            }
            getOrderInfo()
        }

        //调取需要轮询的接口，轮询完成后，调取3144接口，完成缴费
        LiveEventBus.get<Any>("getOrderStatus")
            .observe(this, {
                // The observer is bound to this activity's lifecycle, and it polls with whatever
                // order and tmp were last set by requestPay.
                getOrderStatus()

            })

    }

    override fun initData() {

    }

    fun getOrderInfo(){
        // The finance code and service name are read back from the labels, so initView must have
        // filled them first.
        var reqBody = RL03102000.Req(type,tv_financeCode.text.toString(),tv_server.text.toString())
        HttpRequestUtil.doPost(RL03102000(reqBody),
            RL03102000.Res::class.java,
            object : IResponseListener<RL03102000.Res> {
                override fun onNetworkSuccess(response: RL03102000.Res?) {
                    requestPay(response);
                }

                override fun onResponseError(head: CommonBaseResp<*>.Head?) {
                }

                override fun onError() {
                }

            })
    }


    fun do3144Post(){

        // The third field is the finance code plus "02", for example "F002" becomes "F00202".
        var reqBody = RL03144000.Req(order,"1",tv_financeCode.text.toString()+"02")
        HttpRequestUtil.doPost(RL03144000(reqBody),
            RL03144000.Res::class.java,
            object : IResponseListener<RL03144000.Res> {
                override fun onNetworkSuccess(response: RL03144000.Res?) {
                    // Listeners receive an empty payload; the event alone signals that payment
                    // finished.
                    LiveEventBus.get<Any>("DepositSuccess").post("")

                    finish()
                }

                override fun onResponseError(head: CommonBaseResp<*>.Head?) {
                }

                override fun onError() {
                }

            })
    }

    @SuppressLint("HandlerLeak")
    private val mHandler: Handler = object : Handler() {
        @SuppressWarnings("unchecked")
        override fun handleMessage(msg: Message) {
            // msg.obj must be the Map that requestPay's Alipay thread sends; any other object
            // would fail this cast.
            var payResult = PayResult(msg.obj as Map<String, String>)
            /**
             对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
             */
            var resultStatus = payResult.getResultStatus()
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                getOrderStatus()
            } else if(TextUtils.equals(resultStatus, "8000")){
                // Status "8000" takes the same path as "9000": the outcome is settled by the
                // server query, not the SDK result.
                getOrderStatus()

            } else{
                // Every other status ends here with a Toast; only "6001" shows the cancel text.
                if (TextUtils.equals(resultStatus, "6001")) {
                    Toast.makeText(this@PayActivity, "支付取消", Toast.LENGTH_LONG).show()
                } else {
                    Toast.makeText(this@PayActivity, "支付失败", Toast.LENGTH_LONG).show()
                }
            }
        }
    }



    fun getOrderStatus() {

        // Each request shows the loading view, and every callback dismisses it.
        showLoading()
        var reqBody = RL03104000.Req(order)
        HttpRequestUtil.doPost(RL03104000(reqBody),
            RL03104000.Res::class.java,
            object : IResponseListener<RL03104000.Res> {
                override fun onNetworkSuccess(response: RL03104000.Res?) {
                    dismissLoading();
                    // tmp is raised before the result is checked, so a successful reply also
                    // counts as a query.
                    tmp++
                    if(TextUtils.equals("true",response?.success)){
                        do3144Post()
                    }else{
                        if(tmp<=3){
                            // The loading view stays up during the 2000 ms wait; run() dismisses
                            // it just before getOrderStatus shows it again.
                            showLoading();
                            //延迟2秒进行再次请求
                            Handler().postDelayed(object : Runnable {
                                override fun run() {
                                    dismissLoading();
                                    getOrderStatus()
                                }
                            }, 2000)
                        }else{
                            // Reached after the third unsuccessful reply; nothing retries after
                            // this.
                            Toast.makeText(this@PayActivity, "查询订单状态失败", Toast.LENGTH_LONG).show()
                        }

                    }

                }

                override fun onResponseError(head: CommonBaseResp<*>.Head?) {
                    dismissLoading()
                }

                override fun onError() {
                    dismissLoading()
                }

            })
    }

    fun requestPay(response: RL03102000.Res?){
        // The string concatenation makes order a String even when orderNo is null.
        this.order = "" + response?.orderNo;
        // Resets the retry count so every new order gets up to three status queries.
        tmp = 1
        if("1" == type){
            //微信请求
            var data = GsonUtil.fromJsonII<PayWechatData>(response!!.orderData, PayWechatData::class.java)
            var api: IWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)

            val req = PayReq()
            req.appId =  data.wepay_appurl.appid
            req.partnerId = data.wepay_appurl.partnerid
            req.prepayId =  data.wepay_appurl.prepayid //prepayid用于调取微信支付
            req.nonceStr =  data.wepay_appurl.noncestr //noncestr是一个随机数
            req.timeStamp =  data.wepay_appurl.timestamp
            req.packageValue =  data.wepay_appurl.pack_age
            req.sign =  data.wepay_appurl.sign

            // sendReq only hands the request to WeChat; no result comes back here.
            api.sendReq(req)
        }else{
            var data = GsonUtil.fromJsonII<PayAliData>(response!!.orderData, PayAliData::class.java)
            //支付

            val authInfo = data.alipay_appurl
            val runnable =
                Runnable {
                    val alipay = PayTask(this)
                    val result: Map<String, String> =
                        alipay.payV2(authInfo, true)
                    val msg = Message()
                    msg.what =  SDK_PAY_FLAG
                    msg.obj = result
                    // Hands the result Map back to the main thread for handleMessage.
                    mHandler.sendMessage(msg)
                }

            // 必须异步调用
            val payThread = Thread(runnable)
            payThread.start()
        }

    }
}
