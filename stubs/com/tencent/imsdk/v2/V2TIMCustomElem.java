// Stands in for the Tencent IM SDK's custom element: the app's own payload (gifts, post replies, calls...).
package com.tencent.imsdk.v2;

public class V2TIMCustomElem {
    private byte[] data;
    private final String description;
    private final byte[] extension;

    V2TIMCustomElem(byte[] data, String description, byte[] extension) {
        this.data = data;
        this.description = description;
        this.extension = extension;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getDescription() {
        return description;
    }

    public byte[] getExtension() {
        return extension;
    }
}
