/*
 * Shows the result of checking a scanned licence code. The code arrives in the launch bundle under
 * "data" and is posted to the RL03121000 service, and the reply fills a panel with the holder,
 * issuer and date fields. Any service or network failure closes the screen instead of showing an
 * error.
 */
package com.melletro.app.module.message

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.melletro.app.R
import com.melletro.app.base.BaseAcitvity
import com.melletro.app.network.CommonBaseResp
import com.melletro.app.network.HttpRequestUtil
import com.melletro.app.network.IResponseListener
import com.melletro.app.server.RL03121000

class ScannerResultActivity : BaseAcitvity() {

    private var code: String = ""

    override fun initParmas(bundle: Bundle?) {
        // The bundle and its "data" entry are required. The code is stored in the field that
        // get3121 reads when it builds its request.
        code = bundle!!.getString("data")
        get3121()
    }

    override fun initView() {
        val titleView = findViewById<TextView>(R.id.tv_title)
        titleView.text = "正本亮证结果"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_scanner_result
    }

    override fun initData() {

    }


    fun get3121() {
        val api = RL03121000(RL03121000.Req(code))
        HttpRequestUtil.doPost(api, RL03121000.Res::class.java, object : IResponseListener<RL03121000.Res> {
            override fun onNetworkSuccess(response: RL03121000.Res?) {
                findViewById<LinearLayout>(R.id.ll_youxiao).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_wuxiao).visibility = View.GONE
                findViewById<TextView>(R.id.tv_card_name).text = response?.mockName
                findViewById<TextView>(R.id.tv_card_id).text = response?.licenceNumber
                // Maps licenceAttr to a label. "02" gives 法人 and "03" gives 专业. "01", any other
                // value, a null attribute or a null response all keep the default 个人, because the
                // nullable equals returns false for null.
                var type = "个人"
                if (response?.licenceAttr.equals("01")) {
                    type = "个人"
                } else if (response?.licenceAttr.equals("02")) {
                    type = "法人"
                } else if (response?.licenceAttr.equals("03")) {
                    type = "专业"
                }
                findViewById<TextView>(R.id.tv_card_type).text = type
                findViewById<TextView>(R.id.tv_card_owner_name).text = response?.members!!.get(0).nameCn
                findViewById<TextView>(R.id.tv_card_owner_company).text = response.issueDeptName
                findViewById<TextView>(R.id.tv_card_date).text = response.issueDate
                findViewById<TextView>(R.id.tv_card_date_youxiao).text = response.endDate
            }

            // Both failure paths end the activity rather than leaving a partly filled screen.
            override fun onResponseError(head: CommonBaseResp<*>.Head?) {
                finish()
            }

            override fun onError() {
                finish()
            }
        })

    }
}
