/*
 * initParmas copies the url and title extras into fields. initView sets the title, back button and
 * WebView, and initData loads the url.
 */
package com.melletro.app.hybrid

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import com.melletro.app.R
import com.melletro.app.base.BaseAcitvity

/** Shows a web page: Bundle `url` and `title`. */
class WebViewActivity : BaseAcitvity() {

    private var url: String? = null
    private var title: String? = null

    override fun initParmas(bundle: Bundle?) {
        url = bundle?.getString("url")
        title = bundle?.getString("title")
    }

    override fun getLayoutResId(): Int = R.layout.activity_web_view

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        val webView = findViewById<WebView>(R.id.web_view)
        // With a WebViewClient set, links followed in the page load in this WebView instead of
        // going to another app.
        webView.webViewClient = WebViewClient()
        webView.settings.javaScriptEnabled = true
    }

    override fun initData() {
        // A missing url loads nothing and leaves the page blank.
        url?.let { findViewById<WebView>(R.id.web_view).loadUrl(it) }
    }
}
