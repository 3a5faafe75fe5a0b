/*
 * Reads two things through the app's Context: whether the current configuration is landscape, and
 * the whole text of an asset decoded as UTF-8.
 */
package com.ey.sdk.base.common.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ApkUtils {

    public static boolean isLandscape(Context ctx) {
        return ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The text of an asset of the app, or "" when it is missing or can't be read.
     */
    public static String loadAssetFile(Context ctx, String name) {
        // The stream is closed on both the return and the exception path; a missing asset makes
        // open throw an IOException, which lands in the catch and yields "".
        try (InputStream in = ctx.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }
}
