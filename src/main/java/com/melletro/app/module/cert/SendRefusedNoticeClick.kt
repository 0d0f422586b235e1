package com.melletro.app.module.cert

import android.view.View

import com.melletro.app.widget.dialog.CustomerDialogWithOneButton

/**
 * Same behaviour as AuthPartialGrantNoticeClick, which cancels the dialog and nothing else.
 */
internal class SendRefusedNoticeClick(private val dialog: CustomerDialogWithOneButton) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.cancel()
    }

}
