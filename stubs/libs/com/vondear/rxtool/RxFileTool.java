// Stand-in for RxTool (com.vondear.rxtool), written for this project.
package com.vondear.rxtool;

import java.io.File;

public class RxFileTool {

    /** Deletes a plain file; true when it is gone afterwards (also when it never existed). */
    public static boolean deleteFile(String srcFilePath) {
        if (srcFilePath == null || srcFilePath.trim().isEmpty()) return false;
        File file = new File(srcFilePath);
        return !file.exists() || (file.isFile() && file.delete());
    }
}
