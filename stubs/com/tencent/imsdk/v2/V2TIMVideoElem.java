// Stands in for the Tencent IM SDK's video element: the sender's video and snapshot files and, once
// sent, their copies in the local cloud.
package com.tencent.imsdk.v2;

public class V2TIMVideoElem {
    private final String videoPath;
    private final int duration;
    private final String snapshotPath;
    String videoUUID;
    int videoSize;
    String videoUrl;
    String snapshotUUID;
    int snapshotSize;
    int snapshotWidth;
    int snapshotHeight;
    String snapshotUrl;

    V2TIMVideoElem(String videoPath, int duration, String snapshotPath) {
        this.videoPath = videoPath;
        this.duration = duration;
        this.snapshotPath = snapshotPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getVideoUUID() {
        return videoUUID;
    }

    public int getVideoSize() {
        return videoSize;
    }

    public int getDuration() {
        return duration;
    }

    public String getSnapshotPath() {
        return snapshotPath;
    }

    public String getSnapshotUUID() {
        return snapshotUUID;
    }

    public int getSnapshotSize() {
        return snapshotSize;
    }

    public int getSnapshotWidth() {
        return snapshotWidth;
    }

    public int getSnapshotHeight() {
        return snapshotHeight;
    }

    /**
     * The link passed on is the videoUrl field set in this package, not one fetched by UUID from a
     * server as the SDK does.
     */
    public void getVideoUrl(V2TIMValueCallback<String> callback) {
        V2TIMMessageManager.answer(videoUrl, callback);
    }

    public void getSnapshotUrl(V2TIMValueCallback<String> callback) {
        V2TIMMessageManager.answer(snapshotUrl, callback);
    }
}
