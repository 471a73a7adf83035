// Stands in for TUICore's settings: the application context, kept from the TUILogin login.
package com.tencent.qcloud.tuicore;

import android.content.Context;

public class TUIConfig {
    static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }
}
