/*
 * Shows an about screen whose back arrow closes it and whose three rows lead elsewhere. The about
 * and privacy rows each post a document code through getUrl, and a successful response's url and
 * title are handed to goQuestion, which opens WebViewActivity. The suggestion row starts
 * SuggestionActivity directly, with no request.
 */
package com.melletro.app.module.account.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.melletro.app.R
import com.melletro.app.hybrid.WebViewActivity
import com.melletro.app.network.CommonBaseResp
import com.melletro.app.network.HttpRequestUtil
import com.melletro.app.network.IResponseListener
import com.melletro.app.server.RL03050000

class AboutUsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_about_us)
        findViewById<TextView>(R.id.tv_title).text = "关于我们"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    finish()
                }
            }
        )

        // The about row asks for document key_H000201 and the privacy row below asks for
        // key_H000200, so those two constants alone decide which page each row opens.
        findViewById<LinearLayout>(R.id.ll_about_us).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    getUrl(RL03050000.key_H000201)
                }
            }
        )

        findViewById<LinearLayout>(R.id.ll_suggestion).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    val intent = Intent(this@AboutUsActivity, SuggestionActivity::class.java)
                    startActivity(intent)
                }
            }
        )
        findViewById<LinearLayout>(R.id.ll_privacy_policy).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    getUrl(RL03050000.key_H000200)
                }
            }
        )
    }

    /**
     * Wraps documentCd in an RL03050000 request and posts it; only a successful response moves on,
     * passing its url and title to goQuestion, while both error callbacks leave the user on this
     * screen.
     */
    fun getUrl(documentCd: String) {

        val request = RL03050000.Req(documentCd)
        val rl = RL03050000(request)
        // The response is parsed as RL03050000.Res, so the url and title read in onNetworkSuccess
        // come from that class's fields.
        HttpRequestUtil.doPost(rl, RL03050000.Res::class.java, object : IResponseListener<RL03050000.Res> {

            override fun onNetworkSuccess(response: RL03050000.Res?) {
                goQuestion(response?.url!!, response.title)
            }

            override fun onResponseError(head: CommonBaseResp<*>.Head?) {

            }

            override fun onError() {
            }
        })
    }

    /**
     * Puts url and title into one Bundle under the keys "url" and "title"; renaming either key
     * changes which extras WebViewActivity receives.
     */
    fun goQuestion(url: String, title: String) {
        val intent = Intent(this, WebViewActivity::class.java)
        val bundle = Bundle()
        bundle.putString("url", url)
        bundle.putString("title", title)
        intent.putExtras(bundle)
        startActivity(intent)
    }

}
