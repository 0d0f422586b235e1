/*
 * Cancels the two-line dialog it was built with when clicked, and does nothing else.
 */
package com.melletro.app.module.cert

import android.view.View

import com.melletro.app.widget.dialog.CustomerDialogTwoLine

internal class RevokeGrantCancelClick(private val dialog: CustomerDialogTwoLine) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.cancel()
    }

}
