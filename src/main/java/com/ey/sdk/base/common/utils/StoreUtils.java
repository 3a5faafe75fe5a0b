/*
 * Reads and writes typed values by key in the private preferences file named STORE_NAME. Each call
 * looks the file up again through the Context, so this class holds no state of its own. Writes use
 * apply, so they are visible in memory at once and reach disk later in the background.
 */
package com.ey.sdk.base.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All of the SDK's stored values live in one SharedPreferences file.
 */
public class StoreUtils {
    public static final String STORE_NAME = "easy_sdk_store";

    private static SharedPreferences getStore(Context ctx) {
        return ctx.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * An unset key returns def; a key stored with another type makes SharedPreferences throw
     * ClassCastException here.
     */
    public static int getInt(Context ctx, String key, int def) {
        return getStore(ctx).getInt(key, def);
    }

    public static float getFloat(Context ctx, String key, float def) {
        return getStore(ctx).getFloat(key, def);
    }

    public static long getLong(Context ctx, String key, long def) {
        return getStore(ctx).getLong(key, def);
    }

    public static boolean getBoolean(Context ctx, String key, boolean def) {
        return getStore(ctx).getBoolean(key, def);
    }

    /**
     * An unset key reads as "".
     */
    public static String getString(Context ctx, String key) {
        return getStore(ctx).getString(key, "");
    }

    public static void putInt(Context ctx, String key, int value) {
        // apply returns before the value is on disk and reports no failure; a read right after
        // still sees the new value.
        getStore(ctx).edit().putInt(key, value).apply();
    }

    public static void putFloat(Context ctx, String key, float value) {
        getStore(ctx).edit().putFloat(key, value).apply();
    }

    public static void putlong(Context ctx, String key, long value) {
        getStore(ctx).edit().putLong(key, value).apply();
    }

    public static void putString(Context ctx, String key, String value) {
        getStore(ctx).edit().putString(key, value).apply();
    }

    public static void putBoolean(Context ctx, String key, boolean value) {
        getStore(ctx).edit().putBoolean(key, value).apply();
    }
}
