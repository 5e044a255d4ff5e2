// Stand-in for the Pangle ad SDK, which no registry serves: starting it does nothing, and its
// ad manager hands out loaders that never fill.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    public static void init(Context context, TTAdConfig config, Object initCallback) {
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
