// Stand-in for the ad SDK's entry point (an ad service, not rebuilt here): init accepts a config
// with an app id, start answers success once initialised and fail before, and no ad is fetched.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    private static boolean initialised;
    private static boolean ready;
    private static final TTAdManager adManager = new TTAdManager();

    public static boolean init(Context context, TTAdConfig config) {
        if (config.appId == null || config.appId.isEmpty()) {
            return false;
        }
        initialised = true;
        return true;
    }

    public static void start(Callback callback) {
        if (!initialised) {
            callback.fail(4000, "sdk is not initialised");
            return;
        }
        ready = true;
        callback.success();
    }

    public static boolean isSdkReady() {
        return ready;
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }
}
