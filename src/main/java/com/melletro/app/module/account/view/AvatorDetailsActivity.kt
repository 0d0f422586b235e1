/*
 * Replaces the account avatar in three steps: pick or shoot an image, crop it, then upload it.
 * "···" opens an image chooser; its gallery or camera result reaches onActivityResult, which hands
 * the image to the system crop action under request code 5003. When the crop returns, the picture
 * is previewed, its Uri is stored in uri, and "完成" takes over from "···". Pressing it chains three
 * requests: uploadFile sends the file, updataAvator binds the returned file id, and updateUserInfo
 * reloads the account and closes the screen. A loading dialog covers the whole chain and is
 * dismissed on any error or at the final success.
 */
package com.melletro.app.module.account.view

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.melletro.app.R
import com.melletro.app.base.BaseAcitvity
import com.melletro.app.bean.AccountInfo
import com.melletro.app.manager.AccountManagerInstance
import com.melletro.app.network.CommonBaseResp
import com.melletro.app.network.HttpRequestUtil
import com.melletro.app.network.IResponseListener
import com.melletro.app.server.RL03010000
import com.melletro.app.server.RL03024000
import com.melletro.app.server.RL03062000
import com.melletro.app.utils.FileUtils
import com.melletro.app.utils.GlideUtils
import com.vondear.rxtool.RxPhotoTool
import com.vondear.rxui.view.dialog.RxDialogChooseImage

import java.io.File

class AvatorDetailsActivity : BaseAcitvity() {

