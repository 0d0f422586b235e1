// Stand-in for the outside library com.android.libs.http (FileSizeBean), written for this project.
package com.android.libs.http.http;

import java.io.Serializable;

/** Payload of the LiveEventBus key "downloadprogress", posted while exec transfers a file. */
public class FileSizeBean implements Serializable {

    public long totalLength;
    public long currentLength;
    /** Percent done, 0..100. */
    public float percent;

    public FileSizeBean(long totalLength, long currentLength, float percent) {
        this.totalLength = totalLength;
        this.currentLength = currentLength;
        this.percent = percent;
    }

    @Override
    public String toString() {
        return "FileSizeBean{" + currentLength + "/" + totalLength + ", " + percent + "%}";
    }
}
