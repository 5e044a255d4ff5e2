// Stand-in for MobSDK, which no registry serves: takes the privacy consent and does nothing with it.
package com.mob;

public class MobSDK {
    public static void submitPolicyGrantResult(boolean granted) {
    }

    public static void submitPolicyGrantResult(boolean granted, Object callback) {
    }
}
