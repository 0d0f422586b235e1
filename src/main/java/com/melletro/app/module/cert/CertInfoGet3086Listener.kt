/*
 * Receives the results of an RL03086000 request through success, error-head and failure callbacks,
 * and all three return without acting.
 */
package com.melletro.app.module.cert

import com.melletro.app.network.CommonBaseResp
import com.melletro.app.network.IResponseListener
import com.melletro.app.server.RL03086000

class CertInfoGet3086Listener : IResponseListener<RL03086000.Res> {
    override fun onNetworkSuccess(response: RL03086000.Res) {}

    override fun onResponseError(head: CommonBaseResp<*>.Head) {}

    override fun onError() {}

}
