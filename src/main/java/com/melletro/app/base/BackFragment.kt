/*
 * Base fragment that pops itself on back press and offers two dialogs: a one-button error notice
 * and a two-button prompt whose confirm button opens a share popup. On destroy it hides the soft
 * keyboard before the parent teardown runs.
 */
package com.melletro.app.base

import com.melletro.app.utils.InputMethodUtil
import com.melletro.app.widget.dialog.CustomerDialogTwoLine
import com.melletro.app.widget.dialog.CustomerDialogWithOneButton
import com.melletro.app.widget.popup.SharePopupWindow

abstract class BackFragment<VM : BaseViewModel> : BaseVMFragment<VM>() {

    /**
     * Returning true tells the fragmentation framework the back press was handled, so it does not
     * go on to the activity.
     */
    override fun onBackPressedSupport(): Boolean {
        pop()
        return true
    }

    /**
     * 显示错误提示弹框

     */
    fun showDialogForError(content: String) {
        //错误提示其对外弹框
        val dialogError = CustomerDialogWithOneButton(context)
        dialogError.contentView.text = content
        // The only button just cancels the dialog; no callback reaches the caller.
        dialogError.sureView.setOnClickListener {

            dialogError.cancel()

        }
        dialogError.show()
    }

    /**
     * 显示APP下载提示弹框
     *
     */
    fun showShareDialog() {
        val dialog = CustomerDialogTwoLine(activity)
        dialog.contentView1.text = "提示"
        dialog.contentView2.text = "此人员未注册/实名认证使用本APP，请通知对方下载并注册本APP。"
        dialog.sureView.setOnClickListener {

            // The dialog is dismissed before the share popup is shown, so the two never overlap.
            dialog.dismiss()
            val sharePopupWindow = SharePopupWindow(context)
            sharePopupWindow.showSharePop()
        }
        dialog.cancelView.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    override fun onDestroy() {
        //HideInputMethod
        InputMethodUtil(activity).hideInput()
        super.onDestroy()
    }
}
