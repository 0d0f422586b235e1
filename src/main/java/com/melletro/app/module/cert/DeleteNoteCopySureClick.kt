package com.melletro.app.module.cert

import android.view.View

import com.melletro.app.widget.dialog.CustomerDialogTwoLine

internal class DeleteNoteCopySureClick(private val listener: CertInfoListener, private val dialog: CustomerDialogTwoLine) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Same steps as SetHistorySureClick, which cancel the dialog, then call get3066.
        dialog.cancel()
        listener.fragment.get3066()
    }

}
