// Stand-in for the outside library OkGo 3 (com.lzy.okgo.callback.FileCallback), written for this project.
package com.lzy.okgo.callback;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.FileConvert;

import java.io.File;

/**
 * Saves the reply body as a file: in destFileDir (default OkGo.getDefaultFolder()) under
 * destFileName (default: the Content-Disposition filename, else the last URL segment).
 * downloadProgress is called on the main thread while the file is written.
 */
public abstract class FileCallback extends AbsCallback<File> {

    private final FileConvert convert;

    public FileCallback() {
        this(null, null);
    }

    public FileCallback(String destFileDir, String destFileName) {
        convert = new FileConvert(destFileDir, destFileName);
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        return convert.convert(response, progress -> OkGo.getInstance().getDelivery().post(() -> downloadProgress(progress)), null);
    }
}
