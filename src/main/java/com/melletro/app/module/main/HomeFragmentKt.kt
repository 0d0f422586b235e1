/*
 * Posts a fresh RL03011000 request and hands the response details to the shared
 * SanxinConstant.mCardReadStatusMan, which HomeAdapter reads its counts from. Both error callbacks
 * are empty, so a failed call leaves the previous counts as they were.
 */
@file:JvmName("HomeFragmentKt")

package com.melletro.app.module.main

import com.melletro.app.SanxinConstant
import com.melletro.app.network.CommonBaseResp
import com.melletro.app.network.HttpRequestUtil
import com.melletro.app.network.IResponseListener
import com.melletro.app.server.RL03011000

//获取分类的阅读情况 3011 单独抽方法
internal fun get3011() {
    val req = RL03011000.Req()
    HttpRequestUtil.doPost(
        RL03011000(req), RL03011000.Res::class.java, object : IResponseListener<RL03011000.Res?> {
            override fun onNetworkSuccess(response: RL03011000.Res?) {
                SanxinConstant.mCardReadStatusMan.updateTotal(response!!.details)
            }

            override fun onError() {
            }

            override fun onResponseError(head: CommonBaseResp<*>.Head) {
            }
        })
}
