/*
 * Base activity that builds two loading dialogs in onCreate and then calls the subclass hooks in a
 * fixed order: initParmas with the intent extras, setContentView, initView and initData. The
 * loading helpers reuse those two dialogs and skip showing when one is already visible. The class
 * also offers toasts, activity navigation with an optional Bundle, and one-button confirm dialogs.
 */
package com.melletro.app.base

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.melletro.app.App
import com.melletro.app.widget.dialog.CustomerDialog
import com.melletro.app.widget.dialog.LoadingDialog
import com.melletro.common.ext.longToast

abstract class BaseAcitvity : BasePermissionActivity() {

    var loadingDialog: LoadingDialog? = null
    var fileloadingDialog: LoadingDialog?=null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both dialogs are created before any subclass hook runs, so the show and dismiss helpers
        // can use !! on them from initView or initData.
        loadingDialog = LoadingDialog(this)
        fileloadingDialog = LoadingDialog(this)
        fileloadingDialog!!.setContent("下载中...")
        // Extras are read before setContentView so that initView can already use the parsed
        // parameters.
        initParmas(intent.extras)
        setContentView(getLayoutResId())
        initView()
        initData()
    }

    protected abstract fun initParmas(bundle: Bundle?)

    protected abstract fun initData()
    protected abstract fun initView()
    protected abstract fun getLayoutResId(): Int


    fun showfileLoading(){
        if (!fileloadingDialog!!.isShowing){
            fileloadingDialog!!.show()
        }
    }

    /**
     * The new content is applied only when the dialog is hidden; if it is already showing, the
     * call changes nothing.
     */
    fun showfileLoading(content: String){
        if (!fileloadingDialog!!.isShowing){
            fileloadingDialog!!.setContent(content)
            fileloadingDialog!!.show()
        }
    }

    fun dismissfileLoading(){
        fileloadingDialog!!.dismiss()
    }

    fun showLoading() {
        if (loadingDialog!!.isShowing) {
            return
        }
        loadingDialog!!.show()
    }

    /**
     * Unlike the one-argument overload, this makes the dialog cancelable; hide is not read.
     */
    fun showLoadingWithContent(content: String,hide:Boolean) {
        if (loadingDialog!!.isShowing) {
            return
        }
        loadingDialog!!.setCanCancel()
        loadingDialog!!.setContent(content)
        loadingDialog!!.show()
    }

    fun showLoadingWithContent(content: String) {
        if (loadingDialog!!.isShowing){
            return
        }
        loadingDialog!!.setContent(content)
        loadingDialog!!.show()
    }

    fun dismissLoading() {
        if (loadingDialog!!.isShowing){
            loadingDialog!!.dismiss()
        }
    }

    // 长时间显示Toast
    fun showToast(text: String) {
        // The global application context is used, so the toast does not depend on this activity
        // still being alive.
        App.CONTEXT!!.longToast(text)
    }

    /**
     *跳转Activity
     */
    protected open fun goActivity(cls: Class<*>, bundle: Bundle?) {
        val intent = Intent(this@BaseAcitvity, cls)
        // A null bundle starts the activity with no extras.
        bundle?.let { intent.putExtras(bundle) }
        startActivity(intent)
    }
    /**
     *跳转Activity
     */
    open fun  goActivity(cls: Class<*>) {
        goActivity(cls,null)
    }

    fun showDialogWithSignalButton(text: String) {
        val dialogError = CustomerDialog(this@BaseAcitvity)
        dialogError.contentView.text = text
        // Hiding the cancel button leaves only the confirm button, which both closes the dialog
        // and, in the overload below, runs the callback after cancelling.
        dialogError.cancelView.setVisibility(View.GONE)
        dialogError.sureView.setOnClickListener {

            dialogError.cancel()

        }
        dialogError.show()
    }


    fun showDialogWithSignalButton(text: String,onclick: OnOkClick){
        val dialogError = CustomerDialog(this@BaseAcitvity)
        dialogError.contentView.text = text
        dialogError.cancelView.setVisibility(View.GONE)
        dialogError.sureView.setOnClickListener {

            dialogError.cancel()
            onclick.onClick()
        }
        dialogError.show()
    }

    interface OnOkClick{
        fun onClick()
    }


}
