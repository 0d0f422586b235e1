/*
 * Base fragment that inflates a subclass-supplied layout, creates the subclass's ViewModel and
 * runs setup hooks in a fixed order. onViewCreated builds two loading dialogs, obtains the
 * ViewModel and registers it as a lifecycle observer, then calls initView, initData and
 * startObserve, whose default sends ViewModel exceptions to onError. The main loading dialog
 * closes itself 30 seconds after showLoading through a main-thread handler callback. onDestroy
 * cancels that callback, unregisters the ViewModel and closes both dialogs. Other helpers show
 * toasts, start activities and push fragments through the host activity.
 */
package com.melletro.app.base

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.melletro.app.widget.dialog.LoadingDialog

import me.yokeyword.fragmentation.ISupportFragment
import me.yokeyword.fragmentation.SupportFragment

abstract class BaseVMFragment<VM : BaseViewModel> : SupportFragment() {
    /**
     * Assigned only when providerVMClass returns a class, yet read by startObserve and onDestroy,
     * so every subclass must supply one.
     */
    lateinit var mViewModel: VM
    var loadingDialog: LoadingDialog? = null
    var fileloadingDialog: LoadingDialog? = null
    /**
     * Bound to the main looper so the timeout callback runs on the UI thread, where the dialog may
     * be dismissed.
     */
    val uiHandler = Handler(Looper.getMainLooper())

    // 加载框超时后自动关闭
    private val runnable = object : Runnable {
        // Posted by showLoading and removed by dismissLoading and onDestroy.
        override fun run() {
            dismissLoading()
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutResId(), container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The dialogs exist only from here on; the show and dismiss helpers use !!, so calling
        // them earlier throws.
        loadingDialog = LoadingDialog(context)
        fileloadingDialog = LoadingDialog(context)
        // The ViewModel is created first so that initView and initData can use it; observation
        // starts last.
        initVM()
        initView()
        initData()
        startObserve()
        super.onViewCreated(view, savedInstanceState)
    }

    abstract fun getLayoutResId(): Int

    abstract fun initData()

    abstract fun initView()

    open fun onError(e: Throwable) {

    }

    /**
     * Returning null leaves mViewModel unassigned.
     */
    open fun providerVMClass(): Class<VM>? = null

    override fun onDestroy() {
        //移除ViewModel的生命周期监听
        lifecycle.removeObserver(mViewModel)
        // Drops a pending timeout so dismissLoading cannot run after the fragment is destroyed.
        uiHandler.removeCallbacks(runnable)
        loadingDialog?.dismiss()
        fileloadingDialog?.dismiss()
        super.onDestroy()
    }


    /**
     * Observing with viewLifecycleOwner ends the subscription with the view; null values are
     * skipped, and overrides should call super to keep errors reaching onError.
     */
    open fun startObserve() {
        //注册ViewModel异常监听
        mViewModel.mException.observe(
            viewLifecycleOwner, Observer { throwable ->
                throwable?.let { onError(it) }
            }
        )
    }

    @Suppress("UNCHECKED_CAST")
    private fun initVM() {
        providerVMClass()?.let {
            // ViewModelProviders.of(this) scopes the ViewModel to this fragment, so it survives
            // configuration changes.
            mViewModel = ViewModelProviders.of(this).get(it)
            lifecycle.addObserver(mViewModel)
        }
    }

    /**
     * The host must be a BaseVMActivity, or the cast throws; SINGLETASK reuses an existing
     * instance of the fragment in the stack.
     */
    fun startNewTaskFragment(newInstance: BaseVMFragment<*>) {
        (this._mActivity as BaseVMActivity<*>).start(newInstance, ISupportFragment.SINGLETASK)

    }

    fun showToast(resId: Int) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show()
    }

    fun showToast(text: String) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }

    fun showfileLoading() {
        if (!fileloadingDialog!!.isShowing) fileloadingDialog!!.show()

    }

    fun showLoading() {
        if (!loadingDialog!!.isShowing) {
            uiHandler.removeCallbacks(runnable)
            // The timer restarts only when the dialog was hidden, so repeated calls do not extend
            // it.
            uiHandler.postDelayed(runnable, 30000)
            loadingDialog!!.show()

        }
    }

    /**
     * No timeout is scheduled here, so the dialog stays up until dismissLoading.
     */
    fun showLoadingWithContent(content: String) {
        if (!loadingDialog!!.isShowing) {
            loadingDialog!!.setContent(content)
            loadingDialog!!.show()
        }
    }

    fun dismissLoading() {
        loadingDialog!!.dismiss()
        uiHandler.removeCallbacks(runnable)
    }

    /**
     * The file dialog has no timeout and closes only through this call or onDestroy.
     */
    fun dismissfileLoading() {
        fileloadingDialog!!.dismiss()

    }

    protected open fun goActivity(cls: Class<*>, bundle: Bundle?) {
        val intent = Intent(context, cls)
        // A null bundle starts the activity with no extras.
        if (bundle != null) intent.putExtras(bundle)
        startActivity(intent)
    }

    open fun goActivity(cls: Class<*>) {
        goActivity(cls, null)
    }
}
