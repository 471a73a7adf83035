// Stands in for TUICore's settings: the application context, from the IM SDK's initialisation at the app's start
// or from the TUILogin login.
package com.tencent.qcloud.tuicore;

import android.content.Context;

import com.tencent.imsdk.v2.V2TIMManager;

public class TUIConfig {
    static Context appContext;

    public static Context getAppContext() {
        return appContext != null ? appContext : V2TIMManager.getInstance().context;
    }
}