    override fun getLayoutResId(): Int {
        return R.layout.activity_avator_details
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "上传图片"
        findViewById<TextView>(R.id.tv_righttips).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_righttips).text = "···"
        // Shows the stored account's current thumbnail, falling back to account_avator_default
        // through the GlideUtils option.
        Glide.with(this).load(AccountManagerInstance.getInstance().accountInfo.thumb).apply(GlideUtils.getOption(R.drawable.account_avator_default)).into(findViewById<ImageView>(R.id.iv_avatar_detail))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    finish()
                }
            }
        )
        findViewById<TextView>(R.id.tv_righttips).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // The dialog only offers the choice; the picked image arrives later through
                    // onActivityResult under the RxPhotoTool request codes handled there.
                    val rxDialogChooseImage =
                        RxDialogChooseImage(this@AvatorDetailsActivity, RxDialogChooseImage.LayoutType.TITLE)
                    rxDialogChooseImage.show()
                }
            }
        )
        findViewById<TextView>(R.id.tv_righttips_second).text = "完成"
        findViewById<TextView>(R.id.tv_righttips_second).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // uploadFile reads the uri field, which only loadAvator sets after a crop has
                    // finished, so pressing this button relies on a crop having completed first.
                    uploadFile()
                }
            }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A finished crop hides "···" and shows "完成"; a cancelled crop leaves "···" to pick again.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // 从相册选取
                RxPhotoTool.GET_IMAGE_FROM_PHONE -> {
                    // A gallery pick carries the chosen image's Uri in the result Intent's data.
                    val uri = data!!.data!!
                    cropImage(uri)
                }
                // 拍照
                RxPhotoTool.GET_IMAGE_BY_CAMERA -> {
                    // A camera shot arrives with no Uri in the result; the image is read from
                    // RxPhotoTool.imageUriFromCamera instead.
                    val uri = RxPhotoTool.imageUriFromCamera!!
                    cropImage(uri)
                }
                // 裁剪完成
                5003 -> {
                    findViewById<TextView>(R.id.tv_righttips).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_righttips_second).visibility = View.VISIBLE
                    // The preview source matches whatever cropImage passed as EXTRA_OUTPUT: the
                    // MediaStore entry kept in imageFileUri on API 30 and above, otherwise
                    // crop.jpg under getGlobalpath.
                    if (Build.VERSION.SDK_INT >= 30) {
                        if (imageFileUri != null) {
                            loadAvator(imageFileUri!!)
                        }
                    } else {
                        loadAvator(Uri.fromFile(File(getGlobalpath(getBaseContext()), "crop.jpg")))
                    }
                }
            }
        }
    }

    /**
     * Uploads the file resolved from uri under the fixed name "1.jpg" with type "jpg". The loading
     * dialog shown here stays up through the next two requests, so only error callbacks or
     * updateUserInfo's success dismiss it.
     */
    fun uploadFile() {
        showLoadingWithContent("正在提交用户头像，请稍等...")
        var reqUpload = RL03024000(
            RL03024000.Req(
                "1.jpg",
                "jpg", "1"
            )
        )
        reqUpload.file = FileUtils.getFilePathByUri(getBaseContext(),uri)
        HttpRequestUtil.doUpload(reqUpload, RL03024000.Res::class.java, object : IResponseListener<RL03024000.Res> {

            override fun onNetworkSuccess(response: RL03024000.Res?) {
                // The returned id is the server's handle for the uploaded file and is the only
                // thing updataAvator sends.
                updataAvator(response!!.id)
            }

            override fun onResponseError(head: CommonBaseResp<*>.Head?) {
                dismissLoading()
            }

            override fun onError() {
                dismissLoading()
            }
        })
    }

    /**
     * Binds the uploaded file id to the account. On success it starts updateUserInfo and deletes
     * the cached crop.jpg, so the next crop starts from an empty slot.
     */
    fun updataAvator(fileid:String) {
        val req = RL03010000.Req()
        req.fileid = fileid
        val rl = RL03010000(req)
        HttpRequestUtil.doPost(rl, RL03010000.Res::class.java, object : IResponseListener<RL03010000.Res> {

            override fun onNetworkSuccess(response: RL03010000.Res?) {
                updateUserInfo()
                val file = File(getGlobalpath(getBaseContext()), "crop.jpg")
                if (file.exists()) {
                    file.delete()
                }
            }

            override fun onResponseError(head: CommonBaseResp<*>.Head?) {
                dismissLoading()
            }

            override fun onError() {
                dismissLoading()
            }
        })
    }

    /**
     * Fetches the full account as an AccountInfo and makes it the stored account. Before the swap,
     * token, accountHash, keyip and signip are copied from the current account, so those four
     * values carry over unchanged while everything else comes from the server.
     */
    fun updateUserInfo() {
        val req = RL03062000.Req()
        val rl = RL03062000(req)
        HttpRequestUtil.doPost(rl, AccountInfo::class.java, object : IResponseListener<AccountInfo> {

            override fun onNetworkSuccess(response: AccountInfo?) {
                dismissLoading()
                response!!.token = AccountManagerInstance.getInstance().token
                response.accountHash = AccountManagerInstance.getInstance().accountInfo.accountHash
                response.keyip = AccountManagerInstance.getInstance().accountInfo.keyip
                response.signip = AccountManagerInstance.getInstance().accountInfo.signip
                AccountManagerInstance.getInstance().accountInfo = response
                // Closing here happens only after the new account has been stored, so the screen
                // stays open on any failure in the chain.
                finish()
            }

            override fun onResponseError(head: CommonBaseResp<*>.Head?) {
                dismissLoading()
            }

            override fun onError() {
                dismissLoading()
            }
        })
    }

    /**
     * Written by cropImage on API 30 and above and read in the 5003 branch; it stays null on older
     * versions.
     */
    var imageFileUri: Uri? = null
    /**
     * The last previewed crop; uploadFile resolves it to a file path.
     */
    var uri: Uri? = null
    /**
     * Display name of the MediaStore entry, built from the current time in milliseconds, for
     * example 1700000000000 becomes "1700000000000.jpg".
     */
    var imageFileName: String = ""

    /**
     * Stores the Uri for uploadFile, then previews it. Memory and disk caching are skipped because
     * crop.jpg keeps the same path between crops, so a cached copy could show an older image.
     * Decoding is capped at 600 by 600.
     */
    private fun loadAvator(uri: Uri) {
        println("crop+++++++++++"+uri)
        this.uri = uri
        Glide.with(this).load(uri).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).apply(
            RequestOptions().override(600, 600)
        ).into(findViewById<ImageView>(R.id.iv_avatar_detail))
    }

    /**
     * Returns the external cache directory plus "sanxin" and a trailing separator, creating the
     * folder on first use. The trailing separator still works as a parent for File(path,
     * "crop.jpg"). It throws if the external cache directory is null.
     */
    fun getGlobalpath(context: Context): String {
        var path = context.getExternalCacheDir()!!.absolutePath + File.separator + "sanxin" + File.separator
        var file = File(path)
        if (!file.exists()) {
            file.mkdirs()
        }
        return path
    }

    /**
     * Clears any old crop.jpg and builds a crop request for the given image. The result is a 300
     * by 300 JPEG written to EXTRA_OUTPUT, and it returns under request code 5003, which
     * onActivityResult matches.
     */
    private fun cropImage(uri: Uri?) {
        //创建一个file对象用于存储裁剪后的图片
        var fileName = "crop.jpg"
        val file = File(getGlobalpath(getBaseContext()), fileName)
        try {
            if (file.exists()) {
                file.delete()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val imageUri = Uri.fromFile(file)
        //用于启动裁剪页面
        val intent = Intent("com.android.camera.action.CROP")
        // Grants read access on the Intent so the crop app can open the source Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //版本大于7.0的处理方式
            intent.addFlags(
                Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
        }
        //下面这句是说要裁剪的图片的uri 以及图片的格式
        intent.setDataAndType(uri, "image/*")
        //发送裁剪信号

        intent.putExtra("crop", "true")

        //华为特殊处理
        if (Build.MANUFACTURER.equals("HUAWEI")) {

            intent.putExtra("aspectX", 9998);
            intent.putExtra("aspectY", 9999);
        }
        //设置输出宽高
        intent.putExtra("outputX", 300)
        intent.putExtra("outputY", 300)
        intent.putExtra("scale", true)

        // With return-data false, the cropped image is not sent back inside the result Intent; the
        // crop is written to the EXTRA_OUTPUT target and read from there in the 5003 branch.
        intent.putExtra("return-data", false)

        // On API 30+ the output is a new Pictures MediaStore entry named after the current millis
        // (the media store's default folder for images; it does not take a file path, _data).
        // Its URI is kept for the 5003 branch. A null insert result throws.
        if (Build.VERSION.SDK_INT >= 30) {
            val currentTime = System.currentTimeMillis()
            imageFileName = "${currentTime}.jpg"

            //准备写入外部存储
            var values = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, imageFileName)
                put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")


            }

            imageFileUri = contentResolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values
            )!!
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri)
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
        }
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        intent.putExtra("noFaceDetection", true) //no face detection
        this.startActivityForResult(
            intent,
            5003
        )
    }

    override fun initData() {
    }

    override fun initParmas(bundle: Bundle?) {
    }
}
