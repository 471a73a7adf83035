// Stands in for the Tencent IM SDK's offline push manager: a plain stand-in that takes the logged-in
// user's push registration and the app's foreground state; no push service is reached.
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushManager {
    static final V2TIMOfflinePushManager instance = new V2TIMOfflinePushManager();

    public void setOfflinePushConfig(V2TIMOfflinePushConfig config, V2TIMCallback callback) {
        V2TIMManager.post(() -> {
            if (V2TIMManager.getInstance().getLoginUser() == null) {
                V2TIMManager.fail(callback, V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            } else {
                callback.onSuccess();
            }
        });
    }

    public void doBackground(int unreadCount, V2TIMCallback callback) {
        V2TIMManager.post(callback::onSuccess);
    }

    public void doForeground(V2TIMCallback callback) {
        V2TIMManager.post(callback::onSuccess);
    }
}
