package com.melletro.app.module.cert

import android.view.View
import com.melletro.app.widget.dialog.CustomerDialogTwoLine

/**
 * 3034对话框取消按钮
 */
internal class Dialog3034CancelListener(private val rxDialogSureCancel: CustomerDialogTwoLine) : View.OnClickListener {
    /**
     * `cancel()` also fires any cancel listener on the dialog before dismissing it.
     */
    override fun onClick(v: View) {
        // 取消
        rxDialogSureCancel.cancel()
    }
}
