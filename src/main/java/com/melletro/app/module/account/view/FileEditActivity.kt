/*
 * Edits a text file in place and then runs SignUtils.doEncryptTxt on it. It extends
 * AppCompatActivity directly rather than BaseAcitvity. The field is loaded from
 * SanxinConstant.fileName; saving writes it back before doEncryptTxt. The back icon and back key
 * call doEncryptTxt without writing.
 */
package com.melletro.app.module.account.view

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.melletro.app.R
import com.melletro.app.SanxinConstant
import com.melletro.app.utils.FileUtils
import com.melletro.app.utils.SignUtils

class FileEditActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_file_edit)
        findViewById<TextView>(R.id.tv_title).text = "文件编辑"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view : View) {
                // Leaving by the back icon discards any edits but still runs doEncryptTxt.
                SignUtils.doEncryptTxt()
                finish()
            }
        })

        findViewById<TextView>(R.id.tv_righttips).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_righttips).text = "保存"
        findViewById<TextView>(R.id.tv_righttips).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view : View) {
                val authString = findViewById<EditText>(R.id.authUse).text.toString();
                // The write must come before doEncryptTxt, so the edited text is what gets
                // processed.
                FileUtils.writeTxtToFile(authString, SanxinConstant.fileName)
                SignUtils.doEncryptTxt()
                finish()
            }
        })
        // Filled at the end of onCreate, after the listeners, with the file's current contents.
        findViewById<EditText>(R.id.authUse).setText(FileUtils.ReadTxtFile(SanxinConstant.fileName))
    }

    /**
     * 重写返回键
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only the back key is intercepted; it runs doEncryptTxt and finishes, like the back icon.
        // Other keys get default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SignUtils.doEncryptTxt()
            finish()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }
}
