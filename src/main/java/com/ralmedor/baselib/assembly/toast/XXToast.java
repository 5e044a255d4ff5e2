/*
 * Shows the given text as a short-duration Android toast in the given context.
 */
package com.ralmedor.baselib.assembly.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Short text toast.
 */
public class XXToast {

    public static void showText(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
