/*
 * Click handler that only cancels the two-line dialog passed to its constructor.
 */
package com.melletro.app.module.cert

import android.view.View

import com.melletro.app.widget.dialog.CustomerDialogTwoLine

internal class DeleteNoteCopyCancelClick(private val dialog: CustomerDialogTwoLine) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.cancel()
    }

}
