// Stand-in for ShareSDK, which no registry serves: the signed-in user of a platform.
package cn.sharesdk.framework;

public class PlatformDb {
    String userId = "";
    String userIcon = "";

    PlatformDb() {
    }

    public String getUserId() {
        return userId;
    }

    public String getUserIcon() {
        return userIcon;
    }
}
