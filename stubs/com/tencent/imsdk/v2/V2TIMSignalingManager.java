// Stands in for the Tencent IM SDK's signalling manager: reads the signalling info a call message carries.
package com.tencent.imsdk.v2;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;

public class V2TIMSignalingManager {
    static final V2TIMSignalingManager instance = new V2TIMSignalingManager();

    /** A custom message whose data is the JSON of a V2TIMSignalingInfo with an invite id; null for any other message. */
    public V2TIMSignalingInfo getSignalingInfo(V2TIMMessage msg) {
        V2TIMCustomElem custom = msg.getCustomElem();
        if (custom == null || custom.getData() == null) return null;
        try {
            V2TIMSignalingInfo info = new Gson().fromJson(new String(custom.getData(), StandardCharsets.UTF_8), V2TIMSignalingInfo.class);
            return info != null && info.getInviteID() != null && !info.getInviteID().isEmpty() ? info : null;
        } catch (RuntimeException notSignaling) {
            return null;
        }
    }
}
