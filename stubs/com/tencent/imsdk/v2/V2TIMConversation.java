// Stands in for the Tencent IM SDK's conversation: a user's one-to-one conversation with a peer, read
// from the local cloud.
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMConversation {
    public static final int V2TIM_C2C = 1;

    private final String owner;
    private final String peer;

    V2TIMConversation(String owner, String peer) {
        this.owner = owner;
        this.peer = peer;
    }

    /**
     * Always V2TIM_C2C here, unlike the real SDK, which gives V2TIM_GROUP for group conversations.
     */
    public int getType() {
        return V2TIM_C2C;
    }

    public String getUserID() {
        return peer;
    }

    public String getConversationID() {
        return "c2c_" + peer;
    }

    public String getShowName() {
        String nickname = V2TIMManager.profile(peer).getNickname();
        return nickname != null && !nickname.isEmpty() ? nickname : peer;
    }

    public String getFaceUrl() {
        return V2TIMManager.profile(peer).getFaceUrl();
    }

    public V2TIMMessage getLastMessage() {
        List<V2TIMMessage> messages = V2TIMMessageManager.messages(owner, peer);
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    @Override
    public String toString() {
        return "V2TIMConversation{" + getConversationID() + "}";
    }
}
