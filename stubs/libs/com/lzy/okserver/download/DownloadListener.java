// Stand-in for the outside library OkServer 2 (com.lzy.okserver.download.DownloadListener), written for this project.
package com.lzy.okserver.download;

import com.lzy.okserver.ProgressListener;

import java.io.File;

/** Listener of a DownloadTask; the tag identifies it for DownloadTask.unRegister. */
public abstract class DownloadListener implements ProgressListener<File> {

    public final Object tag;

    public DownloadListener(Object tag) {
        this.tag = tag;
    }
}
