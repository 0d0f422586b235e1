/*
 * Returning true consumes the back press, so back never leaves this screen.
 */
package com.melletro.app.base

abstract class NoBackFragment<VM : BaseViewModel> : BaseVMFragment<VM>() {
    override fun onBackPressedSupport(): Boolean {
        return true
    }
}
