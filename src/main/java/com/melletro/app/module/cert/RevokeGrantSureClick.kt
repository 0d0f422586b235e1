/*
 * Confirm handler for a two-line dialog: it cancels the dialog first, then triggers the fragment's
 * get3029 call.
 */
package com.melletro.app.module.cert

import android.view.View

import com.melletro.app.widget.dialog.CustomerDialogTwoLine

internal class RevokeGrantSureClick(private val listener: CertInfoListener, private val dialog: CustomerDialogTwoLine) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.cancel()
        listener.fragment.get3029()
    }

}
