/*
 * Turns each OkServer download callback into one logcat line under a shared tag, so transfers can
 * be followed in the logs without changing how they run. Errors are logged as warnings along with
 * the progress exception, and every other event is a debug line.
 */
package com.melletro.app.module.account.sync

import android.util.Log
import com.lzy.okgo.model.Progress
import com.lzy.okserver.download.DownloadListener
import java.io.File

/** Logs what happens to a download. */
class LogDownloadListener : DownloadListener("LogDownloadListener") {
    override fun onStart(progress: Progress) {
        Log.d(TAG, "onStart: $progress")
    }

    override fun onProgress(progress: Progress) {
        Log.d(TAG, "onProgress: $progress")
    }

    override fun onError(progress: Progress) {
        Log.w(TAG, "onError: $progress", progress.exception)
    }

    /**
     * Only the finished file is logged here, not the final progress.
     */
    override fun onFinish(file: File, progress: Progress) {
        Log.d(TAG, "onFinish: $file")
    }

    override fun onRemove(progress: Progress) {
        Log.d(TAG, "onRemove: $progress")
    }

    companion object {
        private const val TAG = "DataAsync"
    }
}
