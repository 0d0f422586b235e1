/*
 * Lists the files in the FileUtils.txt directory and lets the user create, open, rename, delete
 * and share them. setData rebuilds signList from the directory and gives it to the adapter, and
 * every change calls it again. Tapping an item's child view shows FilePopupWindow and stores that
 * item's index in pos. The "fileDelete", "fileRename" and "fileShare" LiveEventBus observers then
 * act on signList[pos]. Opening and sharing put the full path in SanxinConstant.fileName first.
 */
package com.melletro.app.module.account.view

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.melletro.app.R
import com.melletro.app.SanxinConstant
import com.melletro.app.base.BaseAcitvity
import com.melletro.app.module.account.Adapter.FileListAdapter
import com.melletro.app.module.account.model.SignData
import com.melletro.app.utils.FileUtils
import com.melletro.app.utils.SignUtils
import com.melletro.app.widget.LinearSpacesItemDecoration
import com.melletro.app.widget.dialog.CustomerDialogWithEdit
import com.melletro.app.widget.popup.Exportpop2
import com.melletro.app.widget.popup.FilePopupWindow
import com.melletro.common.ext.dp2px
import com.blankj.utilcode.util.FileUtils as BlankjFileUtils

class FileListActivity : BaseAcitvity() {
    private val fileListAdapter: FileListAdapter by lazy { FileListAdapter() }
    private var signList: ArrayList<SignData> = arrayListOf()
    /**
     * Index of the item whose child view was tapped last; it starts at 0 and the three bus
     * observers read it.
     */
    var pos: Int = 0
    override fun initParmas(intent: Bundle?) {
        // This first call also creates the lazy fileListAdapter, since setData hands the list to
        // it.
        setData()
    }

    override fun getLayoutResId(): Int = R.layout.activity_sign_list
    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "文件列表"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        LiveEventBus.get<Any>("fileDelete").observe(this, Observer {
            // Full path is the directory plus the stored name; after deleting, the list is rebuilt
            // so the indices match the disk again.
            val filePath: String? = FileUtils.txt + signList[pos].url
            BlankjFileUtils.delete(filePath)
            setData()
        })
        LiveEventBus.get<Any>("fileRename").observe(this, Observer {
            val cd = CustomerDialogWithEdit(this)
            cd.sureView.setOnClickListener {

                if (TextUtils.isEmpty(cd.getmTvContent().text)) {
                    showToast("请输入文件名")
                    return@setOnClickListener
                }
                // The dialog closes before the existence check, so on a name clash only the toast
                // remains.
                cd.cancel()
                // For input "notes" this gives FileUtils.txt + "notes.txt"; the extension is
                // always appended.
                val path = FileUtils.txt + cd.getmTvContent().text + ".txt"
                if (BlankjFileUtils.isFileExists(path)) {
                    showToast("文件已存在")
                    return@setOnClickListener
                }
                val path2 = FileUtils.txt + signList[pos].url

                // Renaming is a copy to the new path followed by a delete of the old one.
                BlankjFileUtils.copy(path2, path)
                BlankjFileUtils.delete(path2)

                setData()

            }
            cd.cancelView.setOnClickListener {
                cd.cancel()
            }
            cd.show()
        })

        LiveEventBus.get<Any>("fileShare").observe(this, Observer {
            // Set before the share popup is created so the stored path refers to the chosen file.
            SanxinConstant.fileName = FileUtils.txt + signList[pos].url
            val exportpop2 = Exportpop2(this@FileListActivity)
            exportpop2.showSharePop()
        })
        findViewById<ImageView>(R.id.iv_add).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_add).setOnClickListener {
            val cd = CustomerDialogWithEdit(this)
            cd.sureView.setOnClickListener {
                if (TextUtils.isEmpty(cd.getmTvContent().text)) {
                    showToast("请输入文件名")
                    return@setOnClickListener
                }
                cd.cancel()
                val path = FileUtils.txt + cd.getmTvContent().text + ".txt"
                if (BlankjFileUtils.isFileExists(path)) {
                    showToast("文件已存在")
                    return@setOnClickListener
                }
                // Creates an empty file, then refreshes so it appears in the list.
                BlankjFileUtils.createOrExistsFile(path)
                setData()
            }
            cd.cancelView.setOnClickListener {
                cd.cancel()
            }
            cd.show()
        }
        val mRecyclerView: RecyclerView = findViewById(R.id.mRecyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(mRecyclerView.context)
        mRecyclerView.addItemDecoration(LinearSpacesItemDecoration(mRecyclerView.dp2px(10)))

    }

    override fun initData() {
        initAdapter()

    }

    private fun initAdapter() {
        fileListAdapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, view, i ->
                SanxinConstant.fileName = FileUtils.txt + signList[i].url
                // fileName is set on the line above before decrypting and opening the editor, so
                // both act on the tapped file.
                SignUtils.doDecryptTxt()
                goActivity(FileEditActivity::class.java)
            }
        fileListAdapter.setOnItemChildClickListener { adapter, view, i ->
            FilePopupWindow(this@FileListActivity).showPopupWindow(view)
            // Set after the popup is shown but before any bus event from its choices can be
            // handled.
            pos = i
        }
        val mRecyclerView: RecyclerView = findViewById(R.id.mRecyclerView)
        mRecyclerView.adapter = fileListAdapter
    }

    fun setData() {
        // The same list object the adapter holds is cleared and refilled; if no names are returned
        // it stays empty.
        signList.clear()
        val fileName = FileUtils.getAllFileName(FileUtils.txt)
        if (fileName != null) {
            for (name in fileName) {
                signList.add(SignData(name))
            }
        }
        fileListAdapter.setNewData(signList)
    }
}
