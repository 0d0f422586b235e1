/*
 * Loads a chosen list of OkDownload tasks and binds each one to a row. Binding registers a
 * listener keyed by that task's row tag. RecyclerView reuses holders, so each listener compares
 * its tag with the holder's tag before refreshing anything. Updates from a task the row no longer
 * shows are therefore ignored.
 */
package com.melletro.app.module.account.sync

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lzy.okgo.db.DownloadManager
import com.lzy.okgo.model.Progress
import com.lzy.okserver.OkDownload
import com.lzy.okserver.download.DownloadListener
import com.lzy.okserver.download.DownloadTask
import com.melletro.app.R
import java.io.File

/** The OkDownload tasks, one row each, kept up to date while the screen shows them. */
class DownloadAdapter(private val context: Context) : RecyclerView.Adapter<DownloadAdapter.ViewHolder>() {

    private var values: List<DownloadTask> = emptyList()

    /** Reloads the rows from the stored tasks: [TYPE_ALL], [TYPE_FINISH] or [TYPE_ING]. */
    fun updateData(type: Int) {
        val manager = DownloadManager.getInstance()
        // Any type other than TYPE_FINISH or TYPE_ING loads every stored task.
        values = OkDownload.restore(
            when (type) {
                TYPE_FINISH -> manager.finished
                TYPE_ING -> manager.downloading
                else -> manager.all
            }
        )
        notifyDataSetChanged()
    }

    /** Drops the rows' listeners from every task. */
    fun unRegister() {
        // Each listener holds its ViewHolder, so registered tasks keep old rows reachable and
        // updated until this runs.
        for (task in OkDownload.getInstance().taskMap.values) task.unRegister(rowTag(task))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_download, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val task = values[position]
        // Example: a holder that showed task A is rebound to task B. Its tag becomes B's, so A's
        // earlier listener finds a mismatch and stops touching the row.
        holder.tag = rowTag(task)
        task.register(RowListener(holder.tag, holder))
        // Shows the current state at once instead of waiting for the next callback.
        holder.refresh(task.progress)
    }

    override fun getItemCount(): Int = values.size

    /**
     * Derived only from the task's tag, so a task gets the same listener tag on every bind.
     */
    private fun rowTag(task: DownloadTask) = "row_" + task.progress.tag

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tag: String = ""
        private val name = view.findViewById<TextView>(R.id.tv_name)
        private val status = view.findViewById<TextView>(R.id.tv_status)
        private val bar = view.findViewById<ProgressBar>(R.id.pb_progress)

        fun refresh(progress: Progress) {
            name.text = progress.tag
            // fraction runs from 0 to 1; 0.456 becomes 45, truncated.
            bar.progress = (progress.fraction * 100).toInt()
            status.text = when (progress.status) {
                Progress.WAITING -> "等待中"
                Progress.LOADING -> "下载中 " + (progress.fraction * 100).toInt() + "%"
                Progress.PAUSE -> "已暂停"
                Progress.ERROR -> "下载失败"
                Progress.FINISH -> "已完成"
                else -> "未开始"
            }
        }
    }

    /** Refreshes its row while the row still shows the same task. */
    private class RowListener(tag: String, private val holder: ViewHolder) : DownloadListener(tag) {
        private fun update(progress: Progress) {
            if (tag == holder.tag) holder.refresh(progress)
        }

        override fun onStart(progress: Progress) = update(progress)
        override fun onProgress(progress: Progress) = update(progress)
        override fun onError(progress: Progress) = update(progress)
        override fun onFinish(file: File, progress: Progress) = update(progress)
        /**
         * A removed task's row stays as it was until updateData reloads the list.
         */
        override fun onRemove(progress: Progress) {}
    }

    companion object {
        const val TYPE_ALL = 0
        const val TYPE_FINISH = 1
        const val TYPE_ING = 2
    }
}
