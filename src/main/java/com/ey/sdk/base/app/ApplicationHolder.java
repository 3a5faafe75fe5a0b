package com.ey.sdk.base.app;

/**
 * Whether the game's activity is in the foreground, kept from the lifecycle calls the SDK receives.
 */
public class ApplicationHolder {
    private static boolean foreGroundFlag = false;

    public static boolean getForeGroundFlag() {
        return foreGroundFlag;
    }

    public static void setForeGroundFlag(boolean flag) {
        foreGroundFlag = flag;
    }
}
