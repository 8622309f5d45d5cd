// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit.common.util.file.FileUtil): file name helpers.
package com.netease.nim.uikit.common.util.file;

public class FileUtil {
    /** The name without its last extension ("a.png" gives "a"). */
    public static String getFileNameNoEx(String name) {
        if (name == null) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(0, dot) : name;
    }
}
