package com.dalrevex.sdk.unity.helper;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.ey.sdk.base.common.utils.ApkUtils;

import org.mockito.MockedStatic;
import org.mockito.Mockito;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Plays the Unity engine's part, for the tests and the start example: it launches UnityActivity
 * with a config in place of the game's asset, and makes the game's calls.
 */
public class UnityHost {
    static final String[] SINGLETONS = {"com.ey.sdk.base.ecpm.PluginRegistry", "com.ey.sdk.base.ecpm.CloudMgr",
            "com.ey.sdk.base.ecpm.GdprMgr", "com.ey.sdk.base.ecpm.PadManager", "com.ey.sdk.base.ecpm.PromoteMgr",
            "com.ey.sdk.base.ecpm.ReportMgr", "com.ey.sdk.base.ecpm.AdAutoControl",
            "com.ey.sdk.base.ecpm.EcpmLevelManager", "com.ey.sdk.base.control.UgAdControl",
            "com.ey.sdk.base.ecpm.AdManager", "com.ey.sdk.base.ecpm.PayManager", "com.ey.sdk.base.ecpm.ImputeManager",
            "com.ey.sdk.base.ecpm.KeywordManager", "com.ey.sdk.base.pub.EasyPlatform",
            "com.ey.sdk.base.pub.EasyAdPlaform", "com.dalrevex.sdk.unity.helper.AdBridge"};

    public final ActivityController<UnityActivity> controller;

    /**
     * The SDK's singletons keep their state within one Robolectric sandbox: each launch starts
     * them anew, as a new process would. The config answers the asset the SDK reads.
     */
    public UnityHost(String config) throws Exception {
        reset();
        try (MockedStatic<ApkUtils> apk = Mockito.mockStatic(ApkUtils.class, Mockito.CALLS_REAL_METHODS)) {
            apk.when(() -> ApkUtils.loadAssetFile(any(), anyString())).thenReturn(config);
            controller = Robolectric.buildActivity(UnityActivity.class).setup();
        }
        idle();
    }

    public static void reset() throws Exception {
        for (String name : SINGLETONS) {
            Field field = Class.forName(name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    public UnityActivity activity() {
        return controller.get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * One call a line, "method [argument]": a method of UnityActivity where it has one, else of
     * AdBridge, else a lifecycle step of the activity (start, resume, pause, stop, restart,
     * destroy). "tap positive" or "tap negative" taps that button of the newest dialog.
     */
    public Object call(String line) throws Exception {
        String[] parts = line.trim().split("\\s+", 2);
        String name = parts[0];
        String arg = parts.length > 1 ? parts[1] : "";
        Object result;
        if (name.equals("tap")) {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            dialog.getButton(arg.equals("positive") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE)
                    .performClick();
            result = null;
        } else if (find(UnityActivity.class, name) != null) {
            result = invoke(find(UnityActivity.class, name), activity(), arg);
        } else if (find(AdBridge.class, name) != null) {
            result = invoke(find(AdBridge.class, name), AdBridge.getInstance(), arg);
        } else {
            ActivityController.class.getMethod(name).invoke(controller);
            result = null;
        }
        idle();
        return result;
    }

    static Method find(Class<?> type, String name) {
        for (Method method : type.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() <= 1) {
                method.setAccessible(true);
                return method;
            }
        }
        return null;
    }

    static Object invoke(Method method, Object target, String arg) throws Exception {
        return method.getParameterCount() == 0 ? method.invoke(target) : method.invoke(target, arg);
    }
}
