/*
 * A share popup shown near the bottom of the screen for the card record chosen in CardInfoManager.
 * The file name is that record's licenceCode plus a type derived by FileUtils, and the file is
 * looked for under FileUtils.getDownUrl(). Two buttons hand that file to the system share chooser.
 * The third uploads it with the validity period picked in the one-day and seven-day boxes and, on
 * success, copies the returned download link to the clipboard and shows a confirmation dialog. The
 * days value is state shared between onClick and uploadFile.
 */
package com.melletro.app.widget.popup

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.ClipboardManager
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import androidx.core.content.FileProvider

import com.tencent.mm.opensdk.openapi.IWXAPI
import com.melletro.app.R
import com.melletro.app.manager.CardInfoManager
import com.melletro.app.network.CommonBaseResp
import com.melletro.app.network.HttpRequestUtil
import com.melletro.app.network.IResponseListener
import com.melletro.app.server.RL03024000
import com.melletro.app.utils.FileUtils
import com.melletro.app.widget.dialog.CustomerDialogWithoutButton

import java.io.File

import razerdp.basepopup.BasePopupWindow

/**
 * 功能：分享弹框
 */
class Exportpop(context: Context) : BasePopupWindow(context), View.OnClickListener {
    /**
     * Read once at construction. It is not looked up again when sharing or uploading.
     */
    var db3025 = CardInfoManager.instance().choose3025
    var filename: String = ""
    /**
     * Validity period sent with the upload, either 1 or 7. It stays 1 until a box is clicked.
     */
    private var days: String = "1"

    //api
    private var api: IWXAPI? = null

    //微信分享
    private val tvShareWX: TextView = findViewById<TextView>(R.id.tvShareWX)

    //QQ分享
    private val tvShareQQ: TextView = findViewById<TextView>(R.id.tvShareQQ)

    //微博分享
    private val tvShareWB: TextView = findViewById<TextView>(R.id.tvShareWB)

    //一天有效期
    private val oneDay = findViewById<CheckBox>(R.id.oneDay)
    /**
     * Like the lookups above, this runs as a subclass property initializer, after the
     * BasePopupWindow constructor has finished.
     */
    private val sevenDay = findViewById<CheckBox>(R.id.sevenDay)

    /**
     * 显示蒙层PopupWindow
     */
    fun showSharePop() {
        // x is 0 and y is the screen height minus the share_height dimension. For example, 1920 −
        // 600 gives 1320 px, placing the popup share_height pixels above the bottom of the screen.
        showPopupWindow(0, screenHeight - context.resources.getDimensionPixelOffset(R.dimen.share_height))
    }

    init {
        // filename is still empty at this point, so the path passed to getFileTypeByname is just
        // the download directory, with licenceCode as the second argument.
        filename = db3025.licenceCode + "." + FileUtils.getFileTypeByname(FileUtils.getDownUrl() + filename, db3025.licenceCode)

        // ivClose is looked up inline and registered together with the other views, so each of
        // these reaches onClick.
        setViewClickListener(this, tvShareWX, tvShareWB, tvShareQQ, oneDay, sevenDay, findViewById(R.id.ivClose))
    }

    override fun onCreateContentView(): View {

        return createPopupById(R.layout.pop_export)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivClose -> {
                dismiss()
            }
            // The two boxes act as a single choice: clicking one checks it, unchecks the other and
            // sets days to match.
            R.id.oneDay -> {
                days = "1"
                oneDay.isChecked = true
                sevenDay.isChecked = false
            }
            R.id.sevenDay -> {
                days = "7"
                sevenDay.isChecked = true
                oneDay.isChecked = false
            }

            // Builds an ACTION_SEND intent with the downloaded file as EXTRA_STREAM, opens the
            // system chooser, then dismisses. The tvShareWX branch below does the same.
            R.id.tvShareWB -> {
                // 创建分享文件的Intent
                val intent = Intent(Intent.ACTION_SEND)

                intent.setData(Uri.parse("mailto:"))
                intent.setType("text/plain") // 纯文本
                intent.putExtra(Intent.EXTRA_EMAIL, "") // 接收者

                var uri: Uri
                uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // android 7.0 之后获取uri要用这个方法
                    FileProvider.getUriForFile(context, "com.melletro.app.fileprovider", File(FileUtils.getDownUrl() + filename))
                } else {
                    Uri.fromFile(File(FileUtils.getDownUrl() + filename))
                }
                intent.putExtra(Intent.EXTRA_STREAM, uri)

                // 将intent转换
                val chooser = Intent.createChooser(intent, "分享一下")

                // 启动intent转换
                context.startActivity(chooser)
                dismiss()
            }

            R.id.tvShareQQ -> {
                // Unlike the other buttons, this does not dismiss at once. The popup closes only
                // if the upload succeeds.
                uploadFile()
            }

            R.id.tvShareWX -> {
                // 创建分享文件的Intent
                val intent = Intent(Intent.ACTION_SEND)

                intent.setData(Uri.parse("mailto:"))
                intent.setType("text/plain") // 纯文本
                intent.putExtra(Intent.EXTRA_EMAIL, "") // 接收者
                var uri: Uri
                uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // android 7.0 之后获取uri要用这个方法
                    FileProvider.getUriForFile(context, "com.melletro.app.fileprovider", File(FileUtils.getDownUrl() + filename))
                } else {
                    Uri.fromFile(File(FileUtils.getDownUrl() + filename))
                }
                intent.putExtra(Intent.EXTRA_STREAM, uri)

                // 将intent转换
                val chooser = Intent.createChooser(intent, "分享一下")

                // 启动intent转换
                context.startActivity(chooser)
                dismiss()
            }
        }
    }

    /**
     * 上传文件并复制下载链接
     */
    fun uploadFile() {
        // The request carries the file name, the same derived file type and the code Z. days is
        // set afterward, and the full local path goes on rl.file for doUpload to send.
        val req = RL03024000.Req(filename, FileUtils.getFileTypeByname(FileUtils.getDownUrl() + filename, db3025.licenceCode), "Z")
        req.days = days
        val rl = RL03024000(req)
        rl.file = FileUtils.getDownUrl() + filename

        HttpRequestUtil.doUpload(rl, RL03024000.Res::class.java, object : IResponseListener<RL03024000.Res> {
            // Both error callbacks are empty, so a failed upload leaves the popup open with no
            // message.
            override fun onResponseError(head: CommonBaseResp<*>.Head?) {
            }

            override fun onNetworkSuccess(response: RL03024000.Res?) {
                // Only a successful response reaches copy, which also dismisses the popup.
                copy(response!!.downloadUrl)
            }

            override fun onError() {

            }

        })
    }

    /**
     * 复制到剪贴板
     */
    private fun copy(data: String) {
        // Puts the link on the clipboard, closes the popup, then shows a dialog confirming the
        // copy.
        val systemService = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        systemService!!.setText(data)
        dismiss()
        CustomerDialogWithoutButton(context).let {
            it.contentView.text = "复制成功，快去粘贴吧"
            it.show()
        }

    }


}
