// Stand-in for the GDT ad SDK, which no registry serves: the size asked of a native ad.
package com.qq.e.ads.nativ;

public class ADSize {
    public static final int AUTO_HEIGHT = -2;

    public ADSize(int width, int height) {
    }
}
