/*
 * Lists licence files to download from the server and lets the user start them. initView sets up
 * the shared OkDownload singleton: its folder, a core pool of one thread, and no leftover tasks.
 * It also wipes DownloadManager and attaches the adapter. Each onResume calls getTranData, which
 * posts RL03157000 and creates one paused task, keyed by licenceCode, for each licence not yet on
 * disk or queued. The btn_next button starts them all. onDestroy calls
 * FileDownUtils.downLoadForAll, drops every task and unregisters the adapter.
 */
package com.melletro.app.module.account.view

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lzy.okgo.OkGo
import com.lzy.okgo.db.DownloadManager
import com.lzy.okserver.OkDownload
import com.melletro.app.R
import com.melletro.app.SanxinConstant
import com.melletro.app.base.BaseAcitvity
import com.melletro.app.manager.AccountManagerInstance
import com.melletro.app.module.account.sync.DownloadAdapter
import com.melletro.app.module.account.sync.LogDownloadListener
import com.melletro.app.network.CommonBaseResp
import com.melletro.app.network.HttpRequestUtil
import com.melletro.app.network.IResponseListener
import com.melletro.app.server.RL03157000
import com.melletro.app.utils.ClickUtils
import com.melletro.app.utils.FileDownUtils
import com.melletro.app.utils.FileUtils
import com.melletro.app.widget.LinearSpacesItemDecoration
import com.melletro.common.ext.dp2px
import org.json.JSONObject
import java.io.File

/**
 * 同步列表
 */
class DataAsyncActivity : BaseAcitvity() {


    /**
     * Null until initView creates it, so getTranData needs initView to have run first (it uses
     * !!), while onDestroy tolerates null.
     */
    private  var downloadAdapter: DownloadAdapter? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_data_async
    }

    /**
     * Starts empty and is replaced by the licences list on each successful response.
     */
    var fileList: List<RL03157000.Filebean> = mutableListOf()


    override fun initData() {

    }

    /**
     * A process-wide singleton, so the folder, pool size and removals below affect every other
     * user of OkDownload.
     */
    private val okDownload = OkDownload.getInstance()

    override fun initParmas(bundle: Bundle?) {

    }



    override fun initView() {
        // New tasks save into the same folder that contaninFile checks, so a finished file is
        // skipped on the next fetch.
        okDownload.folder = FileUtils.downZhengbenPdfPath
        // With one core thread, startAll runs the queued downloads one at a time rather than in
        // parallel.
        okDownload.threadPool.setCorePoolSize(1)
        // Clears tasks left in the singleton from an earlier visit before the list is rebuilt.
        okDownload.removeAll()
        findViewById<TextView>(R.id.tv_title).text = "传输进度"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view : View) {
                finish()
            }
        })


        val downloadManager = DownloadManager.getInstance()
        // Deletes the stored download records so the adapter does not show entries from earlier
        // runs.
        downloadManager.clear()
        downloadAdapter = DownloadAdapter(this)
        findViewById<RecyclerView>(R.id.rv_download).apply {
            layoutManager = LinearLayoutManager(this.context)
            addItemDecoration(
                LinearSpacesItemDecoration(
                    dp2px(
                        0
                    )
                )
            )

            adapter = downloadAdapter

        }

        findViewById<Button>(R.id.btn_next).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view : View) {
                if (!ClickUtils.isFastClick()){
                    return
                }
                // startAll resumes every task, including the ones getTranData created paused.
                okDownload.startAll()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        FileDownUtils.downLoadForAll()

        // Runs after downLoadForAll, so the singleton holds no tasks from this screen once it
        // closes.
        okDownload.removeAll()

        downloadAdapter?.unRegister()
    }

    override fun onResume() {
        super.onResume()
       // Re-fetches on every resume; the hasTask check below keeps a return to this screen from
       // queuing duplicates.
       getTranData()
    }
    /**
     * 获取传输数据状态
     */
    fun getTranData() {
        // No request is sent while isLeaveLogin is true, so the list keeps whatever it already
        // shows.
        if (SanxinConstant.isLeaveLogin) {
            return
        }
        HttpRequestUtil.doPost(
            RL03157000(RL03157000.Req()),
            RL03157000.Res::class.java,
            object : IResponseListener<RL03157000.Res> {
                // Failures are ignored: fileList and the adapter keep their previous state.
                override fun onError() {
                }

                override fun onNetworkSuccess(response: RL03157000.Res?) {
                        fileList =
                            response?.licences as List<RL03157000.Filebean>
                        // With an empty list no task is created, btn_next is not shown, and the
                        // adapter is not refreshed.
                        if (fileList.size > 0) {
                            for (filebean in fileList) {
                                // Licences whose file already exists in downZhengbenPdfPath, or
                                // that already have a task (a return to this screen), are skipped,
                                // so only missing files get a new task.
                                if (FileUtils.contaninFile(
                                        FileUtils.downZhengbenPdfPath,
                                        filebean.licenceCode
                                    ) || okDownload.hasTask(filebean.licenceCode)
                                ) {
                                    continue
                                }
                                // The button becomes visible only if at least one licence gets a
                                // new task.
                                findViewById<Button>(R.id.btn_next).visibility = View.VISIBLE
                                var paramsMap: HashMap<String?, String?> =
                                    HashMap<String?, String?>()
                                paramsMap["fileid"] = filebean.licenceFileId

                                paramsMap["accountCd"] =
                                    AccountManagerInstance.getInstance().accountInfo.accountCd
                                //6-正本文件
                                paramsMap["detailkbn"] = "6"
                                paramsMap["filekbn"] = "SYS"

                                paramsMap["useFor"] = "mobile"

                                // The server gets three form fields: token, next and param. param
                                // is the JSON of paramsMap, with the keys fileid, accountCd,
                                // detailkbn, filekbn and useFor.
                                val request = OkGo.post<File>(SanxinConstant.HOST + "K80/RL03070000")
                                    .params("token", AccountManagerInstance.getInstance().getToken())
                                    .params("next", "222")
                                    .params("param", JSONObject(paramsMap).toString())
                                // The tag is licenceCode, the same key hasTask checks. save()
                                // stores the task record and pause() stops it until btn_next calls
                                // startAll.
                                OkDownload.request(
                                    filebean.licenceCode,
                                        request

                                )
                                    .priority(1)
                                    .save()
                                    .register(LogDownloadListener())
                                    .pause()
                            }
                            // Refreshes the list with DownloadAdapter.TYPE_ING once the loop has
                            // queued every new task.
                            downloadAdapter!!.updateData(DownloadAdapter.TYPE_ING)
                        }
                }

                override fun onResponseError(head: CommonBaseResp<*>.Head?) {
                }
            })
    }
}
