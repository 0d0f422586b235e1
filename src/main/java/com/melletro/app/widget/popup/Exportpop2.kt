/*
 * An export popup shown near the bottom of the screen, with two share buttons and a close button.
 * Both share buttons hand the file at SanxinConstant.fileName, used as a full path, to the system
 * share chooser as an ACTION_SEND stream and then dismiss. Nothing is uploaded and no validity
 * period is chosen here.
 */
package com.melletro.app.widget.popup

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.TextView

import androidx.core.content.FileProvider

import com.tencent.mm.opensdk.openapi.IWXAPI
import com.melletro.app.R
import com.melletro.app.SanxinConstant
import com.melletro.app.manager.CardInfoManager

import java.io.File

import razerdp.basepopup.BasePopupWindow

/**
 * 功能：导出弹框
 */
class Exportpop2(context: Context) : BasePopupWindow(context), View.OnClickListener {
    var db3025 = CardInfoManager.instance().choose3025

    //api
    private var api: IWXAPI? = null

    //微信分享
    private val tvShareWX: TextView = findViewById<TextView>(R.id.tvShareWX)

    //微博分享
    private val tvShareWB: TextView = findViewById<TextView>(R.id.tvShareWB)

    /**
     * 显示蒙层PopupWindow
     */
    fun showSharePop() {
        // Same placement as the share popup: x is 0 and y is the screen height less share_height,
        // which puts the popup that many pixels above the bottom edge.
        showPopupWindow(0, screenHeight - context.resources.getDimensionPixelOffset(R.dimen.share_height))
    }

    init {
        // Only these three views get this listener, matching the three branches of onClick.
        setViewClickListener(this, tvShareWX, tvShareWB, findViewById(R.id.ivClose))
    }

    override fun onCreateContentView(): View {

        return createPopupById(R.layout.pop_export2)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivClose -> {
                dismiss()
            }

            // The two share branches are identical: each builds the chooser for
            // SanxinConstant.fileName and dismisses. Keep them in step when changing either one.
            R.id.tvShareWB -> {
                // 创建分享文件的Intent
                val intent = Intent(Intent.ACTION_SEND)

                intent.setData(Uri.parse("mailto:"))
                intent.setType("text/plain") // 纯文本
                intent.putExtra(Intent.EXTRA_EMAIL, "") // 接收者

                var uri: Uri
                uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // android 7.0 之后获取uri要用这个方法
                    FileProvider.getUriForFile(context, "com.melletro.app.fileprovider", File(SanxinConstant.fileName))
                } else {
                    Uri.fromFile(File(SanxinConstant.fileName))
                }
                intent.putExtra(Intent.EXTRA_STREAM, uri)

                // 将intent转换
                val chooser = Intent.createChooser(intent, "分享一下")

                // 启动intent转换
                context.startActivity(chooser)
                // Dismissed right after the chooser starts, so the popup is gone when the user
                // comes back.
                dismiss()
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
                    FileProvider.getUriForFile(context, "com.melletro.app.fileprovider", File(SanxinConstant.fileName))
                } else {
                    Uri.fromFile(File(SanxinConstant.fileName))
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
}
