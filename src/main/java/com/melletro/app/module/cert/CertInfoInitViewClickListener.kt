/*
 * A single shared click listener whose onClick ignores every click.
 */
package com.melletro.app.module.cert

import android.view.View

internal object CertInfoInitViewClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
