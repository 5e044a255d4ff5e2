// Stand-in for Baidu statistics, which no registry serves: records nothing.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    public static void start(Context context) {
    }
}
