/*
 * Confirm handler: it closes the two-line dialog, then asks the fragment to run get3120.
 */
package com.melletro.app.module.cert

import android.view.View

import com.melletro.app.widget.dialog.CustomerDialogTwoLine

internal class ReturnNoteCopySureClick(private val listener: CertInfoListener, private val dialog: CustomerDialogTwoLine) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.cancel()
        // The fragment's cert must be non-null at click time, or the !! throws
        // NullPointerException after the dialog is cancelled.
        listener.fragment.get3120(listener.fragment.cert!!.given.accountCd)
    }
}
