/*
 * Click handler that only cancels the one-button dialog passed to its constructor.
 */
package com.melletro.app.module.cert

import android.view.View

import com.melletro.app.widget.dialog.CustomerDialogWithOneButton

internal class AuthRefusedNoticeClick(private val dialog: CustomerDialogWithOneButton) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.cancel()
    }

}
