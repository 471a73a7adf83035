// Stands in for the Tencent IM SDK's entry point. Its cloud is in this process: every user's profile,
// messages and undelivered events live here, and the SDK's work and callbacks run on the main thread.
package com.tencent.imsdk.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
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
    static final int ERR_USER_SIG_EXPIRED = 70001;
    static final int ERR_USER_SIG_INVALID = 70003;
    static final int ERR_USER_SIG_MISMATCH = 70013;

    private static final V2TIMManager instance = new V2TIMManager();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    static final Map<String, V2TIMUserFullInfo> profiles = new HashMap<>();
    /** Events for users who were not logged in when they happened, played at their next login. */
    private static final Map<String, List<Runnable>> pending = new HashMap<>();

    private final List<V2TIMSDKListener> sdkListeners = new CopyOnWriteArrayList<>();
    public Context context;
    private V2TIMSDKConfig config;
    private volatile String loginUser;
    private String userSig;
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

    /**
     * sdkAppID is ignored here, and listeners hear onConnecting and then onConnectSuccess at once,
     * unlike the real SDK, which first connects to its servers.
     */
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

    /**
     * The expiry of a sign from the backend, userID:expiry:HMAC-SHA256(userID:expiry) keyed by the secret the
     * backend shares with the cloud (property im.secret); -1 if the sign was not made for this user with that key.
     */
    private static long signExpiry(String userID, String userSig) {
        int first = userSig.indexOf(':'), last = userSig.lastIndexOf(':');
        if (first < 0 || first == last || !userSig.substring(0, first).equals(userID)) return -1;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(System.getProperty("im.secret", "im-stand-in").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(userSig.substring(0, last).getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            if (!hex.toString().equalsIgnoreCase(userSig.substring(last + 1))) return -1;
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(userSig.substring(first + 1, last)).getTime();
        } catch (GeneralSecurityException | ParseException e) {
            return -1;
        }
    }

    public void login(String userID, String userSig, V2TIMCallback callback) {
        // The sign is checked here against a local HMAC of user and expiry, unlike the real SDK,
        // whose servers check the UserSig.
        long expiry = userID == null || userSig == null ? -1 : signExpiry(userID, userSig);
        int code = context == null ? ERR_SDK_NOT_INITIALIZED
                : userID == null || userID.isEmpty() || userSig == null || userSig.isEmpty() ? ERR_INVALID_PARAMETERS
                : !userSig.startsWith(userID + ":") ? ERR_USER_SIG_MISMATCH
                : expiry < 0 ? ERR_USER_SIG_INVALID
                : expiry <= System.currentTimeMillis() ? ERR_USER_SIG_EXPIRED : 0;
        if (code != 0) {
            post(() -> fail(callback, code, "login refused"));
            return;
        }
        if (!userID.equals(loginUser)) loginStatus = V2TIM_STATUS_LOGINING;
        post(() -> {
            this.userSig = userSig;
            mainHandler.postDelayed(() -> {
                if (userSig.equals(this.userSig)) for (V2TIMSDKListener listener : sdkListeners) listener.onUserSigExpired();
            }, expiry - System.currentTimeMillis());
            if (userID.equals(loginUser)) {
                callback.onSuccess();
                return;
            }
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
            userSig = null;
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

    /**
     * Only the nickname and face URL are copied here, unlike the real SDK, which also updates the
     * other profile fields that were set.
     */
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
