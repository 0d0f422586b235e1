/*
 * When clicked, this listener cancels its two-line dialog and takes no other action.
 */
package com.melletro.app.module.cert

import android.view.View

import com.melletro.app.widget.dialog.CustomerDialogTwoLine

internal class ReturnNoteCopyCancelClick(private val dialog: CustomerDialogTwoLine) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.cancel()
    }

}
