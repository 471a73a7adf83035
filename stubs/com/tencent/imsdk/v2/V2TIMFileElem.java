// Stands in for the Tencent IM SDK's file element; the app sends no files, so the local cloud makes none.
package com.tencent.imsdk.v2;

public class V2TIMFileElem {
    private String path;
    private String fileName;
    private String uuid;
    private int fileSize;

    private V2TIMFileElem() {
    }

    public String getPath() {
        return path;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUuid() {
        return uuid;
    }

    public int getFileSize() {
        return fileSize;
    }
}
