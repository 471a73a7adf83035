// Stands in for the Tencent IM SDK's push registration: the push business id and the device token.
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushConfig {
    public V2TIMOfflinePushConfig(long businessID, String token) {
    }
}
