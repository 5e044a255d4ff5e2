package com.obvitix.lib_shop.common;

import android.content.Context;
import android.content.pm.PackageManager;

public class ShopTools {
    /**
     * The host application's label, as the launcher shows it.
     */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * Whether the package with the given name is installed.
     */
    public static boolean checkHasApp(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
