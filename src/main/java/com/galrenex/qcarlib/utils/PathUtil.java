/*
 * Holds a file path together with an integer error code, so one return value can carry both;
 * RecorderUtil leaves the path null and sets a negative code when it fails.
 */
package com.galrenex.qcarlib.utils;

public class PathUtil {
    public String path;
    public int errorNo;

    public PathUtil(String path, int errorNo) {
        this.path = path;
        this.errorNo = errorNo;
    }

    public int getErrorNo() {
        return errorNo;
    }

    public String getPath() {
        return path;
    }

    public void setErrorNo(int errorNo) {
        this.errorNo = errorNo;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
