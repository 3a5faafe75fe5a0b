/*
 * Shows the given text as a short toast on the given context.
 */
package com.ey.sdk.base.common.utils;

import android.content.Context;
import android.widget.Toast;

public class ResourceUtils {

    public static void showTipStr(Context ctx, String text) {
        Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
    }
}
