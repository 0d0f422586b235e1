/*
 * Fetches a QR code URL over HTTP and publishes it through url_Qr, and posts a card icon request
 * whose reply is dropped. refresh starts a coroutine with the base class's launch helper and runs
 * getQrCode on the IO dispatcher. The result reaches observers only through the response listener.
 */
package com.melletro.app.module.cert.model

import androidx.lifecycle.MutableLiveData
import com.melletro.app.base.BaseViewModel
import com.melletro.app.bean.AccountInfo
import com.melletro.app.module.cert.server.CardIconServer
import com.melletro.app.network.CommonBaseResp
import com.melletro.app.network.HttpRequestUtil
import com.melletro.app.network.IResponseListener
import com.melletro.app.server.RL03033000
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CardInfoViewModel : BaseViewModel() {
    val url_Qr = MutableLiveData<String>()

    interface CardInfoView {
        fun showCardIcon()
    }

    fun refresh(licenceId: String) {
        launch {
            withContext(Dispatchers.IO) {
                getQrCode(licenceId)
            }
        }
    }

    /**
     * Every call builds the same fixed request value, and licenceId is not put into it.
     */
    fun getQrCode(licenceId: String) {
        val req = RL03033000.Req("K0")

        HttpRequestUtil.doPost(
            RL03033000(req),
            RL03033000.Res::class.java,
            object : IResponseListener<RL03033000.Res> {
                override fun onNetworkSuccess(response: RL03033000.Res?) {
                    // LiveData.value may only be set on the main thread, so this line depends on
                    // HttpRequestUtil calling its listener there.
                    url_Qr.value = response!!.qrcode
                }

                // Transport errors and server-side errors are both dropped, so url_Qr keeps
                // whatever value it already held.
                override fun onError() {
                }

                override fun onResponseError(head: CommonBaseResp<*>.Head?) {
                }
            })
    }

    /**
     * Sends licenceId inside a CardIconServer.Info and expects an AccountInfo reply. All three
     * callbacks are empty, so nothing is stored.
     */
    fun getCardIcon(licenceId:String){
       val info =  CardIconServer.Info(licenceId)
        HttpRequestUtil.doPost(
            CardIconServer(info),
            AccountInfo::class.java,
            object : IResponseListener<AccountInfo> {
                override fun onNetworkSuccess(response: AccountInfo?) {

                }

                override fun onError() {

                }

                override fun onResponseError(head: CommonBaseResp<*>.Head?) {

                }
            })
    }

}
