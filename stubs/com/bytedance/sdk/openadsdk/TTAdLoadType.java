// Stand-in for the Pangle ad SDK, which no registry serves: whether a load is shown at once or
// kept for later.
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD, PRELOAD
}
