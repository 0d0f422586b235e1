/*
 * When clicked, this listener cancels its one-button dialog and takes no other action.
 */
package com.melletro.app.module.cert

import android.view.View

import com.melletro.app.widget.dialog.CustomerDialogWithOneButton

internal class CertInfoDialogCancelClick(private val dialog: CustomerDialogWithOneButton) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.cancel()
    }

}
