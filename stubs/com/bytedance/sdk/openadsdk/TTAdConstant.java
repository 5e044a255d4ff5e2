// Stand-in for the Pangle ad SDK, which no registry serves: the scene an ad is shown in.
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    public enum RitScenes {
        GAME_GIFT_BONUS
    }
}
