package com.ey.sdk.base.ecpm;

import com.ey.sdk.base.common.log.Log;

/**
 * Creates the plugins the config names.
 */
public class PluginFactory {

    /**
     * A new instance of the class by its no-argument constructor, or null when it can't be made.
     */
    public static Object createPlugin(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception | LinkageError e) {
            Log.e("create plugin failed:" + className + " " + e);
            return null;
        }
    }
}
