// Stands in for the Tencent IM SDK's entry point. Its cloud is in this process: every user's profile,
// messages and undelivered events live here, and the SDK's work and callbacks run on the main thread.
package com.tencent.imsdk.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGINING = 2;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    static final int ERR_FILE_NOT_FOUND = 6004;
    static final int ERR_SDK_NOT_INITIALIZED = 6013;
    static final int ERR_SDK_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;

    private static final V2TIMManager instance = new V2TIMManager();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    static final Map<String, V2TIMUserFullInfo> profiles = new HashMap<>();
    /** Events for users who were not logged in when they happened, played at their next login. */
    private static final Map<String, List<Runnable>> pending = new HashMap<>();

    private final List<V2TIMSDKListener> sdkListeners = new CopyOnWriteArrayList<>();
    Context context;
    private V2TIMSDKConfig config;
    private volatile String loginUser;
    private volatile int loginStatus = V2TIM_STATUS_LOGOUT;

    public static V2TIMManager getInstance() {
        return instance;
    }

    public static V2TIMMessageManager getMessageManager() {
        return V2TIMMessageManager.instance;
    }

    public static V2TIMConversationManager getConversationManager() {
        return V2TIMConversationManager.instance;
    }

    public static V2TIMSignalingManager getSignalingManager() {
        return V2TIMSignalingManager.instance;
    }

    public static V2TIMOfflinePushManager getOfflinePushManager() {
        return V2TIMOfflinePushManager.instance;
    }

    static void post(Runnable work) {
        mainHandler.post(work);
    }

    static void fail(V2TIMCallback callback, int code, String desc) {
        instance.log(6, desc);
        if (callback != null) callback.onError(code, desc);
    }

    static void fail(V2TIMValueCallback<?> callback, int code, String desc) {
        instance.log(6, desc);
        callback.onError(code, desc);
    }

    void log(int level, String text) {
        if (config != null && config.getLogListener() != null && level >= config.getLogLevel()) {
            config.getLogListener().onLog(level, text);
        }
    }

    public void addIMSDKListener(V2TIMSDKListener listener) {
        sdkListeners.add(listener);
    }

    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config) {
        if (context == null) return false;
        this.context = context.getApplicationContext();
        this.config = config;
        post(() -> {
            for (V2TIMSDKListener listener : sdkListeners) listener.onConnecting();
            for (V2TIMSDKListener listener : sdkListeners) listener.onConnectSuccess();
        });
        return true;
    }

    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (context == null) {
            post(() -> fail(callback, ERR_SDK_NOT_INITIALIZED, "sdk not initialized"));
            return;
        }
        if (userID == null || userID.isEmpty() || userSig == null || userSig.isEmpty()) {
            post(() -> fail(callback, ERR_INVALID_PARAMETERS, "userID or userSig is empty"));
            return;
        }
        if (userID.equals(loginUser)) {
            post(callback::onSuccess);
            return;
        }
        loginStatus = V2TIM_STATUS_LOGINING;
        post(() -> {
            loginUser = userID;
            loginStatus = V2TIM_STATUS_LOGINED;
            log(4, "login " + userID);
            callback.onSuccess();
            List<Runnable> events = pending.remove(userID);
            if (events != null) for (Runnable event : events) event.run();
            V2TIMConversationManager.instance.syncFinished();
        });
    }

    public void logout(V2TIMCallback callback) {
        post(() -> {
            log(4, "logout " + loginUser);
            loginUser = null;
            loginStatus = V2TIM_STATUS_LOGOUT;
            if (callback != null) callback.onSuccess();
        });
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    public String getLoginUser() {
        return loginUser;
    }

    /** Runs the event now if the user is logged in here, else at the user's next login. */
    static void deliver(String userID, Runnable event) {
        if (userID.equals(instance.loginUser)) {
            event.run();
        } else {
            List<Runnable> events = pending.get(userID);
            if (events == null) pending.put(userID, events = new ArrayList<>());
            events.add(event);
        }
    }

    static V2TIMUserFullInfo profile(String userID) {
        V2TIMUserFullInfo info = profiles.get(userID);
        if (info == null) profiles.put(userID, info = new V2TIMUserFullInfo());
        return info;
    }

    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        post(() -> {
            if (loginUser == null) {
                fail(callback, ERR_SDK_NOT_LOGGED_IN, "not logged in");
                return;
            }
            V2TIMUserFullInfo self = profile(loginUser);
            if (info.getNickname() != null) self.setNickname(info.getNickname());
            if (info.getFaceUrl() != null) self.setFaceUrl(info.getFaceUrl());
            if (callback != null) callback.onSuccess();
            for (V2TIMSDKListener listener : sdkListeners) listener.onSelfInfoUpdated(self);
        });
    }
}
