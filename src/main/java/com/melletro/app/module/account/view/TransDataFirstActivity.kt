/*
 * Entry screen for the one-key device migration. The next button builds a CustomerDialog that asks
 * for confirmation. Confirming closes the dialog and starts FileTransActivity, while cancelling
 * only closes the dialog. This activity is not finished after the transfer screen starts, so it
 * stays below that screen.
 */
package com.melletro.app.module.account.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.melletro.app.R
import com.melletro.app.widget.dialog.CustomerDialog

/**
 * 文件迁移
 */
class TransDataFirstActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trans_data_first)
        val text_title = this.findViewById<TextView>(R.id.tv_title)
        text_title.text = "一键移机"
        val iv_back = this.findViewById<ImageView>(R.id.iv_back)
        iv_back.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        val btn_next = this.findViewById<Button>(R.id.btn_next)
        btn_next.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {


                // A new dialog is built and given its listeners on every tap of the next button.
                val uniqueOkCancelDialog = CustomerDialog(this@TransDataFirstActivity)
                uniqueOkCancelDialog.contentView.setText("是否确认使用一键移机")
                uniqueOkCancelDialog.sureView.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        // The dialog is cancelled before FileTransActivity starts. Because this
                        // activity is not finished, going back from the transfer screen returns
                        // here.
                        uniqueOkCancelDialog.cancel()
                        val intent = Intent(this@TransDataFirstActivity, FileTransActivity::class.java)
                        startActivity(intent)
                    }
                })
                uniqueOkCancelDialog.cancelView.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        // Cancel only closes the dialog, and the user stays on this screen.
                        uniqueOkCancelDialog.cancel()
                    }
                })
                /**
                 * 显示
                 */
                uniqueOkCancelDialog.show()
            }
        })
    }
}
