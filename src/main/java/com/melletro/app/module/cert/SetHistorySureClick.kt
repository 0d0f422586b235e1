/*
 * Confirm handler for a two-line dialog: it cancels the dialog first, then triggers the fragment's
 * get3066 call.
 */
package com.melletro.app.module.cert

import android.view.View

import com.melletro.app.widget.dialog.CustomerDialogTwoLine

internal class SetHistorySureClick(private val listener: CertInfoListener, private val dialog: CustomerDialogTwoLine) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.cancel()
        listener.fragment.get3066()
    }

}
