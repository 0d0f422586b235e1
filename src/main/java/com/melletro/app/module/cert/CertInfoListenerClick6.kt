package com.melletro.app.module.cert

import android.view.View

import com.melletro.app.widget.dialog.CustomerDialogWithOneButton

/**
 * Same behaviour as CertInfoListenerClick3, which cancels the dialog and nothing else.
 */
internal class CertInfoListenerClick6(private val dialog: CustomerDialogWithOneButton) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.cancel()
    }

}
