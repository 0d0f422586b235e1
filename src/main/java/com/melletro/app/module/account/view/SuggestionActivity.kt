/*
 * Feedback screen that sends the text typed into the `authUse` field as an RL03063000 request. A
 * tap on the submit button is acted on only when ClickUtils.isFastClick returns true. An empty
 * field only shows a toast, and nothing is sent. The activity closes only after a successful
 * response.
 */
package com.melletro.app.module.account.view

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.melletro.app.App
import com.melletro.app.R
import com.melletro.app.network.CommonBaseResp
import com.melletro.app.network.HttpRequestUtil
import com.melletro.app.network.IResponseListener
import com.melletro.app.server.RL03063000
import com.melletro.app.utils.ClickUtils
import com.melletro.common.ext.longToast

/**
 * 意见反馈
 */
class SuggestionActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_suggestion)
        val text_title = this.findViewById<TextView>(R.id.tv_title)
        text_title.text = "意见反馈"
        val iv_back = this.findViewById<ImageView>(R.id.iv_back)
        iv_back.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        this.findViewById<Button>(R.id.btn_next).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The tap is dropped whenever ClickUtils.isFastClick() returns false, so doRequest
                // runs only on a true result.
                if (!ClickUtils.isFastClick()) {
                    return
                }
                doRequest()
            }
        })
    }

    /**
     * 请求编写的意见信息
     */
    fun doRequest() {
        val authUse = findViewById<EditText>(R.id.authUse)
        val useContent = authUse.text.toString()

        // TextUtils.isEmpty is true only for zero-length text, so input made only of spaces passes
        // the check and is sent.
        if (TextUtils.isEmpty(useContent)) {
            App.CONTEXT.longToast("请输入您的建议")
            return
        }else{
            //提交反馈内容
            val req = RL03063000.Req(useContent)
            HttpRequestUtil.doPost(RL03063000(req), RL03063000.Res::class.java, object : IResponseListener<RL03063000.Res> {
                override fun onNetworkSuccess(response: RL03063000.Res) {
                    // The toast goes through the application context, so it stays visible after
                    // finish closes this screen.
                    App.CONTEXT.longToast("反馈成功")
                    finish()
                }

                // Both failure callbacks are empty, so the screen stays open with the typed text
                // still in the field.
                override fun onError() {
                }

                override fun onResponseError(head: CommonBaseResp<*>.Head) {
                }
            })
        }
    }
}
