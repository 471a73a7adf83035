// Stands in for the Tencent IM SDK's file download callback (named as a type only; nothing here downloads files).
package com.tencent.imsdk.v2;

public interface V2TIMDownloadCallback {
}
