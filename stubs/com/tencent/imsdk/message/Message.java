// Stands in for the Tencent IM SDK's inner message record: how long the cloud keeps it for an offline
// receiver (0 for a message sent to online users only).
package com.tencent.imsdk.message;

public class Message {
    private int lifeTime;

    public int getLifeTime() {
        return lifeTime;
    }

    public void setLifeTime(int lifeTime) {
        this.lifeTime = lifeTime;
    }
}
