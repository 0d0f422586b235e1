/*
 * Base activity for a view-model screen: onCreate gets the ViewModel from the class given by
 * providerVMClass and registers it as a lifecycle observer. It then starts observing its exception
 * LiveData before the layout and the initView and initData hooks run. Errors go to onError, and a
 * plain loading dialog is created lazily and cleared again when it is hidden.
 */
package com.melletro.app.base

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.melletro.app.R

import me.yokeyword.fragmentation.SupportActivity

abstract class BaseVMActivity<VM : BaseViewModel> : SupportActivity(), LifecycleObserver {

    private lateinit var mViewModel: VM
    private var mLoadingDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initVM()
        startObserve()
        setContentView(getLayoutResId())
        initView()
        initData()
    }

    /**
     * Subclasses must return a class here, because startObserve and onDestroy read mViewModel, and
     * with null it is never initialised.
     */
    open fun providerVMClass(): Class<VM>? = null

    private fun initVM() {
        providerVMClass()?.let { it ->
            mViewModel = ViewModelProviders.of(this@BaseVMActivity).get(it)
            // Registering the ViewModel lets it receive this activity's lifecycle events until
            // onDestroy removes it.
            lifecycle.addObserver(mViewModel)
        }
    }

    open fun startObserve() {
        // Only non-null exceptions reach onError, which does nothing unless overridden.
        mViewModel.mException.observe(this, Observer { it ->
            it?.let {
                onError(it)
            }
        })
    }

    override fun onDestroy() {
        lifecycle.removeObserver(mViewModel)
        hideLoading()
        super.onDestroy()
    }

    abstract fun getLayoutResId(): Int

    abstract fun initData()

    abstract fun initView()

    open fun onError(e: Throwable) {

    }

    //沉浸模式
    fun setFullScreen() {
        val decorView = window.decorView
        val option = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        // The sticky immersive flag lets the bars reappear on a swipe and hide again on their own.
        decorView.systemUiVisibility = option

    }

    /** Loading **/
    fun showLoading() {
        // The dialog is built on first use, or again after hideLoading has cleared it.
        if(mLoadingDialog==null){
            mLoadingDialog = Dialog(this)
            mLoadingDialog!!.setContentView(R.layout.dialog_loading)
        }


        mLoadingDialog!!.show()
    }

    fun hideLoading() {
        mLoadingDialog.let {
            if (it!=null&& it.isShowing) {
                it.dismiss()
                // The reference is cleared only when the dialog was showing, so the next
                // showLoading builds a fresh one.
                mLoadingDialog = null
            }
        }
    }

    /**
     *跳转Activity

     */
    protected open fun goActivity(cls: Class<*>, bundle: Bundle?) {
        val intent = Intent(this@BaseVMActivity, cls)
        bundle?.let { intent.putExtras(bundle) }
        startActivity(intent)
    }
    /**
     *跳转Activity

     */
    protected open fun  goActivity(cls: Class<*>) {
        goActivity(cls,null)
    }

}
