/*
 * Cancels the one-button dialog it was built with when clicked, and does nothing else.
 */
package com.melletro.app.module.cert

import android.view.View

import com.melletro.app.widget.dialog.CustomerDialogWithOneButton

internal class AuthPartialGrantNoticeClick(private val dialog: CustomerDialogWithOneButton) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.cancel()
    }

}
