/*
 * Lists the signature files found in `FileUtils.signPath`, with adding capped at three entries.
 * `signList` is the shared state: setData rebuilds it from disk and hands it to the adapter.
 * setData runs when parameters arrive, after a child-view delete, and when the add screen returns
 * result code 101. When opened with type "auth", tapping an entry returns its path and closes the
 * screen; in any other mode, taps do nothing. initData attaches the adapter to the RecyclerView
 * set up in initView.
 */
package com.melletro.app.module.account.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melletro.app.R
import com.melletro.app.base.BaseAcitvity
import com.melletro.app.module.account.Adapter.SignListAdapter
import com.melletro.app.module.account.model.SignData
import com.melletro.app.utils.FileUtils
import com.melletro.app.widget.LinearSpacesItemDecoration
import com.melletro.common.ext.dp2px
import com.melletro.common.ext.toast
import com.vondear.rxtool.RxFileTool

/**
 * 我的签名列表
 */
class SignListActivity : BaseAcitvity() {

    /**
     * Adapter callback positions index this list directly, so it must hold the entries in the same
     * order the adapter shows them.
     */
    private var signList = ArrayList<SignData>()
    private val signListAdapter by lazy { SignListAdapter() }

    /**
     * Filled from the "type" extra in initParmas. Only the exact value "auth" makes item taps
     * return a result.
     */
    var type: String? = ""

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "我的签名"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<ImageView>(R.id.iv_add).visibility=View.VISIBLE
        findViewById<ImageView>(R.id.iv_add).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The cap counts the entries currently loaded from the signature folder. With
                // three files present, the add button only shows a toast.
                if(signList==null ||signList.size<3){
                    val intent = Intent(this@SignListActivity, EditSignActivity::class.java)
                    // The add screen is started with request code 1. onActivityResult ignores the
                    // request code and checks only for result code 101.
                    startActivityForResult(intent,1)
                }else{
                    toast("最多可以保存三张签名")
                }
            }
        })
        val mRecyclerView =  findViewById<RecyclerView>(R.id.mRecyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(mRecyclerView.context)
        // Item spacing is 10 dp, converted to pixels through the RecyclerView.
        val spaceDecoration = LinearSpacesItemDecoration(dp2px(mRecyclerView, 10))
        mRecyclerView.addItemDecoration(spaceDecoration)
    }

    override fun initData() {
        initAdapter()
    }


    override fun initParmas(parmas: Bundle?) {
        type= parmas?.getString("type")
        setData()
    }

    private  fun setData(){
        // The list is cleared first so that reloading after an add or delete does not duplicate
        // entries. Each returned file name becomes one SignData, and a null result leaves the list
        // empty.
        signList.clear()
        val pathList = FileUtils.getFilesAllName(FileUtils.signPath)
        pathList?.forEach {
            signList.add(SignData(it))
        }
        signListAdapter.setNewData(signList)
    }

    private fun initAdapter(){

        signListAdapter.onItemClickListener=object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                // Outside "auth" mode, tapping an entry has no effect.
                if("auth"==type){
                    val intent = Intent()
                    intent.putExtra("result",signList!!.get(position).url)
                    // The caller gets result code 3, with the tapped entry's `url` under the
                    // "result" extra.
                    setResult(3,intent)
                    finish()
                }

            }

        }

        signListAdapter.onItemChildClickListener=object : BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                // The file is deleted through the entry's `url`, then the list is reloaded from
                // disk so that positions match the folder again.
                RxFileTool.deleteFile(signList!!.get(position).url)
                setData()
            }

        }
        val mRecyclerView =  findViewById<RecyclerView>(R.id.mRecyclerView)
        mRecyclerView.adapter=signListAdapter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result code leaves the current list as it is.
        if(resultCode ==101){
            setData()
        }
    }

    override fun getLayoutResId(): Int {
        return  R.layout.activity_sign_list
    }
}
