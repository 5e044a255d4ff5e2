// Stand-in for ShareSDK, which no registry serves: a sign-in and share platform with no real
// account behind it. showUser signs in the user the System properties sharesdk.userid (default
// "<platform>-user-1"), sharesdk.nickname (default "<platform> user") and sharesdk.icon (default
// "") give; share reports success. Callbacks come on the main thread.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Locale;

public class Platform {
    public static final int SHARE_WEBPAGE = 4;
    // Action codes passed to PlatformActionListener.
    private static final int ACTION_USER_INFOR = 8;
    private static final int ACTION_SHARE = 9;

    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<>();

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setText(String text) {
            params.put("text", text);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }

        public void setTitleUrl(String titleUrl) {
            params.put("titleUrl", titleUrl);
        }

        public void setSite(String site) {
            params.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            params.put("siteUrl", siteUrl);
        }

        public void setFilePath(String filePath) {
            params.put("filePath", filePath);
        }
    }

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public PlatformDb getDb() {
        return db;
    }

    /**
     * The removeCookie argument is ignored, and only the user id and icon are cleared, whereas
     * ShareSDK's removeAccount drops the platform's whole stored authorization and, given true,
     * its web cookies too.
     */
    public void removeAccount(boolean removeCookie) {
        db.userId = "";
        db.userIcon = "";
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * The account argument is ignored, so the user shown is always the one from the System
     * properties; in ShareSDK, a non-null account asks for that account's profile instead of the
     * signed-in user's.
     */
    public void showUser(String account) {
        String base = name.toLowerCase(Locale.ROOT);
        db.userId = System.getProperty("sharesdk.userid", base + "-user-1");
        db.userIcon = System.getProperty("sharesdk.icon", "");
        HashMap<String, Object> user = new HashMap<>();
        user.put("nickname", System.getProperty("sharesdk.nickname", name + " user"));
        complete(ACTION_USER_INFOR, user);
    }

    public void share(ShareParams params) {
        complete(ACTION_SHARE, new HashMap<>(params.params));
    }

    private void complete(int action, HashMap<String, Object> result) {
        PlatformActionListener l = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (l != null) {
                l.onComplete(this, action, result);
            }
        });
    }
}
