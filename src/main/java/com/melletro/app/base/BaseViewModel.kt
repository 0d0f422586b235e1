/*
 * Each launched block runs in a main-thread scope owned by the view model. Any Exception it throws
 * is reported through mException. Clearing the view model cancels the scope.
 */
package com.melletro.app.base

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/** Base of the screens' view models: work in coroutines on the main thread, failures to mException. */
open class BaseViewModel : ViewModel(), LifecycleObserver {

    val mException: MutableLiveData<Throwable> = MutableLiveData()

    /**
     * SupervisorJob keeps one failed coroutine from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    fun launch(block: suspend CoroutineScope.() -> Unit) {
        scope.launch {
            try {
                block()
            } catch (e: Exception) {
                // This runs on the Main dispatcher, so setting value directly is allowed.
                mException.value = e
            }
        }
    }

    override fun onCleared() {
        scope.cancel()
        super.onCleared()
    }
}
