/*
 * apiCall runs a request and returns its answer unchanged, so any exception reaches the caller;
 * executeResponse picks a block by errorCode.
 */
package com.melletro.app.model

import com.melletro.common.ext.SanResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

open class BaseRepository {

    suspend fun <T> apiCall(call: suspend () -> SanResponse<T>): SanResponse<T> {
        return call.invoke()
    }
}

/** Runs successBlock for an answer with code 0, else errorBlock. */
suspend fun executeResponse(
    response: SanResponse<Any?>,
    successBlock: suspend CoroutineScope.() -> Unit,
    errorBlock: suspend CoroutineScope.() -> Unit
) {
    // coroutineScope waits for the chosen block and anything it launches before returning.
    coroutineScope {
        if (response.errorCode == 0) successBlock() else errorBlock()
    }
}
